/*
 * Request body for supplier registration. Top-level fields carry the SMS code and the payment
 * account with its type. Nested beans carry the login and contact data (UserBean), the uploaded
 * Alipay QR code file ids (AliQRCodesBean) and the return addresses (AddressBean). The uuid in
 * UserBean must match the one used when the SMS code was requested, which ties the code to the
 * mobile. Each nested class is static and filled through setters, then set on this object before
 * it is sent.
 */
package com.miletra.sg.api.request;

import java.util.List;

/**
 * POST body for registration: the SMS code, the payment account, the user, the Alipay QR
 * code ids and the return address.
 */
public class RegParam extends PostParam {

    /** 短信验证码*/
    private String code;
    /** 支付宝账号*/
    private String paymentAccountNo;
    /** 支付方式，1 支付宝*/
    private String paymentAccountType;
    /**
     * A single object, while QR codes and addresses are lists.
     */
    private UserBean user;
    /**
     * Holds ids of files uploaded beforehand; the images themselves are not part of this body.
     */
    private List<AliQRCodesBean> aliQRCodes;
    /**
     * Holds a list even though the field has the singular name address, and the getter and setter
     * keep that name.
     */
    private List<AddressBean> address;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPaymentAccountNo() {
        return paymentAccountNo;
    }

    public void setPaymentAccountNo(String paymentAccountNo) {
        this.paymentAccountNo = paymentAccountNo;
    }

    public String getPaymentAccountType() {
        return paymentAccountType;
    }

    public void setPaymentAccountType(String paymentAccountType) {
        this.paymentAccountType = paymentAccountType;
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

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    /**
     * Besides the login name and password, mobile and uuid identify which sent SMS code the
     * top-level code answers.
     */
    public static class UserBean {

        private String userName;
        private String password;
        private String mobile;
        private String userRealName;
        /** 获取短信验证码时的uuid*/
        private String uuid;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserRealName() {
            return userRealName;
        }

        public void setUserRealName(String userRealName) {
            this.userRealName = userRealName;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * Holds only the id of an uploaded file, like the same-named class in ChangePersonalInfoParam.
     */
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

    /**
     * Holds a return contact, phone and street address; it is unrelated to the response-package
     * AddressBean, which holds an area id and name.
     */
    public static class AddressBean {

        private String returnContacts;
        private String returnContactMobile;
        private String returnAddress;

        public String getReturnContacts() {
            return returnContacts;
        }

        public void setReturnContacts(String returnContacts) {
            this.returnContacts = returnContacts;
        }

        public String getReturnContactMobile() {
            return returnContactMobile;
        }

        public void setReturnContactMobile(String returnContactMobile) {
            this.returnContactMobile = returnContactMobile;
        }

        public String getReturnAddress() {
            return returnAddress;
        }

        public void setReturnAddress(String returnAddress) {
            this.returnAddress = returnAddress;
        }
    }
}
