/*
 * Groups the cart rows of one product, one BuyItemBean per size, with the product's name, code,
 * image and deposit ratio, and a selected flag for the cart screen. It is Serializable so it can
 * travel to the order screen in an Intent. That needs every BuyItemBean in data to be Serializable
 * too.
 */
package com.miletra.sg.model;

import com.miletra.sg.api.response.BuyItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * One product of the cart, grouping its size rows; it is passed to the order screen in an Intent.
 */
public class CartItemInfo implements Serializable {

    /** 是否选中*/
    private boolean selected;
    private String needId;
    private String productName;
    private String productCode;
    /** 定金比例，0.3 即 30%*/
    private double depositPercent;
    private String imageUrl;
    /** 各尺码的购物车记录*/
    private List<BuyItemBean> data;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNeedId() {
        return needId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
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

    /**
     * A ratio, not a percent: with 0.3 and a line worth 200.00, the deposit is 200.00 × 0.3 =
     * 60.00.
     */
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

    public List<BuyItemBean> getData() {
        return data;
    }

    public void setData(List<BuyItemBean> data) {
        this.data = data;
    }
}
