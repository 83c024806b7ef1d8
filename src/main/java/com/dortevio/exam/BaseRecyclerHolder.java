/*
 * A RecyclerView view holder that caches an item's child views by id and offers chainable setters
 * for text, rating, text colour, image, background and visibility. Every setter finds its view
 * through getView. getView runs findViewById on itemView the first time an id is asked for and
 * stores the result in mViews, so later calls for that id skip the search. Each setter returns the
 * holder, so several calls can be chained on one line. Most setters skip the update on empty,
 * null, negative or zero input.
 */
package com.dortevio.exam;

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
     * Maps a view id to the child view found under itemView. getView fills it lazily and nothing
     * here removes entries, so it lives as long as the holder.
     */
    private final SparseArray<View> mViews;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        this.mViews = new SparseArray();
    }

    public TextView getTextView(int viewId) {
        return (TextView) this.getView(viewId);
    }

    public BaseRecyclerHolder setText(int viewId, String content) {
        TextView tv = this.getTextView(viewId);
        // A null or empty string leaves the TextView's current text. A holder reused for another
        // item then keeps the text it showed before.
        if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        }

        return this;
    }

    public BaseRecyclerHolder setText(int viewId, Spanned ss) {
        TextView tv = this.getTextView(viewId);
        if (ss != null) {
            tv.setText(ss);
        }

        return this;
    }

    public BaseRecyclerHolder setText(int viewId, SpannableString ss) {
        TextView tv = this.getTextView(viewId);
        if (ss != null) {
            tv.setText(ss);
        }
        return this;
    }

    public BaseRecyclerHolder setRating(int viewId,int rating){
        RatingBar ratingBar = (RatingBar) this.getView(viewId);
        // Zero passes the check, so setRating(id, 0) clears the bar. A value such as -1 leaves the
        // previous rating in place.
        if (rating>=0){
            ratingBar.setRating(rating);
        }
        return this;
    }

    public BaseRecyclerHolder setTextColor(int viewId, int color) {
        TextView tv = this.getTextView(viewId);
        // color + "" is never empty (0 gives "0", 0xFF000000 gives "-16777216"), so the colour is
        // applied for every int value.
        if (!TextUtils.isEmpty(color + "")) {
            tv.setTextColor(color);
        }

        return this;
    }

    public BaseRecyclerHolder setImageResource(int viewId, int resourceId) {
        ImageView iv = this.getImageView(viewId);
        // A resource id of 0 is treated as no image, and the current drawable stays.
        if (resourceId != 0) {
            iv.setImageResource(resourceId);
        }

        return this;
    }

    public BaseRecyclerHolder setBackgroundResource(int viewId, int resourceId) {
        View view = this.getView(viewId);
        if (resourceId != 0) {
            view.setBackgroundResource(resourceId);
        }

        return this;
    }

    public BaseRecyclerHolder setVisibility(int viewId, int visibility) {
        View view = this.getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) this.getView(viewId);
    }

    /**
     * The type parameter lets callers assign the result to any View subtype without a cast. The
     * cast is unchecked, so a wrong type fails with ClassCastException where the result is used.
     */
    public <T extends View> T getView(int viewId) {
        View view = (View) this.mViews.get(viewId);
        // A stored null reads the same as a miss. An id that is not under itemView is therefore
        // searched again on every call.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }

        return (T) view;
    }
}
