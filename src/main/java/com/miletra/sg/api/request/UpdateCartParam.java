package com.miletra.sg.api.request;

/**
 * POST body setting the quantity of one cart row.
 */
public class UpdateCartParam extends PostParam {

    /** 购物车记录Id*/
    private String id;
    private int goodsQuantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }
}
