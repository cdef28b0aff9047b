/*
 * Loads the doctor's patients, shows them grouped by group name in an expandable list with
 * per-patient and per-group check marks, and sends to the checked patients. The patient list comes
 * back as request 1 in succes, which rebuilds patientGroup and refreshes the adapter. Selection
 * state lives on the MyPatientGroup and MyPatientList objects themselves, and getSelected reads it
 * back when the confirm button is tapped. In article mode the ids are posted as request 2 on the
 * same MyAsyncTask; otherwise they go to SendMessageActivity, whose result is passed up before
 * this screen closes.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.SendAllMessageAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ProgressDiaglogTow;
import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群发消息
 */
public class SendAllMessageActivity extends BaseActivity {
    private ExpandableListView listView;
    private SendAllMessageAdapter adapter;
    private ArrayList<Integer> patientIds;
    private TextView right_tv;
    private ImageView cancel_all_iv;
    private ImageView check_all_iv;
    private List<MyPatientGroup> patientGroup;
    private List<MyPatientList> patientList;//所有患者
    private ProgressDiaglogTow dialog;
    private View no_data;
    private int articleId;//文章id
    private boolean isPatientTeach = false;//是否是发送患者教育文章
    private Map<Integer, String> patientMap;//患者id映射
    private String articleTitle;
    private String url;
    private int organizationId;
    /**
     * Created by getMyPatientList in onCreate and reused by sendArticle, so the send path depends
     * on the load request having been issued first.
     */
    private MyAsyncTask task;

    private void getMyPatientList() {
        task = new MyAsyncTask(this, URLCommd.GET_MYPATIENT_LIST, 1, handler, "GET");
        String data = "doctorId=" + Constant.USERID + "&orderType=2";
        task.getDataShowLater(data, 300);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    groupClick(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_all_message);
        init();
        setupView();
        setListener();
        getMyPatientList();
    }

    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void init() {
        try {
            // The article extras are read only in article mode; a missing articleId becomes -1 and
            // a missing organizationId becomes 0.
            isPatientTeach = getIntent().getBooleanExtra("isPatientTeach", false);
            if (isPatientTeach) {
                articleTitle = getIntent().getStringExtra("articleTitle");
                url = getIntent().getStringExtra("url");
                articleId = getIntent().getIntExtra("articleId", -1);
                organizationId = getIntent().getIntExtra("organizationId", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        patientGroup = new ArrayList<MyPatientGroup>();
        adapter = new SendAllMessageAdapter(this, patientGroup, mHandler);
        patientIds = new ArrayList<Integer>();
        // Built once and not cancellable by the user, it is shown only while an article send runs;
        // dialogDismiss closes it on success and in both failure callbacks.
        dialog = new ProgressDiaglogTow(activity, "正在发送");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.dismiss();
    }

    @Override
    public void fail1(int requestId, String data) {
        dialogDismiss();
        super.fail1(requestId, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the SendMessageActivity request code is handled: its resultCode, whatever it is, is
        // forwarded to this screen's caller, and this screen closes too.
        if (requestCode == Constant.ISREFRESH_ACTIVITY_REQUESTCODE) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Sets the group and every patient in it to the opposite of the group's current flag. For
     * example, an unchecked group with 2 of 3 patients checked becomes checked, with all 3
     * patients checked.
     */
    private void groupClick(int groupPosition) {
        MyPatientGroup group = patientGroup.get(groupPosition);
        boolean select = group.isSelected();
        group.setSelected(!select);

        for (MyPatientList patient : group.getPatients()) {
            patient.setSelected(!select);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Called after a patient has been set to isSelect; the group flag follows only when every
     * patient in the group now has that state, and otherwise it is left as it was. In a group of 3
     * unchecked patients, checking two gives a count of 2, so the group stays unchecked; checking
     * the third gives 3 and the group becomes checked.
     */
    private void checkGroup(int groupPosition, boolean isSelect) {
        MyPatientGroup group = patientGroup.get(groupPosition);
        int selectNum = 0;
        for (MyPatientList patient : group.getPatients()) {
            if (patient.isSelected() == isSelect) {
                selectNum++;
            }
        }
        if (selectNum == group.getPatients().size()) {
            group.setSelected(isSelect);

        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void setListener() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                MyPatientList patient = patientGroup.get(groupPosition).getPatients().get(childPosition);
                boolean select = patient.isSelected();
                patientGroup.get(groupPosition).getPatients().get(childPosition).setSelected(!select);

                checkGroup(groupPosition, !select);
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        check_all_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });
        cancel_all_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(false);
                adapter.notifyDataSetChanged();
            }
        });
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelected();
                if (patientIds.size() > 0) {
                    if (isPatientTeach) {
                        dialog.show();
                        sendArticle(setData());
                    } else {
                        Intent intent = new Intent();
                        // The id list travels as an Intent extra and SendMessageActivity reads it
                        // back under the same key.
                        intent.putExtra("ids", patientIds);
                        intent.setClass(activity, SendMessageActivity.class);
                        startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                    }

                } else {
                    t("至少选择一个患者");
                }
            }
        });
    }

    /**
     * Collects the ids of checked patients in list order; patientIds is cleared first, so each
     * confirm tap sees only the current selection.
     */
    private void getSelected() {
        if (patientGroup != null) {
            patientIds.clear();
            for (MyPatientGroup group : patientGroup) {
                for (MyPatientList patient : group.getPatients()) {
                    if (patient.isSelected()) {
                        patientIds.add(patient.getPatientId());
                    }
                }
            }
        }

    }

    /**
     * Builds the article body from doctorId, articleId, the checked patientIds as a JSON array and
     * organizationId, prefixed with jsonReq=. If a put throws, the fields added so far are still
     * returned.
     */
    private String setData() {

        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", Constant.USERID);
            json.put("articleId", articleId);
            json.put("patientIds", ParseJsonOut.createJSONArrayByList(patientIds));
            json.put("organizationId", organizationId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "jsonReq=" + json.toString();
    }

    private void sendArticle(String data) {
        // Switches the shared task to the article endpoint as request 2 with POST; the response
        // arrives in succes case 2.
        task.setParameter(URLCommd.SEND_ORGANIZATION_MULTI_ARTICLE, 2, "POST");
        task.getData(data, true);
        // The ids are also mapped to easemob ids through the patientList from the last load, but
        // only their count is logged.
        List<String> easemobs = SuizhenUtil.getEasemobIdByPatientId(patientIds, patientList);
        MyLog.log("easemobs", "easemobs.size:" + easemobs.size());
    }

    @Override
    public void setupView() {
        TextView title = (TextView) findViewById(R.id.top_title);
        // isPatientTeach is set in init, which runs before setupView, so the title matches the
        // mode.
        if (isPatientTeach) {
            title.setText("发送文章");
        } else {
            title.setText("群发消息");
        }
        listView = (ExpandableListView) findViewById(R.id.mypatient_listView);
        listView.setAdapter(adapter);

        right_tv = (TextView) findViewById(R.id.top_right_tv);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("确定");
        cancel_all_iv = (ImageView) findViewById(R.id.cancel_all_iv);
        check_all_iv = (ImageView) findViewById(R.id.check_all_iv);
        no_data = findViewById(R.id.no_date_view);
    }

    /**
     * Used by the select-all and clear-all buttons; it gives group flags and patient flags the
     * same value, so later toggles start from matching states.
     */
    private void setSelect(boolean isSelect) {
        if (patientGroup != null) {
            for (MyPatientGroup group : patientGroup) {
                group.setSelected(isSelect);
                for (MyPatientList patient : group.getPatients()) {
                    patient.setSelected(isSelect);
                }
            }
        }
    }

    @Override
    public void fail(int requestId, String data) {
        dialogDismiss();
        super.fail(requestId, data);
    }

    @Override
    public void succes(int requestId, String data) {
        switch (requestId) {
            case 1:
                // Groups are rebuilt from scratch on each load, and patientList is replaced by the
                // patientList array parsed from the response.
                patientGroup.clear();
                patientList = ParseJson.parserData(data, MyPatientList.class, "patientList");
                MyLog.log("patientList:" + patientList.size());
                addToGtoup();
                adapter.updateDataSource(patientGroup);
                // Runs after updateDataSource so that every new group position exists in the list
                // before it is expanded.
                setZhankai();
                if (patientGroup.size() > 0) {
                    // patientMap is rebuilt only when at least one group exists; an empty response
                    // shows the no-data view instead.
                    patientMap = SuizhenUtil.getPatientIdMap(patientList);
                    no_data.setVisibility(View.GONE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                t("发送成功");
                dialogDismiss();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Groups contiguous runs of patients with the same group name in response order, so a name
     * that reappears later starts a new group: names A, A, B, A give groups A(2), B(1), A(1). The
     * last open group is added after the loop, and an empty list leaves patientGroup empty.
     */
    private void addToGtoup() {
        if (patientList.size() == 0) return;
        String groupName = getGroupName(patientList.get(0));
        MyPatientGroup tempGroup = new MyPatientGroup();
        tempGroup.setGroupName(groupName);
        for (MyPatientList myPatientList : patientList) {
            if (getGroupName(myPatientList).equals(groupName)) {
                tempGroup.getPatients().add(myPatientList);
            } else {
                patientGroup.add(tempGroup);
                groupName = getGroupName(myPatientList);
                tempGroup = new MyPatientGroup();
                tempGroup.setGroupName(groupName);
                tempGroup.getPatients().add(myPatientList);
            }
        }
        patientGroup.add(tempGroup);
    }

    private String getGroupName(MyPatientList myPatientList) {
        String groupName;
        // Patients with an empty group name fall into the 未分组 group.
        if (StringUtil.notEmpty(myPatientList.getGroupName())) {
            groupName = myPatientList.getGroupName();
        } else {
            groupName = "未分组";
        }
        return groupName;
    }

    private void setZhankai() {
        for (int i = 0; i < patientGroup.size(); i++) {
            listView.expandGroup(i);
        }
    }
}
