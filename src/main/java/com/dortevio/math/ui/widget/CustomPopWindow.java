/*
 * Popup list of school stages or grade names: setUp picks which list to show and which row starts
 * highlighted, and a row tap highlights that row and reports the list type and row index to the
 * listener. The constructor only builds the views, so the list stays empty until setUp is called.
 * The same datas list is given to the adapter and refilled in place each time.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的 学段 级别popupwindow
 */
public class CustomPopWindow extends PopupWindow {

    PopuAdapter popuAdapter;
    View root;
    private int type;
    List<String> datas = new ArrayList<>();
    private int select = 0;
    SelectListener listener = null;
    Context mContext;

    public CustomPopWindow(Context context) {
        super(context);
        mContext = context;
        initUp(context);
        setPopupWindow();
    }

    public interface SelectListener {
        void select(int Type, int position);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1 gives three school stages, 2 six grades, 3 three grades, and any other value the
     * three senior high years; select is the row to highlight, so setUp(2, 0) shows the six grades
     * with the first one marked.
     */
    public void setUp(int type,int select) {
        this.type = type;
        this.select = select;
        initData();
    }

    private void initData() {
        popuAdapter.setSelectPos(select);
        datas.clear();
        if(type==1){
            datas.add("小学");
            datas.add("初中");
            datas.add("高中");
        }else if(type==2){
            datas.add("一年级");
            datas.add("二年级");
            datas.add("三年级");
            datas.add("四年级");
            datas.add("五年级");
            datas.add("六年级");
        }else if(type==3){
            datas.add("七年级");
            datas.add("八年级");
            datas.add("九年级");
        }else{
            datas.add("高一");
            datas.add("高二");
            datas.add("高三");
        }
        popuAdapter.setNewData(datas);
    }


    private void initUp(Context context){
        root = LayoutInflater.from(context).inflate(R.layout.popupwindow_custom, null);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        popuAdapter = new PopuAdapter(context, datas);
        recyclerView.setAdapter(popuAdapter);
        popuAdapter.setOnItemClickListener((adapter, view, position) -> {
            popuAdapter.setSelectPos(position);
            // The type is passed back so a single listener can tell which list the index belongs
            // to.
            if(listener!=null)
                listener.select(type,position);
        });
    }

    private void setPopupWindow() {
        this.setContentView(root);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.activityAnim);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }
}
