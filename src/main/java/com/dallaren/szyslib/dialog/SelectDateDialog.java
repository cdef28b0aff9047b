/*
 * Lists the schedules cached in the application under BaseActivity.SCHEDULES in a bottom-style
 * dialog. Tapping a row sends its position to MyCallBack.receiveData and closes the dialog, and
 * touches the views leave unhandled also close it. The schedules must already be in the cache
 * before construction, because the adapter is built from whatever the cache holds at that moment.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DateSelectAdapter;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.domain.Schedule;
import com.dallaren.szyslib.util.MyCallBack;

import java.util.List;

public class SelectDateDialog extends Dialog {

    public Activity activity;
    public MyCallBack myCallBack;
    private ListView lv_date;
    private DateSelectAdapter dateSelectAdapter;
    private List<Schedule> schedules;


    public SelectDateDialog(Activity activity, MyCallBack myCallBack) {
        super(activity, R.style.MyDialogStyleBottomTwo);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.pop_select_date_layout, null);
        this.setContentView(view);

        this.myCallBack = myCallBack;

        // The cache value is cast to a List of Schedule, so whatever stores data under this key
        // must store that type.
        schedules = (List<Schedule>) MyApplication.getInstance().cacheMap.get(BaseActivity.SCHEDULES);
        dateSelectAdapter = new DateSelectAdapter(activity,schedules);
        // Calling findViewById on the dialog works here because setContentView ran above.
        lv_date = (ListView) findViewById(R.id.docter_date_listview);
        lv_date.setAdapter(dateSelectAdapter);
        setListener();
    }

    private void setListener() {
        lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // location is the row's position, 0 for the first row, so a caller can use it as
                // an index into the same cached schedule list.
                myCallBack.receiveData(location);
                SelectDateDialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.dismiss();
        return true;
    }


}
