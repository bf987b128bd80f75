package com.pellavel.widgets.screentimeout;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

/**
 * The seekbar used in the spinners in 'EditScreenTimeouts'
 * 
 */
public class TimeoutSeekBar extends SeekBar {
    /**
     * whichLevel selects the stored timeout (0 to 2). order is this bar's index in
     * EditScreenTimeouts.barList: minute bars are even, second bars odd. Both kinds range 0 to 60.
     */
    public TimeoutSeekBar(final Context callingContext, final int whichLevel, final boolean isMinutes, final int order) {
        super(callingContext);
        this.setMax(60);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(callingContext);
        // Default the timeout to one minute
        int ourTimeOut = sp.getInt(ManageScreenTimeout.STRING_screenTimeOut + whichLevel, 60000);
        // Handle if it's to set minutes
        if (isMinutes) {
            // Integer division happens first, e.g. 90000 gives 1.
            this.setProgress(ourTimeOut / 60000);
        } else {
            // If it's not, get the remainder
            int timeToSet;
            if (ourTimeOut != 3660000) {
                // Keeps the seconds part: 90000 / 1000 % 60 = 30.
                timeToSet = ourTimeOut / 1000 % 60;
            } else {
                // However, if we've set it to 61 minutes ("never"), set the
                // seconds to max
                timeToSet = 60;
            }
            // Seconds at 60 with minutes at 60 gives 3660000 again when Done saves.
            this.setProgress(timeToSet);
        }

        // Now add the ridiculously large onseekbarchange listener that we need
        // for this
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Throw empty method in as we don't really care
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Throw empty method in as we don't really care
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int min = 0;
                int sec = 0;
                String tagOn = "";
                // Now we need to check if min or sec has been modified, make
                // sure the other one doesn't change
                if (isMinutes) {
                    min = progress * 60000;
                    // The listener is attached after setProgress, so construction never fires it.
                    // By the time a user moves a bar, both bars of its level are in barList.
                    sec = ((EditScreenTimeouts.barList.get(order + 1)).getProgress()) * 1000;
                    tagOn = ManageScreenTimeout.getTimeoutReadable(min + sec);
                } else {
                    min = ((EditScreenTimeouts.barList.get(order - 1)).getProgress()) * 60000;
                    sec = progress * 1000;
                    tagOn = ManageScreenTimeout.getTimeoutReadable(min + sec);
                }

                (EditScreenTimeouts.textList.get(whichLevel)).setText(callingContext.getResources().getString(
                        (EditScreenTimeouts.labelList.get(whichLevel))) + " : " + tagOn);

            }
        });
    }
}
