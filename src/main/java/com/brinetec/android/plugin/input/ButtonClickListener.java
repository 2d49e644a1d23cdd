/*
 * Reacts to a virtual-keyboard button press by appending the button's label to the owning
 * keyboard's input field, after restoring the edit view's background once whenever the owner flags
 * it.
 */
package com.brinetec.android.plugin.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brinetec.android.plugin.util.ResourceUtil;

/** 
 * @ClassName: ButtonClickListener 
 * @Description: 处理输入虚拟键盘功能
 */
final class ButtonClickListener implements View.OnClickListener {

	ButtonClickListener(InputKeyboard keyboard) {
		owner = keyboard;
	}

	@Override
	public final void onClick(View view) {
		if (owner.needsBackgroundReset) {
			owner.editView.setBackgroundResource(ResourceUtil.getResourceId(owner.context, "brinetec_plugin_editbg", "drawable"));
			owner.needsBackgroundReset = false;
		}
		Button button = (Button) view;
		view.setPressed(true);
		CharSequence text = owner.inputText.getText();
		// Appending stops once the text reaches maxLength characters, but an empty field always
		// accepts the label.
		if (TextUtils.isEmpty(text) || text.length() < owner.maxLength) {
			owner.inputText.setText(InputKeyboard.appendText(owner, button.getText()));
		}
	}

	final InputKeyboard owner;
}
