/*
 * Shows one row per suggested question, taken from the list passed to the constructor. The adapter
 * keeps that list by reference, so the caller changes it and then notifies the adapter. A tap
 * forwards the row's content string to the listener.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.model.AiPromptData;

import java.util.List;

/**
 * Suggested questions of the AI chat; a tap hands the question's text to the listener.
 */
public class AiPromptAdapter extends RecyclerView.Adapter<AiPromptAdapter.ViewHolder> {
    private List<AiPromptData> mData;
    private Context mContext;
    private OnPromptClickListener mListener;

    public AiPromptAdapter(Context context, List<AiPromptData> data) {
        this.mContext = context;
        this.mData = data;
    }

    public interface OnPromptClickListener {
        void onPromptClick(String content);
    }

    public void setOnPromptClickListener(OnPromptClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_prompt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AiPromptData item = mData.get(position);
        holder.tvPrompt.setText(item.getContent());
        // The listener is read at tap time, so one set after binding still gets the tap; the item
        // is captured as it was when the row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPromptClick(item.getContent());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrompt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused on every rebind.
            tvPrompt = itemView.findViewById(R.id.tv_prompt);
        }
    }
}
