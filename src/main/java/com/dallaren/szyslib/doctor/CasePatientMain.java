/*
 * Shows one patient's case: a header with the patient's name, note name, sex, age and latest
 * complaint, and a pull-to-refresh list of treatment courses. onCreate asks the server for the
 * patient's caseId (type 1), and a type 4 POST creates a case when there is none. Once caseId is
 * nonzero, init sends the complaint (8), patient detail (2) and course list (7) requests. succes
 * handles each answer by its type number. The shared field caseId gates init, order picks the sort
 * direction and which sort icon shows, and array keeps the last course JSON that setHeight checks.
 * The loading dialog opened in onCreate is closed by delay after the complaint answer, unless
 * resultState was changed by returning from another screen.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.MyPatientCaseAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PatientDetail;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, and as the click listener for the add button, the note-name
 * text and both sort icons.
 */
public class CasePatientMain extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Read from the launching intent; 0 when it is absent.
     */
    private int patientId;// 病人ID
    /**
     * Stays 0 until the server returns or creates a case; init sends nothing while it is 0.
     */
    private int caseId;// 病例ID
    private ArrayList<MyPatientCase> patientCase;
    private PatientDetail detail;
    private XListView listView;
    private LinearLayout ll;
    private MyPatientCaseAdapter adapter;

    private ImageView case_patient_main_add;
    private TextView case_patient_beizhuName;
    private TextView case_patient_main_name;
    private TextView case_patient_main_sex;
    private TextView case_patient_main_age;
    private ImageView case_patient_main_diagnose_img;
    private TextView case_patient_main_improve_case_infi;
    private ImageView back;
    private TextView xlistView_footer_hint_textView;
    private LinearLayout case_list_head_ll;
    // 请求线程
    private MyAsyncTask task_home_list;
    private MyAsyncTask task;
    private String beizhuName;
    private String noteName;
    private int gender;
    private String birthday;
    private MyAsyncTask task2;
    private MyAsyncTask task_get_course_list;
    private View headView;
    private int headView_height;
    private boolean isMeasured = true;
    /**
     * Last course array from the server; setHeight only shows a sort icon when it has entries.
     */
    private JSONArray array;
    private ArrayList<Course> course_list;
    private String json1;
    /**
     * Request type for course-list calls, handled in case 7 of succes.
     */
    private int ID_GET_COURSE_LIST = 7;
    // 疗程时间排序框
    private ImageView course_desc;
    private ImageView course_asc;
    private String diagnose;
    // 上次滑动的位置
    private int lastIndex;
    // 是否正在刷新
    private boolean isRefresh;
    // 诊断内容
    private String diagnose_content;
    private LinearLayout no_course;
    /**
     * Current sort state: "asc" shows the asc icon and asks the server for orderType=desc, and
     * "desc" does the reverse (see getCourseList).
     */
    private String order = "asc";
    private MyAsyncTask task_get_diagnose;
    /**
     * Lets the course loop take one diagnosis per load; onResume sets it back to true.
     */
    private boolean isGetDiagnose =true;// 默认取诊断
    private MyAsyncTask task_add_case;
    private ImageView case_no_data_photo;
    private TextView case_na_data_text;
    private int diagnoseNum = 0;
    private boolean isDesc =true;
    /**
     * Set when this screen had to create the case; cleared once a course list comes back empty.
     */
    private boolean createCourse =false;
    /**
     * Makes onWindowFocusChanged place the sort icons only on its first call.
     */
    private int measureStep=0;
    /**
     * onActivityResult sets it to 2, after which delay no longer closes the dialog.
     */
    private int resultState=0;// 为0时延时结束后关闭加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_patient_main);

        patientId = getIntent().getIntExtra("patientId", 0);
        // The dialog stays up until the complaint answer reaches delay.
        MyAlertDialog.showDialog(activity);
        // Creates the relative directory sdcard/upload when it does not exist yet.
        File file = new File("sdcard/upload");
        if (!file.exists()) {
            file.mkdirs();
        }

        // 获取病人的病例ID
        task = new MyAsyncTask(this,
                URLCommd.GET_MY_PATIENT_CASE_ID, 1, handler, "GET");
        // The type 1 answer carries caseId; succes then either creates a case or loads its data.
        String data = "doctorId=" + Constant.USERID + "&patientId="
                + patientId;
        task.getData(data);

        setupView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isGetDiagnose =true;
        // On first start caseId is still 0, so this sends nothing until the type 1 answer arrives.
        init();
        // Brings the add button back with its enter animation if scrolling had hidden it.
        setViewVisibility(true);
    }

    public void init() {

        // Sends three requests: complaint (8), patient detail (2) and courses (7), each answered
        // separately in succes by its type.
        if(caseId != 0) {
            getComplaint();

            // 通过病人的Id查询对应病人详情
            task2 = new MyAsyncTask(this,
                    URLCommd.GET_MYPATIENT_DETAIL, 2, handler, "GET");
            String data_patient_detail = "patientId=" + patientId + "&doctorId="
                    + Constant.USERID;
            task2.getData(data_patient_detail);

            // 获取疗程详情
            getCourseList(order);
        }

    }

    /**
     * 获取疗程列表
     *
     * @param order_asc
     */
    private void getCourseList(String order_asc) {

        // The server is sent the opposite of order: with order "asc" the request asks for
        // orderType=desc, and after the asc icon is tapped (order "desc") it asks for asc.
        String order1 = order_asc.equals("asc") ? "desc" : "asc";
        task_get_course_list = new MyAsyncTask(activity,
                URLCommd.GET_COURSE_LIST, ID_GET_COURSE_LIST, handler, "GET");
        String data_get_course_list = "doctorId=" + Constant.USERID
                + "&patientId=" + patientId + "&orderType=" + order1;
        task_get_course_list.getData(data_get_course_list);

    }

    private void getComplaint() {

        MyAsyncTask task_complaint =new MyAsyncTask(activity, URLCommd.GET_CASE_COMPLAINT_LIST, 8, handler, "GET");
        // Fetches only the newest complaint (amount=1, orderType=desc); case 8 shows it in the
        // header.
        String data_get_complaint ="doctorId="+Constant.USERID+"&caseId="+caseId+"&startIndex=0&amount=1&orderType=desc";
        task_complaint.getData(data_get_complaint);
    }

    /**
     * 执行onResume下面
     *
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, so later focus changes do not re-place the icons; setHeight handles later
        // updates.
        if(measureStep ==0) {
            measureStep++;
            headView_height = case_list_head_ll.getMeasuredHeight();
            final int headView_width = headView.getMeasuredWidth();
            final RelativeLayout.LayoutParams layoutParams_asc_desc = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Puts both sort icons at the same spot: left margin is the head width minus 120 px
            // and top margin is the head height plus 50 dp, e.g. a 1080 px head gives 960 px.
            layoutParams_asc_desc.setMargins(headView_width - 120, headView_height
                    + DensityUtil.dip2px(this, 50), 0, 0);
            course_desc.setLayoutParams(layoutParams_asc_desc);
            course_asc.setLayoutParams(layoutParams_asc_desc);
            // 默认都为隐藏
            course_desc.setVisibility(View.GONE);
            course_asc.setVisibility(View.GONE);

        }
    }

    /**
     * Re-places the sort icons from current measurements and shows the one matching order, but
     * only when the last course array had entries; a null or empty array leaves visibility as it
     * was.
     */
    public void setHeight(){
        headView_height = case_list_head_ll.getMeasuredHeight();
        final int headView_width = headView.getMeasuredWidth();
        final int button_width = course_asc.getMeasuredWidth();
        final RelativeLayout.LayoutParams layoutParams_asc_desc = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right-aligns using the icon's own width, e.g. a 1080 px head and a 60 px icon give a
        // 1020 px left margin.
        layoutParams_asc_desc.setMargins(headView_width - button_width, headView_height
                + DensityUtil.dip2px(this, 50), 0, 0);
        course_desc.setLayoutParams(layoutParams_asc_desc);
        course_asc.setLayoutParams(layoutParams_asc_desc);
        if (array != null && array.length() > 0) {
            // "asc" shows course_asc and any other value shows course_desc; both icons share one
            // position, so only one is set visible here.
            if (order.equals("asc")) {

                course_asc.setVisibility(View.VISIBLE);
                course_desc.setVisibility(View.GONE);
            } else {
                course_asc.setVisibility(View.GONE);
                course_desc.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setupView() {
        patientCase = new ArrayList<MyPatientCase>();
        // The inflated header holds the patient block and the no-course block; its views are found
        // through headView, not the activity.
        headView = View.inflate(getApplication(),
                R.layout.activity_case_patient_main_head, null);

        listView = (XListView) findViewById(R.id.case_patient_listview);
        // Only pull-to-refresh is used; onLoadMore is empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Disabled until the first course list arrives in case 7.
        listView.setEnabled(false);
        case_no_data_photo = (ImageView) headView
                .findViewById(R.id.case_no_data_photo);
        case_na_data_text = (TextView) headView
                .findViewById(R.id.case_no_data_text);
        no_course = (LinearLayout) headView.findViewById(R.id.no_course);
        no_course.setClickable(false);
        case_patient_main_add = (ImageView) findViewById(R.id.case_patient_main_add);
        case_patient_beizhuName = (TextView) headView
                .findViewById(R.id.case_patient_main_beizhuname);
        case_patient_main_name = (TextView) headView
                .findViewById(R.id.case_patient_main_name);
        case_patient_main_sex = (TextView) headView
                .findViewById(R.id.case_patient_main_sex);
        case_patient_main_age = (TextView) headView
                .findViewById(R.id.case_patient_main_age);

        case_patient_main_diagnose_img = (ImageView) headView
                .findViewById(R.id.case_patient_improve_case_info_img);
        case_list_head_ll = (LinearLayout) headView
                .findViewById(R.id.case_list_head_ll);

        back = (ImageView) findViewById(R.id.top_back_img);
        case_patient_main_improve_case_infi = (TextView) headView
                .findViewById(R.id.case_patient_main_improve_case_info);

        case_patient_main_add.setOnClickListener(this);
        case_patient_beizhuName.setOnClickListener(this);

        // 疗程排序图标
        course_asc = (ImageView) findViewById(R.id.course_asc);
        course_desc = (ImageView) findViewById(R.id.course_desc);

        course_asc.setOnClickListener(this);
        course_desc.setOnClickListener(this);

        setTitle("患者病历");

        listView.addHeaderView(headView);
        // The adapter field is still null here; case 7 sets a new adapter each time courses
        // arrive.
        listView.setAdapter(adapter);

        // Tapping the patient block opens the case info screen with request code 10; any result
        // then reloads through onActivityResult.
        case_list_head_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplication(),
                        CasePatientInfoActivity.class);
                intent.putExtra("patientId", patientId);
                intent.putExtra("caseId", caseId);
                startActivityForResult(intent, 10);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The code treats positions below 2 as header rows, so the course index is
                // position minus 2, e.g. tapping position 3 opens course_list[1].
                if (position - 2 >= 0) {
                    Intent intent = new Intent(getApplication(),
                            CoursepatientInfoActivity.class);
                    intent.putExtra("patientId", patientId);
                    intent.putExtra("courseId", course_list.get(position - 2)
                            .getCourseId());
                    // Request code 1: a result code 2 from that screen disables the list until the
                    // reload finishes.
                    startActivityForResult(intent, 1);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    // SCROLL_STATE_FLING：惯性滑动，这个值是2。

                    // SCROLL_STATE_IDLE：这个值是0。
                    // 表示视图完全静止。

                    // SCROLL_STATE_TOUCH_SCROLL：用户正在滚动。
                    // 在用户在屏幕上滚动的时候，这个状态会被改变，这个值是1.

                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:
                        int index = view.getLastVisiblePosition();// 当前具体的position
                        int nowLastIndex = index;

                        // A larger last-visible position than at touch start means the list moved
                        // down, so the add button hides; a smaller one shows it, and an equal one
                        // changes nothing.
                        if (nowLastIndex > lastIndex) {
                            setViewVisibility(false);
                        } else if (nowLastIndex < lastIndex) {
                            // 显示
                            setViewVisibility(true);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Records the starting point for the direction check at idle.
                        lastIndex = view.getLastVisiblePosition();
                        break;

                    default:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 2) {
            if(listView != null) {
                listView.setEnabled(false);
            }
        }
        // From now on delay no longer closes the loading dialog.
        resultState =2;
        // Calls onResume directly to reload the header and courses with the current order.
        onResume();

    }

    /**
     * 根据是否显示加载添加图标的动画
     *
     * @param isVisibility
     */
    private void setViewVisibility(boolean isVisibility) {
        // The animation plays only when visibility actually changes, so repeated calls in the same
        // direction do nothing.
        if (isVisibility) {

            if (case_patient_main_add.getVisibility() != View.VISIBLE) {
                case_patient_main_add.startAnimation(AnimationUtils.loadAnimation(activity,
                        R.anim.popup_enter));
                case_patient_main_add.setVisibility(View.VISIBLE);
            }
        } else {
            if (case_patient_main_add.getVisibility() != View.GONE) {
                case_patient_main_add.startAnimation(AnimationUtils.loadAnimation(activity,
                        R.anim.popup_exit));
                case_patient_main_add.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void fail(int type, String result) {
        super.fail(type, result);
        // The sort icons are re-placed even when a request fails.
        setHeight();
    }

    public void getPatientCase() {
        // Type 3 answer is not parsed; its arrival only re-places the sort icons.
        MyAsyncTask task_case_detail = new MyAsyncTask(this,
                URLCommd.GET_CASE_DETAIL, 3, handler, "GET");
        String data = "doctorId=" + Constant.USERID + "&caseId=" + caseId;
        task_case_detail.getData(data);
    }

    /**
     * 获取第一次诊断
     */
    public void getDiagnoseFirst() {
        // Asks for only the earliest diagnosis (amount=1, orderType=asc); case 6 stores its
        // content.
        task_get_diagnose = new MyAsyncTask(activity, URLCommd.GET_CASE_DIAGNOSE_LIST, 6, handler, "GET");
        String data_get_main_diagnose ="doctorId="+Constant.USERID+"&caseId="+caseId+"&startIndex=0&amount=1&orderType=asc";
        task_get_diagnose.getData(data_get_main_diagnose);
    }

    @Override
    public void succes(int type, String result) {
        super.succes(type, result);
        String data = "";
        List<Diagnose> list_diagonse ;

        // Switches on the type given to MyAsyncTask: 1 case ID, 2 patient detail, 3 case detail, 4
        // new case, 6 diagnosis, 7 courses, 8 complaint.
        switch (type) {
            case 1:
                data = ParseJson.parserDataByKey(result, "caseId");
                // A non-numeric caseId throws NumberFormatException here; 0 means the patient has
                // no case yet.
                caseId = Integer.parseInt(data);
                if(caseId != 0) {
                    getComplaint();
                }

                // 查询治疗情况
                new MyAsyncTask(this,
                        URLCommd.GET_CASE_TREATMENT_INFO, 5, handler, "GET");
                String data_home_list = "doctorId=" + Constant.USERID + "&caseId="
                        + caseId;
                // With no case, POSTs a new one carrying the patient and doctor IDs as jsonReq;
                // the type 4 answer returns the new caseId.
                if (caseId == 0) {
                    createCourse =true;
                    // 新增病例
                    task_add_case = new MyAsyncTask(this,
                            URLCommd.ADD_MY_PATIENT_CASE, 4, handler, "POST");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("patientId", patientId);
                        obj.put("doctorId", Constant.USERID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data_add_case = "jsonReq=" + obj.toString();
                    task_add_case.getData(data_add_case);
                }
                // With caseId 0 this sends nothing, and loading waits for case 4.
                init();
                break;
            case 2:
                // Ends any pull-refresh animation as soon as the patient detail arrives.
                listView.stopRefresh();
                detail = ParseJson.parserObject(result, PatientDetail.class,
                        "patientDetail");
                beizhuName = detail.getPatientName();
                noteName = detail.getNoteName();
                gender = detail.getGender();
                birthday = detail.getBirthday();
                setData();

                break;
            case 3:

                setHeight();

                break;
            case 4:
                 data =ParseJson.parserDataByKey(result, "caseId");
                 caseId = Integer.parseInt(data);
                 // Loads the detail, courses and complaint for the newly created case.
                 init();
                 getComplaint();
                break;
            case 6://获取第一次诊断
                 list_diagonse = ParseJson.parserData(result, Diagnose.class, "list");
                // With order "desc" the first entry is kept, otherwise the last; an empty list
                // leaves diagnose_content unchanged.
                if(list_diagonse.size()>0) {
                    if("desc".equals(order)) {
                        diagnose_content = list_diagonse.get(0).getDiagnoseContent();
                    }else {
                        diagnose_content = list_diagonse.get(list_diagonse.size() - 1).getDiagnoseContent();
                    }
                }
                break;
            case 8:
                List<Complaint> list = ParseJson.parserData(result, Complaint.class, "list");
                // With no complaint yet, shows the prompt icon and a text inviting the user to
                // complete the case; otherwise shows the newest complaint.
                if(list.size() ==0) {
                    case_patient_main_diagnose_img.setVisibility(View.VISIBLE);
                    case_patient_main_improve_case_infi
                            .setText("点击完善病人病历信息");
                }else {
                    case_patient_main_diagnose_img.setVisibility(View.GONE);
                    case_patient_main_improve_case_infi
                            .setText(list.get(0).getComplaintContent());
                }
                // After 50 ms re-places the sort icons and, unless resultState was changed, closes
                // the loading dialog.
                delay();
                break;
            case 7:

                // 解析疗程包括媒体—类型—媒体

                try {
                    // A fresh list each time; a JSON error partway through keeps the courses
                    // parsed before it.
                    course_list = new ArrayList<Course>();
                    JSONObject object = new JSONObject(result);
                    // A missing "list" key throws JSONException and jumps to the catch.
                    array = object.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        Course course = new Course();
                        json1 = array.get(i).toString();

                        // 一个疗程Course包括疗程3大块信息
                        course.setCourseId(ParseJson.parserDataByKey(json1,
                                "courseId"));
                        course.setCourseText(ParseJson.parserDataByKey(json1,
                                "courseText"));
                        course.setCourseTitle(ParseJson.parserDataByKey(json1,
                                "courseTitle"));
                        course.setCourseDatetime(ParseJson.parserDataByKey(
                                json1, "courseDatetime"));
                        // 再解析出媒体
                        List<Media> media = ParseJson.parserData(json1,
                                Media.class, "media");

                        // Media items are read one by one from the raw array; duration and
                        // courseMediaId must be numeric strings, or Integer.parseInt throws
                        // NumberFormatException, which this catch does not handle.
                        JSONObject json = new JSONObject(json1);
                        JSONArray array_media = json.getJSONArray("media");
                        List<Media> set_mediaList = new ArrayList<Media>();
                        if (array_media.length() > 0) {
                            String json_mediaList = "";
                            for (int n = 0; n < array_media.length(); n++) {
                                json_mediaList = array_media.get(n).toString();
                                String url = ParseJson.parserDataByKey(
                                        json_mediaList, "url");
                                String courseMediaId = ParseJson.parserDataByKey(json_mediaList,
                                        "courseMediaId");
                                String type1 = ParseJson.parserDataByKey(
                                        json_mediaList, "type");
                                int duration = Integer.parseInt(ParseJson
                                        .parserDataByKey(json_mediaList,
                                                "duration"));
                                int courseMediaId1 = Integer.parseInt(courseMediaId);

                                Media media2 = new Media(courseMediaId1,url, type1, duration);
                                set_mediaList.add(media2);
                            }
                        }
                        course.setMedia(set_mediaList);
                        course_list.add(course);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                for(int i=0;i<course_list.size();i++){

                    String CourseTitle = course_list
                            .get(i).getCourseTitle();

                    // Courses titled 诊断 are counted into diagnoseNum; with order "desc" the first
                    // such course also clears isGetDiagnose.
                    if (CourseTitle.equals("诊断")) {
                        if(isGetDiagnose) {

                            if("desc".equals(order)) {
                                course_list
                                        .get(i).getCourseText();
                                isGetDiagnose = false;
                            }
                        }

                        diagnoseNum++;
                    }
                }
                // Ends the pull-refresh started in onRefresh.
                if(isRefresh){
                    isRefresh=false;
                    listView.stopRefresh();
                }

                if(createCourse ){

                    if(course_list.size() ==0){
                        createCourse =false;
                    }
                }

                // A new adapter for each answer replaces the whole list.
                MyPatientCaseAdapter adapter = new MyPatientCaseAdapter(
                        activity, course_list);
                listView.setAdapter(adapter);
                listView.setEnabled(true);
                // For an empty list, shows the no-course block and hides both sort icons;
                // otherwise hides the block and lets setHeight show the icon for the current
                // order.
                if (array.length() == 0) {

                    no_course.setVisibility(View.VISIBLE);
                    course_asc.setVisibility(View.GONE);
                    course_desc.setVisibility(View.GONE);
                    listView.setClickable(false);


                } else {
                    no_course.setVisibility(View.GONE);
                    listView.setClickable(true);
                    setHeight();

                }
                break;

            default:
                break;
        }
    }

    /**
     * 延时重新计算排序图标位置
     */
    public void delay(){


        // The 50 ms wait lets the header text just set in case 8 be laid out before setHeight
        // measures it.
        Handler handler = new Handler();       //创建Handler
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                setHeight();
                if(resultState == 0 ) {
                    MyAlertDialog.dismiss();
                }

            }
        };
        handler.postDelayed(runnable, 50);      // 打开定时器，执行操作
    }



    /**
     * Fills the header with the patient name, the note name in brackets, the age and the sex.
     */
    public void setData() {

        String age = "";
        case_patient_beizhuName.setText(beizhuName);
        case_patient_main_name.setText("[" + noteName + "]");

        Date date = MyUtils.getNowDateOfHour();
        String now = MyUtils.getDate(date);
        String[] now_yymmdd = now.split("-");
        // Only the year part of the current date is used, taken from before the first dash.
        int nowYear = Integer.parseInt(now_yymmdd[0]);

        String getBirthday = MyUtils.getDate(birthday, null);
        // A birthday string of length 0 or 1 counts as missing and shows 0岁.
        if (getBirthday.length() > 1) {
            String[] birthdayYear = getBirthday.split("-");
            int biryy = Integer.parseInt(birthdayYear[0]);

            // Age is the year difference minus one, e.g. years 30 apart give 29岁; the raw birthday
            // and the TextView then go to SuizhenUtil.setAgeByBirthday.
            int year = nowYear - biryy - 1;
            age = year + "岁";
            case_patient_main_age.setText(age);

            SuizhenUtil
                    .setAgeByBirthday(birthday, case_patient_main_age);
        } else {
            case_patient_main_age.setText(0 + "岁");
        }

        // 1 shows 女 and 0 shows 男; any other value leaves the previous text.
        if (gender == 1) {
            case_patient_main_sex.setText("女");
        } else if (gender == 0) {
            case_patient_main_sex.setText("男");
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Marks the refresh so that case 7 stops the refresh header when the courses arrive.
        isRefresh =true;
        init();
    }

    @Override
    public void onClick(View v) {
        Intent it;
        int vid = v.getId();

        if (vid == R.id.case_patient_main_add) {
            // 添加疗程
            it = new Intent(this, AddPatientInfoActivity.class);
            it.putExtra("pageNum", 1);
            it.putExtra("patientId", patientId);
            startActivityForResult(it, 9);
        } else if (vid == R.id.course_asc) {
            // The asc icon switches order to "desc" and reloads; if the old list had entries,
            // setHeight swaps to the desc icon at once, before the new list arrives.
            isDesc =false;
            order = "desc";
            init();
            setHeight();

        } else if (vid == R.layout.activity_case_patient_main_head) {
            // 病例详情


        } else if (vid == R.id.top_back_img) {
            finish();
        } else if (vid == R.id.course_desc) {
            // The reverse switch, back to "asc".
            isDesc =false;
            order = "asc";
            init();
            setHeight();
        }

    }

    /**
     * 解析服务端特有的json数据
     *
     * @param jsonString
     */
    public void getMedia(String jsonString) {

        Gson gson = new Gson();
        Type type = new TypeToken<Course>() {
        }.getType();
        Course course = gson.fromJson(jsonString, type);

    }

}
