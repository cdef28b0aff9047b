/*
 * Lists bound payout accounts (bank card, WeChat or Alipay) from CardBankInfo entries, each row
 * with a title, a masked number or account plus the holder name, an asset icon and a check mark.
 * The selected account is read once from MyApplication's cacheMap in the constructor; the check
 * mark appears only when select mode is on and a row's bind id equals that account's. Rows are
 * recycled through a ViewHolder stored in the view tag.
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
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.domain.CardBankInfo;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

public class IncomeCardAdapter extends MyBaseAdapter<CardBankInfo> {
	private boolean isSelectMode = false;
	private CardBankInfo selectInfo = null;

	public IncomeCardAdapter(List<CardBankInfo> data, Context context) {
		this.mContext = context;
		this.data = data;
		// Read only here, so a selection stored in cacheMap later is not seen by this adapter; a
		// missing entry leaves it null and no row gets a check mark.
		selectInfo=(CardBankInfo) MyApplication.instance.cacheMap.get(BaseActivity.CARD_BANK_INFO);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_card_bank, null);
			holder.selected_iv=(ImageView) convertView.findViewById(R.id.selected_iv);
			holder.bank_name_tv = (TextView) convertView
					.findViewById(R.id.bank_name_tv);
			holder.card_contacts = (TextView) convertView
					.findViewById(R.id.card_contacts);
			holder.bank_img_iv = (ImageView) convertView
					.findViewById(R.id.bank_img_iv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}

		CardBankInfo info = getItem(position);
		if (position + 1 == data.size()) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// Hidden first on every call so a recycled row drops an earlier row's check mark.
		holder.selected_iv.setVisibility(View.GONE);
		if(isSelectMode&&selectInfo!=null){
			if(selectInfo.getUserAccountBindId()==info.getUserAccountBindId()){
				holder.selected_iv.setVisibility(View.VISIBLE);
			}
		}
		Bitmap bitmap = null;
		// Only the values bank, wechat and alipay are matched; any other type leaves bitmap null,
		// which clears the icon, and keeps the recycled row's texts.
		if (info.getAccountType().equals("bank")) {
			holder.bank_name_tv.setText(info.getBankName());
			holder.card_contacts.setText("尾号"+info.getCardNumSecurity() + " "
					+ info.getName());
			bitmap = SuizhenUtil.getImageFromAssetsFile(mContext, "card_img/bank_default_icon.png");
		} else if (info.getAccountType().equals("wechat")) {
			holder.bank_name_tv.setText("微信支付");
			holder.card_contacts.setText(info.getCardNum() + " "
					+ info.getName());
			bitmap = SuizhenUtil.getImageFromAssetsFile(mContext, "card_img/WECHAT.png");
			holder.bank_img_iv.setImageBitmap(bitmap);
		} else if (info.getAccountType().equals("alipay")) {
			holder.bank_name_tv.setText("支付宝支付");
			holder.card_contacts.setText(info.getCardNum() + " "
					+ info.getName());
			bitmap = SuizhenUtil.getImageFromAssetsFile(mContext, "card_img/ALIPAY.png");
		}
		holder.bank_img_iv.setImageBitmap(bitmap);
		

		return convertView;
	}
	
	

	public boolean isSelectMode() {
		return isSelectMode;
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already drawn show the new mode only once the
	 * list is redrawn.
	 */
	public void setSelectMode(boolean isSelectMode) {
		this.isSelectMode = isSelectMode;
	}



	public class ViewHolder {
		TextView bank_name_tv;
		TextView card_contacts;
		ImageView bank_img_iv;
		ImageView selected_iv;
		View line;
	}
}
