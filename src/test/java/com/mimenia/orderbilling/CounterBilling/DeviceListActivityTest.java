/*
 * Checks the paired-device picker. Each test sets up the default Bluetooth adapter's state through
 * Robolectric shadows, then opens DeviceListActivity and reads its pairedListView. A tapped entry
 * must finish the activity with RESULT_OK and the device's address under EXTRA_DEVICE_ADDRESS.
 * With no paired device, or no Bluetooth at all, the list must be empty and the "no paired device"
 * text shown.
 */
package com.mimenia.orderbilling.CounterBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.mimenia.orderbilling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * Runs before each test: it grants the connect permission and turns the adapter on, so each
     * test starts from an enabled adapter and only sets what it checks.
     */
    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Builds a shadow device whose name and address are what the list shows and what the picker
     * returns.
     */
    private static BluetoothDevice paired(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void thePairedPrinterPickedIsReturnedByItsAddress() {
        // A LinkedHashSet keeps insertion order, so the printer is the second entry and lands at
        // list position 1, which the asserts below rely on.
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        devices.add(paired("Headset", "0A:0B:0C:0D:0E:0F"));
        devices.add(paired("BT Printer", "00:11:22:33:44:55"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals(2, activity.pairedListView.getCount());
        // Each entry is the device name, a newline, then its address.
        assertEquals("BT Printer\n00:11:22:33:44:55", activity.pairedListView.getItemAtPosition(1));
        // The view argument is null because the activity's click handling is expected to need only
        // the position.
        activity.pairedListView.performItemClick(null, 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("00:11:22:33:44:55",
                shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void withNoPairedDeviceItSaysSoAndGoingBackPicksNothing() {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals(0, activity.pairedListView.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_paired_device).getVisibility());

        // Going back without a pick must finish with RESULT_CANCELED, so a caller reads no
        // address.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void onAPhoneWithoutBluetoothItSaysThereIsNoDevice() {
        // With Bluetooth reported unsupported, the screen must still build, with an empty list and
        // the same "no paired device" text.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals(0, activity.pairedListView.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_paired_device).getVisibility());
    }
}
