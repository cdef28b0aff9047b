/*
 * Binds Article items into rows with a thumbnail, a title and a selected-state icon, and hides the
 * divider on the last row. The thumbnail comes from the article's first image, if it has any,
 * loaded through the shared BaseActivity loader. An article with no images shows the default
 * picture.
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

public class OrganiztionSyncArticleAdapter extends MyBaseAdapter<Article> {

    /**
     * Stores the given list and context in the fields inherited from MyBaseAdapter.
     */
    public OrganiztionSyncArticleAdapter(Context mContext, List<Article> data){
        this.data=data;
        this.mContext=mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orginization_article_send, null);
            viewHolder = new ViewHolder();
            viewHolder.article_title = (TextView)convertView.findViewById(R.id.article_title);
            viewHolder.article_img = (ImageView)convertView.findViewById(R.id.item_article_img);
            viewHolder.article_status=(ImageView)convertView.findViewById(R.id.article_status);
            viewHolder.line=convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Article article=getItem(position);
        if(getCount()==position+1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // Stays empty when the article has no images, which leads to the default picture below;
        // when there are images, only the first one's file is used.
        String  imgUrl="";
        if(article.getImages().size() > 0){
            // Each image entry is cast to FileInfo, so the list is expected to hold only FileInfo
            // objects.
            imgUrl = Constant.IMG_URL + ((FileInfo) article.getImages().get(0)).getImageFile();
        }
        if(!TextUtils.isEmpty(imgUrl)){
            BaseActivity.loader.displayImage(imgUrl, viewHolder.article_img);
        }else{
            viewHolder.article_img.setImageResource(R.drawable.default_img);
        }

        viewHolder.article_title.setText(article.getTitle());
        // Selected articles show has_notice and the rest show has_un_notice; the icon is set on
        // every bind because views are recycled.
        if(article.getIsSeleted()){
            viewHolder.article_status.setImageResource(R.drawable.has_notice);
        }else{
            viewHolder.article_status.setImageResource(R.drawable.has_un_notice);
        }
        return convertView;

    }
    /**
     * Holds the row's views between binds through the view tag.
     */
    class ViewHolder{
        TextView article_title;
        ImageView article_img,article_status;
        View line;
    }
}
