/*
 * Shows ConsultApply entries as rows with the applicant's avatar, nickname, message and a
 * review-status line. One bitmap is built in the constructor and set on every inflated row. The
 * isDoctorPotr flag decides at inflation whether the status line is hidden.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class ConsultAdapter extends MyBaseAdapter<ConsultApply> {
	/** 标志得到的是接诊列表还是申请列表 **/
	private boolean isDoctorPotr = true;
	/**
	 * Built once in the constructor from item_top_img_bg and the white color through
	 * MyUtils.getAlphaBitmap, and shared by every row.
	 */
	private Bitmap bitmap;

	/**
	 * The flag is read only when a row is inflated, so call this before the list first draws; rows
	 * already created keep their status visibility.
	 */
	public void setDoctorPotr(boolean isDoctorPotr) {
		this.isDoctorPotr = isDoctorPotr;
	}

	public ConsultAdapter(Context context, List<ConsultApply> data) {
		this.data = data;
		this.mContext = context;
		int mColor = context.getResources().getColor(R.color.white);
		bitmap = MyUtils.getAlphaBitmap(R.drawable.item_top_img_bg,mColor, mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_consult_list,
					null);

			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.doctor_list_img);
			holder.tv_consult_username = (TextView) convertView
					.findViewById(R.id.consult_username);
			holder.tv_consult_dealStatus = (TextView) convertView
					.findViewById(R.id.consult_dealStatus);
			holder.tv_consult_messageinfo = (TextView) convertView
					.findViewById(R.id.consult_messageinfo);
			holder.doctor_list_img_top = (ImageView) convertView.findViewById(R.id.doctor_list_img_top);
			holder.doctor_list_img_top.setImageBitmap(bitmap);

			if (isDoctorPotr) {
				holder.tv_consult_dealStatus.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		}

		ConsultApply consultApply = data.get(position);
		holder.tv_consult_username.setText(consultApply.getNickName() + "");
		// Status 1 shows the "waiting for the doctor's review" text; any other value shows the
		// "doctor refused the application" text.
		if (consultApply.getDealStatus() == 1) {
			holder.tv_consult_dealStatus.setText("等待医生审核");
		} else {
			holder.tv_consult_dealStatus.setText("医生拒绝了申请");
		}
		holder.tv_consult_messageinfo.setText(consultApply.getApplyMessage());
		// A non-empty avatar path is appended to Constant.IMG_URL and loaded by the shared
		// BaseActivity loader; the else branch stops a recycled row from keeping a previous
		// applicant's avatar.
		if (StringUtil.notEmpty(consultApply.getMavatar())) {
			BaseActivity.loader.displayImage(Constant.IMG_URL
					+ consultApply.getMavatar(), holder.iv_user_icon);
		} else {
			holder.iv_user_icon.setImageResource(R.drawable.default_img);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_consult_username;
		TextView tv_consult_dealStatus;
		TextView tv_consult_messageinfo;
		ImageView iv_user_icon;
		ImageView doctor_list_img_top;
	}
}
