/*
 * Lists word videos by display name and plays one when its play icon or its row is tapped.
 * Playback prefers a local file whose path comes from FlashDBReader. Without one, it launches an
 * online player intent if the network is up, and otherwise shows a network-settings dialog. For
 * Chinese words the name is drawn larger, in a font loaded from a system file.
 */
package com.dortevio.knowledge.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.util.KnowUtil;

import java.io.File;
import java.util.List;

public class KnowledgeWordAdapter extends RecyclerView.Adapter<KnowledgeWordAdapter.ViewHolder> {

    private List<CnVideoBean.Video> videoList;
    /**
     * When true, names use 35 dp text and the system font file; when false, 18 dp text and the
     * current typeface.
     */
    private boolean isCNWord;
    private String mStrSub;

    public KnowledgeWordAdapter(String mSub, List<CnVideoBean.Video> videoList, boolean isCNWord) {
        this.mStrSub = mSub;
        this.videoList = videoList;
        this.isCNWord = isCNWord;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_knowledge_word, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        CnVideoBean.Video video = videoList.get(position);
        // Captured as a final local so both click listeners play the id of the row they were bound
        // with.
        final String videoId = video.getVideoId();

        holder.nameTv.setText(video.getShowName());
        if (isCNWord) {
            // The pixel value from dp2px is passed with the px unit, so it is not scaled again.
            holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dp2px(35.0F));

            try {
                // If creating the typeface throws, the trace is printed and the name keeps
                // whatever typeface it already had.
                Typeface mFace = Typeface.createFromFile("/system/fonts/hifont_kai.ttf");
                holder.nameTv.setTypeface(mFace);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // isCNWord is fixed for the adapter's lifetime, so every row takes the same branch and
            // a recycled holder never mixes the two styles.
            holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dp2px(18.0F));
        }

        holder.playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(view.getContext(), videoId);
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(view.getContext(), videoId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * A local copy is played first; only the online video needs a connection.
     */
    public void playVideo(Context mContext, String videoId) {
        String ptFilePath = FlashDBReader.getInstance(mContext).getLocalVideoPath(videoId);
        // A path counts as local only if it is non-empty and the file exists now; a stale database
        // entry falls through to the network check.
        if (!TextUtils.isEmpty(ptFilePath) && new File(ptFilePath).exists()) {
            playLocalVideo(mContext, ptFilePath);
        } else if (DownUtil.isNetAvailable(mContext.getApplicationContext())) {
            playNetVideo(mContext, videoId);
        } else {
            MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，请先连接网络");
        }
    }

    public void playLocalVideo(Context mContext, String videoPath) {
        // Sends the path as the filePath extra of an implicit intent with a fixed action.
        Intent intent = new Intent("com.dortevio.player.avy");
        intent.putExtra("filePath", videoPath);
        KnowUtil.startActivitySafely(mContext, intent);
    }

    private void playNetVideo(Context mContext, String videoName) {
        // Besides the video id, the intent carries the knowledge name for the subject, the subject
        // itself and a study-phase label.
        Intent intent = new Intent("com.dortevio.haidian.online");
        intent.putExtra("hdvs_name", videoName);
        intent.putExtra("startfromotherapp", 1);
        //<bookinfo>
        intent.putExtra("bookid", "");
        intent.putExtra("sectionid", "");
        intent.putExtra("unitid", "");
        intent.putExtra("bookname", "");
        intent.putExtra("sectionname", "");
        intent.putExtra("unitname", "");
        //</bookinfo>
        String sourcename = Utils.getKnowledgeName(mContext, mStrSub);
        intent.putExtra("videosource", sourcename);
        String mSub = mStrSub;
        // A null subject is sent as an empty string, so the extra is always a String.
        if (mSub == null) {
            mSub = "";
        }
        intent.putExtra("subject", mSub);
        Utils.UserInfo userInfo = Utils.getUserInfo(mContext);
        int xueduanIndex;
        String xudeduanText = "";
        // Any exception while reading or parsing the phase, such as a non-numeric value, yields
        // -1. E.g. "2" becomes 2 and is turned into text by getXueDuanText, while "abc" becomes -1
        // and term stays empty.
        try {
            xueduanIndex = Integer.parseInt(userInfo.userstudyphase);
        } catch (Exception e) {
            xueduanIndex = -1;
        }
        if (xueduanIndex != -1) {
            xudeduanText = Utils.getXueDuanText(mContext, xueduanIndex);
        }
        intent.putExtra("term", xudeduanText);
        KnowUtil.startActivitySafely(mContext, intent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private TextView nameTv;
        private ImageView playIv;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.layout_content);
            nameTv = itemView.findViewById(R.id.tv_name);
            playIv = itemView.findViewById(R.id.iv_play);
        }
    }
}
