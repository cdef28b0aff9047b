/*
 * Lists the doctor's questionnaires and lets the doctor switch each one between released and
 * closed. Rows report back through mHandler, which the adapter receives in init: message 1 opens
 * the release/close confirmation for row arg1, and message 2 opens QuestionnaireRecordActivity for
 * that row. Loading is request type 1 and a state change is request type 2, and a successful
 * change triggers onRefresh so the list shows the new state.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.QuestionnaireAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Questionnaire;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷调查主页
 */

public class QuestionnaireMainActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView question_listview;
	private QuestionnaireAdapter adapter;
	private List<Questionnaire> list;
	private boolean isRefresh = false;
	/**
	 * Holds the state to request, not the current one: showMyDialogByIsRelease stores the opposite
	 * of the row's value here before the confirm button reads it.
	 */
	private int isRelease = -1;//是否是启动问卷
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				showMyDialogByIsRelease(msg.arg1);
				break;
			case 2:
				Questionnaire question = (Questionnaire) adapter.getItem(msg.arg1);
				Intent intent = new Intent();
				intent.putExtra("id", question.getSurveyId());
				intent.putExtra("name", question.getSurveyName());
				intent.putExtra("count", question.getSurveyCount());
				intent.setClass(activity, QuestionnaireRecordActivity.class);
				startActivity(intent);
				
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire_mian);
		// init must come before setupView, which attaches the adapter created in init.
		init();
		setupView();
		onRefresh();
	}
	
	/**
	 * 获取我的问卷主页数据
	 */
	private void getDoctorSurveyListSzwq(){
		MyAsyncTask task = new MyAsyncTask(handler,this);
		task.setParameter(URLCommd.GET_DOCTOR_SURVEY_LIST_SZYS, 1, "GET");
		String data = "doctorId="+Constant.USERID;
		task.getData(data);
	}
	
	/**
	 * 问卷启用停用
	 * @param type
	 * 1启用
	 * 0停用
	 * @param surveyId 问卷id
	 */
	private void changeDoctorSurvey(int type,int surveyId){
		String url = "";
		if (type == 1) {
			url = URLCommd.RELEASE_DOCTOR_SURVEY;
		}else {
			url = URLCommd.CLOSE_DOCTOR_SURVEY;
		}
		MyAsyncTask task = new MyAsyncTask(handler,this);
		task.setParameter(url, 2, "POST");
		String data = ParseJsonOut.parsJson(new String[]{"surveyId","doctorId"},
						new Object[]{surveyId,Constant.USERID});
		task.getData(data);
	}
	
	/**
	 * 网络请求失败
	 */
	public void fail(int type, String result) {
		question_listview.stopRefresh();
		isRefresh = false;
		// Clearing isRefresh on any failure lets the next pull-to-refresh start a new load.
		super.fail(type, result);
	};

	/**
	 * 网络请求成功
	 */
	public void succes(int type, String result) {
		super.succes(type, result);
		switch (type) {
		case 1:
			 list = ParseJson.parserData(result, Questionnaire.class, "surveyList");
			// An empty list swaps in the no-data background, and a non-empty one clears it with a
			// blank drawable.
			if (list.size()>0) {
				question_listview.setBackgroundDrawable(new BitmapDrawable());
				
			}else {
				question_listview.setBackgroundResource(R.drawable.all_no_data);
			}
			// The list field now holds the parsed list, so the positions the dialogs receive index
			// into the latest load.
			adapter.updateData(list);
			question_listview.stopRefresh();
			isRefresh = false;
			break;
		case 2:
			onRefresh();
			break;

		default:
			break;
		}
	};
	/**
	 * 根据ＩｓRelease　弹窗
	 * @param position
	 */
	private void showMyDialogByIsRelease(int position) {
		String content = "";
		String content1 = "";
		
		final int surveyId = list.get(position).getSurveyId();
		isRelease = list.get(position).getIsRelease();
		// Example: a row with isRelease 0 shows the enable text and sets isRelease to 1, so
		// confirming calls changeDoctorSurvey(1, id), which posts to RELEASE_DOCTOR_SURVEY.
		if (isRelease == 0) {//点完之后这么操作
			content = "启用后，患者可见并可在线填写问卷";
			content1 = "启用问卷";
			isRelease = 1;
		} else {
			content = "停用后，患者不可见且不可在线填写问卷";
			content1 = "停用问卷";
			isRelease = 0;
		}
		MyUtils.myWhetherEnterCancel(activity, content, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeDoctorSurvey(isRelease, surveyId);	
			}
		}, content1, "取消");
	}
	/**
	 * 弹窗
	 * @param position
	 */
	private void showMyDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择");
		Dialog dialog = builder
				.setItems(new String[] { "启用问卷", "停用问卷", "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 如果选择了此项
								int i = -1;
								// Choice 0 maps to state 1, choice 1 maps to state 0, and 取消
								// leaves -1.
								if (which == 0) {
									i = 1;
								} else if (which == 1) {
									i = 0;
								}
								// A request is sent only for the first two choices and only when
								// the choice differs from the current state, so choosing 启用问卷 on a
								// survey already at 1 sends nothing.
								if (list.get(position).getIsRelease() != i && which < 2) {
									changeDoctorSurvey(i, list.get(position).getSurveyId());
								}
								dialog.dismiss();
							}
						}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	};

	/**
	 * 初始化
	 */
	public void init() {
		list = new ArrayList<Questionnaire>();
		adapter = new QuestionnaireAdapter(list, activity,mHandler);
	}

	/**
	 * 初始化视图
	 */
	public void setupView() {
		
		question_listview = (XListView) findViewById(R.id.question_listview);
		// Load-more is switched off, and only pull-to-refresh is wired to this activity.
		question_listview.setPullLoadEnable(false);
		question_listview.setXListViewListener(this);
		question_listview.setAdapter(adapter);
		setTitle("我的问卷");
	}


	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The flag stops a second load from starting while one is still pending, and both succes
		// type 1 and fail clear it.
		if (!isRefresh) {
			isRefresh = true;
			getDoctorSurveyListSzwq();
		}

	}

	@Override
	public void onLoadMore() {
		

	}
}
