package com.miletra.sg.api.response;

/**
 * The envelope of every response. code 0 is success; result is kept as JSON text, whatever
 * JSON the server sent there, and is parsed again by the caller.
 */
public class DataBean {

    private int code;
    private String msg;
    private String result;
    /** 服务器当前时间（毫秒）*/
    private long currentTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
