/*
 * Disconnects A2DP audio devices after checking that a Bluetooth adapter exists and is enabled.
 * The actual disconnect, reconnect, service unbinding and listener registration are delegated to
 * Bt_iadl.
 */
package de.velravik.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import de.velravik.sound.SoundHelper;
import de.velravik.util.Log;

public class BluetoothA2dpConnection42
{
    public static final String TAG = "BluetoothA2dpConnection42";
    
    public void initializeanddisconnect(Context ctx)
    {
        try 
        {
            // BluetoothManager exists only from API level 18, so older devices log and toast
            // instead of disconnecting.
            if (Build.VERSION.SDK_INT >= 18)
            {
                BluetoothManager btManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter btAdapter = btManager.getAdapter();
                // A missing or disabled adapter is reported through the log and a debug toast, and
                // Bt_iadl is never called.
                if (btAdapter == null)
                {
                    Log.e(TAG, "No Bluetooth Adapter");
                    SoundHelper.showDebugToast("No Bluetooth Adapter");
                    return;
                }
                if (!btAdapter.isEnabled())
                {
                    Log.e(TAG, "Bluetooth not enabled");
                    SoundHelper.showDebugToast("Bluetooth not enabled.");
                    return;
                }
                Bt_iadl.getIBluetoothA2dpAndDisconnect(ctx);
            }
            else
            {
                Log.e(TAG, "No Bluetooth Manager");
                SoundHelper.showDebugToast("No Bluetooth Manager");
                return;
            }
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    /*
     * Function to reconnect A2Dp device 
     */
    public void reconnect(Context ctx)
    {
        Bt_iadl.reconnectBluetoothA2dpDevices(ctx);
    }
    
    /*
     * Function to reconnect A2Dp device and unbind the A2DP service
     */
    public void reconnectandunitialize(Context ctx)
    {
        // Reconnects first and only then unbinds the service, the reverse order of
        // initializeanddisconnect.
        Bt_iadl.reconnectBluetoothA2dpDevices(ctx);
        Bt_iadl.unbindBluetoothA2dpService(ctx);
    }
    /*
     * Function to set the listener for Bluetooth reconfiguration
     */
    public static void setBluetoothReconfigureListener(IBluetoothReconfigureListener listener)
    {
        // Static, so the listener can be set without creating an instance.
        Bt_iadl.setReconfigureListener(listener);
    }
}
