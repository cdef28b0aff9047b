/*
 * Binds Schedule entries to rows showing the start date with weekday and AM/PM labels, the
 * hospital and department names, and an appointment button enabled by the schedule's allow flag. A
 * tap on the button opens LoginActivity when Constant.USERID is -1. Otherwise it opens
 * AppointOneAcitvity with the doctor name, schedule id and start time as extras, logs the id, and
 * saves a Behavior stamped with the current date. doctorName is shared by all rows and read only
 * when a tap happens, so it has to be set through setDoctorName before the user taps.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.AppointOneAcitvity;
import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.Schedule;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;

import java.util.List;

public class ScheduleAdapter extends MyBaseAdapter<Schedule> {

    private String doctorName;

    public ScheduleAdapter(Context context, List<Schedule> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_schedule_list, null);
            holder.tv_startTime = (TextView) convertView.findViewById(R.id.schedule_startTime);
            holder.appointAmount = (TextView) convertView.findViewById(R.id.schedule_appointAmount);
            holder.iv_schedule_btn = (ImageView) convertView.findViewById(R.id.schedule_im_btn);
            holder.schedule_dept = (TextView) convertView.findViewById(R.id.schedule_dept);
            convertView.setTag(holder);
        }
        final Schedule schedule = data.get(position);
        // MyUtils derives both labels from the same start time string, with the weekday first and
        // then the AM/PM part.
        String schedule_time = MyUtils.dayForWeek(schedule.getStartTime()) + MyUtils.dayForAMPM(schedule.getStartTime());
        // The shown text is the first ten characters of the start time, two spaces, then the
        // combined label.
        holder.tv_startTime.setText(schedule.getStartTime().substring(0, 10) + "  " + schedule_time);
        int amount = schedule.getIsAllowAppoint();
        // 是否允许预约

        if (amount == 0) {
            // A flag of 0 disables the button with the unselected background; any other value
            // enables it with the selector background, and setting both states resets recycled
            // rows.
            holder.iv_schedule_btn.setBackgroundResource(R.drawable.schedule_unselect);
            holder.iv_schedule_btn.setEnabled(false);
        } else {
            holder.iv_schedule_btn.setEnabled(true);
            holder.iv_schedule_btn.setBackgroundResource(R.drawable.appoint_bnt_seletor);
        }
        holder.appointAmount.setText(schedule.getHospitalName());
        holder.schedule_dept.setText(schedule.getDeptName());
        // 点击预约按钮
        holder.iv_schedule_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A USERID of -1 sends the user to log in instead of booking.
                if (Constant.USERID == -1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AppointOneAcitvity.class);
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("scheduleId", schedule.gethDDScheduleId());
                    intent.putExtra("time", schedule.getStartTime());
                    MyLog.i("DXQ", "封装的排班ID：" + schedule.gethDDScheduleId());
                    mContext.startActivity(intent);
                    // The behavior is saved after the activity is started, with type 1 and the
                    // current date from DateUtil.
                    ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), 1));
                }
            }
        });
        return convertView;
    }

    /**
     * A new name takes effect on the next tap without a redraw, because the listeners read the
     * field at click time.
     */
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    class ViewHolder {
        TextView tv_startTime;
        TextView appointAmount;
        ImageView iv_schedule_btn;
        TextView schedule_dept;
    }

}
