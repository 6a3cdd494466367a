/*
 * Holds a single shared Bluetooth RFCOMM connection, opened by MAC address with the Serial Port
 * Profile UUID, and writes raw bytes to it. connect blocks until the socket connects, send writes,
 * flush pushes buffered bytes, and uninit flushes and then closes. I/O errors are caught and
 * printed or ignored, so only connect reports failure, through its return value.
 */
package de.velravik.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSPPClient
{
	// Serial Port Profile UUID
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothSPPClient instance = null;
	
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	
	private OutputStream outStream = null;

	private BluetoothSPPClient()
	{
	}

	public static BluetoothSPPClient Instance()
	{
		if (instance == null)
		{
			instance = new BluetoothSPPClient();
		}
		return instance;
	}
	
	public static void reset() {
		if (instance!=null) {
			instance.uninit();
		}
		instance = null;
	}

	/**
	 * Returns true only after the socket has connected and its output stream is obtained. Any
	 * exception closes the socket and returns false.
	 */
	public boolean connect(String address)
	{
		boolean success = false;
		// A null, empty or all-zero address returns false without touching the adapter.
		if ((address != null && !address.isEmpty()) && !address.equals("00:00:00:00:00:00"))
		{
			btAdapter = BluetoothAdapter.getDefaultAdapter();
			if (btAdapter != null && btAdapter.isEnabled())
			{
				// Get a BluetoothDevice object
				try
				{
					// Android's getRemoteDevice accepts only upper-case hex addresses, so a
					// lower-case address would otherwise be rejected.
					BluetoothDevice btDevice = btAdapter.getRemoteDevice(address.toUpperCase());
					if (btDevice != null)
					{
						btSocket = btDevice.createRfcommSocketToServiceRecord(MY_UUID);

				        // Cancel the discovery because it will slow down the connection
						btAdapter.cancelDiscovery();
						
						// Connect the device through the socket. This will block until it succeeds or throws an exception
						btSocket.connect();
						outStream = btSocket.getOutputStream();
						success = true;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// Unable to connect; close the socket and get out
					try
					{
						if (btSocket != null)
							btSocket.close();
					}
					catch (IOException closeException) { }
				}
			}
		}
		return success;
	}

	public void disconnect()
	{
		if (btSocket != null)
		{
			try
			{
				btSocket.close();
			}
			catch (IOException closeException) { }
		}
	}
	
	public void flush()
	{
		if (outStream != null)
		{
			try
			{
				outStream.flush();
			}
			catch (IOException e) { }
		}
	}
	
	public void send(String data)
	{
		// Encodes with the platform default charset.
		send(data.getBytes());
	}
	
	public void send(byte[] data)
	{
		// Null or empty data, or no open stream, writes nothing; write errors are printed and
		// dropped.
		if (data != null && data.length != 0)
		{
			if (outStream != null)
			{
				try
				{
					outStream.write(data);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public void uninit()
	{
		// Flushes before closing so bytes still buffered are written to the device.
		flush();
		disconnect();
	}
}
