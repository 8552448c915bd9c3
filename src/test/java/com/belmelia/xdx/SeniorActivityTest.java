/*
 * Robolectric tests of the settings screen, all acting on the ActivityList singleton. They check
 * the document links, the four arrow-driven rows, and the reset label with and without
 * write-settings access. They also check that Back saves values that LoadConfig reads back.
 */
package com.belmelia.xdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.callenia.app.ActivityList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeniorActivityTest {
    private final ActivityList settings = ActivityList.getInstance();
    private SeniorActivity activity;

    @Before
    public void setUp() {
        // Loading before the activity starts puts the singleton at the values in preferences, so
        // each row begins from those.
        settings.LoadConfig(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(SeniorActivity.class);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds the clickable span covering a title inside the link text and clicks it. The offset of
     * one puts the point inside the title, so a span that ends where the title starts is not
     * picked.
     */
    private Intent clickLink(int titleId, Class<?> document) {
        TextView links = activity.findViewById(R.id.tv_viewxyText);
        Spanned text = (Spanned) links.getText();
        int inTitle = text.toString().indexOf(activity.getString(titleId)) + 1;
        text.getSpans(inTitle, inTitle, ClickableSpan.class)[0].onClick(links);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(document.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void linksOpenTheirDocuments() {
        // Each started intent builds the document screen, whose documentName must resolve to the
        // PDF asset it loads. The subclass sets the user agreement, while the base class keeps the
        // privacy policy.
        LicenseDocumentActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class,
                clickLink(R.string.user_agreement_title, UserAgreementActivity.class)).setup().get();
        assertEquals("user_agreement.pdf", agreement.getString(agreement.documentName));
        LicenseDocumentActivity privacy = Robolectric.buildActivity(LicenseDocumentActivity.class,
                clickLink(R.string.privacy_policy_title, LicenseDocumentActivity.class)).setup().get();
        assertEquals("privacy_policy.pdf", privacy.getString(privacy.documentName));
    }

    @Test
    public void arrowsStepAndFlipTheRows() {
        // Noise steps through 0 to 3 and wraps: from 0 the left arrow gives 3 (High), and the
        // right arrow takes 3 back to 0 (Off).
        click(R.id.leftBtn1);
        assertEquals(3, settings.Noise);
        assertEquals("High", shown(R.id.showText1));
        click(R.id.rightBtn1);
        assertEquals(0, settings.Noise);
        assertEquals("Off", shown(R.id.showText1));

        // Rows 2 and 3 each flip one flag, showing Demo or Work and On or Off.
        click(R.id.leftBtn2);
        assertTrue(settings.bDemoMode);
        assertEquals("Demo", shown(R.id.showText2));
        click(R.id.rightBtn2);
        assertEquals("Work", shown(R.id.showText2));

        click(R.id.leftBtn3);
        assertTrue(settings.bDataMode);
        assertEquals("On", shown(R.id.showText3));
        click(R.id.rightBtn3);
        assertEquals("Off", shown(R.id.showText3));

        // Row 4 maps deviceFrom false to Wi-Fi and true to BLE.
        click(R.id.leftBtn4);
        assertFalse(settings.deviceFrom);
        assertEquals("Wi-Fi", shown(R.id.showText4));
        click(R.id.rightBtn4);
        assertTrue(settings.deviceFrom);
        assertEquals("BLE", shown(R.id.showText4));
    }

    @Test
    public void resetRestoresDefaultsAndFullBrightness() {
        settings.Noise = 2;
        settings.bDemoMode = true;
        settings.deviceFrom = false;
        settings.bgd = 3;
        settings.screenbk = 5;
        // The reset label restores defaults (Noise 0, demo mode off, BLE source, screenbk 0) and
        // writes full brightness, 255, into system settings.
        click(R.id.label5);
        assertEquals(0, settings.Noise);
        assertFalse(settings.bDemoMode);
        assertTrue(settings.deviceFrom);
        assertEquals(0, settings.screenbk);
        assertEquals("BLE", shown(R.id.showText4));
        assertEquals("Settings restored", ShadowToast.getTextOfLatestToast());
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void resetWithoutWritePermissionOpensTheGrantScreen() {
        // Denying the WRITE_SETTINGS app op makes the reset open the system grant screen instead.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(R.id.label5);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The getInt fallback of 0 shows that brightness was never written.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void backSavesAndSavedSettingsLoadBack() {
        // From the loaded 0, the right arrow gives Noise 1, which Back must save.
        click(R.id.rightBtn1);
        settings.bWorkMode = false;
        settings.bEarMode = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Noise", 0));

        // Overwriting the fields before LoadConfig proves the values read back come from the saved
        // preferences.
        settings.Noise = 0;
        settings.bWorkMode = true;
        settings.bEarMode = false;
        settings.LoadConfig(activity);
        assertEquals(1, settings.Noise);
        assertFalse(settings.bWorkMode);
        assertTrue(settings.bEarMode);
    }
}
