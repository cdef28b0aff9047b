/*
 * A screen for paging through media. onCreate reads the "url" and "mediaId" string lists from the
 * launching Intent and looks up the pager and a number bar. The inner adapter sizes the pager from
 * url_list.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

import java.util.ArrayList;

public class ShowmediaListActivity extends BaseActivity {
private ArrayList<String> url_list;
  private ArrayList<String> mediaId_list;
  private RelativeLayout show_media_Num_ll;
  private ViewPager media_viewpager;
private int size;
  private int currentNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_media_list);
        url_list=getIntent().getStringArrayListExtra("url");
        mediaId_list=getIntent().getStringArrayListExtra("mediaId");
        show_media_Num_ll= (RelativeLayout) findViewById(R.id.show_media_Num_ll);
        media_viewpager= (ViewPager) findViewById(R.id.media_viewpager);
        // Alpha 40 of 255 makes the bar's background mostly see-through. The layout must give the
        // bar a background, or getBackground returns null.
        show_media_Num_ll.getBackground().setAlpha(40);
    }
    class ShowMediaAdapter extends PagerAdapter{


        @Override
        public int getCount() {
            return url_list.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, so the key object for each page must be the page View
            // itself.
            return view == object;
        }
    }
}
