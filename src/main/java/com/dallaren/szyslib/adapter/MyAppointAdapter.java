/*
 * Lists a patient's appointments from Appoint entries: doctor avatar, name, title, start time,
 * hospital with department, and a status label. getView fills the row through a recycled
 * ViewHolder, then setAppointStatus maps the deal type to a label and colour. Avatars load through
 * BaseActivity's shared loader, and when loading completes the bitmap is replaced by a
 * rounded-corner copy.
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
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class MyAppointAdapter extends MyBaseAdapter<Appoint> {
	public MyAppointAdapter(Context mContext, List<Appoint> data) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_patient_add_appotint_list, null);
			holder.iv_status = (TextView) convertView.findViewById(R.id.appoint_status);
			holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			holder.tv_other_name = (TextView) convertView.findViewById(R.id.doctor_other_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.appoint_date);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.doctor_hospital);
			holder.iv_doctor = (ImageView) convertView.findViewById(R.id.doctor_icon);
			// 把ViewHolder作为一个标签对象保存到convertView中
			convertView.setTag(holder);
		}

		Appoint appoint = data.get(position);
		if(StringUtil.notEmpty(appoint.getAvatar())){

			// The listener reaches the avatar view through this final reference to the row's
			// holder.
			final ViewHolder holderRef = holder;
			BaseActivity.loader.displayImage(Constant.IMG_URL + appoint.getAvatar(), holder.iv_doctor, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Swaps the loaded bitmap for a copy rounded by MyUtils.toRoundCorner with
					// 2.0f; the start, failure and cancellation callbacks do nothing.
					holderRef.iv_doctor.setImageBitmap(MyUtils.toRoundCorner(bitmap, 2.0f));
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		} else {
			// Cancelling matters for recycled rows: a load still running for this ImageView from a
			// row it showed earlier would otherwise replace the default image.
			BaseActivity.loader.cancelDisplayTask(holder.iv_doctor);
			holder.iv_doctor.setImageResource(R.drawable.default_img);
		}

		// Appending an empty string makes the text a String; a null value shows as the text null.
		holder.tv_doctor_name.setText(appoint.getDoctorName() + "");
		holder.tv_other_name.setText(appoint.getProLevelName() + "");
		holder.tv_time.setText(MyUtils.formatDate(appoint.getStartTime()));
		holder.tv_hospital.setText(appoint.getHospitalName()+"，"+appoint.getDeptName());
		setAppointStatus(holder, appoint);
		return convertView;
	}

	/**
	 * 设置预约状态
	 * 
	 * @param holder
	 * @param appoint
	 */
	private void setAppointStatus(ViewHolder holder, Appoint appoint) {
		// Type 1 clears the label; types 2 to 5 show rejected in red, 6 pending review and 7 or 8
		// cancelled, both in the doctor_other_name colour. Type 1 sets no colour, and any other
		// value changes nothing, so a recycled row keeps its earlier label or colour.
		switch (appoint.getDealType()) {
		case 1:
			holder.iv_status.setText("");
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			holder.iv_status.setText("被拒绝");
			holder.iv_status.setTextColor(mContext.getResources().getColor(R.color.red));
			break;
		case 6:
			holder.iv_status.setText("待审核");
			holder.iv_status.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
			break;
		case 7:
		case 8:
			holder.iv_status.setText("已取消");
			holder.iv_status.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		ImageView iv_doctor;
		ImageView iv_doctor_top;
		TextView iv_status;
		TextView tv_doctor_name;
		TextView tv_hospital;
		TextView tv_other_name;
		TextView tv_time;
	}

}
