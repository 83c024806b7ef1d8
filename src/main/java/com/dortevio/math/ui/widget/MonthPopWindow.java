/*
 * Popup list of month labels from TimeUtils.getLast12Months, built and filled in the constructor
 * so it is ready to show at once. Tapping a row highlights it and reports only its index; getDatas
 * exposes the list so the caller can turn that index into a label. The first row starts
 * highlighted, since select is never changed here.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.adapter.PopuAdapter;
import com.dortevio.math.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看报告 月份popupwindow
 */
public class MonthPopWindow extends PopupWindow {


    PopuAdapter popuAdapter;
    View root;
    List<String> datas = new ArrayList<>();
    SelectListener listener = null;
    int select = 0;

    Context mContext;

    public MonthPopWindow(Context context) {
        super(context);
        mContext = context;
        initUp(context);
        setPopupWindow();
    }

    public interface SelectListener {
        void select(int position);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the field itself, not a copy; the index passed to select maps into this list.
     */
    public List<String> getDatas(){
        return datas;
    }

    private void initData() {
        popuAdapter.setSelectPos(select);
        datas.clear();
        // Cleared first so running this again never duplicates months.
        datas.addAll(TimeUtils.getLast12Months());
        popuAdapter.setNewData(datas);

    }

    private void initUp(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.popupwindow_custom, null);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        popuAdapter = new PopuAdapter(context, datas);
        recyclerView.setAdapter(popuAdapter);
        popuAdapter.setOnItemClickListener((adapter, view, position) -> {
            popuAdapter.setSelectPos(position);
            if (listener != null)
                listener.select(position);
        });
        // Must run after the adapter is created, because initData sets the adapter's selection and
        // data.
        initData();
    }

    private void setPopupWindow() {
        this.setContentView(root);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.activityAnim);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }


}
