package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> dataList;
    private DisplayMetrics dm;

    /**
     * The Context must be an Activity; any other Context fails the cast with ClassCastException.
     */
    public GridViewAdapter(Context c, ArrayList<String> dataList) {
        mContext = c;
        // The caller's list is kept by reference, so later changes from either side show after
        // notifyDataSetChanged.
        this.dataList = dataList;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String path = dataList.get(position);

        View view = null;
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.select_imageview_one, parent, false);
            viewHolder.record_bg = (ImageView) view.findViewById(R.id.record_bg);
            viewHolder.record_bg_line = (ImageView) view
                    .findViewById(R.id.record_bg_line);
            viewHolder.record_bg_line_img = (ImageView) view
                    .findViewById(R.id.record_bg_line_img);
            viewHolder.record_bg_tv = (TextView) view
                    .findViewById(R.id.record_bg_tv);
            viewHolder.bg_start = (ImageView) view
                    .findViewById(R.id.record_bg_start);
            viewHolder.del = (ImageView) view.findViewById(R.id.toggle_button);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The delete button is hidden on every tile.
        viewHolder.del.setVisibility(View.GONE);
        String headStr;

        if (path.contains("records")) {
            // recording length in seconds follows the "records" marker
            int time = Integer.parseInt(path.split("records")[1]);
            String timeStr;
            // Worked values: 5 gives "00:05"; 75 gives 1 minute 15 seconds, "01:15"; 125 gives
            // "02:05". Minutes above 99 simply print more digits.
            if (time < 10) {
                timeStr = "00:0" + time;
            } else if (time > 10 && time < 60) {
                timeStr = "00:" + time;
            } else {
                if (time % 60 < 10) {
                    timeStr = (time / 60 < 10 ? "0" : "") + time / 60 + ":0" + time % 60;
                } else {
                    timeStr = (time / 60 < 10 ? "0" : "") + time / 60 + ":" + time % 60;
                }
            }
            viewHolder.record_bg_line.setVisibility(View.VISIBLE);
            viewHolder.record_bg_line_img.setVisibility(View.VISIBLE);
            viewHolder.record_bg_tv.setVisibility(View.VISIBLE);
            viewHolder.bg_start.setVisibility(View.VISIBLE);
            // Recording tiles use the fixed record_bg drawable and show the play and length
            // overlays.
            viewHolder.record_bg.setImageResource(R.drawable.record_bg);
            viewHolder.record_bg_tv.setText(timeStr);
        } else {
            viewHolder.del.setVisibility(View.GONE);
            if (path.contains("upload")) {
                headStr = Constant.IMG_URL;
            } else {
                headStr = "file://";
            }
            viewHolder.bg_start.setVisibility(View.GONE);
            viewHolder.record_bg_line.setVisibility(View.GONE);
            viewHolder.record_bg_line_img.setVisibility(View.GONE);
            viewHolder.record_bg_tv.setVisibility(View.GONE);
            Log.e("ww", headStr + path);
            BaseActivity.loader.displayImage(headStr + path,
                    viewHolder.record_bg);
        }

        viewHolder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes the first entry equal to this path, then redraws the grid.
                dataList.remove(path);
                if (!dataList.contains("camera_default")) {
                    dataList.size();
                }

                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class ViewHolder {

        private TextView record_bg_tv;
        private ImageView record_bg_line;
        private ImageView record_bg_line_img;
        private ImageView record_bg;
        private ImageView bg_start;
        public ImageView del;
    }

    /**
     * Converts dp to px by multiplying by the display density and adding 0.5 before truncating,
     * which rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public int dipToPx(int dip) {
        return (int) (dip * dm.density + 0.5f);
    }

}
