/*
 * Shows a popup of nine color swatches and reports which one the user taps. The constructor fills
 * two parallel lists of colors and drawable ids indexed 0–8, inflates the layout and wires each
 * swatch to its index. A tap clears every highlight, calls the listener, then highlights the
 * tapped swatch. Callers turn the reported index into a value through getColor or getResId, and
 * setSelectItem can preselect a swatch without notifying the listener.
 */
package com.dortevio.noah_exam.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择
 */
public class ColorPopWindow extends PopupWindow {
    /**
     * Kept for inflating the content view in initView.
     */
    private final Context mContext;

    private OnListener mListener;

    /**
     * The two lists share positions: entry i of each belongs to the swatch that reports index i.
     */
    private List<Integer> mColorList;
    private List<Integer> mResIdList;

    /**
     * Swatches in layout order; iv1 reports index 0 and iv9 reports index 8.
     */
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv7;
    private ImageView iv8;
    private ImageView iv9;

    public ColorPopWindow(Context context) {
        super(context);
        mContext = context;

        // initEvent must come after initView, because it sets listeners on the swatch views that
        // initView looks up.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mColorList = new ArrayList<>();
        // The order of these entries defines which color each index maps to; keep it in step with
        // mResIdList and with the index each swatch reports.
        mColorList.add(Color.parseColor("#555555"));
        mColorList.add(Color.parseColor("#FFFFFF"));
        mColorList.add(Color.parseColor("#000000"));
        mColorList.add(Color.parseColor("#FBC932"));
        mColorList.add(Color.parseColor("#78CF52"));
        mColorList.add(Color.parseColor("#66BBE3"));
        mColorList.add(Color.parseColor("#4E5FCA"));
        mColorList.add(Color.parseColor("#AD64E5"));
        mColorList.add(Color.parseColor("#E36666"));

        mResIdList = new ArrayList<>();
        mResIdList.add(R.drawable.shape_flv_color_1);
        mResIdList.add(R.drawable.shape_flv_color_2);
        mResIdList.add(R.drawable.shape_flv_color_3);
        mResIdList.add(R.drawable.shape_flv_color_4);
        mResIdList.add(R.drawable.shape_flv_color_5);
        mResIdList.add(R.drawable.shape_flv_color_6);
        mResIdList.add(R.drawable.shape_flv_color_7);
        mResIdList.add(R.drawable.shape_flv_color_8);
        mResIdList.add(R.drawable.shape_flv_color_9);
    }

    private void initView() {
        // Inflated without a parent; setContentView below makes the popup its container.
        View regionView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_color, null);

        iv1 = regionView.findViewById(R.id.iv_1);
        iv2 = regionView.findViewById(R.id.iv_2);
        iv3 = regionView.findViewById(R.id.iv_3);
        iv4 = regionView.findViewById(R.id.iv_4);
        iv5 = regionView.findViewById(R.id.iv_5);
        iv6 = regionView.findViewById(R.id.iv_6);
        iv7 = regionView.findViewById(R.id.iv_7);
        iv8 = regionView.findViewById(R.id.iv_8);
        iv9 = regionView.findViewById(R.id.iv_9);

        // 内容区域
        setContentView(regionView);
        // 点击外部可关闭
        setOutsideTouchable(true);
        // 设置PopUpWiindow弹出窗体的背景
        setBackgroundDrawable(null);
    }

    private void initEvent() {
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(0);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(1);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(2);
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(3);
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(4);
            }
        });
        iv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(5);
            }
        });
        iv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(6);
            }
        });
        iv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(7);
            }
        });
        iv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItem(8);
            }
        });
    }

    /**
     * Every swatch is reset to the unselected circle first, so at most one stays highlighted.
     * mListener is used without a null check, so setListener must be called before any tap.
     */
    private void onSelectItem(int position) {
        iv1.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv2.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv3.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv4.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv5.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv6.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv7.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv8.setBackgroundResource(R.drawable.shape_flv_color_circle_n);
        iv9.setBackgroundResource(R.drawable.shape_flv_color_circle_n);

        // The listener runs while no swatch is highlighted; the tapped swatch is highlighted only
        // after it returns.
        mListener.onSelect(position);
        setSelectItem(position);
    }

    /**
     * Highlights one swatch without clearing the others or calling the listener; positions outside
     * 0–8 do nothing. Highlights set earlier stay, so preselection is meant for a window where
     * none is highlighted yet.
     */
    public void setSelectItem(int position) {
        switch (position) {
            case 0:
                iv1.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 1:
                iv2.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 2:
                iv3.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 3:
                iv4.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 4:
                iv5.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 5:
                iv6.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 6:
                iv7.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 7:
                iv8.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
            case 8:
                iv9.setBackgroundResource(R.drawable.shape_flv_color_circle_p);
                break;
        }
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Receives the tapped index, 0 to 8.
     */
    public interface OnListener {
        void onSelect(int position);
    }

    /**
     * Maps a reported index to its color int; an index outside 0–8 throws
     * IndexOutOfBoundsException.
     */
    public int getColor(int position) {
        return mColorList.get(position);
    }

    /**
     * Same index mapping into the drawable ids; index 3 gives shape_flv_color_4.
     */
    public int getResId(int position) {
        return mResIdList.get(position);
    }
}
