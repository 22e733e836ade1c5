package com.miletra.sg.api.response;

/**
 * The login result. loginId and loginPwd are not sent by the server: the app fills them in
 * from the login form and keeps them for the auto-login at start.
 */
public class UserLoginBean {

    private String token;
    /** 登录用户名*/
    private String loginId;
    /** 登录密码*/
    private String loginPwd;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
