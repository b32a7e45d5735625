/*
 * Holds the parameters of a request for one page of talks under a theme: the method, the system
 * and theme ids, and a page index and page size.
 */
package com.zenreren.talk.bean;

public class Prm_GetTalkListBean {

    private String Method = null;
    private String SysID = null;
    private String ThemeID = null;
    private int PageIndex = 0;
    private int PageSize = 0;

    /**
     * Neither pageindex nor pagesize is checked, so zero or negative values go through as given
     * into PageIndex and PageSize.
     */
    public Prm_GetTalkListBean(String method, String sysID, String themeID, int pageindex, int pagesize) {
        this.Method = method;
        this.SysID = sysID;
        this.ThemeID = themeID;
        this.PageIndex = pageindex;
        this.PageSize = pagesize;
    }

    public String getMethod() {
        return this.Method;
    }

    public void setMethod(String method) {
        this.Method = method;
    }

    public String getSysID() {
        return this.SysID;
    }

    public void setSysID(String sysId) {
        this.SysID = sysId;
    }

    public String getThemeID() {
        return this.ThemeID;
    }

    public void setThemeID(String themeId) {
        this.ThemeID = themeId;
    }

    public int getPageIndex() {
        return this.PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public int getPageSize() {
        return this.PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

}
