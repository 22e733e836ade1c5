/*
 * Request body for adding goods to the cart: a list of items, each carrying a product code, a size
 * and a quantity. It extends PostParam and is filled through its setters before it is sent.
 */
package com.miletra.sg.api.request;

import java.util.List;

/**
 * POST body adding goods to the cart, one item per size.
 */
public class AddCartParam extends PostParam {

    /**
     * The same product code repeats across entries when several sizes are added.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Static nested, so items can be built and collected into a list without an outer instance.
     */
    public static class ItemsBean {

        /** 商品编号*/
        private String productCode;
        /** 商品尺码*/
        private String goodsSize;
        /** 商品数量*/
        private int goodsQuantity;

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

        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
        }
    }
}
