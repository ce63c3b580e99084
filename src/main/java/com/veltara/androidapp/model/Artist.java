/*
 * Holds one artist row, either ranked with its chord count or attached to a chord with a count of
 * 0. It turns its stored image JSON into a single image URL on demand.
 */
package com.veltara.androidapp.model;

import com.google.gson.Gson;
import com.veltara.androidapp.image.model.ImageItem;
import com.veltara.androidapp.image.model.ImageResponse;

/**
 * An artist of the bundled chord database, with the number of chords stored for it.
 */
public class Artist {
    public int artistId;

    public String name;

    private String slug;

    private int totalChords;

    /**
     * The stored image JSON: {"image":[{"#text":url,"size":"large"},...]}; may be null.
     */
    private String image;

    public Artist(int artistId, String name, String slug, String image, int totalChords) {
        this.artistId = artistId;
        this.name = name;
        this.slug = slug;
        this.image = image;
        this.totalChords = totalChords;
    }

    public String getSlug() {
        return slug;
    }

    public int getTotalChords() {
        return totalChords;
    }

    /**
     * The URL of the "large" image, or null when there is none.
     */
    public String getLargeImageUrl() {
        if (image == null || image.isEmpty()) {
            return null;
        }
        // The JSON is parsed again on every call; nothing is cached.
        ImageResponse response = new Gson().fromJson(image, ImageResponse.class);
        if (response == null || response.getImages() == null) {
            return null;
        }
        // The first item whose size is exactly large wins. An artist that has only a small image
        // therefore gets null.
        for (ImageItem item : response.getImages()) {
            if ("large".equals(item.getSize())) {
                return item.getText();
            }
        }
        return null;
    }
}
