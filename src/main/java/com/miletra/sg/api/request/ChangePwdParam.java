package com.miletra.sg.api.request;

/**
 * POST body for changing the password: the old one and the new one.
 */
public class ChangePwdParam extends PostParam {

    /** 原密码*/
    private String password;
    /** 新密码*/
    private String newPassword;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
