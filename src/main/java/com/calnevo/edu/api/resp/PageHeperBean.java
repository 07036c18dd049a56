package com.calnevo.edu.api.resp;

/**
 * Paging info of a list page; lastPage is true on the final page.
 */
public class PageHeperBean {

    public int totalCount;
    public int pageSize;
    public int totalPage;
    public int currentPage;
    public boolean lastPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
