package com.miletra.sg.api.response;

import java.io.Serializable;

/**
 * A brand; its key filters the need list, and an empty key means all brands.
 */
public class BrandBean implements Serializable {

    private String key;
    private String name;
    private String imageUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
