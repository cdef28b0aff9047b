/*
 * Shows patient groups as an expandable list in which each group is a header and each of its
 * appointments a child row. Headers display the group name after MyUtils.getTodate formats it.
 * Child rows show the patient's display name, the hospital, the note and a rounded avatar fetched
 * through BaseActivity.loader. Both row kinds keep their found views in a holder stored as the
 * view's tag, so recycled rows only rebind data. The group list is held by reference, read live by
 * every count and lookup, and replaced through setContacter; taps on a row's avatar or button open
 * patient screens for that row's patient.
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
public class PatientAdditionalTwoAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read directly by every count and lookup, so it must be non-null before the list asks for
     * rows, and each group's getAppoints() must return a non-null list.
     */
    private List<PatientGroup> groups = null;

    public PatientAdditionalTwoAdapter(Context context, List<PatientGroup> appoints) {

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = appoints;
    }

    /**
     * Swaps in the new list by reference, then notifyDataSetChanged makes the list re-query counts
     * and rebind visible rows; later changes made to the same list show only after another notify.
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
        // Child ids are just the child's position, so they are unique only within one group: child
        // 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Final so the click listeners and the image callback created below can capture this
        // appointment.
        final Appoint appoint = groups.get(groupPosition).getAppoints()
                .get(childPosition);
        ChoildHolder holder = null;
        // A recycled child view was inflated by this method earlier, so its tag already holds a
        // ChoildHolder with all views found.
        if (convertView != null) {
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
        // The note name, when non-empty, wins over the patient's own name; otherwise the patient
        // name is shown.
        if (StringUtil.notEmpty(appoint.getNoteName())) {
            holder.patient_name_tv.setText(appoint.getNoteName());
        } else {
            holder.patient_name_tv.setText(appoint.getPatientName());
        }
        // The divider is hidden only under the group's last appointment: with three appointments,
        // child 2 hides it and children 0 and 1 show it. Both branches are needed because a
        // recycled row keeps whatever visibility it had before.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.hospitol_name_tv.setText(appoint.getHospitalName());
        // Without a note the row shows the fixed no-note text, so a recycled row never keeps
        // another appointment's note.
        if (StringUtil.notEmpty(appoint.getNote())) {
            holder.appoint_note_tv.setText("" + appoint.getNote());
        } else {
            holder.appoint_note_tv.setText("无备注");
        }
        // With a non-empty middle avatar path the image is loaded asynchronously from
        // Constant.IMG_URL plus that path; otherwise the bundled default image is shown.
        if (StringUtil.notEmpty(appoint.getMiddleAvatar())) {
            // Copied to a final local so the anonymous listener can reach the holder bound at this
            // moment.
            final ChoildHolder avatarHolder = holder;
            BaseActivity.loader.displayImage(
                    Constant.IMG_URL + appoint.getMiddleAvatar(),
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
                            // Only a finished load is handled: the bitmap goes through
                            // MyUtils.toRoundCorner with the same argument 2 used for the default
                            // image before it is shown.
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
            // The default drawable is decoded and rounded again on every bind that has no avatar
            // path.
            holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.default_img), 2));
        }

        // Listeners are set on every bind, not only at inflation, so a recycled row opens screens
        // for its current appointment rather than the one it first showed.
        holder.patient_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                int patientId = appoint.getPatientId();
                intent.putExtra("patientId", patientId);
                // The detail screen receives the patient id together with a type extra of 1.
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
            // Headers are inflated through the inflater cached in the constructor, with no parent,
            // and their holder keeps only the title view.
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
        // A clickable header view handles taps itself, so they do not reach the list's own
        // group-click handling that expands or collapses the group.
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
     * Holds a child row's views so findViewById runs only when the row is first inflated.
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
