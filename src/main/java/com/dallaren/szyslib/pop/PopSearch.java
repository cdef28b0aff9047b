/*
 * Drops a patient search panel from a given view and fills it with live results as the doctor
 * types. showpPop builds the window, list and listeners; each text change with content calls
 * searchMyPatient, which starts an async GET tagged with request type 1, and succes swaps in the
 * parsed patient list and toggles the list's visibility. Tapping a row opens the patient detail
 * screen for that result, and dismiss closes the panel and hides the view_top view passed in. The
 * list field is replaced on each reply, so the adapter, the row click handler and later clears all
 * work on the latest reply.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.SearchPatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.domain.MyPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.MyPopupWindow;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PopSearch extends BasePop {
    private View outView;
    private EditText search_text;
    private TextView search_cancel;
    private XListView listView;
    private View search_resule_layout;
    private TextView search_resule_str;
    private TextView search_resule_sum;
    private SearchPatientAdapter adapter;
    private List<MyPatient> list;
    private String searchText;
    private View view_top;
    public View downView;

    public void showpPop(final Activity mActivity, View downView, View view_top) {
        this.view_top = view_top;
        this.mActivity = mActivity;
        this.downView = downView;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.pop_search, null);
        outView = view.findViewById(R.id.pop_out_layout);
        search_text = (EditText) view.findViewById(R.id.search_text);
        search_cancel = (TextView) view.findViewById(R.id.search_cancel);
        search_resule_layout = (LinearLayout) view.findViewById(R.id.search_resule_layout);
        search_resule_sum = (TextView) search_resule_layout.findViewById(R.id.search_resule_sum);
        search_resule_str = (TextView) search_resule_layout.findViewById(R.id.search_resule_str);
        search_resule_str.setVisibility(View.GONE);
        listView = (XListView) view.findViewById(R.id.search_ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setmHandler(mHandler);
        MyUtils.popuWindowStyle(popupWindow);
        popupWindow.setAnimationStyle(R.style.PopupAnimationdown);
        // The 50 dp offset is turned into pixels and passed as a negative y offset, so the panel
        // is shown that far above the bottom edge of downView rather than just under it.
        int top = DensityUtil.dip2px(mActivity, 50);
        popupWindow.showAsDropDown(downView, 0, -top);
        popupWindow.update();
        list = new ArrayList<MyPatient>();
        adapter = new SearchPatientAdapter(mActivity, list);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        MyUtils.openInput(mActivity, 200);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position is reduced by one before indexing list, so position 1 reads
                // element 0; an active status of 1 sends type 2 and anything else sends type 5.
                if (list.get(position - 1).getActiveStatus() == 1) {
                    intent.putExtra("type", 2);
                } else {
                    intent.putExtra("type", 5);
                }
                View parient_name = view
                        .findViewById(R.id.parient_name);
                // The patient id comes from the tag on the row's name view, not from list, so the
                // adapter must have stored an Integer there.
                int patientId = (Integer) parient_name.getTag();
                intent.putExtra("patientId", patientId);
                intent.setClass(mActivity, PatientDetailActivity.class);
                mActivity.startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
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
                // The label is compared with its literal text; when it reads 取消 the panel closes,
                // and otherwise the button reruns the search for the last typed text.
                if (search_cancel.getText().toString().equals("取消")) {
                    dismiss();
                } else {
                    searchMyPatient(searchText);
                }
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                MyLog.log("文本长度:" + s.length());
                searchText = s.toString();
                // Each keystroke with non-empty text fires its own request; clearing the box
                // instead empties the adapter and resets the button label without any network
                // call.
                if (StringUtil.notEmpty(searchText)) {
                    searchMyPatient(searchText);
                } else {
                    list.clear();
                    adapter.updateData(list);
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

    public void updatePop() {
        searchMyPatient(searchText);
    }

    @Override
    public void succes(int requestType, String data) {
        super.succes(requestType, data);
        switch (requestType) {
            case 1:
                list = ParseJson.parserData(data,
                        MyPatient.class, "patientList");
                // A non-empty reply shows the list and hides the result summary; an empty reply
                // only hides the list, leaving the summary as it was.
                if (list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    search_resule_layout.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                }
                adapter.updateData(list);
                break;
            default:
                break;
        }
    }

    private void searchMyPatient(String text) {
        search_resule_layout.setVisibility(View.GONE);
        MyAsyncTask task = new MyAsyncTask(mActivity,
                URLCommd.SEARCH_MYPATIENT, 1, handler, "GET");
        task.getData("doctorId=" + Constant.USERID
                + "&keyWord=" + Uri.encode(text, "utf-8"));
        listView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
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
        }
        // view_top is hidden even when the window was already gone, so showpPop must have run
        // first to set it.
        view_top.setVisibility(View.GONE);
    }
}
