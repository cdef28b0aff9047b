/*
 * EditText that saves its hint when it gains focus and restores it when focus is lost. It reports
 * each change to an optional FocusEditTextIO listener set with setFocusIo. Each constructor clears
 * focus once the superclass is built.
 */
package com.dallaren.szyslib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {
	private String hint = "";
	private FocusEditTextIO focusIo;
	/**
	 * Set to this view after every focus change, so isOldText is true from the first change on.
	 */
	private MyEditText oldText = null;
	
	public void setFocusIo(FocusEditTextIO f) {
		this.focusIo = f;
	}

	private boolean isOldText() {
		if(oldText != null && oldText == this) {
			return true;
		}
		return false;
	}
	
	public MyEditText(Context context) {
		super(context);
		this.clearFocus();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.clearFocus();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.clearFocus();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			
			// Saves the current hint in the field and also in the view's tag.
			if (this.getHint() != null) {
				hint = this.getHint().toString();
				this.setTag(hint);
			}
			if(focusIo != null){
				focusIo.onFocusEditText(this);
			}
		} else {
			// Before any focus has been gained, this restores the initial empty hint.
			if (hint != null) {
				this.setHint(hint);
			}
			if(focusIo != null){
				focusIo.onUnFocusEditText(this);
			}
		}
		oldText = this;
	}

}
