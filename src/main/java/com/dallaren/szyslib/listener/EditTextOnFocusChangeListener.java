package com.dallaren.szyslib.listener;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框获得焦点时收起提示文字，失去焦点时放回。
 */
public class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText) v;
		if (hasFocus) {
			CharSequence hint = editText.getHint();
			if (hint != null && hint.length() > 0) {
				// The hint is kept in the tag while the field has focus.
				editText.setTag(hint.toString());
				editText.setHint("");
			}
		} else if (editText.getTag() != null) {
			editText.setHint(editText.getTag().toString());
		}
	}
}
