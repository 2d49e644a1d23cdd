/*
 * Drives InputKeyboard under Robolectric by clicking its child keys, then checks the text and the
 * background resource of the TextView it writes to. Digits are appended only up to the max length
 * given at construction, and after showInputError the next key press restores the normal frame
 * exactly once.
 */
package com.brinetec.android.plugin.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputKeyboardTest {

    private static void press(InputKeyboard keyboard, int digit) {
        // The keys are children in the order 1 to 9 and then 0, so digit d is child d-1 and 0 is
        // child 9; for example, 7 is child 6.
        keyboard.getChildAt(digit == 0 ? 9 : digit - 1).performClick();
    }

    private static int background(TextView view) {
        // Robolectric's shadow records the resource id a drawable was created from, so backgrounds
        // are compared by id instead of by drawable object.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void keysAppendDigitsUpToMaxLengthAndTheResetFlagRestoresTheFrameOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both ids are looked up by name at run time, so the test follows the drawables the
        // keyboard actually sets.
        int normal = activity.getResources().getIdentifier("brinetec_plugin_editbg", "drawable", activity.getPackageName());
        int error = activity.getResources().getIdentifier("brinetec_plugin_editbg_error", "drawable", activity.getPackageName());
        TextView input = new TextView(activity);
        InputKeyboard keyboard = new InputKeyboard(activity, input, input, 3);

        press(keyboard, 7);
        press(keyboard, 0);
        press(keyboard, 2);
        press(keyboard, 5); // past maxLength: ignored
        assertEquals("702", input.getText().toString());

        keyboard.showInputError();
        assertEquals(error, background(input));
        // The text already holds 3 digits, so this press restores the frame but adds nothing, and
        // the text stays "702".
        press(keyboard, 1);
        assertEquals(normal, background(input));
        assertEquals("702", input.getText().toString());

        input.setBackgroundResource(error); // the flag is spent: a later press leaves the frame alone
        press(keyboard, 1);
        assertEquals(error, background(input));
    }
}
