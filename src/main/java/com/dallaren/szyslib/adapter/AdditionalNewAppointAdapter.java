/*
 * Backs an ExpandableListView in which each PatientGroup is a header row and the Appoint items
 * from its getAppoints() list are its child rows. Group rows show the group name, and child rows
 * show the note name, the hospital, a dated note and a status label chosen from the deal code.
 * Both kinds of row reuse recycled views through holder objects kept in the view tag and are
 * inflated with a LayoutInflater obtained once in the constructor. Every count and lookup goes
 * through the groups field, so a list set through setContacter takes effect at the next redraw.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class AdditionalNewAppointAdapter extends BaseExpandableListAdapter {


    private LayoutInflater inflater;
    private Context context;
    private List<PatientGroup> groups = null;

    public AdditionalNewAppointAdapter(Context context,
                                       List<PatientGroup> groups) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so callers must call
     * that afterwards for the view to show the new groups.
     */
    public void setContacter(List<PatientGroup> contacters) {
        this.groups = contacters;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions index first into groups and then into that group's appoint list, the same path
        // that getChildView and getChildrenCount follow.
        return groups.get(groupPosition).getAppoints().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within one group, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Appoint mAppoint = groups.get(groupPosition).getAppoints().get(childPosition);
        ChoildHolder choildHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_additional_appotint_list_new, null);
            choildHolder = new ChoildHolder();
            choildHolder.message = (TextView) convertView.findViewById(R.id.additional_hospital);
            choildHolder.name = (TextView) convertView.findViewById(R.id.additional_name);
            choildHolder.note = (TextView) convertView.findViewById(R.id.additional_note);
            choildHolder.status = (TextView) convertView.findViewById(R.id.additional_status);
            convertView.setTag(choildHolder);
        } else {
            choildHolder = (ChoildHolder) convertView.getTag();
        }
        // Stores the record's hDDSPatientId on the name view's tag; nothing in this adapter reads
        // it back.
        choildHolder.name.setTag(mAppoint.gethDDSPatientId());
        choildHolder.name.setText(mAppoint.getNoteName() + "");
        choildHolder.message.setText(mAppoint.getHospitalName());
        // With a non-empty note, the text is the note time formatted with pattern MM-dd, then 备注:,
        // then the note, for example 03-15 备注: followed by the note text; without a note, 无备注 is
        // shown.
        if (StringUtil.notEmpty(mAppoint.getNote())) {
            choildHolder.note.setText(MyUtils.getDate(mAppoint.getNoteDatetime(), "MM-dd") + " 备注:" + mAppoint.getNote());
        } else {
            choildHolder.note.setText("无备注");
        }

        setTextViewByDealType(choildHolder.status, mAppoint.getDealType());

        return convertView;
    }


    /**
     * Gives the same labels and colours as AddAppointPatientListAdapter, except that code 11
     * always shows 未回复, because no overdue flag is checked here.
     */
    private void setTextViewByDealType(TextView textview, int deal) {
        // Codes 14 and 15 both show 已取消, and codes 13 and 16 both show 被拒绝. Unlisted codes clear
        // the text.
        switch (deal) {
            case 11:
                textview.setText("未回复");
                textview.setTextColor(context.getResources().getColor(R.color.orange_yellow));
                break;
            case 12:
                textview.setText("已同意");
                textview.setTextColor(context.getResources().getColor(R.color.mian_ic_text_select));
                break;
            case 13:
                textview.setText("被拒绝");
                textview.setTextColor(context.getResources().getColor(R.color.red));
                break;

            case 14:
                textview.setText("已取消");
                textview.setTextColor(context.getResources().getColor(R.color.doctor_other_name));
                break;
            case 15:
                textview.setText("已取消");
                textview.setTextColor(context.getResources().getColor(R.color.doctor_other_name));
                break;
            case 16:
                textview.setText("被拒绝");
                textview.setTextColor(context.getResources().getColor(R.color.red));
                break;
            default:
                textview.setText("");
                break;
        }
    }

    class ChoildHolder {
        TextView message, name, note, status;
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
        // Reads groups.size() on each call, so the count follows whatever list setContacter last
        // stored.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_appoint_title_1, null);
            groupHolder = new GroupHolder();
            groupHolder.groupname = (TextView) convertView.findViewById(R.id.item_appoint_tv);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.groupname.setText(groups.get(groupPosition).getGroupName() + "");
        // A clickable row view handles its own taps, so tapping a header does not reach the
        // ExpandableListView's group click that expands or collapses it.
        convertView.setClickable(true);

        return convertView;
    }

    class GroupHolder {
        TextView groupname;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row be selected and receive child-click events.
        return true;
    }

}
