/*
 * Lists Organization entries as rows of item_organization_select_list, each with an image, name,
 * serial number and a review status shown as colored text plus an icon. Image sizing is applied
 * once, when a row is inflated. Each bind resets the image to the default before loading the
 * organization's file through the shared BaseActivity loader, prefixed with Constant.IMG_URL.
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
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.util.SetLayout;

import java.util.List;

/**
 *医院列表的适配器
 */
public class OrganizationSelectListAdapter extends MyBaseAdapter<Organization>{
    /**
     * Stores the list and context in the fields inherited from MyBaseAdapter; the list is not
     * copied here.
     */
    public OrganizationSelectListAdapter(Context context,List<Organization>list){
        this.data=list;
        this.mContext=context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if(convertView==null){
            convertView=View.inflate(mContext,R.layout.item_organization_select_list, null);
            holder=new HolderView();
            holder.avatar_iv= (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.icon_iv= (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.hospital_name_tv= (TextView) convertView.findViewById(R.id.hospital_name_tv);
            holder.number_tv= (TextView) convertView.findViewById(R.id.number_tv);
            holder.status_tv= (TextView) convertView.findViewById(R.id.status_tv);
            // Runs only when a row is inflated, so the sizing is applied once per view and kept
            // when the view is recycled.
            SetLayout.setRectangleViewByHeight(holder.avatar_iv, 0.5f, 20, mContext);
            convertView.setTag(holder);
        }else{
            holder= (HolderView) convertView.getTag();
        }
        Organization organization=getItem(position);
        // Resetting to organization_default first means a recycled row shows no previous image
        // when this organization has no file.
        holder.avatar_iv.setImageResource(R.drawable.organization_default);
        if(!TextUtils.isEmpty(organization.getImageFile()))
            BaseActivity.loader.displayImage(Constant.IMG_URL+organization.getImageFile(),holder.avatar_iv);
        // Status 0 (pending review) shows the icon with shenhui-colored text. Status 1 (verified)
        // and status 2 (rejected) hide the icon and use their own colors. Any other value leaves
        // the text, color and icon as the recycled view last had them.
        switch (organization.getReviewStatus()){

            case 0:holder.icon_iv.setVisibility(View.VISIBLE);
                holder.status_tv.setText("待审核");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.shenhui));
                break;
            case 1:holder.status_tv.setText("已认证");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
                holder.icon_iv.setVisibility(View.INVISIBLE);
                break;
            case 2:holder.status_tv.setText("被拒绝");
                holder.icon_iv.setVisibility(View.INVISIBLE);
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.red_text));
                break;
            default:
                break;
        }
        holder.hospital_name_tv.setText(organization.getOrganizationName());
        holder.number_tv.setText(organization.getOrganizationSn());

     return convertView;
    }

     /**
      * Caches the row's views in the view tag so findViewById runs only at inflate time.
      */
     class HolderView{
        ImageView avatar_iv,icon_iv;
        TextView hospital_name_tv;
        TextView number_tv;
        TextView status_tv;
    }
}
