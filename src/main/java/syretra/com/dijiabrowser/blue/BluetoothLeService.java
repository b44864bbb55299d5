/*
 * Bound Android service that turns Bluetooth LE GATT client callbacks into app-wide broadcasts.
 * Connection changes and service discovery send plain action intents through broadcastAction.
 * Characteristic reads and notifications go through broadcastUpdate, which puts a decoded
 * heart-rate number or the raw bytes as text into EXTRA_DATA. The gatt field is shared: the
 * connected branch of the callback starts discovery on it, so it must be set before a connection
 * is reported, and close releases and clears it, which also happens on unbind.
 */
package syretra.com.dijiabrowser.blue;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import ble.BluetoothUuids;

import java.util.UUID;

public class BluetoothLeService extends Service {

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    //心率测量Characteristic的UUID
    public final static UUID HEART_RATE_UUID = UUID.fromString(BluetoothUuids.HEART_RATE_MEASUREMENT);

    /**
     * Only the connected and disconnected callbacks change this; other states such as connecting
     * leave the last value in place.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    public static String SERVICE_UUID="0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * DATA_CHARACTERISTIC_UUID and NOTIFY_CHARACTERISTIC_UUID hold the same string, so both name
     * one characteristic.
     */
    public static String DATA_CHARACTERISTIC_UUID="0000ffe1-0000-1000-8000-00805f9b34fb";
    public static String NOTIFY_CHARACTERISTIC_UUID="0000ffe1-0000-1000-8000-00805f9b34fb";
    byte[] buffer = new byte[20];

    /**
     * Receivers must register for these exact strings; each one is sent as the action of an
     * intent.
     */
    public final  static String ACTION_GATT_CONNECTED="com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED= "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED= "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE= "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";

    /**
     * The value under this key is always a String: a decimal heart rate or the payload bytes as
     * characters.
     */
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private BluetoothGatt gatt;

    /**
     * Always sends exactly one broadcast with the given action; the extra is added only when there
     * is something to report.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        if(HEART_RATE_UUID.equals(characteristic.getUuid())) {
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = -1;
            // Bit 0 of the value's first (flags) byte picks the width: set means a 16-bit read,
            // clear means an 8-bit read.
            if((flag&0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.d(TAG, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.d(TAG, "Heart rate format UINT8.");
            }
            // The value starts right after the flags byte, at offset 1. For bytes [0x00, 0x48] the
            // read is UINT8 and gives 72; for [0x01, 0x48, 0x00] it is a little-endian UINT16 and
            // also gives 72.
            int heartRate = characteristic.getIntValue(format,1);
            Log.d(TAG,String.format("Received heart rate: %d",heartRate));
            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else {
            byte[] data = characteristic.getValue();
                // A null or zero-length value still broadcasts the action, but with no EXTRA_DATA.
                if(data != null && data.length>0) {
                    final  StringBuilder stringBuilder = new StringBuilder(data.length);
                    for(byte byteChar:data)
                        stringBuilder.append(String.format("%c",byteChar & 0xFF));
                    intent.putExtra(EXTRA_DATA,stringBuilder.toString());
                }
        }
        sendBroadcast(intent);

    }

    /**
     * Every callback only turns events into broadcasts or discovery calls; none of them keeps the
     * values it receives.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE,characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read is dropped without a broadcast or a log line.
            if(status == BluetoothGatt.GATT_SUCCESS)
                broadcastUpdate(ACTION_DATA_AVAILABLE,characteristic);
        }

        //连接状态改变
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if(newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction=ACTION_GATT_CONNECTED;
                connectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastAction(intentAction);
                Log.i(TAG, "Connected to GATT server.");
                // discoverServices only starts discovery; its boolean is logged here, and the
                // outcome arrives later in onServicesDiscovered.
                Log.i(TAG, "Attempting to start service discovery:" +
                        BluetoothLeService.this.gatt.discoverServices());

            } else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastAction(intentAction);
            }
        }
        //discover就会调用
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if(status == BluetoothGatt.GATT_SUCCESS) {
                broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // On failure no broadcast is sent, so listeners waiting for
                // ACTION_GATT_SERVICES_DISCOVERED get nothing.
                Log.w(TAG,"onServicesDiscovered received: "+status);
            }
        }
    };
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Can be called more than once: clearing the field after closing turns later calls into
     * no-ops.
     */
    public void close() {
        if(gatt == null)
            return ;
        gatt.close();
        gatt = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the GATT connection, so a client that rebinds starts without one.
        close();
        return super.onUnbind(intent);
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Declares no members, so a bound client gets only an opaque binder and no accessor to the
     * service.
     */
    public class LocalBinder extends Binder{
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
