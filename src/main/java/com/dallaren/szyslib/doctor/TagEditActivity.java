/*
 * Lets a doctor view and edit the tags attached to one patient within an organization. The
 * patient's current tags arrive as a JSON string in the launching intent and are drawn as
 * clickable chips. Clicking one of these chips deletes that tag on the server. Typing a name, or
 * clicking a chip from the organization's full tag list, adds a tag instead. Every request passes
 * the same handler and its reply returns through succes keyed by request code, which updates
 * list_tag and redraws both groups. The progress dialog opened by a redraw stays up until the
 * organization list has been drawn.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to MyAsyncTask and switched on in succes to tell add, list and delete
     * replies apart.
     */
    private final static int ADD_TAGT = 1;
    private final static int ALL_TAGT = 2;
    private final static int DEL_TAGT = 3;
    private LinearLayout ll_own;
    private LinearLayout ll_all;

    private EditText et_tag;
    private TextView btn_create_new;

    private Taglayout patient_tag_group;
    private Taglayout all_tag_group;

    /**
     * The patient's tags, parsed from the intent and then kept in step with add and delete
     * replies; every redraw reads from it.
     */
    private List<PatientSignInfo> list_tag;
    /**
     * Tag whose delete request is in flight; succes removes this same object from list_tag when
     * DEL_TAGT returns.
     */
    private PatientSignInfo del_tag;
    private String tagList;

    private int organizationId;
    private int patientId;

    private TextView tv_patient_no_tag;
    private TextView tv_all_no_tag;
    /**
     * Organization-wide tags from the last ALL_TAGT reply; stays null until that reply arrives.
     */
    private List<Target> list_all_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        infi();
        setepView();
    }

    public void infi() {
        // Ids default to 0 when the launcher omits them, and are sent as they are in every
        // request.
        organizationId = getIntent().getIntExtra("organizationId", 0);
        patientId = getIntent().getIntExtra("patientId", 0);
        tagList = getIntent().getStringExtra("patientTag");
        // setPatientTag calls size() on this list right after, so parsing has to yield a list
        // rather than null.
        list_tag = ParseJson.parserData(tagList, PatientSignInfo.class);
    }

    public void setepView() {
        setTitle("编辑标签");
        et_tag = (EditText) findViewById(R.id.et_tag);
        btn_create_new = (TextView) findViewById(R.id.btn_create_new);
        patient_tag_group = (Taglayout) findViewById(R.id.patient_tag_group);
        all_tag_group = (Taglayout) findViewById(R.id.all_tag_group);
        tv_patient_no_tag = (TextView) findViewById(R.id.tv_patient_no_tag);
        tv_all_no_tag = (TextView) findViewById(R.id.tv_all_no_tag);
        ll_own = (LinearLayout) findViewById(R.id.ll_own);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        btn_create_new.setOnClickListener(this);
        // Draws the patient's tags and starts the first fetch of the organization tag list.
        setPatientTag();
    }

    private void setPatientTag() {
        // The dialog opened here is dismissed at the end of setAllTag, after the getAllTag reply
        // below has been drawn.
        MyAlertDialog.showDialog(activity);
        // Both groups are cleared on every call so chips are not duplicated when add or delete
        // replies trigger a redraw; the organization list is refetched each time.
        patient_tag_group.removeAllViews();
        all_tag_group.removeAllViews();
        getAllTag();
        // With no tags the whole own-tags block is hidden and only the placeholder text shows.
        if (list_tag.size() == 0) {
            tv_patient_no_tag.setVisibility(View.VISIBLE);
            ll_own.setVisibility(View.GONE);
        } else {
            tv_patient_no_tag.setVisibility(View.GONE);
            ll_own.setVisibility(View.VISIBLE);
            // One params object, with no margins, is shared by every patient chip.
            ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < list_tag.size(); i++) {
                TextView view = new TextView(this);
                view.setTextSize(16);
                view.setText(list_tag.get(i).getTag());
                view.setTextColor(getResources().getColor(R.color.append_look_hostory));
                view.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.patient_tag_bg));
                patient_tag_group.addView(view, lp);
                // Called once per chip; each posts its own delayed resize, and the last one to run
                // sets the final height.
                setHOwn();
                // Values are copied into finals so each click listener deletes its own tag, not
                // the loop's last one.
                final String tagId = list_tag.get(i).getOrganizationPatientTagId();
                final int position = i;
                final PatientSignInfo info = list_tag.get(i);
                view.setOnClickListener(new View.OnClickListener() {
                    private int k;

                    public void onClick(View v) {
                        MyAlertDialog.showDialog(activity);
                        // Remember the clicked tag so the DEL_TAGT reply can remove it locally
                        // without re-reading the server list.
                        del_tag = info;
                        delTag(tagId);
                    }
                });
            }
        }
    }

    /**
     * Resizes the patient group 100 ms later, giving newly added chips time to lay out so
     * getGroupHeight reflects them, then sets the height to that value plus 80 px; a reported
     * height of 200 gives 280.
     */
    public void setHOwn() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                int height = patient_tag_group.getGroupHeight();
                patient_tag_group.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height + 80));
            }
        }, 100);
    }

    /**
     * Same delayed resize for the organization group, with 30 px added instead of 80.
     */
    public void setAll() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                int height = all_tag_group.getGroupHeight();
                all_tag_group.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height + 30));
            }
        }, 100);
    }

    public void sendTask() {
        MyAlertDialog.showDialog(activity);
        String tagName = et_tag.getText().toString();
        // Only the exact empty string is rejected, so a name of spaces is still sent; the dialog
        // is closed before the hint toast so it is not left open.
        if (tagName.equals("")) {
            MyAlertDialog.dismiss();
            t("请填写内容");
        } else {
            MyAsyncTask task_add = new MyAsyncTask(activity, URLCommd.ADD_TAG_TO_PATIENT, ADD_TAGT, handler, "POST");
            JSONObject object = new JSONObject();
            String data;
            try {
                object.put("organizationId", organizationId);
                object.put("doctorId", Constant.USERID);
                object.put("patientId", patientId);
                object.put("tagName", tagName);
                // The server takes the JSON as a form field named jsonReq.
                data = "jsonReq=" + object.toString();
                task_add.getData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to detach one patient tag by its organizationPatientTagId; list_tag only
     * changes when the DEL_TAGT reply arrives.
     */
    public void delTag(String organizationPatientTagId) {
        MyAsyncTask task_all =
                new MyAsyncTask(activity, URLCommd.DEL_ORGANIZATION_PATIENT_TAG, DEL_TAGT, handler, "POST");
        JSONObject object = new JSONObject();
        String data;
        try {
            object.put("organizationId", organizationId);
            object.put("doctorId", Constant.USERID);
            object.put("organizationPatientTagId", organizationPatientTagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = "jsonReq=" + object.toString();
        task_all.getData(data);
    }

    /**
     * Requests the organization's full tag list as a GET query; the answer comes back as ALL_TAGT.
     */
    public void getAllTag() {
        MyAsyncTask task_all = new MyAsyncTask(activity, URLCommd.GET_ORGANIZATION_TAG_LIST, ALL_TAGT, handler, "GET");
        String data = "doctorId=" + Constant.USERID + "&organizationId=" + organizationId;
        task_all.getData(data);
    }

    @Override
    public void succes(int requestCode, String json) {
        super.succes(requestCode, json);
        switch (requestCode) {
            case ADD_TAGT:
                // The new tag is rebuilt from the reply fields rather than the typed text, so the
                // id used for later deletes is the server's.
                PatientSignInfo obj = new PatientSignInfo();
                obj.setOrganizationPatientTagId(ParseJson.parserDataByKey(json, "organizationPatientTagId"));
                obj.setTag(ParseJson.parserDataByKey(json, "tagName"));
                // k counts existing tags whose id differs from the new one, and the tag is added
                // only when all differ. With ids a and b and a reply of b, k is 1, not 2, so
                // nothing is added; a reply of c gives k 2 and is appended.
                int k = 0;
                for (int i = 0; i < list_tag.size(); i++) {
                    if (!list_tag.get(i).getOrganizationPatientTagId().equals(obj.getOrganizationPatientTagId())) {
                        k++;
                    }
                }
                if (k == list_tag.size()) {
                    list_tag.add(obj);
                }
                setPatientTag();
                break;
            case ALL_TAGT:
                // The list is read from the tagList key of the reply.
                list_all_tag = ParseJson.parserData(json, Target.class, "tagList");
                setAllTag();
                break;
            case DEL_TAGT:
                // Removes by equality with the instance stored on click, then redraws.
                list_tag.remove(del_tag);
                setPatientTag();
                break;
        }
    }

    private void setAllTag() {
        // Only reached from the ALL_TAGT case, after list_all_tag has been set.
        if (list_all_tag.size() == 0) {
            tv_all_no_tag.setVisibility(View.VISIBLE);
            ll_all.setVisibility(View.GONE);
        } else {
            tv_all_no_tag.setVisibility(View.GONE);
            ll_all.setVisibility(View.VISIBLE);
            // Organization chips get a 15 px margin on each side, unlike the patient chips.
            ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = 15;
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = 15;
            ((ViewGroup.MarginLayoutParams) lp).topMargin = 15;
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = 15;
            for (int i = 0; i < list_all_tag.size(); i++) {
                TextView view = new TextView(this);
                view.setTextSize(16);
                view.setText(list_all_tag.get(i).getTag());
                view.setTextColor(getResources().getColor(R.color.append_look_hostory));
                view.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.patient_tag_bg));
                all_tag_group.addView(view, lp);
                setAll();
                final String tag_name = list_all_tag.get(i).getTag();
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        MyAlertDialog.showDialog(activity);
                        // Sends the same add request as sendTask but with this chip's name, so the
                        // reply takes the ADD_TAGT path and its duplicate check.
                        MyAsyncTask task_add = new MyAsyncTask(activity, URLCommd.ADD_TAG_TO_PATIENT, ADD_TAGT,
                                handler, "POST");
                        JSONObject object = new JSONObject();
                        String data;
                        try {
                            object.put("organizationId", organizationId);
                            object.put("doctorId", Constant.USERID);
                            object.put("patientId", patientId);
                            object.put("tagName", tag_name);
                            data = "jsonReq=" + object.toString();
                            task_add.getData(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Runs on both branches, closing the progress dialog left open by the request chain that
        // led here.
        MyAlertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the create button is registered with this listener.
        if (v.getId() == R.id.btn_create_new) {
            sendTask();
        }
    }

}
