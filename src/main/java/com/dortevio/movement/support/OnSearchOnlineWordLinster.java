package com.dortevio.movement.support;

public interface OnSearchOnlineWordLinster {
    /**
     * 查询结束
     * 
     * @param result
     *            true：成功，false：失败
     * @param where
     *            搜索关键字
     * @param mean
     *            释意
     */
    public void onSearchEd(boolean result, String where, String mean);
}
