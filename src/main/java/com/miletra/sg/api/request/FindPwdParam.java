package com.miletra.sg.api.request;

/**
 * POST body for resetting the password with the SMS code sent under the same mobile and uuid.
 */
public class FindPwdParam extends PostParam {

    private String mobile;
    private String uuid;
    /** 短信验证码*/
    private String code;
    private String newPassword;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
