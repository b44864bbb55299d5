/*
 * UUID strings kept lowercase, matching the text form of java.util.UUID.toString().
 */
package ble;

public class BluetoothUuids {
    /** GATT Heart Rate Measurement characteristic (0x2A37). */
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
}
