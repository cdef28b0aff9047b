/*
 * Lets a doctor write a new quick-reply message, or edit an existing one, and save it to the
 * server. init reads isEdit, the old message and quickReplyId from the intent, and a text watcher
 * keeps the trimmed input in text. Saving goes through commit, which checks the 5 to 200 character
 * rule and sends either an add request (type 3) or an update (type 4) on the shared myAsyncTask;
 * succes shows a toast and finishes for either. Back, from the title bar or the system key, goes
 * through checkOut, which asks before discarding changed text.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

/**
 * this page is add quick reply
 */
public class AddQuickReplyActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_goodat;
	private TextView title;
	private TextView commit;
	private ImageView back;
	private MyAsyncTask myAsyncTask;
	private String text;
	private String commitData;
	private boolean isEdit = false;
	/**
	 * Message passed in for editing; if the text still equals it, saving or leaving closes without
	 * a request.
	 */
	private String oldText;//the old value
	/**
	 * Id of the reply being edited; -1 when the intent lacks it.
	 */
	private int quickReplyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_goodat_activity);
		setupView();
		setListener();
		myAsyncTask = new MyAsyncTask(handler, activity);
		MyUtils.openInput(activity, 300);
		// init runs after setListener, so putting the old message into the field fires the text
		// watcher and fills text without any typing.
		init();
	}

	@Override
	public void init(){
		isEdit = this.getIntent().getBooleanExtra("isEdit", false);
		try{
			if(isEdit){
			oldText = getIntent().getStringExtra("message");
			quickReplyId = getIntent().getIntExtra("quickReplyId", -1);
				if(null!=oldText){
					et_goodat.setText(oldText);
					et_goodat.setSelection(oldText.length());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	@Override
	public void setupView() {
		title = (TextView) findViewById(R.id.top_title);
		commit = (TextView) findViewById(R.id.top_right_tv);
		commit.setText("保存");
		commit.setVisibility(View.VISIBLE);
		back = (ImageView) findViewById(R.id.top_back_img);
		title.setText("回复内容");
		et_goodat= (EditText) findViewById(R.id.doctor_goodat);
		et_goodat.setHint("输入您想添加的快捷回复内容5-200字");
		// Typing stops at 200 characters, the same upper bound verifyText checks.
		InputFilter[] inputs = { new InputFilter.LengthFilter(200) };
		et_goodat.setFilters(inputs);
	}

	@Override
	public void setListener() {
		commit.setOnClickListener(this);
		back.setOnClickListener(this);
		et_goodat.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Kept trimmed, so leading and trailing spaces do not count toward the 5-200
				// limit.
				text = et_goodat.getText().toString().trim();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// library R.id values are not constants, so no switch here
		if (v.getId() == R.id.top_back_img) {
			checkOut();
		} else if (v.getId() == R.id.top_right_tv) {
			commit();
		}
		
	}
	
	
	
	/**
	 * 
	 * @param text 内容
	 */
	private void editData(int quickReplyId,String text) {
		// Points the shared task at the update URL as type 4, so succes shows 修改成功; the body is
		// JSON with quickReplyId and replyMessage.
		myAsyncTask.setParameter(URLCommd.UPDATE_QUICK_REPLY, 4, "POST");
		String data = ParseJsonOut.parsJson(new String[] { "quickReplyId", "replyMessage" },
				new String[] { quickReplyId+"", text });
		myAsyncTask.getData(data, true);
	}
	private void checkOut() {
		// Empty input closes at once, and so does an edit left unchanged; any other text asks
		// whether to save, where 保存 runs commit and 不保存 closes without saving.
		if(StringUtil.notEmpty(text)){
			if(isEdit&&text.equals(oldText)){
				finish();
			}else{
				MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								commit();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								AddQuickReplyActivity.this.finish();
							}
						}, "保存", "不保存");
			}
		}else{
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		checkOut();
	}
	private void commit() {
		// Nothing is sent unless verifyText passes, and verifyText shows its own message when it
		// fails.
		if(verifyText(text)){
			if(isEdit&&text.equals(oldText)){
				finish();
			}else{
				if(isEdit){
					editData(quickReplyId,text);
				}else{
					// A new reply goes out as type 3 with the doctor's id and the text as JSON.
					myAsyncTask.setParameter(URLCommd.ADD_QUICK_REPLY, 3, "POST");
					commitData = ParseJsonOut.parsJson(new String[] { "doctorId", "replyMessage" },
							new String[] { Constant.USERID + "", text });
					myAsyncTask.getData(commitData, true);
				}
			}
		}
	}
	
	private boolean verifyText(String text){
		boolean flag=false;
		if(!StringUtil.notEmpty(text)){
			t("请输入回复内容！");
		}else if(text.length()<5||text.length()>200){
			MyUtils.MyWhetherHint(activity, "请输入5-200字");
		}else{
			flag=true;
		}
		return flag;
	}
	@Override
	public void succes(int type, String json) {
		super.succes(type, json);
		switch (type) {
		case 3:
			t("添加成功");
			finish();
			break;
		case 4:
			t("修改成功");
			finish();
			break;
		}
	}
	

}
