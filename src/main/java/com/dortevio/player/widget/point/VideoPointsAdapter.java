/*
 * Backs a horizontal list of explain points: each row shows a point's name and, when tapped, asks
 * the bound player to play from that point's time. The list, the player and the selected index
 * come from setters, and each setter that changes rows triggers a full rebind. One shared click
 * listener serves every row and finds its row through the view tag.
 */
package com.dortevio.player.widget.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;
import com.dortevio.player.util.DipUtil;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.ArrayList;
import java.util.List;

public class VideoPointsAdapter extends RecyclerView.Adapter<VideoPointsAdapter.Holder> {

    /**
     * Never null: it starts empty and setPointsData swaps null for an empty list, so getItemCount
     * and isEmpty checks need no guard.
     */
    private List<BeanPlayerVideosPoints.ExplainPoint> points = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private IMyPlayer myPlayer;
    private int firstPaddingLeft;
    /**
     * -1 matches no position, so no row is drawn selected until setSelectIndex picks one.
     */
    private int selectIndex = -1;
    private VideoPointsDo pointsDo;

    public VideoPointsAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        firstPaddingLeft = DipUtil.dp2px(context, 20.0F);
    }

    public void setPointsData(List<BeanPlayerVideosPoints.ExplainPoint> points) {
        // A non-null list is kept as given, not copied, so the caller's later changes appear on
        // the next rebind.
        this.points = points == null ? new ArrayList<>() : points;
        notifyDataSetChanged();
    }

    public List<BeanPlayerVideosPoints.ExplainPoint> getPointsData() {
        return points;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = layoutInflater.inflate(R.layout.video_points_item, viewGroup, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder viewHolder, int position) {
        BeanPlayerVideosPoints.ExplainPoint point = points.get(position);
        viewHolder.nameTv.setText(point.getName());
        viewHolder.time = point.getDuration();

        View itemView = viewHolder.itemView;
        // Rows are recycled, so rows other than the first must reset the left padding to 0, or a
        // view last bound at position 0 would keep the extra inset.
        int paddingL = position == 0 ? firstPaddingLeft : 0;
        int paddingT = itemView.getPaddingTop();
        int paddingB = itemView.getPaddingBottom();
        int paddingR = itemView.getPaddingRight();
        itemView.setPadding(paddingL, paddingT, paddingR, paddingB);

        viewHolder.nameTv.setSelected(selectIndex == position);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private long time;

        public Holder(@NonNull View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.video_points_item_tv);
            // The tag lets the shared click listener get back to this holder and read the time of
            // whichever point is currently bound.
            nameTv.setTag(this);
            nameTv.setOnClickListener(nameClickListener);
        }
    }

    private View.OnClickListener nameClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Taps do nothing without a player, or while the player reports its progress control
            // as not touchable.
            if (myPlayer == null) {
                PlayerLog.e("~Error:player is null!");
                return;
            } else if (!myPlayer.getCtrlProgressTouchable()) {
                PlayerLog.d("~player ctrl progress bar not touchable!");
                return;
            }

            Holder holder = (Holder) v.getTag();
            myPlayer.play(holder.time);
        }
    };

    public void setPlayer(IMyPlayer player) {
        this.myPlayer = player;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

}
