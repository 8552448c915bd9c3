/*
 * Robolectric test of the launcher. Seeded preferences must reach the settings singleton during
 * onCreate, each button must start its screen for a result, and a device result must be shown as
 * name and address.
 */
package com.belmelia.xdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.callenia.app.ActivityList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clicks a button and takes the next start-for-result intent, checking that it targets the
     * expected screen class. The intent is returned so a result can be delivered against it.
     */
    private Intent clickAndCheck(MainActivity activity, int buttonId, Class<?> screen) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void startLoadsSettingsOpensScreensAndShowsThePickedDevice() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("Noise", 2).putBoolean("bWorkMode", false).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, ActivityList.getInstance().Noise);
        assertFalse(ActivityList.getInstance().bWorkMode);

        clickAndCheck(activity, R.id.historyButton, HistoryActivity.class);
        clickAndCheck(activity, R.id.settingsButton, SeniorActivity.class);
        Intent devices = clickAndCheck(activity, R.id.devicesButton, DeviceListActivity.class);
        // receiveResult matches the result to the device request, so onActivityResult sees
        // REQUEST_DEVICE with RESULT_OK and writes name, newline, address.
        shadowOf(activity).receiveResult(devices, Activity.RESULT_OK, new Intent()
                .putExtra(DeviceListActivity.EXTRA_DEVICE_NAME, "XDX-SONAR")
                .putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
        assertEquals("XDX-SONAR\n00:11:22:33:44:55",
                ((TextView) activity.findViewById(R.id.deviceText)).getText().toString());
    }
}
