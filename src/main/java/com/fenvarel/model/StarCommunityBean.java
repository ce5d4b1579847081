/*
 * Holds one entry of a star listing: person details, praise data kept as strings, and a list of
 * CommentBean children. It is a plain bean; values are stored and returned as set.
 */
package com.fenvarel.model;

import java.util.List;

/**
 * 之星
 */
public class StarCommunityBean {
    /**
     * The string fields start as the empty string, but childModels has no initializer. It stays
     * null until setChildModels runs, so callers must check it before iterating.
     */
    private String id ="";
    private String praise ="";
    private String truename ="";
    /**
     * Star, PraiseUserid, PraiseUserNameList and UseridLogoPic start with a capital letter. Their
     * setters assign them without this. because each parameter name differs in case.
     */
    private String Star ="";
    private String departname ="";
    private String post ="";
    private String PraiseUserid ="";
    private List<CommentBean> childModels;
    private String PraiseUserNameList ="";
    private String UseridLogoPic = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }



    public String getStar() {
        return Star;
    }

    public void setStar(String star) {
        Star = star;
    }

    public String getDepartname() {
        return departname;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPraiseUserid() {
        return PraiseUserid;
    }

    public void setPraiseUserid(String praiseUserid) {
        PraiseUserid = praiseUserid;
    }


    public List<CommentBean> getChildModels() {
        return childModels;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen through
     * getChildModels.
     */
    public void setChildModels(List<CommentBean> childModels) {
        this.childModels = childModels;
    }

    public String getPraiseUserNameList() {
        return PraiseUserNameList;
    }

    public void setPraiseUserNameList(String praiseUserNameList) {
        PraiseUserNameList = praiseUserNameList;
    }
    public String getUseridLogoPic() {
        return UseridLogoPic;
    }

    public void setUseridLogoPic(String useridLogoPic) {
        UseridLogoPic = useridLogoPic;
    }
}
