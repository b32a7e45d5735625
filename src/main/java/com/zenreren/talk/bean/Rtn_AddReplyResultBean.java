/*
 * Pairs the outcome model of an add-reply request with the reply it returned. With only the
 * implicit no-argument constructor, both stay null until their setters run.
 */
package com.zenreren.talk.bean;

public class Rtn_AddReplyResultBean {

    private Rtn_Result ResultModel = null;
    private Rtn_Reply AddReplyReturnModel = null;

    public Rtn_Result getResultModel() {
        return this.ResultModel;
    }

    public void setResultModel(Rtn_Result resultModel) {
        this.ResultModel = resultModel;
    }

    public Rtn_Reply getAddReplyReturnModel() {
        return this.AddReplyReturnModel;
    }

    public void setAddReplyReturnModel(Rtn_Reply addReplyReturnModel) {
        this.AddReplyReturnModel = addReplyReturnModel;
    }

}
