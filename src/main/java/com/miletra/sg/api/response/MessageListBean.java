/*
 * Carries one message of the message list: its type code, its time and its text, all as strings,
 * with the type codes listed on the field below.
 */
package com.miletra.sg.api.response;

public class MessageListBean {

    /** 消息类型：0 系统公告，1 已结算，2 其他*/
    private String type;
    private String time;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
