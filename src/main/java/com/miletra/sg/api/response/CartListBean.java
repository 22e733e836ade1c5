/*
 * The deserialized form of one cart row. It holds the need, plan and product the row belongs to,
 * display data (name, image, size, price) and two quantities. goodsQuantity is what is in the
 * cart, acquiredQuantity is the amount that can be acquired, and depositPercent is a fraction. The
 * id is the same cart-row id that UpdateCartParam and DeleteCartParam send.
 */
package com.miletra.sg.api.response;

/**
 * One cart row, as the cart list sends it.
 */
public class CartListBean {

    /** 购物车记录Id*/
    private String id;
    private String needId;
    private String planId;
    private String productCode;
    private String productName;
    private String imageUrl;
    private String buyPrice;
    private String goodsSize;
    /** 可收购数量*/
    private int acquiredQuantity;
    private int goodsQuantity;
    /** 定金比例，0.3 即 30%*/
    private double depositPercent;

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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Text, so multiplying it by depositPercent or a quantity needs a parse first.
     */
    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    /**
     * No setter here keeps goodsQuantity at or below this value.
     */
    public int getAcquiredQuantity() {
        return acquiredQuantity;
    }

    public void setAcquiredQuantity(int acquiredQuantity) {
        this.acquiredQuantity = acquiredQuantity;
    }

    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    /**
     * A fraction, not a percent, so multiply and do not divide by 100: 0.3 of an amount of 200 is
     * 60.
     */
    public double getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(double depositPercent) {
        this.depositPercent = depositPercent;
    }
}
