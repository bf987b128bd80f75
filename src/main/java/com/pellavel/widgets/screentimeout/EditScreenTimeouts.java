/*
 * Builds an editor, in code, for the three timeout levels. Each level gets a label, a minutes bar
 * and a seconds bar, and each bar runs 0 to 60. The views sit in static lists so each
 * TimeoutSeekBar can find its partner bar and its label while the user drags. Level n's label is
 * textList[n], and its bars are at barList[2n] for minutes and barList[2n+1] for seconds. Done
 * checks the values and saves them to default shared preferences under
 * ManageScreenTimeout.STRING_screenTimeOut plus the level index.
 */
package com.pellavel.widgets.screentimeout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The screen timeout preferences pages. It is possible to set/modify the actual
 * screen timeout levels here
 * 
 */
public class EditScreenTimeouts extends Activity {

    /**
     * Static so the TimeoutSeekBar listeners can reach them; they outlive any one activity
     * instance, which is why onCreate empties them first.
     */
    public static ArrayList<TextView> textList = new ArrayList<TextView>();
    public static ArrayList<Integer> labelList = new ArrayList<Integer>();
    public static final int LOW = 0;
    public static final int MED = 1;
    public static final int HIG = 2;
    public static ArrayList<TimeoutSeekBar> barList = new ArrayList<TimeoutSeekBar>();
    /**
     * The three timeouts in milliseconds, worked out when Done is pressed.
     */
    public int newTimeouts[];

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flashlight);

        showInfoDialog();

        // Nulify our static arraylists
        if (!textList.isEmpty())
            textList.removeAll(textList);
        // Bars are looked up by index and new ones are appended, so old entries must go or the new
        // bars would land at the wrong positions.
        if (!barList.isEmpty())
            barList.removeAll(barList);

        newTimeouts = new int[3];
        final Activity ourContext = this;

        LinearLayout background = (LinearLayout) findViewById(R.id.scrollable);

        // Fill up the string labels that we'll be using
        if (!labelList.isEmpty())
            labelList.removeAll(labelList);
        // Added in level order so that labelList index equals level index, as the labels and the
        // bar listeners assume.
        labelList.add(R.string.EditScreenTimeouts_short);
        labelList.add(R.string.EditScreenTimeouts_medium);
        labelList.add(R.string.EditScreenTimeouts_long);

        // Create a label for each time out level
        TextView lowText = new TextView(this);
        TextView medText = new TextView(this);
        TextView higText = new TextView(this);

        textList.add(lowText);
        textList.add(medText);
        textList.add(higText);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ourContext);
        String setName = "";

        for (int textCounter = 0; textCounter < 3; textCounter++) {
            TextView thisView = textList.get(textCounter);
            // A level with no saved value reads as 0, which getTimeoutReadable turns into an empty
            // string, so the label ends with " : ".
            setName = this.getResources().getString(labelList.get(textCounter)) + " : "
                    + ManageScreenTimeout.getTimeoutReadable(sp.getInt(ManageScreenTimeout.STRING_screenTimeOut
                            + textCounter, 0));
            thisView.setText(setName);

            thisView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            thisView.setTextColor(Color.WHITE);

            // One params object is shared by the level's label and both of its bars.
            LinearLayout.LayoutParams paramsToUse = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsToUse.leftMargin = 25;
            paramsToUse.rightMargin = 25;
            paramsToUse.bottomMargin = 5;
            paramsToUse.topMargin = 5;
            thisView.setLayoutParams(paramsToUse);
            // The order argument must equal the bar's position in barList (level 1 gives 2 and 3),
            // because its listener finds its partner at order plus or minus one; so bars are
            // appended in this order, minutes first.
            TimeoutSeekBar newMinBar = new TimeoutSeekBar(ourContext, textCounter, true, textCounter * 2);
            TimeoutSeekBar newSecBar = new TimeoutSeekBar(ourContext, textCounter, false, textCounter * 2 + 1);
            newMinBar.setLayoutParams(paramsToUse);
            newSecBar.setLayoutParams(paramsToUse);
            barList.add(newMinBar);
            barList.add(newSecBar);
        }

        // Populate the layout with everything we just made
        for (int popCounter = 0; popCounter < 3; popCounter++) {
            // Adds each level's label, then its minutes bar, then its seconds bar.
            background.addView(textList.get(popCounter));
            background.addView(barList.get(popCounter * 2));
            background.addView(barList.get(popCounter * 2 + 1));
        }

        // Now make the button to quit with
        Button quit = new Button(ourContext);
        quit.setText(R.string.done);
        LinearLayout.LayoutParams quitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        quitParams.leftMargin = 25;
        quitParams.rightMargin = 25;
        quitParams.bottomMargin = 10;
        quitParams.topMargin = 25;
        quit.setLayoutParams(quitParams);
        quit.setWidth(150);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each level is minutes * 60000 + seconds * 1000, so 1 and 30 give 90000; the
                // maximum, 60 and 60, gives 3660000, which ManageScreenTimeout treats as never.
                for (int counter = 0; counter < 3; counter++) {
                    // Get the new 'timeouts'
                    newTimeouts[counter] = barList.get(counter * 2).getProgress() * 60 * 1000
                            + barList.get(counter * 2 + 1).getProgress() * 1000;
                    // A level of zero is refused with a toast, and nothing is saved.
                    if (newTimeouts[counter] == 0) {
                        Toast.makeText(ourContext, R.string.EditScreenTimeouts_toast_warning, 200).show();
                        return;
                    }
                    // Make sure to check if all the elements have been set and
                    // are higher than the previous one
                    if (counter > 0 && newTimeouts[counter - 1] >= newTimeouts[counter]) {
                        // Each level must be strictly above the one before; 60000 followed by
                        // 60000 is refused.
                        Toast.makeText(ourContext, R.string.EditScreenTimeouts_toast_warning, 150).show();
                        return;
                    }
                }
                // Now make sure it has been committed to sharedprefs
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ourContext).edit();
                // Reached only when all three levels pass. Each value is stored under the prefix
                // plus its level index, the same keys that getStatus and TimeoutSeekBar read.
                for (int counter = 0; counter < 3; counter += 1) {
                    editor.putInt(ManageScreenTimeout.STRING_screenTimeOut + counter, newTimeouts[counter]).commit();
                }
                ourContext.finish();
            }
        });
        background.addView(quit);
    }

    /**
     * Shows the help dialog unless the user once chose "don't show again", which stores seeDialog
     * as true; the done button just closes it.
     */
    private void showInfoDialog() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean dontShowAgain = sp.getBoolean(seeDialog, false);
        if (!dontShowAgain) {
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
            adBuilder.setTitle(R.string.EditScreenTimeouts_dia_title);
            adBuilder.setMessage(R.string.EditScreenTimeouts_dia_msg);
            adBuilder.setPositiveButton(R.string.done, null);
            adBuilder.setNegativeButton(R.string.gen_dont_show_again, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sp.edit().putBoolean(seeDialog, true).commit();
                }
            });
            AlertDialog ad = adBuilder.create();
            ad.show();
        }
    }

    /**
     * Preference key for the "don't show again" flag.
     */
    private static final String seeDialog = "com.pellavel.widgets.screenTimeout.seeDialog";
}
