/*
 * Wraps the single int result of a delete request, set by the constructor and replaceable through
 * its setter.
 */
package com.zenreren.talk.bean;

public class Rtn_DeleteResultBean {

    private int Result = 0;

    public Rtn_DeleteResultBean(int result) {
        this.Result = result;
    }

    public int getResult() {
        return this.Result;
    }

    public void setResult(int result) {
        this.Result = result;
    }

}
