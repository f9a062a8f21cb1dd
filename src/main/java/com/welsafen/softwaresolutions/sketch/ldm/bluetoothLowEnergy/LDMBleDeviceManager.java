/*
 * Connects to a meter over Bluetooth Low Energy and turns its notifications into measurements.
 * connect stores the device and, after 500 ms, opens a GATT connection that uses the one shared
 * callback. Once connected, the callback discovers services and subscribes to notifications on the
 * fff2 characteristic. Each notification is appended to receivedBytes, and processReceivedData
 * frames 25-byte packets that begin with START_BYTE and end with END_BYTE. It parses them with
 * MeterCommands, converts the reading to the user's unit and reports it through statusListener.
 * sendMeasurementCommand writes the request to the fff1 characteristic. The GATT callbacks and the
 * Timer thread both read and write gatt, status, device and the receive buffer.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMDeviceManager;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMDisconnectedListener;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMStatusChangeListener;
import com.welsafen.softwaresolutions.sketch.ldm.LDMDevice;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager.Status;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterCommands;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterData;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager.Unit;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

public class LDMBleDeviceManager implements ILDMDeviceManager
{
	public final static String TAG = "LDMBleDeviceManager";
	
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	
	// Start and end bytes that frame a complete packet.
	private static final byte END_BYTE = 0x0D;
	/**
	 * The cast is needed because 0xD5 (213) is above byte's maximum of 127. It is stored as -43,
	 * which is also the value a received byte with that bit pattern holds, so comparisons with it
	 * match.
	 */
	private static final byte START_BYTE = (byte) 0xD5;
	
	private BluetoothManager bluetoothManager;
	private BluetoothGatt gatt;
	BluetoothGattCharacteristic notificationCharacteristic;
	
	public static final String SERVICE_ADDRESS = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static final String CHARACTERISTIC_ADDRESS = "0000fff2-0000-1000-8000-00805f9b34fb";
	/**
	 * This is the standard Client Characteristic Configuration Descriptor; writing to it tells the
	 * remote device to start notifications.
	 */
	public static final String DESCRIPTOR_NOTIFICATION_ADDRESS = "00002902-0000-1000-8000-00805f9b34fb";
	public static final String SEND_COMMAND_CHARACTERISTIC = "0000fff1-0000-1000-8000-00805f9b34fb";
	
	private LDMManager.Status status = LDMManager.Status.Idle;
	private BluetoothAdapter bluetoothAdapter;
	
	private LDMDevice device;
	
	private ILDMDisconnectedListener disconnectedListener;
	private ILDMStatusChangeListener statusListener;
	private BluetoothGattCallback gattCallback;
	@Inject MeasurementUnitsManager measurementUnitsManager;
	@Inject SharedPrefsManager sharedPrefsManager;
	
	private WeakReference<Context> contextRef;
	
	/**
	 * Set by a distance packet whose first line contains "---". A distance reading is reported
	 * only while this is set, and reporting it clears the flag again.
	 */
	private boolean awaitingMeasurement = false;
	/**
	 * Holds notification bytes across calls until they form a packet. Replaced with an empty list
	 * on each new connection.
	 */
	private ByteArrayList receivedBytes = new ByteArrayList();
	private final int packetLength = 25;
	
	/**
	 * The injection must run first, because the managers it fills are used by later callbacks. The
	 * context is held weakly, and the one callback created here is reused by every connectGatt
	 * call.
	 */
	public LDMBleDeviceManager(Context context, ILDMStatusChangeListener statusListener){
		WelsafenSketchApplication.component().inject(this);
		contextRef = new WeakReference<Context>(context);
		this.statusListener = statusListener;
		
		bluetoothManager = (BluetoothManager)contextRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		
		createGattCallback();
		
	}
	
	/**
	 * Each byte becomes two uppercase hex digits, e.g. {0xD5, 0x0D} gives "D50D". The & 0xFF stops
	 * sign extension, which would otherwise turn 0xD5 into "ffffffd5".
	 */
	private String bytesToHex(byte[] bytes) {
        String result = "";
        for (byte byt : bytes){
            String value = Integer.toHexString(byt & 0xFF);
            result += value.length() == 1 ? "0" + value : value;
        }
        return result.toUpperCase();
    }
	
	private void createGattCallback(){
		gattCallback = new BluetoothGattCallback() {

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				super.onCharacteristicChanged(gatt, characteristic);
				Log.d(TAG, "onCharacteristicChanged: GAT: " + gatt.getDevice().getAddress());
				byte[] bytes = characteristic.getValue();
				receivedBytes.AddRange(bytes, bytes.length);
				
				if(receivedBytes.get(0) == null){
					receivedBytes.clear();
				}else{
					processReceivedData();
				}
				
				Log.d(TAG, "onCharacteristicChanged: " + characteristic.getValue());
			}

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				super.onConnectionStateChange(gatt, status, newState);
				
                // The device flags are updated before the listener check, so they follow the link
                // state even when no status listener is set.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                	device.setConnecting(false);
                	device.setConnected(true);
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                	device.setConnecting(true);
                	device.setConnected(false);
                } else {
                	device.setConnecting(false);
                	device.setConnected(false);
                }
				
				if(statusListener != null){
					if(newState == BluetoothProfile.STATE_CONNECTED){
						// Clearing the flag and starting a fresh buffer keeps leftover bytes from
						// an earlier connection from merging into new packets.
						awaitingMeasurement = false;
						receivedBytes = new ByteArrayList();
						
	                	LDMBleDeviceManager.this.status = LDMManager.Status.Connected;
						statusListener.onStatusChanged(LDMBleDeviceManager.this.status, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
						// Service discovery runs asynchronously. Its result arrives in
						// onServicesDiscovered, which then turns on notifications.
						LDMBleDeviceManager.this.gatt.discoverServices();
	                	device.setConnected(true);
	                }
					if(newState == BluetoothProfile.STATE_DISCONNECTED){ 
						Log.d(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%DISCONNECTED!!!!!!!!!!!!");
						// Every connectGatt call shares this callback. A disconnect from an older
						// gatt that has since been replaced is closed here without changing the
						// current state.
						if(gatt != LDMBleDeviceManager.this.gatt){
							gatt.close();
							return;
						}

						if(device != null){
	                		device.setConnected(false);
	                	}

                		notifyDisconnected();
						LDMBleDeviceManager.this.gatt.close();
						LDMBleDeviceManager.this.status = LDMManager.Status.Disconnected;
						statusListener.onStatusChanged(LDMBleDeviceManager.this.status, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
					}
					if(newState == BluetoothProfile.STATE_CONNECTING){
						LDMBleDeviceManager.this.status = LDMManager.Status.Connecting;
						statusListener.onStatusChanged(LDMBleDeviceManager.this.status, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
					}
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				super.onServicesDiscovered(gatt, status);
				
				 // The callback delivers notifications only after the subscription below. On
				 // failure, ConnectionFailed is reported instead.
				 if (status == BluetoothGatt.GATT_SUCCESS) {
					 	LDMBleDeviceManager.this.status = LDMManager.Status.Connected;
					 	statusListener.onStatusChanged(LDMBleDeviceManager.this.status, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
					 	
		                enableCharacteristicNotification(SERVICE_ADDRESS, CHARACTERISTIC_ADDRESS, DESCRIPTOR_NOTIFICATION_ADDRESS);
		            } else {
		                LDMBleDeviceManager.this.status = LDMManager.Status.ConnectionFailed;
		                statusListener.onStatusChanged(LDMBleDeviceManager.this.status, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
		                bluetoothAdapter.cancelDiscovery();
		            }
			}
		};
	}
	
	/**
	 * getRemoteDevice throws IllegalArgumentException for a malformed address; that case is caught
	 * and returns false.
	 */
	private boolean isAddressValid(String address){
		try{
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
	        if(device == null){
	    		Log.w("TEST", "Device address not valid.  Unable to connect.");
	        	return false;
	        }
	        
	        return true;
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private boolean isAdapterReady(){
		if(bluetoothAdapter == null){
			Log.w("TEST", "BluetoothAdapter not initialized");
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * Does nothing unless both a disconnect listener and a device are set. The listener gets the
	 * device's Bluetooth address.
	 */
	private void notifyDisconnected() {
		if(disconnectedListener != null && device != null){
			device.setConnected(false);
    		disconnectedListener.onLdmDisconnected(device.getBluetoothDevice().getAddress());
    	}
	}
	
	/**
	 * Handles at most one packet at the front of the buffer per call, then calls itself to handle
	 * the rest. If the first byte is not START_BYTE, it drops bytes up to the next START_BYTE and
	 * returns; that packet is then parsed on the next notification. If byte 24 is not END_BYTE, it
	 * drops the start byte so framing can resynchronise. Example: 3 stray bytes followed by a full
	 * packet lose the 3 bytes on this call, and the packet is parsed on the next one.
	 */
	private void processReceivedData(){
		
		if(receivedBytes.size() < 6){
			return;
		}
		// check for start bytes
		if(receivedBytes.get(0) != START_BYTE){
			// look for start byte
			while(receivedBytes.size() > 0){
				if(receivedBytes.get(0) == START_BYTE){
					break;
				}else{
					receivedBytes.remove(0);
				}
			}
			return;
		}
		
		else{

			// if complete packet, then send other byte to be converted.
			if(receivedBytes.size() >= packetLength){
				// if there is a complete packet check END, else check to see if there is at least a complete packet
				if(receivedBytes.get(packetLength - 1) == END_BYTE){
					// CopyTo also removes the packet from the buffer, so the recursive call below
					// starts at the bytes that follow it.
					byte[] completeByteArray = receivedBytes.CopyTo(packetLength);
					String bytesDisplay = bytesToHex(completeByteArray);
					
					// Packets later in the buffer are handled after this one, so readings are
					// reported in the order they arrived.
					Log.d(TAG, "protocolData: ON COMPLETE BYTES" + bytesToHex(completeByteArray));
					MeterData data = MeterCommands.parseResponsePacket(completeByteArray);
					
					if(data!= null){
						
						try{
							// measure type 1 is a distance measurement
							if(data.mMeasureType == 1) {
								// "---" marks a pending measurement; the next reading is reported
								if(!awaitingMeasurement || data.mDataLine1.contains("---")){
									// Trace: a "---" packet sets the flag and is skipped. A
									// following "2,251 m" packet is then converted and reported,
									// and the flag is reset. A distance packet with no "---"
									// before it is dropped.
									if(data.mDataLine1.contains("---")){
										awaitingMeasurement = true;
									}
									// try to convert the next packet
									processReceivedData();
									return;
								}
								float displayValue = convertLDMValueToCurrentUnit(data.mDataLine1, sharedPrefsManager.getCurrentMeasurementUnit());
								statusListener.onMeasurement(displayValue, LDMManager.MeasurementType.LDM);
							}
							
							// Any packet with another measure type also clears the flag.
							awaitingMeasurement = false;
						}catch(Exception e){
							e.printStackTrace();
							awaitingMeasurement = false;
						}
					}
					// try to convert the next packet
					processReceivedData();
					
				}
				else{
					// remove the start byte and run again
					receivedBytes.remove(0);
					processReceivedData();
				}
			}
			
		}
	}
	
	@Override
	public synchronized void connect(final LDMDevice device){
		
		if(this.device != null){
			this.device.setConnecting(false);
        	this.device.setConnected(false);
		}
		
		if(!isConnectedToBLEDeviceWithAddress(device.getBluetoothDevice())){
			this.device = device;
			this.device.setConnecting(true);
			this.statusListener.onStatusChanged(LDMManager.Status.Connecting, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
		}
		
		// After 500 ms on the Timer thread, if the device is still not connected, any existing
		// gatt is closed and a new one opened with autoConnect false. timer.cancel ends the timer
		// thread after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() { 
			  public void run() {
				  timer.cancel();
				  if(isConnectedToBLEDeviceWithAddress(device.getBluetoothDevice()) == false){
					  statusListener.onStatusChanged(LDMManager.Status.Connecting, LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY);
					  
					  if(gatt != null){
						  gatt.disconnect();
						  gatt.close();
					  }
					  gatt = bluetoothAdapter.getRemoteDevice(device.getBluetoothDevice().getAddress()).connectGatt(contextRef.get(), false, gattCallback);
				  }
			  }
		}, 500); 
	}
	

	
	/**
	 * Splits the reading on spaces. Two parts are a number and a unit: "2,251 m" becomes 2.251
	 * meters. Three parts are inches plus a fraction: "88 9/16 in" gives 88 + 0.5625 = 88.5625 in.
	 * A feet form like "7'04\" 5/8 in" gives 7 * 12 + 4 + 0.625 = 88.625 in. Any other shape or
	 * unit returns -1, and a bad number throws NumberFormatException.
	 */
	public float convertLDMValueToCurrentUnit(String unconvertedString, Unit destinationUnit){
		float returnFloat = -1;
		
		String[] dataSplit = unconvertedString.split(" ");
		// meters value: "2,251 m"
		if(dataSplit.length == 2){
			String unit = dataSplit[1];
			float measurement = Float.valueOf(dataSplit[0].replace(",", "."));
			
			switch(unit){
				case "ft":{
					returnFloat = measurementUnitsManager.convertValue(measurement, Unit.feet, destinationUnit);
					break;
					}
				case "in":{
					returnFloat = measurementUnitsManager.convertValue(measurement, Unit.inches, destinationUnit);
					break;
				}
				case "m":{
					returnFloat = measurementUnitsManager.convertValue(measurement, Unit.meters, destinationUnit);
					break;
				}
				default:
					break;
			}
		}
		
		// Ideal measurement value: "3 1/16 in"
		if(dataSplit.length == 3){
			
			String beforeFraction = dataSplit[0];
			String afterFraction = dataSplit[1];
			float measurement = 0;
			
			// This is just inches
			if(!beforeFraction.contains("'")){
				measurement = Float.valueOf(beforeFraction);
				
				String[] fractionSplit = afterFraction.split("/");
				
				measurement += Float.valueOf(fractionSplit[0]) / Float.valueOf(fractionSplit[1]);
				returnFloat = measurementUnitsManager.convertValue(measurement, Unit.inches, destinationUnit);
			}
			// Feet and inches
			else{
				// Feet and inches joined. Remove inch symbol, and split on apostrophe
				String[] joinedFeetInches = beforeFraction.replace("\"", "").split("'");
				
				measurement = Float.valueOf(joinedFeetInches[0]) * 12 + Float.valueOf(joinedFeetInches[1]);
				
				String[] fractionSplit = afterFraction.split("/");
				
				measurement += Float.valueOf(fractionSplit[0]) / Float.valueOf(fractionSplit[1]);
				returnFloat = measurementUnitsManager.convertValue(measurement, Unit.inches, destinationUnit);
			}
		}
		
		return returnFloat;
	}
	

	@Override
	public void destroy() {
        if (gatt == null) {
            return;
        }
        gatt.disconnect();
    }
	
	/**
	 * Needs two steps. setCharacteristicNotification turns on local delivery to the callback, and
	 * writing ENABLE_NOTIFICATION_VALUE to the descriptor asks the device to send notifications.
	 * Returns early when no device is set or it is not connected.
	 */
	public void enableCharacteristicNotification(String service, String charName, String desName){
		
		if(device == null || isConnectedToBLEDeviceWithAddress(device.getBluetoothDevice()) == false){
			return;
		}
		
		BluetoothGattService s  = gatt.getService(UUID.fromString(service));
        notificationCharacteristic = s.getCharacteristic(UUID.fromString(charName));
        gatt.setCharacteristicNotification(notificationCharacteristic, true);
        BluetoothGattDescriptor descriptor = notificationCharacteristic.getDescriptor(UUID.fromString(desName));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
	}

	@Override
	public LDMDevice getConnectedDevice() {
		return device;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	/**
	 * Asks BluetoothManager for the system's GATT connection state for the address, rather than
	 * reading the status field.
	 */
	public boolean isConnectedToBLEDeviceWithAddress(BluetoothDevice bluetoothDevice){
		boolean isConnected = false;
		
		if(bluetoothDevice == null){
			return false;
		}
		String address = bluetoothDevice.getAddress();
		
		if(!isAdapterReady() || address == null || !isAddressValid(address)){
			return false;
		}

        if(bluetoothManager != null) {
            int connectionState = bluetoothManager.getConnectionState(bluetoothAdapter.getRemoteDevice(address), BluetoothProfile.GATT);

            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                isConnected = true;
            }
        }
		return isConnected;
	}
	
	@Override
	public boolean isConnectedToLDMAccessory() {
		
		if(device != null){
			return isConnectedToBLEDeviceWithAddress(device.getBluetoothDevice());
		}else{
			return false;
		}
	}
	
	@Override
	public void sendMeasurementCommand(){
		if(gatt == null){
			return;
		}
		
		BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_ADDRESS));
		
		if(service == null){
			return;
		}
		
		BluetoothGattCharacteristic sendCharacteristic = service.getCharacteristic(UUID.fromString(SEND_COMMAND_CHARACTERISTIC));
		
		if(sendCharacteristic == null){
			return;
		}
		
		// 0xE1 requests a distance measurement
		sendCharacteristic.setValue(MeterCommands.getCommandPacket((byte) 0xE1));
		gatt.writeCharacteristic(sendCharacteristic);
		gatt.writeCharacteristic(sendCharacteristic);
	}
	
	@Override
	public void setLdmDisconnectedListener(ILDMDisconnectedListener listener){
		this.disconnectedListener = listener;
	}
	
	@Override
	public void stop() {
		status = LDMManager.Status.Disconnected;
		
		if(device != null){
			device.setConnecting(false);
			device.setConnected(false);
		}
		
		notifyDisconnected();
		
        if (gatt != null) {
            gatt.disconnect();
        }
	}
}
