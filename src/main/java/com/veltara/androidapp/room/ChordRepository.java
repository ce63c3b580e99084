/*
 * Single shared access point to stored chords, opening the database and creating the favorites
 * LiveData once.
 */
package com.veltara.androidapp.room;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChordRepository {

    private static ChordRepository instance;
    private AppDatabase database;
    private Executor executor = Executors.newSingleThreadExecutor();
    public LiveData<List<Chord>> chords;

    private ChordRepository (Context context) {
        this.database = AppDatabase.getInstance(context);
        // The favorites LiveData is created once and stored in a public field, so every caller
        // observes the same object.
        this.chords = loadFavorites();
    }

    private LiveData<List<Chord>> loadFavorites() {
        return this.database.chordDao().getFavorites();
    }

    /**
     * The first caller's context decides which database is opened. Later calls return the cached
     * repository and ignore their context.
     */
    public static ChordRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ChordRepository(context);
        }

        return instance;
    }
}
