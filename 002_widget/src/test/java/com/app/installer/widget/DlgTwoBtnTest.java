/*
 * Checks that the text, color and click setters of a DlgTwoBtn inflated from dlg_two_btn reach the
 * matching inflated child, and that neither pair is swapped between cancel and sure.
 */
package com.app.installer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {

    @Test
    public void settersReachTheInflatedButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DlgTwoBtn dialog = (DlgTwoBtn) LayoutInflater.from(activity).inflate(R.layout.dlg_two_btn, null);
        // Index 0 records cancel and index 1 records sure; an array is used because the lambdas
        // can only change an effectively final variable's contents.
        boolean[] clicked = new boolean[2];
        dialog.setCancelText("Cancel");
        dialog.setSureText("OK");
        dialog.setCancelColor(Color.RED);
        dialog.setSureColor(Color.BLUE);
        dialog.setCancelClick(v -> clicked[0] = true);
        dialog.setSureClick(v -> clicked[1] = true);

        TextView cancel = dialog.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = dialog.findViewById(R.id.dlg_two_btn_sure);
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals("OK", sure.getText().toString());
        assertEquals(Color.RED, cancel.getCurrentTextColor());
        assertEquals(Color.BLUE, sure.getCurrentTextColor());
        sure.performClick();
        // Clicking sure must set only its own flag, which shows the two listeners are not crossed.
        assertTrue(clicked[1] && !clicked[0]);
        cancel.performClick();
        assertTrue(clicked[0]);
    }
}
