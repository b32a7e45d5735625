/*
 * Pairs the outcome model of an add-talk request with the talk it returned, and the constructor
 * sets both together.
 */
package com.zenreren.talk.bean;

public class Rtn_AddTalkResultBean {

    private Rtn_Result ResultModel = null;
    /**
     * The field, getter and setter all use the spelling AddTalkRetrunModel, so callers must use it
     * as written.
     */
    private Rtn_Talk AddTalkRetrunModel = null;

    public Rtn_AddTalkResultBean(Rtn_Result resultModel, Rtn_Talk addTalkReturnModel) {
        this.ResultModel = resultModel;
        this.AddTalkRetrunModel = addTalkReturnModel;
    }

    public Rtn_Result getResultModel() {
        return this.ResultModel;
    }

    public void setResultModel(Rtn_Result resultModel) {
        this.ResultModel = resultModel;
    }

    public Rtn_Talk getAddTalkRetrunModel() {
        return this.AddTalkRetrunModel;
    }

    public void setAddTalkRetrunModel(Rtn_Talk addTalkReturnModel) {
        this.AddTalkRetrunModel = addTalkReturnModel;
    }

}
