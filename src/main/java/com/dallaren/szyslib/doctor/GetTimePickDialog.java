/*
 * Single-method callback that hands an implementer a TextView through getTime.
 */
package com.dallaren.szyslib.doctor;

import android.widget.TextView;

public interface GetTimePickDialog {
    void getTime(TextView textView);
}
