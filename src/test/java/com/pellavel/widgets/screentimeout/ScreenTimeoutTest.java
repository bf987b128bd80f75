/*
 * Drives the timeout widget end to end in Robolectric. Each test seeds the three saved levels in
 * the default shared preferences and the system screen-off timeout, then places widgets, sends
 * broadcasts or calls ManageScreenTimeout directly. It then reads back the setting, the latest
 * toast and each widget's button text. Broadcasts reach their receivers only once the main looper
 * is idled, so every check after sendBroadcast follows an idle call. The static helpers are also
 * used by SettingsTest and WidgetStart.
 */
package com.pellavel.widgets.screentimeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The widget, its receiver and ManageScreenTimeout, run through the manifest's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTimeoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the widget manager acting as the host: it places widgets and keeps the views last
     * pushed to each id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    static void saveLevels(int low, int med, int high) {
        // Keys are the shared prefix plus the level index 0, 1 or 2; commit writes synchronously,
        // so the values are stored before the code under test reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(ManageScreenTimeout.STRING_screenTimeOut + 0, low)
                .putInt(ManageScreenTimeout.STRING_screenTimeOut + 1, med)
                .putInt(ManageScreenTimeout.STRING_screenTimeOut + 2, high).commit();
    }

    static void setTimeout(int millis) {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    /**
     * The widget's button text as last drawn for that id, which is how the tests see the level
     * name.
     */
    static CharSequence shown(ShadowAppWidgetManager widgets, int id) {
        return ((Button) widgets.getViewFor(id).findViewById(R.id.widget_button)).getText();
    }

    /**
     * Throws SettingNotFoundException while no timeout has ever been written, which one test uses
     * to prove nothing was written.
     */
    private int timeout() throws Settings.SettingNotFoundException {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
    }

    /**
     * The timeout is written first so getStatus classifies exactly this value.
     */
    private int statusAt(int millis) {
        setTimeout(millis);
        return ManageScreenTimeout.getStatus(app);
    }

    @Test
    public void placedWidgetsShowTheLevelAndTheirButtonSendsTheBroadcast() {
        // With the default thresholds 0 and 120000, 30000 is the medium level, so the later "Long"
        // labels can only come from the update broadcast re-reading 600000.
        setTimeout(30000);
        int[] ids = widgets.createWidgets(screenTimeoutWidget.class, R.layout.appwidget_screentimeout_low, 2);
        setTimeout(600000);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, screenTimeoutWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // The broadcast waits on the main looper; idling delivers it to the widget's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Long", shown(widgets, ids[0]));
        assertEquals("Long", shown(widgets, ids[1]));

        // The click fires the button's pending intent, so its broadcast is the newest one
        // recorded.
        widgets.getViewFor(ids[1]).findViewById(R.id.widget_button).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Constants.widget_screentimeout, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void tapStepsToTheNextLevelAndRedrawsEveryWidget() throws Exception {
        // Levels 30000, 90000 and 3660000 with the timeout at 30000 give status 0, "Short", so one
        // tap should step to level 1.
        saveLevels(30000, 90000, 3660000);
        setTimeout(30000);
        int[] ids = widgets.createWidgets(screenTimeoutWidget.class, R.layout.appwidget_screentimeout_low, 2);
        assertEquals("Short", shown(widgets, ids[0]));

        app.sendBroadcast(new Intent(Constants.widget_screentimeout));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, timeout());
        // 90000 ms is shown in the toast as 1 minute and 30 seconds.
        assertEquals("Screen timeout set to 1 minute and 30 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals("Medium", shown(widgets, ids[0]));
        // Every placed widget is redrawn, not only one.
        assertEquals("Medium", shown(widgets, ids[1]));
    }

    @Test
    public void setScreenTimeoutWritesNeverAsMinusOneAndWrapsFromHighToLow() throws Exception {
        // A timeout of 60000 equals the medium level, so the next level is the high one, 3660000,
        // and that level is written as -1.
        saveLevels(30000, 60000, 3660000);
        setTimeout(60000);
        ManageScreenTimeout.setScreenTimeout(app);
        assertEquals(-1, timeout());
        // -1 counts as status 2, so the next call wraps to the low level.
        ManageScreenTimeout.setScreenTimeout(app);
        assertEquals(30000, timeout());
    }

    @Test
    public void setScreenTimeoutChangesNothingWithoutATimeoutOrASavedNextLevel() throws Exception {
        // With no timeout, getStatus gives -2 and the call neither writes a timeout nor opens the
        // levels page.
        ManageScreenTimeout.setScreenTimeout(app);
        assertThrows(Settings.SettingNotFoundException.class, this::timeout);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Medium by the default thresholds; the high level was never saved.
        setTimeout(60000);
        ManageScreenTimeout.setScreenTimeout(app);
        assertEquals(60000, timeout());
        // The timeout is left unchanged; the call toasts and starts EditScreenTimeouts so the
        // missing level can be saved.
        assertEquals("Please set your time out levels before proceeding", ShadowToast.getTextOfLatestToast());
        assertEquals(EditScreenTimeouts.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getStatusUsesInclusiveThresholds() {
        // -2 means no timeout is set.
        assertEquals(-2, ManageScreenTimeout.getStatus(app));
        // Before any save the thresholds are 0 and 120000.
        assertEquals(0, statusAt(0));
        // A value equal to a threshold stays in the lower level; one millisecond more moves it up.
        assertEquals(1, statusAt(120000));
        assertEquals(2, statusAt(120001));

        saveLevels(30000, 60000, 120000);
        assertEquals(0, statusAt(30000));
        assertEquals(1, statusAt(30001));
        assertEquals(1, statusAt(60000));
        assertEquals(2, statusAt(60001));
        // -1 is status 2 although it is below every threshold, so it is not ranked by the
        // threshold comparisons.
        assertEquals(2, statusAt(-1));
    }

    @Test
    public void getTimeoutReadable() {
        // 150000 ms splits into 2 whole minutes and 30 seconds; a zero part is dropped and a count
        // of 1 is singular.
        assertEquals("2 minutes and 30 seconds", ManageScreenTimeout.getTimeoutReadable(150000));
        assertEquals("1 minute", ManageScreenTimeout.getTimeoutReadable(60000));
        assertEquals("45 seconds", ManageScreenTimeout.getTimeoutReadable(45000));
        assertEquals("never", ManageScreenTimeout.getTimeoutReadable(-1));
        // 3660000, the high level used in the other tests, also reads as "never".
        assertEquals("never", ManageScreenTimeout.getTimeoutReadable(3660000));
        // -2, the no-setting status, gets a fallback text.
        assertEquals("oopsie...", ManageScreenTimeout.getTimeoutReadable(-2));
    }
}
