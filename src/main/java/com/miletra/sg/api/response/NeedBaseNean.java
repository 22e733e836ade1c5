/*
 * Holds one product and need record as plain values, with a getter returning each field and a
 * setter replacing it, with no checks or derived values. Prices, statuses, remarks and the image
 * reference are strings, depositPercent is a double, the two quantities are ints and currentTime
 * is a long. So unset numbers read 0 and unset strings read null. Nothing links the fields:
 * completedQuantity is not compared with canSaleQuantity, and no price is worked out from another.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;

public class NeedBaseNean implements Serializable{

    private String retailPrice;
    private String maxBuyPrice;
    private String productRemark;
    /**
     * A plain double with no range check. A value such as 0.3 comes back from the getter
     * unchanged, and a value over 1 or below 0 is kept as well.
     */
    private double depositPercent;
    private String id;
    /**
     * Two independent counts. The class keeps no rule between them, so completedQuantity may
     * exceed canSaleQuantity if a caller sets it so.
     */
    private int canSaleQuantity;
    private int completedQuantity;
    private String productName;
    private String needStatus;
    /**
     * The class never reads a clock, so this holds only the value last passed to setCurrentTime,
     * or 0 before that.
     */
    private long currentTime;
    private String minBuyPrice;
    /**
     * buyStatus and needStatus are separate free-text strings. This class defines no allowed
     * values for either and never derives one from the other.
     */
    private String buyStatus;
    private String productCode;
    private String sellDetails;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getMaxBuyPrice() {
        return maxBuyPrice;
    }

    public void setMaxBuyPrice(String maxBuyPrice) {
        this.maxBuyPrice = maxBuyPrice;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public double getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(double depositPercent) {
        this.depositPercent = depositPercent;
    }

    public int getCanSaleQuantity() {
        return canSaleQuantity;
    }

    public void setCanSaleQuantity(int canSaleQuantity) {
        this.canSaleQuantity = canSaleQuantity;
    }

    public int getCompletedQuantity() {
        return completedQuantity;
    }

    public void setCompletedQuantity(int completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNeedStatus() {
        return needStatus;
    }

    public void setNeedStatus(String needStatus) {
        this.needStatus = needStatus;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getMinBuyPrice() {
        return minBuyPrice;
    }

    public void setMinBuyPrice(String minBuyPrice) {
        this.minBuyPrice = minBuyPrice;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSellDetails() {
        return sellDetails;
    }

    public void setSellDetails(String sellDetails) {
        this.sellDetails = sellDetails;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }
}
