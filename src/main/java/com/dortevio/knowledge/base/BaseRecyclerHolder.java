/*
 * Holds one RecyclerView row and caches its child views by id, so repeated lookups during binding
 * skip findViewById. The setters look views up through getView() and return the holder, which lets
 * bind calls be chained. Most of them skip the update when the input is null, empty, negative or
 * zero, which leaves the view's previous state in place.
 */
package com.dortevio.knowledge.base;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; it fills lazily as getView() is called.
     */
    private final SparseArray<View> mViews;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId id
     */
    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public BaseRecyclerHolder setText(int viewId, String text) {
        TextView view = getTextView(viewId);
        // Null or empty text leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        return this;
    }

    public BaseRecyclerHolder setText(int viewId, Spanned s) {
        TextView view = getTextView(viewId);
        if (null != s) {
            view.setText(s);
        }
        return this;
    }

    public BaseRecyclerHolder setText(int viewId, SpannableString s) {
        TextView view = getTextView(viewId);
        if (null != s) {
            view.setText(s);
        }
        return this;
    }

    public BaseRecyclerHolder setRating(int viewId, int number) {
        RatingBar ratingBar = getView(viewId);
        // Negative numbers are ignored; zero clears the rating.
        if (number >= 0) {
            ratingBar.setRating(number);
        }
        return this;
    }

    public BaseRecyclerHolder setTextColor(int viewId, int color) {
        TextView view = getTextView(viewId);
        if (!TextUtils.isEmpty("" + color)) {
            view.setTextColor(color);
        }
        return this;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId id
     */
    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public BaseRecyclerHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getImageView(viewId);
        // A drawableId of 0 is ignored, so the current image stays.
        if (0 != drawableId) {
            view.setImageResource(drawableId);
        }
        return this;
    }

    /**
     * 设置背景
     */
    public BaseRecyclerHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        if (0 != resId) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 设置显示隐藏
     *
     * @param viewId     控件ID
     * @param visibility View.VISIBLE/View.INVISIBLE/View.GONE
     */
    public BaseRecyclerHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * The result is cast unchecked to whatever type the caller assigns it to. A mismatch throws
     * ClassCastException at the call site, and an id missing from the row yields null.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result from findViewById is stored too, but a later get() still sees null and
            // searches again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
