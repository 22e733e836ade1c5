package com.miletra.sg.api.response;

/**
 * Paging info of a list response. A new bean, or one after reset, asks for page 1 with 10 rows.
 * list is kept as the JSON text of the page's items and is parsed by the caller.
 */
public class PageBean<T> {

    private int currPage = 1;
    private int pageSize = 10;
    private int totalPage;
    private String list;

    /**
     * Goes back to the first page; the page size is kept.
     */
    public void reset() {
        currPage = 1;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
