/*
 * Feeds an expandable list in which each MyPatientGroup row heads that group's patient rows. Group
 * rows show the group name. Child rows show the note name if present (else the patient name), age
 * and gender through SuizhenUtil, the note or "无备注", a WeChat marker, and an avatar. Both row
 * kinds are reused through holder objects stored in the view tags. Ids are positions, and
 * hasStableIds reports false to match.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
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
import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

public class MyPatientAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the caller by reference; updateDataSource replaces it whole.
     */
    private List<MyPatientGroup> groups = null;
    private LayoutInflater inflater;
    private Context context;

    public MyPatientAdapter(Context context, List<MyPatientGroup> groups) {
        this.context = context;
        // Fetched once here and used for inflating every group and child row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
    }

    public void updateDataSource(List<MyPatientGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public MyPatientList getChild(int groupPosition, int childPosition) {
        // Both indexes go straight into list lookups, so out-of-range positions throw
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).getPatients().get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within its group; the same child position in two groups gives the same id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChoildHolder childHolder;
        // The patient is looked up before any view work, so a bad position fails before anything
        // is inflated.
        MyPatientList myPatientList = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_patient_child, null);
            childHolder = new ChoildHolder();
            childHolder.age = (TextView) convertView.findViewById(R.id.item_patient_age_tv);
            childHolder.username = (TextView) convertView.findViewById(R.id.item_patient_name);
            childHolder.group = (TextView) convertView.findViewById(R.id.item_patient_group);
            childHolder.weixin_iv = (ImageView) convertView.findViewById(R.id.weixin_iv);
            childHolder.patient_avatar = (ImageView) convertView.findViewById(R.id.patient_avatar);
            childHolder.sex = (TextView) convertView.findViewById(R.id.item_patient_age_sex_tv);
            childHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChoildHolder) convertView.getTag();
        }
        // The name view is tagged with the patient id, so a click on a row can read which patient
        // it shows.
        childHolder.username.setTag(myPatientList.getPatientId());
        // A non-empty note name takes priority. Concatenating with "" turns a null patient name
        // into the text "null".
        if (StringUtil.notEmpty(myPatientList.getNoteName()))
            childHolder.username.setText("" + myPatientList.getNoteName());
        else childHolder.username.setText("" + myPatientList.getPatientName());
        // SuizhenUtil receives the TextViews themselves and writes age and gender text into them.
        SuizhenUtil.setAgeByBirthday(myPatientList.getBirthday(), childHolder.age);
        SuizhenUtil.setGender2(myPatientList.getGender(), childHolder.sex);
        if (StringUtil.notEmpty(myPatientList.getNote()))
            childHolder.group.setText(myPatientList.getNote());
        else childHolder.group.setText("无备注");
        // With 3 children, only position 2 hides its divider. Both branches set visibility, so a
        // reused row never keeps the previous state.
        if (childPosition == getChildrenCount(groupPosition) - 1)
            childHolder.line.setVisibility(View.GONE);
        else childHolder.line.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // patient is on WeChat.
        if (myPatientList.getIsWeiXin() == 0) childHolder.weixin_iv.setVisibility(View.INVISIBLE);
        else childHolder.weixin_iv.setVisibility(View.VISIBLE);
        String avatar = myPatientList.getMiddleAvatar();
        if (StringUtil.notEmpty(avatar)) {
            BaseActivity.loader.displayImage(Constant.IMG_URL + avatar, childHolder.patient_avatar);
        } else {
            // With no avatar path, the default drawable is decoded and rounded again on every
            // bind.
            childHolder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img), 2));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the patients in one group; this count also decides which child hides its divider.
        return groups.get(groupPosition).getPatients().size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_patient_group_name, null);
            groupHolder = new GroupHolder();
            groupHolder.groupname = (TextView) convertView.findViewById(R.id.item_appoint_tv);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.groupname.setText("" + groups.get(groupPosition).getGroupName());
        // Applied on every bind, so reused group rows are made clickable as well.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver child click events.
        return true;
    }

    /**
     * Holds the views of one child row so reused rows skip findViewById.
     */
    class ChoildHolder {
        TextView username;
        TextView age;
        TextView group;
        ImageView weixin_iv;
        ImageView patient_avatar;
        TextView sex;
        View line;
    }

    class GroupHolder {
        TextView groupname;
    }
}
