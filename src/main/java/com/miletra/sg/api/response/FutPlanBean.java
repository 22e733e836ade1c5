/*
 * Holds the plan of one future day as read from a response: the start date as text and its list of
 * size lines, each with a size, a buy price kept as text and a planned quantity.
 */
package com.miletra.sg.api.response;

import java.util.List;

/**
 * The plan of one future day: its date and its size lines.
 */
public class FutPlanBean {

    private String startDate;
    private List<PlanListBean> planList;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public List<PlanListBean> getPlanList() {
        return planList;
    }

    public void setPlanList(List<PlanListBean> planList) {
        this.planList = planList;
    }

    /**
     * One size line of the day's plan; the price stays a String, so any arithmetic on it needs
     * parsing first.
     */
    public static class PlanListBean {

        private String goodsSize;
        private String buyPrice;
        /**
         * A primitive int, so a line sent without a quantity reads as 0.
         */
        private int planQuantity;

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

        public int getPlanQuantity() {
            return planQuantity;
        }

        public void setPlanQuantity(int planQuantity) {
            this.planQuantity = planQuantity;
        }
    }
}
