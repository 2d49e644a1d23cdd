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
		// A reset flag set elsewhere restores the normal edit background once, on the first key
		// press afterwards.
		if (owner.needsBackgroundReset) {
			int i = ResourceUtil.getResourceId(owner.context, "brinetec_plugin_editbg", "drawable");
			owner.editView.setBackgroundResource(i);
			owner.needsBackgroundReset = false;
		}
		Button button = (Button) view;
		view.setPressed(true);
		CharSequence charsequence = owner.inputText.getText();
		// Appends only while the text is shorter than maxLength, so presses beyond the limit are
		// ignored.
		if (TextUtils.isEmpty(charsequence) || charsequence.length() < owner.maxLength) {
			String s1;
			s1 = InputKeyboard.appendText(owner, button.getText());
			owner.inputText.setText(s1);
		}
	}

	final InputKeyboard owner;
}
