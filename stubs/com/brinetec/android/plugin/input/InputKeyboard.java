/*
 * Stand-in for the on-screen number keyboard of the bank-card payment plugin, which no registry
 * serves. Its ten digit keys type into inputText through the plugin's ButtonClickListener, up to
 * maxLength characters.
 */
package com.brinetec.android.plugin.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.brinetec.android.plugin.util.ResourceUtil;

public class InputKeyboard extends GridLayout {

    final Context context;
    /** The frame whose background tells a wrong input. */
    final View editView;
    final TextView inputText;
    final int maxLength;
    /** Set by showInputError; the next key press restores the normal background. */
    boolean needsBackgroundReset;

    public InputKeyboard(Context context, View editView, TextView inputText, int maxLength) {
        super(context);
        this.context = context;
        this.editView = editView;
        this.inputText = inputText;
        this.maxLength = maxLength;
        setColumnCount(3);
        for (char digit : "1234567890".toCharArray()) {
            Button key = new Button(context);
            key.setText(String.valueOf(digit));
            key.setOnClickListener(new ButtonClickListener(this));
            addView(key);
        }
    }

    /** Marks the input as wrong until the next key press. */
    public void showInputError() {
        editView.setBackgroundResource(ResourceUtil.getResourceId(context, "brinetec_plugin_editbg_error", "drawable"));
        needsBackgroundReset = true;
    }

    /** The input's text with the key's text appended. */
    static String appendText(InputKeyboard keyboard, CharSequence key) {
        return keyboard.inputText.getText().toString() + key;
    }
}
