/*
 * Lets the current doctor search organizations by name and apply to join one. When search is
 * pressed, the keyword typed in the list header is sent with the user id (code 1), and the results
 * fill the adapter and a count label. Tapping a row sends its adapter position to mHandler, which
 * posts a join application (code 2). On success the activity is marked for RESULT_OK, and the
 * search is repeated with the current text to refresh the rows.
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

import com.dallaren.szyslib.adapter.OrganizationAddToAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构加入
 *
 */
public class OrganizationAddToActivity extends BaseListViewActivity {
    private EditText organization_name_et;
    private ImageView del_key_word_iv;
    private TextView search_tv, search_result;

    private List<Organization> organizations;// 搜索到的机构
    private OrganizationAddToAdapter adapter;

    private boolean isRefresh = false;
    private int organizationId;// 机构ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupView must come before init, which attaches the adapter to the list view created
        // there, and before setListener, which uses the header views.
        setupView();
        init();
        setListener();
    }

    @Override
    public void finish() {
        if (isRefresh) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the row's position within the adapter; the organization at that position
            // supplies the id applied to.
            Organization organization = (Organization) adapter.getItem(msg.what);
            doctorApplyToJoinOrganization(organization.getOrganizationId());
        }
    };

    @Override
    public void setListener() {
        organization_name_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text, so it hides again once the
                // clear button empties the field.
                del_key_word_iv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        del_key_word_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                organization_name_et.setText("");
            }
        });
        search_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchOrganization();
            }
        });

    }

    /**
     * 申请加入机构
     */
    private void doctorApplyToJoinOrganization(int organizationId) {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        // Code 2 sends the reply to the join case of succes; the body is JSON of the current user
        // id and the chosen organization id.
        task.setParameter(URLCommd.DOCTOR_APPLY_TO_JOIN_ORGANIZATION, 2, "POST");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("doctorId", Constant.USERID);
        map.put("organizationId", organizationId);
        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.getData(data, true);
    }

    /**
     * 搜索机构
     */
    private void searchOrganization() {
        String keyWord = organization_name_et.getText().toString();
        // Blank input shows a toast and sends no request.
        if (TextUtils.isEmpty(keyWord)) {
            t("搜索关键字不能为空！");
        } else {
            MyAsyncTask task = new MyAsyncTask(handler, activity);
            // The parameters go into the URL itself, so data is null; the keyword is
            // percent-encoded, e.g. "a b" becomes "a%20b".
            task.setParameter(URLCommd.SEARCH_ORGANIZATION + ("&doctorId=" + Constant.USERID + "&keyWord=" + Uri.encode(keyWord)), 1, "GET");
            task.getData(null);
        }
    }

    @Override
    public void succes(int what, String response) {
        super.succes(what, response);
        switch (what) {
            case 1:// 搜索机构
                organizations = ParseJson.parserData(response, Organization.class, "list");
                adapter.updateData(organizations);
                // The label shows the count, e.g. three results give 搜索到3个机构, and zero results
                // show the empty message.
                if (organizations.size() > 0) {
                    search_result.setText("搜索到" + organizations.size() + "个机构");
                } else {
                    search_result.setText("结果为空！");
                }


                break;
            case 2:// 申请加入机构
                isRefresh = true;
                // Reads the field again, so if the user has cleared it in the meantime a toast
                // appears instead of a refresh.
                searchOrganization();// 刷新搜索结果
                break;
            default:
                break;
        }

    }

    @Override
    public void fail(int what, String response) {
        super.fail(what, response);
    }

    @Override
    public void init() {

        organizations = new ArrayList<Organization>();

        adapter = new OrganizationAddToAdapter(activity, organizations, mHandler);
        listView.setAdapter(adapter);

        organizationId = getIntent().getIntExtra("organizationId", -1);

    }

    @Override
    public void setupView() {
        super.setupView();
        View headView = View.inflate(activity, R.layout.organization_add_to, null);
        organization_name_et = (EditText) headView.findViewById(R.id.organization_name_et);
        search_result = (TextView) headView.findViewById(R.id.search_result);
        search_tv = (TextView) headView.findViewById(R.id.search_tv);
        del_key_word_iv = (ImageView) headView.findViewById(R.id.del_key_word_iv);

        // Hidden at first because the field starts empty.
        del_key_word_iv.setVisibility(View.GONE);
        listView.addHeaderView(headView);
        setTitle("加入机构号");

    }

}
