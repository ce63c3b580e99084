package com.veltara.androidapp.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.n;

public class ChordListViewModel extends AndroidViewModel {

    private final n<Integer> chordId = new n<>();
    private final n<String> query = new n<>();

    /**
     * Starts with chord id 0 and an empty query rather than no value.
     */
    public ChordListViewModel(Application application) {
        super(application);
        this.chordId.b(0);
        this.query.b("");
    }

    public void setChordId(int chordId) {
        this.chordId.b(chordId);
    }

    public void setQuery(String query) {
        this.query.b(query);
    }

    public n<Integer> getChordId() {
        return this.chordId;
    }

    public n<String> getQuery() {
        return this.query;
    }
}
