/*
 * Provides a base activity whose screen is a fixed header bar above a content frame. initView
 * looks up every header view, hides the empty view and the address label, and inflates the
 * subclass's setLayoutId layout into the frame at full size. Subclasses then call the header
 * setters, which reveal a slot and set its image or text and click handler. The setters
 * dereference fields that initView fills, so they only work after it has run. Unless a listener
 * has been stored through setImgLeft, clicking the left image finishes the activity.
 */
package com.dortevio.knowledge.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.network.NetworkEnvironment;

public abstract class BaseHeaderActivity extends BaseActivity {

    protected abstract int setLayoutId();

    private RelativeLayout rlHeadView;

    private ImageView imgLeft;

    private TextView tvLeftTitle;

    private ImageView imgLeftRight;

    private ImageView imgCenterLeft;

    private TextView tvCenterTitle;

    private ImageView imgCenterRight;

    private ImageView imgRightLeft;

    private TextView tvRightTitle;

    private ImageView imgRightRight;

    private FrameLayout flContent;

    /**
     * Holds the handler the left image delegates to; while null, a click on the left image
     * finishes the activity.
     */
    private View.OnClickListener imageLeftListener;

    public EmptyView emptyView;

    public LinearLayout headViewLl;

    public TextView mTvConfigAddress;

    public ImageView getImgLeft() {
        return imgLeft;
    }

    /**
     * Unlike the other image setters, the listener is stored rather than attached to the view,
     * because initView already installed a click handler that reads this field. A null bitmap
     * keeps the current image, and a null listener restores the finish-on-click default.
     */
    public void setImgLeft(Bitmap bitmap, View.OnClickListener listener) {
        if (imgLeft != null && imgLeft.getVisibility() != View.VISIBLE) {
            imgLeft.setVisibility(View.VISIBLE);
        }

        if (bitmap != null) {
            imgLeft.setImageBitmap(bitmap);
        }
        imageLeftListener = listener;
    }

    public ImageView getImgCenterLeft() {
        return imgCenterLeft;
    }

    public void setImgCenterLeft(Bitmap bitmap, View.OnClickListener listener) {
        if (imgCenterLeft != null && imgCenterLeft.getVisibility() != View.VISIBLE) {
            imgCenterLeft.setVisibility(View.VISIBLE);
        }

        // A null bitmap here clears the image rather than keeping the old one, and a null listener
        // removes the click handler.
        imgCenterLeft.setImageBitmap(bitmap);
        imgCenterLeft.setOnClickListener(listener);
    }

    public ImageView getImgCenterRight() {
        return imgCenterRight;
    }

    public void setImgCenterRight(Bitmap bitmap, View.OnClickListener listener) {
        if (imgCenterRight != null && imgCenterRight.getVisibility() != View.VISIBLE) {
            imgCenterRight.setVisibility(View.VISIBLE);
        }

        imgCenterRight.setImageBitmap(bitmap);

        imgCenterRight.setOnClickListener(listener);
    }


    public ImageView getImgRightLeft() {
        return imgRightLeft;
    }

    public void setImgRightLeft(Bitmap bitmap, View.OnClickListener listener) {
        if (imgRightLeft != null && imgRightLeft.getVisibility() != View.VISIBLE) {
            imgRightLeft.setVisibility(View.VISIBLE);
        }

        imgRightLeft.setImageBitmap(bitmap);

        imgRightLeft.setOnClickListener(listener);
    }

    public ImageView getImgRightRight() {
        return imgRightRight;
    }

    public void setImgRightRight(Bitmap bitmap, View.OnClickListener listener) {
        if (imgRightRight != null && imgRightRight.getVisibility() != View.VISIBLE) {
            imgRightRight.setVisibility(View.VISIBLE);
        }

        imgRightRight.setImageBitmap(bitmap);

        imgRightRight.setOnClickListener(listener);
    }


    public TextView getTvLeftTitle() {
        return tvLeftTitle;
    }

    /**
     * Returns the displayed text as a plain string, dropping any styling that setTvLeftTitle
     * produced from HTML.
     */
    public String getLeftTitle() {
       return tvLeftTitle.getText().toString();
    }

    public void setTvLeftTitle(String titleName, View.OnClickListener listener) {
        if (tvLeftTitle != null && tvLeftTitle.getVisibility() != View.VISIBLE) {
            tvLeftTitle.setVisibility(View.VISIBLE);
        }

        // An empty or null title leaves the previous text in place; otherwise the string is parsed
        // as HTML, so markup tags in it render as styling instead of showing literally.
        if (!TextUtils.isEmpty(titleName)) {
            tvLeftTitle.setText(Html.fromHtml(titleName));
        }

        tvLeftTitle.setOnClickListener(listener);
    }

    public void setImgLeftRight(Bitmap bitmap, View.OnClickListener listener) {
        if (imgLeftRight != null && imgLeftRight.getVisibility() != View.VISIBLE) {
            imgLeftRight.setVisibility(View.VISIBLE);
        }

        imgLeftRight.setImageBitmap(bitmap);

        imgLeftRight.setOnClickListener(listener);
    }

    public void setImgLeftRight(Drawable drawable, View.OnClickListener listener) {
        if (imgLeftRight != null && imgLeftRight.getVisibility() != View.VISIBLE) {
            imgLeftRight.setVisibility(View.VISIBLE);
        }

        imgLeftRight.setImageDrawable(drawable);

        imgLeftRight.setOnClickListener(listener);
    }

    public TextView getTvCenterTitle() {
        return tvCenterTitle;
    }

    public void setTvCenterTitle(String titleName) {
        if (tvCenterTitle != null && tvCenterTitle.getVisibility() != View.VISIBLE) {
            tvCenterTitle.setVisibility(View.VISIBLE);
        }

        tvCenterTitle.setText(titleName);
    }

    public TextView getTvRightTitle() {
        return tvRightTitle;
    }

    /**
     * Delegates with visible true, so this overload always reveals the label.
     */
    public void setTvRightTitle(String titleName, View.OnClickListener listener) {
        setTvRightTitle(titleName, listener, true);
    }

    public void setTvRightTitle(String titleName, View.OnClickListener listener, boolean visible) {
        // With visible false the label keeps its current visibility. A hidden label stays hidden
        // while its text and listener still change, and a label that is already shown is not
        // hidden.
        if (tvRightTitle != null && tvRightTitle.getVisibility() != View.VISIBLE && visible) {
            tvRightTitle.setVisibility(View.VISIBLE);
        }
        tvRightTitle.setText(titleName);
        tvRightTitle.setOnClickListener(listener);
    }

    /**
     * Unlike the background setters below, both visibility toggles tolerate being called before
     * initView has assigned rlHeadView.
     */
    protected void setHeadGone() {
        if (rlHeadView != null) {
            rlHeadView.setVisibility(View.GONE);
        }
    }

    protected void setHeadVisible() {
        if (rlHeadView != null) {
            rlHeadView.setVisibility(View.VISIBLE);
        }
    }

    protected void setRlHeadViewBackgroundResource(int resId) {
        rlHeadView.setVisibility(View.VISIBLE);
        rlHeadView.setBackgroundResource(resId);
    }

    /**
     * The final setBackgroundColor replaces the resource background set just before it, so resId
     * must name a color resource and the header ends up with that color.
     */
    protected void setRlHeadViewBackgroundColor(int resId) {
        rlHeadView.setVisibility(View.VISIBLE);
        rlHeadView.setBackgroundResource(resId);
        rlHeadView.setBackgroundColor(getResources().getColor(resId));
    }

    @Override
    protected void netConnected() {
        super.netConnected();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_header;
    }

    @Override
    protected void initView() {
        // Every id must exist in the layout returned by getLayoutId. A missing id leaves its field
        // null, and the setVisibility calls below on emptyView or mTvConfigAddress would then
        // throw.
        rlHeadView = (RelativeLayout) findViewById(R.id.rl_head);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        imgLeftRight = (ImageView) findViewById(R.id.img_left_right);

        imgCenterLeft = (ImageView) findViewById(R.id.img_center_left);
        tvCenterTitle = (TextView) findViewById(R.id.tv_center_title);
        imgCenterRight = (ImageView) findViewById(R.id.img_center_right);

        imgRightLeft = (ImageView) findViewById(R.id.img_right_left);
        tvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        imgRightRight = (ImageView) findViewById(R.id.img_right_right);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        headViewLl = (LinearLayout) findViewById(R.id.head_view);
        mTvConfigAddress = (TextView) findViewById(R.id.tv_address);
        // Both views start hidden. The address label is shown only when
        // NetworkEnvironment.isExistsFile returns true, and its text is the value from
        // getHttpAddress.
        emptyView.setVisibility(View.GONE);
        mTvConfigAddress.setVisibility(View.GONE);
        if(NetworkEnvironment.isExistsFile()) {
            mTvConfigAddress.setVisibility(View.VISIBLE);
            mTvConfigAddress.setText(NetworkEnvironment.getHttpAddress());
        }

        // The stored listener is read at click time, so each setImgLeft call takes effect for the
        // next click without registering a new handler.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLeftListener != null) {
                    imageLeftListener.onClick(v);
                } else {
                    BaseHeaderActivity.this.finish();
                }
            }
        });

        // Inflating with a null parent drops the root layout parameters of the subclass layout, so
        // explicit MATCH_PARENT parameters make the content fill the frame in both directions.
        View contentView = LayoutInflater.from(this).inflate(setLayoutId(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContent.addView(contentView, params);
    }
}
