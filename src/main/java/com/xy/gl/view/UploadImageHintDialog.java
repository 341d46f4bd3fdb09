/*
 * Modal dialog for a failed image upload: a hint text, a thumbnail of the local image, and one or
 * two buttons that report a code to a listener and then cancel the dialog. Tapping the thumbnail
 * opens the full image in ImagePagerActivity. showAlertUploadImageDialog builds the dialog, sets
 * its listener and shows it in one call.
 */
package com.xy.gl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.GalleryImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;

import java.util.ArrayList;

/**
 * 上传失败提示提示框
 */
public class UploadImageHintDialog extends Dialog {
    private Context mContext;
    private int type = 0;
    private String strHint;
    private String imagePath;
    /**
     * Reused list that holds the single image handed to the viewer; it is cleared each time the
     * viewer opens.
     */
    private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<>();
    private GalleryImageFetcher m_photoThumbnail;
    private UploadImageHintDialog.OnItemClickListener onItemClick;

    /**
     * type 0 shows the retry layout with a cancel button and the extra view; any other type shows
     * only a confirm button. Touches outside never close it.
     */
    public UploadImageHintDialog(Context context, String strHint, String imagePath, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.strHint = strHint;
        this.imagePath = imagePath;
        this.type = type;
        this.setCanceledOnTouchOutside(false);
    }

    /**
     *  防止按返回键退出窗口
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is swallowed without reaching super, so only the buttons close the dialog.
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.upload_image_hint_dialog, null);
        setContentView(view);
        // The fetcher is built on each onCreate, before the thumbnail load that needs it.
        initImageFetcher();
        TextView tv_hint=(TextView)view.findViewById(R.id.tv_hint);
        ImageView iv_image=(ImageView)view.findViewById(R.id.iv_image);
        // The thumbnail is loaded only when a path was given; the image stays clickable either
        // way.
        if(m_photoThumbnail != null&&!TextUtils.isEmpty(imagePath)){
            m_photoThumbnail.loadImage(imagePath, iv_image);
        }
        if(!TextUtils.isEmpty(strHint)){
            // With no hint given, the layout's own text stays.
            tv_hint.setText(strHint);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookGridImage();
            }
        });
        Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button codes: 1 for cancel, 2 for retry or confirm; the listener runs before the
                // dialog is cancelled.
                if (onItemClick != null) {
                    onItemClick.onClick(1);
                }
                // cancel also runs any cancel listener and dismisses the dialog.
                cancel();
            }
        });
        Button btn_reset = (Button)view.findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onClick(2);
                }
                cancel();
            }
        });
        // type sets the second button's label here, and also decides whether the cancel button and
        // the extra view are shown.
        if(type==0){
            btn_reset.setText("重发");
        }else{
            btn_reset.setText("确定");
        }
        btn_cancel.setVisibility(type==0?View.VISIBLE:View.GONE);
        view.findViewById(R.id.iv_view).setVisibility(type==0?View.VISIBLE:View.GONE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Centres the window by applying the changed attributes.
        this.onWindowAttributesChanged(lp);
    }

    private void initImageFetcher() {
        // Thumbnail cache named "gallery_thumbnails", with its memory cache size percent set to
        // 0.1.
        ImageCache.ImageCacheParams photoCacheParams = new ImageCache.ImageCacheParams(mContext,
                "gallery_thumbnails");
        photoCacheParams.setMemCacheSizePercent(0.1f);
        // The fetcher receives the cache parameters set above before any load.
        m_photoThumbnail = new GalleryImageFetcher(mContext, 160, 120);
        m_photoThumbnail.addImageCache(mContext, photoCacheParams);
    }

    /**
     * 查看大图
     */
    public void lookGridImage() {
        // With no path there is no image to show, so the tap does nothing.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (imageInfoList.size() > 0) {
            imageInfoList.clear();
        }
        imageInfoList.add(new ExtraLargeImageInfoModel(imagePath.hashCode(),"file://" + imagePath));
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("operate_type", 2);
        //保存原图的信息
        intent.putExtra("image_info", imageInfoList);
        intent.putExtra("image_current_index", 0);
        // Started with the dialog's context; the dialog is not dismissed and stays open behind the
        // viewer.
        mContext.startActivity(intent);
    }

    /* 提供设置接口 **/
    public void setOnItemClickListener(UploadImageHintDialog.OnItemClickListener _onClick) {
        // A null listener is allowed; the buttons then only cancel the dialog.
        this.onItemClick = _onClick;
    }

    /**
     * Builds the dialog, hands it the listener (may be null) and shows it.
     */
    public static UploadImageHintDialog showAlertUploadImageDialog(Context context, String strHint,
            String imagePath, OnItemClickListener listener, int type) {
        UploadImageHintDialog dialog = new UploadImageHintDialog(context, strHint, imagePath, type);
        dialog.setOnItemClickListener(listener);
        dialog.show();
        return dialog;
    }

    /** 1 = cancel, 2 = retry or confirm */
    public interface OnItemClickListener {
        void onClick(int index);
    }
}
