/*
 * Activity that shows an organization's name and QR code image and shares a link to it. onCreate
 * binds the views, then reads organizationName, organizationId (-1 when absent) and qrcodeUrl from
 * the launching intent. It then displays them and sends a GET request for share info keyed by
 * organizationId. The reply comes back through succes with type 1 and is parsed into info, which
 * the share button reads. The QR bitmap is taken from ImageCache when present; otherwise it is
 * downloaded and then stored there.
 */
package com.dallaren.szyslib.doctor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ShareInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.utils.ImageCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 机构号二维码页面
 */
public class OrganizationQRCode extends BaseActivity {
    private MyAsyncTask task;
    private ImageView share_iv;
    private int organizationId;
    private String organizationName;
    private String qrcodeUrl;
    private ImageView qr_cord_iv;
    private TextView hospaital_tv;
    private ShareInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_qr_cord_activity);
        // The task reports results through the base activity's handler, which ends up in succes
        // with the type given to setParameter.
        task = new MyAsyncTask(handler, activity);
        setupView();
        // Runs after setupView and before setData, because setData needs both the bound views and
        // these extras.
        init();
        setData();
        getShareQrcodeInfo();
    }

    @Override
    public void init() {
        organizationName = getIntent().getStringExtra("organizationName");
        organizationId = getIntent().getIntExtra("organizationId", -1);
        qrcodeUrl = getIntent().getStringExtra("qrcodeUrl");
    }

    @Override
    public void succes(int type, String data) {
        super.succes(type, data);
        switch (type) {
            case 1:
                // info stays null until this parse succeeds, and the share button copes with that.
                info = ParseJson.parserObject(data, ShareInfo.class);
                break;

            default:
                break;
        }
    }

    private void getShareQrcodeInfo() {
        // Request type 1 matches case 1 in succes, where the reply is parsed as ShareInfo.
        task.setParameter(URLCommd.GET_ORGANIZATION_SHARE_QRCODE_INFO, 1, "GET");
        String data = "organizationId=" + organizationId;
        task.getData(data, true);
    }

    @Override
    public void setupView() {
        setTitle("机构号二维码");
        hospaital_tv = (TextView) findViewById(R.id.hospaital_tv);

        share_iv = (ImageView) findViewById(R.id.top_right_img);
        share_iv.setVisibility(View.VISIBLE);
        share_iv.setImageResource(R.drawable.share_bnt_seletor);

        qr_cord_iv = (ImageView) findViewById(R.id.qr_cord_iv);
        SetLayout.setSquareView(qr_cord_iv);

        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the share-info reply has not arrived, the URL stays empty. The title always
                // includes organizationName.
                String shareUrl = "";
                String shareTitle = "欢迎扫描" + organizationName + "进行关注，关注后可以实时收到动态公告和专家文章，方便您的就医。";
                if (info != null) {
                    shareUrl = info.getShareUrl();
                }
                SuizhenUtil.shareUrl(shareUrl, shareTitle, activity);

            }
        });
    }

    private void setData() {
        hospaital_tv.setText(organizationName);
        // Nothing is loaded when no QR URL was passed, and the image view keeps its layout
        // default.
        if (StringUtil.notEmpty(qrcodeUrl)) {
            // A cached bitmap is shown at once and skips the network load.
            Bitmap bitmap = ImageCache.getInstance().get(qrcodeUrl);
            if (bitmap != null) {
                qr_cord_iv.setImageBitmap(bitmap);
            } else {
                // Only successful loads act: the bitmap is stored under qrcodeUrl so the next
                // opening hits the cache. A failed or cancelled load leaves the view unchanged.
                loader.displayImage(qrcodeUrl, qr_cord_iv, NOT_CACHE_OPTIONS, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageCache.getInstance().put(qrcodeUrl, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

        }
    }

}
