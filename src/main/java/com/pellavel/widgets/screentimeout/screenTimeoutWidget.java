/*
 * Redraws the home-screen widgets when the system asks. The layout shows the current level from
 * getStatus, and tapping the button sends the Constants.widget_screentimeout broadcast.
 */
package com.pellavel.widgets.screentimeout;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The screen timout widget
 * 
 */
public class screenTimeoutWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // GetIntent so it can be called from the remoteviews
        Intent intent = new Intent(Constants.widget_screentimeout);
        // Request code 0 with no flags, so equal intents give the same PendingIntent for every
        // widget.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        int profileStatus = ManageScreenTimeout.getStatus(context);

        RemoteViews views;
        // Levels 1 and 2 get their own layouts; level 0 and the -2 read error both fall through to
        // the low layout.
        switch (profileStatus) {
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
        // Set the onTouch
        views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);

        // One RemoteViews is applied to every id in appWidgetIds.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
