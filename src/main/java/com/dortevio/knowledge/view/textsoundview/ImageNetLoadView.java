/*
 * ImageView that fits a picture fetched by Glide from a URL into its bounds, showing the
 * answerinvokeimg drawable when the URL is null or loading fails; BaseTabPage uses it for video
 * thumbnails.
 */
package com.dortevio.knowledge.view.textsoundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.knowledge.R;

/**
 * 联网加载图片显示
 */

public class ImageNetLoadView extends ImageView {

    private Context mContext;
    private String mImgUrl;
    private String mVideoId;
    private RequestOptions mRequestOptions;

    public ImageNetLoadView(Context context) {
        this(context, null);
    }

    public ImageNetLoadView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, where init sets scaling and
        // request options.
        this(context, attrs, -1);
    }

    public ImageNetLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRequestOptions = new RequestOptions()
                .fallback(R.drawable.answerinvokeimg)
                .error(R.drawable.answerinvokeimg);
    }

    public void setImageUrl(String url) {
        this.mImgUrl = url;
        // Each call starts a new load tied to the construction context.
        Glide.with(mContext).load(url).apply(mRequestOptions).into(this);
    }

}
