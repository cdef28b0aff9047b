/*
 * Lets a doctor create a new article or edit an existing one, with a title, a cover image,
 * keywords and rich HTML body text, then publish it to the server. Each request goes through
 * MyAsyncTask with a numeric code, and the reply comes back to succes under that same code, which
 * picks the next step. The cover is either a random server image (isLocal 1), sent as is, or an
 * album photo cropped and saved locally (isLocal 0), which must be uploaded first, under code 2,
 * before the add or update request is sent. Keyboard show and hide events slide the header out of
 * the way while the body editor has focus.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Article;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.Keyword;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.KeyboardLayout;
import com.dallaren.szyslib.view.RichEditor;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 创建文章界面
 */
public class ArticleCreateActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the keyword picker; onActivityResult reads its "keyword" extra only when
	 * the result is RESULT_OK.
	 */
	private static final int REQUESTCODE_KEYWORD = 100;
	private KeyboardLayout root_view;
	private View top_bar, head_view, content_view, content_layout, bottom_bar,
			article_avatar_ll;
	private TextView keyword_tv;
	private boolean isEditContent = false;
	private EditText article_title_et;
	private RichEditor mEditor;
	private int moveHeight = 0;
	private ImageView custom_img_iv, change_img_iv, article_avatar_iv,
			insert_image_iv;
	private List<FileInfo> imgs;
	private String content;
	private List<Keyword> keywords;
	private int articleId;
	private Article article;
	/**
	 * 1 means imgs already describes a server cover; 0 means the cropped bitmap at imagePath has
	 * to be uploaded by commitData before publishing.
	 */
	private int isLocal = 1;
	/**
	 * Stays -1 until the first random-cover reply; later random-cover requests send the current
	 * value back.
	 */
	private int articleLocalImageId = -1;
	private String imagePath;
	/**
	 * Set in onClick to tell onActivityResult what an album pick is for: 1 crops it as the cover,
	 * 2 inserts it into the body.
	 */
	private int selectImageId = -1;
	private boolean isEditMode = false;
	private boolean keyBoardIsShow = false;
	/**
	 * Given to SuizhenUtil.albumResultSingle for body images; its message uploads the temp file
	 * under code 3, and that reply inserts the image into the editor.
	 */
	private Handler imageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			uploadImage(GetImageBack.image_temp_path_nofit, "13", 3, true);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_create_activity);
		setupView();
		init();
		setListener();
	}

	/**
	 * Edit mode starts with the detail request (code 5); a new article starts with a random cover
	 * request (code 1).
	 */
	@Override
	public void init() {
		imgs = new ArrayList<FileInfo>();
		isEditMode = getIntent().getBooleanExtra("isEditMode", false);
		articleId = getIntent().getIntExtra("articleId", -1);
		if (isEditMode) {
			getArticleDetail();
		} else {
			getRandLocalImage();
		}

	}

	/**
	 * Handles a successful reply, where arg1 is the code given to MyAsyncTask.setParameter.
	 */
	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:

			// The random cover replaces any earlier cover, so imgs holds exactly this one entry,
			// marked with the current isLocal.
			imgs.clear();
			// Integer.parseInt throws NumberFormatException if the reply's value is not an
			// integer.
			articleLocalImageId = Integer.parseInt(ParseJson.parserDataByKey(
					obj, "articleLocalImageId"));
			String url = ParseJson.parserDataByKey(obj, "imageFile");
			FileInfo info = new FileInfo();
			info.setUrl(url);
			info.setIsLocal(isLocal);
			imgs.add(info);
			loader.displayImage(Constant.IMG_URL + url, article_avatar_iv);

			break;
		case 2:
			// 上传封面图片
			imgs.clear();
			// The uploaded cover's file list becomes the "image" field that addArticle or
			// updateArticle send next.
			imgs = ParseJson.parserData(obj, FileInfo.class, "files");
			if (isEditMode) {
				updateArticle();
			} else {
				addArticle();
			}
			break;
		case 3:
			// 上传插入图片

			final List<FileInfo> temp = ParseJson.parserData(obj, FileInfo.class, "files");
			// Only the first uploaded file is inserted, 200 ms later on the shared handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEditor.insertImage(Constant.IMG_URL + temp.get(0).getUrl(), "");
				}
			}, 200);
			break;
		case 4:
			// 创建文章
			setResult(RESULT_OK);
			finish();
			t("发布成功");
			break;
		case 5:
			// 文章详情
			article = ParseJson.parserObject(obj, Article.class, "articleDetail");
			// The cover path is taken from the first imageFile entry of articleDetail.
			List<FileInfo> fileInfos = ParseJson.parserData(ParseJson.parserDataByKey(obj, "articleDetail"), FileInfo.class, "imageFile");
			String imagePath = fileInfos.get(0).getImageFile();
			keywords = ParseJson.parserData(ParseJson.parserDataByKey(obj,
					"articleDetail"), Keyword.class, "keyword");

			setArticle(imagePath);
			break;
		case 6:
			setResult(RESULT_OK);
			t("修改成功");
			finish();
			break;

		default:
			break;
		}

	}

	private void setArticle(String imagePath) {
		loader.displayImage(Constant.IMG_URL + imagePath, article_avatar_iv);
		article_title_et.setText(article.getTitle());
		setKeywordToText();
		mEditor.setHtml(article.getContentText());
		// Keeping a separate copy lets updateArticle compare it with article's text, so an
		// unedited body is left out of the update.
		content = new String(article.getContentText());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Both heights are only known after layout, so the slide distance is recomputed here; for
		// example a 400 px header and a 120 px top bar give a 520 px slide.
		moveHeight = head_view.getHeight() + top_bar.getHeight();
	}
	

	/**
	 * Slides content_view up by moveHeight over 500 ms; after 100 ms the header is removed and the
	 * bottom bar shown.
	 */
	public void hideHeadView() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				head_view.setVisibility(View.GONE);
				bottom_bar.setVisibility(View.VISIBLE);

			}
		}, 100);
		Animation animation = new TranslateAnimation(0, 0, 0, -moveHeight);
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter kept the view drawn offset, so once the header is gone the visibility
				// toggle and clearAnimation put it back at its laid-out spot.
				content_view.setVisibility(View.GONE);
				head_view.setVisibility(View.GONE);
				bottom_bar.setVisibility(View.VISIBLE);
				content_view.setVisibility(View.VISIBLE);
				content_view.clearAnimation();
			}
		});
		content_view.startAnimation(animation);
	}

	/**
	 * Restores the header first, so the layout puts content_view below it, and then animates it
	 * down from -moveHeight to its place.
	 */
	public void showHeadView() {
		bottom_bar.setVisibility(View.GONE);
		head_view.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				content_view.setVisibility(View.GONE);
				content_view.setVisibility(View.VISIBLE);
				mEditor.focusEditor();
			}
		},100);
		Animation animation = new TranslateAnimation(0, 0, -moveHeight, 0);
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				content_view.clearAnimation();
				// The editor is focused again 100 ms after the animation ends, as it is 100 ms
				// after the start.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mEditor.focusEditor();
					}
				},100);
			}
		});
		content_view.startAnimation(animation);
	}

	@Override
	public void setListener() {
		keyword_tv.setOnClickListener(this);
		custom_img_iv.setOnClickListener(this);
		change_img_iv.setOnClickListener(this);
		right_button_tv.setOnClickListener(this);
		insert_image_iv.setOnClickListener(this);

		root_view.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				// KeyboardLayout reports -3 when the keyboard opens and -2 when it closes;
				// keyBoardIsShow makes repeated events of the same kind do nothing.
				switch (state) {
				case -3:
					// 软键盘弹出
					if (!keyBoardIsShow) {
						if (isEditContent) {
							hideHeadView();
						}
						keyBoardIsShow = true;
					}
					break;
				case -2:
					// 软键盘收起
					if (isEditContent && keyBoardIsShow) {
						showHeadView();
					}
					keyBoardIsShow = false;
					break;
				default:
					break;
				}
			}
		});

		article_title_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isEditContent = false;
				} else {
					// Leaving the title also hides the header, unless SuizhenUtil.isLastTime(1000)
					// returns true.
					if (!SuizhenUtil.isLastTime(1000)) {
						hideHeadView();
					}
				}
			}
		});
		mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard listener slides the header only while this flag shows the body
				// editor has focus.
				isEditContent = hasFocus;
			}
		});
		mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String text) {
				// verify, addArticle and updateArticle all read the body from this field, not from
				// the editor.
				content = text;
				MyLog.log(content);
			}
		});
	}

	private void setContent() {
		String html = SuizhenUtil.getAssetsText(this, "222.txt");
		mEditor.setHtml(html);
	}

	@Override
	public void setupView() {
		custom_img_iv = (ImageView) findViewById(R.id.custom_img_iv);
		change_img_iv = (ImageView) findViewById(R.id.change_img_iv);
		article_avatar_iv = (ImageView) findViewById(R.id.article_avatar_iv);
		top_bar = findViewById(R.id.top_bar);
		content_view = findViewById(R.id.content_view);
		content_layout = findViewById(R.id.content_layout);
		root_view = (KeyboardLayout) findViewById(R.id.root_view);
		head_view = findViewById(R.id.head_view);
		bottom_bar = findViewById(R.id.bottom_bar);
		mEditor = (RichEditor) findViewById(R.id.editor);
		mEditor.setEditorHeight(500);
		mEditor.setPlaceholder("点此编辑文本");
		article_title_et = (EditText) findViewById(R.id.article_title_et);
		bottom_bar.setVisibility(View.GONE);
		keyword_tv = (TextView) findViewById(R.id.keyword_tv);
		article_avatar_ll = findViewById(R.id.article_avatar_ll);
		insert_image_iv = (ImageView) findViewById(R.id.insert_image_iv);
		article_title_et.setHintTextColor(getResources().getColor(R.color.white));
		SetLayout.setRectangleViewByHeight(article_avatar_ll, 0.5f, 0, activity);
		
		setTitle("编辑文章");
		setRightButtonText("发布");
	}

	/**
	 * 添加文章
	 */
	private void addArticle() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.ADD_ARTICLE, 4, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("type", 1);
		map.put("title", article_title_et.getText().toString());
		map.put("keyword", getKeyIds());
		map.put("content", content);
		map.put("image", ParseJsonOut.parsJsonFromList(imgs));
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	/**
	 * 修改文章
	 */
	private void updateArticle() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.UPDATE_ARTICLE, 6, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("articleId", articleId);
		if (!article.getTitle().equals(article_title_et.getText().toString())) {
			map.put("title", article_title_et.getText().toString());
		}
		if (!content.equals(article.getContentText())) {
			map.put("content", content);
		}
		map.put("keyword", getKeyIds());
		if (imgs != null && imgs.size() > 0) {
			map.put("image", ParseJsonOut.parsJsonFromList(imgs));
		}
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	/**
	 * Gives an empty JSON array when there are no keywords.
	 */
	private JSONArray getKeyIds() {
		List<Integer> ids = new ArrayList<Integer>();
		if (keywords != null && keywords.size() > 0) {
			for (Keyword keyword : keywords) {
				ids.add(keyword.getKeywordId());
			}

		}
		return ParseJsonOut.createJSONArrayByList(ids);
	}

	/**
	 * arg1 is the code under which succes gets the upload reply; fileType and flag are passed on
	 * unchanged.
	 */
	private void uploadImage(String path, String fileType, int arg1,
			boolean flag) {
		MyAsyncTask task = new MyAsyncTask(handler, this);
		task.setParameter(URLCommd.UPLOADFILE, arg1, "POST");
		task.sendFile(path, fileType, flag, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 4 is the crop started below; any other code is an album result routed by
		// selectImageId.
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == RESULT_OK
					&& requestCode == REQUESTCODE_KEYWORD) {
				String keyword = intent.getStringExtra("keyword");
				MyLog.log("keyword:"+keyword);
				keywords = ParseJson.parserData(keyword, Keyword.class);
				setKeywordToText();
			} else if (requestCode == 4) {
				if (intent != null) {
					Bitmap bitmap = GetImageBack.decodeUriAsBitmap(
							GetImageBack.CROP_URI, activity);
					article_avatar_iv.setImageBitmap(bitmap);
					// The cropped cover is saved to a file and isLocal set to 0, so commitData
					// uploads it before publishing.
					imagePath = GetImageBack.saveBitmapToFileNotCompress(bitmap);
					isLocal = 0;
				}
			} else {
				if (selectImageId == 1) {
					SuizhenUtil.albumResultSingleReturnPath(activity,
							requestCode, resultCode, intent);
					Uri inUri = Uri.fromFile(new File(
							GetImageBack.image_temp_path_nofit));

					// 剪切成方角
					GetImageBack.cropImageUri(inUri, GetImageBack.CROP_URI, 600,
							300, 4, activity);
				} else if (selectImageId == 2) {
					SuizhenUtil.albumResultSingle(activity, requestCode,
							resultCode, intent, imageHandler, 1);
				}
			}
		}
	}

	/**
	 * Checks the input, then uploads a local cover first (fileType "11", code 2, whose reply calls
	 * add or update), or else sends the add or update request straight away.
	 */
	private void commitData() {
		if (verify()) {
			if (isLocal == 0) {// 使用本地图片
				uploadImage(imagePath, "11", 2, false);
			} else {
				if (isEditMode) {
					updateArticle();
				} else {
					addArticle();
				}
			}
		}
	}

	/**
	 * Shows a message for the first empty field, title before body, and returns true only when
	 * both are filled.
	 */
	private boolean verify() {
		if (TextUtils.isEmpty(article_title_et.getText().toString())) {
			t("请输入标题");
		} else if (TextUtils.isEmpty(content)) {
			t("请输入正文");
		} else {
			return true;
		}
		return false;

	}

	/**
	 * The first call sends no query; once a reply has given id 7, the next call sends
	 * "articleLocalImageId=7". Setting isLocal to 1 here stops a cropped local cover from being
	 * uploaded by commitData.
	 */
	private void getRandLocalImage() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_RAND_LOCAL_IMAGE, 1, "GET");
		String data = null;
		if (articleLocalImageId != -1) {
			data = "articleLocalImageId=" + articleLocalImageId;
		}
		task.getData(data, true);
		isLocal = 1;
	}

	private void getArticleDetail() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_ARTICLE_DETAIL, 5, "GET");
		String data = "articleId=" + articleId;
		task.getData(data, true);
	}

	/**
	 * Joins the keyword texts with a full-width comma and cuts off the last one, so "a" and "b"
	 * show as "a，b"; with no keywords a hint is shown.
	 */
	private void setKeywordToText() {
		if (keywords != null && keywords.size() > 0) {
			StringBuffer tempKey = new StringBuffer();
			for (Keyword keyword : keywords) {
				tempKey.append(keyword.getKeywordText());
				tempKey.append("，");
			}
			String keyStr = tempKey.toString().substring(0,
					tempKey.toString().length() - 1);
			keyword_tv.setText(keyStr);
		} else {
			keyword_tv.setText("点此添加关键字");
		}
	}

	@Override
	public void onClick(View v) {
		// The keyword picker gets the current keywords as Gson JSON, or an empty string if there
		// are none, and returns them under REQUESTCODE_KEYWORD.
		if (v.getId() == R.id.keyword_tv) {
			Intent intent = new Intent();
			intent.putExtra("title", "关键字");
			intent.putExtra("url", URLCommd.KEYWORD_SELECT);
			String keyword = "";
			if (keywords != null && keywords.size() > 0) {
				keyword = new Gson().toJson(keywords);
			}
			intent.putExtra("keyword", keyword);
			intent.putExtra("type", 2);
			intent.setClass(activity, PatientTeachWebViewAcitvity.class);
			startActivityForResult(intent, REQUESTCODE_KEYWORD);
		} else if (v.getId() == R.id.custom_img_iv) {
			// 自定义图片
			SuizhenUtil.openAlbum(activity);

			selectImageId = 1;
		} else if (v.getId() == R.id.change_img_iv) {
			// 换一个图片
			getRandLocalImage();
		} else if (v.getId() == R.id.top_right_tv) {
			// 发布
			commitData();
		} else if (v.getId() == R.id.insert_image_iv) {
			// The editor is prepared before the album opens, and the image is inserted after the
			// upload reply (code 3).
			mEditor.prepareInsert();
			SuizhenUtil.openAlbum(activity);

			selectImageId = 2;
		}

	}

}
