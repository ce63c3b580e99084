package com.veltara.androidapp.room;

/**
 * One row of the chord table; favorite is stored as 0 or 1.
 */
public class Chord {
    private int chordId;

    private boolean favorite;

    public int getChordId() {
        return chordId;
    }

    public void setChordId(int chordId) {
        this.chordId = chordId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
