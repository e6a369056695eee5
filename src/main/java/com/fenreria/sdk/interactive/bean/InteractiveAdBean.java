/*
 * Holds one interactive ad that Gson fills from the JSON keys image, landing, impl and click; the
 * same values can be read through the public fields or through the plain getters and setters.
 */
package com.fenreria.sdk.interactive.bean;

import com.google.gson.annotations.SerializedName;

public class InteractiveAdBean {

    @SerializedName("image")
    public String image;
    @SerializedName("landing")
    public String landing;
    @SerializedName("impl")
    public String impl;
    @SerializedName("click")
    public String click;

    public String getClick() {
        return click;
    }

    public String getImage() {
        return image;
    }

    public String getImpl() {
        return impl;
    }

    public String getLanding() {
        return landing;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImpl(String impl) {
        this.impl = impl;
    }

    public void setLanding(String landing) {
        this.landing = landing;
    }

}
