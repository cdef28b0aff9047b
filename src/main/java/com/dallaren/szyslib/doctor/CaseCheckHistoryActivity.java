/*
 * Lists past entries for one section of a case record, chosen by the pageNum extra (1 to 7), and
 * lets the doctor open an entry for editing or delete it. infi maps pageNum to a title, the list
 * and delete endpoints, and JSON key names, and getList then fetches the list for the caseId
 * extra. A type 1 result is parsed into the list for that pageNum and gets a new adapter. A type 2
 * result, from a delete, reruns infi and getList. Adapters ask for a delete through mHandler,
 * which shows a confirm dialog before the request is sent.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.CaseCheckDiagnoseHistoryAdapter;
import com.dallaren.szyslib.adapter.CaseCheckExperienceHistoryAdapter;
import com.dallaren.szyslib.adapter.CaseCheckFamilyHistoryAdapter;
import com.dallaren.szyslib.adapter.CaseCheckHistoryAdapter;
import com.dallaren.szyslib.adapter.CaseCheckHistoryHistoryAdapter;
import com.dallaren.szyslib.adapter.CaseCheckMedicalHistoryAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseCheckHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
	private int caseId;
	private int pageNum;
	private XListView case_check_history_lv;
	private boolean isRefresh;
	/**
	 * This list and the list_ fields below each hold one section; only the one matching pageNum is
	 * filled, and setEdit reads from that one.
	 */
	private List<Complaint> list;
	private CaseCheckHistoryAdapter adapter_complaint;
	private CaseCheckHistoryHistoryAdapter adapter_history;
	private CaseCheckExperienceHistoryAdapter adapter_experience;
	private CaseCheckFamilyHistoryAdapter adapter_family;
	private CaseCheckMarriageHistoryAdapter adapter_marriage;
	private CaseCheckDiagnoseHistoryAdapter adapter_Allergy;
	private CaseCheckMedicalHistoryAdapter adapter_medical;
	private List<History> list_history;
	private List<Experience> list_experience;
	private List<Marriage> list_marriage;
	private List<Allergy> list_Allergy;
	private List<Family> list_family;
	private List<Medical> list_medical;
	/**
	 * Set from arg1 of the adapter's delete message and sent as the value of the delId key.
	 */
	private int itemPosition;
	private String url;
	private String url_del;
	private String content;
	private String delId;
	private String caseComplaintId;
	/**
	 * Text of the tapped entry, passed to the edit screen as the edit extra.
	 */
	private String Edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_chect_history);
		caseId=getIntent().getIntExtra("caseId", 0);
		// Defaults to 0 when the extra is absent, which matches none of the seven sections, so
		// infi then sets nothing.
		pageNum=getIntent().getIntExtra("pageNum", 0);
		infi();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the edit screen reloads the list.
		getList();
	}
	
	private void getList() {
		case_check_history_lv=(XListView) findViewById(R.id.case_check_history_lv);
		// The list request carries no page parameters, so only pull-to-refresh is turned on.
		case_check_history_lv.setPullLoadEnable(false);
		case_check_history_lv.setPullRefreshEnable(true);
		case_check_history_lv.setXListViewListener(this);	
		case_check_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shifts the clicked position down by one to index the data list, so row 1 reads
				// element 0.
				setEdit(position-1);
			Intent intent=new Intent(activity,CasePatientCompaintActivity.class);
			intent.putExtra("edit", Edit);
			// Holds whichever section id setEdit copied; it must be a decimal integer string, or
			// parseInt throws NumberFormatException.
			intent.putExtra("caseComplaintId", Integer.parseInt(caseComplaintId));
			intent.putExtra("pageNum",pageNum);
			startActivity(intent);
			}
		});
		MyAsyncTask task = new MyAsyncTask(activity, url, 1, handler, "GET");
		String json="doctorId="+Constant.USERID+"&caseId="+caseId;
		task.getData(json);
	}
	/**
	 * Copies the content text and row id of the entry at position, from the list for the current
	 * pageNum, into Edit and caseComplaintId; a pageNum outside 1 to 7 leaves both unchanged.
	 */
	private void setEdit(int position){
		if(pageNum==1){
			Edit=list.get(position).getComplaintContent();
			caseComplaintId=list.get(position).getCaseComplaintId();
		}else if (pageNum==2){
			Edit=list_history.get(position).getHistoryContent();
			caseComplaintId=list_history.get(position).getCaseHistoryId();
		}else if(pageNum==3){
			Edit=list_experience.get(position).getExperienceContent();
			caseComplaintId=list_experience.get(position).getCaseExperienceId();
		}else if(pageNum==4){
			Edit=list_marriage.get(position).getMarriageContent();
			caseComplaintId=list_marriage.get(position).getCaseMarriageId();
		}else if(pageNum==5){
			Edit=list_Allergy.get(position).getAllergyContent();
			caseComplaintId=list_Allergy.get(position).getCaseAllergyId();
		}else if(pageNum==6){
			Edit=list_family.get(position).getFamilyContent();
			caseComplaintId=list_family.get(position).getCaseFamilyId();
		}else if(pageNum==7){
			Edit=list_medical.get(position).getMedicalContent();
			caseComplaintId=list_medical.get(position).getCaseMedicalId();
		}
	
	}
	/**
	 * Must run before getList, which reads url, and before any delete, which reads url_del and
	 * delId.
	 */
	public void infi() {
		
		if(pageNum==1){
			setTitle("主诉");	
			url=URLCommd.GET_CASE_COMPLAINT_LIST;
			url_del=URLCommd.DEL_CASE_COMPLAINT;
			content="complaintContent";	
			delId="caseComplaintId";
		}else if (pageNum==2) {
			setTitle("现病史");
			url=URLCommd.GET_CASE_HISTORY_LIST; 
			url_del=URLCommd.DEL_CASE_HISTORY;
			content="historyContent";	
			delId="caseHistoryId";
		}else if (pageNum==3) {
			setTitle("个人史");	
			url=URLCommd.GET_CASE_EXPERIENCE_LIST;
			url_del=URLCommd.DEL_CASE_EXPERIENCE;
			content="experienceContent";	
			delId="caseExperienceId";
		}else if (pageNum==4) {
			setTitle("婚育史");	
			url=URLCommd.GET_CASE_MARRIAGE_LIST;
			url_del=URLCommd.DEL_CASE_MARRIAGE;
			content="marriageContent";	
			delId="caseMarriageId";
		}else if (pageNum==5) {
			setTitle("过敏史");	
			url=URLCommd.GET_CASE_ALLERGY_LIST;
			url_del=URLCommd.DEL_CASE_ALLERGY;
			content="allergyContent";	
			delId="caseAllergyId";
		}else if (pageNum==6) {
			setTitle("家族史");	
			url=URLCommd.GET_CASE_FAMILY_LIST;
			url_del=URLCommd.DEL_CASE_FAMILY;
			content="familyContent";	
			delId="caseFamilyId";
		}else if (pageNum==7) {
			setTitle("既往史");	
			url=URLCommd.GET_CASE_MEDICAL_LIST;
			url_del=URLCommd.DEL_CASE_MEDICAL;
			content="medicalContent";
			delId="caseMedicalId";
		}
	}
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is handled; arg1 carries the value to send with the delete.
			if(msg.what==1){
				itemPosition=msg.arg1;
				ready();
			}
		}
	};
	public void ready() {
		// The delete request is sent only when the confirm button is pressed; cancel just closes
		// the dialog.
		MyUtils.myWhetherEnterCancel(activity, "您确定要删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleateItem();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},"删除","取消");
	};
	
	public void deleateItem(){
	
		MyAsyncTask task = new MyAsyncTask(activity, url_del, 2, handler, "POST");
		JSONObject obj = new JSONObject();
		try {
			obj.put("doctorId", Constant.USERID);
			obj.put(delId, itemPosition);
			// The body is form text: jsonReq= followed by a JSON object holding doctorId and the
			// section's delId key.
			String json="jsonReq=" + obj.toString();
			task.getData(json);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		@Override
	public void succes(int type, String json) {
		super.succes(type, json);
		switch (type) {
		case 1:
		
			if(pageNum==1){
				list = ParseJson.parserData(json, Complaint.class,"list");
				// A new adapter is built on every load instead of updating the old one, so the
				// list view shows the newest list with mHandler wired in for deletes.
				adapter_complaint = new CaseCheckHistoryAdapter(activity, list,mHandler);
				case_check_history_lv.setAdapter(adapter_complaint);
				if (list.size()>0) {
					adapter_complaint.notifyDataSetChanged();
				}
			}else if (pageNum==2) {
				list_history = ParseJson.parserData(json, History.class,"list");
				adapter_history = new CaseCheckHistoryHistoryAdapter(activity, list_history,mHandler);
				case_check_history_lv.setAdapter(adapter_history);
				if (list_history.size()>0) {
					adapter_history.notifyDataSetChanged();
				}
			}else if (pageNum==3) {
				list_experience = ParseJson.parserData(json, Experience.class,"list");
				adapter_experience= new CaseCheckExperienceHistoryAdapter(activity, list_experience,mHandler);
				case_check_history_lv.setAdapter(adapter_experience);
				if (list_experience.size()>0) {
					adapter_experience.notifyDataSetChanged();
				}
			}else if (pageNum==4) {
				list_marriage = ParseJson.parserData(json, Marriage.class,"list");
				adapter_marriage= new CaseCheckMarriageHistoryAdapter(activity, list_marriage,mHandler);
				case_check_history_lv.setAdapter(adapter_marriage);
				if (list_marriage.size()>1) {
					adapter_marriage.notifyDataSetChanged();
				}
			}else if (pageNum==5) {
				list_Allergy = ParseJson.parserData(json, Allergy.class,"list");
				adapter_Allergy= new CaseCheckDiagnoseHistoryAdapter(activity, list_Allergy,mHandler);
				case_check_history_lv.setAdapter(adapter_Allergy);
				adapter_Allergy.notifyDataSetChanged();
			}else if (pageNum==6) {
				list_family = ParseJson.parserData(json, Family.class,"list");
				adapter_family= new CaseCheckFamilyHistoryAdapter(activity, list_family,mHandler);
				case_check_history_lv.setAdapter(adapter_family);
				if (list_family.size()>0) {
					adapter_family.notifyDataSetChanged();
				}
			}else if (pageNum==7) {
				list_medical = ParseJson.parserData(json, Medical.class,"list");
				adapter_medical= new CaseCheckMedicalHistoryAdapter(activity, list_medical,mHandler);
				case_check_history_lv.setAdapter(adapter_medical);
				if (list_medical.size()>0) {
					adapter_medical.notifyDataSetChanged();
				}
			}
			// Stops the pull indicator only when onRefresh started this load; loads from onResume
			// or after a delete leave isRefresh false.
			if (isRefresh) {
				isRefresh=false;
				case_check_history_lv.stopRefresh();
			}
			break;
		case 2:	
			// After a delete succeeds, the section settings are applied again and the list is
			// fetched again so the removed entry disappears.
			infi();
			getList();
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Marks this load as a pull refresh so that the type 1 result stops the indicator.
		isRefresh=true;
		getList();
	}
	@Override
	public void onLoadMore() {		
	}
	
	
}
