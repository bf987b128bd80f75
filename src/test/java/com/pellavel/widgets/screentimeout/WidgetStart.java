/*
 * Makes no assertions and fails only if a step throws. It writes a 30-second timeout, places one
 * widget with the shadow widget manager and prints its button text. It then opens EditPreferences
 * with the configure action and the new widget id, as a launcher does after placing, and prints
 * each entry's title and summary.
 */
package com.pellavel.widgets.screentimeout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: plays the launcher's part in Robolectric, the widget's host here. It places a widget,
 * opens its settings page as the launcher does and prints what both show.
 * Run with: mvn -B test -Dtest=WidgetStart
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // A phone always has a screen-off timeout; Robolectric starts with none.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // With the default thresholds 0 and 120000, 30000 is status 1, so the printed label is the
        // medium one.
        int id = launcher.createWidget(screenTimeoutWidget.class, R.layout.appwidget_screentimeout_low);
        System.out.println("Widget " + id + " shows: " + ScreenTimeoutTest.shown(launcher, id));

        // setup() brings the page to resumed, so its preference screen is filled when read.
        EditPreferences settings = Robolectric.buildActivity(EditPreferences.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Entries print in screen order; a null title or summary prints as the text "null" by
        // string concatenation.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference entry = screen.getPreference(i);
            System.out.println("Settings entry: " + entry.getTitle() + " - " + entry.getSummary());
        }
    }
}
