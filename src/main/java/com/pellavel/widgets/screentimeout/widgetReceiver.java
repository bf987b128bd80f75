/*
 * Handles a widget tap by moving the system screen timeout to the next level. It then reads the
 * level back, builds the matching layout and pushes it to every placed screenTimeoutWidget. The
 * redraw follows the change so the layout shows the new level.
 */
package com.pellavel.widgets.screentimeout;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Receives broadcasts from the widget, switches to the next screen timeout
 * level and refreshes all the widgets.
 * 
 */
public class widgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager aWM = AppWidgetManager.getInstance(context);

        // Must run before getStatus so the chosen layout reflects the new value. If the levels are
        // unset it opens the editor and leaves the setting as it was.
        ManageScreenTimeout.setScreenTimeout(context);

        ComponentName provider = new ComponentName(context, screenTimeoutWidget.class);

        RemoteViews views;
        int profile = ManageScreenTimeout.getStatus(context);
        // Anything but Constants.med and Constants.high, including -2, uses the
        // low layout.
        switch (profile) {
        case Constants.med:
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_screentimeout_med);
            break;
        case Constants.high:
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_screentimeout_high);
            break;
        default:
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_screentimeout_low);
            break;
        }
        // The click intent is set again because updateAppWidget replaces the whole view, click
        // handler included.
        Intent screenTimeout = new Intent(Constants.widget_screentimeout);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, screenTimeout, 0);
        views.setOnClickPendingIntent(R.id.widget_button, pi);
        // Fetches the ids of every instance of the provider, so all placed widgets update, not
        // just the one tapped.
        aWM.updateAppWidget(aWM.getAppWidgetIds(provider), views);
    }
}
