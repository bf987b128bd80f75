/*
 * Switches the system screen-off timeout among three user-set levels. The levels are stored in
 * default shared preferences under STRING_screenTimeOut plus the index 0 to 2. getStatus maps the
 * current system value to a level, and setScreenTimeout moves to the next level and writes it to
 * Settings.System. getTimeoutReadable turns milliseconds into the text used in toasts and labels.
 */
package com.pellavel.widgets.screentimeout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

public class ManageScreenTimeout {

    public static void setScreenTimeout(Context callingContext) {
        int resultStatus = getStatus(callingContext);
        // -2 means getStatus could not read the current setting, so nothing changes.
        if (resultStatus == -2) {
            return;
        }
        // Cycles low, medium, high, then back to low; status 2 gives (2 + 1) % 3 = 0.
        resultStatus = (resultStatus + 1) % 3;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(callingContext);
        // -10 marks a level that was never saved, so the editor opens instead. NEW_TASK is needed
        // because the context may not be an activity.
        int result = sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + resultStatus, -10);
        if (result == -10) {
            Toast.makeText(callingContext, "Please set your time out levels before proceeding", 150).show();
            Intent startTimeoutSettings = new Intent(callingContext, EditScreenTimeouts.class);
            startTimeoutSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callingContext.startActivity(startTimeoutSettings);
        } else {
            Toast.makeText(callingContext, "Screen timeout set to " + getTimeoutReadable(result), 150).show();
            if (result != 3660000) {
                Settings.System.putInt(callingContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, result);
            } else {
                // 61 minutes stands for "never", stored as -1
                Settings.System.putInt(callingContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
            }
        }
    }

    /**
     * Example: 90000 gives minutes 1 and seconds 90 % 60 = 30, so "1 minute and 30 seconds";
     * 120000 gives "2 minutes"; 0 gives "" because neither part is set. -2 is getStatus's error
     * code.
     */
    public static String getTimeoutReadable(int newTime) {
        String o = "";
        switch (newTime) {
        case -2:
            o = "oopsie...";
            break;
        case -1:
        case 3660000:
            o = "never";
            break;
        default:
            String m = null;
            String s = null;

            // Handle minutes
            int minutes = newTime / 60000;
            if (minutes >= 1) {
                if (minutes == 1) {
                    m = "" + minutes + " minute";
                } else {
                    m = "" + minutes + " minutes";
                }
            }

            // Handle seconds
            int seconds = newTime / 1000;
            seconds = seconds % 60;
            if (seconds != 0) {
                s = "" + seconds + " seconds";
            }

            if (m != null && s != null) {
                o = m + " and " + s;
            } else if (m != null) {
                o = m;
            } else if (s != null) {
                o = s;
            }
            break;
        }
        return o;
    }

    /**
     * Gets the current state profile we're in
     */
    // Anything above the medium level counts as the long one
    public static int getStatus(Context callingContext) {
        // -1 from the system counts as high. Otherwise the value is compared with saved levels 0
        // and 1: with 30000 and 120000, a system value of 60000 gives 1. A missing level 0 reads
        // as 0 and a missing level 1 reads as 120000. Level 2's value is never read here.
        int result;
        try {
            result = Settings.System.getInt(callingContext.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            Toast.makeText(callingContext, "Something went wrong when recovering the screen timeout", 150).show();
            e.printStackTrace();
            return -2;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(callingContext);
        int time0 = sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + 0, 0);
        int time1 = sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + 1, 120000);
        int lowest = 0;
        int medium = 1;
        int highest = 2;
        if (result == -1) {
            return highest;
        } else {
            if (result <= time0) {
                return lowest;
            } else {
                if (result <= time1) {
                    return medium;
                } else {
                    return highest;
                }
            }
        }
    }

    /**
     * Key prefix; the level index is appended, so level 1's key ends in "1".
     */
    public static final String STRING_screenTimeOut = "com.pellavel.widgets.screentimeout.screenTimeOut";
}
