/*
 * Binds PlanTemplate items to list rows that show the template title, a status label and a divider
 * under every row except the last. The data list and context are inherited fields set in the
 * constructor. getView reuses recycled rows through a ViewHolder kept in the view tag, and
 * getItemId reports each template's official id rather than its position.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.PlanTemplate;

import java.util.List;

public class PlanTemplateOfficiaAdapter extends MyBaseAdapter<PlanTemplate> {


    public PlanTemplateOfficiaAdapter(List<PlanTemplate> data, Context mContext) {

        this.data = data;
        this.mContext = mContext;

    }

    @Override
    public long getItemId(int position) {
        // The official id is narrowed with intValue() and widened back to long, so ids follow the
        // template rather than the row position.
        return data.get(position).getPlanTemplateOfficialId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
        if(convertView!=null){
             holder = (ViewHolder) convertView.getTag();
        }else{
            holder = new ViewHolder();
            convertView =  View.inflate(mContext, R.layout.item_plan_template_officia,null);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.line =  convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }

        PlanTemplate template = data.get(position);

        // The else branch matters because a recycled row may come from the last position with its
        // divider still hidden.
        if(position==(data.size()-1)){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.title_tv.setText(template.getTitle());
        // Only a value of 0 picks the first label; any other value shows the second.
        if(template.getIsUsed()==0){
            holder.status_tv.setText("未使用");
        }else{
            holder.status_tv.setText("已使用");
        }
        return convertView;
    }

     class ViewHolder {
        TextView title_tv;
        TextView status_tv;
        View line;
    }
}
