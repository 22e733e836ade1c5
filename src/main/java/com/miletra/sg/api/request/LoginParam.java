package com.miletra.sg.api.request;

/**
 * POST body for login: user name, password, and the captcha with the uuid of its image.
 */
public class LoginParam extends PostParam {

    private String username;
    private String password;
    /** 验证码*/
    private String captcha;
    /** 验证码图片的uuid*/
    private String uuid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
