/*
 * An activity that only runs BaseActivity's onCreate and sets no layout of its own.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;

import com.dallaren.szyslib.activity.BaseActivity;

public class ShowmediaViewPagerActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
