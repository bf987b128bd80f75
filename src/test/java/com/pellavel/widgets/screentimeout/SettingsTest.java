/*
 * Exercises the two settings activities: EditPreferences, opened as a widget configure page with a
 * widget id, and EditScreenTimeouts, where the three levels are edited. Preference rows are
 * clicked through the page's list view. The level page is read by child position in its scrollable
 * LinearLayout, as the tests use it: labels at 0, 3 and 6, minute bars at 1 and 7, a seconds bar
 * at 5 and Done at 9. Levels and the timeout are seeded with ScreenTimeoutTest's helpers, and
 * results are read through the activity's shadow.
 */
package com.pellavel.widgets.screentimeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page that configures a widget and the page of the three timeout levels.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup() runs create, start and resume, so the page is built and its first result is already
     * set when it is returned.
     */
    private static EditPreferences configure(int widgetId) {
        return Robolectric.buildActivity(EditPreferences.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    private static void click(EditPreferences page, String key) {
        // Uses the preference's order as its row position in the list, so it relies on the two
        // being equal.
        page.getListView().performItemClick(null, page.findPreference(key).getOrder(), 0);
    }

    /**
     * Positions follow the page's fixed child order; the casts fail if that order changes.
     */
    private static String label(LinearLayout levels, int index) {
        return ((TextView) levels.getChildAt(index)).getText().toString();
    }

    private static SeekBar bar(LinearLayout levels, int index) {
        return (SeekBar) levels.getChildAt(index);
    }

    @Test
    public void configureStaysCancelledUntilFinishReturnsOkAndDrawsTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(screenTimeoutWidget.class, R.layout.appwidget_screentimeout_low);
        // 600000 is above the default medium threshold of 120000, so finishing should draw "Long".
        ScreenTimeoutTest.setTimeout(600000);
        EditPreferences page = configure(id);
        ShadowActivity shadow = shadowOf(page);
        // The four entries are the website, version, levels link and finish rows.
        assertEquals(4, page.getPreferenceScreen().getPreferenceCount());
        // The result is cancelled from the start, so any close other than finish reports a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

        click(page, "finish");
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // -5 is only a default that would show the id extra is missing.
        assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -5));
        assertEquals("Long", ScreenTimeoutTest.shown(widgets, id));
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksOpenTheBrowserAndTheLevelsAndLeavingKeepsTheResultCancelled() {
        // Id 7 is no placed widget; the link entries do not need one.
        EditPreferences page = configure(7);
        ShadowActivity shadow = shadowOf(page);
        click(page, "website");
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://www.widgetmaker.example"), opened.getData());
        click(page, "version");
        // The version entry opens the change log page of the same site.
        assertEquals(Uri.parse("http://www.widgetmaker.example/widgets/screen-timeout/change-log"),
                shadow.getNextStartedActivity().getData());
        click(page, "screentimeout_link");
        assertEquals(EditScreenTimeouts.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Back keeps the cancelled result, which still carries the widget id.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(7, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -5));
    }

    @Test
    public void levelsStartFromSavedValuesRelabelAndAreSavedByDone() {
        // Medium 90000 should read as 1 minute and 30 seconds and high 3660000 as never.
        ScreenTimeoutTest.saveLevels(30000, 90000, 3660000);
        EditScreenTimeouts page = Robolectric.setupActivity(EditScreenTimeouts.class);
        // An info dialog opens with the page; its negative button is the one that stops it showing
        // again.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout levels = page.findViewById(R.id.scrollable);
        assertEquals("Medium : 1 minute and 30 seconds", label(levels, 3));
        assertEquals("Long : never", label(levels, 6));

        // Short was 0 minutes and 30 seconds; setting the minutes to 1 gives 90000 and relabels at
        // once.
        bar(levels, 1).setProgress(1);
        assertEquals("Short : 1 minute and 30 seconds", label(levels, 0));
        // Medium was 1 minute and 30 seconds; setting the seconds to 45 gives 105000.
        bar(levels, 5).setProgress(45);
        assertEquals("Medium : 1 minute and 45 seconds", label(levels, 3));

        // Done saves 90000, 105000 and the unchanged 3660000, each larger than the one before,
        // then closes the page.
        levels.getChildAt(9).performClick();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(page);
        assertEquals(90000, sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + 0, 0));
        assertEquals(105000, sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + 1, 0));
        assertEquals(3660000, sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + 2, 0));
        assertTrue(page.isFinishing());

        // "Don't show again" was pressed, so the next visit shows no dialog.
        Robolectric.setupActivity(EditScreenTimeouts.class);
        // The latest dialog is still the earlier one, so the second visit opened none.
        assertSame(info, ShadowDialog.getLatestDialog());
    }

    @Test
    public void doneRefusesAZeroOrANotLongerLevelAndSavesNothing() {
        // Unsaved levels start at one minute each, so the medium is not longer than the low.
        EditScreenTimeouts page = Robolectric.setupActivity(EditScreenTimeouts.class);
        LinearLayout levels = page.findViewById(R.id.scrollable);
        // Low and medium are both 60000, so Done refuses with a toast.
        levels.getChildAt(9).performClick();
        assertEquals(1, ShadowToast.shownToastCount());

        // Low minutes 0 make the low level zero, while high becomes 2 minutes; the order is now
        // rising, so only the zero can cause the second refusal.
        bar(levels, 1).setProgress(0);
        bar(levels, 7).setProgress(2);
        levels.getChildAt(9).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(page.getString(R.string.EditScreenTimeouts_toast_warning), ShadowToast.getTextOfLatestToast());
        // Neither refusal saved a level or closed the page.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(page).contains(ManageScreenTimeout.STRING_screenTimeOut + 0));
        assertFalse(page.isFinishing());
    }
}
