/*
 * Shows a swipeable ad banner with one page per AdActivity passed to setAdActivitys, which must be
 * called before the view is created because onViewCreated sizes the pager and indicator dots from
 * that list. init builds a Timer task that advances the shared page index what. The task posts
 * that index to viewHandler, so the page change runs on the handler's thread rather than the timer
 * thread. Auto-advance starts only for two or more ads and pauses through isContinue while a
 * finger is on the pager. onPageSelected writes the swiped index back and recolours the dots that
 * setBottom created, and onDestroyView clears every pending post and cancels the timer.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.domain.AdActivity;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerFragment extends BaseFragment {
    private List<ImageView> imageViews;
    private List<AdActivity> adActivitys;
    private ViewGroup group;
    private ViewPager viewPager;
    private TimerTask task;
    private Timer timer;
    /**
     * Page index the timer advances from, written by the timer thread and by the page listener,
     * hence atomic; the initial 4000 is replaced by 0 in init before any tick reads it.
     */
    private AtomicInteger what = new AtomicInteger(4000);
    /**
     * False while the pager is being touched; viewHandler ignores timer ticks then, so
     * auto-advance does not fight a drag.
     */
    private boolean isContinue = true;
    protected int page_id;
    private GuidePageAdapter bannerAdapter;
    /**
     * Used both as the delay before the timer is scheduled and as the period between advances, in
     * milliseconds.
     */
    private int time = 3000;
    private Handler mHandler = new Handler();

    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public void updateUI() {

    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, which is why init creates fresh
     * ones each time the view is built.
     */
    private void stopTime() {
        //停止广告自动轮播
        timer.cancel();
        task.cancel();
    }

    /**
     * Waits one period on mHandler, then schedules the task with no delay, so with 3000 ms the
     * first advance fires about 3 s after the view appears and then every 3 s.
     */
    private void startTime() {
        //开始广告自动轮播
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer.schedule(task, 0, time);
            }
        }, time);
    }

    /**
     * mHandler's pending post is dropped before stopTime runs, so startTime cannot schedule on an
     * already cancelled Timer, which Timer rejects with IllegalStateException; clearing
     * viewHandler drops queued page changes for a pager that is going away.
     */
    @Override
    public void onDestroyView() {
        //停止广告自动轮播
        mHandler.removeCallbacksAndMessages(null);
        viewHandler.removeCallbacksAndMessages(null);
        stopTime();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.banner_view, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first because it creates the Timer and TimerTask that startTime and
        // stopTime use.
        init();
        imageViews = new ArrayList<ImageView>();
        viewPager = (ViewPager) getView().findViewById(R.id.guidePages);
        bannerAdapter = new GuidePageAdapter();
        viewPager.setAdapter(bannerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        // If setAdActivitys was never called, the banner stays empty: the adapter count is 0 and
        // no dots are built.
        if (adActivitys == null)
            adActivitys = new ArrayList<AdActivity>();

        // A single ad never rotates; what is reset so the first tick moves from page 0 to page 1.
        if (adActivitys.size() > 1) {
            what.getAndSet(0);
            startTime();
        }
        // setBottom fills imageViews, which was created just above and must exist before any page
        // is selected.
        setBottom();

        //触屏时停止自动轮播，松开后继续自动轮播
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than down or move, such as up or cancel, lets rotation resume.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works and
                // only the auto-advance flag changes.
                return false;
            }
        });
    }

    public void setAdActivitys(List<AdActivity> adActivitys) {
        this.adActivitys = adActivitys;
    }

    /**
     * Pages are ImageViews created on demand, and each view is its own page key, so
     * isViewFromObject compares identity and destroyItem removes that same view.
     */
    class GuidePageAdapter extends PagerAdapter {
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getCount() {
            int count = 0;
            if (adActivitys != null) {
                count = adActivitys.size();
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            AdActivity adActivity = adActivitys.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Ads without an image file get a blank page that still carries the click listener.
            if (StringUtil.notEmpty(adActivity.getImgFile())) {
                // The URL is Constant.IMG_URL plus the file name; banner_default shows while
                // loading, for an empty URI and on failure, and RGB_565 stores no alpha, using
                // half the memory of ARGB_8888.
                DisplayImageOptions option = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.banner_default)
                        .showImageForEmptyUri(R.drawable.banner_default)
                        .showImageOnFail(R.drawable.banner_default).build();
                BaseActivity.loader.displayImage(Constant.IMG_URL + adActivity.getImgFile(), imageView, option);
            }
            // The listener keeps its own copies of the title and url rather than the AdActivity
            // from the list.
            mOnClickListener listener = new mOnClickListener(adActivity.getTitle(), adActivity.getUrl());
            imageView.setOnClickListener(listener);
            return imageView;
        }
    }

    class GuidePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Storing the swiped position makes the timer continue from the page the user chose.
            what.getAndSet(position);
            // Marks position's dot selected and every other dot unselected; for example, position
            // 1 of 3 leaves dots 0 and 2 unselected.
            if (position != imageViews.size()) {
                for (int i = 0; i < imageViews.size(); i++) {
                    imageViews.get(position).setBackgroundResource(
                            R.drawable.round_banner_select);
                    if (position != i) {
                        imageViews.get(i).setBackgroundResource(
                                R.drawable.round_banner_unselect);
                    }
                }
            }
        }
    }

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment;
     * msg.what carries the target page index.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isContinue) {
                if (msg.what == 0) {
                    viewPager.setCurrentItem(msg.what);
                } else {
                    viewPager.setCurrentItem(msg.what);
                }
            }
        }
    };

    /**
     * 顶部滑块adapter
     */
    public GuidePageAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    /**
     * The web screen is started with an empty intent; the ad travels through the application-wide
     * cacheMap under BaseActivity.ADACTIVITY, which is replaced on each click.
     */
    public class mOnClickListener implements View.OnClickListener {
        private AdActivity adActivity = new AdActivity();

        public mOnClickListener(String title, String url) {
            adActivity.setTitle(title);
            adActivity.setUrl(url);
        }

        @Override
        public void onClick(View v) {
            //点击事件
            Intent intent = new Intent();
            MyApplication.instance.cacheMap.put(BaseActivity.ADACTIVITY, adActivity);
            intent.setClass(getActivity(), MyWebViewAcitvity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds one dot per ad with 10 px side margins, with the first dot marked selected to match
     * page 0; dot i matches pager position i, which onPageSelected relies on. With exactly one ad
     * the row is hidden, and with none it stays empty.
     */
    private void setBottom() {
        group = (ViewGroup) getView().findViewById(R.id.viewGroup);
        for (int i = 0; i < adActivitys.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.setMargins(10, 0, 10, 0);

            imageView.setLayoutParams(lp);

            imageViews.add(imageView);
            if (i == 0) {


                imageViews.get(i)
                        .setBackgroundResource(
                                R.drawable.round_banner_select);
            } else {
                imageViews.get(i)
                        .setBackgroundResource(
                                R.drawable.round_banner_unselect);
            }
            group.addView(imageViews.get(i));
        }
        if (adActivitys.size() == 1) {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * The task increments what and wraps it to 0 when it reaches the ad count, so with 3 ads
     * successive ticks send 1, 2, 0, 1; the count is read from adActivitys on every tick.
     */
    private void init() {
        what.getAndSet(0);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                what.incrementAndGet();
                if (what.get() == adActivitys.size()) {
                    what.getAndSet(0);
                }
                viewHandler.sendEmptyMessage(what.get());
            }
        };
    }
}
