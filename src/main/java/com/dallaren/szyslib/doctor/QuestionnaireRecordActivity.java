/*
 * Shows the responses collected for one questionnaire, whose name, count and id arrive as intent
 * extras read in init. onCreate runs init, setupView, setListener and then onRefresh, which
 * fetches the records through MyAsyncTask. The reply comes back to succes under request code 1,
 * where the "lsVisitList" array is parsed into list and passed to the adapter. isReFresh stops
 * fetches from overlapping and is cleared on success and in both failure callbacks. The "更多"
 * button opens a menu that either opens a new questionnaire in QuestionnaireWebViewAcitvity or
 * builds an export link and offers to copy it.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.QuestionnaireRecordAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.AurveyList;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷填写记录
 *
 */
public class  QuestionnaireRecordActivity extends BaseActivity implements XListView.IXListViewListener{
	private ClipboardManager clipboard;
	private int questionnaireId;
	private String questionnaireName;
	private int questionnaireCount;
	private TextView questionnaire_record_hint_tv;// 问卷填写提示
	private TextView right_view;
	private View headView;
	private List<AurveyList> list;
	private XListView question_listview;
	private QuestionnaireRecordAdapter adapter;
	/**
	 * Set by onRefresh before a request starts, and reset in succes, fail and fail1 so the next
	 * pull-to-refresh can fire again.
	 */
	private boolean isReFresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire_record);
		// init has to run first: setupView binds the adapter that init creates and formats the
		// hint from the extras that init reads.
		init();
		setupView();
		setListener();
		onRefresh();
	}
	
	
	@Override
	public void reFreshData() {
		onRefresh();
	}


	@Override
	public void setListener() {
		right_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDownLoadDialog();
			}
		});
		question_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as header rows. Position 1 is ignored, and data
				// rows map to list index position-2, so position 2 gives list.get(0).
				if (position==1) {
					return;
				}
				// Reuses the launching intent, so its name, id and count extras travel to the web
				// page along with url, title and recordId.
				Intent intent = getIntent();
				intent.putExtra("url", URLCommd.QUESTIONNAIRE_DETAIL);
				intent.putExtra("title", "问卷详情");
				intent.putExtra("recordId", list.get(position-2).getLsVisitId());
				intent.setClass(activity, QuestionnaireWebViewAcitvity.class);
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
	}
	
	private void showDownLoadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
		builder.setTitle("请选择");  
		final String[] array = new String[]{"填写新问卷","下载Excel文件","下载全部文件","取消"};
		Dialog alertDialog = builder.setItems(array,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into array: 0 opens a new questionnaire, 1 and 2 build export
				// links, and 3 (cancel) falls to default.
				switch (which) {
				case 0:
					Intent intent = getIntent();
					intent.putExtra("url", URLCommd.CREATE_QUESTIONNAIRE);
					intent.putExtra("title", "填写新问卷");
					intent.setClass(activity, QuestionnaireWebViewAcitvity.class);
					startActivity(intent);
					break;
				case 1:
				case 2:
					createDownLoadStr(which);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
	
	private void createDownLoadStr(int type){
		String[] keys = new String[]{"doctorId","surveyId","isAll"};
		// isAll is derived as type-1, so the Excel item (1) sends 0 and the all-files item (2)
		// sends 1.
		Object[] Values = new Object[]{Constant.USERID,questionnaireId,type-1};
		String result = ParseJsonOut.createJson(keys, Values).toString();
		MyLog.log("json:"+result);
		// The JSON is Base64-encoded and then reversed. A reader of the link has to undo these
		// steps in the opposite order.
		result = MyUtils.getBase64(result);
		MyLog.log("base:"+result);
		result = MyUtils.reverseString(result);
		MyLog.log("result:"+result);
		// trim strips whitespace from both ends of the reversed string. This covers a line break
		// that Base64 output may end with, which reversal moves to the front.
		copyHint(URLCommd.EXPORT_EXCEL_SZWQ+"&"+ParseJsonOut.JSON_REQ+result.trim());
	}
	
	private void copyHint(final String result){
		MyUtils.myWhetherEnterCancel(activity,"复制下载链接在浏览器打开下载或通过 QQ、Email、微信等发给朋友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyLog.log(result);
				// clipboard is the android.text.ClipboardManager fetched in init, and setText
				// replaces whatever it held.
				clipboard.setText(result);
				t("复制成功");
			}
		}, "复制链接", "关闭");
	}
	
	private void getSurveyDetailSzwq(){
		MyAsyncTask task = new MyAsyncTask(handler, this);
		// Request code 1 is the case that succes handles.
		task.setParameter(URLCommd.GET_SURVEY_DETAIL_SZWQ, 1, "GET");
		task.getData("doctorId="+Constant.USERID+"&surveyId="+questionnaireId);
	}

	@Override
	public void fail(int arg1, String obj) {
		isReFresh = false;
		question_listview.stopRefresh();
		// The spinner is stopped and the guard cleared before the base class handles the failure,
		// so a later refresh is not blocked.
		super.fail(arg1, obj);
	}

	@Override
	public void fail1(int arg1, String obj) {
		isReFresh = false;
		question_listview.stopRefresh();
		super.fail1(arg1, obj);
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			// Replaces the field with the parsed list. The item click listener reads this same
			// field, so its indexes match what the adapter shows.
			list = ParseJson.parserData(obj,AurveyList.class,"lsVisitList");
			// An empty result hides the header and shows the all_no_data background. A non-empty
			// result clears that background with an empty BitmapDrawable.
			if (list.size()>0) {
				headView.setVisibility(View.VISIBLE);
				question_listview.setBackgroundDrawable(new BitmapDrawable());
			}else{
				headView.setVisibility(View.GONE);
				question_listview.setBackgroundResource(R.drawable.all_no_data);
			}
			adapter.updateData(list);
			isReFresh = false;
			question_listview.stopRefresh();
			break;
		}
	}

	@Override
	public void setupView() {
		headView = View.inflate(activity, R.layout.activity_questionnaire_record_head, null);
		// Kept hidden until succes sees at least one record.
		headView.setVisibility(View.GONE);
		questionnaire_record_hint_tv = (TextView)headView.findViewById(R.id.questionnaire_record_hint_tv);
		
		right_view = (TextView)findViewById(R.id.top_right_tv);
		right_view.setText("更多");
		right_view.setVisibility(View.VISIBLE);
		right_view.setTextColor(getResources().getColor(R.color.mian_ic_text_select));
		question_listview = (XListView)findViewById(R.id.question_listview);
		question_listview.setPullLoadEnable(false);
		question_listview.setXListViewListener(this);
		// The header is added before setAdapter, which older Android ListView versions require.
		question_listview.addHeaderView(headView);
		question_listview.setAdapter(adapter);
		setTitle("已收集问卷");
		// The resource string is formatted with the name and count, and the count is -1 when the
		// extra is absent.
		String hint = getResources().getString(R.string.questionnaire_record_hint, questionnaireName,questionnaireCount);
		questionnaire_record_hint_tv.setText(hint);
	}

	@Override
	public void init() {
		try{
			questionnaireName = getIntent().getStringExtra("name");
			questionnaireCount = getIntent().getIntExtra("count", -1);
			questionnaireId = getIntent().getIntExtra("id", -1);
		}catch(Exception e){
			new RuntimeException("参数文找到");
		}
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		list = new ArrayList<AurveyList>();
		adapter = new QuestionnaireRecordAdapter(list,activity);
	}
	
	
	
	@Override
	public void onRefresh() {
		// Ignores calls made while a request is already running, both from onCreate and from
		// pull-to-refresh.
		if (!isReFresh) {
			isReFresh = true;
			getSurveyDetailSzwq();
		}
	}


	/**
	 * Empty, because setupView disables pull-to-load.
	 */
	@Override
	public void onLoadMore() {
	}
	
}
