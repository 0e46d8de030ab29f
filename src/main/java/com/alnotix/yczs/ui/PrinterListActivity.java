/*
 * Lists the paired Bluetooth devices and connects the shared MainActivity.printerManager to the
 * one tapped. The list view is built in code, and the device list and the label list are filled in
 * the same order, so a tapped position indexes both.
 */
package com.alnotix.yczs.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The paired Bluetooth devices; a tap connects the printer manager to one and returns RESULT_OK.
 */
public class PrinterListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the bonded set into a list fixes the order that the tapped positions rely on.
        final List<BluetoothDevice> devices = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            names.add(device.getName() + "\n" + device.getAddress());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> connect(devices.get(position)));
        setContentView(list);
    }

    private void connect(final BluetoothDevice device) {
        // connect may block, so it runs on its own thread, and both success and failure return to
        // the UI thread. On failure the activity stays open with a toast, so another device can be
        // tried.
        new Thread(() -> {
            try {
                MainActivity.printerManager.connect(device);
                runOnUiThread(() -> {
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (IOException e) {
                runOnUiThread(() -> Toast.makeText(this, "连接打印机失败！", Toast.LENGTH_LONG).show());
            }
        }).start();
    }
}
