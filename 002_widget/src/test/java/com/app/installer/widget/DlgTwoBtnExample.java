/*
 * A runnable example: main runs the nested class Run through JUnitCore, prints each failure's
 * trace to stderr and exits with 0 on success or 1 otherwise. Run inflates dlg_two_btn in a bare
 * Activity, sets the button texts, colors and a click listener on the sure button, and prints each
 * button's resource name, text and color. It then clicks the sure button, which prints "sure
 * clicked".
 */
package com.app.installer.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Example (S2): does a caller's part with DlgTwoBtn under Robolectric and prints what it shows. */
public class DlgTwoBtnExample {

    public static void main(String[] args) {
        // Going through JUnitCore lets Run use the Robolectric runner, which a plain main method
        // does not have.
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void show() {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The cast holds only if the root of dlg_two_btn is a DlgTwoBtn; a null parent
            // inflates it without attaching it.
            DlgTwoBtn dialog = (DlgTwoBtn) LayoutInflater.from(activity).inflate(R.layout.dlg_two_btn, null);
            dialog.setCancelText("Not now");
            dialog.setSureText("Install");
            dialog.setCancelColor(Color.GRAY);
            dialog.setSureColor(Color.rgb(0, 150, 80));
            dialog.setSureClick(v -> System.out.println("sure clicked"));
            activity.setContentView(dialog);
            for (int id : new int[] {R.id.dlg_two_btn_cancel, R.id.dlg_two_btn_sure}) {
                TextView button = dialog.findViewById(id);
                // %08X prints the ARGB color as eight hex digits, e.g. Color.GRAY gives #FF888888
                // and Color.rgb(0, 150, 80) gives #FF009650.
                System.out.printf("%s: text=\"%s\" color=#%08X%n", activity.getResources().getResourceEntryName(id),
                        button.getText(), button.getCurrentTextColor());
            }
            // Only the sure button has a listener here, so this click prints "sure clicked".
            dialog.findViewById(R.id.dlg_two_btn_sure).performClick();
        }
    }
}
