/*
 * Turns a list of OrganizationPatientGroup objects into an expandable list. Each group becomes a
 * header row showing its group name, and each patient in it becomes a child row with avatar, age,
 * gender icon, chat icon and note name. Both row kinds are recycled, with their looked-up views
 * cached in holder objects stored as the row's tag. The list is held by reference and swapped
 * through updateDataSource, which triggers a redraw. Tapping a visible chat icon passes the group
 * and child positions to the JumpMessage given to the three-argument constructor.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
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

import java.util.List;

/**
 * 资源汇总——转换模块——所有患者
 */
public class MyOrganizationPatientAdapterOne extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so every count and lookup below reads whatever list was last
	 * assigned.
	 */
	private List<OrganizationPatientGroup> list;
	private Context context;
	/**
	 * Receives chat-icon taps and is set only by the three-argument constructor.
	 */
	private JumpMessage jump;
	/**
	 * Cached header views, kept in the row's tag so a recycled header row skips findViewById.
	 */
	class GroupHolder {
		/**
		 * 首字母
		 */
		TextView groupname;

	}

	/**
	 * Cached child-row views, kept in the tag of each row inflated by getChildView.
	 */
	class ViewHolder {
		/**
		 * 图像
		 */
		private ImageView iv_organization_group_item_image;
		/**
		 * 性别
		 */
		private ImageView iv_organization_patient_sex;
		/**
		 * 可以聊天
		 */
		private ImageView iv_organization_patient_can_talk;
		/**
		 * 不可以聊天
		 */
		private ImageView iv_organization_patient_no_talk;
		/**
		 * 分割线
		 */
		private View view;
		/**
		 * 用户姓名
		 */
		private TextView tv_organization_patient_name;
		/**
		 * 年龄
		 */
		private TextView tv_organization_patient_age;
		/**
		 * 性别（男）
		 */
		private ImageView iv_organization_patient_sex_boy;
		// 整个Relativelayout
		private RelativeLayout rl_organization_group;
		private TextView tv_organization_group_name;
	}

	public MyOrganizationPatientAdapterOne(Context ctx,
			List<OrganizationPatientGroup> str) {
		this.context = ctx;
		this.list = str;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MyOrganizationPatientAdapterOne(Context ctx,
			List<OrganizationPatientGroup> str, JumpMessage jumpsss) {
		this.context = ctx;
		this.list = str;
		this.jump = jumpsss;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 更新资源
	 * @param users
	 */
	public void updateDataSource(List<OrganizationPatientGroup> users)
	{
		// Replaces the reference rather than the contents, then asks the list to rebind every
		// visible row.
		list=users;
		notifyDataSetChanged();
	}
	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its patient list, so an empty group shows only its
		// header.
		return list.get(groupPosition).getPatients().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getPatients().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since the first child of every group is 0; hasStableIds
		// returning false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder mHolder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_patient_group_name, null);
			mHolder=new GroupHolder();
			mHolder.groupname=(TextView) convertView.findViewById(R.id.item_appoint_tv);
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder=(GroupHolder) convertView.getTag();
		}
		// A group named "order2" gets a hidden header. Visibility is set in both branches because
		// a recycled header may come from a group that was hidden.
		if("order2".equals(list.get(groupPosition).getGroupName()))
		{
			mHolder.groupname.setVisibility(View.GONE);
		}
		else
		{
			mHolder.groupname.setVisibility(View.VISIBLE);
		}
		mHolder.groupname.setText(String.valueOf(list.get(groupPosition).getGroupName()));
			
		// A clickable header view handles the touch itself, so a tap on it does not reach the
		// list's own group click handling.
		convertView.setClickable(true);
		return convertView;

	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if(convertView==null)
		{
			mHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_organization_order1, null);
			//头像
			mHolder.iv_organization_group_item_image=(ImageView) convertView.findViewById(R.id.iv_organization_group_item_image);
			//性别
			mHolder.iv_organization_patient_sex=(ImageView) convertView.findViewById(R.id.iv_organization_patient_sex);
			//聊天
			mHolder.iv_organization_patient_can_talk=(ImageView) convertView.findViewById(R.id.iv_organization_patient_can_talk);
			// 不聊天
			mHolder.iv_organization_patient_no_talk=(ImageView) convertView.findViewById(R.id.iv_organization_patient_no_talk);
			//用户名
			mHolder.tv_organization_patient_name=(TextView) convertView.findViewById(R.id.tv_organization_patient_name);
			mHolder.tv_organization_patient_age=(TextView) convertView.findViewById(R.id.tv_organization_patient_age);
			//性别（男）
			mHolder.iv_organization_patient_sex_boy = (ImageView) convertView.findViewById(R.id.iv_organization_patient_sex_boy);
			//分割线
			mHolder.view = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder=(ViewHolder) convertView.getTag();
		}
		// The last child of a group hides its divider. For example, with three patients, child 2
		// hides it and children 0 and 1 show it.
		if(childPosition==list.get(groupPosition).getPatients().size()-1){
			mHolder.view.setVisibility(View.GONE);
		}else{
			mHolder.view.setVisibility(View.VISIBLE);
		}
		
		// The avatar is loaded only when the joined URL string is longer than five characters;
		// otherwise the image view is left as it was.
		if((Constant.IMG_URL + list.get(groupPosition).getPatients().get(childPosition).getPatientDetail().getMiddleAvatar()).length()>5){
			BaseActivity.loader.displayImage(Constant.IMG_URL + list.get(groupPosition).getPatients().get(childPosition).getPatientDetail().getMiddleAvatar(), mHolder.iv_organization_group_item_image);
		}
		
		// Age is the current year minus the year before the first "-" in the birthday, so month
		// and day are ignored. A birth year ten below the current year shows 10; a same or later
		// year, or an empty birthday, shows "0".
		String birthday = list.get(groupPosition).getPatients().get(childPosition).getPatientDetail().getBirthday();
		if(birthday!=null&&!birthday.equals("")){
			String[] split_age=birthday.split("-");
			// The first four characters of MyUtils.getNowDate() are parsed as the current year.
			String year=MyUtils.getNowDate().substring(0,4);
			if(Integer.parseInt(year)-Integer.parseInt(split_age[0])>0)
				mHolder.tv_organization_patient_age.setText((Integer.parseInt(year)-Integer.parseInt(split_age[0])<=0?0:Integer.parseInt(year)-Integer.parseInt(split_age[0]))+"");
			else
				mHolder.tv_organization_patient_age.setText("0");
		}else{
			mHolder.tv_organization_patient_age.setText("0");
		}
		// Gender "1" shows the sex icon, "0" shows the boy icon, and any other value hides both.
		// equals is called on getGender(), so it must not be null.
		if(list.get(groupPosition).getPatients().get(childPosition).getPatientDetail().getGender().equals("1")){
			mHolder.iv_organization_patient_sex_boy.setVisibility(View.GONE);
			mHolder.iv_organization_patient_sex.setVisibility(View.VISIBLE);
		} else if(list.get(groupPosition).getPatients().get(childPosition).getPatientDetail().getGender().equals("0")){
			mHolder.iv_organization_patient_sex_boy.setVisibility(View.VISIBLE);
			mHolder.iv_organization_patient_sex.setVisibility(View.GONE);
		}else{
			mHolder.iv_organization_patient_sex_boy.setVisibility(View.GONE);
			mHolder.iv_organization_patient_sex.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so the captured positions match the patient now
		// shown, not the one a recycled row last held.
		if("1".equals(list.get(groupPosition).getPatients().get(childPosition).getIsBindEasemobGroup()))
		{
			mHolder.iv_organization_patient_can_talk.setVisibility(View.VISIBLE);
			mHolder.iv_organization_patient_no_talk.setVisibility(View.GONE);
			mHolder.iv_organization_patient_can_talk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jump.jump(groupPosition, childPosition);
				}
			});
		}
		else
		{
			mHolder.iv_organization_patient_can_talk.setVisibility(View.GONE);
			mHolder.iv_organization_patient_no_talk.setVisibility(View.VISIBLE);
		}
		mHolder.tv_organization_patient_name.setText(list.get(groupPosition).getPatients().get(childPosition).getNoteName());
		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports itself selectable, so child clicks reach the list.
		return true;
	}

}
