/*
 * Base screen for list pages: onCreate sets the shared list layout, setupView binds the XListView
 * with pull-to-refresh and load-more both turned off, and subclasses can then call setTopSpacing
 * to add a blank header.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.view.XListView;

public class BaseListViewActivity extends BaseActivity {
    public XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);
    }


    @Override
    public void setupView() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    /**
     * Must run after setupView, since listView is null until then; the 10 dp gap is converted to
     * pixels for the screen density.
     */
    public void setTopSpacing() {
        View headView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 10));
        headView.setLayoutParams(params);
        listView.addHeaderView(headView);
    }
}
