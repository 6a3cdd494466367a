/*
 * Binds to the system A2DP Bluetooth service and, once bound, disconnects every bonded car-audio
 * or handsfree device that is currently connected over A2DP. It remembers those devices by name so
 * they can be reconnected later. All state is static and shared. getIBluetoothA2dpAndDisconnect
 * must run first, because it stores the context that the disconnect and unbind paths use and it
 * starts the bind. The first disconnect runs from the connection callback. Later calls disconnect
 * directly while the binding lasts. An optional listener is told whether audio routing changed or
 * still needs changing.
 */
package de.velravik.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import de.velravik.sound.SoundHelper;
import de.velravik.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Bt_iadl
{
	private final static String TAG = "Bt_iadl";

	/**
	 * Set by getIBluetoothA2dpAndDisconnect and read by disconnectA2dpDevices,
	 * unbindBluetoothA2dpService and the reconnect fallback, so it stays null until the first bind
	 * call.
	 */
	private static Context mContext;
	public static boolean mIsA2dpBound = false;
	/**
	 * Proxy to the bound A2DP service. It is null before the connection callback and after unbind,
	 * and every method checks it before use.
	 */
	private static IBluetoothA2dp ibta2 = null;
	private static IBluetoothReconfigureListener mReconfigureListener = null;
	/**
	 * Created on the first disconnect. It holds device names rather than device objects, so
	 * reconnect finds devices by comparing names.
	 */
	private static Set<String> mDisconnectedDevices = null;
	/**
	 * Cached result of the service lookup. If the lookup yields null it stays null, so the next
	 * call resolves again.
	 */
	private static Intent mA2dpIntent = null;
	/**
	 * Set when at least one device was disconnected and cleared when a recorded device is
	 * reconnected. While the service is bound, it keeps a repeated call from disconnecting again.
	 */
	private static boolean mIsDisconnected = false;

	/**
	 * Queries the services that match the implicit intent and returns a copy of it with an
	 * explicit component only when exactly one service matches. With zero matches or, for example,
	 * two matches, it returns null.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // Make sure only one match was found
        Intent explicitIntent = null;
        if (resolveInfo != null && resolveInfo.size() == 1) {
        	ResolveInfo serviceInfo = resolveInfo.get(0);
        	// Get component info and create ComponentName
        	String packageName = serviceInfo.serviceInfo.packageName;
        	String className = serviceInfo.serviceInfo.name;
        	ComponentName component = new ComponentName(packageName, className);
        	// Create a new intent. Use the old one for extras and such reuse
        	explicitIntent = new Intent(implicitIntent);

        	// Set the component to be explicit
        	explicitIntent.setComponent(component);
        }

        return explicitIntent;
    }

	/**
	 * Binding runs the disconnect straight from the connection callback. onServiceDisconnected
	 * clears only the bound flag and leaves the proxy as it was.
	 */
	public static ServiceConnection mConnectionA2dp = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder)
		{
			mIsA2dpBound = true;
			ibta2 = IBluetoothA2dp.Stub.asInterface(iBinder);
			disconnectA2dpDevices();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
			mIsA2dpBound = false;
		}
	};

	/**
	 * Resolves and caches the service intent, then either starts a bind, whose callback
	 * disconnects, or disconnects at once if the service is already bound and nothing is yet
	 * recorded as disconnected.
	 */
	public static void getIBluetoothA2dpAndDisconnect(Context context)
	{
		if (mA2dpIntent == null)
		{
	        String classname = IBluetoothA2dp.class.getName();
	        final Intent implicitIntent = new Intent(classname);
	        mA2dpIntent = createExplicitFromImplicitIntent(context, implicitIntent);
		}

		mContext = context;
		if (!mIsA2dpBound)
		{
			// The null check short-circuits, so bindService is never called with a null intent and
			// only the error is logged.
			if (mA2dpIntent == null || !context.bindService(mA2dpIntent, mConnectionA2dp, Context.BIND_AUTO_CREATE))
			{
				Log.e("Bluetooth", "Could not bind to Bluetooth A2DP Service");
			}
		}
		else
		{
			if (!mIsDisconnected)
			{
				disconnectA2dpDevices();
			}
		}
	}

	/**
	 * Walks the bonded devices and reconnects over A2DP each one whose name was recorded by
	 * disconnectA2dpDevices. When nothing is recorded it does no work.
	 */
	public static void reconnectBluetoothA2dpDevices(Context context)
	{
		// A null argument falls back to the context saved by the last bind call, which is null if
		// no bind call has happened yet.
		if (context == null)
		{
			context = mContext;
		}
		if (ibta2 == null)
			SoundHelper.showDebugToast("A2dp Adapter not ready");
		else
		{
			BluetoothManager btm = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (btm == null)
				SoundHelper.showDebugToast("No Bluetooth Manager");
			else if (Build.VERSION.SDK_INT >= 18)
			{
				BluetoothAdapter bta = btm.getAdapter();
				if (bta == null)
					SoundHelper.showDebugToast("No Bluetooth Adapter");
				else if (!bta.isEnabled())
					SoundHelper.showDebugToast("Bluetooth not enabled.");
				else
				{
					if (mDisconnectedDevices != null && mDisconnectedDevices.size() > 0)
					{
						Set<BluetoothDevice> pairedDevices = bta.getBondedDevices();
						if (pairedDevices.size() > 0)
						{
							for (BluetoothDevice device : pairedDevices)
							{
								String dname = device.getName();
								int bondstate = device.getBondState();
								BluetoothClass btc = device.getBluetoothClass();
								int btclower = btc.getDeviceClass();
								if (dname == null)
									dname = device.getName();
								// Matching is by name, so two bonded devices that share a recorded
								// name are both reconnected.
								if ((bondstate == BluetoothDevice.BOND_BONDED) && mDisconnectedDevices.contains(dname))
								{
									boolean isconnected;
									try
									{
										isconnected = ibta2.getConnectionState(device, context.getAttributionSource()) == BluetoothProfile.STATE_CONNECTED ? true : false;
										if (!isconnected)
										{
											ibta2.connect(device, context.getAttributionSource());
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									String s = "A2dp reactivated for " + dname;
									// These run after the try block, so a name leaves the set once
									// its reconnect has been attempted, whatever the outcome.
									mIsDisconnected = false;
									mDisconnectedDevices.remove(dname);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only one listener is held at a time, statically. Passing null turns the notifications off.
	 */
	public static void setReconfigureListener(IBluetoothReconfigureListener listener)
	{
		mReconfigureListener = listener;
	}

	/**
	 * Unbinds through the context saved at bind time, not the argument. It does nothing unless the
	 * bound flag is set.
	 */
	public static void unbindBluetoothA2dpService(Context context)
	{
		if (mIsA2dpBound)
		{
			// Cleared before unbinding, so later calls report "not ready" instead of using a
			// released binder, and the next call binds again.
			ibta2 = null;
			mIsA2dpBound = false;
			try
			{
				Log.e("Bluetooth", "Es geht los mit unbind BluetoothA2dp");
				mContext.unbindService(mConnectionA2dp);
				Log.e("Bluetooth", "Nach unbind BluetoothA2dp");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs the proxy and a saved context. Each bonded car-audio or handsfree device that reports
	 * STATE_CONNECTED is disconnected and its name recorded. The listener is then called only when
	 * the bonded set is non-empty.
	 */
	static void disconnectA2dpDevices()
	{
		boolean turneditoff = false;

		if (ibta2 == null)
		{
			Log.e(TAG, "A2dp Adapter not ready");
			SoundHelper.showDebugToast("A2dp Adapter not ready");
		}
		else
		{
			BluetoothManager btm = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (btm == null)
			{
				Log.e(TAG, "No Bluetooth Manager");
				SoundHelper.showDebugToast("No Bluetooth Manager");
			}
			else if (Build.VERSION.SDK_INT >= 18)
			{
				BluetoothAdapter bta = btm.getAdapter();
				if (bta == null)
				{
					Log.e(TAG, "No Bluetooth Adapter");
					SoundHelper.showDebugToast("No Bluetooth Adapter");
				}
				else if (!bta.isEnabled())
				{
					Log.e(TAG, "Bluetooth not enabled.");
					SoundHelper.showDebugToast("Bluetooth not enabled.");
				}
				else
				{
					AudioManager audiomanager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
					Set<BluetoothDevice> pairedDevices = bta.getBondedDevices();
					if (pairedDevices.size() > 0)
					{
						for (BluetoothDevice device : pairedDevices)
						{
							String dname = device.getName();
							int bondstate = device.getBondState();
							BluetoothClass btc = device.getBluetoothClass();
							int btclower = btc.getDeviceClass();
							Log.d(TAG, "paired device name: "+dname+" bondstate: "+bondstate+" btclower: "+btclower);
							// Only two device classes qualify: car audio and handsfree.
							// Headphones, speakers and other audio classes are left connected.
							if ((bondstate == BluetoothDevice.BOND_BONDED) && ((btclower == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO)||(btclower == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)))
							{
								String bts = btc.toString();
								if (true)
								{
									boolean isconnected = false;
									try
									{
										int connectionstate = ibta2.getConnectionState(device, mContext.getAttributionSource());
										isconnected = (connectionstate == BluetoothProfile.STATE_CONNECTED) ? true : false;
										Log.d(TAG, "isconnected: "+isconnected+" connectionstate: "+connectionstate);
										if (isconnected)
										{
											boolean ret = ibta2.disconnect(device, mContext.getAttributionSource());
											if (mDisconnectedDevices == null)
												mDisconnectedDevices = new HashSet<String>();
											mDisconnectedDevices.add(dname);
											Log.d(TAG, "disconnect a2dp successful : " + ret);
											String message = "A2dp deactivated for " + dname;
											SoundHelper.showDebugToast(message);
											Log.i("Bluetooth", message);

											mIsDisconnected = true;
											turneditoff = true;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}
						// If something was disconnected, the listener hears that the configuration
						// changed. Otherwise, if the audio manager still reports A2DP on, it hears
						// that a change is needed.
						if (turneditoff)
						{
							Log.d(TAG, "turneditoff");
							if (mReconfigureListener != null)
							{
								mReconfigureListener.onBluetoothConfigurationChanged(mContext);
							}
						}
						else
						{
							if (audiomanager.isBluetoothA2dpOn())
							{
								Log.d(TAG, "audiomanager.isBluetoothA2dpOn");
								if (mReconfigureListener != null)
								{
									mReconfigureListener.onBluetoothConfigurationNeedsChange(mContext);
								}
							}
						}
					}
				}
			}
		}
	}
}
