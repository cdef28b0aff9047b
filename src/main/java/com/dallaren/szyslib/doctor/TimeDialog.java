/*
 * Dialog subclass that only forwards the cancelable flag and cancel listener to Dialog; its
 * protected constructor limits creation to this package and subclasses.
 */
package com.dallaren.szyslib.doctor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class TimeDialog extends Dialog{

	protected TimeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	
}
