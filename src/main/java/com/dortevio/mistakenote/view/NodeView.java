/*
 * Shows one named node as a 120-pixel-tall row with a checkbox image and a right-side mark image,
 * and reports taps to an OnNodeClickListener by the node's key. Two flags are kept: isSlect,
 * flipped by setClickState without changing any image, and pisSlect, flipped by setPClickState
 * together with the checkbox image. A tap on node_view_fl calls onImgClick with the key and the
 * current name, then onClick with the key.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class NodeView extends FrameLayout {
    private ImageView  mLog_right,mkeylog;

    public interface OnNodeClickListener {
        public void onClick(int key);
        public void onImgClick(int key,String mName);
    }

    private View viewLayout;
    private TextView mNodeName;
    private String mName;
    private int key,Model=0;
    private OnNodeClickListener mNodeClickListener;
    private Boolean isSlect=false,pisSlect=false;

    public NodeView(Context context, String name,int mkey, int model, OnNodeClickListener mClickListener) {
        super(context);
        Model=model;
        mName = name;
        key=mkey;
        mNodeClickListener = mClickListener;

        LayoutInflater mLayout = LayoutInflater.from(context);
        viewLayout = mLayout.inflate(R.layout.node_view, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 120);
        viewLayout.setLayoutParams(lp);

        addView(viewLayout);

        mNodeName = (TextView) viewLayout.findViewById(R.id.nodeName);
        mLog_right = (ImageView) viewLayout.findViewById(R.id.log_right);
        mkeylog = (ImageView) viewLayout.findViewById(R.id.keylog);

        // mNodeClickListener is used without a null check, so the constructor needs a non-null
        // listener.
        viewLayout.findViewById(R.id.node_view_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNodeClickListener.onImgClick(key,mName);
                mNodeClickListener.onClick(key);
            }
        });
        mNodeName.setText(name);
    }

    public String getName() {
        return mName;
    }
    public Boolean getState(){
        return isSlect;
    }
    public Boolean getPState(){
        return pisSlect;
    }

    /**按钮状态**/
    public void setPClickState(Boolean s) {
        // Each call flips pisSlect whatever s is: true shows the part-selected checkbox and false
        // the unselected one.
        if (pisSlect){
            pisSlect=false;
            mkeylog.setImageResource(R.drawable.ic_checkbox_blue_unselected);
        }else {
            pisSlect=true;
            mkeylog.setImageResource(R.drawable.ic_checkbox_blue_part_selected);
        }

    }
    /**
     * Passes the current state on, which flips it like any other call.
     */
    public void setPClickState() {
        setPClickState(pisSlect);
    }

    public void setClickState(Boolean s) {
        // Flipping the opposite value leaves isSlect at s.
        isSlect = !s;
        setClickState();
    }

    public void setRight(Boolean bl) {
       if (bl){
           mLog_right.setVisibility(VISIBLE);
       }else {
           mLog_right.setVisibility(GONE);
       }
    }
    public void showSelect() {
    }
    
    public void setClickState () {
        // Only the flag changes here; the checkbox image is updated only by setPClickState.
        if(isSlect){
            isSlect = false;
        } else {
            isSlect = true;
        }
    }
    public void setName(String str) {
        // getName and the name passed to onImgClick read this field.
        mName = str;
    }

}
