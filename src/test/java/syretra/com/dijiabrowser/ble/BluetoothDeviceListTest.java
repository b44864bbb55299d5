/*
 * Checks that BluetoothDeviceList lists the bonded devices and returns the one tapped: two devices
 * are set on the default adapter's shadow, the activity is built through setup(), and clicking a
 * row must finish it with RESULT_OK and that device's address in the "address" extra.
 */
package syretra.com.dijiabrowser.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.LinkedHashSet;
import java.util.Set;

import syretra.com.dijiabrowser.R;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListTest {

    @Test
    public void tappedPrinterReturnsItsAddress() {
        // Granted before the activity is built, since it reads the bonded devices as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // LinkedHashSet keeps insertion order, so row 1 is the second address.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String address : new String[]{"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            // substring(15) keeps the last two characters, giving Printer 01 and Printer 02.
            shadowOf(device).setName("Printer " + address.substring(15));
            bonded.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        BluetoothDeviceList activity = Robolectric.buildActivity(BluetoothDeviceList.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_paired_devices);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is the device name, a newline, then its address.
        assertEquals("Printer 02\n00:11:22:33:44:02", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("00:11:22:33:44:02", shadowOf(activity).getResultIntent().getStringExtra("address"));
    }
}
