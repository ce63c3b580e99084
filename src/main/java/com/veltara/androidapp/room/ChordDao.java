package com.veltara.androidapp.room;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface ChordDao {

    /**
     * A Chord whose chordId already exists replaces that row.
     */
    public void insert(Chord... songs);

    public void update(Chord song);

    /**
     * Returns null when no row has this chordId.
     */
    public Chord findByChordId(int chordId);

    public LiveData<List<Chord>> getFavorites();

}
