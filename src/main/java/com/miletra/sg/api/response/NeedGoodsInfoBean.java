/*
 * Carries a product's code and name, both as strings, as read from a response; it holds no logic
 * beyond its getters and setters.
 */
package com.miletra.sg.api.response;

public class NeedGoodsInfoBean {

    private String productCode;
    private String productName;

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
