/*
 * Shows a list of files as swipeable full-screen pages, loading images by path and giving audio
 * entries (paths containing "mp3") a play button, an elapsed-time readout and optional deletion.
 * Pages come from images through SamplePagerAdapter, and GuidePageChangeListener keeps the title,
 * time text and button visibility in step with the selected page. Pressing play downloads the file
 * on a worker thread and then starts a MediaPlayer on mHandler's thread. mHandler also runs
 * updateTime each second until the length set by setTime is reached. The shared playSession
 * counter and isTime flag let page changes, stop and dismiss cancel both the timer and a pending
 * playback. init must have run, through a constructor that calls it or through setFiles, before
 * show, setSelectIndex or the edit methods are used.
 */
package com.dallaren.szyslib.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dallaren.szyslib.doctor.DelMedia;
import com.dallaren.szyslib.doctor.DownRecorder;
import com.dallaren.szyslib.doctor.Media;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.easemob.widget.photoview.PhotoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageDialog extends Dialog implements View.OnClickListener {

	/**
	 * Volume state for onKeyUp: curVolume is this dialog's own level, starting at 0 and changed
	 * only by onKeyUp in steps of 4; it is written to the music stream, never read from it.
	 */
	private AudioManager audioMgr;
	private int maxVolume;
	private int curVolume;
	private int pre;
	/**
	 * Only incremented and logged by the touch and click listeners.
	 */
	private int count = 0;
	private int showIndex = 0;
	/**
	 * Passed to MyAsyncTask along with the delete request in setDel.
	 */
	private int id_2 = 3;
	/**
	 * Stays 1 until the adapter builds its first page, so the mp3 check in instantiateItem runs
	 * for that first page only; it is not reset when init runs again.
	 */
	private int isIn = 1;

	private Context context;
	private GestureDetector mGestureDetector;
	private View dialogView;
	private SamplePagerAdapter adapter;
	private List<FileInfo> images;
	/**
	 * Page requested by setSelectIndex; init and show move the pager to it.
	 */
	private int selectIndex;
	private List<String> files;
	private boolean isBig = true;
	/**
	 * 0-based index of the page last reported by onPageSelected; the play button plays this entry.
	 */
	private int getPosition = 0;
	private ImageViewPager mViewPager;
	private TextView show_imgage_time;
	private ImageView show_media_start;
	private ImageView show_media_stop_record;
	/**
	 * Elapsed play time shown by updateTime; onClick resets both to 0 when play is pressed.
	 */
	private int second = 0;
	private int minute = 0;
	/**
	 * While true the timer keeps rescheduling itself; page changes, stop, playback completion,
	 * dismiss and reaching min:sec set it false.
	 */
	private boolean isTime = true;
	/**
	 * Bumped by every play, stop, page change and dismiss; a finished download starts playback
	 * only if the counter still equals the value captured when play was pressed.
	 */
	private int playSession;
	private String pageNum;
	/**
	 * mm plays the downloaded copy; mm1 plays a local /sdcard file for entries whose path carries
	 * a records suffix.
	 */
	private MediaPlayer mm;
	private  String hasSuccess;
	private  MediaPlayer mm1;
	private String url;
	private TextView show_imgage_title;
	private String title;
	/**
	 * Holds selectIndex after init but the 1-based page number after onPageSelected; setDel
	 * recomputes it as a 0-based list index before using it.
	 */
	private int currentIndex;
	/**
	 * Media ids at the same indexes as images, so setDel removes both at one index.
	 */
	private List<String> courseMediaId;
	private Handler handler;
	private View top_view;
	private DelMedia delMedia;
	private int courseId;
	/**
	 * 1-based number of the selected page from onPageSelected, or 0 when no page has been selected
	 * since the last delete.
	 */
	private int delNum;
	private List<Media> mediaList;
	/**
	 * Target time parsed by setTime; updateTime stops the timer once minute and second reach it.
	 */
	private int min;
	private int sec;
	
	/**
	 * Drives the play timer: each message updates the MM:SS text and, while isTime holds, queues
	 * the next message a second later. Setting isTime false therefore ends the chain at the next
	 * message, without another update.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(isTime)
			{
				updateTime();
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}

		}

	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			count++;
			MyLog.log("count:"+count);
		}
	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			count++;
			MyLog.log("onTouch:"+count);
			MyLog.log("onTouch_event:"+event.getAction());
			return true;
		}
	};

	/**
	 * Builds the pager at once and raises the music stream by one step with the system volume UI
	 * showing.
	 */
	public ShowImageDialog(Context context, List<FileInfo> images) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.images = images;
		this.context = context;
		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());
		init(context);
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		mAudioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI );
	}
	
	/**
	 * Shows a single path as a one-page pager; no gesture detector is created here.
	 */
	public ShowImageDialog(Context context,String path) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.context = context;
		FileInfo img=new FileInfo(path);
		images=new ArrayList<FileInfo>();
		images.add(img);
		init(context);
	}

	/**
	 * Creates no views, so setFiles, which calls init, must run before show or setSelectIndex
	 * touch the pager or the time text.
	 */
	public ShowImageDialog(Context context) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.context = context;
		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());
	}

	/**
	 * As with the Context-only constructor, init is left to setFiles; the given DelMedia takes
	 * over deletion in setDel in place of the server request.
	 */
	public ShowImageDialog(Context context, DelMedia del) {
		super(context, R.style.MyDialogStyleBottomTwo);
		this.context = context;
		this.delMedia = del;
		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());
	}

	/**
	 * Starts with an empty page list, so the title is formatted with a total of 0.
	 */
	public ShowImageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		images = new ArrayList<FileInfo>();
		init(context);

	}

	protected ShowImageDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		images = new ArrayList<FileInfo>();
		init(context);
	}

	/**
	 * Builds a fresh view tree and adapter from the current images, so it is rerun by setFiles and
	 * after each deletion. images must be non-null because the title and getCount read its size.
	 * The title resource is formatted with a page number and a total, here 1 and images.size().
	 */
	private void init(final Context context) {
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.show_image_view, null, false);
		mViewPager = (ImageViewPager) dialogView.findViewById(R.id.guidePages);
		show_media_stop_record = (ImageView) dialogView.findViewById(R.id.show_media_stop_record);
		show_media_start = (ImageView) dialogView.findViewById(R.id.show_media_start);
		show_imgage_time = (TextView) dialogView.findViewById(R.id.show_imgage_time);
		show_media_start.setOnClickListener(this);
		show_media_stop_record.setOnClickListener(this);
		
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		show_imgage_title = (TextView) dialogView.findViewById(R.id.show_imgage_title);
		title = context.getResources().getString(R.string.show_image_title);
		show_imgage_title.setText(String.format(title,1,images.size()));
		top_view = dialogView.findViewById(R.id.top_view);
		
		setContentView(dialogView);
		// Returns to the page last passed to setSelectIndex, or 0 if none was.
		mViewPager.setCurrentItem(selectIndex);
		currentIndex = selectIndex;
		top_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int action = event.getAction();
				MyLog.log("event.action:"+event.getAction());
				count++;
				MyLog.log("count:"+count);
				// Returning false lets the event continue to the view's normal handling; the
				// listener only counts and logs.
				return false;
			}
		});
	}

	public void delDismiss() {
	}
	
	@SuppressWarnings("deprecation")
	private void updateTime(){
		second++;
		if(second==60){
			minute++;
			second=0;
			show_imgage_time.setText((minute<10?"0":"")+minute+":"+"00");
		} else{
			if(second<10){
				show_imgage_time.setText((minute<10?"0":"")+minute+":"+"0"+second);
				
			} else if(second >=10 && second <60){
				show_imgage_time.setText((minute<10?"0":"")+minute+":"+second);
			}
		}
		if(sec==second && min==minute){
			isTime=false;
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		boolean result = true; 
		audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int step = 4; 
		switch( keyCode ) { 
			case KeyEvent.KEYCODE_VOLUME_DOWN: 	
				curVolume = curVolume - step;
				if(curVolume <= 0)
					curVolume = 0;
				adjustVolume();
				break; 
			case KeyEvent.KEYCODE_VOLUME_UP: 	
				curVolume = curVolume + step;
				if(curVolume >= maxVolume)
					curVolume = maxVolume;
				adjustVolume();
				break; 
				
			default: 	
				result = super.onKeyUp( keyCode, event ); 
				break; 
		} 
		return result; 
	} 
	
	/**
	 * 调节音量 
	 */
	private void adjustVolume() {  
		// FLAG_PLAY_SOUND plays the system feedback tone at the new level.
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,AudioManager.FLAG_PLAY_SOUND);  
	}  
	
	@Override
	public void show() {
		mViewPager.setCurrentItem(selectIndex);
		super.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		return true;

	}
	
	/**
	 * Durations indexed like images; onPageSelected and setSelectIndex read them for mp3 entries,
	 * so this must be set before such a page is selected.
	 */
	public void setDura(List<Media> list){
		this.mediaList = list;
	}

	/**
	 * Logs each gesture and returns false, consuming nothing.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onSingleTapUp-----" + getActionName(ev.getAction()));
			return false;
		}

		@Override
		public void onLongPress(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onLongPress-----" + getActionName(ev.getAction()));
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			MyLog.i(this.getClass().getName(), "onScroll-----"
					+ getActionName(e2.getAction()) + ",(" + e1.getX() + ","
					+ e1.getY() + ") ,(" + e2.getX() + "," + e2.getY() + ")");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			MyLog.i(this.getClass().getName(),
					"onFling-----" + getActionName(e2.getAction()) + ",("
							+ e1.getX() + "," + e1.getY() + ") ,(" + e2.getX()
							+ "," + e2.getY() + ")");
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onSingleTapConfirmed-----" + getActionName(ev.getAction()));
			return false;
		}

		@Override
		public void onShowPress(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onShowPress-----" + getActionName(ev.getAction()));

		}

		@Override
		public boolean onDown(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onDown-----" + getActionName(ev.getAction()));
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onDoubleTap-----" + getActionName(ev.getAction()));
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent ev) {
			MyLog.i(this.getClass().getName(),
					"onDoubleTapEvent-----" + getActionName(ev.getAction()));
			return false;
		}
	}

	/**
	 * Names DOWN, MOVE and UP for the logs; any other action gives an empty string.
	 */
	private String getActionName(int action) {
		String actionName = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			actionName = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			actionName = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_UP:
			actionName = "ACTION_UP";
		default:
			break;
		}
		return actionName;
	}

	/**
	 * Pages are built from images on demand; each page object is the PhotoView added to the
	 * container, which isViewFromObject and destroyItem rely on.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			
			String imgUrl = images.get(position).getImageFile();
			// Only the first page built shows the play button here; later pages get it through
			// onPageSelected.
			if (isIn == 1) {
				if(imgUrl.contains("mp3")){
					show_media_start.setVisibility(View.VISIBLE);
				}
				
	            isIn++;
	        }
			if (StringUtil.notEmpty(imgUrl)) {
				if (imgUrl.contains("jpg") || imgUrl.contains("jpeg") ||  imgUrl.contains("png") || imgUrl.contains("bmp")) {
					String prefix = "file://";
					if (imgUrl.contains("upload")) {
						prefix = Constant.IMG_URL;
					}
					photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					BaseActivity.loader.displayImage(prefix + imgUrl, photoView);
				} else {
					BaseActivity.loader.displayImage(null,photoView);
					photoView.setImageResource(R.drawable.img);
					photoView.setScaleType(ImageView.ScaleType.CENTER);
				}
			}
			
			// A confirmed single tap on any page closes the dialog.
			photoView.setMyClickListener(new PhotoView.MyClickListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent ev) {
					dismiss();
					return false;
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stops any playback and the timer and bumps playSession, so a download still running
			// for the previous page will not start playing.
			if(mm!=null){
				mm.stop();
			} 
			if(mm1!=null){
				mm1.stop();
			}
			isTime = false;
			playSession++;
			
		    // For mp3 entries the time text shows the length before play: the mediaList duration
		    // at the same index, overridden by the number after "records" if the path has one, so
		    // "a/b.mp3records75" shows "01:15". The later setTime call also sets the min:sec at
		    // which the timer stops.
		    if(images.get(position).getImageFile().contains("mp3")){
		    	url = images.get(position).getImageFile();
		    	 show_imgage_time.setVisibility(View.VISIBLE);
		    	 if(position < mediaList.size()){
		    		 String setTime = setTime(mediaList.get(position).getDuration());
		    		 show_imgage_time.setVisibility(View.VISIBLE);
		             show_imgage_time.setText(setTime);
		    	 }
		    	 if(url.contains("records")){
		    		 String[] split2 = url.split("records");
		    		 show_imgage_time.setText(setTime(Integer.parseInt(split2[1])));
		    	 }
		            show_media_start = (ImageView) findViewById(R.id.show_media_start);
		            show_media_start.setVisibility(View.VISIBLE);
		            show_media_stop_record.setVisibility(View.GONE);
		        } else{
		            show_imgage_time.setVisibility(View.GONE);
		            show_media_start = (ImageView) findViewById(R.id.show_media_start);
		            show_media_start.setVisibility(View.GONE);
		            show_media_stop_record.setVisibility(View.GONE);
		    }
			getPosition = position;
			// Converted to 1-based for the title, so selecting index 2 shows page 3; currentIndex
			// and delNum keep this 1-based number.
			position++;
			show_imgage_title.setText(String.format(title,position,images.size()));
			currentIndex = position;
			delNum = position;
		}
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * Needs init and, for mp3 entries, setDura first. It sets the time text for the entry the same
	 * way onPageSelected does; the pager itself moves only in show().
	 */
	public void setSelectIndex(int selectIndex) {
		this.url = images.get(selectIndex).getImageFile();
		if(url.contains("mp3")){
			 show_imgage_time.setVisibility(View.VISIBLE);
			 if(mediaList.size() > 0 && selectIndex < mediaList.size()){
				 String setTime = setTime(mediaList.get(selectIndex).getDuration());
				 show_imgage_time.setText(setTime);
			 }
		}
		if(url.contains("records")){
			String[] split = url.split("records");
			show_imgage_time.setText(setTime(Integer.parseInt(split[1])));
		}
		this.selectIndex = selectIndex;
	}

	public List<String> getFiles() {
		return files;
	}

	/**
	 * Rebuilds the pages from paths, skipping any path containing "camera_default" (three paths
	 * with one such give two pages), then reruns init.
	 */
	public void setFiles(List<String> files) {
		this.files = files;
		images = new ArrayList<FileInfo>();
		for (String path : files) {
			if(path.contains("camera_default")){
				continue;
			}
			FileInfo img = new FileInfo(path);
			images.add(img);
		}
		init(context);
	}

	/**
	 * Shows the edit bar with close and delete actions, both routed to onClick, and hides the play
	 * button.
	 */
	public void edit() {
		LinearLayout show_media_shose = (LinearLayout) findViewById(R.id.show_media_chose);
		TextView show_media_del = (TextView) findViewById(R.id.show_media_del);
		ImageView show_media_start = (ImageView) findViewById(R.id.show_media_start);
		TextView show_media_stop = (TextView) findViewById(R.id.show_media_stop);
		ImageView show_media_stop_record = (ImageView) findViewById(R.id.show_media_stop_record);
		show_media_shose.setVisibility(View.VISIBLE);
		show_media_start.setVisibility(View.GONE);
		show_media_stop.setOnClickListener(this);
		show_media_del.setOnClickListener(this);
	}
	
	/**
	 * Shows the same edit bar as edit but with the delete action hidden.
	 */
	public void edit2(){
		
		LinearLayout show_media_shose = (LinearLayout) findViewById(R.id.show_media_chose);
		TextView show_media_del = (TextView) findViewById(R.id.show_media_del);
		ImageView show_media_start = (ImageView) findViewById(R.id.show_media_start);
		TextView show_media_stop = (TextView) findViewById(R.id.show_media_stop);
		ImageView show_media_stop_record = (ImageView) findViewById(R.id.show_media_stop_record);
		show_media_shose.setVisibility(View.VISIBLE);
		show_media_start.setVisibility(View.GONE);
		show_media_stop.setOnClickListener(this);
		show_media_del.setOnClickListener(this);
		show_media_del.setVisibility(View.GONE);
		
	}
	
	/**
	 * Supplies what setDel needs for the server delete when no DelMedia was given: ids aligned
	 * with images, the Handler passed to MyAsyncTask and the course id.
	 */
	public void getMediaId(List<String> courseMediaId,Handler handler,int courseId){
		this.courseMediaId = courseMediaId;
    	this.handler = handler;
    	this.courseId = courseId;
	}
	
	/**
	 * Formats a duration in seconds as "MM:SS" and stores the parts in min and sec, which
	 * updateTime uses as its stop point. For example, 5 gives "00:05", 42 gives "00:42" and 75
	 * gives 75 % 60 = 15 and 75 / 60 = 1, so "01:15" with min 1 and sec 15. A minute part below
	 * 10 is prefixed with one "0".
	 */
	public String setTime(int selectTime) {
		String hour = "00";
		String secondstr = "00";
		String time = "";
		// Exactly 10 skips the middle branch and is formatted by the last one: 10 % 60 = 10 and 10
		// / 60 = 0, which still gives "00:10".
		if(selectTime < 10){
			 secondstr = "0"+selectTime;
	         time = hour+":"+secondstr;
		} else if(selectTime > 10 && selectTime < 60){
			 secondstr = selectTime+"";
			 time = hour+":"+secondstr;
		} else{
               if(selectTime%60 < 10){
            	secondstr = "0"+selectTime%60;
            	hour = (selectTime/60<10?"0":"")+(selectTime/60);
            	time = hour+":"+secondstr;
               } else{
 				secondstr = selectTime%60+"";
				hour = (selectTime/60<10?"0":"")+(selectTime/60);
				time = hour+":"+secondstr;
               }
		}
		
		// min and sec are parsed back from the formatted string, so "01:15" gives 1 and 15.
		String[] timeStr = time.split(":");
		min = Integer.parseInt(timeStr[0]); 
		sec = Integer.parseInt(timeStr[1]);
		return time;
	}
	
	public void setDel() {
		// Asks for confirmation; only the first button deletes.
		MyUtils.myWhetherEnterCancel2(context, "确定要删除吗", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Picks a 0-based index. It is 0 when a single page is left, which also closes the
				// dialog; otherwise it is delNum-1 from the last page selection. With delNum 0 the
				// value set by init, selectIndex, is kept.
				if(images.size() == 1){
					dismiss();
					currentIndex =0;
				} else if(images.size() > 0 && delNum > 0){
					currentIndex=delNum-1;
				}
				// With a DelMedia the caller handles the delete. Otherwise a POST with doctorId,
				// courseId and the media id at the same index goes to the course-media delete
				// command, and that id is removed at once so courseMediaId stays aligned with
				// images.
				if(delMedia != null){
					delMedia.del(currentIndex);
				} else if(currentIndex<images.size()){
					MyAsyncTask task = new MyAsyncTask(context,
	                        URLCommd.DEL_COURSE_MEDIA, id_2, handler, "POST");
					JSONObject req = new JSONObject();
					try {
						req.put("doctorId", Constant.USERID);
						req.put("courseId", courseId);
						req.put("courseMediaId",courseMediaId.get(currentIndex));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String args = "jsonReq=" +req.toString();
					task.getData(args);
					courseMediaId.remove(currentIndex);
					
				}
				// After the entry is removed, init rebuilds the view tree and edit restores the
				// edit bar, since init replaces the content view.
				images.remove(currentIndex);
				adapter.notifyDataSetChanged();
				delNum = 0;
				init(context);
				edit();
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int arg1) {
				dialogInterface.dismiss();
			}
		},"确定","取消");
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.show_media_stop) {
			dismiss();
		} else if(v.getId() == R.id.show_media_del){
			setDel();
		} else if(v.getId() == R.id.show_media_start){
			// Play restarts the timer from 00:00 with a new session number; pending code-1
			// messages are removed first so only one tick chain runs.
			minute=0;
			second=0;
			isTime = true;
			final int session = ++playSession;
            show_imgage_time.setText("00:00");
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
            show_media_start.setVisibility(View.GONE);
            show_media_stop_record.setVisibility(View.VISIBLE);
            url = images.get(getPosition).getImageFile();
            // split is taken before any records suffix is cut, so the download name keeps it. For
            // "a/b.mp3records75", the download fetches Constant.IMG_URL + "a/b.mp3" and saves it
            // as "b.mp3records75", while mm1 plays "/sdcard/b.mp3" straight away.
            final String[] split = url.split("/");
            if(url.contains("records")){
            	String[] split2 = url.split("records");
            	url = split2[0];
            	 final String[] split3 = url.split("/");
            	mm1 = new MediaPlayer();
            	 mm1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                     @Override
                     public void onCompletion(MediaPlayer mp) {
                        	isTime=false;
                        	show_media_stop_record.setVisibility(View.GONE);
                         show_media_start.setVisibility(View.VISIBLE);
                     }
                 });
	                try {
	                	mm1.setDataSource("/sdcard/"+split3[split3.length-1]);
	                	mm1.prepare();
	                	mm1.start();
	                	// setVolumeControlStream makes the hardware volume keys target the music
	                	// stream while this dialog has focus.
	                	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    			} catch (IllegalArgumentException e) {
	    				e.printStackTrace();
	    			} catch (SecurityException e) {
	    				e.printStackTrace();
	    			} catch (IllegalStateException e) {
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
            }
            
            // The download runs off the UI thread and playback is posted back to it. The download uses the possibly
            // shortened url and saves under upload/audio/. Playback starts only when down returns
            // "success".
            new Thread(new Runnable() {
				
				@Override
				public void run() {
					 hasSuccess = new DownRecorder().down(Constant.IMG_URL+url, "upload/audio/", split[split.length-1]);
                   if(hasSuccess.equals("success")){
                       mHandler.post(new Runnable() {
                       @Override
                       public void run() {
                       // Playback is skipped if the page changed, stop or dismiss ran, or play was
                       // pressed again since this download began.
                       if(session != playSession){
                           return;
                       }
                       mm = new MediaPlayer();
                       mm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                           @Override
                           public void onCompletion(MediaPlayer mp) {
                           	show_media_stop_record.setVisibility(View.GONE);
                               show_media_start.setVisibility(View.VISIBLE);
                               isTime=false;
                           }
                       });
                       try {
	                       mm.setDataSource("/sdcard/upload/audio/"+split[split.length-1]);
	                       mm.prepare();
	                       mm.start();
                       } catch (IllegalArgumentException e) {
       	                    e.printStackTrace();
       	                } catch (SecurityException e) {
       	                    e.printStackTrace();
       	                } catch (IllegalStateException e) {
       	                    e.printStackTrace();
       	                } catch (IOException e) {
       	                    e.printStackTrace();
       	                }
                       }
                       });
                   }
					
				}
			}).start();
            
			
		} else if(v.getId() == R.id.show_media_stop_record){
			// The finally blocks release each player and clear its field whatever reset and
			// prepare do, so the next play builds new players.
			if(mm!=null){
				mm.stop();
				try {
					mm.reset();
					mm.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					mm.release();
					mm = null;
				}
			} 
			if(mm1 !=null){
				 mm1.stop();
				try {
					mm1.reset();
					mm1.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					mm1.release();
					mm1 = null;
				}
			}
			// Stopping also ends the timer and bumps playSession so that a download still in
			// flight will not start playback.
			isTime=false;
			playSession++;
			 show_media_start.setVisibility(View.VISIBLE);
			 show_media_stop_record.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void dismiss() {
		if(mm!=null){
			mm.stop();
			
		}
		if(mm1!=null){
			mm1.stop();
			
		}
		isTime=false;
		playSession++;
		super.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		isTime=false;
		dismiss();
	}

	/**
	 * Closes the dialog through dismiss, with the same cleanup.
	 */
	public void Blank() {
		dismiss();
	}
}
