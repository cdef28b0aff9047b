/*
 * Static helpers shared by the app's screens: text and color formatting for status codes, gender
 * and age; click throttling; password checks; handling of photo-picker and camera results; Easemob
 * chat messaging and command broadcasts; incoming-message alerts with a do-not-disturb window;
 * session-list persistence; and small date and unit conversions. The album helpers share one list
 * convention: a list of image paths that ends with a "camera_default" placeholder while it holds
 * fewer than four entries. openAlbum starts the picker with request code 0, which the albumResult*
 * methods then handle. Several methods read or write process-wide state: the two click timestamps
 * here, GetImageBack.image_temp_path_nofit, the MyApplication cache map and ShareUtils
 * preferences.
 */
package com.dallaren.szyslib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.album.GridImageAdapter;
import com.dallaren.szyslib.album.GridImageAdapter2;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.dialog.HelpDialog;
import com.dallaren.szyslib.doctor.GridViewAdapter;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.domain.Product;
import com.dallaren.szyslib.image.FitImage;
import com.dallaren.szyslib.image.GetImageBack;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.db.InviteMessgeDao;
import com.easemob.exceptions.EaseMobException;
import com.roomorama.caldroid.CalendarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuizhenUtil {

	//设置时间格式
	public static void setTextViewTime(int hour, int minute, TextView textView){
		// Pads each part to two digits, so hour 9 and minute 5 show as "09:05". A value of 10 or
		// more is used as is.
		String str_m = ""+minute;
		String str_h = ""+hour;
		if(minute<10){
			str_m="0"+minute;
		}
		if(hour<10){
			str_h="0"+hour;
		}
		textView.setText(str_h+":"+str_m);
	}
	/**
	 * Shared by every caller in the process, so a tap on one screen also throttles a tap on
	 * another within the window.
	 */
	private static long lastClickTime = 0;
	//判断两次点击的间隔
	public static boolean isFastDoubleClick() {
		// Returns true when the previous accepted click was at most 500 ms ago. In that case the
		// timestamp is not moved, so the window runs from the last accepted click, not from the
		// last attempt. A negative gap, for example after the clock moves backwards, counts as a
		// fresh click and resets the timestamp.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD >= 0&& timeD <= 500) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}
	/**
	 * Kept separate from lastClickTime, so isLastTime and isFastDoubleClick throttle
	 * independently.
	 */
	private static Long lastTime = 0l;
	//判断两次点击的间隔
	public static boolean isLastTime(long duration) {
		// Same rule as isFastDoubleClick but with a window chosen by the caller. Example: with
		// duration 1000, calls at t=0, 600 and 1200 return false, true and false; the call at 1200
		// is measured against t=0 because the rejected call did not move the timestamp.
		long time = System.currentTimeMillis();
		long timeD = time - lastTime;
		if (timeD >= 0&& timeD <= duration) {
			return true;
		} else {
			lastTime = time;
			return false;
		}
	}

	//计算英文和中文个数
	public static int sumCount(String txt){
		// Counts display width: a char above 255 (such as a CJK character) adds 2, anything else
		// adds 1. "ab中" gives 4. Empty or null input returns 0.
		int n = 0;
		if(StringUtil.notEmpty(txt)){
			char[] ch = txt.toCharArray();  
			for(int i=0;i<ch.length;i++){
				if(ch[i]>255)  
					n+=2;  
				else  
					n+=1; 
			}
		}
		return n;
	}
	/**
	 * 取出前几张图片,显示在listView中
	 * @param files
	 * @param imgs
	 */
	public static void downloadImage(List<FileInfo> files, ImageView[] imgs){
		// Fills the views in order, one per file, and makes each used view visible; views beyond
		// the number of files keep their current state. The URL is Constant.IMG_URL followed by
		// the file's image path.
		if(files != null && imgs !=null && files.size()>0){
			int index = 0;
			for(FileInfo file : files){
				ImageView img = imgs[index ++];
				MyLog.i("DXQ", "图片路径:"+file.getImageFile());
				BaseActivity.loader.displayImage(Constant.IMG_URL+file.getImageFile(), img);
				img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 处理类型
	 * @param mContext
	 * @param textView
	 * @param appoint
	 */
	public static void setTextViewByDealType(Context mContext,
			TextView textView, Appoint appoint) {
		// Codes 13 and 16 give the same text and color, as do 14 and 15. For code 11 the overdue
		// flag picks the text, but the color is the same. Any other code leaves the TextView as it
		// was, so a recycled list row keeps its old status.
		int dealType=appoint.getDealType();
		switch (dealType) {
		case 11:
			if(appoint.getOverDue()==1){
				textView.setText("已过期");
				textView.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
			}else{
				textView.setText("新申请");
				textView.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
			}
			break;
		case 12:
			textView.setText("已同意");
			textView.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));

			break;	
		case 13:
			textView.setText("被拒绝");
			textView.setTextColor(mContext.getResources().getColor(R.color.red));
			break;
		case 14:
		case 15:
			textView.setText("已取消");
			textView.setTextColor(mContext.getResources().getColor(R.color.doctor_other_name));
			break;
		case 16:
			textView.setText("被拒绝");
			textView.setTextColor(mContext.getResources().getColor(R.color.red));
			break;


		default:break;
		}
	}

	/**
	 * 得到图片的view
	 * @param view
	 * @return
	 */
	public static ImageView[] findListViewByView(View view){
		// Returns four views in a fixed order, which downloadImage fills from index 0. An id
		// missing from the layout gives a null entry.
		return new ImageView[]{(ImageView)view.findViewById(R.id.appoint_img1),
				(ImageView)view.findViewById(R.id.appoint_img2),
				(ImageView)view.findViewById(R.id.appoint_img3),
				(ImageView)view.findViewById(R.id.appoint_img4)};
	}

	/**
	 * 循环设置View的监听
	 * @param views
	 * @param listener
	 */
	public static void setViewOnClickListener(View[] views, View.OnClickListener listener) {
		// The same listener instance goes to every view, so it has to tell them apart by the View
		// it receives.
		for (View v : views){
			v.setOnClickListener(listener);
		}

	}

	/**
	 * 验证字母和数字
	 */
	public static boolean verifyString(String str) {
		// Anchored at both ends, so find() succeeds only when the whole string is ASCII letters
		// and digits. An empty string fails because of the +.
		String regex = "^[A-Za-z0-9]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.find();
	}

	public static boolean verifyCommitPas(Context context,String psd,String repsd){
		// Checks run in a fixed order and only the first failure is toasted. Empty fields are
		// checked first, then length, then characters, then the match between the two entries.
		// true only when every check passes.
		boolean flag = false;
		if(psd.equals("")){
			MyLog.Toast(context, "请输入登录密码", Toast.LENGTH_SHORT);
		}else if(repsd.equals("")){
			MyLog.Toast(context, "请再次输入登录密码", Toast.LENGTH_SHORT);
		}else if(!verifyPasswrod(psd)){
			MyLog.Toast(context, "密码长度不正确", Toast.LENGTH_SHORT);
		}else if(!verifyString(psd)){
			MyLog.Toast(context, "密码只能包含数字和字母", Toast.LENGTH_SHORT);
		}else if(!psd.equals(repsd)){
			MyLog.Toast(context, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT);
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * 验证密码长度是否正确
	 */
	public static boolean verifyPasswrod(String str) {
		// Length is measured after trimming, so it must be 6 to 15 characters. verifyString still
		// sees the untrimmed text, where spaces fail the character check.
		String psd=str.trim();
		return psd.length() >= 6 && psd.length() <= 15;
	}

	/**
	 * 触摸后只显示一次帮助
	 */
	public static void showHelp(final Activity activity,final String key){
		// The dialog appears only while the preference flag for this key is unset. The flag is
		// saved only when the dialog calls receiveData, so dismissing it another way lets it show
		// again next time.
		if(!ShareUtils.getBooleanByKey(key)){
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one, usually the UI thread. The 100 ms delay defers the dialog until
			// after the current message has been handled.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new HelpDialog(activity, new MyCallBack() {
						@Override
						public void receiveData(Object data) {
							ShareUtils.saveBooleanByKey(key);
						}
						@Override
						public void enterEditText(EditText editText) {
						}
					}, key).show();
				}
			}, 100);
		}
	}

	/**
	 * 当活动转换时，提示消息
	 * @param activity
	 */
	public static void hintMessage(Activity activity) {
		// Shows the pending global message only when it is non-empty, then dismisses the shared
		// alert dialog either way.
		if(StringUtil.notEmpty(Constant.MESSAGE)){
			MyLog.Toast(activity, Constant.MESSAGE, Toast.LENGTH_SHORT);
		}
		MyAlertDialog.dismiss();
	}

	//调用系统声音
	public static void playSound() {   
		// Plays the system's default notification sound through the application context, so no
		// Activity is needed.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);   
		Ringtone r = RingtoneManager.getRingtone(MyApplication.getInstance(), notification);   
		r.play();
	} 

	//调用系统震动
	public static void playVibrator() {
		Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern {100, 400}: wait 100 ms, then vibrate for 400 ms. The -1 means the pattern plays
		// once.
		long[] pattern = { 100, 400 };
		vibrator.vibrate(pattern, -1);           //-1表示不重复  
	} 
	/**
	 * 根据处理类型设置状态文字
	 * @param context
	 * @param textView
	 * @param dealType
	 */
	public static void setTextViewByDealType(Context context, TextView textView,
			int dealType) {
		// Same mapping as the Appoint overload, except that code 11 always reads "未回复" with no
		// overdue check. Unknown codes leave the view unchanged.
		switch (dealType) {
		case 11:                                
			textView.setText("未回复");
			textView.setTextColor(context.getResources().getColor(R.color.orange_yellow));
			break;
		case 12:
			textView.setText("已同意");
			textView.setTextColor(context.getResources().getColor(R.color.mian_ic_text_select));
			break;	
		case 13:
			textView.setText("被拒绝");
			textView.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 14:
		case 15:
			textView.setText("已取消");
			textView.setTextColor(context.getResources().getColor(R.color.doctor_other_name));
			break;
		case 16:
			textView.setText("被拒绝");
			textView.setTextColor(context.getResources().getColor(R.color.red));
			break;
		default:break;
		}
	}

	/**
	 * 启动其它应用
	 * @param packageName：应用包名
	 * @param context
	 */
	public static void startApp(String packageName,Context context){  
		MyLog.log("packageName=" + packageName);
		// Does nothing for an empty package name or a null context. Any failure to resolve or
		// start the launch intent is caught and only printed.
		if (!TextUtils.isEmpty(packageName) && context != null) {
			try{
				PackageManager manager = context.getPackageManager();
				Intent i = manager.getLaunchIntentForPackage(packageName);
				context.startActivity(i);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 清除同一类型的图片并且去除加号
	 * @param tDataList
	 * @param del
	 */
	static public void clearList(ArrayList<String> tDataList,String del){
		// Keeps only entries that contain both del and "default" and removes everything else. With
		// del "doctor", a "camera_default" placeholder and every real photo path are removed.
		for (Iterator<String> iter = tDataList.iterator(); iter.hasNext();) {
			String str=iter.next();
			if(str.contains(del)&&str.contains("default")){
			}else{
				iter.remove();
			}
		}
	}
	static public int albumResult(GridImageAdapter gridImageAdapter,int selectedNum,Context context,ArrayList<String> dataList
			,int requestCode, int resultCode,Intent data){
		// Result code 3 is the camera path. showImage processes the returned data, and the
		// resulting file path is then read from GetImageBack.image_temp_path_nofit.
		if(resultCode==3){
			GetImageBack.showImage((Activity)context, 3, -1, data, 500, 500);
			// A single-entry list holds only the placeholder, so it is replaced. Otherwise the
			// last entry, expected to be the placeholder, is swapped for the new path. Example:
			// [a, camera_default] becomes [a, new], then gets [a, new, camera_default] back.
			if(dataList.size()==1){
				dataList.clear();
				dataList.add(GetImageBack.image_temp_path_nofit);
			}else{
				dataList.remove(dataList.size()-1);
				dataList.add(GetImageBack.image_temp_path_nofit);
			}
			if(dataList.size()<4){
				dataList.add("camera_default");
			}
			gridImageAdapter.notifyDataSetChanged();
			// selectedNum is a copy, so the caller must keep the returned value to see the
			// increment.
			selectedNum++;
		}else if (requestCode==0&&resultCode==Activity.RESULT_OK) {
			// Request code 0 matches openAlbum. The picker returns its full selection, so the old
			// list is cleared by clearList before the new paths are added.
			ArrayList<String> tDataList=(ArrayList<String>) data.getExtras().getSerializable("dataList");
			if(tDataList!=null){
				clearList(dataList, "doctor");
				dataList.addAll(tDataList);
				// Counted before the placeholder is added, so two picked photos give 2 while the
				// list holds three entries.
				selectedNum=dataList.size();
				if(dataList.size()<4){
					dataList.add("camera_default");
				}
				MyLog.log("dataList.size():"+dataList.size());
				MyLog.log(dataList.toString());
				gridImageAdapter.notifyDataSetChanged();
			}
		}
		return selectedNum;
	}
	static public int albumResult2(GridImageAdapter2 gridImageAdapter,int selectedNum,Context context,ArrayList<String> dataList
			,int requestCode, int resultCode,Intent data){
		// Identical to albumResult, but notifies a GridImageAdapter2. Any change to the
		// placeholder rules must be made in both.
		if(resultCode==3){
			GetImageBack.showImage((Activity)context, 3, -1, data, 500, 500);
			if(dataList.size()==1){
				dataList.clear();
				dataList.add(GetImageBack.image_temp_path_nofit);
			}else{
				dataList.remove(dataList.size()-1);
				dataList.add(GetImageBack.image_temp_path_nofit);
			}
			if(dataList.size()<4){
				dataList.add("camera_default");
			}
			gridImageAdapter.notifyDataSetChanged();
			selectedNum++;
		}else if (requestCode==0&&resultCode==Activity.RESULT_OK) {
			ArrayList<String> tDataList=(ArrayList<String>) data.getExtras().getSerializable("dataList");
			if(tDataList!=null){
				clearList(dataList, "doctor");
				dataList.addAll(tDataList);
				selectedNum=dataList.size();
				if(dataList.size()<4){
					dataList.add("camera_default");
				}
				MyLog.log("dataList.size():"+dataList.size());
				MyLog.log(dataList.toString());
				gridImageAdapter.notifyDataSetChanged();
			}
		}
		return selectedNum;
	}
	/**
	 * Same flow for a GridViewAdapter, but no "camera_default" placeholder is ever appended. The
	 * camera branch therefore replaces whatever entry is last, or fills an empty list.
	 */
	static public int albumResult2(GridViewAdapter gridImageAdapter,int selectedNum,Context context,ArrayList<String> dataList
			,int requestCode, int resultCode,Intent data){
		if(resultCode==3){
			GetImageBack.showImage((Activity)context, 3, -1, data, 500, 500);
			// <=1 also covers an empty list. With no placeholder here, a list of [a, b] becomes
			// [a, new].
			if(dataList.size()<=1){
				dataList.clear();
				dataList.add(GetImageBack.image_temp_path_nofit);
			}else{
				dataList.remove(dataList.size()-1);
				dataList.add(GetImageBack.image_temp_path_nofit);
			}
			gridImageAdapter.notifyDataSetChanged();
			selectedNum++;
		}else if (requestCode==0&&resultCode==Activity.RESULT_OK) {
			ArrayList<String> tDataList=(ArrayList<String>) data.getExtras().getSerializable("dataList");
			if(tDataList!=null){
				clearList(dataList, "doctor");
				dataList.addAll(tDataList);
				// With no placeholder, the count equals the list size.
				selectedNum=dataList.size();
				MyLog.log("dataList.size():"+dataList.size());
				MyLog.log(dataList.toString());
				gridImageAdapter.notifyDataSetChanged();
			}
		}
		return selectedNum;
	}
	static public void albumResultSingle(final Context context,final int requestCode, final int resultCode,final Intent data,final Handler hander,final int flag){
		// Runs on a new thread. The result reaches the caller only through the Handler message,
		// whose obj is the Bitmap or null and whose what is the caller's flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap=null;
				if(resultCode==3){
					bitmap=GetImageBack.showImage((Activity)context, 3, -1, data, 500, 500);
				}else if (requestCode==0) {
					// Cleared before the result is checked, so a cancelled pick leaves the shared
					// path empty rather than holding a previous image.
					GetImageBack.image_temp_path_nofit="";
					if(resultCode==Activity.RESULT_OK){
						ArrayList<String> tDataList=(ArrayList<String>) data.getExtras().getSerializable("dataList");
						if(tDataList!=null){
							String path=tDataList.get(0);
							// Only the first selected path is used. It is scaled with a 500 by 500
							// limit and saved to a new file, whose path replaces the shared temp
							// path.
							bitmap=FitImage.fitSizePic(path,500,500);
							GetImageBack.image_temp_path_nofit=GetImageBack.saveBitmapToFile(bitmap);
						}
					}
				}
				// With a null handler the work still runs and the shared path is still updated,
				// but nobody is told.
				if(hander!=null){
					Message msg=hander.obtainMessage();
					msg.obj=bitmap;
					msg.what=flag;
					hander.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Runs synchronously. Unlike albumResultSingle, the picked path is stored as is, without
	 * scaling or copying. A cancelled pick leaves the previous shared path untouched.
	 */
	static public void albumResultSingleReturnPath(final Context context,final int requestCode, final int resultCode,final Intent data){
		if(resultCode==3){
			GetImageBack.showImage((Activity)context, 3, -1, data, 500, 500);
		}else if (requestCode==0) {
			if(resultCode==Activity.RESULT_OK){
				ArrayList<String> tDataList=(ArrayList<String>) data.getExtras().getSerializable("dataList");
				if(tDataList!=null){
					String path=tDataList.get(0);
					GetImageBack.image_temp_path_nofit=path;
				}
			}
		}
	}


	/**
	 * 压缩图片值传存有图片路径的ArrayList
	 * @param hander
	 * @param dataList
	 */
	static public void compressFile(final Handler hander,final ArrayList<String> dataList){
		// The list is rewritten in place on a background thread, in the same order. The caller
		// must not read or change it until the Handler receives what=1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> tempList=new ArrayList<String>();
				for(int i=0;i<dataList.size();i++){
					// Each entry is replaced by the path returned by reduceBitmapByPath, so the
					// list ends up pointing at the reduced files.
					tempList.add(GetImageBack.reduceBitmapByPath(dataList.get(i)));
				}
				dataList.clear();
				dataList.addAll(tempList);
				hander.sendEmptyMessage(1);
			}
		}).start();
	}
	/**
	 * 不压缩，直接回传存有图片路径的ArrayList
	 * @param hander
	 * @param dataList
	 */
	static public void compressFile1(final Handler hander,final ArrayList<String> dataList){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same thread and message protocol as compressFile, but each path is copied back
				// unchanged. This lets a caller use one completion path with or without
				// compression.
				ArrayList<String> tempList=new ArrayList<String>();
				for(int i=0;i<dataList.size();i++){
					tempList.add(dataList.get(i));
				}
				dataList.clear();
				dataList.addAll(tempList);
				hander.sendEmptyMessage(1);
			}
		}).start();
	}
	static public ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		// Drops every entry containing "default", which removes the camera placeholder before the
		// list is handed to another screen.
		ArrayList<String> tDataList=new ArrayList<String>();
		for(String str : dataList){
			if(!str.contains("default")){
				tDataList.add(str);
			}
		}
		return tDataList;
	}

	static public ArrayList<String> getPhotoThumbnail(Context context){
		ArrayList<String> allPath=new ArrayList<String>();
		// DATA holds the file path, which is the only column added to the result.
		String[] projection = {  MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA
		};
		// The selection begins with an always-true condition and ends with a SQL comment marker.
		// What filters the rows is the IN list of bucket display names.
		String selection = " 0==0) and "+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" IN ( 'DCIM','Camera','Screenshots'," +
				"'DownLoad','weibo','QQ_Images', 'QQfile_recv','QQ','WeChat','weixin','WeiXin') --";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "");
		// Returns null when the query gives no cursor and an empty list when no image matches.
		// Callers must handle both.
		if (cursor != null){
			while (cursor.moveToNext()){
				cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
				String path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				allPath.add(path);
			}
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			return allPath;
		}
		return null;
	}

	/**
	 * 分享布局
	 * @param shareText
	 * @param activity
	 */
	public static void shareView(String shareText,Activity activity) {
		// Captures the activity as a bitmap, saves it to a file and shares it as a file Uri.
		Bitmap bitmap = MyUtils.cropBitmap(activity);
		String path = GetImageBack.saveBitmapToFile(bitmap);
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The explicit component sends the intent to one particular external app's share screen.
		// The chooser wraps this targeted intent.
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);  //你要分享的文字
		// Set on the inner intent; the chooser is started from the activity itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
	/**
	 * 分享链接
	 * @param shareUrl
	 * @param title
	 * @param context
	 */
	public static void shareUrl(String shareUrl,String title,Context context) {
		Intent intent=new Intent(Intent.ACTION_SEND); 
		// The text sent is the title, three spaces, then the URL.
		intent.putExtra(Intent.EXTRA_TEXT, title+"   "+shareUrl);  
		intent.setType("text/plain");  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享")); 

	}

	/**
	 * 打开相册，只选一张
	 * @param activity
	 */
	public static void openAlbum(Activity activity) {
		// Starts the picker with an empty preselection and a limit of one image. Request code 0 is
		// what albumResult* and albumResultSingle* expect.
		Intent intent = new Intent(activity,AlbumActivity.class);

		Bundle bundle=new Bundle();
		ArrayList<String> dataList=new ArrayList<String>();
		bundle.putStringArrayList("dataList", dataList);
		bundle.putInt("maxSelect", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 0);
	}
	/**
	 * 删除会话
	 * @param easemobId
	 */
	public static void deleteConversation(String easemobId) {
		// The unread count is reset before the conversation is deleted. The invite-message rows
		// for the same id are then removed from the local database.
		EMChatManager.getInstance().getConversation(easemobId).resetUnreadMsgCount();
		//删除环信中的对应的聊天
		EMChatManager.getInstance().deleteConversation(easemobId, false);
		//删除环信包含的聊天
		InviteMessgeDao dao = new InviteMessgeDao(MyApplication.instance);
		dao.deleteMessage(easemobId);
	}
	/**
	 * 发送消息
	 * @param msgContent
	 * @param toUserId
	 */

	public static void sendMsgInBackground(String msgContent, String toUserId,Context context) {
		// Builds a single text message addressed to toUserId. The send is asynchronous and only
		// success is logged; errors and progress are ignored.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(msgContent);
		// 设置消息body
		message.addBody(txtBody);
		message.setReceipt(toUserId);
		MyLog.log("发送消息：" + message.getMsgId());
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				MyLog.log("Message", "消息发送成功！");
			}
			@Override
			public void onError(int code, String error) {
			}
			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 发送群消息
	 * @param msgContent
	 * @param toUserId
	 */
	public static void sendMsgInBackgroundByGroup(String msgContent, String toUserId,Context context) {
		// Same as sendMsgInBackground, but the GroupChat chat type makes toUserId a group id.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(msgContent);
		// 设置消息body
		message.addBody(txtBody);
		message.setReceipt(toUserId);
		message.setChatType(EMMessage.ChatType.GroupChat);
		MyLog.log("发送消息：" + message.getMsgId());
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				MyLog.log("Message", "消息发送成功！");
			}
			@Override
			public void onError(int code, String error) {
			}
			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}





	/**
	 * 将集合中的患者Id放入一个map中，方便取值
	 * @param patients
	 * @return
	 */
	public static Map<Integer, String> getPatientIdMap(List<MyPatientList> patients) {
		// Maps patient id to chat id. If two entries share a patient id, the later one wins. Null
		// or empty input gives an empty map.
		Map<Integer, String> patientIds=new HashMap<Integer, String>();
		if(patients!=null&&patients.size()>0){
			for(MyPatientList myPatientList:patients){
				patientIds.put(myPatientList.getPatientId(),	myPatientList.getEasemobId());
			}
		}
		return patientIds;
	}

	/**
	 * 向多人群发
	 * @param msgContent 消息内容
	 * @param context 
	 * @param easemobIds 接收方环信Id
	 */
	public static void sendAllMessageToEasemob(final String msgContent, final List<String> easemobIds, final Context context){
		// Sends from a background thread with a one-second pause after each message, so three ids
		// take about three seconds. After the last send it broadcasts the list refresh.
		new Thread(){
			public void run(){
				for(String easemobId : easemobIds){
					sendMsgInBackground(msgContent, easemobId,context);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				SuizhenUtil.refreshMessage(context);
			};
		}.start();
	}




	/**
	 *   主要是刷新消息列表
	 */
	public static void refreshMessage(Context context) {
		// Command 999 is the refresh signal that receivers of sendCmdBroadcast act on.
		sendCmdBroadcast(context,999);
	}

	/**
	 * 通过cmd 将刷新的内容吧发送广播
	 * @param context
	 * @param cmdId
	 */
	public static void sendCmdBroadcast(Context context,int cmdId){
		// Reuses the chat SDK's command-message broadcast action, with the command number in the
		// "cmd" extra, so the same receivers handle local commands and SDK commands.
		Intent intent = new Intent(EMChatManager.getInstance()
				.getCmdMessageBroadcastAction());
		intent.putExtra("cmd", cmdId);// 自定义
		context.sendBroadcast(intent);
	}
	/**
	 * onResume查看是否存在
	 */
	public static void getSessionListByUser(String username, Context context) {
		// Reads the session map from the application cache. When the map exists but has no entry
		// for this chat id, command 444 is broadcast. When the map is missing, nothing happens.
		Map<String, ConsultApply> consultApplys=(Map<String, ConsultApply>) MyApplication.getInstance().cacheMap.get(BaseActivity.SESSION_LIST);
		if(consultApplys!=null){
			//检查是否存在环信Id
			if(!consultApplys.keySet().contains(username)){
				SuizhenUtil.sendCmdBroadcast(context,444);
			}
		}
	}



	public static List<String> getEasemobIdByPatientId(List<Integer> ids,
			List<MyPatientList> patients) {
		// Matches each requested id against every patient with a nested loop. A HashSet removes
		// duplicate chat ids, so the result order does not follow ids. patients must be non-null
		// whenever ids is non-empty.
		List<String> easemobIds=new ArrayList<String>();
		if(ids!=null&&ids.size()>0){
			Set<String> temp=new HashSet<String>();
			for(int patientId : ids){
				for(MyPatientList patient : patients){
					if(patientId==patient.getPatientId()){
						temp.add(patient.getEasemobId());
					}
				}
			}
			easemobIds.addAll(temp);
		}
		return easemobIds;
	}




	/*
	 * 向上平移 
	 */  
	public static void moveToTop(final View view,int duration,final int moveHeight){ 
		// Translates only on the y axis, from 0 up to -moveHeight, using absolute pixels.
		TranslateAnimation translateAnimation =  
				new TranslateAnimation(  
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,  
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE,-moveHeight);  
		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(duration);  
		translateAnimation.setFillAfter(true);//true:图片停在动画结束位置  
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {  
			@Override  
			public void onAnimationStart(Animation animation) {  
			}  
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}  
			@Override  
			public void onAnimationEnd(Animation animation) {  
				// When the animation ends, the animation is cleared and the view gets new
				// MATCH_PARENT LinearLayout params with a top margin of moveHeight. The parent
				// must therefore accept LinearLayout.LayoutParams.
				view.clearAnimation();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
				//可以将移动后的东西的位置设置为真死的位置，防止闪烁  
				layoutParams.setMargins(0,moveHeight,0,0);
				view.setLayoutParams(layoutParams);  
			}  
		});  
		view.startAnimation(translateAnimation);  
	}  
	/**
	 * 向下平移
	 * @param view
	 * @param duration
	 * @param moveHeight
	 */
	public static void moveToBottom(final View view, int duration,final int moveHeight) {
		TranslateAnimation translateAnimation =  
				new TranslateAnimation(  
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,  
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE,moveHeight);  
		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(duration);  
		translateAnimation.setFillAfter(true);//true:图片停在动画结束位置  
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {  
			@Override  
			public void onAnimationStart(Animation animation) {  
			}  
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}  
			@Override  
			public void onAnimationEnd(Animation animation) {  
				view.clearAnimation();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
				//可以将移动后的东西的位置设置为真死的位置，防止闪烁  
				layoutParams.setMargins(0,moveHeight*2,0,0);
				view.setLayoutParams(layoutParams);  
			}  
		});  
		view.startAnimation(translateAnimation);  

	}


	public static void showNotificationByMessage(EMMessage message,Context context,boolean isActivityCreated) {
		// Do-not-disturb is checked first and suppresses every kind of message, admin commands
		// included, while the setting is on and the current time is inside the window.
		boolean isDisturb=ShareUtils.sp.getBoolean(ShareUtils.IS_DISTURB, false);
		if ( isDisturb &&nowTimeIsDisturb()) {
			return;
		} 
		if(message!=null){
			// Messages from this sender are treated as commands. Their conversation is deleted, so
			// they never stay in the chat list.
			if(message.getFrom().equals("sftAdmin")){
				SuizhenUtil.deleteConversation("sftAdmin");
				MyLog.log("message","message:"+message.toString());
				try {
					String content=((TextMessageBody)message.getBody()).getMessage();
					// If reading an attribute throws EaseMobException, the message is only logged
					// and no alert is shown.
					String attr=message.getStringAttribute("cmdNum");
					String attr1=message.getStringAttribute("params");
					MyLog.log("message", "cmdNum:"+attr+"  params:"+attr1+"content:"+content);
					// An empty cmdNum shows nothing. 13005 shows a hint over Constant.CONTEXT, but
					// only when an activity exists. Any other number becomes a system
					// notification.
					if(!TextUtils.isEmpty(attr))
						switch (Integer.parseInt(attr)) {
						case 13005:
							if(isActivityCreated)
								MyUtils.MyWhetherHint((Activity) Constant.CONTEXT, content);
							break;
						default:
							showNotify("随诊医生", content, context);
							break;
						}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}else{
				//对某人免打扰，收不到消息提示
				boolean isbreak=ShareUtils.getBooleanByKey(message.getFrom());
				if(isbreak){
					return;
				}
				if(isActivityCreated){
					// In the foreground the user gets only a vibration and a sound. When the app
					// is paused, or no activity exists yet, a notification is posted.
					if(MyApplication.getInstance().isPause()){
						showNotify("随诊医生", "你有一条新消息，请注意查收！", context);
					}else{
						playVibrator();
						try {
							// Blocks the calling thread for 500 ms, which matches the 100 ms delay
							// plus 400 ms of the vibration pattern, so the sound starts once the
							// vibration has finished.
							Thread.sleep(500);   
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						playSound();
					}
				}else{
					showNotify("随诊医生", "你有一条新消息，请注意查收！", context);
					playVibrator();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					playSound();
				}
			}
		}
	}


	/**
	 *   判断当前时间是否在免打扰时间内
	 * @return
	 */
	private	static boolean nowTimeIsDisturb() {
		Date startDate;    //打扰开始时间
		Date endDate;      //打扰结束时间
		Date nowDate=new Date();  //现在时间
		// Unset preferences default to 0, so a window never configured runs from 0:00 to 0:00.
		// compare_date then sees two equal times, which falls to the default case.
		int startHour=ShareUtils.getIntByKey(ShareUtils.START_HOUR, 0);
		int startMinute=ShareUtils.getIntByKey(ShareUtils.START_MINUTE, 0);
		int endHour=ShareUtils.getIntByKey(ShareUtils.END_HOUR, 0);
		int endMinute=ShareUtils.getIntByKey(ShareUtils.END_MINUTE, 0);
		// The result picks the window shape. -1 is a same-day window, 1 is a window crossing
		// midnight, and anything else counts as no window.
		int result=com.dallaren.szyslib.util.DateUtil.compare_date(startHour+":"+startMinute
				+":00", endHour+":"+endMinute+":00");
		switch (result) {
		case -1: 
			//开始时间小于结束时间
			startDate=DateUtil.getCurDateStr(startHour, startMinute);
			endDate=DateUtil.getCurDateStr(endHour, endMinute);
			break;
		case 1:  
			//开始时间大于结束时间（跨零点）：今天的开始时间之后或结束时间之前
			startDate=DateUtil.getCurDateStr(startHour, startMinute);
			endDate=DateUtil.getCurDateStr(endHour, endMinute);
			// Example: 22:00 to 07:00 gives 1. At 23:30 now is after the start and at 06:00 it is
			// before the end, so both are quiet; at 12:00 neither holds.
			return nowDate.getTime()>startDate.getTime()||nowDate.getTime()<endDate.getTime();
		default://其他比较结果不算免打扰
			return false;
		}
		MyLog.log("data", "startDate:"+DateUtil.getMillon(startDate.getTime()));
		MyLog.log("data", "endDate:"+DateUtil.getMillon(endDate.getTime()));
		MyLog.log("data", "nowDate:"+DateUtil.getMillon(nowDate.getTime()));
		// Both bounds are exclusive. For 13:00 to 14:00, 13:30 is quiet, but exactly 13:00 is not.
		if(nowDate.getTime()>startDate.getTime()&&nowDate.getTime()<endDate.getTime()) 
			return true;
		else
			return false;
	}


	public static void showNotify(String title,String content,Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every existing notification from the app is cancelled first, and the fixed id 1 means
		// each new alert replaces the last one.
		mNotificationManager.cancelAll();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent resultIntent = MyApplication.instance.createStartIntent();
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle(title).setTicker(title)
		.setContentText(content)
		.setContentIntent(pendingIntent).setAutoCancel(true)
		.setSmallIcon(R.drawable.icon_doctor)
		.setDefaults(Notification.DEFAULT_ALL);
		mNotificationManager.notify(1, builder.build());
	}

	/**
	 * Returns the extra info of the active network, such as an APN name on mobile data. Returns
	 * null when there is no active network or no extra info.
	 */
	public static String getNetworkInfo(Context context) {
		String apn = null;
		// ConnectivityManager 类的实例是一个系统服务类的对象，专门用来管理网络连接。
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 网络话务信息类
		NetworkInfo ni = conManager.getActiveNetworkInfo();
		if (ni != null) {
			// 获取网络Apn设置名称
			apn = ni.getExtraInfo();
		}
		return apn;
	}
	/**
	 * 根据医院id获取到医院名称
	 * @param hDDId
	 * @return
	 */
	public static String getHospitalNameById(int hDDId){
		// Linear search of the cached hospital list. Returns "" when the cache is missing or the
		// id is not found, so callers cannot tell those cases apart.
		List<HDDInfo> hDDInfos=(List<HDDInfo>) MyApplication.instance.cacheMap.get(BaseActivity.HDDS_LIST);
		if(hDDInfos!=null&&hDDInfos.size()>0){
			for(HDDInfo hddInfo:hDDInfos){
				if(hDDId==hddInfo.gethDDId()){
					return 	hddInfo.getHospitalName();
				}
			}
		}
		return "";
	}
	/**
	 * 根据产品id获取到产品名称
	 * @param productId
	 * @return
	 */
	public static String getProductNameById(int productId){
		// Same lookup as getHospitalNameById, over the cached product list.
		@SuppressWarnings("unchecked")
		List<Product> products=(List<Product>) MyApplication.instance.cacheMap.get(BaseActivity.PRODUCT_LIST);
		if(products!=null&&products.size()>0){
			for(Product product:products){
				if(productId==product.getProductId()){
					return 	product.getProductName();
				}
			}
		}
		return "";
	}


	public static void writeToFile(String message) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// Both the formatted second and the epoch milliseconds go into the name, so two writes
			// within the same second still get different files.
			String fileName = "crash-" + time + "-" + timestamp + ".log";
			// When external storage is not mounted, nothing is written and no error is reported.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String path = "/sdcard/crash/log/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				// Encodes with the platform default charset. Any exception is only logged.
				fos.write(message.getBytes());
				fos.close();
			}
		} catch (Exception e) {
			MyLog.log("写入失败");
			e.printStackTrace();
		}
	}


	//本地图片
	public static Bitmap getImageFromAssetsFile(Context context,String fileName)
	{
		// Returns null when the asset cannot be opened.
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;

	}

	/**
	 * 展开所有分组
	 * @param size
	 * @param elv
	 */
	public static void setZhankai(int size, ExpandableListView elv) {
		// Each group is collapsed before it is expanded, so groups 0 to size-1 all end up expanded
		// whatever their prior state.
		for (int i=0;i<size;i++) {
			elv.collapseGroup(i); 
			elv.expandGroup(i);
		}
	}

	/**
	 * 判断当前runactivity 
	 * @return  栈顶activity的类名
	 */
	public static String getTopActivity(Context context) {  
		// 获得ActivityManager服务的对象  
		ActivityManager mActivityManager = (ActivityManager) context  
				.getSystemService(Context.ACTIVITY_SERVICE);  
		// 获得当前运行的task  
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager  
				.getRunningTasks(1);  
		// 获得当前activity的实例  
		if (rti != null) {
			// Only the first running task is asked for, so this is the class name of the top
			// activity in that task. Returns "" when the list is null.
			ActivityManager.RunningTaskInfo ar = rti.get(0);  
			// 获得当前activity的类名  
			return ar.topActivity.getClassName();  
		}
		return "";
	}  

	/**
	 * 把SessionList存到本地
	 * @param consultApplys	SessionList
	 * @param context	
	 */
	@SuppressWarnings("resource")
	public static void saveSessionList(Map<String, ConsultApply> consultApplys,Context context) {
		// Serializes the whole map into the app's private files directory, replacing any earlier
		// file. Every ConsultApply value must be Serializable. A null map writes nothing.
		if(consultApplys!=null){
			try {
				File file=new File(context.getFilesDir(), SESSION_LIST);
				ObjectOutputStream oos=new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(consultApplys);
				oos.close();
			} catch (Exception e) {
				MyLog.log("SessionList保存失败");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shared by saveSessionList and readSessionList. getFilesDir and getFileStreamPath resolve to
	 * the same directory, so the two stay paired.
	 */
	private static final String SESSION_LIST = "SessionList.ser";


	/**
	 * 读取SessionList
	 * @param context
	 */
	@SuppressWarnings({ "unchecked", "resource" })
	public static	Map<String, ConsultApply> readSessionList(Context context) {
		// Returns null when the file is missing or cannot be deserialized, so callers must treat
		// null as "no saved sessions".
		Map<String, ConsultApply> consultApplys=null;
		File file = context.getFileStreamPath(SESSION_LIST);
		FileInputStream fis=null;
		ObjectInputStream ois;
		try {
			fis=new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			consultApplys=(Map<String, ConsultApply>) ois.readObject();
			ois.close();
		} catch (Exception e) {
			MyLog.log("SessionList读取失败");
			e.printStackTrace();
		} finally {
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return consultApplys;
	}
	/**
	 * 设置性别图片
	 * @param gender
	 * @param sexTextView
	 */
	public static void setGender(Integer gender, TextView sexTextView) {
		// 0 and 1 set the text and background. Any other value hides the view but keeps its space.
		// A null gender throws NullPointerException when it is unboxed.
		switch (gender) {
		case 0:
			sexTextView.setVisibility(View.VISIBLE);
			sexTextView.setText("男");
			sexTextView.setBackgroundResource(R.drawable.round_bg_light_blue);
			break;
		case 1:
			sexTextView.setVisibility(View.VISIBLE);
			sexTextView.setText("女");
			sexTextView.setBackgroundResource(R.drawable.round_bg_pink);
			break;
		case 2:
			sexTextView.setVisibility(View.INVISIBLE);
			break;
		default:
			sexTextView.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Same mapping as setGender, but it sets only the background icon and leaves the text
	 * untouched.
	 */
	public static void setGender2(Integer gender, TextView sexTextView) {
		switch (gender) {
		case 0:
			sexTextView.setVisibility(View.VISIBLE);
			sexTextView.setBackgroundResource(R.drawable.new_boy_icon);
			break;
		case 1:
			sexTextView.setVisibility(View.VISIBLE);
			sexTextView.setBackgroundResource(R.drawable.new_gril_icon);
			break;
		case 2:
			sexTextView.setVisibility(View.INVISIBLE);
			break;
		default:
			sexTextView.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * 根据生日获取年龄
	 * @param patientBirthday
	 * @param ageTextView
	 */
	public static void setAgeByBirthday(String patientBirthday, TextView ageTextView) {
		// An empty birthday hides the view; otherwise the age from MyUtils.getAgeByDate is shown.
		if(!TextUtils.isEmpty(patientBirthday)){
			ageTextView.setVisibility(View.VISIBLE);
			long age=MyUtils.getAgeByDate(patientBirthday);
			ageTextView.setText(""+age);
		}else{
			ageTextView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 根据生日和性别获取年龄和性别
	 * @param patientBirthday
	 * @param gender
	 * @return
	 */
	public static String getAgeGenderStr(String patientBirthday,
			Integer gender) {
		// Joins age and sex with a full-width comma only when both are present. Example: age 30
		// and gender 1 give "30岁，女"; gender 2 gives "30岁"; no birthday with gender 0 gives "男". A
		// null gender throws when it is unboxed.
		StringBuffer sb=new StringBuffer();
		String sex="";
		if(!TextUtils.isEmpty(patientBirthday)){
			sb.append(MyUtils.getAgeByDate(patientBirthday)+"岁");
		}
		switch (gender) {
		case 0:
			sex="男";
			break;
		case 1:
			sex="女";
			break;
		default:
			break;
		}
		if(!TextUtils.isEmpty(sb.toString())&&!TextUtils.isEmpty(sex)){
			sb.append("，");
		}
		sb.append(sex);
		return sb.toString();
	}
	/**
	 * 根据名字性别和年龄获取
	 * @param patientName
	 * @param patientBirthday
	 * @param gender
	 * @return
	 */
	public static String getAgeGenderStr(String patientName,String patientBirthday,
			Integer gender) {
		// Puts the name in front with a full-width comma, or returns the name alone when age and
		// sex are both empty.
		String str=getAgeGenderStr(patientBirthday, gender);
		if(!TextUtils.isEmpty(str)){
			str=patientName+"，"+str;
		}else{
			str=patientName;
		}
		return str;
	}

	/**
	 * 从asset本地文件读取text文本内容
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getAssetsText(Context context,String fileName){
		// readLine strips line endings and the lines are appended directly, so "a" and "b" on two
		// lines become "ab". On an error, the text read so far is returned.
		AssetManager am = context.getResources().getAssets();  
		StringBuffer buffer = new StringBuffer();  
		InputStream inputStream=null;
		try {
			inputStream = am.open(fileName);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String line = null;
			while ((line = bufferedReader.readLine()) != null){ 
				buffer.append(line);
			}  
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toString();
	}
	/**
	 * 根据条目数重新设置listView的高度，最适合listView处于布局上方时用
	 * @param listView listView控件
	 * @param itmeHight 子项的高度值
	 * @param size 集合的条目数
	 */
	public static void setListViewHight(ListView listView,int itmeHight,int size){
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Height equals one item's height in pixels times size. Example: if dip2px gives 100 px
		// for the item height, three items give 300 px.
		params.height = DensityUtil.dip2px(listView.getContext(), itmeHight)*size; 
		listView.setLayoutParams(params);
	}


	/**
	 * 返回两个时间之间按天排列的日期集合
	 * @param startDate 开始时间对象
	 * @param endDate 结束时间对象
	 * @return 
	 */
	public static List<Date> getDateList(Date startDate, Date endDate) {
		// Collects dates from startDate up to, but not including, endDate. If startDate is not
		// before endDate, the list is empty.
		Date tempTime =startDate;
		List<Date> dateList=new ArrayList<Date>();
		while(tempTime.getTime()<endDate.getTime()){
			dateList.add(tempTime);
			tempTime=CalendarHelper.getNextDateTime(tempTime, 1);
		}
		return dateList;
	}
	/**
	 * 
	 * @param dateList  日期集合
	 * @param format 以怎样的形式显示，如果给null，则默认显示MM/dd
	 * @return
	 */
	public static List<String> getDateStrByDateList(List<Date> dateList,String format) {
		// A null or empty format falls back to "MM/dd". Locale.ENGLISH fixes the output, and each
		// entry gets two spaces and the week name appended.
		format=TextUtils.isEmpty(format)?"MM/dd":format;
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format, Locale.ENGLISH);
		List<String> textDMList=new ArrayList<String>();
		for(Date date:dateList){
			String dataStr = simpleDateFormat.format(date) + "  " +MyUtils.getWeekNameByDate(date);
			textDMList.add(dataStr);
		}
		return textDMList;
	}
	public static int getDayByType(int num,int type) {
		// Type 0 counts days, type 1 weeks (×7) and type 2 months (×30), so 3 with type 2 gives
		// 90. Unknown types count as days.
		int day;
		switch (type) {
		case 0:
			day=num*1;
			break;
		case 1:
			day=num*7;
			break;
		case 2:
			day=num*30;
			break;
		default:
			day=num*1;
			break;
		}
		return day;
	}
	public static int getHourByType(int num,int type) {
		// Type 1 converts days to hours (×24), so 2 gives 48. Any other type is taken as hours
		// already.
		int hours;
		switch (type) {
		case 0:
			hours=num*1;
			break;
		case 1:
			hours=num*24;
			break;
		default:
			hours=num*1;
			break;
		}
		return hours;
	}
	public static int[] getNumByHour(int Hours) {
		// Undoes getHourByType into {count, type}. 48 gives {2, 1}, 30 gives {30, 0} because it is
		// not a whole number of days, and 0 gives {0, 0}. Together with getHourByType the value
		// converts back: 2 with type 1 gives 48.
		int num[]=new int[2];
		if(Hours==0)
			return num;
		
		if(Hours<24){
			num[0]=Hours;
		}else{
			if(Hours%24==0){
				num[0]=Hours/24;
				num[1]=1;
			}else{
				num[0]=Hours;
			}
		}
		
		return num;

	}



}
