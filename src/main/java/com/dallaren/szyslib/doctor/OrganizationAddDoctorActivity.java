/*
 * Lets the user invite doctors into the organization whose id comes from the "organizationId"
 * intent extra. On start it loads the current user's recommended colleagues into a list under a
 * search header. Typing a keyword and pressing search replaces the list with search results, and
 * clearing the text brings the recommended list back. Each request passes a code (1 colleagues, 2
 * invite, 3 search) that succes switches on. A tapped row reaches mHander with its position in
 * msg.what and triggers an invite; a successful invite reloads whichever list is shown and makes
 * finish report RESULT_OK.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.OrganizationAddDoctorAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationDoctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加机构同科室医生
 *
 */
public class OrganizationAddDoctorActivity extends BaseListViewActivity {
    private EditText organization_name_et;
    private ImageView del_name_text_iv;
    private TextView search_tv, search_title_tv;

    /**
     * Set after any successful invite; finish reads it to choose the result code.
     */
    private boolean isRefresh = false;
    /**
     * True while search results are on screen; changeToDefault clears it.
     */
    private boolean isSearch = false;

    private OrganizationAddDoctorAdapter adapter;

    private int organizationId;// 机构ID
    private String keyWord;// 搜索关键字
    /**
     * doctorsRecommend keeps the last colleague list so the default view can be restored without a
     * new request; doctorsSearch starts as the adapter's empty list and is replaced by each search
     * response.
     */
    private List<OrganizationDoctor> doctorsRecommend, doctorsSearch;// 同科室医生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupView must run first because setListener attaches to the header views it inflates,
        // and init must run before the request so organizationId is already read from the intent.
        setupView();
        init();
        setListener();

        getColleaguesOrganizationVersion();

    }

    /**
     * msg.what carries the tapped row's position in the adapter, not an id; the doctor id is read
     * from that item before inviting.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;

            OrganizationDoctor doctor = (OrganizationDoctor) adapter.getItem(position);

            inviteDoctorToOrganization(doctor.getDoctorId());
        }
    };

    /**
     * 添加医生至本机构
     *
     * @param doctorId
     */
    private void inviteDoctorToOrganization(int doctorId) {
        // Code 2 routes the reply to the invite case of succes; the body is the map serialized as
        // JSON, with the current user as inviter.
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.INVITE_DOCTOR_TO_ORGANIZATION, 2, "POST");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("organizationId", organizationId);
        map.put("doctorId", doctorId);
        map.put("inviterId", Constant.USERID);

        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.getData(data, true);
    }

    /**
     * 搜索机构内的医生
     */
    private void searchDoctorOrganizationVersion() {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.SEARCH_DOCTOR_ORGANIZATION_VERSION, 3, "GET");
        // The keyword is percent-encoded so spaces and non-ASCII text survive the query string,
        // e.g. "a b" becomes "a%20b".
        String data = "organizationId=" + organizationId + "&keyWord=" + Uri.encode(keyWord);
        task.getData(data);
    }

    /**
     * 获取机构内同科室医生
     */
    private void getColleaguesOrganizationVersion() {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.GET_COLLEAGUES_ORGANIZATION_VERSION, 1, "GET");
        // Recommendations depend on the logged-in doctor, whose id is sent along with the
        // organization.
        String data = "organizationId=" + organizationId + "&doctorId=" + Constant.USERID;
        task.getData(data);
    }

    @Override
    public void succes(int what, String response) {
        super.succes(what, response);

        // TypeToken keeps the generic element type so Gson builds a List of OrganizationDoctor
        // rather than untyped maps.
        Type type = new TypeToken<List<OrganizationDoctor>>() {
        }.getType();

        switch (what) {
            case 1:// 获取机构内同科室医生
                try {
                    // A parse failure is only logged, and the adapter keeps showing its previous
                    // data.
                    doctorsRecommend = new Gson().fromJson(ParseJson.parserDataByKey(response, "doctorList"), type);
                    adapter.updateData(doctorsRecommend);
                } catch (Exception e) {
                    MyLog.log("解析失败");
                }

                break;
            case 2:// 添加医生至本机构
                // Reloads whichever list is on screen. isSearch becomes true only when search is
                // pressed, so typing alone does not turn an invite into a search.
                if (isSearch) {
                    searchDoctorOrganizationVersion();
                } else {
                    getColleaguesOrganizationVersion();
                }
                t("邀请成功");
                isRefresh = true;

                break;

            case 3:// 搜索机构内的医生
                doctorsSearch = new Gson().fromJson(ParseJson.parserDataByKey(response, "doctorList"), type);
                adapter.updateData(doctorsSearch);
                // Switches the header title to the results label; changeToDefault switches it
                // back.
                search_title_tv.setText("搜索结果:");

                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // Without a successful invite the result stays at the default canceled value, so the
        // caller can skip reloading.
        if (isRefresh) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void init() {
        keyWord = "";
        // -1 is the fallback when the caller passes no id, and that value is still sent in every
        // request.
        organizationId = getIntent().getIntExtra("organizationId", -1);
        MyLog.log("organizationId:" + organizationId);

    }

    @Override
    public void setListener() {
        search_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty keyword makes search do nothing, so the recommended list stays on
                // screen.
                if (!TextUtils.isEmpty(keyWord)) {
                    isSearch = true;
                    searchDoctorOrganizationVersion();
                }

            }
        });

        del_name_text_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                organization_name_et.setText("");
                changeToDefault();
            }
        });

        organization_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, by typing or with the clear button, hides the clear icon and
                // restores the recommended list; any other text only updates keyWord, and the list
                // changes only when search is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    del_name_text_iv.setVisibility(View.GONE);
                    keyWord = "";

                    changeToDefault();
                } else {
                    keyWord = s.toString();
                    del_name_text_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 切换至默认视图
     */
    private void changeToDefault() {
        search_title_tv.setText("推荐同科室医生:");
        // Covers the case where the colleague request has not returned yet or failed to parse.
        if (doctorsRecommend == null) {
            doctorsRecommend = new ArrayList<>();
        }

        adapter.updateData(doctorsRecommend);
        isSearch = false;
    }

    @Override
    public void setupView() {
        super.setupView();
        // The search box and titles live in a list header, so they scroll with the rows.
        View headView = View.inflate(activity, R.layout.organization_add_doctor_head, null);
        organization_name_et = (EditText) headView.findViewById(R.id.organization_name_et);
        del_name_text_iv = (ImageView) headView.findViewById(R.id.del_name_text_iv);
        search_tv = (TextView) headView.findViewById(R.id.search_tv);
        search_title_tv = (TextView) headView.findViewById(R.id.search_title_tv);
        del_name_text_iv.setVisibility(View.GONE);
        listView.addHeaderView(headView);

        doctorsSearch = new ArrayList<>();
        // The adapter receives mHander so row taps come back here as messages.
        adapter = new OrganizationAddDoctorAdapter(activity, doctorsSearch, mHander);
        listView.setAdapter(adapter);
        setTitle("添加医生");

    }
}
