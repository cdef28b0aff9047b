/*
 * Schedules and cancels wake-up alarms that deliver a broadcast to AlarmBroadcast, using the
 * intent action as the alarm's name.
 */
package com.dallaren.szyslib.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dallaren.szyslib.broadcast.AlarmBroadcast;

public class AlarmTask {

	private AlarmManager alarmManager;
	private PendingIntent pendingIntent = null;
	private Context context;

	public AlarmTask(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/*
	 * 设置Action为name的广播接收器
	 */
	public void setTaskForTime(Long alartime, String name) {
		Intent intent = new Intent(context, AlarmBroadcast.class);
		intent.setAction(name);
		// FLAG_CANCEL_CURRENT drops any pending intent with the same action and request code 0, so
		// scheduling a name again replaces its earlier alarm.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// set alarm manager
		alarmManager.set(AlarmManager.RTC_WAKEUP, alartime.longValue(), pendingIntent);
	}

	/*
	 * 取消Action为name的广播接收器
	 */
	public void cancelTask(String name) {
		Intent intent = new Intent(context, AlarmBroadcast.class);
		intent.setAction(name);
		// Rebuilding the same component, action and request code yields a matching PendingIntent,
		// which is what AlarmManager.cancel needs.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				0);
		alarmManager.cancel(sender);
	}

}
