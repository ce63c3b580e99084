/*
 * ViewModel exposing the favorite chords list, taken from the shared repository.
 */
package com.veltara.androidapp.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.veltara.androidapp.room.Chord;
import com.veltara.androidapp.room.ChordRepository;

import java.util.List;

public class FavoriteViewModel extends AndroidViewModel {
    public LiveData<List<Chord>> favorites;
    private ChordRepository repository;

    public FavoriteViewModel(Application application) {
        super(application);
        this.repository = ChordRepository.getInstance(application.getApplicationContext());
        // Every FavoriteViewModel shares this one LiveData, which re-emits the favorites list
        // after any write to the chord table.
        this.favorites = this.repository.chords;
    }
}
