package com.miletra.sg.api.response;

/**
 * One administrative area (province, city or district); its id is the parent id of the next
 * level.
 */
public class AddressBean {

    private String id;
    private String areaName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
