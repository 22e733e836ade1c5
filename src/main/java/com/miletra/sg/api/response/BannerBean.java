/*
 * Holds one banner's image URL, the only field a banner carries here.
 */
package com.miletra.sg.api.response;

public class BannerBean {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
