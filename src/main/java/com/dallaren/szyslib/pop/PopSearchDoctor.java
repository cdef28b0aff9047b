/*
 * Runs a paged doctor search in a popup dropped from a top view, with pull-to-refresh and
 * load-more on the result list. Typing non-empty text stores it and calls onRefresh; onRefresh and
 * onLoadMore set isRefresh and pageIndex and then call searchMyPatient, which sends an async GET
 * tagged with request type 1. succes parses the doctorList field and hands it to setData, which
 * either replaces or extends list and decides whether another page can be loaded. requestFailed
 * undoes the page step of a failed load-more, and row taps open the doctor info screen with the
 * tapped doctor's id.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.DoctorInfoAcitvity;
import com.dallaren.szyslib.adapter.SearchDoctorAdapter;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.MyPopupWindow;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索医生
 */
public class PopSearchDoctor extends BasePop implements XListView.IXListViewListener {
    private View outView;
    private EditText search_text;
    private TextView search_cancel;
    private XListView listView;
    private View search_resule_layout;
    private TextView search_resule_str;
    private TextView search_resule_sum;
    private SearchDoctorAdapter adapter;
    private List<Doctor> list;
    private String searchText;
    /**
     * Zero-based page sent with each request; reset to 0 by onRefresh and advanced by onLoadMore.
     */
    private int pageIndex;
    /**
     * This is a boxed Boolean that onRefresh and onLoadMore set. setData unboxes it, so a refresh must come
     * before any reply. That holds because load-more stays off until a refreshed full page enables
     * it.
     */
    private Boolean isRefresh;
    private View pop_out_layout_top;

    /**
     * 显示pop
     *
     * @param mActivity
     */
    public void showpPop(final Activity mActivity, View view_top) {
        this.mActivity = mActivity;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.pop_search_doctor, null);
        outView = view.findViewById(R.id.pop_out_layout);
        pop_out_layout_top = view.findViewById(R.id.pop_out_layout_top);
        search_text = (EditText) view.findViewById(R.id.search_text);
        search_cancel = (TextView) view.findViewById(R.id.search_cancel);
        search_resule_layout = (LinearLayout) view.findViewById(R.id.search_resule_layout);
        search_resule_str = (TextView) search_resule_layout.findViewById(R.id.search_resule_str);
        search_resule_sum = (TextView) search_resule_layout.findViewById(R.id.search_resule_sum);
        listView = (XListView) view.findViewById(R.id.search_ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setmHandler(mHandler);
        MyUtils.popuWindowStyle(popupWindow);
        popupWindow.setAnimationStyle(R.style.PopupAnimationdownAlpha);
        // A negative y offset of 100 pixels lifts the popup that far above the bottom of view_top.
        popupWindow.showAsDropDown(view_top, 0, -100);
        popupWindow.update();
        list = new ArrayList<Doctor>();
        adapter = new SearchDoctorAdapter(mActivity, list);
        listView.setAdapter(adapter);
        startAnima();
        MyUtils.openInput(mActivity, 200);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                View doctor_name = view
                        .findViewById(R.id.doctor_name);
                // The doctor id is the Integer tag on the row's name view, so the adapter must set
                // it; unlike the patient search, the click position is not used.
                int doctorId = (Integer) doctor_name.getTag();
                intent.putExtra("doctorId", doctorId);
                intent.setClass(mActivity, DoctorInfoAcitvity.class);
                mActivity.startActivity(intent);
            }
        });
        outView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消 closes the popup; any other label, which onTextChanged sets to 搜索 while text
                // is present, restarts the search from page 0.
                if (search_cancel.getText().toString().equals("取消")) {
                    dismiss();
                } else {
                    onRefresh();
                }
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                MyLog.log("文本长度:" + s.length());
                if (StringUtil.notEmpty(s)) {
                    search_cancel.setText("搜索");
                    searchText = s.toString();
                    onRefresh();
                } else {
                    // Emptying the box only resets the label and hides the summary; the earlier
                    // results stay in the list and searchText keeps its last value.
                    search_cancel.setText("取消");
                    search_resule_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void startAnima() {
        // Moves outView down 25 pixels over 200 ms; fillAfter holds it there until onAnimationEnd
        // clears the animation, which returns the view to its layout position.
        Animation animation = new TranslateAnimation(0f, 0f, 0f, 25f);
        animation.setRepeatCount(0);// 动画的重复次数
        animation.setDuration(200);// 设置动画的过渡时间
        animation.setFillAfter(true);// 设置动画播放完成后，是否保持动画状态
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outView.clearAnimation();
            }
        });
        outView.startAnimation(animation);
    }

    @Override
    public void succes(int requestType, String data) {
        super.succes(requestType, data);
        switch (requestType) {
            case 1:
                List<Doctor> chechList = ParseJson.parserData(data,
                        Doctor.class, "doctorList");
                setData(chechList);
                break;
            default:
                break;
        }
    }

    private void setData(List<Doctor> listTemp) {
        // A page shorter than PAGE_SIZE is taken as the last one and turns load-more off; a full
        // page turns it on, which is how onLoadMore first becomes reachable.
        if (listTemp.size() < PageUtil.PAGE_SIZE) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // A refresh discards earlier pages before adding the new one; a load-more appends, so two
        // full pages give a count of twice PAGE_SIZE in the summary.
        if (isRefresh) {
            list.clear();
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
        list.addAll(listTemp);
        adapter.updateData(list);
        search_resule_sum.setText("匹配结果：" + list.size() + "条");
    }

    private void searchMyPatient(String text) {
        // An empty or null keyword sends nothing, though onRefresh or onLoadMore has already
        // changed isRefresh and pageIndex by then.
        if (StringUtil.notEmpty(text)) {
            search_resule_layout.setVisibility(View.VISIBLE);
            String formatText = mActivity.getResources().getString(R.string.search_resule_str);
            String resultText = String.format(formatText, text);
            search_resule_str.setText(MyUtils.AutolinkName(resultText, 3, resultText.length() - 1,
                    -16733953));
            MyAsyncTask task = new MyAsyncTask(mActivity,
                    URLCommd.SEARCH_DOCTOR, 1, handler, "GET");
            // The keyword is percent-encoded (the letters, digit and hyphen given as Uri.encode's
            // allowed set are unreserved anyway) and the page parameters PageUtil builds for
            // pageIndex are appended.
            task.getData("&keyWord=" + Uri.encode(text, "utf-8")
                    + PageUtil.getPageGetJson(pageIndex));
        }
    }

    /**
     * 消失
     */
    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.setDismis(true);
            popupWindow.dismiss();
            popupWindow = null;
            // The exit animation runs on pop_out_layout_top only when a window was open, so a
            // repeated dismiss does not replay it.
            Animation exitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_down_exit);
            pop_out_layout_top.startAnimation(exitAnimation);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 0;
        searchMyPatient(searchText);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex++;
        searchMyPatient(searchText);
    }

    @Override
    public void requestFailed(int requestType) {
        // A failed load-more moves pageIndex back, so after page 2 fails the index returns to 1
        // and the next onLoadMore asks for page 2 again; a failed refresh leaves it at 0.
        if (!isRefresh) {
            pageIndex--;
        }
    }
}
