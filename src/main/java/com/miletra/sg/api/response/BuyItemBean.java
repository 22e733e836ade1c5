/*
 * One size line shared by a need's plan, cart rows and offers, linked to them by needId, planId
 * and productCode. Quantities are whole numbers: planQuantity is the planned amount, goodsQuantity
 * the user's choice and canPreSaleQuantity what can still be presold. It implements Serializable,
 * so it can be written with Java serialization, for example as an Intent extra.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;

/**
 * One size line of a need's plan, a cart row or an offer. Prices are decimal strings;
 * offerPrice is set on the client only.
 */
public class BuyItemBean implements Serializable {

    private String id;
    private String needId;
    private String planId;
    private String productCode;
    /** 收购价*/
    private String buyPrice;
    /** 零售价*/
    private String retailPrice;
    /** 商品尺码*/
    private String goodsSize;
    /** 计划数量*/
    private int planQuantity;
    /** 选择数量*/
    private int goodsQuantity;
    /** 可预售数量*/
    private int canPreSaleQuantity;
    /** 出价*/
    private float offerPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNeedId() {
        return needId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Kept as the server's text, so any arithmetic needs a parse first.
     */
    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Also text, like buyPrice.
     */
    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public int getPlanQuantity() {
        return planQuantity;
    }

    public void setPlanQuantity(int planQuantity) {
        this.planQuantity = planQuantity;
    }

    /**
     * The user's chosen amount, which starts at 0 until set.
     */
    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    /**
     * No setter here checks this against planQuantity or goodsQuantity; any int is accepted.
     */
    public int getCanPreSaleQuantity() {
        return canPreSaleQuantity;
    }

    public void setCanPreSaleQuantity(int canPreSaleQuantity) {
        this.canPreSaleQuantity = canPreSaleQuantity;
    }

    /**
     * Unlike the string prices this is a float, so comparing an offer with buyPrice means parsing
     * buyPrice first. It stays 0 until setOfferPrice is called.
     */
    public float getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(float offerPrice) {
        this.offerPrice = offerPrice;
    }
}
