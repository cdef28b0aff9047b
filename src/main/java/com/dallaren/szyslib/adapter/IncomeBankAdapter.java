/*
 * Lists CardBankInfo entries as bank rows with a name, an icon and a divider, reusing inflated
 * rows through a ViewHolder kept in each row's tag. mContext and data come from MyBaseAdapter, and
 * getView relies on that parent's getItem and getCount. Icons load through the shared loader on
 * BaseActivity from Constant.IMG_URL plus the entry's image path.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.CardBankInfo;

import java.util.List;

public class IncomeBankAdapter extends MyBaseAdapter<CardBankInfo> {


    public IncomeBankAdapter(List<CardBankInfo> data, Context context) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_select_bank, null);
            holder.bank_name_tv = (TextView) convertView.findViewById(R.id.bank_name_tv);
            holder.bank_img_iv = (ImageView) convertView.findViewById(R.id.bank_img_iv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }

        CardBankInfo info = getItem(position);
        // The divider is hidden only under the last row; every other row sets it visible again,
        // which matters because rows are recycled.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.bank_name_tv.setText(info.getBankName());
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the bundled default icon.
        if (!TextUtils.isEmpty(info.getBankImg())) {
            BaseActivity.loader.displayImage(Constant.IMG_URL + info.getBankImg(), holder.bank_img_iv);
        } else {
            holder.bank_img_iv.setImageResource(R.drawable.bank_default_icon);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView bank_name_tv;
        ImageView bank_img_iv;
        View line;
    }
}
