/*
 * Minimal RecyclerView holder that only wraps the item view, with no view lookups.
 */
package com.dortevio.math.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
