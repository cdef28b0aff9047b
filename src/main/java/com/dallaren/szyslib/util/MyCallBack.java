/*
 * Callback pair: one method takes any result data, the other an EditText.
 */
package com.dallaren.szyslib.util;

import android.widget.EditText;

public interface MyCallBack {

	public void receiveData(Object obj);

	public void enterEditText(EditText et);
}
