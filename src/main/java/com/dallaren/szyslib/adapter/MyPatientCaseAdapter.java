/*
 * Renders a list of Course entries as a timeline, one row per entry, with a date, a title, text,
 * and up to three media slots. Every getView call inflates a new row. The first row shows a top
 * spacer and the last hides its connecting line. Dates show month/day when the course year matches
 * the current year, otherwise a two-digit year/month/day. Image media load through the shared
 * loader from Constant.IMG_URL, and audio media become RecordImageView tiles labelled by
 * setAudio's minutes:seconds text.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.Course;
import com.dallaren.szyslib.doctor.DownAudio;
import com.dallaren.szyslib.doctor.Media;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.RecordImageView;

import java.util.Date;
import java.util.List;

public class MyPatientCaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<Course> data;
    private LinearLayout white;

    /**
     * The caller's list is used directly, and no method here replaces it.
     */
    public MyPatientCaseAdapter(Context context, List<Course> caseGroup) {
        mContext = context;
        data = caseGroup;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time. This matters because
        // displayImage appends child views with addView, so a reused row would pile up media from
        // earlier items.
        ViewHolder childHolder = new ViewHolder();
        convertView = View.inflate(mContext, R.layout.item_patient_case, null);
        childHolder.tv_date = (TextView) convertView.findViewById(R.id.case_patient_date);
        childHolder.tv_info_name = (TextView) convertView.findViewById(R.id.case_patient_info_name);
        childHolder.tv_info = (TextView) convertView.findViewById(R.id.case_patient_info);
        childHolder.case_display_media_ll = (LinearLayout) convertView.findViewById(R.id.case_display_media_ll);
        childHolder.white = (LinearLayout) convertView.findViewById(R.id.case_main_display_photo_video_white);
        childHolder.course_item1_white = (LinearLayout) convertView.findViewById(R.id.course_item1_white);
        childHolder.case_dispaoy_photo_or_video1 = (LinearLayout) convertView.findViewById(R.id.case_dispaoy_photo_or_video1);
        childHolder.case_dispaoy_photo_or_video2 = (LinearLayout) convertView.findViewById(R.id.case_dispaoy_photo_or_video2);
        childHolder.case_dispaoy_photo_or_video3 = (LinearLayout) convertView.findViewById(R.id.case_dispaoy_photo_or_video3);
        childHolder.course_item_line = (TextView) convertView.findViewById(R.id.course_item_line);
        String dateTime = data.get(position).getCourseDatetime();
        List<Media> image = data.get(position).getMedia();

        // Only the first entry shows the top spacer.
        if (position == 0)
            childHolder.course_item1_white.setVisibility(View.VISIBLE);
        else
            childHolder.course_item1_white.setVisibility(View.GONE);

        // A fresh row keeps the layout's default line, so only the last entry needs hiding it.
        if (position == data.size() - 1)
            childHolder.course_item_line.setVisibility(View.GONE);

        // The white block is hidden in both branches; only the media container's visibility
        // depends on the entry.
        if (image != null && image.size() > 0) {
            childHolder.case_display_media_ll.setVisibility(View.VISIBLE);
            displayImage(childHolder, image);
            childHolder.white.setVisibility(View.GONE);
        } else {
            childHolder.white.setVisibility(View.GONE);
            childHolder.case_display_media_ll.setVisibility(View.GONE);
        }

        // Expects getCourseDatetime to be "YYYY-MM-DD" followed by a space and a time. Any other
        // shape breaks the array indexing below.
        String date = dateTime.split(" ")[0];
        String[] time = date.split("-");
        Date date2 = MyUtils.getNowDateOfHour();
        // Date.toString puts the four-digit year last, so the final token is compared with the
        // course year.
        String[] dateArr = date2.toString().split(" ");
        if (dateArr[dateArr.length - 1].equals(time[0])) {
            childHolder.tv_date.setText(time[1] + "/" + time[2]);
        } else {
            // Keeps the last two digits of a four-digit year, giving "YY/MM/DD".
            String year = time[0].substring(2, 4);
            childHolder.tv_date.setText(year + "/" + time[1] + "/" + time[2]);
        }
        childHolder.tv_info_name.setText(data.get(position).getCourseTitle());
        // The literal text "(null)" is shown as empty. getCourseText must not return null, or
        // equals throws.
        if (!data.get(position).getCourseText().equals("(null)"))
            childHolder.tv_info.setText(data.get(position).getCourseText());
        else
            childHolder.tv_info.setText("");
        return convertView;
    }

    class ViewHolder {
        TextView tv_date;
        TextView tv_info_name;
        TextView tv_info;
        LinearLayout case_display_media_ll;
        LinearLayout case_dispaoy_photo_or_video1;
        LinearLayout case_dispaoy_photo_or_video3;
        LinearLayout case_dispaoy_photo_or_video2;
        LinearLayout course_item1_white;
        LinearLayout white;
        RelativeLayout bottom_line;
        TextView course_item_line;
    }

    /**
     * Media index i fills slot i+1, so only the first three items are shown and the rest are
     * skipped. Items typed neither "image" nor "audio" add nothing. Images fill their slot with
     * center-crop scaling. Audio tiles carry the formatted duration, and only the second slot
     * centres its tile vertically.
     */
    private void displayImage(ViewHolder childHolder, List<Media> images) {


        // One LayoutParams instance is shared by every ImageView created in this call.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < images.size(); i++) {
            switch (i) {
                case 0:
                    if (images.get(i).getType().equals("image")) {

                        ImageView item_img = new ImageView(mContext);
                        item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        item_img.setLayoutParams(params);
                        childHolder.case_dispaoy_photo_or_video1.addView(item_img);
                        BaseActivity.loader.displayImage(Constant.IMG_URL + images.get(i).getUrl(), item_img);
                    } else if (images.get(i).getType().equals("audio")) {
                        RecordImageView item_audio = new RecordImageView(mContext, setAudio(images.get(i).getDuration()));
                        item_audio.setVisible();
                        childHolder.case_dispaoy_photo_or_video1.addView(item_audio);
                    }
                    break;
                case 1:
                    if (images.get(i).getType().equals("image")) {
                        ImageView item_img = new ImageView(mContext);
                        item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        item_img.setLayoutParams(params);
                        childHolder.case_dispaoy_photo_or_video2.addView(item_img);
                        BaseActivity.loader.displayImage(Constant.IMG_URL + images.get(i).getUrl(), item_img);
                    } else if (images.get(i).getType().equals("audio")) {
                        RecordImageView item_audio = new RecordImageView(mContext, setAudio(images.get(i).getDuration()));
                        item_audio.setGravity(Gravity.CENTER_VERTICAL);
                        item_audio.setVisible();
                        childHolder.case_dispaoy_photo_or_video2.addView(item_audio);
                    }
                    break;
                case 2:
                    if (images.get(i).getType().equals("image")) {
                        ImageView item_img = new ImageView(mContext);
                        item_img.setLayoutParams(params);
                        item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        childHolder.case_dispaoy_photo_or_video3.addView(item_img);
                        BaseActivity.loader.displayImage(Constant.IMG_URL + images.get(i).getUrl(), item_img);
                    } else if (images.get(i).getType().equals("audio")) {
                        RecordImageView item_audio = new RecordImageView(mContext, setAudio(images.get(i).getDuration()));
                        item_audio.setVisible();
                        childHolder.case_dispaoy_photo_or_video3.addView(item_audio);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void downAudio(String url, String dirPath) {
        DownAudio downAudio = new DownAudio();
        String f = downAudio.download("http://upload/audio/00/00/00/00/79/f_28.mp3", "/musimc", "f_20.mp3");
        System.out.println(f);
    }

    /**
     * Turns a duration in seconds into minutes:seconds text. For example, 7 gives "00:07", 45
     * gives "00:45", 125 gives 2 minutes and 5 seconds, "02:05", and 754 gives "12:34".
     */
    public String setAudio(int time) {

        String audioString;

        // Single-digit seconds get a padding zero.
        if (time < 10) {
            audioString = "00:0" + time;
        } else if (time > 10 && time < 60) {
            audioString = "00:" + time;
        } else {
            // Seconds under 10 are padded with a zero, and minutes get a leading zero only when
            // below 10.
            if (time % 60 < 10) {
                audioString = (time / 60 < 10 ? "0" : "") + time / 60 + ":0" + time % 60;
            } else {
                audioString = (time / 60 < 10 ? "0" : "") + time / 60 + ":" + time % 60;
            }
        }
        return audioString;
    }
}
