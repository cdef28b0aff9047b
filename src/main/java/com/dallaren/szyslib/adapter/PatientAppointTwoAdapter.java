/*
 * Renders patient groups as an expandable list: each group header shows its name formatted by
 * MyUtils.getTodate, and under it one row per appointment with the patient's display name,
 * hospital, note and a rounded avatar. Views are recycled through holders kept in each view's tag,
 * so only data is rebound on reuse. The group list is read live on every call and swapped only
 * through setContacter. An avatar tap opens patient detail and a button tap opens the
 * diagnose-note list, both for that row's patient.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.DiagnoseNoteListActivity;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 预约记录的适配器
 *
 **/
public class PatientAppointTwoAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read on every call; it must be non-null once the list is attached, and
     * no group may return a null appointment list.
     */
    private List<PatientGroup> groups = null;

    public PatientAppointTwoAdapter(Context context, List<PatientGroup> appoints) {

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = appoints;
    }

    /**
     * Replaces the reference, not the contents, and notifies so the list re-queries counts and
     * redraws visible rows.
     */
    public void setContacter(List<PatientGroup> appoints) {
        this.groups = appoints;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getAppoints().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position doubles as the id, so equal ids recur across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Final so the listeners and image callback below capture this row's appointment.
        final Appoint appoint = groups.get(groupPosition).getAppoints()
                .get(childPosition);
        ChoildHolder holder = null;
        if (convertView != null) {
            // A recycled child view carries the ChoildHolder set when it was inflated.
            holder = (ChoildHolder) convertView.getTag();
        } else {
            holder = new ChoildHolder();
            convertView = View.inflate(context,
                    R.layout.item_doctor_appoint_two, null);

            holder.appoint_note_tv = (TextView) convertView
                    .findViewById(R.id.appoint_note_tv);
            holder.appoint_type_tv = (TextView) convertView
                    .findViewById(R.id.appoint_type_tv);
            holder.hospitol_name_tv = (TextView) convertView
                    .findViewById(R.id.hospitol_name_tv);
            holder.patient_name_tv = (TextView) convertView
                    .findViewById(R.id.patient_name_tv);
            holder.line = convertView.findViewById(R.id.line);
            holder.image_button = (ImageView) convertView
                    .findViewById(R.id.image_button);
            holder.patient_avatar = (ImageView) convertView
                    .findViewById(R.id.patient_avatar);
            convertView.setTag(holder);
        }

        holder.patient_name_tv.setText(appoint.getPatientName() + "");
        // A non-empty note name replaces the patient's real name in the title.
        if (StringUtil.notEmpty(appoint.getNoteName())) {
            holder.patient_name_tv.setText(appoint.getNoteName());
        } else {
            holder.patient_name_tv.setText(appoint.getPatientName());
        }
        // Hides the divider under the group's last appointment only: for a group of two, child 1
        // hides it and child 0 shows it. Setting VISIBLE in the other branch undoes a GONE left on
        // a recycled row.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.hospitol_name_tv.setText(appoint.getHospitalName());
        // An empty note shows the fixed no-note text, so recycled rows never keep an old note.
        if (StringUtil.notEmpty(appoint.getNote())) {
            holder.appoint_note_tv.setText("" + appoint.getNote());
        } else {
            holder.appoint_note_tv.setText("无备注");
        }
        // This adapter uses the appointment's plain avatar path; a non-empty one is fetched
        // asynchronously from Constant.IMG_URL plus the path.
        if (StringUtil.notEmpty(appoint.getAvatar())) {
            // Final copy of the holder for use inside the anonymous listener.
            final ChoildHolder avatarHolder = holder;
            BaseActivity.loader.displayImage(
                    Constant.IMG_URL + appoint.getAvatar(),
                    holder.patient_avatar, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // On success the bitmap is rounded by MyUtils.toRoundCorner with
                            // argument 2, the same as the default image; start, failure and cancel
                            // are ignored.
                            avatarHolder.patient_avatar
                                    .setImageBitmap(MyUtils.toRoundCorner(
                                            loadedImage, 2));

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {

                        }
                    });
        } else {
            // Cancels any load still pending for this ImageView, so a request started while the
            // row showed another patient cannot later replace the default image set next.
            BaseActivity.loader.cancelDisplayTask(holder.patient_avatar);
            holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.default_img), 2));
        }

        // Listeners are rebound each time so a reused row acts on its current appointment.
        holder.patient_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                int patientId = appoint.getPatientId();
                intent.putExtra("patientId", patientId);
                // Besides the patient id, the detail screen gets a type extra of 1.
                intent.putExtra("type", 1);
                intent.setClass(context, PatientDetailActivity.class);
                context.startActivity(intent);
            }
        });

        holder.image_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.putExtra("patientId", appoint.getPatientId());
                intent.setClass(context, DiagnoseNoteListActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the group's appointment list; getChildView compares against it to spot the last
        // row.
        return groups.get(groupPosition).getAppoints().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            // Group headers have their own layout and holder; the inflater cached in the
            // constructor builds them without a parent.
            convertView = inflater.inflate(R.layout.item_appoint_title_1, null);
            groupHolder = new GroupHolder();
            groupHolder.groupname = (TextView) convertView
                    .findViewById(R.id.item_appoint_tv);
            convertView.setTag(groupHolder);
        } else {

            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.groupname.setText(MyUtils.getTodate(groups
                .get(groupPosition).getGroupName(), ""));// 处理日期显示方式
        // A clickable header view consumes its own taps, so they don't reach the list's expand and
        // collapse handling.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {

        TextView groupname;

    }

    /**
     * Caches child row views so lookups happen only at inflation.
     */
    class ChoildHolder {
        ImageView patient_avatar;// 患者头像
        TextView patient_name_tv;// 患者昵称
        TextView appoint_note_tv;// 预约备注
        TextView appoint_type_tv;// 预约类型
        TextView hospitol_name_tv;// 预约医院

        ImageView image_button;
        View line;

    }
}
