/*
 * Splits a list into pages of COUNT_PER_PAGE items, but avoids a last page with only one or two
 * items by moving items from the page before it, so that the last page holds three. splitPage must
 * run before the page queries, which read the sizes it stores in mPageList.
 */
package com.dortevio.knowledge.lib.relation.tool;

import java.util.ArrayList;
import java.util.List;

public class SplitPageHelper<T> {
    private List<T> mList = null;

    /*每个子页容纳的元素个数，分页后每页的数据可能少于这个数*/
    private final int COUNT_PER_PAGE;

    /*子页及其元素数映射关系*/
    private List<Integer> mPageList = new ArrayList<>();

    public SplitPageHelper(List<T> dataList, int countPerPage) {
        this.mList = dataList;

        if (mList == null) {
            mList = new ArrayList<>();
        }

        // countPerPage must be positive, since splitPage divides by it; the one-argument
        // constructor uses 8.
        COUNT_PER_PAGE = countPerPage;
    }

    public SplitPageHelper(List<T> dataList) {
        this(dataList, 8);
    }

    public void splitPage() {
        mPageList.clear();

        int pageNum = mList.size() / COUNT_PER_PAGE;

        if (mList.size() % COUNT_PER_PAGE  > 0) {
            pageNum ++;
        }

        // Example with 8 per page: 17 items give pageNum 3, pages [8, 8] and a last page of 1, and
        // moveCount 2 turns that into [8, 6, 3]. 18 items give [8, 7, 3] and 19 give [8, 8, 3]. A
        // single page is never rebalanced, and an empty list yields no pages.
        if (pageNum == 1) {
            mPageList.add(mList.size());
        } else if (pageNum > 1) {
            for (int i = 0; i < pageNum - 1; i ++) {
                mPageList.add(COUNT_PER_PAGE);
            }
            int lastPageNum = mList.size() - COUNT_PER_PAGE * (pageNum - 1);
            if (lastPageNum == 1 || lastPageNum == 2) {
                int moveCount = 3 - lastPageNum;
                mPageList.add(lastPageNum + moveCount);
                mPageList.set(pageNum - 2, COUNT_PER_PAGE - moveCount);
            } else {
                mPageList.add(lastPageNum);
            }
        }
    }

    /**
     *
     * @param page 页码
     * @return 元素在list中的起始位置，由0开始
     */
    public int getStartIndex(int page) {
        // Sums the sizes of the pages before page; page must not exceed getTotalPageNum(), or
        // mPageList.get throws.
        int k= 0;
        for (int i = 0; i < page; i ++) {
            k += mPageList.get(i);
        }
        return k;
    }

    public int getOnePageCount(int page) {
        if (mPageList != null && page >= 0 && page < mPageList.size()) {
            return mPageList.get(page);
        } else {
            return 0;
        }
    }

    /**
     *
     * @return 总页数
     */
    public int getTotalPageNum() {
        if (mPageList != null) {

            return mPageList.size();
        }
        return 0;
    }

    public T get(int index) {
        if (mList != null && index >= 0 && index < mList.size()) {
            return mList.get(index);
        } else {
            return null;
        }
    }

    private void printPage() {
        for (int page = 0; page <mPageList.size(); page++) {
            int startIndex = getStartIndex(page);
            int endIndex = mPageList.get(page) + startIndex;
            for (int i = startIndex; i < endIndex; i ++) {
                System.out.print("  " + mList.get(i) + "  ");
            }
            System.out.println();
        }
    }
}
