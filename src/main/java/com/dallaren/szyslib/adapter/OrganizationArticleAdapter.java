/*
 * Shows Article rows with a cover image, title, date and like, read and quote counts, plus a
 * delete control in edit mode. getView builds or reuses a ViewHolder and fills it, reading the
 * isEdit flag that setEdit toggles. A delete tap sends the Handler given at construction a message
 * with what 1 and the article id in arg1, leaving the actual removal to that handler.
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

/**
 * 文章的适配器
 */
public class OrganizationArticleAdapter extends MyBaseAdapter<Article> {

    /**
     * Read on every bind, so changing it only affects rows bound afterwards.
     */
    private boolean isEdit = false;         // 是否编辑状态
    private Handler mHandler;

    public OrganizationArticleAdapter(Context context, List<Article> data, Handler mHandler) {
        this.data = data;
        this.mContext = context;
        this.mHandler = mHandler;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Article article = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_patient_artical, null);
            viewHolder = new ViewHolder();
            viewHolder.upNum = (TextView) convertView.findViewById(R.id.item_article_upNum);
            viewHolder.readNum = (TextView) convertView.findViewById(R.id.item_article_readNum);
            viewHolder.shareNum = (TextView) convertView.findViewById(R.id.item_article_quoteNum);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_article_title);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.item_article_datetime);
            viewHolder.article_img = (ImageView) convertView.findViewById(R.id.item_article_img);
            viewHolder.del = (TextView) convertView.findViewById(R.id.article_del_tv);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.article_read_layout = convertView.findViewById(R.id.article_read_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Equivalent to position == getCount() - 1: the last row hides its divider.
        if (getCount() == position + 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        //是否编辑状态
        if (isEdit()) {
            viewHolder.del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.del.setVisibility(View.GONE);
        }
        // The cover URL comes from the first image only. An article with no images keeps the empty
        // string and gets the default image.
        String url = "";
        if (article.getImages().size() > 0) {
            url = Constant.IMG_URL + ((FileInfo) article.getImages().get(0)).getImageFile();
        }
        // Resetting to the default first keeps a recycled row from showing the previous article's
        // cover while the new one loads.
        viewHolder.article_img.setImageResource(R.drawable.default_img);
        if (!TextUtils.isEmpty(url)) {
            BaseActivity.loader.displayImage(url, viewHolder.article_img);
        } else {
            viewHolder.article_img.setImageResource(R.drawable.default_img);
        }
        viewHolder.title.setText(article.getTitle());
        // Only type 1 shows the read layout; every other type hides it.
        if (article.getType() == 1) {
            viewHolder.article_read_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.article_read_layout.setVisibility(View.GONE);
        }
        viewHolder.upNum.setText("赞:  " + article.getUpNum());
        viewHolder.readNum.setText("阅读:  " + article.getReadNum());
        viewHolder.shareNum.setText("引用:  " + article.getShareNum());
        viewHolder.datetime.setText(article.getDatetime());
        // article is final and captured per bind, so the message carries the id of the article
        // this row shows now. For example, article id 42 sends what 1, arg1 42.
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = article.getArticleId();
                msg.what = 1;
                mHandler.sendMessage(msg);

            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView upNum;
        TextView readNum;
        TextView shareNum;
        TextView title;
        TextView datetime;
        ImageView article_img;
        TextView del;
        View article_read_layout;
        View line;
    }

    /**
     * 是否编辑模式
     */
    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Does not refresh the list itself. The caller must make the rows redraw for the delete
     * controls to appear or vanish.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
