/*
 * Callbacks a focus-watching view reports its gaining and losing focus through.
 */
package com.dallaren.szyslib.view;

import android.view.View;

public interface FocusEditTextIO {
	public void onFocusEditText(View v);
	public void onUnFocusEditText(View v);
}
