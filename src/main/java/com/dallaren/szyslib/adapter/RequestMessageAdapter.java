/*
 * Binds ApplyMessage requests to rows with the message text, an avatar, an agree control chosen by
 * deal status, and a background that marks unread rows. The avatar URL is Constant.IMG_URL joined
 * with the image file name and is loaded through the shared BaseActivity.loader, with a bundled
 * drawable when there is no file name. The first amount rows count as unread. Tapping the agree
 * icon sends the Handler an empty message whose what is the row position.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.ApplyMessage;

import java.util.List;

public class RequestMessageAdapter extends MyBaseAdapter<ApplyMessage> {

    private Handler mHandler;
    /**
     * Count of leading rows painted as unread; with amount 3, positions 0, 1 and 2 get the unread
     * background and the rest get white.
     */
    private int amount;

    public RequestMessageAdapter(Context context, List<ApplyMessage> data, Handler mHandler, int amount) {

        this.data = data;
        this.mContext = context;
        this.mHandler = mHandler;
        this.amount = amount;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_request_message_list, null);
            holder.message_text = (TextView) convertView.findViewById(R.id.message_text);
            holder.message_agree_tv = (TextView) convertView.findViewById(R.id.message_agree_tv);
            holder.message_avatar = (ImageView) convertView.findViewById(R.id.message_avatar);
            holder.message_agree_iv = (ImageView) convertView.findViewById(R.id.message_agree_iv);

            holder.msg_layout_bg = (LinearLayout) convertView.findViewById(R.id.msg_layout_bg);

            convertView.setTag(holder);
        }

        ApplyMessage message = data.get(position);
        String patientName = message.getMessage().trim();
        holder.message_text.setText(patientName + "");

        String imageName = message.getImageFile();

        // TextUtils.isEmpty is true for both null and an empty name, and either case falls back to
        // the default avatar drawable.
        if (!TextUtils.isEmpty(imageName)) {
            String url = Constant.IMG_URL + imageName;
            BaseActivity.loader.displayImage(url, holder.message_avatar);
        } else {
            holder.message_avatar.setImageResource(R.drawable.mini_avatar_shadow);
        }

        // Status 0 shows the agree icon and 1 shows the agreed text; any other value leaves both
        // views as the recycled row last had them.
        if (message.getDealStatus() == 0) {
            holder.message_agree_iv.setVisibility(View.VISIBLE);
            holder.message_agree_tv.setVisibility(View.GONE);
        } else if (message.getDealStatus() == 1) {
            holder.message_agree_iv.setVisibility(View.GONE);
            holder.message_agree_tv.setVisibility(View.VISIBLE);
        }
        if (amount > position) {
            holder.msg_layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.msg_no_read_bg));
        } else {
            holder.msg_layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        holder.message_agree_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position travels as the message what, so the receiver tells rows apart by
                // what alone.
                mHandler.sendEmptyMessage(position);

            }
        });

        if (amount > position) {
            holder.msg_layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.msg_no_read_bg));
        } else {
            holder.msg_layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class ViewHolder {
        TextView message_text;
        TextView message_agree_tv;
        ImageView message_avatar;
        ImageView message_agree_iv;
        LinearLayout msg_layout_bg;
    }
}
