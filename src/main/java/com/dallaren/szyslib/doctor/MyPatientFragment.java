/*
 * Shows the doctor's patients in an expandable list whose groups are built from a flat server
 * reply, with a header row of shortcuts to related screens. Both onActivityCreated and updateUI
 * load through getMyPatientList, which sends a GET with the doctor id and the current sort type.
 * The isNetGet flag blocks a second request until succes, fail or fail1 clears it. succes parses a
 * reply only when its raw text differs from the last one it applied, caches the flat list,
 * regroups it by the current sort type and expands every group. A sort choice in the popup changes
 * the type and reloads.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.MyPatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopPatientSort;
import com.dallaren.szyslib.pop.PopSearch;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPatientFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout layout_top;
    private ExpandableListView listView;
    private LinearLayout patient_addpatient_layout_ll;
    private LinearLayout patient_search_layout;
    private LinearLayout patient_inactive_layout_ll;// 未激活患者
    private LinearLayout patient_weixin_layout_ll;//微信公众号
    private View        patient_teach_layout_ll;//宣教推荐
    /**
     * Shown when the stored NEW_INVITE_PATIENT flag is true, re-checked each time a request
     * actually starts.
     */
    private View tv_red_circle;//新邀请患者红点
    private View organization_layout_ll;//机构号
    private ImageView sort_patient;
    /**
     * headView is inflated on its own and added as the list header, so the shortcut views are
     * found in it rather than in the fragment's root; no_date_view is visible only when the parsed
     * list is empty.
     */
    private View headView, no_date_view;

    /**
     * Sent as orderType and also chooses the grouping key in getGroupName: 1 is the first pinyin
     * letter of the note name, 2 is the patient's group name, 3 is one fixed group.
     */
    private int type = 1;//排序方式

    private View view_top;
    private MyPatientAdapter adapter;

    /**
     * The same list instance is handed to the adapter in init and is cleared and refilled in place
     * by succes.
     */
    private List<MyPatientGroup> patientGroup;
    /**
     * Last parsed flat list, also stored in the application cache map under PATIENT_LIST.
     */
    private List<MyPatientList> patientList;

    /**
     * Null until the search header is tapped; updateUI refreshes it after each reload.
     */
    private PopSearch popSearch;

    private MyAsyncTask task;

    /**
     * True while a list request is outstanding; getMyPatientList does nothing while it is set.
     */
    private boolean isNetGet = false;
    /**
     * Raw text of the last reply that was applied; an identical reply skips parsing and
     * regrouping.
     */
    private String patientStr = "";

    @Override
    public int getFragmentID() {
        return 1;
    }

    @Override
    public void updateUI() {
        // Reload first, then refresh the search popup if one has been opened.
        getMyPatientList();
        if (popSearch != null) {
            popSearch.updatePop();
        }
    }

    @Override
    public void fail1(int tag, String data) {
        // Clearing the flag lets a later updateUI or sort change send again; if it stayed set, no
        // further request would start.
        isNetGet = false;
        super.fail1(tag, data);
    }

    private void getMyPatientList() {
        // tv_red_circle is null until setupView runs, so a call that comes before view setup sends
        // nothing.
        if (!isNetGet && tv_red_circle != null) {
            if (ShareUtils.getBooleanByKey(ShareUtils.NEW_INVITE_PATIENT)){
                tv_red_circle.setVisibility(View.VISIBLE);
            }else{
                tv_red_circle.setVisibility(View.GONE);
            }
            // Tag 1 here is the value matched by case 1 in succes.
            task = new MyAsyncTask(getActivity(), URLCommd.GET_MYPATIENT_LIST,
                    1, handler, "GET");
            // Example: doctor id 17 with type 2 gives "doctorId=17&orderType=2".
            String data = "doctorId=" + Constant.USERID + "&orderType=" + type;
            task.getDataShowLater(data, Constant.SHOW_DIAGLOG_TIME);
            // Set right after dispatch and cleared in succes for tag 1 or in either failure
            // callback.
            isNetGet = true;
        }
    }


    @Override
    public void fail(int tag, String data) {
        isNetGet = false;
        super.fail(tag, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.patient_mypatient_fragment, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first so the adapter exists when setupView attaches it, setListener needs
        // the views found by setupView, and the first load needs tv_red_circle to be found.
        init();
        setupView();
        setListener();
        getMyPatientList();
        SuizhenUtil.showHelp(getActivity(), ShareUtils.PATIENT_HELP);
    }

    private void init() {
        patientGroup = new ArrayList<MyPatientGroup>();
        adapter = new MyPatientAdapter(getActivity(), patientGroup);
    }

    private void setListener() {
        patient_teach_layout_ll.setOnClickListener(this);
        patient_search_layout.setOnClickListener(this);
        patient_addpatient_layout_ll.setOnClickListener(this);
        sort_patient.setOnClickListener(this);
        patient_inactive_layout_ll.setOnClickListener(this);
        patient_weixin_layout_ll.setOnClickListener(this);
        organization_layout_ll.setOnClickListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // The patient id comes from the tag on the row's name view, which must hold an
                // Integer for this cast.
                int patientId = (Integer) v.findViewById(R.id.item_patient_name).getTag();
                intent.putExtra("patientId", patientId);
                intent.putExtra("type", 2);
                intent.setClass(getActivity(), PatientDetailActivity.class);
                // Started on the host activity with the refresh request code, so the result goes
                // to the activity.
                getActivity().startActivityForResult(intent,
                        Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    private void setupView() {
        no_date_view = getView().findViewById(R.id.no_date_view);
        view_top = getView().findViewById(R.id.view_top);
        // Hidden until the search popup opens, when onClick shows it in place of layout_top.
        view_top.setVisibility(View.GONE);
        headView = View.inflate(getActivity(), R.layout.layout_mypatient_head,
                null);
        getView().findViewById(R.id.top_back_img).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.top_title))
                .setText(R.string.my_patient);
        patient_addpatient_layout_ll = (LinearLayout) headView
                .findViewById(R.id.patient_addpatient_layout_ll);
        patient_inactive_layout_ll = (LinearLayout) headView.findViewById(R.id.patient_inactive_layout_ll);
        patient_search_layout = (LinearLayout) headView
                .findViewById(R.id.patient_search_layout);
        patient_weixin_layout_ll= (LinearLayout) headView.findViewById(R.id.patient_weixin_layout_ll);
        patient_teach_layout_ll = headView.findViewById(R.id.patient_teach_layout_ll);
        organization_layout_ll = headView.findViewById(R.id.organization_layout_ll);
        tv_red_circle = headView.findViewById(R.id.tv_red_circle);

        layout_top = (LinearLayout) getView().findViewById(R.id.layout_top);
        listView = (ExpandableListView) getView().findViewById(
                R.id.mypatient_listView);
        sort_patient = (ImageView) getView().findViewById(R.id.top_right_img);

        // The header is added before the adapter is set, which older platform versions require.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        sort_patient.setImageResource(R.drawable.patient_sort_icon);
        sort_patient.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.patient_search_layout) {
            // A new popup is created on each tap, and the newest one is the one updateUI
            // refreshes.
            popSearch = new PopSearch();
            popSearch.showpPop(getActivity(), layout_top, view_top);
            layout_top.setVisibility(View.GONE);
            view_top.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.patient_addpatient_layout_ll) {
            startActivity(new Intent(getActivity(), AddPatientActivity.class));
        } else if (v.getId() == R.id.top_right_img) {
            // Choice 4 opens group management for a result; any other choice becomes the sort type
            // and reloads. Example: choosing 2 sends orderType=2 and groups by group name.
            new PopPatientSort(getActivity(), sort_patient, new MyCallBack() {
                @Override
                public void receiveData(Object data) {
                    int num = (Integer) data;
                    if (num == 4) {
                        Intent intent = new Intent(getActivity(), PatientGroupManageActivity.class);
                        getActivity().startActivityForResult(intent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                    } else {
                        type = num;
                        // If a request is still outstanding, isNetGet makes this call send
                        // nothing, and the new type is used on the next load.
                        getMyPatientList();
                    }
                }

                @Override
                public void enterEditText(EditText editText) {
                }
            }).ShowPop();
        }else if (v.getId() == R.id.patient_inactive_layout_ll){
            startActivity(new Intent(getActivity(), InactivePatientActivity.class));
        }else if (v.getId() == R.id.patient_weixin_layout_ll){
            startActivity(new Intent(getActivity(), MyQRCord.class));
        }else if (v.getId() == R.id.patient_teach_layout_ll){
            startActivity(new Intent(getActivity(), PatientTeachListActivity.class));
        }else if (v.getId() == R.id.organization_layout_ll){
            startActivity(new Intent(getActivity(), OrganizationSelectListActivity.class));
        }
    }

    @Override
    public void succes(int tag, String data) {
        switch (tag) {
            case 1:
                isNetGet = false;
                // An identical reply still reaches the adapter refresh and group expansion below.
                if (!patientStr.equals(data)) {
                    // Cleared first because addToGtoup only appends.
                    patientGroup.clear();
                    patientList = (List<MyPatientList>) ParseJson.parserData(
                            data, MyPatientList.class, "patientList");
                    MyApplication.instance.cacheMap.put(
                            BaseActivity.PATIENT_LIST, patientList);
                    setNoDateLayout();
                    addToGtoup();
                    patientStr = data;
                }
                adapter.updateDataSource(patientGroup);
                setZhankai();

                break;
        }
    }

    private void setNoDateLayout() {
        if (patientList.size() > 0) {
            no_date_view.setVisibility(View.GONE);
        } else {
            no_date_view.setVisibility(View.VISIBLE);
        }
    }

    // 将相邻且分组名相同的患者归入同一分组
    private void addToGtoup() {
        if (patientList.size() == 0) {
            return;
        }
        // Groups form only from adjacent patients, so they follow the server's order. Example:
        // with type 1 and pinyin "an", "bo", "ai", the result is three groups A, B, A rather than
        // two.
        String groupName = getGroupName(patientList.get(0));
        MyPatientGroup tempGroup = new MyPatientGroup();
        tempGroup.setGroupName(groupName);
        for (MyPatientList myPatientList : patientList) {
            if ((getGroupName(myPatientList)).equals(groupName)) {
                tempGroup.getPatients().add(myPatientList);
            } else {
                // When the key changes, the finished group is stored and a new one starts with
                // this patient.
                patientGroup.add(tempGroup);
                groupName = getGroupName(myPatientList);
                tempGroup = new MyPatientGroup();
                tempGroup.setGroupName(groupName);
                tempGroup.getPatients().add(myPatientList);
            }
        }
        // The last open group is added after the loop, so a non-empty list always yields at least
        // one group.
        patientGroup.add(tempGroup);
    }

    private String getGroupName(MyPatientList myPatientList) {
        String groupName = "";
        switch (type) {
            case 1:
                if (StringUtil.notEmpty(myPatientList.getNoteNamePinYin())) {
                    // Example: pinyin "zhang" gives "Z"; an empty or missing pinyin falls to "#".
                    groupName = myPatientList.getNoteNamePinYin().substring(0, 1)
                            .toUpperCase();
                } else {
                    groupName = "#";
                }

                break;
            case 2:
                if (StringUtil.notEmpty(myPatientList.getGroupName())) {
                    groupName = myPatientList.getGroupName();
                } else {
                    // Fixed fallback label for patients with no group name.
                    groupName = "未分组";
                }
                break;
            case 3:
                // One fixed label, so all patients land in a single group in server order.
                groupName = "按时间";

                break;

            // Any other type leaves the name empty, which also puts everyone in one group.
            default:
                break;
        }
        return groupName;
    }

    // 展开全部分组
    private void setZhankai() {
        // Each group index is expanded, so patients show without tapping the group headers.
        for (int i = 0; i < patientGroup.size(); i++) {
            listView.expandGroup(i);
        }

    }

}
