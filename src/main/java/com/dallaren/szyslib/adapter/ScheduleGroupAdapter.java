/*
 * Backs an expandable list in which each group is a ScheduleGruop shown as a header with its
 * appoint time and hospital name. Its children are the group's Appoint entries, shown with patient
 * name and phone. Child lookup and counts go through groups.get(groupPosition).getAppoints(), so
 * every group needs a non-null appoint list. Tapping a header's name view sends the Handler a
 * message whose what is the group position and whose obj is that name TextView. setContacter swaps
 * the whole group list and refreshes. Ids are positions, and hasStableIds returns false.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.ScheduleGruop;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class ScheduleGroupAdapter extends BaseExpandableListAdapter {

    // 定义Context
    private Context context;
    /**
     * Used only for group headers; child rows are inflated with View.inflate instead.
     */
    private LayoutInflater inflater;
    private List<ScheduleGruop> groups = null;// 组元素数据列表
    private Handler mHandler;

    public ScheduleGroupAdapter(Context context, List<ScheduleGruop> group, Handler mHandler) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = group;
        this.mHandler = mHandler;
    }

    // 填充组元素数据
    public void setContacter(List<ScheduleGruop> group) {
        this.groups = group;
        this.notifyDataSetChanged();
    }

    // 获取指定位置的子元素数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both indices have to be in range for their lists, or List.get throws
        // IndexOutOfBoundsException.
        Object object = groups.get(groupPosition).getAppoints()
                .get(childPosition);
        return object;
    }

    // 获取子元素的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // The child id is unique only within its group, which matches hasStableIds returning
        // false.
        return childPosition;
    }

    // 获取子元素显示的View视图，我们在这里可以对子元素View进行操作（如绑定数据，设置点击事件，等等）
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild returns Object, so the cast relies on every appoint list holding Appoint
        // instances.
        final Appoint appoint = (Appoint) getChild(groupPosition, childPosition);
        ChoildHolder holder = null;
        if (convertView != null) {
            holder = (ChoildHolder) convertView.getTag();
        } else {

            holder = new ChoildHolder();
            convertView = View.inflate(context,
                    R.layout.item_doctor_schedule_patient, null);
            holder.tv_parient_name = (TextView) convertView
                    .findViewById(R.id.parient_name);
            holder.tv_parient_tel = (TextView) convertView.findViewById(R.id.parient_tel);
            convertView.setTag(holder);
        }
        // Concatenating with an empty string shows the text "null" for a missing name or phone
        // instead of failing.
        holder.tv_parient_name.setText(appoint.getPatientName() + "");
        holder.tv_parient_tel.setText(appoint.getMobilePhone() + "");

        return convertView;
    }

    // 获取子元素的数量（如果想要给子元素进行分页的话，这里可以相应的改操作）
    @Override
    public int getChildrenCount(int groupPosition) {

        return groups.get(groupPosition).getAppoints().size();
    }

    // 获取指定位置的组元素
    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    // 获取组元素的数量（如果想要给组元素进行分页的话，这里可以相应的改操作）
    @Override
    public int getGroupCount() {

        return groups.size();
    }

    // 获取Group的ID
    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    // 获取组元素显示的View视图，我们在这里可以对组元素View进行操作（如绑定数据，设置点击事件，等等）
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_schedule_title, null);
            groupHolder = new GroupHolder();
            groupHolder.groupTime = (TextView) convertView.findViewById(R.id.item_schedule_time);
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.item_schedule_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // groupHolder is assigned in two branches, so this final copy is what the listener
        // captures.
        final GroupHolder holder = groupHolder;
        // The listener is set again on each bind, so a recycled header reports the group it
        // currently shows.
        groupHolder.groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                // what holds the group index rather than a message kind, so the receiver reads it
                // as a position.
                msg.what = groupPosition;
                msg.obj = holder.groupName;
                mHandler.sendMessage(msg);
            }
        });
        groupHolder.groupTime.setText(groups.get(groupPosition).getAppointTime() + "");
        String hospitalName = groups.get(groupPosition).getAppointCycle().getHospitalName();
        // A blank hospital name falls back to the select_hospital prompt string.
        if (StringUtil.notEmpty(hospitalName)) {
            groupHolder.groupName.setText(hospitalName + "");
        } else {
            groupHolder.groupName.setText(R.string.select_hospital);
        }
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions serve as ids, so they are not stable across data changes, and the adapter
        // reports that.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView groupTime;
        TextView groupName;
    }

    class ChoildHolder {
        TextView tv_parient_name;
        TextView tv_parient_tel;
    }

}
