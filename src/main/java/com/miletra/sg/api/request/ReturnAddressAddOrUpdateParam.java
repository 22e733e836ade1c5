/*
 * Request body for a return address, holding an id, a relDataId, contact name and phone, address
 * text, and separate province, city, area and description strings. Each is a plain property with a
 * getter and setter, and the timestamp accessors come from PostParam.
 */
package com.miletra.sg.api.request;

public class ReturnAddressAddOrUpdateParam extends PostParam {

    /** 地址ID*/
    private String id;
    
    /** 收货人*/
    private String returnContacts;

    /** 收货人电话*/
    private String returnContactMobile;

    /** 收货地址*/
    private String returnAddress;
    
    /** 客户ID/地址关联ID*/
    private String relDataId;

    /**
     * Province, city, area and description are independent of returnAddress; setting one leaves
     * the others unchanged, and all are null until set.
     */
    private String returnProvince;

    private String returnCity;

    private String returnArea;

    private String returnDesc;

    public String getId() {
        return id;
    }

    /**
     * id is an ordinary field; nothing here checks whether it is set.
     */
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

    public String getRelDataId() {
        return relDataId;
    }

    public void setRelDataId(String relDataId) {
        this.relDataId = relDataId;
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
}
