package com.dortevio.knowledge.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 城市列表的分组标题装饰，SelectCityDialog 只持有其引用。
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
}
