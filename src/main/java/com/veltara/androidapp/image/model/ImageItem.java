/*
 * Gson model for one image entry: the JSON key "#text" fills text and "size" fills size.
 */
package com.veltara.androidapp.image.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageItem {

    @SerializedName("#text")
    @Expose
    private String text;
    @SerializedName("size")
    @Expose
    private String size;

    public String getText() {
        return text;
    }

    public String getSize() {
        return size;
    }
}
