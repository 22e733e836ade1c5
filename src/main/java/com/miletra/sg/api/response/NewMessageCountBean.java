/*
 * Carries the count of new messages; it reads 0 when absent.
 */
package com.miletra.sg.api.response;

public class NewMessageCountBean {

    /** 未读消息数*/
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
