/*
 * Shows a 30-item sample list in a four-column grid laid out as a snake. initData builds
 * placeholder items, and sortData reverses the order inside every odd-numbered row, in place. When
 * the last row is short and falls on a reversed row, filler items are inserted before it so its
 * items sit at the right edge. The reordered list goes to ExcellentPathAdapter with a
 * GridLayoutManager using the same column count, so the row arithmetic in sortData matches the
 * rows the grid draws.
 */
package com.dortevio.knowledge.mvvm.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.BlindBoxBean;
import com.dortevio.knowledge.mvvm.view.adapter.ExcellentPathAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.IntellDiagnosisViewModel;

import java.util.ArrayList;
import java.util.List;

public class ExcellentPathActivity extends BaseMvvmActivity<IntellDiagnosisViewModel> {

  private RecyclerView recyclerPath;
  private ExcellentPathAdapter mAdapter;
  private List<BlindBoxBean> blindBoxBeans;
  /**
   * This one value drives both the row arithmetic in sortData and the grid's span count, so the
   * two always stay in step.
   */
  public static final int COLUMN_CONT = 4;//每行显示item个数

  @Override
  protected void initData() {
  recyclerPath = findViewById(R.id.recycler_path);
  blindBoxBeans =  new ArrayList<>();
  for (int i = 0; i < 30; i++) {
    BlindBoxBean blindBoxBean = new BlindBoxBean();
    blindBoxBean.setName("李四"+i);
    blindBoxBeans.add(blindBoxBean);
  }

  // With 30 items and 4 columns there are 8 rows. Rows 1, 3 and 5 are reversed, and the short last
  // row 7 turns from items [28, 29] into [29, 28].
  blindBoxBeans = sortData(blindBoxBeans,COLUMN_CONT);
//最后一行不足COLUMN_CONT个且需要翻转时，填充空数据对齐
  //        最后需要设置adapter，上面的更新数据不会刷新页面
  List<BlindBoxBean> temp = new ArrayList<>();
  // size / COLUMN_CONT is the index of the short last row, so padding happens only when that row
  // is odd and therefore reversed. For 30 items, 30 % 4 = 2 and 30 / 4 = 7 is odd. The first 28
  // items are kept, two fillers are added, then the last two items follow, giving a last row of
  // [filler, filler, 29, 28].
  if (blindBoxBeans.size() % COLUMN_CONT != 0 && ((blindBoxBeans.size() / COLUMN_CONT) % 2 != 0)) {
    temp.addAll(blindBoxBeans.subList(0, blindBoxBeans.size() - blindBoxBeans.size() % COLUMN_CONT));
    //如果最后一行不是COLUMN_CONT的整数数量
    for (int i = 0; i < COLUMN_CONT - blindBoxBeans.size() % COLUMN_CONT; i++) {
      BlindBoxBean bean = new BlindBoxBean();
      bean.setName("填充物");
      temp.add(bean);
    }
    temp.addAll(blindBoxBeans.subList(blindBoxBeans.size() - blindBoxBeans.size() % COLUMN_CONT, blindBoxBeans.size()));
        blindBoxBeans = temp;
  }
  // The adapter receives the padded list, so the filler items are real entries it renders.
  mAdapter = new ExcellentPathAdapter(this,blindBoxBeans);
  GridLayoutManager gridLayoutManager = new GridLayoutManager(this, COLUMN_CONT);
  recyclerPath.setLayoutManager(gridLayoutManager); 
  recyclerPath.setAdapter(mAdapter);

  }

  /**
   * 将奇数行的元素左右翻转
   * @param list         传递的列表
   * @param columnCount 每行的列数
   */
  private List<BlindBoxBean> sortData(List<BlindBoxBean> list, int columnCount) {

    //需要多少行
    int sumLine = list.size() / columnCount;
    // sumLine is the row count rounded up; 30 items in 4 columns give 7 full rows plus one, so 8.
    if (list.size() % columnCount != 0) {
      sumLine += 1;
    }


    // This is zero when every row is full; otherwise it is the number of items in the last row,
    // and it picks the branch below.
    int lastLineNodeCount = list.size() % columnCount;
    for (int i = 0; i < list.size(); i++) {
      //行号
      int currentLineNumber = i  / columnCount;
      BlindBoxBean temp = list.get(i);
      //当全部为columnCount的倍数
      if (lastLineNodeCount == 0) {
        // Only the left half of a row (i % columnCount < columnCount / 2) swaps with its mirror at
        // columnCount - 1 - column in the same row, so each pair is swapped once. With an odd
        // column count the middle item stays put. For example, in row 1 of 4 columns, index 4
        // swaps with 7 and 5 with 6.
        if (isOddNumber(currentLineNumber) && i % columnCount < columnCount / 2 && currentLineNumber <= sumLine - 1) {
          list.set(i, list
              .get(columnCount - 1 - ((i % columnCount)) + columnCount * currentLineNumber));
          list.set(columnCount - 1 - ((i % columnCount)) + columnCount * currentLineNumber, temp);
        }
      } else {//不是columnCount的倍数的时候
        //如果当前下标不在最后一行元素中  && 需要翻转的行
        if (isOddNumber(currentLineNumber) && i % columnCount < columnCount / 2 && currentLineNumber < sumLine - 1) {
          //在当前行内
          list.set(i, list
              .get(columnCount - 1 - ((i % columnCount)) + columnCount * currentLineNumber));
          // This is the same mirror swap, applied only to rows before the short last row. temp
          // holds the value that the first set overwrote.
          list.set(columnCount - 1 - ((i % columnCount)) + columnCount * currentLineNumber, temp);
        }

        //isOddNumber(currentLineNumber) : 当前的行是否需要翻转
        //i % columnCount % lastLineNodeCount < lastLineNodeCount / 2) : 因为可能最后一行的元素数量没有 columnCount 多
        //currentLineNumber == sumLine - 1 ： 当前行为最后一行
        else if (isOddNumber(currentLineNumber) && i % columnCount % lastLineNodeCount < lastLineNodeCount / 2 && currentLineNumber == sumLine - 1) {
          //在当前行内
          list.set(i, list
              .get(lastLineNodeCount - 1 - (i % columnCount % lastLineNodeCount) + columnCount * currentLineNumber));
          // In the short last row the mirror spans lastLineNodeCount items rather than the full
          // width, so the row is reversed within its own length. With 2 items, index 28 swaps with
          // 2 - 1 - 0 + 28 = 29.
          list.set(lastLineNodeCount - 1 - (i % columnCount % lastLineNodeCount) + columnCount * currentLineNumber, temp);
        }

      }

    }


    // The same list instance comes back, reordered in place.
    return list;
  }

  /**
   * 判断是否是奇数行
   */
  public boolean isOddNumber(int i) {
    if (i % 2 != 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected IntellDiagnosisViewModel createViewModel() {
    return null;
  }

  @Override
  protected int setLayoutId() {
    return R.layout.activity_excellent_path;
  }
}
