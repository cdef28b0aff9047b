/*
 * A dialog that pages through case media (images and mp3 audio) in a ViewPager, showing an "n of
 * total" title, loading images through BaseActivity.loader and playing audio after a background
 * thread downloads it to /sdcard/upload/audio/. Entries come from a constructor or from setFiles,
 * which rebuilds the list and re-runs init; setDura supplies durations looked up by the same page
 * positions. Playback time advances through a once-per-second mHandler message loop that runs
 * while isTime is true, and setTime stores the target minute and second that end it. Deletion
 * needs getMediaId first; setDel sends the request to the caller's handler, and freshMedia
 * re-enables the delete button afterwards.
 */
package com.dallaren.szyslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.PhotoView.ImageViewPager;
import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.CaseMedia;
import com.dallaren.szyslib.doctor.DownRecorder;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.easemob.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCaseMediaDialog extends Dialog implements View.OnClickListener{
	/** 上下文 */
	private Context context;
/** 音频文件集合*/	
   private List<CaseMedia> mediaList;
/** 主页面view */
	private View dialogView;
/** 展示得viewpager */
	private ImageViewPager mViewPager;
/** 适配器 */
	private SamplePagerAdapter adapter;
/**网络路径集合 */
	private List<String>files;
/**网络路径Id,用来删除 */
	private List<Integer>courseMediaId;
/**要显示的图片的标题 */
	private TextView show_imgage_title;
/**要播放的音频时长 */
	private TextView show_imgage_time;
/**要显示的图片的标题格式*/
	private String title;
	/**
	 * Player for the selected audio page: created on the download thread in onClick, stopped on
	 * page change or stop, and released and nulled in dismiss.
	 */
	private MediaPlayer mm;
	private String path;
	private int selectIndex;
	/** 图片集合 */
	private List<FileInfo> images;
	private int index;
	/**
	 * Touch and click counter that the listeners below increment and log.
	 */
	private int count=0;
	/**
	 * Index used by getImageURI and setDel to pick an entry; onPageSelected sets it to position +
	 * 1, and each adapter page instantiation lowers it by one unless it is 0.
	 */
	private int currentIndex=0;
	/**
	 * Elapsed playback seconds and minutes advanced by updateTime; reset on start, stop and page
	 * change.
	 */
	private int second=0;
	private int  minute=0;
	/**
	 * Gate for the tick loop: handleMessage queues the next tick only while this is true.
	 */
	private boolean isTime=true;
	private AudioManager audioMgr;
	private int maxVolume;
	/**
	 * maxVolume is still 0 when this initializer runs, so curVolume starts at 0; onKeyUp reads
	 * the stream's current volume before changing it.
	 */
	private int curVolume = maxVolume/5;
	private int pre;
	private TextView show_media_del;
	private String hasSuccess;
	private String url;
	private ImageView show_media_start;
	private ImageView show_media_stop_record;
	private View top_view;
	/**
	 * 1-based number of the selected page, set in onPageSelected; setDel deletes the entry at
	 * delNum - 1.
	 */
	private int delNum;
	/**
	 * Caller's handler, passed to MyAsyncTask so the delete result reaches the caller.
	 */
	private Handler handler;
	private int courseId;
	/**
	 * Target duration parsed by setTime; updateTime stops ticking once minute and second reach min
	 * and sec.
	 */
	private int sec;
	private int min;
	
/**
 * Does not call init, so the views stay null until setFiles runs init; call setFiles before show,
 * edit or setSelectIndex.
 */
public ShowCaseMediaDialog(Context context) {
		super(context,R.style.MyDialogStyleBottomTwo);
		this.context=context;
		mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
	}

	/**
	 * @param context
	 * @param theme
	 */
	public ShowCaseMediaDialog(Context context, int theme) {
		// Starts with an empty list, so init shows the title for 1 of 0 until setFiles replaces
		// the entries.
		super(context, theme);
		this.context=context;
		images = new ArrayList<FileInfo>();
		init(context);
	}
	
	/**
	 * 一张图片的dialog.
	 * @param context
	 * @param imagePath
	 */
	public ShowCaseMediaDialog(Context context, String imagePath) {
		super(context, R.style.MyDialogStyleBottomTwo);
		FileInfo image = new FileInfo(imagePath);
		images = new ArrayList<FileInfo>();
		images.add(image);
		this.context=context;
		init(context);
	}
	
	/**
	 * 多张图片的dialog.
	 * @param context
	 * @param images
	 */
	public ShowCaseMediaDialog(Context context, List<FileInfo> images) {
		// The caller's list is kept as given, not copied, and it backs the adapter's count.
		super(context, R.style.MyDialogStyleBottomTwo);
		this.images = images;
		this.context=context;
		mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
		init(context);
	}
	
	/**
	 * @param context
	 * @param cancelable
	 * @param cancelListener
	 */
	protected ShowCaseMediaDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
		images = new ArrayList<FileInfo>();
		init(context);
	}
	
	
	/**
	 * Built by two constructors with MyOnGestureListener, whose callbacks only log.
	 */
	private GestureDetector mGestureDetector;
	/**
	 *  思路，定制好dialog的显示内容和样式，最后用setContent设置背景
	 * @param context
	 */
	private void init(final Context context) {
		// 获取view对象
		dialogView = LayoutInflater.from(context)
				.inflate(R.layout.show_image_record_view, null, false);
		// 获取控件
		mViewPager = (ImageViewPager) dialogView.findViewById(R.id.guidePages);
		 
		// 适配器
		adapter = new SamplePagerAdapter();
		// The adapter reads the images field on each call, so replacing that list needs a new
		// adapter or notifyDataSetChanged.
		mViewPager.setAdapter(adapter);
		// 设置监听，实现ViewPager.OnPageChangeListener
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// 获取控件
		show_imgage_title = (TextView) dialogView.findViewById(R.id.show_imgage_title);
   		title = context.getResources().getString(R.string.show_image_title);
   		show_imgage_time = (TextView) dialogView.findViewById(R.id.show_imgage_time);
		// The format receives the 1-based page and the count, e.g. 1 and 4 for four entries.
		show_imgage_title.setText(String.format(title, 1, images.size()));
		top_view = dialogView.findViewById(R.id.top_view);
		show_media_start = (ImageView) dialogView.findViewById(R.id.show_media_start);
		show_media_stop_record = (ImageView) dialogView.findViewById(R.id.show_media_stop_record);
		show_media_stop_record.setOnClickListener(this);
   		setContentView(dialogView);
   		// selectIndex is still 0 on first init; it keeps an earlier value only when setFiles
   		// re-runs init after setSelectIndex.
   		mViewPager.setCurrentItem(selectIndex);
   		currentIndex=selectIndex;
   		// Counts and logs touches on the top bar and returns false, so the touch still reaches
   		// other handlers.
   		top_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   event.getAction();
				   MyLog.log("event.action:"+event.getAction());
				   count++;
				   MyLog.log("count:"+count);
				return false;
			}
		});

	}
	/**
	 * 更新播放时间
	 */
	private void updateTime() {
			// Example: minute 0, second 59 becomes minute 1, second 0, shown as "01:00"; second 5
			// shows "00:05", and second 42 shows "00:42".
			second++;
			if (second == 60) {
				minute++;
				second=0;
				show_imgage_time.setText((minute<10?"0":"")+minute + ":" +"00");
			} else if (second <10) {
				show_imgage_time.setText((minute<10?"0":"")+minute + ":" +"0"+ second);
				
			} else if (second>=10 && second<60) {
				show_imgage_time.setText((minute<10?"0":"")+minute + ":" +second);
				
			}
		    // For a 75-second clip setTime stored min 1 and sec 15, so the loop stops after
		    // showing "01:15".
		    if (sec == second && min == minute) {
				isTime=false;
				
			}
		}
    	 /**
    	  * The no-argument Handler binds to the looper of the thread that constructs the dialog,
    	  * so ticks and playFailed run there.
    	  */
    	 private Handler mHandler = new Handler() {
    	  @Override
    	  public void handleMessage(Message msg) {
    	   /**
    	    * 在这里处理消息
    	    */
    	   if (isTime) {
    	    // Each message advances one second and schedules the next, giving a 1 Hz loop until
    	    // isTime is cleared.
    	    updateTime();
    	    //判断为真,1秒后发送消息,到handleMessage中接收
    	    mHandler.sendEmptyMessageDelayed(MSG, 1000);
    	   } 
    	  }
    	 };
    	 // Handler.what
    	 private static final int MSG = 1;
	
	
	
	
	
	@Override
	public void show() {
		mViewPager.setCurrentItem(selectIndex);
		super.show();
	}
	
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key press is consumed by returning true; only Back acts here, while volume keys
		// are handled on release in onKeyUp.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		return true;
	}
	
	/**
	 * 获取网络路径下的图片URI
	 * @param url
	 * @param path 图片保存的目录(sd上)
	 * @return
	 */
	public Uri getImageURI(String url, File path) throws Exception {
		// The local file name is the url followed by the current entry's file name, with slashes
		// and colons replaced. An existing file is reused without any network access.
		String imageFile = (url + images.get(currentIndex).getImageFile()).replaceAll("[/:]", "_"); // 图片全名
		File file = new File(path, imageFile);
		if(file.exists()) {
			return Uri.fromFile(file);
		} else {
			// 下载图片
			URL imgURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgURL.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			try {
				// Only an HTTP 200 response writes the file; any other code falls through,
				// disconnects and returns null.
				if(conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len = -1;
						while((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
					} finally {
						// Both streams close in finally even if a read or write throws, and the
						// outer finally always disconnects.
						is.close();
						if (fos != null) {
							fos.close();
						}
					}
					return Uri.fromFile(file);
				}
			} finally {
				conn.disconnect();
			}
		}
		return null;
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		audioMgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Example with a maximum of 15: current 10 with volume up becomes 14, then 18 clamps to
		// 15; volume down from 3 gives -1, clamped to 0.
		maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// curVolume is read back from AudioManager on each key release. It
		// moves by 4 per key press and is clamped to 0..maxVolume.
		int stepVolume = 4; // 每次调整的音量大小

		switch (keyCode) {
		// 降低音量
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			curVolume -= stepVolume;
			if (curVolume <= 0) {
				curVolume = 0;
			}

			adjustVolume();
			handled = true;
			break;
		// 增加音量
		case KeyEvent.KEYCODE_VOLUME_UP:
			curVolume += stepVolume;
			if (curVolume >= maxVolume) {
				curVolume = maxVolume;
			}

			adjustVolume();
			handled = true;
			break;
		default:
			// Other keys go to the default Dialog handling.
			handled = super.onKeyUp(keyCode, event);
			break;
		}

		return handled;
	}
	
	private void adjustVolume() {
		// Applies curVolume to the music stream; FLAG_PLAY_SOUND plays the system feedback tone.
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
	}

	private void playFailed() {
		// Posted to mHandler so the button changes run on the handler's thread, not the download
		// thread; clearing isTime also ends the tick loop.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				isTime=false;
				show_media_stop_record.setVisibility(View.GONE);
				show_media_start.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 将秒转化为分秒
	 * @param total
	 * @return
	 */
	public String setTime(int total) {
		// Examples: 7 gives "00:07", 45 gives "00:45", 10 falls to the last branch and gives
		// "00:10", 75 gives "01:15", 605 gives "10:05".
		String timeStr;
		if (total<10) {
			timeStr="00"+":"+"0"+total;
		} else  if (total>10 && total<60) {
			timeStr="00"+":"+total;
		} else {
			if (total%60< 10) {
				int seconds = total%60;
			    int minutes = total/60;
				timeStr=(minutes<10?"0":"")+minutes+":"+"0"+seconds;
			} else {
				int seconds = total%60;
			    int minutes = total/60;
				timeStr=(minutes<10?"0":"")+minutes+":"+seconds;
			}
		}
		// The text is parsed back into min and sec, which updateTime compares against to end the
		// tick loop.
		String [] times = timeStr.split(":");
		min=Integer.parseInt(times[0]);
		sec=Integer.parseInt(times[1]);
		return timeStr;
	}
    
    /**
     * 事件名字
     * @param action
     * @return
     */
    private String getActionName(int action) {
    	// Maps action codes 0, 1 and 2 to their names; any other code gives an empty string.
    	String eventName = "";
		switch (action) {
		case 0:
			eventName = "ACTION_DOWN";
			break;
		case 1:
			eventName = "ACTION_UP";
			break;
		case 2:
			eventName = "ACTION_MOVE";
			break;
		default:
			break;
		}
		return eventName;
    }
    
	
	public int getSelectIndex() {
		return selectIndex;
	}

	 public void setDura(List<CaseMedia> mediaList) {
		// Durations are read by page position, so this list must line up with images and be set
		// before any mp3 page is selected.
		this.mediaList=mediaList;
	}
    /**
     * 设置当前选中图片的序号
     * @param selectIndex
     */
	public void setSelectIndex(int selectIndex) {
		// Needs init to have run (views exist) and, for an mp3 entry, setDura to have been called.
		url = images.get(selectIndex).getImageFile();
		currentIndex=selectIndex;
		index=selectIndex;
		// An entry counts as audio when "mp3" appears anywhere in its path; audio shows the start
		// button, anything else hides both play buttons.
		if (images.get(index).getImageFile().contains("mp3")) {
			show_media_start.setVisibility(View.VISIBLE);
			show_media_stop_record.setVisibility(View.GONE);
			path=images.get(pre).getImageFile();
		} else {
			show_media_start.setVisibility(View.GONE);
			show_media_stop_record.setVisibility(View.GONE);
		}
		if (url.contains("mp3")) {
			show_imgage_time.setVisibility(View.VISIBLE);
				// Shows the clip's total length and also arms min and sec for the tick loop.
				String time = setTime(mediaList.get(selectIndex).getDuration());
				show_imgage_time.setText(time);
		}
		this.selectIndex=selectIndex;
	}

	public List<String> getFiles() {
		return files;
	}

	/**设置显示图片网络路径,接收网络上下载图片的路径信息
	 * @param files 网络上下载图片的路径信息
	 */
	public void setFiles(List<String> files) {
		this.files = files;
		images = new ArrayList<FileInfo>();{
			images.retainAll(images);
		}
   		 for (String string : files) {
   			// Entries containing "camera_default" are dropped, so images can be shorter than files
   			// and its positions need not match files.
   			if(!string.contains("camera_default")){////判断图片为拍照默认图片不显示
   				FileInfo image = new FileInfo(string);
    			images.add(image);
   			}
			 
		};
		// init inflates a fresh layout and adapter, so edit and setSelectIndex must be called
		// after this.
		init(context);
		}
	
	/**
	 * 编辑模式，显示操作按钮并设置点击监听
	 */
	public void edit() {
		// Views are looked up in the current content view, so this must follow init or setFiles.
		LinearLayout show_media_shose = (LinearLayout) findViewById(R.id.show_media_chose);
		show_media_del = (TextView) findViewById(R.id.show_media_del);
		ImageView show_media_start = (ImageView) findViewById(R.id.show_media_start);
		TextView show_media_stop = (TextView) findViewById(R.id.show_media_stop);
		ImageView show_media_stop_record = (ImageView) findViewById(R.id.show_media_stop_record);
		show_media_shose.setVisibility(View.VISIBLE);
		show_media_start.setVisibility(View.GONE);
		// Both play buttons start hidden; setSelectIndex or onPageSelected shows the start button
		// for an audio page.
		this.show_media_stop_record.setVisibility(View.GONE);
		
		show_media_stop.setOnClickListener(this);
		show_media_del.setOnClickListener(this);
		show_media_start.setOnClickListener(this);
		show_media_stop_record.setOnClickListener(this);
	}


	/** 获取媒体的Id及handler,用于删除
	 * @param files2
	 * @param mHandler
	 * @param courseId
	 */
	public void getMediaId(List<Integer> files2, Handler mHandler, int courseId) {
		// Ids are read by the same index as the deleted entry, so they must follow the order of
		// images.
		this.courseMediaId=files2;
		this.handler=mHandler;
		this.courseId=courseId;
	}
	
	/**
	 * 删除否确定对话框
	 */
	public void setDel(){
		MyUtils.myWhetherEnterCancel2(context, "确定要删除吗",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With one entry the dialog closes and id 0 is deleted; with more and
						// delNum > 0 the selected page's id is used, e.g. position 2 gives delNum
						// 3 and index 2; otherwise currentIndex stays as it is.
						if (images.size() == 1) {
							dismiss();
							currentIndex = 0;
						} else if (images.size() > 1 && delNum > 0) {
							currentIndex = delNum - 1;
						}
						MyAsyncTask t= new MyAsyncTask(context, URLCommd.DEL_CASE_MEDIA, 5,
								handler, "POST");
						JSONObject object = new JSONObject();
						try {
							object.put("doctorId", Constant.USERID);
							object.put("caseMediaId", courseMediaId.get(currentIndex));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Request body is "jsonReq=" followed by the JSON with doctorId and
						// caseMediaId.
						String data = "jsonReq=" + object.toString(); // 添加在请求体的数据
						t.getData(data);
						// Delete stays disabled until freshMedia runs, so a second request cannot
						// be sent while one is pending.
						show_media_del.setClickable(false);
					}
				}, new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
	
				}, "确定", "取消");
	}
	
	public void freshMedia() {
		// The caller updates the entries, then calls this to redraw the pages and re-enable
		// delete.
		adapter.notifyDataSetChanged();
		show_media_del.setClickable(true);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.show_media_stop) {
			dismiss();
		} else if (v.getId() == R.id.show_media_del) {
			setDel();
		} else if (v.getId() == R.id.show_media_start) {
			// Counters reset and pending ticks are removed before a new tick is queued, so only
			// one loop runs at a time.
			minute=0;
			second=0;
			
			isTime=true;
			show_imgage_time.setText("00:00");
			mHandler.removeMessages(MSG);
			mHandler.sendEmptyMessageDelayed(1, 1000);
			show_media_start.setVisibility(View.GONE);
			show_media_stop_record.setVisibility(View.VISIBLE);
			// The last path segment becomes the local file name, e.g. "upload/audio/x.mp3" gives
			// "x.mp3".
			final String[] split = url.split("/");
			new Thread(new Runnable() {
		
				@Override
				public void run() {
					
					// Download and playback run off the main thread; playback happens only when
					// down returns "success".
					hasSuccess = new DownRecorder().down(Constant.IMG_URL+url, "upload/audio/", split[split.length-1]);
					if (hasSuccess.equals("success")) {
						// The previous player is released before a new one replaces it.
						if (mm != null) {
							mm.release();
						}
						mm = new MediaPlayer();
					    // On completion the buttons swap back and the tick loop stops.
					    mm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					     
					     @Override
					     public void onCompletion(MediaPlayer mp) {
					    	 show_media_stop_record.setVisibility(View.GONE);
							 show_media_start.setVisibility(View.VISIBLE);
							 isTime=false;
					     }
					    });
					    try {
							// Reads the file from the directory the download targeted, under the
							// same name.
							mm.setDataSource("/sdcard/upload/audio/"+split[split.length-1]);
							Log.e("22", "/sdcard/upload/audio/"+split[split.length-1]);
								mm.prepare();//准备
								mm.start();//播放
							
						} catch (IllegalArgumentException e) {
							// Each exception path resets the buttons and stops the tick through
							// playFailed.
							e.printStackTrace();
							playFailed();
						} catch (SecurityException e) {
							e.printStackTrace();
							playFailed();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							playFailed();
						} catch (IOException e) {
							e.printStackTrace();
							playFailed();
						}
					}
				}
			}).start();
		} else if (v.getId() == R.id.show_media_stop_record) {
			show_media_stop_record.setVisibility(View.GONE);
			show_media_start.setVisibility(View.VISIBLE);
			minute=0;
			second=0;
			if (mm != null) {
				// Stopped but not released; dismiss releases it, or the next start replaces it.
				mm.stop();
			}
			isTime=false;
		}
		
	}
	
	 private String getMIMEType(File f) 
	    { 
	        String type="";
	        String fName=f.getName();
	        /* 取得扩展名 */ 
	        String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase(); 

	        /* 依扩展名的类型决定MimeType */ 
	        if(end.equals("mp3")||end.equals("aac")||end.equals("aac")||end.equals("amr")||end.equals("mpeg")||end.equals("mp4")){ 
	            type = "audio"; 
	        }else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")){ 
	            type = "image"; 
	        }else{ 
	            type="*"; 
	        }  
	        type += "/*"; 
	        return type; 
	    } 
	 
	/**
	 * One page per entry in images; each page is a PhotoView holding an image or an audio
	 * placeholder.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String url = images.get(position).getImageFile();
			if (StringUtil.notEmpty(url)) {
				if (currentIndex!=0) {
					currentIndex=currentIndex-1;
				}
				if (images.size()==1&&images.get(0).getImageFile().contains("mp3")) {
					String s = images.get(currentIndex).getImageFile();
				}
				if (images.get(position).getImageFile().contains("jpg")||images.get(position).getImageFile().contains("jpeg")||images.get(position).getImageFile().contains("png")) {
					container.addView(photoView,-1,-1); 
					String uriStr = "";
					if(url.contains("upload")) {
						uriStr = Constant.IMG_URL;
					} else {
						uriStr = "file://";
					}
					// 照相图片url地址为绝对路径，"file://"也可以不加，因为"file://"和不是"file://"开头的图片都能加载
					BaseActivity.loader.displayImage(uriStr+url, photoView);
				} else if (images.get(position).getImageFile().contains("mp3")) {
					// Audio pages get a 50x40 view showing the R.drawable.img placeholder,
					// centred.
					container.addView(photoView,50,40);  
					String uriStr = "";
					if(url.contains("upload")) {
						uriStr = Constant.IMG_URL;
					}
					photoView.setScaleType(ImageView.ScaleType.CENTER);
					BaseActivity.loader.displayImage(null, photoView);
					photoView.setImageResource(R.drawable.img);
				}
			}
			// A single confirmed tap on any page closes the dialog.
			photoView.setMyClickListener(new PhotoView.MyClickListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					dismiss();
					return false;
				}
			});
			
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view returned by instantiateItem, which isViewFromObject identifies by
			// reference.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	@Override
	public void dismiss() {
		// Stops and releases the player and nulls it so the next start builds a fresh one.
		if(mm!=null){
			mm.stop();
			mm.release();
			mm = null;
		} 
		super.dismiss();
	}
 
	@Override
	public void onBackPressed() {//这句话将系统方法重写了
		dismiss();
	} 
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Stops the previous page's audio before switching.
			if(mm!=null){
				mm.stop();
			}
			url = images.get(position).getImageFile();
			if (images.get(position).getImageFile().contains("mp3")) {
				show_imgage_time.setVisibility(View.VISIBLE);
					// Duration is looked up by page position in the list from setDura, which also
					// arms min and sec.
					String time = setTime(mediaList.get(position).getDuration());
					show_imgage_time.setText(time);
					show_media_start.setVisibility(View.VISIBLE);
					show_media_stop_record.setVisibility(View.GONE);
					path=images.get(pre).getImageFile();
			} else {
				show_media_start.setVisibility(View.GONE);
				show_media_stop_record.setVisibility(View.GONE);
				show_imgage_time.setVisibility(View.GONE);
			}
			// E.g. position 2 of 5 shows page 3 of 5.
			show_imgage_title.setText(String.format(title, position + 1, images.size()));
			currentIndex = position + 1;//currentIndex指的是当前第几张图片（因为index是从0开始的），当点击删除根据这个删除当前图片
			
			delNum= position + 1;//删除时用到
			// Ends any tick loop and resets the elapsed counters for the new page.
			isTime = false;
			//角标变化后重置音频播放数据
			minute = 0;
			second = 0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

	}
// 手势监听
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Every callback only logs the event and its action name, and those returning a value
		 * return false, so none consumes the gesture.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onSingleTapUp-----" + getActionName(e.getAction()));

			return false;
		}

		public void onLongPress(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onLongPress-----" + getActionName(e.getAction()));

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			MyLog.i(getClass().getName(), "onScroll-----"
					+ getActionName(e2.getAction()) + ",(" + e1.getX() + ","
					+ e1.getY() + ") ,(" + e2.getX() + "," + e2.getY() + ")");

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			MyLog.i(getClass().getName(), "onFling-----"
					+ getActionName(e2.getAction()) + ",(" + e1.getX() + ","
					+ e1.getY() + ") ,(" + e2.getX() + "," + e2.getY() + ")");

			return false;
		}

		public void onShowPress(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onShowPress-----" + getActionName(e.getAction()));

		}

		public boolean onDown(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onDown-----" + getActionName(e.getAction()));

			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onDoubleTap-----" + getActionName(e.getAction()));

			return false;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onDoubleTapEvent-----" + getActionName(e.getAction()));

			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			MyLog.i(getClass().getName(),
					"onSingleTapConfirmed-----" + getActionName(e.getAction()));

			return false;
		}

	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Counts and logs clicks.
			count++;
			MyLog.log("count:"+count);
			
		}
	};
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 // Counts and logs touches and returns true, consuming the event wherever this
			 // listener is attached.
			 count++;
			 MyLog.log("onTouch:"+count);
			   MyLog.log("onTouch_event:"+event.getAction());
			   return true;
		}
	};
}
