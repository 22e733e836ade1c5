package com.miletra.sg.model;

/**
 * One express-code row of the delivery dialog: its row id and the typed code.
 */
public class DeliveryItemInfo {

    private int id;
    /** 物流单号*/
    private String value;

    public DeliveryItemInfo(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
