/*
 * Gson model for an image response, whose "image" array becomes a list of ImageItem and whose
 * "similar" array is parsed into untyped objects.
 */
package com.veltara.androidapp.image.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageResponse {

    @SerializedName("image")
    @Expose
    private List<ImageItem> images = null;
    @SerializedName("similar")
    @Expose
    private List<Object> similar = null;

    /**
     * Null when the response has no "image" key, since the field starts as null and Gson leaves it
     * unset.
     */
    public List<ImageItem> getImages() {
        return images;
    }
}
