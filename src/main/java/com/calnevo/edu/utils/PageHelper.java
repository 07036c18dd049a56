package com.calnevo.edu.utils;

/**
 * Paging state of one list: the last page loaded and the page size sent with each request.
 */
public class PageHelper {
    private int curPage = 1;
    private int pageSize = 10;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }
}
