/*
 * Lets a doctor pick, create, rename and delete patient groups, and move a single patient or a
 * batch of patients into a chosen group. Intent extras read in init set the mode. In batch mode,
 * tapping a group moves every id from the "ids" extra and then finishes. Otherwise, tapping marks
 * that group and moves the single patientId. Every server call is a MyAsyncTask tagged with one of
 * the type constants, and succes dispatches on that tag, reloading the list after a rename,
 * delete, add or single move. The top-right button toggles edit mode, which swaps the item-click
 * listener for one that opens a rename dialog. Rename and delete reach the activity only as
 * messages on mHandler, which is also passed to the adapter.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PatientGroupAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PatientGroups;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的患者分组页面
 *
 */
public class PatientGroupActivity extends BaseActivity {

    // 显示患者分组的listView
    private XListView listView;
    /**
     * Replaced wholesale by each GET_GROUP_LIST reply, then handed to the adapter through
     * updateData.
     */
    private List<PatientGroups> groups;
    // 增加新组
    private LinearLayout foot_ll;
    /**
     * The "add group" footer; it stays hidden until the first group list has loaded.
     */
    private View footView;
    // 列表适配器
    private PatientGroupAdapter adapter;
    private TextView right_view;// 右上方按钮
    private boolean isEditMode = false;// 是否是编辑状态，默认为false
    /**
     * Read from the intent. When true, it hides the edit button, skips the default selection and
     * makes a tap move the whole batch.
     */
    private boolean isAllProuping = false;// 是否是批量分组
    /**
     * Falls back to 0 when the extra is absent.
     */
    private int patientId;// 病人id
    /**
     * Starts as the intent's current group, which setdefaultGroup uses to preselect a row. A tap
     * then overwrites it with the tapped group's id, so the reload after a move marks the new
     * group.
     */
    private int groupId;// 分组id
    /**
     * Set only in batch mode and left null otherwise.
     */
    private ArrayList<Integer> patientIds;// 批量移动的病人ids

    // 获取我的患者分组类型
    public static final int GET_GROUP_LIST = 1;
    // 修改组名
    public static final int CHANGE_GROUP_NAME = 2;
    // 删除组名
    public static final int DEL_GROUP = 3;
    // 新增分组
    public static final int ADD_GROUP = 4;
    // 移动到组
    public static final int MOVE_TO_GROUP = 5;
    // 批量移动到组
    public static final int MOVE_All_TO_GROUP = 6;

    /**
     * arg1 carries the group id and, for renames, obj carries the new name; handleMessage unpacks
     * both into the matching request.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHANGE_GROUP_NAME:// 修改组名
                    changeMyPatientGroupName(msg.obj.toString(), msg.arg1);
                    break;
                case DEL_GROUP:// 删除分组
                    delMyPatientGroup(msg.arg1);
                    break;
            }
        }
    };
    // 列表点击监听
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int location,
                                long id) {
            // List positions are offset by one, so row 1 maps to groups[0].
            PatientGroups patientGroup = groups.get(location - 1);
            groupId = patientGroup.getGroupId();
            // 非全部移动情况下，默认分组
            if (!isAllProuping) {
                // Clears every mark first so that only the tapped group ends up selected.
                for (PatientGroups groups : groups) {
                    groups.setSelected(false);
                }
                patientGroup.setSelected(true);
                adapter.notifyDataSetChanged();

                // Sent immediately. On success, succes sets result 1 but keeps the screen open and
                // reloads the list.
                moveMyPatientToGroup(groupId);
            } else {
                moveAllMyPatientToGroup(groupId);
            }

        }
    };
    // 编辑模式监听
    private AdapterView.OnItemClickListener mEditOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int location,
                                long id) {
            // Uses the same one-row offset as the move listener.
            final PatientGroups group = (PatientGroups) adapter
                    .getItem(location - 1);
            // The dialog is prefilled with the current name; an empty entry is ignored without any
            // message.
            MyUtils.MyWhetherEditTextSetText(activity, "修改组名：",
                    new MyCallBack() {

                        @Override
                        public void receiveData(Object data) {
                        }

                        @Override
                        public void enterEditText(EditText editText) {
                            String groupName = editText.getText().toString();
                            if (StringUtil.notEmpty(groupName)) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = CHANGE_GROUP_NAME;
                                msg.arg1 = group.getGroupId();
                                msg.obj = groupName;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, group.getGroupName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_group);
        // init must come first because setupView reads isAllProuping. setupView must precede the
        // list request and setListener, since they rely on the adapter, footer, foot_ll and
        // right_view it creates.
        init();
        setupView();
        getMyPatientGroupList();
        setListener();
    }

    @Override
    public void init() {
        // Missing extras default to false and 0.
        isAllProuping = getIntent().getBooleanExtra("isAllProuping", false);
        groupId = getIntent().getIntExtra("groupId", 0);
        patientId = getIntent().getIntExtra("patientId", 0);
        if (isAllProuping) {
            patientIds = getIntent().getIntegerArrayListExtra("ids");
        }
    }

    @Override
    public void setupView() {
        listView = (XListView) findViewById(R.id.patient_group);
        right_view = (TextView) findViewById(R.id.top_right_tv);
        right_view.setText("编辑");
        right_view.setTextColor(getResources().getColor(R.color.red));
        footView = View.inflate(activity, R.layout.item_patient_group_foot,
                null);

        // 默认FOOT不显示
        footView.setVisibility(View.GONE);
        foot_ll = (LinearLayout) footView.findViewById(R.id.item_group_foot_ll);// 添加新组
        listView.setPullLoadEnable(false);// 关闭上拉加载
        listView.setPullRefreshEnable(false);// 关闭下拉刷新
        groups = new ArrayList<PatientGroups>();
        ((TextView) findViewById(R.id.top_title)).setText("选择分组");
        adapter = new PatientGroupAdapter(this, groups, mHandler);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        if (isAllProuping) {
            right_view.setVisibility(View.GONE);
        } else {
            right_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * POSTs a jsonReq form field holding the doctor id, the batch of patient ids as a JSON array
     * and the target group.
     */
    private void moveAllMyPatientToGroup(int groupId) {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.MOVE_ALL_MYPATIENTS_TOGROUP, MOVE_All_TO_GROUP,
                handler, "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", Constant.USERID);
            json.put("patientIds", ParseJsonOut.createJSONArrayByList(patientIds));
            json.put("groupId", groupId);
        } catch (Exception e) {
        }
        String data = "jsonReq=" + json.toString();
        task.getData(data, true);
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(mOnItemClickListener);
        foot_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyUtils.MyWhetherEditText(PatientGroupActivity.this, "分组",
                        new MyCallBack() {
                            @Override
                            public void receiveData(Object data) {
                            }

                            @Override
                            public void enterEditText(EditText editText) {
                                String groupName = editText.getText()
                                        .toString();
                                if (StringUtil.notEmpty(groupName)) {
                                    addPatientGroup(groupName);
                                } else {
                                    t("请输入分组名称");
                                }
                            }
                        }, "分组名称");
            }
        });
        right_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode swaps in the rename listener and leaving it restores the move
                // listener, so a single tap never both moves and renames.
                if (!isEditMode) {
                    isEditMode = true;
                    right_view.setText("完成");
                    right_view.setTextColor(getResources().getColor(
                            R.color.mian_ic_text_select));
                    adapter.setEdit(isEditMode);
                    listView.setOnItemClickListener(mEditOnItemClickListener);
                } else {
                    isEditMode = false;
                    right_view.setText("编辑");
                    right_view.setTextColor(getResources().getColor(R.color.red));
                    listView.setOnItemClickListener(mOnItemClickListener);
                }
                adapter.setEdit(isEditMode);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Every successful add, rename, delete or single move ends up back here, so the list always
     * reflects the server after a change.
     */
    private void getMyPatientGroupList() {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.GET_MYPATIENT_GROUPLIST, GET_GROUP_LIST, handler,
                "GET");
        String data = "doctorId=" + Constant.USERID;
        task.getData(data, true);
    }

    /**
     * Sends only the group id, wrapped in a jsonReq parameter, with type DEL_GROUP.
     */
    private void delMyPatientGroup(int groupId) {
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.DEL_MYPATIENT_GROUP,
                DEL_GROUP, handler, "GET");
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
        } catch (Exception e) {
        }
        String data = "jsonReq=" + json.toString();
        task.getData(data);
    }

    /**
     * Sends doctor, patient and target group. patientId is 0 if the launching intent gave none.
     */
    private void moveMyPatientToGroup(int groupId) {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.MOVE_MY_PATIENT_TO_GROUP, MOVE_TO_GROUP, handler, "GET");
        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", Constant.USERID);
            json.put("patientId", patientId);
            json.put("groupId", groupId);
        } catch (Exception e) {
        }
        String data = "jsonReq=" + json.toString();
        task.getData(data);
    }

    private void addPatientGroup(String groupName) {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.ADD_MYPATIENT_GROUP, ADD_GROUP, handler, "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", Constant.USERID);
            json.put("groupName", groupName);
        } catch (Exception e) {
        }
        String data = "jsonReq=" + json.toString();
        task.getData(data, true);
    }

    private void changeMyPatientGroupName(String groupName, int groupId) {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.CHANGE_MYPATIENT_GROUP_NAME, CHANGE_GROUP_NAME,
                handler, "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("groupName", groupName);
        } catch (Exception e) {
        }
        String data = "jsonReq=" + json.toString();
        task.getData(data, true);
    }

    @Override
    public void succes(int type, String json) {

        switch (type) {
            case GET_GROUP_LIST:
                // setdefaultGroup runs before updateData so that the preselected row is already
                // marked when the adapter redraws.
                groups = ParseJson.parserData(json, PatientGroups.class,
                        "groupList");
                setdefaultGroup();
                adapter.updateData(groups);
                // Shown only after a successful list load, so a new group cannot be added before
                // the list exists.
                footView.setVisibility(View.VISIBLE);
                break;
            case CHANGE_GROUP_NAME:
                t("修改成功");
                getMyPatientGroupList();
                break;
            case DEL_GROUP:
                t("删除成功");
                getMyPatientGroupList();
                break;
            case ADD_GROUP:
                t("添加成功");
                getMyPatientGroupList();
                break;
            case MOVE_TO_GROUP:
                // Result 1 tells the caller that a single patient moved; the later reload marks
                // the tapped group because groupId now holds its id.
                setResult(1);
                getMyPatientGroupList();
                break;
            case MOVE_All_TO_GROUP:
                t("更改成功");
                // -1 is the value of Activity.RESULT_OK, returned only after a batch move, which
                // then closes the screen.
                setResult(-1);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Marks the first group whose id equals groupId and stops. If none matches, for example when
     * the extra was missing and no group has id 0, it only logs. Skipped entirely in batch mode.
     */
    private void setdefaultGroup() {
        if (!isAllProuping) {
            for (PatientGroups patientGroups : groups) {
                if (patientGroups.getGroupId() == groupId) {
                    patientGroups.setSelected(true);
                    return;
                }
            }
            MyLog.log("没找到默认组");
        }
    }
}
