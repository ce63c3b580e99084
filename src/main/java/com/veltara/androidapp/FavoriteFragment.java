/*
 * Shows the user's favourite chords. The FavoriteViewModel's LiveData supplies favourite records,
 * their chord ids are looked up in the local chord database, and the results replace the contents
 * of the list the adapter displays. The database is prepared in onCreate, before onCreateView
 * registers the observer, because every update queries it. The observer is bound to the view's
 * lifecycle, so it is registered again each time the view is created and dropped when the view is
 * destroyed. Taps open the chord in this fragment's detail container when the layout has one,
 * otherwise in ChordDetailActivity.
 */
package com.veltara.androidapp;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltara.androidapp.ads.AdHelper;
import com.veltara.androidapp.ads.ChordDatabase;
import com.veltara.androidapp.model.Chord;
import com.veltara.androidapp.room.AppDatabase;
import com.veltara.androidapp.viewmodel.FavoriteViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
  FavoriteAdapter adapter;

  private ChordDatabase databaseHelper;

  List<Chord> chords;

  private boolean twoPane;

  AppDatabase database;

  private FavoriteViewModel viewModel;

  private View listView;

  boolean dataLoaded = false;

  private int columnCount = 1;

  public FavoriteFragment() {
  }

  /**
   * Collects the chord ids from the favourite records and fetches those chords from the chord
   * database; a null or empty favourites list returns an empty list without running a query.
   */
  private List<Chord> toChords(List<com.veltara.androidapp.room.Chord> favorites) {
    ArrayList<Integer> chordIds = new ArrayList<>();
    if (favorites != null) {
      for (com.veltara.androidapp.room.Chord fav : favorites) {
        chordIds.add(fav.getChordId());
      }
    }

    if (chordIds.isEmpty()) {
      return new ArrayList<>();
    }

    return this.databaseHelper.getChordsByIds(chordIds);
  }

  private void setupLayout(RecyclerView recyclerView) {
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(
      new LinearLayoutManager(this.getContext())
    );
  }

  /**
   * Prepares the chord database; no page is loaded here, because the list contents come only from
   * favourite updates.
   */
  private void initDatabase() {
    databaseHelper = new ChordDatabase(this.getContext());
    chords = new ArrayList<>();

    database = AppDatabase.getInstance(this.getContext());

    try {
      databaseHelper.resetDatabase();
    } catch (IOException e) {
      throw new Error("UnableToUpdateDatabase");
    }

    if (databaseHelper.openDatabase()) {
      dataLoaded = true;
    }
  }

  private void setupAdapter(RecyclerView recyclerView) {
    adapter = new FavoriteAdapter(this, chords, twoPane);
    recyclerView.setAdapter(adapter);
  }

  private void observeFavorites() {
    // Each favourites update replaces the list contents in place, keeping the list instance the
    // adapter holds.
    final Observer<List<com.veltara.androidapp.room.Chord>> observer = new Observer<List<com.veltara.androidapp.room.Chord>>() {
      @Override
      public void onChanged(List<com.veltara.androidapp.room.Chord> favorites) {
        List<Chord> favoriteChords = toChords(favorites);
        chords.clear();
        chords.addAll(favoriteChords);

        // Builds the adapter if none exists yet; otherwise the existing adapter is told that its
        // whole data set changed.
        if (adapter == null) {
          setupAdapter((RecyclerView) listView);
        } else {
          adapter.notifyDataSetChanged();
        }
      }
    };

    // Scoped to this fragment rather than the activity, unlike the ViewModel used by the chord and
    // artist lists.
    viewModel = ViewModelProviders.of(this).get(FavoriteViewModel.class);
    // Bound to the view lifecycle, so registering again on each onCreateView does not stack
    // observers left from earlier views.
    viewModel.favorites.observe(
      getViewLifecycleOwner(), observer
    );

  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState
  ) {
    final View view = inflater.inflate(R.layout.fragment_chord_list, container, false);

    AdHelper.loadBannerAd(this.getContext(), view, R.id.adView);

    // Set the adapter
    View itemDetailView = view.findViewById(R.id.chord_detail_container);
    // Whether the detail container is present decides how the adapter opens a tapped chord.
    twoPane = itemDetailView != null;

    listView = view.findViewById(R.id.chord_list);
    assert listView != null;
    setupLayout((RecyclerView) listView);
    // The adapter exists before observing starts, so the first favourites delivery only needs a
    // notify.
    setupAdapter((RecyclerView) listView);

    observeFavorites();

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      columnCount = getArguments().getInt("column-count");
    }

    chords = new ArrayList<>();
    initDatabase();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the helper opened in initDatabase.
    databaseHelper.close();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  public static class FavoriteAdapter
    extends RecyclerView.Adapter {

    private final List<Chord> chords;

    private final FavoriteFragment fragment;

    private final boolean twoPane;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int itemId = (int) v.getTag();
        // With a detail pane, the detail fragment replaces the container's contents through the
        // child fragment manager; otherwise ChordDetailActivity is started with the id as an int
        // extra.
        if (twoPane) {
          Bundle arguments = new Bundle();
          arguments.putString("item_id", String.valueOf(itemId));
          ChordDetailFragment fragment = new ChordDetailFragment();
          fragment.setArguments(arguments);
          FavoriteAdapter.this.fragment.getChildFragmentManager().beginTransaction()
            .replace(R.id.chord_detail_container, fragment)
            .commit();
        } else {
          Context context = v.getContext();
          Intent intent = new Intent(context, ChordDetailActivity.class);
          intent.putExtra("item_id", itemId);

          context.startActivity(intent);
        }
      }
    };

    FavoriteAdapter(FavoriteFragment fragment, List<Chord> chords, boolean twoPane) {
      this.chords = chords;
      this.fragment = fragment;
      this.twoPane = twoPane;
    }

    @Override
    public int getItemCount() {
      return chords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createFavoriteHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder((FavoriteViewHolder) holder, position);
    }

    public void bindViewHolder(final FavoriteViewHolder holder, int position) {
      holder.nameText.setText(chords.get(position).title);
      holder.subtitleText.setText(chords.get(position).artist.name);
      // The chord id is stored as the row tag so the click listener can read it back.
      holder.itemView.setTag(chords.get(position).chordId);
      holder.itemView.setOnClickListener(clickListener);
    }

    public FavoriteViewHolder createFavoriteHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.chord_list_content, parent, false);
      return new FavoriteViewHolder(view);
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder {
      final TextView nameText;
      final TextView subtitleText;

      FavoriteViewHolder(View v) {
        super(v);
        this.nameText = v.findViewById(R.id.content);
        this.subtitleText = v.findViewById(R.id.mini_text);
      }
    }
  }
}
