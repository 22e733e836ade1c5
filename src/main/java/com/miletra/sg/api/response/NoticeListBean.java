/*
 * Holds one notice as nine String fields, each read by a getter and replaced by a setter with no
 * checks. Times, the publish flag and the content are all kept as text, so an unset field reads
 * null rather than a default.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;

public class NoticeListBean implements Serializable{

    private String noticeContent;
    /**
     * The valid date and publish time are strings, so this class never compares them or tells
     * whether a notice has lapsed.
     */
    private String noticeValidDate;
    private String noticeAbstract;
    private String createUserName;
    private String id;
    private String noticePublishTime;
    private String createUserRealName;
    /**
     * The flag is a String, not a boolean, so any text is accepted, and callers must agree on what
     * values mean set or unset.
     */
    private String publishFlag;
    private String noticeTitle;

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeValidDate() {
        return noticeValidDate;
    }

    public void setNoticeValidDate(String noticeValidDate) {
        this.noticeValidDate = noticeValidDate;
    }

    public String getNoticeAbstract() {
        return noticeAbstract;
    }

    public void setNoticeAbstract(String noticeAbstract) {
        this.noticeAbstract = noticeAbstract;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticePublishTime() {
        return noticePublishTime;
    }

    public void setNoticePublishTime(String noticePublishTime) {
        this.noticePublishTime = noticePublishTime;
    }

    public String getCreateUserRealName() {
        return createUserRealName;
    }

    public void setCreateUserRealName(String createUserRealName) {
        this.createUserRealName = createUserRealName;
    }

    public String getPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(String publishFlag) {
        this.publishFlag = publishFlag;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }
}
