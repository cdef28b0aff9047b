/*
 * Activity base that notifies the EMChatManager singleton after the platform's onResume runs.
 */
package com.easemob.activity;

import android.app.Activity;

import com.easemob.chat.EMChatManager;

public class BaseActivity extends Activity{
	
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

}
