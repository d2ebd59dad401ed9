package com.alvivel.rxt.bean.base;

import java.util.List;

/**
 * One page of a list reply: the rows and the cursors of the pages around it.
 */
public class PageBean<T> {

    private List<T> rows;
    private String nextPage;
    private String prevPage;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getPrevPage() {
        return prevPage;
    }

    public void setPrevPage(String prevPage) {
        this.prevPage = prevPage;
    }
}
