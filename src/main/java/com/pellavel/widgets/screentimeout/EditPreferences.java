package com.pellavel.widgets.screentimeout;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.RemoteViews;

/**
 * The settings page used to configure the widget
 * 
 */
public class EditPreferences extends PreferenceActivity {

    /**
     * Stays 0 when the launching intent carries no extras.
     */
    private int mAppWidgetId;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stuff the preference session
        addPreferencesFromResource(R.xml.preferences);
        setupWebsite();
        setupChangeLog();
        setupScreenTimeoutLink();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Get the appWidgetID
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        setupFinish();

        // Make sure to set the result so that we don't get the pesky not
        // configured error
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // The result stays cancelled until Finish is pressed, so leaving any other way makes the
        // host drop the new widget. The widget ID is returned either way.
        setResult(RESULT_CANCELED, resultValue);
    }

    /**
     * Finish reports RESULT_OK and draws the widget for mAppWidgetId itself. It uses the same
     * layout choice and click intent as screenTimeoutWidget.onUpdate.
     */
    private void setupFinish() {
        // Decide what to do when we want to finish our pretty preferences page
        final Preference finish = findPreference("finish");
        final Activity preferences = this;
        finish.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Make sure to set the widget ID
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);

                // Now go through and actually edit the widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(preferences);

                // GetIntent so it can be called from the remoteviews
                Intent intent = new Intent(Constants.widget_screentimeout);
                // The action, request code 0 and flags are the same as in screenTimeoutWidget and
                // widgetReceiver, so all three build one matching PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(preferences, 0, intent, 0);

                RemoteViews views;
                // getStatus returns -2 when the system setting can't be read. That falls to the
                // low layout, as does any value other than med or high.
                switch (ManageScreenTimeout.getStatus(preferences)) {
                case Constants.med:
                    views = new RemoteViews(preferences.getPackageName(), R.layout.appwidget_screentimeout_med);
                    break;
                case Constants.high:
                    views = new RemoteViews(preferences.getPackageName(), R.layout.appwidget_screentimeout_high);
                    break;
                default:
                    views = new RemoteViews(preferences.getPackageName(), R.layout.appwidget_screentimeout_low);
                    break;
                }
                // Set the onTouch
                views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);

                // Update the widget that is mAppWidgetId
                appWidgetManager.updateAppWidget(mAppWidgetId, views);

                // Finish our selves and be done with it
                preferences.finish();

                return false;
            }
        });
    }

    /**
     * Opens EditScreenTimeouts, where the three timeout levels are set.
     */
    private void setupScreenTimeoutLink() {
        final Preference screenTimeoutLink = findPreference("screentimeout_link");
        final Activity preferences = this;
        screenTimeoutLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                preferences.startActivity(new Intent(preferences, EditScreenTimeouts.class));
                return true;
            }
        });
    }

    /**
     * Set our changelog link up
     */
    private void setupChangeLog() {
        Preference version = findPreference(Constants.pref_version);
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.widgetmaker.example/widgets/screen-timeout/change-log"));
                EditPreferences.this.startActivity(viewIntent);
                return true;
            }
        });
    }

    /**
     * Set our website link up
     */
    private void setupWebsite() {
        Preference webPref = findPreference(Constants.pref_website);
        webPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.widgetmaker.example"));
                EditPreferences.this.startActivity(viewIntent);
                return true;
            }
        });
    }
}
