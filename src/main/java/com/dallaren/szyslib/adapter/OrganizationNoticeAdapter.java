/*
 * Lists OrganizationNotice items, each row showing the author's name joined to a formatted time,
 * plus the notice text, and lets the hosting screen delete notices. An edit flag, switched with
 * setEdit, decides whether rows show their delete control, and rows change only after they are
 * rebound. Taps on a delete control are passed to the Handler supplied by the caller rather than
 * handled here.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class OrganizationNoticeAdapter extends MyBaseAdapter<OrganizationNotice> {

    /**
     * The handler must be non-null before any delete control is tapped, since onClick sends to it
     * without a check.
     */
    public OrganizationNoticeAdapter(Context context,List<OrganizationNotice>list,Handler handler){
        this.data=list;
        this.mContext=context;
        this.mHandler=handler;
    }
    private Handler mHandler;
    /**
     * Starts false, so delete controls stay hidden until setEdit(true) is called and the list is
     * rebound.
     */
    private boolean isEdit=false;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_organization_notice,null);
            holder=new ViewHolder();
            holder.notice_datetime_tv= (TextView) convertView.findViewById(R.id.notice_datetime_tv);
            holder.notice_content_tv= (TextView) convertView.findViewById(R.id.notice_content_tv);
            holder.notice_del_tv= (TextView) convertView.findViewById(R.id.notice_del_tv);
            holder.line=convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // Hides the divider only for the final row, where position + 1 equals the count.
        if(getCount()==position+1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        if(isEdit()){
            holder.notice_del_tv.setVisibility(View.VISIBLE);
        }else{
            holder.notice_del_tv.setVisibility(View.GONE);
        }
        OrganizationNotice notice=getItem(position);
        // The doctor name and date are joined directly with no separator; getDatetime is formatted
        // as yyyy-MM-dd HH:mm by MyUtils.getDate.
        holder.notice_datetime_tv.setText(notice.getDoctorName()+MyUtils.getDate(notice.getDatetime(),"yyyy-MM-dd HH:mm"));
        holder.notice_content_tv.setText(notice.getNotice());
        // the handler receives the position of the notice to delete
        holder.notice_del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position goes into the message's what field, so row 2 sends what == 2. The
                // listener is reassigned on every bind, so a recycled row reports its current
                // position.
                mHandler.sendEmptyMessage(position);
            }
        });


        return convertView;
    }


    class ViewHolder{
        TextView notice_datetime_tv,notice_content_tv,notice_del_tv;
        View line;
    }
}
