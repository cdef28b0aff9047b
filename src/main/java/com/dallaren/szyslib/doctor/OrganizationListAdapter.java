/*
 * Binds each Organization to a recycled list row, caching the row's child views in a holder stored
 * in the view tag. Numeric role and review-status codes become fixed labels, and the status label
 * also takes a color per code.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.MyBaseAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Organization;

import java.util.List;

/**
 * 我的机构号列表: 机构图片、名称、机构号、我在机构中的角色和审核状态
 */
public class OrganizationListAdapter extends MyBaseAdapter<Organization> {

	/**
	 * Keeps the caller's list itself, not a copy, so changes to that list appear once the adapter
	 * is notified.
	 */
	public OrganizationListAdapter(Context context, List<Organization> list) {
		this.data = list;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A new row is inflated and its child views are looked up once. A reused row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_organization_list, null);
			holder = new HolderView();
			holder.organization_avatar_iv = (ImageView) convertView.findViewById(R.id.organization_avatar_iv);
			holder.organization_name_tv = (TextView) convertView.findViewById(R.id.organization_name_tv);
			holder.organization_sn_tv = (TextView) convertView.findViewById(R.id.organization_sn_tv);
			holder.organization_role_tv = (TextView) convertView.findViewById(R.id.organization_role_tv);
			holder.organization_status_tv = (TextView) convertView.findViewById(R.id.organization_status_tv);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		Organization organization = getItem(position);
		// 先设默认图,没有图片的机构不会显示上一行的图片
		holder.organization_avatar_iv.setImageResource(R.drawable.organization_default);
		// Only a non-empty image path is loaded, prefixed with Constant.IMG_URL to form the full
		// address; otherwise the default image set just above stays.
		if (!TextUtils.isEmpty(organization.getImageFile())) {
			BaseActivity.loader.displayImage(Constant.IMG_URL + organization.getImageFile(), holder.organization_avatar_iv);
		}
		holder.organization_name_tv.setText(organization.getOrganizationName());
		holder.organization_sn_tv.setText("机构号: " + organization.getOrganizationSn());
		// 角色: 1创建者 2管理员 3成员
		switch (organization.getRole()) {
		case 1:
			holder.organization_role_tv.setText("创建者");
			break;
		case 2:
			holder.organization_role_tv.setText("管理员");
			break;
		case 3:
			holder.organization_role_tv.setText("成员");
			break;
		// Unknown role codes blank the label, so a recycled row never keeps a previous
		// organization's role.
		default:
			holder.organization_role_tv.setText("");
			break;
		}
		// 审核状态: 0待审核 1已认证 2被拒绝
		switch (organization.getReviewStatus()) {
		case 0:
			holder.organization_status_tv.setText("待审核");
			holder.organization_status_tv.setTextColor(mContext.getResources().getColor(R.color.shenhui));
			break;
		case 1:
			holder.organization_status_tv.setText("已认证");
			holder.organization_status_tv.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
			break;
		case 2:
			holder.organization_status_tv.setText("被拒绝");
			holder.organization_status_tv.setTextColor(mContext.getResources().getColor(R.color.red_text));
			break;
		// Unknown status codes blank the status text.
		default:
			holder.organization_status_tv.setText("");
			break;
		}
		return convertView;
	}

	/**
	 * Per-row view cache kept in the convertView tag, so scrolling does not repeat findViewById
	 * calls.
	 */
	class HolderView {
		ImageView organization_avatar_iv;
		TextView organization_name_tv, organization_sn_tv, organization_role_tv, organization_status_tv;
	}
}
