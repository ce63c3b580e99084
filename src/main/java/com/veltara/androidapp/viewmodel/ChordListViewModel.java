/*
 * ViewModel holding the chord list filters, the artist id and a search query, as observable
 * LiveData that survives configuration changes.
 */
package com.veltara.androidapp.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

public class ChordListViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> artistId = new MutableLiveData<>();
    private final MutableLiveData<String> query = new MutableLiveData<>();

    /**
     * Starts with artist id 0 and an empty query rather than no value.
     */
    public ChordListViewModel(Application application) {
        super(application);
        this.artistId.setValue(0);
        this.query.setValue("");
    }

    /**
     * MutableLiveData.setValue must be called on the main thread and notifies active observers
     * right away.
     */
    public void setArtistId(int artistId) {
        this.artistId.setValue(artistId);
    }

    /**
     * The query is stored as given, including null, and observers receive the new value.
     */
    public void setQuery(String query) {
        this.query.setValue(query);
    }

    /**
     * The mutable object itself is returned, so observers attach to it and callers can also change
     * it directly.
     */
    public MutableLiveData<Integer> getArtistId() {
        return this.artistId;
    }

    public MutableLiveData<String> getQuery() {
        return this.query;
    }
}
