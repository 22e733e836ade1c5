/*
 * Holds one order record as plain values, with a getter that returns each stored value and a
 * setter that replaces it, with no checks, conversion or derived values. Money amounts, times and
 * statuses are kept as text, while goodsQuantity, countdown and endTime are numbers that read 0
 * until set. Two static nested classes hold per-item product data. ProvDetailBean items are
 * reached through getProvDetail and setProvDetail, and MergeProductBean carries its own accessors.
 * Setters may be called in any order and any number of times, and each later call replaces the
 * earlier value.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are independent of one another: no method reads one field to fill or check another, so a
 * partly filled bean is as valid to this class as a full one.
 */
public class MyOrderListBean implements Serializable{

    /**
     * String fields such as this one start as null and keep exactly the string a setter passes,
     * empty or blank included, since nothing here trims or validates them.
     */
    private String paymentAccountNo;
    private String orderRemark;
    private String orderTime;
    /**
     * A plain int with no range check, so a negative count set by a caller is kept and returned
     * unchanged.
     */
    private int goodsQuantity;
    private String deliveryLimitTime;
    private String orderStatus;
    private String returnAddress;
    /**
     * Amounts are kept as text, so a caller must parse them before any arithmetic. For example
     * "10" and "10.00" are unequal strings here even though they name the same sum.
     */
    private String goodsDeposit;
    private String returnContactMobile;
    private String paymentAccountType;
    private String orderType;
    private String providerId;
    private String returnContacts;
    private String goodsAmount;
    /**
     * Kept as a String, unlike countdown and endTime below, which are longs. The bean does not
     * convert between the two forms.
     */
    private String payLimitTime;
    private String contactMobile;
    private String providerName;
    private String provOrderId;
    /**
     * Both longs start at 0. The bean neither computes countdown from endTime nor keeps the two in
     * step, so whoever fills it must set each one.
     */
    private long countdown;
    private long endTime;
    private String id;

    /**
     * Null until setProvDetail runs. The getter hands back this same list object, so changes made
     * to the returned list show up in this bean.
     */
    private List<MyOrderListBean.ProvDetailBean> provDetail;
    private List<MyOrderListBean.MergeProductBean> mergeProductBeanList;

    public String getPaymentAccountNo() {
        return paymentAccountNo;
    }

    public void setPaymentAccountNo(String paymentAccountNo) {
        this.paymentAccountNo = paymentAccountNo;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Returns 0 when never set, so a caller cannot tell an unset count from an explicit zero.
     */
    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public String getDeliveryLimitTime() {
        return deliveryLimitTime;
    }

    public void setDeliveryLimitTime(String deliveryLimitTime) {
        this.deliveryLimitTime = deliveryLimitTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getGoodsDeposit() {
        return goodsDeposit;
    }

    public void setGoodsDeposit(String goodsDeposit) {
        this.goodsDeposit = goodsDeposit;
    }

    public String getReturnContactMobile() {
        return returnContactMobile;
    }

    public void setReturnContactMobile(String returnContactMobile) {
        this.returnContactMobile = returnContactMobile;
    }

    public String getPaymentAccountType() {
        return paymentAccountType;
    }

    public void setPaymentAccountType(String paymentAccountType) {
        this.paymentAccountType = paymentAccountType;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getReturnContacts() {
        return returnContacts;
    }

    public void setReturnContacts(String returnContacts) {
        this.returnContacts = returnContacts;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    /**
     * Order identity is a String, so two beans are not compared by it anywhere in this class;
     * equality of beans falls back to object identity.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayLimitTime() {
        return payLimitTime;
    }

    public void setPayLimitTime(String payLimitTime) {
        this.payLimitTime = payLimitTime;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProvOrderId() {
        return provOrderId;
    }

    public void setProvOrderId(String provOrderId) {
        this.provOrderId = provOrderId;
    }

    public List<MyOrderListBean.ProvDetailBean> getProvDetail() {
        return provDetail;
    }

    /**
     * Stores the reference without copying. Passing null clears it, and an empty list is kept as
     * an empty list, a distinct state from null.
     */
    public void setProvDetail(List<MyOrderListBean.ProvDetailBean> provDetail) {
        this.provDetail = provDetail;
    }

    /**
     * Returns the stored long directly. A result of 0 means never set or set to 0, as the bean
     * keeps no separate flag.
     */
    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Overwrites only endTime and leaves countdown as it was.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Being static, instances are built without an outer MyOrderListBean. Its product fields
     * overlap ProvDetailBean's, but the two types share no code and are not converted into one
     * another here.
     */
    public static class MergeProductBean {

        /**
         * depositPercent is a fraction (0.3 is 30%), unchecked, and reads 0 when never set.
         */
        private double depositPercent;
        private int goodsQuantity;
        /**
         * Price bounds are separate strings, and nothing checks that the minimum is not above the
         * maximum. Compared as strings, "9" sorts after "10", so parse them before comparing.
         */
        private String minBuyPrice;
        private String maxBuyPrice;
        private String imageUrl;
        private String productCode;
        private String productName;

        public double getDepositPercent() {
            return depositPercent;
        }

        public void setDepositPercent(double depositPercent) {
            this.depositPercent = depositPercent;
        }

        /**
         * Independent of the outer goodsQuantity. Setting one never changes the other.
         */
        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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
    }

    /**
     * Items of the outer provDetail list. Each item has its own goodsQuantity, goodsDeposit and
     * goodsAmount, and no code here sums items into the outer totals.
     */
    public static class ProvDetailBean implements Serializable {

        private String planId;
        private String goodsDeposit;
        private String goodsAmount;
        private String goodsSize;
        private String productName;
        private String productCode;
        /**
         * As in the outer bean, numbers default to 0 and String fields to null when no value
         * was set.
         */
        private double depositPercent;
        private String imageUrl;
        private String needId;
        /**
         * actualBuyPrice, buyPrice and retailPrice are three separate strings. None is filled from
         * another, so each stays null until its own setter runs.
         */
        private String actualBuyPrice;
        private String buyPrice;
        private String retailPrice;
        /**
         * Reads 0 until set, the same default as the outer and MergeProductBean counts.
         */
        private int goodsQuantity;

        public String getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(String buyPrice) {
            this.buyPrice = buyPrice;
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

        public String getGoodsDeposit() {
            return goodsDeposit;
        }

        public void setGoodsDeposit(String goodsDeposit) {
            this.goodsDeposit = goodsDeposit;
        }

        public String getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(String goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public String getGoodsSize() {
            return goodsSize;
        }

        public void setGoodsSize(String goodsSize) {
            this.goodsSize = goodsSize;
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

        public double getDepositPercent() {
            return depositPercent;
        }

        public void setDepositPercent(double depositPercent) {
            this.depositPercent = depositPercent;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getActualBuyPrice() {
            return actualBuyPrice;
        }

        public void setActualBuyPrice(String actualBuyPrice) {
            this.actualBuyPrice = actualBuyPrice;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(String retailPrice) {
            this.retailPrice = retailPrice;
        }

        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
        }
    }
}
