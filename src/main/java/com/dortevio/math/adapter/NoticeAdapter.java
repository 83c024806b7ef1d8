/*
 * Shows the home page notices read-only, with no click handling. Each row shows the title and time
 * as given, and the content rendered from HTML. The list is held by reference, and a null list
 * shows no rows.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.databinding.ItemNoticeBinding;
import com.dortevio.math.model.NoticeData;

import java.util.List;

/**
 * The notices of the home page: title, content (HTML from the back end) and time.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    private List<NoticeData> mData;
    private Context mContext;

    public NoticeAdapter(Context context, List<NoticeData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemNoticeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NoticeData item = mData.get(position);
        holder.binding.tvNoticeTitle.setText(item.getNoticeTitle());
        String content = item.getNoticeContent();
        // Html.fromHtml turns the back end's markup into styled text. Content that is null or
        // empty is never passed to it and shows as an empty string.
        holder.binding.tvNoticeContent.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        holder.binding.tvNoticeTime.setText(item.getCreateTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemNoticeBinding binding;

        public ViewHolder(@NonNull ItemNoticeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
