/*
 * Binds a list of Article objects to article rows, reusing each row's views through a ViewHolder
 * kept in the row's tag, and fills in the title, counts, date and a thumbnail loaded through
 * BaseActivity's shared loader. A delete label is shown only while the edit flag is on. Tapping it
 * sends a message with what 1 and the article's id in arg1 to the handler given at construction,
 * so removing the article is left to whoever owns that handler. setEdit only changes the flag and
 * does not call notifyDataSetChanged, so rows show the new mode only when they are next bound.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

public class PatientTeachManageAdapter extends MyBaseAdapter<Article>{
	private Handler mHandler;
	/**
	 * Read by getView on each bind, so a change shows only on rows bound after it.
	 */
	private boolean isEdit=false;
	public PatientTeachManageAdapter(Context context,List<Article> list,Handler mHandler){
		this.data=list;
		this.mContext=context;
		this.mHandler=mHandler;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listener below captures this row's article rather than whatever a
		// recycled row shows later.
		final Article article=getItem(position);
		ViewHolder viewHolder=null;
		if(convertView ==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.new_item_patient_artical, null);
			viewHolder=new ViewHolder();
			
			viewHolder.upNum=(TextView) convertView.findViewById(R.id.item_article_upNum);
			viewHolder.readNum=(TextView) convertView.findViewById(R.id.item_article_readNum);
			viewHolder.title=(TextView) convertView.findViewById(R.id.item_article_title); 
			viewHolder.shareNum=(TextView) convertView.findViewById(R.id.item_article_quoteNum);
			viewHolder.datetime=(TextView) convertView.findViewById(R.id.item_article_datetime);
			viewHolder.article_img=(ImageView) convertView.findViewById(R.id.item_article_img);
			viewHolder.del=(TextView) convertView.findViewById(R.id.article_del_tv);
			viewHolder.line=convertView.findViewById(R.id.line);
			viewHolder.article_read_layout=convertView.findViewById(R.id.article_read_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Hides the separator only under the last row: with 5 items, position 4 gives
		// getCount()==5 and the line is gone.
		if (getCount()==position+1) {
			viewHolder.line.setVisibility(View.GONE);
		}else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		
		if (isEdit()) {
			viewHolder.del.setVisibility(View.VISIBLE);
		} else {
			viewHolder.del.setVisibility(View.GONE);
		}
		// An empty url means no picture. Only the first image of a non-empty list is used,
		// prefixed with Constant.IMG_URL.
		String url="";
		if (article.getImages().size()>0) {
			url=Constant.IMG_URL+((FileInfo) article.getImages().get(0)).getImageFile();
		}
		
		// Resets to the placeholder before loading, so a recycled row does not keep the previous
		// article's picture while the loader fetches the new one.
		viewHolder.article_img.setImageResource(R.drawable.default_img);
		if(!TextUtils.isEmpty(url)){
			BaseActivity.loader.displayImage(url, viewHolder.article_img);
		}else{
			viewHolder.article_img.setImageResource(R.drawable.default_img);
		}
		viewHolder.title.setText(article.getTitle());
		// The read-count block is shown only for articles of type 1.
		if (article.getType()==1) {
			viewHolder.article_read_layout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.article_read_layout.setVisibility(View.GONE);
		}
		viewHolder.upNum.setText("赞： "+article.getUpNum());
		viewHolder.readNum.setText("阅读： "+article.getReadNum());
		viewHolder.shareNum.setText("引用： "+article.getShareNum());
		viewHolder.datetime.setText(article.getDatetime());
		// A fresh listener is set on every bind and replaces the one from the row's earlier
		// article, so the id sent always matches the article now shown.
		viewHolder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=mHandler.obtainMessage();
				msg.arg1=article.getArticleId();
				msg.what=1;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView upNum;
		TextView readNum;
		TextView title;
		TextView shareNum;
		TextView datetime;
		ImageView article_img;
		TextView del;
		View line;
		View article_read_layout;
	}
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
