/*
 * A LinearLayout that shows a number as text beside an image and runs a one-second tick while
 * playing. The constructor only stores the context and number; setImage inflates the showimagetime
 * layout into this view and binds the TextView and ImageView, so getVIew returns null until
 * setImage has run. startPlay sets playing and starts message 1, which keeps re-posting itself.
 * Detaching drops the queued message, and reattaching restarts it while playing is still true.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

/**
 *图片显示时间类
*/
public class ShowTimeImageView extends LinearLayout {
    private int date;
    private TextView tv;
    private ImageView iv;
private Context context;
    private boolean playing;

    public ShowTimeImageView(Context context, int date) {
        super(context);
        this.context=context;
        this.date=date;
    }

    /**
     * 消息handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 开始播放
                    // The message re-posts itself before updateTime runs, so after startPlay it
                    // repeats every 1000 ms. Message 1 is removed when the view is detached.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    updateTime();
                    break;
            }

        }

    };

    /**
     * 设置图片,幻灯片时间
     */
    public void setImage(int data) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.showimagetime, this);

        tv= (TextView) findViewById(R.id.tv);
        iv= (ImageView) findViewById(R.id.iv);
        tv.setText(String.valueOf(date));
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        playing = true;
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // hasMessages keeps a second chain from starting when one is already queued.
        if (playing && !handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private void updateTime() {

    }

    public ImageView getVIew(){
        return iv;
    }


}
