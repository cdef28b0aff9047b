/*
 * Lets the user pick up to maxSelect images from a grid backed by the shared MyApplication
 * dataList, shows each pick as a removable thumbnail strip, then compresses and uploads the picks
 * to a case. A path counts as selected while it is both a key of hashMap and an entry of
 * selectedDataList; grid clicks add to both, removePath takes from both, and each change rewrites
 * the "(n/max)" title. On OK, compression reports through mHandler, which starts a chain:
 * uploadFileImg sends one file, succes case 1 records the returned FileInfo and calls
 * uploadFileImg for the next, and once every file is sent uploadImage posts the case media
 * request, whose reply (case 2) calls finish.
 */
package com.dallaren.szyslib.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumUpdateActivity extends BaseActivity {
	private HorizontalScrollView scrollview;
	private LinearLayout selectedImageLayout;
	/**
	 * Maps each selected path to its thumbnail in selectedImageLayout, so a path is never shown
	 * twice and its view can be found again for removal.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	private GridView gridView;
	private TextView okButton;
	private TextView cancel_button;
	private TextView album_title;
	private int caseId;

	private ArrayList<String> selectedDataList = new ArrayList<String>();
	/**
	 * Upper bound on selectedDataList's size, taken from the "maxSelect" extra; with the default
	 * 0, every non-camera grid click lands in the limit branch, since size >= 0 always holds.
	 */
	private int maxSelect = 0;
	private AlbumGridViewAdapter gridImageAdapter;
	private ArrayList<String> mDataList;
	/**
	 * False while the grid shows the shared list whose index 0 is the "first" camera placeholder;
	 * reFreshData sets it true, after which position 0 is handled like any other item.
	 */
	private boolean isFromPhoto = false;
	/**
	 * Index into photoList of the next file to send; it advances as soon as a send starts, before
	 * the reply arrives.
	 */
	private int comitImageCount = 0;

	private List<FileInfo> imgs = new ArrayList<FileInfo>();// 已上传的图片集合
	private FileInfo imageInfo;// 上传的图片对象
	private MyAsyncTask task_img;

	/**
	 * Count of upload replies handled in succes case 1, kept no higher than photoList.size().
	 */
	private int isPut = 0;
	private ProgressBar progressBar;
	/**
	 * Copy of selectedDataList made on OK; the upload chain reads only this copy, so later
	 * selection changes do not affect it.
	 */
	private ArrayList<String> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		init();
		setupView();
		initListener();

	}

	@Override
	public void reFreshData(Intent intent) {
		// Replaces the grid's data with the "mDataList" extra; if reading the extras throws, the
		// grid gets an empty list and the title is set to "".
		isFromPhoto = true;
		String title = "";
		try {
			mDataList = (ArrayList<String>) intent.getExtras().getSerializable("mDataList");
			title = intent.getStringExtra("title");
		} catch (Exception e) {
			mDataList = new ArrayList<String>();
			new RuntimeException("获取参数失败");
		}
		album_title.setText(title);
		gridImageAdapter.updateData(mDataList, isFromPhoto);
	}

	@Override
	public void init() {
		// Takes the same list object that LoadFile.loadFile clears and refills, not a copy of it.
		mDataList = MyApplication.instance.dataList;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting Intent must carry extras; caseId is 0 and maxSelect is 0 when those keys
		// are absent.
		caseId = bundle.getInt("caseId");
		selectedDataList = (ArrayList<String>) bundle.getSerializable("dataList");
		if (selectedDataList == null) {
			selectedDataList = new ArrayList<String>();
		}
		maxSelect = intent.getIntExtra("maxSelect", 0);

	}

	@Override
	public void setupView() {
		album_title = (TextView) findViewById(R.id.album_title);
		cancel_button = (TextView) findViewById(R.id.cancel_button);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, mDataList, selectedDataList, isFromPhoto);
		gridView.setAdapter(gridImageAdapter);
		// 列表
		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		okButton = (TextView) findViewById(R.id.ok_button);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		album_title.setText("选择图片");
		// Must run after the adapter and selectedImageLayout are set, because it inflates into
		// that layout and its click handlers call the adapter.
		initSelectImage();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than cancel (0) from request 3 is handed straight back to this
		// activity's caller as result 3, with an Intent even when the camera returns none: the
		// callers take only results that carry one, and read the photo's path from GetImageBack.
		if (requestCode == 3) {
			if (resultCode != 0) {
				setIntent(data);
				setResult(3, new Intent());
				finish();

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a thumbnail for each preselected path from the "dataList" extra; tapping one removes
	 * its path and then calls notifyDataSetChanged on the grid adapter.
	 */
	private void initSelectImage() {
		if (selectedDataList == null) {
			return;
		}
		for (final String path : selectedDataList) {
			final ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview,
					selectedImageLayout, false);

			selectedImageLayout.addView(imageView);
			hashMap.put(path, imageView);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removePath(path);
					gridImageAdapter.notifyDataSetChanged();

				}
			});
		}
		// For example, two preselected paths with maxSelect 5 give "(2/5)", which replaces the
		// "选择图片" title set just before.
		album_title.setText("(" + selectedDataList.size() + "/" + maxSelect + ")");
	}

	private void initListener() {
		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, PhotoAlbumActivity.class);
				// Opens PhotoAlbumActivity for a result rather than closing this screen.
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);

			}
		});
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, final String path, boolean isChecked) {
				// Position 0 of the shared list is the "first" placeholder, so a tap there
				// unchecks the toggle and opens the camera through GetImageBack instead of
				// selecting anything.
				if (!isFromPhoto && position == 0) {
					toggleButton.setChecked(false);
					GetImageBack.getCamre(AlbumUpdateActivity.this);
					return;
				}

				// At the limit a tap never adds: it unchecks the toggle, removes the path if it
				// was selected, and shows the toast only when nothing was removed; e.g. with
				// maxSelect 3 and three picks, tapping a picked image deselects it, while tapping
				// a new one shows the toast.
				if (selectedDataList.size() >= maxSelect) {
					toggleButton.setChecked(false);
					if (!removePath(path)) {
						Toast.makeText(AlbumUpdateActivity.this, "只能选择" + maxSelect + "张图片", 200).show();
					}
					return;
				}

				// Prevents adding the same path twice when the toggle reports checked for a path
				// already in the strip.
				if (isChecked) {
					if (hashMap.containsKey(path)) {
						return;
					}
					final ImageView imageView = (ImageView) LayoutInflater.from(AlbumUpdateActivity.this).inflate(
							R.layout.choose_imageview, selectedImageLayout, false);
					selectedImageLayout.addView(imageView);
					// Delayed by 100 ms so the new thumbnail has been measured before scrolling to
					// the strip's end; e.g. a strip 600 px wide in a 400 px view scrolls to 200.
					imageView.postDelayed(new Runnable() {
						@Override
						public void run() {
							int ii = selectedImageLayout.getMeasuredWidth() - scrollview.getWidth();
							if (ii > 0) {
								scrollview.smoothScrollTo(ii, 0);
							}
						}
					}, 100L);
					hashMap.put(path, imageView);
					selectedDataList.add(path);
					// Tapping a strip thumbnail unchecks its grid toggle as well as removing the
					// path.
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toggleButton.setChecked(false);
							removePath(path);
						}
					});
					album_title.setText("(" + selectedDataList.size() + "/" + maxSelect + ")");
				} else {
					removePath(path);
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("dataList", selectedDataList);
				intent.putExtras(bundle);
				// RESULT_OK (-1) with the selection is set only when something was chosen; an
				// empty selection finishes with no result set. finish() runs right after
				// compression starts, and compression's message 1 on mHandler begins the upload
				// chain.
				if (selectedDataList != null && selectedDataList.size() > 0) {
					photoList = new ArrayList<String>(selectedDataList);
					SuizhenUtil.compressFile(mHandler, photoList);
					setResult(-1, intent);
				}


				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Sends photoList[comitImageCount] as an "IMG" upload with request type 1, or posts the media
	 * record once every index has been sent; e.g. with two photos, calls at count 0 and 1 send
	 * files, and the third call (from the second reply) goes to uploadImage.
	 */
	private void uploadFileImg() {

		task_img = new MyAsyncTask(handler, activity);
		if (photoList.size() > 0 && comitImageCount < photoList.size()) {
			task_img.setParameter(URLCommd.UPLOADFILE, 1, "IMG");
			final String path = photoList.get(comitImageCount);
			task_img.sendFile(path, "14", false, 0);
			comitImageCount++;
		} else {
			Log.e("pp",  "0" + imgs.size());
			uploadImage();

		}

	}

	/**
	 * Receives the compression callback; only message 1 starts the upload chain, and other codes
	 * are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				uploadFileImg();
				break;
			}
		}
	};

	/**
	 * Posts doctorId, caseId and the uploaded FileInfo list as a "jsonReq=" form body with request
	 * type 2; an empty photoList sends nothing, and a JSON error is only printed.
	 */
	public void uploadImage() {
		Log.e("qq", "1");
		if (photoList.size() > 0)
		{
			MyAsyncTask task_add_media = new MyAsyncTask(activity, URLCommd.ADD_CASE_MEDIA, 2, handler, "POST");
			JSONObject obj = new JSONObject();
			try {
				obj.put("doctorId", Constant.USERID);

				obj.put("caseId", caseId);

				obj.put("image", ParseJsonOut.parsJsonFromList(imgs));

				String data = "jsonReq=" + obj.toString();
				task_add_media.getData(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Dispatches on the request type given to MyAsyncTask: 1 for a file upload reply, 2 for the
	 * case media reply.
	 */
	@Override
	public void succes(int type, String json) {

		super.succes(type, json);
		switch (type) {
		case 1:
			// Takes the first entry under "files" as the stored file's info, appends it to imgs in
			// upload order and triggers the next upload; replies beyond photoList.size() are
			// ignored.
			if (isPut < photoList.size()) {
				Log.e("ee", json + photoList.size());
				isPut++;
				imageInfo = null;
				imageInfo = (FileInfo) ParseJson.parserData(json, FileInfo.class, "files").get(0);

				imgs.add(imageInfo);
				MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size() + "//" + imageInfo);
				uploadFileImg();

			}

			break;
		case 2:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns false when the path has no thumbnail, which the limit branch uses to decide whether
	 * to show its toast.
	 */
	private boolean removePath(String path) {
		if (hashMap.containsKey(path)) {
			selectedImageLayout.removeView(hashMap.get(path));
			hashMap.remove(path);
			removeOneData(selectedDataList, path);
			album_title.setText("(" + selectedDataList.size() + "/" + maxSelect + ")");
			return true;
		}
		return false;
	}

	/**
	 * Removes only the first equal entry and returns at once, so the index loop never continues
	 * past a removal.
	 */
	private void removeOneData(ArrayList<String> dataList, String path) {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).equals(path)) {
				dataList.remove(i);
				return;
			}
		}
	}

}
