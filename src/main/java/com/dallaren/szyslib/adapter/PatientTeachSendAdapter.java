/*
 * Binds Article objects to rows of a simpler, read-only article layout, showing the title, like
 * and read counts, date and the first image. Images load through BaseActivity's loader, and a
 * placeholder is used when the article has no images. No handler is involved, so the rows hold no
 * callbacks of their own.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Article;
import com.dallaren.szyslib.domain.FileInfo;

import java.util.List;

public class PatientTeachSendAdapter extends MyBaseAdapter<Article>{
	public PatientTeachSendAdapter(Context context,List<Article> list){
		this.data=list;
		this.mContext=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getImages() must not be null, since only its size is checked below.
		Article article=getItem(position);
		ViewHolder viewHolder=null;
		if(convertView ==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_patient_teach_send, null);
			viewHolder=new ViewHolder();
			
			viewHolder.upNum=(TextView) convertView.findViewById(R.id.item_article_upNum);
			viewHolder.readNum=(TextView) convertView.findViewById(R.id.item_article_readNum);
			viewHolder.title=(TextView) convertView.findViewById(R.id.item_article_title); 
			viewHolder.datetime=(TextView) convertView.findViewById(R.id.item_article_datetime);
			viewHolder.article_img=(ImageView) convertView.findViewById(R.id.item_article_img);
			viewHolder.del=(TextView) convertView.findViewById(R.id.article_del_tv);
			viewHolder.line=convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Only the last row hides its separator, by the same test as the manage adapter.
		if (getCount()==position+1) {
			viewHolder.line.setVisibility(View.GONE);
		}else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		String url="";
		if (article.getImages().size()>0) {
			url=Constant.IMG_URL+((FileInfo) article.getImages().get(0)).getImageFile();
		}
		// The placeholder is set only when there is no url. With a url, a recycled row shows
		// whatever image it held until the loader replaces it.
		if(!TextUtils.isEmpty(url)){
			BaseActivity.loader.displayImage(url, viewHolder.article_img);
		}else{
			viewHolder.article_img.setImageResource(R.drawable.default_img);
		}
		viewHolder.title.setText(article.getTitle());
		viewHolder.upNum.setText("赞    "+article.getUpNum());
		viewHolder.readNum.setText("阅读   "+article.getReadNum());
		viewHolder.datetime.setText(article.getDatetime());
		return convertView;
	}
	/**
	 * Caches the row's views in its tag, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		TextView upNum;
		TextView readNum;
		TextView title;
		TextView datetime;
		ImageView article_img;
		TextView del;
		View line;
	}
}
