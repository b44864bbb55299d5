package syretra.com.dijiabrowser.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import syretra.com.dijiabrowser.R;

/**
 * The printer list: the bonded Bluetooth devices; a tap finishes with RESULT_OK and the device's
 * "address", Back with RESULT_CANCELED.
 */
public class BluetoothDeviceList extends Activity {
    private final ArrayList<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> devicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_device_list);
        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView pairedDevices = findViewById(R.id.lv_paired_devices);
        pairedDevices.setAdapter(devicesAdapter);
        pairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("address", addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
        } else {
            listBondedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listBondedDevices();
        } else {
            finish();
        }
    }

    private void listBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            addresses.add(device.getAddress());
            devicesAdapter.add(device.getName() + "\n" + device.getAddress());
        }
    }
}
