/*
 * Filters a caller-supplied patient list by note name as the user types and shows the matches in a
 * list. The constructor builds the views, wires the listeners, creates an adapter over a separate
 * result list and then asks MyUtils to open the keyboard. Each text change rebuilds the results
 * from the full list and shows or hides the list and the clear icon. update() reruns the filter
 * for callers after the source list changes. The adapter is only ever given searchPatients, never
 * patients.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.OrganizationSearchPatientAdapter;
import com.dallaren.szyslib.domain.OrganizationPatient;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本院患者
 */
public class SearchOrganizationPatientDialog extends Dialog {

    private Activity mActivity;
    private ImageView del_key_word_iv;
    private EditText search_text_et;
    private TextView search_button_tv;
    private XListView listView;
    private String searchText;
    private Handler mHandler;
    /**
     * This is the full source list, held by reference, so update() sees any changes the caller
     * makes to it.
     */
    private List<OrganizationPatient> patients;
    /**
     * Holds the filtered results. The adapter is bound to this exact list object, so it is cleared
     * and refilled, never reassigned.
     */
    private List<OrganizationPatient> searchPatients;
    private OrganizationSearchPatientAdapter adapter;

    public SearchOrganizationPatientDialog(Activity activity, Handler handler, List<OrganizationPatient> patients) {
        super(activity, R.style.MyDialogStyleBottomUp);
        this.mActivity = activity;
        this.mHandler = handler;
        this.patients = patients;
        // The order matters: setListener and initData use the views that setupView finds. The text
        // watcher needs searchPatients and adapter, which initData creates before any typing can
        // happen.
        setupView(activity);
        setListener();
        initData();
        MyUtils.openInput(mActivity, 300);
    }

    private void initData() {
        searchPatients = new ArrayList<>();
        adapter = new OrganizationSearchPatientAdapter(mActivity, searchPatients, mHandler);
        listView.setAdapter(adapter);
    }

    private void setupView(Activity activity) {
        View view = View.inflate(activity, R.layout.dialog_search, null);
        this.setContentView(view);
        del_key_word_iv = (ImageView) view.findViewById(R.id.del_key_word_iv);
        // The clear icon stays hidden, like the list, until there is text to clear.
        del_key_word_iv.setVisibility(View.GONE);
        search_text_et = (EditText) view.findViewById(R.id.search_text_et);
        search_text_et.setHint("搜索");
        search_button_tv = (TextView) view.findViewById(R.id.search_button_tv);
        listView = (XListView) view.findViewById(R.id.search_ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setVisibility(View.GONE);
        search_button_tv.setText("取消");
    }

    //搜索
    private void addToSearch() {
        searchPatients.clear();//先清除之前的数据
        // Each call starts from the full list. Typing "a" and then "an" therefore narrows the
        // results, and deleting back to "a" widens them again.
        for (OrganizationPatient patient : patients) {
            // This is a case-sensitive substring match. A search for "an" keeps a note name
            // "Brian" but not "ANNA". Both callers run it only when searchText is non-empty.
            if (patient.getNoteName().contains(searchText)) {
                searchPatients.add(patient);
            }
        }
    }

    /**
     * 更新索引结果列表,供外部调用
     */
    public void update() {
        // Unlike the text watcher, this path leaves the visibility of the list and the clear icon
        // unchanged.
        if (TextUtils.isEmpty(searchText)) {
            searchPatients.clear();
        } else {
            addToSearch();
        }
        adapter.notifyDataSetChanged();
    }


    private void setListener() {

        search_text_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                searchText = s.toString();
                if (TextUtils.isEmpty(searchText)) {
                    searchPatients.clear();
                    listView.setVisibility(View.GONE);
                    del_key_word_iv.setVisibility(View.GONE);
                } else {
                    addToSearch();
                    listView.setVisibility(View.VISIBLE);
                    del_key_word_iv.setVisibility(View.VISIBLE);
                }
                // The adapter is notified in both branches because clearing the results also
                // changes what it shows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        del_key_word_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which clears the results and hides both
                // the list and this icon.
                search_text_et.setText("");
            }
        });
        search_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchOrganizationPatientDialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.dismiss();
        // Returns false, so the touch is not reported as consumed even though the dialog closes.
        return false;
    }
}
