/*
 * Wraps the single int result of an add-report request, set by the constructor and replaceable
 * through its setter.
 */
package com.zenreren.talk.bean;

public class Rtn_AddReportResultBean {

    private int Result = 0;

    public Rtn_AddReportResultBean(int result) {
        this.Result = result;
    }

    public int getResult() {
        return this.Result;
    }

    public void setResult(int result) {
        this.Result = result;
    }

}
