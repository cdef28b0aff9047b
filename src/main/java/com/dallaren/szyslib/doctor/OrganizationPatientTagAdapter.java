/*
 * Adapts a list of lists of patient-tag records to an expandable list. Each inner list is one
 * group, and its header shows the tag of its first record. Each record is one child row showing an
 * avatar, a name, an age worked out from the birthday year, a gender icon and a chat icon. Rows
 * and headers reuse their child views through holder objects stored as view tags. Tapping the chat
 * icon passes the group and child positions to the JumpMessage callback. Tapping the header's send
 * text starts OrganizationSendToPatientAllActivity with every patient id in that group, the tag
 * name and the organizationId given to the constructor.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPatientTagAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 标签对象
     */
    private List<List<OrganizationPatientTag>> list_tag;
    /**
     * One holder field shared by every getGroupView call; it is reassigned on each call before
     * use.
     */
    private GroupHolder group_holder;
    private LayoutInflater inflater;
    /**
     * Callback that receives the group and child positions when a row's chat icon is tapped.
     */
    private JumpMessage jump;

    /**
     * @param context
     * @param list_tag
     * @param jump
     * @param organizationId
     */
    public OrganizationPatientTagAdapter(Context context, List<List<OrganizationPatientTag>> list_tag, JumpMessage jump,
                                         int organizationId) {
        super();
        this.context = context;
        this.list_tag = list_tag;
        this.jump = jump;
        this.organizationId = organizationId;
        // Obtained once from the context's system services and used for every row and header
        // inflation.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list_tag.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's index within its own group, so children of different groups can
        // have the same id.
        return childPosition;
    }

    /**
     * Kept only so the header's send action can forward it as the "organizationId" extra.
     */
    private int organizationId;

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder Child_holder;
        // A fresh row is inflated and its view lookups are cached in a ChildHolder. A recycled row
        // gets the holder back from its tag, so findViewById runs once per row view.
        if (convertView == null) {
            Child_holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_organization_order1, null);
            Child_holder.iv_organization_group_item_image = (ImageView) convertView
                    .findViewById(R.id.iv_organization_group_item_image);
            Child_holder.tv_organization_patient_name = (TextView) convertView
                    .findViewById(R.id.tv_organization_patient_name);
            Child_holder.tv_organization_patient_age = (TextView) convertView
                    .findViewById(R.id.tv_organization_patient_age);
            Child_holder.iv_organization_patient_sex = (ImageView) convertView
                    .findViewById(R.id.iv_organization_patient_sex);
            Child_holder.iv_organization_patient_sex_boy = (ImageView) convertView
                    .findViewById(R.id.iv_organization_patient_sex_boy);
            Child_holder.iv_organization_patient_can_talk = (ImageView) convertView
                    .findViewById(R.id.iv_organization_patient_can_talk);
            Child_holder.iv_organization_patient_no_talk = (ImageView) convertView
                    .findViewById(R.id.iv_organization_patient_no_talk);
            convertView.setTag(Child_holder);
        } else {
            Child_holder = (ChildHolder) convertView.getTag();
        }
        Child_holder.tv_organization_patient_name.setText(list_tag.get(groupPosition).get(childPosition)
                .getPatientDetail().getPatientName());

        // The avatar URL is Constant.IMG_URL with the patient's middle-avatar path appended,
        // loaded through the shared BaseActivity.loader.
        BaseActivity.loader.displayImage(Constant.IMG_URL
                + list_tag.get(groupPosition).get(childPosition).getPatientDetail().getMiddleAvatar(),
                Child_holder.iv_organization_group_item_image);

        // Age counts whole years only. The first four characters of MyUtils.getNowDate() are taken
        // as the current year and compared with the text before the first '-' in the birthday. For
        // example, a year part 40 below the current year shows "40", whatever the month and day.
        String birthday = list_tag.get(groupPosition).get(childPosition).getPatientDetail().getBirthday();
        if (birthday != null && !birthday.equals("")) {
            String[] split_age = birthday.split("-");
            String year = MyUtils.getNowDate().substring(0, 4);
            if (Integer.parseInt(year) - Integer.parseInt(split_age[0]) > 0) {
                int age = Integer.parseInt(year) - Integer.parseInt(split_age[0]);
                if (age <= 0) {
                    age = 0;
                }
                Child_holder.tv_organization_patient_age.setText(age + "");
            } else {
                Child_holder.tv_organization_patient_age.setText("0");
            }
        } else {
            // A null or empty birthday blanks the age text, so a recycled row does not keep the
            // previous patient's age.
            Child_holder.tv_organization_patient_age.setText("");
        }

        // 性别
        if (list_tag.get(groupPosition).get(childPosition).getPatientDetail().getGender().equals("1")) {
            // Gender "1" shows iv_organization_patient_sex, "0" shows
            // iv_organization_patient_sex_boy, and any other value hides both. Both images are set
            // on every path so recycled rows stay correct. getGender() is dereferenced directly,
            // so it must not be null.
            Child_holder.iv_organization_patient_sex_boy.setVisibility(View.GONE);
            Child_holder.iv_organization_patient_sex.setVisibility(View.VISIBLE);
        } else if (list_tag.get(groupPosition).get(childPosition).getPatientDetail().getGender().equals("0")) {
            Child_holder.iv_organization_patient_sex_boy.setVisibility(View.VISIBLE);
            Child_holder.iv_organization_patient_sex.setVisibility(View.GONE);
        } else {
            Child_holder.iv_organization_patient_sex_boy.setVisibility(View.GONE);
            Child_holder.iv_organization_patient_sex.setVisibility(View.GONE);
        }

        // The constant comes first in the comparison, so a null binding flag counts as not bound
        // and shows the no-talk icon.
        if ("1".equals(list_tag.get(groupPosition).get(childPosition).getIsBindEasemobGroup())) {
            Child_holder.iv_organization_patient_can_talk.setVisibility(View.VISIBLE);
            Child_holder.iv_organization_patient_no_talk.setVisibility(View.GONE);
            // A new listener is set on each bind, so the positions it captures always belong to
            // the row being shown.
            Child_holder.iv_organization_patient_can_talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump.jump(groupPosition, childPosition);
                }
            });
        } else {
            Child_holder.iv_organization_patient_can_talk.setVisibility(View.GONE);
            Child_holder.iv_organization_patient_no_talk.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its inner list.
        return list_tag.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list_tag.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list_tag.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is cleared and then either created with a new header view or taken from the
        // recycled view's tag.
        group_holder = null;
        if (convertView == null) {
            group_holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.tag_head, null);

            group_holder.tag_down = (ImageView) convertView.findViewById(R.id.iv_tag_down);
            group_holder.tag_up = (ImageView) convertView.findViewById(R.id.iv_tag_up);
            group_holder.tag_name = (TextView) convertView.findViewById(R.id.tv_tag_name);
            group_holder.tag_send = (TextView) convertView.findViewById(R.id.tv_tag_send);
            convertView.setTag(group_holder);
        } else {
            group_holder = (GroupHolder) convertView.getTag();
        }
        // Exactly one arrow is visible: the up image when the group is expanded and the down image
        // when it is collapsed.
        if (isExpanded) {
            group_holder.tag_down.setVisibility(View.GONE);
            group_holder.tag_up.setVisibility(View.VISIBLE);
        } else {
            group_holder.tag_down.setVisibility(View.VISIBLE);
            group_holder.tag_up.setVisibility(View.GONE);
        }
        // These final copies are captured by the click listener below, which runs after this
        // method returns.
        final int m = groupPosition;
        // The group's name comes from its first record, so every group shown must contain at least
        // one record.
        final String tagName = list_tag.get(groupPosition).get(0).getTag();
        group_holder.tag_name.setText(list_tag.get(groupPosition).get(0).getTag());
        group_holder.tag_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each record's patient id is parsed to int, so a non-numeric id throws
                // NumberFormatException before anything is launched.
                ArrayList<Integer> list_ids = new ArrayList<>();
                List<OrganizationPatientTag> list = list_tag.get(m);
                for (int i = 0; i < list.size(); i++) {
                    list_ids.add(Integer.parseInt(list.get(i).getPatientId()));
                }
                Intent intent = new Intent();
                // The ids travel as an ArrayList<Integer> extra, together with the group's tag
                // name and the organization id.
                intent.putExtra("ids", list_ids);
                intent.putExtra("groupName", tagName);
                intent.putExtra("organizationId", organizationId);
                intent.setClass(context, OrganizationSendToPatientAllActivity.class);
                context.startActivity(intent);
            }
        });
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

    /**
     * Caches one child row's views; bound in getChildView and stored as the row's tag.
     */
    class ChildHolder {
        private ImageView iv_organization_group_item_image;
        private TextView tv_organization_patient_name;
        private TextView tv_organization_patient_age;
        private ImageView iv_organization_patient_sex;
        private ImageView iv_organization_patient_sex_boy;
        private ImageView iv_organization_patient_can_talk;
        private ImageView iv_organization_patient_no_talk;
        private RelativeLayout rl_organization_group;
        private TextView tv_organization_group_name;

    }

    /**
     * Caches one group header's views; bound in getGroupView and stored as the header's tag.
     */
    class GroupHolder {
        // 展开图像
        private ImageView tag_up;
        // 收缩图像
        private ImageView tag_down;
        // 群名称
        private TextView tag_name;
        // 群发
        private TextView tag_send;

    }

}
