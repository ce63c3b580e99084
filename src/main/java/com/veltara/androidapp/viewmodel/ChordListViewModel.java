package com.veltara.androidapp.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

public class ChordListViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> chordId = new MutableLiveData<>();
    private final MutableLiveData<String> query = new MutableLiveData<>();

    /**
     * Starts with chord id 0 and an empty query rather than no value.
     */
    public ChordListViewModel(Application application) {
        super(application);
        this.chordId.setValue(0);
        this.query.setValue("");
    }

    public void setChordId(int chordId) {
        this.chordId.setValue(chordId);
    }

    public void setQuery(String query) {
        this.query.setValue(query);
    }

    public MutableLiveData<Integer> getChordId() {
        return this.chordId;
    }

    public MutableLiveData<String> getQuery() {
        return this.query;
    }
}
