/*
 * Feeds a ListView with one row per AdditionalPatient, showing a display name, a sex-and-age line,
 * the start date and a coloured status label. getView reuses recycled rows through the ViewHolder
 * kept in each row's tag, fills it from the patient at that position, and hands the status code to
 * setTextViewByDealType. updateData replaces the backing list and triggers a redraw, so rows
 * always come from the list last passed in.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.AdditionalPatient;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

public class AddAppointListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AdditionalPatient> data;

    public AddAppointListAdapter(Context mContext, List<AdditionalPatient> data) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AdditionalPatient getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a row is inflated for the first time.
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_add_appotint_list, null);
            vh.patient_name = (TextView) convertView.findViewById(R.id.patient_name);
            vh.patient_age = (TextView) convertView.findViewById(R.id.patient_age);
            vh.patient_status = (TextView) convertView.findViewById(R.id.patient_status);
            vh.patient_date = (TextView) convertView.findViewById(R.id.patient_date);
            convertView.setTag(vh);
        }
        AdditionalPatient mAppoint = data.get(position);
        // A non-empty note name takes precedence; otherwise the patient's own name is shown.
        if (StringUtil.notEmpty(mAppoint.getNoteName())) {
            vh.patient_name.setText(mAppoint.getNoteName() + "");
        } else {
            vh.patient_name.setText(mAppoint.getPatientName() + "");
        }
        vh.patient_date.setText(MyUtils.formatDate(mAppoint.getStartTime()));
        long age = MyUtils.getAgeByDate(mAppoint.getBirthday());
        // Gender code 0 selects 男, and every other value, not only 1, selects 女.
        String sextage = mAppoint.getGender() == 0 ? "男" : "女";
        // The age_sex string resource is formatted with the sex label and the age computed from
        // the birthday.
        String aegess = mContext.getResources().getString(R.string.age_sex, sextage, age);
        vh.patient_age.setText(aegess);
        setTextViewByDealType(vh.patient_status, mAppoint.getDealType());
        return convertView;
    }

    /**
     * Maps status codes 1 to 6 to a label and a colour; 4 and 5 share 已取消, and 3 and 6 share 被拒绝.
     * A code outside 1 to 6 matches no case, and the TextView keeps the text and colour it last
     * had.
     */
    private void setTextViewByDealType(TextView textview, int deal) {
        switch (deal) {
            case 1:
                textview.setText("未回复");
                textview.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
                break;
            case 2:
                textview.setText("已同意");
                textview.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
                break;
            case 3:
                textview.setText("被拒绝");
                textview.setTextColor(mContext.getResources().getColor(R.color.red));
                break;

            case 4:
            case 5:
                textview.setText("已取消");
                textview.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
                break;

            case 6:
                textview.setText("被拒绝");
                textview.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Replaces the list reference rather than copying into it, then notifies the ListView so it
     * re-reads getCount and getView.
     */
    public void updateData(List<AdditionalPatient> mdata) {
        this.data = mdata;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView patient_name, patient_age, patient_status, patient_date;
    }
}
