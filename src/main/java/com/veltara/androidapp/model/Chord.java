/*
 * Holds one chord sheet row together with its artist. The sheet body and its JSON form are both
 * kept exactly as read.
 */
package com.veltara.androidapp.model;

/**
 * A chord sheet of the bundled chord database. id and chordId both hold the chord's id.
 */
public class Chord {
    public int id;

    public int chordId;

    public String title;

    public Artist artist;

    private String slug;

    private String text;

    /**
     * The sheet as {"i":[...],"c":[...]}, used when text is empty.
     */
    private String json;

    public Chord(int id, String title, String slug, String text, String json, Artist artist) {
        this.id = id;
        // chordId is set from the same id, so the two fields match unless a caller reassigns one
        // of these public fields.
        this.chordId = id;
        this.title = title;
        this.slug = slug;
        this.text = text;
        this.json = json;
        this.artist = artist;
    }

    public String getSlug() {
        return slug;
    }

    public String getText() {
        return text;
    }

    public String getJson() {
        return json;
    }
}
