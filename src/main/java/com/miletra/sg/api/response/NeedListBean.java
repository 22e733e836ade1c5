/*
 * Holds one entry of a need listing as plain values, with each field read by a getter and replaced
 * by a setter that does no checking. Prices, dates, sizes and statuses are strings, depositPercent
 * is a double, and the three quantities are ints that read 0 until set. No method derives one
 * field from another or checks that the values agree.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;

public class NeedListBean implements Serializable{

    /**
     * One String for all sizes. The class does not split it or count its parts, so any format
     * within it is left to callers.
     */
    private String goodsSizes;
    private String productName;
    private String productCode;
    private String retailPrice;
    private double depositPercent;
    /**
     * A date kept as text, not parsed. Two differently formatted strings naming the same day are
     * different values here.
     */
    private String startDate;
    private String minBuyPrice;
    private String maxBuyPrice;
    /**
     * completedQuantity, planQuantity and canSaleQuantity are stored independently. For example,
     * plan 100 with completed 120 is accepted, as no sum or bound is enforced.
     */
    private int completedQuantity;
    private int planQuantity;
    private String id;
    private String imageUrl;
    private int canSaleQuantity;
    /**
     * A free-text status with no fixed set of values in this class, null until set.
     */
    private String buyStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsSizes() {
        return goodsSizes;
    }

    public void setGoodsSizes(String goodsSizes) {
        this.goodsSizes = goodsSizes;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(double depositPercent) {
        this.depositPercent = depositPercent;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getMinBuyPrice() {
        return minBuyPrice;
    }

    public void setMinBuyPrice(String minBuyPrice) {
        this.minBuyPrice = minBuyPrice;
    }

    public String getMaxBuyPrice() {
        return maxBuyPrice;
    }

    public void setMaxBuyPrice(String maxBuyPrice) {
        this.maxBuyPrice = maxBuyPrice;
    }

    public int getCompletedQuantity() {
        return completedQuantity;
    }

    public void setCompletedQuantity(int completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    public int getPlanQuantity() {
        return planQuantity;
    }

    public void setPlanQuantity(int planQuantity) {
        this.planQuantity = planQuantity;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCanSaleQuantity() {
        return canSaleQuantity;
    }

    public void setCanSaleQuantity(int canSaleQuantity) {
        this.canSaleQuantity = canSaleQuantity;
    }
}
