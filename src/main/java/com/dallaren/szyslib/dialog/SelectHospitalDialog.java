/*
 * Bottom-styled dialog that shows a caller-supplied list of HDDInfo items and hands the tapped
 * item to the callback, then closes. The constructor stores the list and inflates the layout
 * before initData attaches the adapter and setListener wires row taps. There is no confirm step:
 * one tap both selects and closes.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.HDDInfoPopAdapter;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.view.MyPopupWindow;

import java.util.List;

public class SelectHospitalDialog extends Dialog {

    private Activity activity;
    private ListView lv_dept;// 科室
    public MyPopupWindow popupWindow;
    public MyCallBack myCallBack;
    private HDDInfoPopAdapter adapter;
    /**
     * Stored as given; the same list is passed to the adapter and read by the tap handler, so a
     * row position picks the matching item.
     */
    private List<HDDInfo> hDDInfos;// 科室

    public SelectHospitalDialog(Activity activity, MyCallBack myCallBack, List<HDDInfo> hDDInfos) {
        super(activity, R.style.MyDialogStyleBottomTwo);
        this.activity = activity;
        this.myCallBack = myCallBack;
        this.hDDInfos = hDDInfos;
        LayoutInflater factory = LayoutInflater.from(activity);
        View pview = factory.inflate(R.layout.pop_select_schedule_layout, null);

        lv_dept = (ListView) pview.findViewById(R.id.docter_dept_listview);

        setContentView(pview);
        initData();
        setListener();

    }

    private void initData() {

        adapter = new HDDInfoPopAdapter(activity, hDDInfos);
        lv_dept.setAdapter(adapter);
    }

    private void setListener() {
        lv_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole HDDInfo object rather than an id, and the callback runs before
                // the dialog is dismissed.
                myCallBack.receiveData(hDDInfos.get(position));
                dismiss();
            }
        });

    }

    /**
     * Touches the list doesn't consume close the dialog without calling the callback.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }
}
