/*
 * Robolectric tests of the device picker. setUp pairs two devices, only one with an XDX- name. It
 * also writes two rows to the device table, one of them the bonded address in lower case, so the
 * list is built from both sources. The tests check the merged list and the pick result, the scan's
 * gating by location and permissions, discovery adding rows, and Back.
 */
package com.belmelia.xdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.callenia.app.ActivityList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /**
     * BONDED is both paired and stored (in lower case), while STORED exists only in the device
     * table.
     */
    private static final String BONDED = "AA:BB:CC:DD:EE:01";
    private static final String STORED = "11:22:33:44:55:66";

    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    private DeviceListActivity activity;

    /**
     * Every fake device reports the LE type, while stored rows carry DEVICE_TYPE_DUAL. This is how
     * the type in a pick result can be traced to its source.
     */
    private BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(DeviceListActivity.DEVICE_TYPE_LE);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * Writes straight to the table through the adapter's public database field, in the application
     * context, so the activity opening the same file reads these rows.
     */
    private void store(String mac, String name) {
        ContentValues row = new ContentValues();
        row.put("mac", mac);
        row.put("name", name);
        row.put("bletype", DeviceListActivity.DEVICE_TYPE_DUAL);
        DeviceDataBaseAdapter devices = new DeviceDataBaseAdapter(RuntimeEnvironment.getApplication());
        devices.open();
        devices.mSQLiteDatabase.insert("xdxDevice", null, row);
        devices.close();
    }

    @Before
    public void setUp() {
        // Bonding and rows are set before setupActivity, because the list is already filled when
        // it returns.
        shadowOf(bluetooth).setBondedDevices(new HashSet<>(Arrays.asList(
                device(BONDED, "XDX-SONAR", BluetoothDevice.BOND_BONDED),
                device("AA:BB:CC:DD:EE:02", "Headset", BluetoothDevice.BOND_BONDED))));
        store(BONDED.toLowerCase(), "XDX-SONAR");
        store(STORED, "XDX-BLE");
        activity = Robolectric.setupActivity(DeviceListActivity.class);
    }

    private ListView list() {
        return activity.findViewById(R.id.paired_devices);
    }

    private Object row(int position, String key) {
        return ((Map<?, ?>) list().getAdapter().getItem(position)).get(key);
    }

    /**
     * The receiver runs on the main looper, so idling it delivers the broadcast before the
     * assertions read the list.
     */
    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachSupportedDeviceOnceAndReturnsThePick() {
        // Two rows from three entries. The Headset is dropped, and the lower-case stored copy of
        // BONDED adds no second row, so addresses match regardless of case. The bonded entry keeps
        // its upper-case form and comes first.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(BONDED, row(0, "macText"));
        assertEquals(STORED, row(1, "macText"));
        assertEquals("XDX-BLE", row(1, "nameText"));
        assertTrue(DeviceListActivity.macIsExistInTable("aa:bb:cc:dd:ee:01"));
        assertFalse(DeviceListActivity.macIsExistInTable("AA:BB:CC:DD:EE:02"));

        shadowOf(list()).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(STORED, result.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        assertEquals("XDX-BLE", result.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME));
        // The type is DUAL from the stored row's bletype column, since no device object exists for
        // STORED here.
        assertEquals(DeviceListActivity.DEVICE_TYPE_DUAL, result.getIntExtra(DeviceListActivity.EXTRA_DEVICE_TYPE, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanNeedsLocationThenTheGrantedPermissions() {
        LocationManager location = activity.getSystemService(LocationManager.class);
        // With GPS off, the scan stops at an AlertDialog before any permission request or
        // discovery.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.button_scan).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(bluetooth.isDiscovering());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.button_scan).performClick();
        // 100 is PermissionUtils.CODE_MULTI_PERMISSION, the code for asking both location
        // permissions together.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
        // One denial keeps discovery from starting. Only an all-granted result starts it and shows
        // the progress dialog.
        activity.onRequestPermissionsResult(100, asked,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
        assertFalse(bluetooth.isDiscovering());

        activity.onRequestPermissionsResult(100, asked,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        assertTrue(bluetooth.isDiscovering());
        assertTrue(activity.m_pDialog.isShowing());
    }

    @Test
    public void discoveryAppendsOnlySupportedDevicesUntilItFinishes() {
        activity.m_pDialog.show();
        // The same Intent is reused, and each putExtra replaces EXTRA_DEVICE, so each broadcast
        // carries one device.
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        broadcast(found.putExtra(BluetoothDevice.EXTRA_DEVICE, device("AA:BB:CC:DD:EE:03", "xdx-sonar2", BluetoothDevice.BOND_NONE)));
        broadcast(found.putExtra(BluetoothDevice.EXTRA_DEVICE, device("AA:BB:CC:DD:EE:04", "Speaker", BluetoothDevice.BOND_NONE)));
        broadcast(found.putExtra(BluetoothDevice.EXTRA_DEVICE, device(STORED, "XDX-BLE", BluetoothDevice.BOND_NONE)));
        // Three rows: the lower-case xdx-sonar2 is appended, Speaker is rejected, and STORED,
        // already listed, is not added again.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("AA:BB:CC:DD:EE:03", row(2, "macText"));
        assertEquals("Not paired", row(2, "pairText"));

        // Discovery finishing hides the progress dialog shown at the start of the test.
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(activity.m_pDialog.isShowing());
    }

    @Test
    public void backReturnsCancelledAndSavesTheSettings() {
        // The value is set on the shared singleton. Reading it back from default preferences shows
        // that Back saved it.
        ActivityList.getInstance().Noise = 3;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Noise", 0));
        assertTrue(activity.isFinishing());
    }
}
