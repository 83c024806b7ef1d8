/*
 * Shows a popup list of strings and reports the one the user picks. The constructor inflates the
 * layout and attaches a ListPopWindowAdapter built with the given width. setData marks the entry
 * equal to the current value as selected and hands the list to the adapter. A tap on a different
 * row moves the adapter's selection, redraws the rows and passes that row's string to the
 * listener.
 */
package com.dortevio.noah_exam.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortevio.knowledge.R;

import java.util.List;

/**
 * 列表类型选择
 *
 */
public class ListPopWindow extends PopupWindow {
    private final Context mContext;

    /**
     * Used only to build the adapter; the popup's own size is not set from it here.
     */
    private int mWidth;

    private OnListener mListener;
    private ListView lvList;
    private ListPopWindowAdapter mListPopWindowAdapter;

    public ListPopWindow(Context context, int width) {
        super(context);
        mContext = context;
        mWidth = width;

        initView();
        initEvent();
    }

    private void initView() {
        View regionView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_list, null);

        lvList = regionView.findViewById(R.id.lv_list);

        mListPopWindowAdapter = new ListPopWindowAdapter(mContext, mWidth);
        lvList.setAdapter(mListPopWindowAdapter);

        // 内容区域
        setContentView(regionView);
        // 点击外部可关闭
        setOutsideTouchable(true);
        // 设置PopUpWiindow弹出窗体的背景
        setBackgroundDrawable(null);
    }

    private void initEvent() {
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing and fires no callback.
                if (position == mListPopWindowAdapter.getCurrentSelectedPos()) {
                    return;
                }
                mListPopWindowAdapter.setCurrentSelectedPos(position);
                mListPopWindowAdapter.notifyDataSetChanged();
                String name = mListPopWindowAdapter.getList().get(position);
                // mListener is used without a null check, so setListener must be called before any
                // tap.
                mListener.onSelect(name);
            }
        });
    }

    /**
     * The first equal entry wins. If nothing equals curContent, the adapter's earlier selection is
     * left as it was.
     */
    public void setData(List<String> contentList, String curContent) {
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).equals(curContent)) {
                mListPopWindowAdapter.setCurrentSelectedPos(i);
                break;
            }
        }
        mListPopWindowAdapter.setList(contentList);
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    public interface OnListener {
        void onSelect(String name);
    }
}
