/*
 * Holds the detail of one order as four separate lists: goods lines, shipments sent, settlement
 * lines and return parcels. Goods lines reuse the order-list goods type unchanged, so a change to
 * that type changes this detail too. Money values are kept as strings and counts as ints, so a
 * missing count reads as 0. A return parcel groups its goods in its own nested list.
 */
package com.miletra.sg.api.response;

import java.util.List;

/**
 * The detail of one order: its goods, deliveries, settlements and returns.
 */
public class MyOrderDetailBean {

    /**
     * Each list stays null when it was never set, so a reader checks for null before iterating.
     */
    private List<ProvDetailBean> provDetail;
    private List<DeliveryDetailBean> deliveryDetail;
    private List<PaymentDetailBean> paymentDetail;
    private List<ReturnDetailBean> returnDetail;

    public List<ProvDetailBean> getProvDetail() {
        return provDetail;
    }

    public void setProvDetail(List<ProvDetailBean> provDetail) {
        this.provDetail = provDetail;
    }

    public List<DeliveryDetailBean> getDeliveryDetail() {
        return deliveryDetail;
    }

    public void setDeliveryDetail(List<DeliveryDetailBean> deliveryDetail) {
        this.deliveryDetail = deliveryDetail;
    }

    public List<PaymentDetailBean> getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(List<PaymentDetailBean> paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public List<ReturnDetailBean> getReturnDetail() {
        return returnDetail;
    }

    public void setReturnDetail(List<ReturnDetailBean> returnDetail) {
        this.returnDetail = returnDetail;
    }

    /**
     * A goods line of the order, as in the order list.
     */
    public static class ProvDetailBean extends MyOrderListBean.ProvDetailBean {
    }

    /**
     * One shipment of the order: the carrier, its tracking code and when it was sent. It carries
     * no goods lines of its own.
     */
    public static class DeliveryDetailBean {

        private String expressCompany;
        private String expressCode;
        private String deliveryTime;

        public String getExpressCompany() {
            return expressCompany;
        }

        public void setExpressCompany(String expressCompany) {
            this.expressCompany = expressCompany;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }
    }

    /**
     * One settled goods line. The amounts stay text as sent, so summing them needs parsing first.
     */
    public static class PaymentDetailBean {

        private String productName;
        private String productCode;
        private String goodsSize;
        private String buyPrice;
        /**
         * An int, so an absent count reads as 0 rather than null.
         */
        private int settledQuantity;
        private String settledAmount;
        /**
         * The deposit and the total sit beside settledAmount; this class computes none of them
         * from the others.
         */
        private String goodsDeposit;
        private String settledTotalAmount;
        /** 结算状态：1 待结算，2 已结算，3 拒绝支付*/
        private String paymentStatus;
        /**
         * Text sent with the line; nothing here ties it to a given payment status.
         */
        private String paymentRemark;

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

        public String getGoodsSize() {
            return goodsSize;
        }

        public void setGoodsSize(String goodsSize) {
            this.goodsSize = goodsSize;
        }

        public String getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(String buyPrice) {
            this.buyPrice = buyPrice;
        }

        public int getSettledQuantity() {
            return settledQuantity;
        }

        public void setSettledQuantity(int settledQuantity) {
            this.settledQuantity = settledQuantity;
        }

        public String getSettledAmount() {
            return settledAmount;
        }

        public void setSettledAmount(String settledAmount) {
            this.settledAmount = settledAmount;
        }

        public String getGoodsDeposit() {
            return goodsDeposit;
        }

        public void setGoodsDeposit(String goodsDeposit) {
            this.goodsDeposit = goodsDeposit;
        }

        public String getSettledTotalAmount() {
            return settledTotalAmount;
        }

        public void setSettledTotalAmount(String settledTotalAmount) {
            this.settledTotalAmount = settledTotalAmount;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public void setPaymentStatus(String paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        public String getPaymentRemark() {
            return paymentRemark;
        }

        public void setPaymentRemark(String paymentRemark) {
            this.paymentRemark = paymentRemark;
        }
    }

    /**
     * One return parcel: its carrier and tracking code, the quantity and amount for the parcel as
     * a whole, and the goods it holds in goodsList.
     */
    public static class ReturnDetailBean {

        private String expressCompany;
        private String expressCode;
        /**
         * The parcel's count is kept apart from each goods line's returnQuantity; this class does
         * not check that they agree.
         */
        private int returnQuantity;
        private String returnAmount;
        private List<GoodsListBean> goodsList;

        public String getExpressCompany() {
            return expressCompany;
        }

        public void setExpressCompany(String expressCompany) {
            this.expressCompany = expressCompany;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        public int getReturnQuantity() {
            return returnQuantity;
        }

        public void setReturnQuantity(int returnQuantity) {
            this.returnQuantity = returnQuantity;
        }

        public String getReturnAmount() {
            return returnAmount;
        }

        public void setReturnAmount(String returnAmount) {
            this.returnAmount = returnAmount;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        /**
         * One goods line inside a return parcel, with its own returned count and reason code.
         */
        public static class GoodsListBean {

            private String productName;
            private String productCode;
            private String goodsSize;
            private String buyPrice;
            private String goodsDeposit;
            private int returnQuantity;
            /** 退货原因：1 瑕疵，2 假货*/
            private String returnReason;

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

            public String getGoodsSize() {
                return goodsSize;
            }

            public void setGoodsSize(String goodsSize) {
                this.goodsSize = goodsSize;
            }

            public String getBuyPrice() {
                return buyPrice;
            }

            public void setBuyPrice(String buyPrice) {
                this.buyPrice = buyPrice;
            }

            public String getGoodsDeposit() {
                return goodsDeposit;
            }

            public void setGoodsDeposit(String goodsDeposit) {
                this.goodsDeposit = goodsDeposit;
            }

            public int getReturnQuantity() {
                return returnQuantity;
            }

            public void setReturnQuantity(int returnQuantity) {
                this.returnQuantity = returnQuantity;
            }

            public String getReturnReason() {
                return returnReason;
            }

            public void setReturnReason(String returnReason) {
                this.returnReason = returnReason;
            }
        }
    }
}
