/*
 * Request body for editing the supplier's profile. It carries the supplier id, the Alipay account,
 * the user's real name and, when changed, a new mobile with its SMS code and uuid, plus the ids of
 * uploaded Alipay QR code files. The nested UserBean and AliQRCodesBean are plain holders filled
 * through setters. The uuid has to be the one used when that SMS code was requested, so code and
 * user.uuid are set together.
 */
package com.miletra.sg.api.request;

import java.util.List;

/**
 * POST body for editing the supplier's own info. code and user.mobile are left null unless
 * the mobile changes.
 */
public class ChangePersonalInfoParam extends PostParam {

    /** 供应商Id*/
    private String id;
    /** 支付宝账号*/
    private String paymentAccountNo;
    /** 短信验证码*/
    private String code;
    /**
     * Holds the real name and, only when the mobile changes, the new mobile and its uuid, which
     * pair with code at the top level.
     */
    private UserBean user;
    /**
     * Each entry holds only the id of an already uploaded file, not the image itself.
     */
    private List<AliQRCodesBean> aliQRCodes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentAccountNo() {
        return paymentAccountNo;
    }

    public void setPaymentAccountNo(String paymentAccountNo) {
        this.paymentAccountNo = paymentAccountNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<AliQRCodesBean> getAliQRCodes() {
        return aliQRCodes;
    }

    public void setAliQRCodes(List<AliQRCodesBean> aliQRCodes) {
        this.aliQRCodes = aliQRCodes;
    }

    /**
     * Static nested, so it is built on its own and passed to setUser.
     */
    public static class UserBean {

        private String userRealName;
        private String mobile;
        /** 获取短信验证码时的uuid*/
        private String uuid;

        public String getUserRealName() {
            return userRealName;
        }

        public void setUserRealName(String userRealName) {
            this.userRealName = userRealName;
        }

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
    }

    public static class AliQRCodesBean {

        /** 上传文件Id*/
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
