/*
 * Receives broadcasts and, when the intent's action equals MY_ACTION, writes a fixed marker line
 * through MyLog; any other action is ignored.
 */
package com.dallaren.szyslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallaren.szyslib.util.MyLog;

public class AlarmBroadcast extends BroadcastReceiver {

    public final static String MY_ACTION = "Alarm.Receiver";

    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if(action.equals(MY_ACTION)){
            MyLog.log("sssssssssssssssss");
        }
    }
}
