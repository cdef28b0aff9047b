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

/**
 * 患者的随诊追加列表: 医生、时间、医院科室和追加的状态
 */
public class MyAdditionalAdapter extends MyBaseAdapter<Appoint> {

	public MyAdditionalAdapter(Context mContext, List<Appoint> data) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_my_additional, null);
			holder.additional_doctor_iv = (ImageView) convertView.findViewById(R.id.additional_doctor_iv);
			holder.additional_doctor_name_tv = (TextView) convertView.findViewById(R.id.additional_doctor_name_tv);
			holder.additional_level_tv = (TextView) convertView.findViewById(R.id.additional_level_tv);
			holder.additional_time_tv = (TextView) convertView.findViewById(R.id.additional_time_tv);
			holder.additional_hospital_tv = (TextView) convertView.findViewById(R.id.additional_hospital_tv);
			holder.additional_status_tv = (TextView) convertView.findViewById(R.id.additional_status_tv);
			convertView.setTag(holder);
		}
		Appoint appoint = getItem(position);
		holder.additional_doctor_iv.setImageResource(R.drawable.default_img);
		if (StringUtil.notEmpty(appoint.getAvatar())) {
			final ViewHolder holderRef = holder;
			BaseActivity.loader.displayImage(Constant.IMG_URL + appoint.getAvatar(), holder.additional_doctor_iv, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					holderRef.additional_doctor_iv.setImageBitmap(MyUtils.toRoundCorner(bitmap, 2.0f));
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
		holder.additional_doctor_name_tv.setText(appoint.getDoctorName() + "");
		holder.additional_level_tv.setText(appoint.getProLevelName() + "");
		holder.additional_time_tv.setText(MyUtils.formatDate(appoint.getStartTime()));
		holder.additional_hospital_tv.setText(appoint.getHospitalName() + "，" + appoint.getDeptName());
		setAdditionalStatus(holder.additional_status_tv, appoint);
		return convertView;
	}

	/**
	 * 追加的状态: 11医生追加提醒(逾期为已过期,否则未回复) 12已同意 13患者修改了时间,待确认
	 * 14患者拒绝 15医生修改(原追加已取消) 16患者新增追加,待确认
	 */
	private void setAdditionalStatus(TextView textView, Appoint appoint) {
		switch (appoint.getDealType()) {
		case 11:
			if (appoint.getOverDue() == 1) {
				textView.setText("已过期");
			} else {
				textView.setText("未回复");
			}
			textView.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
			break;
		case 12:
			textView.setText("已同意");
			textView.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
			break;
		case 13:
		case 16:
			textView.setText("待确认");
			textView.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
			break;
		case 14:
			textView.setText("已拒绝");
			textView.setTextColor(mContext.getResources().getColor(R.color.red));
			break;
		case 15:
			textView.setText("已取消");
			textView.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
			break;
		default:
			textView.setText("");
			break;
		}
	}

	class ViewHolder {
		ImageView additional_doctor_iv;
		TextView additional_doctor_name_tv, additional_level_tv, additional_time_tv, additional_hospital_tv,
				additional_status_tv;
	}
}
