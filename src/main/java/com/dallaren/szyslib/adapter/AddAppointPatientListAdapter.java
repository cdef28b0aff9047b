/*
 * Feeds a ListView with one row per Appoint, showing the doctor's name, department, hospital,
 * appointment date, a status label and an avatar. getView reuses recycled rows through the
 * ViewHolder in each row's tag and fills the text fields. It passes the whole Appoint to
 * setTextViewByDealType, because the label depends on both the deal code and the overdue flag. It
 * then starts or cancels an avatar load through the shared BaseActivity.loader. updateData swaps
 * in a new list and asks the ListView to redraw.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class AddAppointPatientListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Appoint> data;

    public AddAppointPatientListAdapter(Context mContext, List<Appoint> data) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Appoint getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so they refer to different items after updateData replaces
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already holds its ViewHolder in its tag, so the view lookups below run
        // only for newly inflated rows.
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_patient_add_appotint_list, null);
            vh.appoint_date = (TextView) convertView.findViewById(R.id.appoint_date);
            vh.appoint_status = (TextView) convertView.findViewById(R.id.appoint_status);
            vh.doctor_hospital = (TextView) convertView.findViewById(R.id.doctor_hospital);
            vh.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
            vh.doctor_other_name = (TextView) convertView.findViewById(R.id.doctor_other_name);
            vh.doctor_icon = (ImageView) convertView.findViewById(R.id.doctor_icon);
            convertView.setTag(vh);
        }
        Appoint mAppoint = data.get(position);
        vh.doctor_name.setText(mAppoint.getDoctorName());
        vh.appoint_date.setText(MyUtils.formatDate(mAppoint.getStartTime()));
        String infoOther = mAppoint.getDeptName();
        vh.doctor_other_name.setText(infoOther);
        setTextViewByDealType(vh.appoint_status, mAppoint);
        vh.doctor_hospital.setText(mAppoint.getHospitalName());
        // Only a non-empty avatar path is appended to Constant.IMG_URL and loaded; an empty or
        // missing path falls through to the default image.
        if (StringUtil.notEmpty(mAppoint.getMiddleAvatar())) {
            String PicUrl = Constant.IMG_URL + mAppoint.getMiddleAvatar();
            // The anonymous listener can only capture a final local, so the holder is copied into
            // one; it names the same ImageView that is passed to displayImage.
            final ViewHolder holder = vh;
            BaseActivity.loader.displayImage(PicUrl, vh.doctor_icon,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // The loaded bitmap is replaced by a rounded-corner copy made with
                            // radius argument 2 before it is shown; the other three callbacks do
                            // nothing here.
                            holder.doctor_icon.setImageBitmap(MyUtils.toRoundCorner(loadedImage, 2));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            // A recycled row may still have a load pending for an earlier item's avatar.
            // Cancelling it keeps that image from arriving over the default set on the next line.
            BaseActivity.loader.cancelDisplayTask(vh.doctor_icon);
            vh.doctor_icon.setImageResource(R.drawable.default_img);
        }
        return convertView;
    }

    private void setTextViewByDealType(TextView textview, Appoint mAdditionalPatient) {
        int deal = mAdditionalPatient.getDealType();
        // This list uses codes 11 to 16. Codes 14 and 15 both show 已取消, and codes 13 and 16 both
        // show 被拒绝. Unlisted codes clear the text.
        switch (deal) {
            case 11:
                // Code 11 splits on the overdue flag: getOverDue() equal to 1 shows 已过期, and any
                // other value shows 未回复, both in the same orange-yellow colour.
                if (mAdditionalPatient.getOverDue() == 1) {
                    textview.setText("已过期");
                    textview.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
                } else {
                    textview.setText("未回复");
                    textview.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
                }
                break;
            case 12:
                textview.setText("已同意");
                textview.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
                break;
            case 13:
                textview.setText("被拒绝");
                textview.setTextColor(mContext.getResources().getColor(R.color.red));
                break;

            case 14:
            case 15:
                textview.setText("已取消");
                textview.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
                break;
            case 16:
                textview.setText("被拒绝");
                textview.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            default:
                textview.setText("");
                break;
        }
    }

    /**
     * Replaces the list reference and notifies the ListView, so getCount and getView read the new
     * list from the next redraw on.
     */
    public void updateData(List<Appoint> mdata) {
        this.data = mdata;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView doctor_name, appoint_date, appoint_status, doctor_other_name, doctor_hospital;
        ImageView doctor_icon;
    }
}
