/*
 * Shows a centred popup listing the schedules cached in MyApplication so a date can be picked. The
 * constructor reads the cached list and builds its adapter once; ShowPop then calls initView to
 * inflate the layout and attach that adapter, shows the window, wires the listeners and plays an
 * animation on the inner layout. setListener and startAnima use views that initView assigns, so
 * they only work after it, in the order ShowPop keeps.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DateSelectAdapter;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.domain.Schedule;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;

import java.util.List;

public class PopSelectDate extends BasePop {
    public MyCallBack myCallBack;// 回调接口
    private List<Schedule> Schedules;
    private DateSelectAdapter dateSelectAdapter;
    private View out;
    private ListView lv_date;
    private View pop_out_layout;

    public PopSelectDate(Activity activity, MyCallBack myCallBack) {
        super();
        this.mActivity = activity;
        this.myCallBack = myCallBack;
        // The list is read from cacheMap under BaseActivity.SCHEDULES with a raw cast, so it
        // reflects whatever was cached when this object was built, and later ShowPop calls reuse
        // it.
        Schedules = (List) MyApplication.getInstance().cacheMap.get(BaseActivity.SCHEDULES);
        dateSelectAdapter = new DateSelectAdapter(activity, Schedules);
    }

    private void setListener() {
        lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void ShowPop() {

        View view = initView();
        popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        MyUtils.popuWindowStyle(popupWindow);
        popupWindow.setmHandler(mHandler);
        popupWindow.setAnimationStyle(R.style.PopupAnimationdownAlpha);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();
        setListener();// 设置监听器
        startAnima();
    }

    private void startAnima() {
        // Plays the popup_down_exit resource on pop_out_layout each time the popup is shown.
        Animation exitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_down_exit);
        pop_out_layout.startAnimation(exitAnimation);
    }

    private View initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.pop_select_date_layout, null);
        pop_out_layout = view.findViewById(R.id.pop_out_layout);
        // The outer view is looked up by pop_reject_out_layout inside this layout and becomes the
        // tap-outside target in setListener.
        out = (RelativeLayout) view.findViewById(R.id.pop_reject_out_layout);
        lv_date = (ListView) view.findViewById(R.id.docter_date_listview);
        lv_date.setAdapter(dateSelectAdapter);
        return view;
    }

    /**
     * 消失
     */
    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Nulling the field makes a second dismiss call a no-op.
            popupWindow = null;
        }
    }

}
