/*
 * Request body for submitting an order, carrying supplier and contact details, return and receiver
 * addresses, payment settings, a remark, three order totals and a list of GoodsBean line items.
 * Every field is a plain property with a getter and setter, and the timestamp accessors come from
 * PostParam. No method here checks or computes anything, so the totals hold whatever the caller
 * sets, independent of the goods list.
 */
package com.miletra.sg.api.request;

import java.util.List;

public class SubmitOrderParam extends PostParam {

    /** 供应商名称*/
    private String providerName;

    /** 联系人电话*/
    private String contactMobile;

    /** 收货人*/
    private String returnContacts;

    /** 收货人电话*/
    private String returnContactMobile;

    /** 退货地址*/
    private String returnAddress;

    /** 收货地址*/
    private String receiverAddress;

    /** 支付方式(月结、现结)【枚举】*/
    private String paymentAccountType;

    /** 月结人Id*/
    private String paymentAccountNo;

    /** 订单备注*/
    private String orderRemark;

    /** 商品总数量*/
    private int goodsQuantity;

    /** 商品总金额*/
    private double goodsAmount;

    /** 商品总押金*/
    private double goodsDeposit;

    /** * 商品列表*/
    private List<GoodsBean> goods;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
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

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getPaymentAccountType() {
        return paymentAccountType;
    }

    /**
     * Takes any string; the enumeration named in the field comment is not enforced by this type.
     */
    public void setPaymentAccountType(String paymentAccountType) {
        this.paymentAccountType = paymentAccountType;
    }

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

    /**
     * Numeric totals default to 0 when never set, while unset String fields stay null.
     */
    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    /**
     * Not derived from goods: a total of 3 stays 3 even if the line items add up to 5.
     */
    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    /**
     * Stored as given; no code here relates it to the prices in the goods list.
     */
    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public double getGoodsDeposit() {
        return goodsDeposit;
    }

    /**
     * Likewise independent of the depositPercent values of the line items.
     */
    public void setGoodsDeposit(double goodsDeposit) {
        this.goodsDeposit = goodsDeposit;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Keeps the caller's list itself, so items added to that list later are part of this order;
     * null when never set.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * One order line; it is static nested, so items are created standalone and placed in the list
     * passed to setGoods.
     */
    public static class GoodsBean {

        /** 商品编号*/
        private String productCode;

        /** 商品尺码描述*/
        private String goodsSize;

        /** 商品数量*/
        private int goodsQuantity;

        /** 租价（元/月）*/
        private double buyPrice;

        /** 租赁方案Id*/
        private String planId;

        /** 需求Id*/
        private String needId;

        /** 押租比率*/
        private double depositPercent;

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getGoodsSize() {
            return goodsSize;
        }

        public void setGoodsSize(String goodsSize) {
            this.goodsSize = goodsSize;
        }

        /**
         * Quantity of this line alone; the order-wide count is the outer goodsQuantity.
         */
        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
        }

        public double getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(double buyPrice) {
            this.buyPrice = buyPrice;
        }

        /**
         * planId and needId are opaque strings passed through unchanged, and null when unset.
         */
        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getNeedId() {
            return needId;
        }

        public void setNeedId(String needId) {
            this.needId = needId;
        }

        public double getDepositPercent() {
            return depositPercent;
        }

        /**
         * Stored as a raw ratio; nothing here applies it to buyPrice.
         */
        public void setDepositPercent(double depositPercent) {
            this.depositPercent = depositPercent;
        }
    }
}
