/*
 * Holds the supplier's detail as read from one response: the id, a nested user with name and
 * mobile, the payment account, lists of QR-code images and return addresses, and four order
 * counts. The counts are ints, so a missing one reads as 0, while the lists and the nested user
 * stay null when absent. Only the address type is Serializable, so one address can be put into an
 * Intent alone, while the whole bean cannot.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * The supplier's detail: user, payment account, Alipay QR codes, return addresses and the
 * order counts shown on the My tab.
 */
public class UserDetialBean {

    /** 供应商Id*/
    private String id;
    /**
     * Null when the response has no user, so its fields are read behind a null check.
     */
    private UserBean user;
    /** 支付宝账号*/
    private String paymentAccountNo;
    /**
     * Each entry holds only an image address, and the list may hold several codes.
     */
    private List<AliQRCodesBean> aliQRCodes;
    /** 退货地址*/
    private List<AddressBean> address;
    /** 待付款订单数*/
    private int pay;
    /** 待发货订单数*/
    private int delivery;
    /** 待收货订单数*/
    private int receiving;
    /** 已结算订单数*/
    private int settled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getPaymentAccountNo() {
        return paymentAccountNo;
    }

    public void setPaymentAccountNo(String paymentAccountNo) {
        this.paymentAccountNo = paymentAccountNo;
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

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getReceiving() {
        return receiving;
    }

    public void setReceiving(int receiving) {
        this.receiving = receiving;
    }

    public int getSettled() {
        return settled;
    }

    public void setSettled(int settled) {
        this.settled = settled;
    }

    /**
     * The supplier's account: login name, real name and mobile number.
     */
    public static class UserBean {

        private String username;
        private String userRealName;
        private String mobile;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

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
    }

    /**
     * One payment QR-code image, held as its address only.
     */
    public static class AliQRCodesBean {

        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }

    /**
     * A return address; it travels in Intents.
     */
    public static class AddressBean implements Serializable {

        private String id;
        private String returnContacts;
        private String returnContactMobile;
        /**
         * The full returnAddress is kept beside the province, city, area and returnDesc. This
         * class builds none of them from the others, so an edit must set each part that its reader
         * uses.
         */
        private String returnAddress;
        private String returnProvince;
        private String returnCity;
        private String returnArea;
        /** 详细地址*/
        private String returnDesc;
        /** 1 为默认地址*/
        private String isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getReturnProvince() {
            return returnProvince;
        }

        public void setReturnProvince(String returnProvince) {
            this.returnProvince = returnProvince;
        }

        public String getReturnCity() {
            return returnCity;
        }

        public void setReturnCity(String returnCity) {
            this.returnCity = returnCity;
        }

        public String getReturnArea() {
            return returnArea;
        }

        public void setReturnArea(String returnArea) {
            this.returnArea = returnArea;
        }

        public String getReturnDesc() {
            return returnDesc;
        }

        public void setReturnDesc(String returnDesc) {
            this.returnDesc = returnDesc;
        }

        /**
         * Returns the flag as text, so a check for the default address compares the string with
         * "1", not a number.
         */
        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
