/*
 * Shows chords from the local chord database in a paged RecyclerView, filtered either by an artist
 * id or by a search query taken from the activity-scoped ChordListViewModel. Each change of either
 * value arrives through a LiveData observer and clears the other filter. It then calls reload,
 * which resets paging, clears the shared list and fetches the first page. Further pages are
 * appended as scrolling nears the end, until a short page marks the end of data. Tapping a row
 * opens the chord's detail either in this fragment's own detail container or in
 * ChordDetailActivity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltara.androidapp.ads.AdHelper;
import com.veltara.androidapp.ads.ChordDatabase;
import com.veltara.androidapp.model.Chord;
import com.veltara.androidapp.room.AppDatabase;
import com.veltara.androidapp.viewmodel.ChordListViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ChordListListener}
 * interface.
 */
public class ChordListFragment extends Fragment {

  private int columnCount = 1;

  AppDatabase database;

  private ChordListListener listener;

  private boolean twoPane;

  private ChordListViewModel viewModel;

  private ChordDatabase databaseHelper;

  ChordListAdapter adapter;

  List<Chord> chords;

  /**
   * Current artist filter; setQuery resets it to 0, and setArtistId ignores a value equal to it.
   */
  private int artistId = 0;

  /**
   * Current search text; setArtistId resets it to empty, and loadMore shows its no-results toast
   * only when it is non-empty.
   */
  private String query = "";

  boolean loading = false;

  int visibleThreshold = 5;

  /**
   * One page below zero, so the first loadMore after a reset reads from row 0; reload restores
   * this value.
   */
  int offset = -20;

  int limit = 20;

  int total = 0;

  /**
   * Set only when the database opened; while it is false, loadMore does nothing.
   */
  boolean dataLoaded = false;

  /**
   * Set once a page comes back shorter than limit; loadMore stops querying until reload clears it.
   */
  boolean endReached = false;

  public ChordListFragment() {
  }

  /**
   * Keeps the adapter in a field so reload can notify it after filter changes.
   */
  private void setupRecyclerView(final RecyclerView recyclerView) {
    adapter = new ChordListAdapter(this, chords, twoPane);
    recyclerView.setAdapter(adapter);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Same threshold test as the artist list: with 40 rows loaded, last visible position 36
        // gives 41, which is above 40, so rows 40 to 59 are requested. Once endReached is set,
        // loadMore returns at once and only the notify runs.
        if (!loading && lastVisibleItem + visibleThreshold > total) {
          loading = true;
          loadMore();
          loading = false;
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Opens the chord database and loads the first page using the starting filters, artistId 0 and
   * an empty query.
   */
  private void initDatabase() {
    databaseHelper = new ChordDatabase(this.getContext());
    chords = new ArrayList<>();

    database = AppDatabase.getInstance(this.getContext());

    try {
      databaseHelper.resetDatabase();
    } catch (IOException e) {
      // A reset failure is rethrown as an unchecked Error.
      throw new Error("UnableToUpdateDatabase");
    }

    if (databaseHelper.openDatabase()) {
      dataLoaded = true;
      loadMore();
    }
  }

  /**
   * Fetches the next page for the current artistId and query into the shared list; the caller
   * notifies the adapter.
   */
  private void loadMore() {
    if (!dataLoaded) {
      return;
    }

    if (endReached) {
      return;
    }

    offset += limit;

    final List<Chord> chords = databaseHelper.searchChords(
      offset, limit, artistId, this.query
    );

    // A short page means no more rows: 13 results end paging at once, while exactly 20 needs one
    // more query that comes back shorter.
    if (chords.size() < limit) {
      endReached = true;
    }

    this.chords.addAll(chords);
    total = this.chords.size();

    // The toast fires only for a text search whose first page, and so every page, is empty.
    if (!this.query.equals("") && total == 0) {
      Toast.makeText(
        getContext(), "No results found", Toast.LENGTH_SHORT
      ).show();
    }
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState
  ) {
    final View view = inflater.inflate(R.layout.fragment_chord_list, container, false);

    View itemDetailView = view.findViewById(R.id.chord_detail_container);
    // Whether the inflated layout has a detail container decides if taps open details in place or
    // in a new activity.
    twoPane = itemDetailView != null;

    View recyclerView = view.findViewById(R.id.chord_list);
    assert recyclerView != null;
    setupRecyclerView((RecyclerView) recyclerView);

    AdHelper.loadBannerAd(this.getContext(), view, R.id.adView);

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof ChordListListener) {
      listener = (ChordListListener) context;
    } else {
      throw new RuntimeException(context.toString()
        + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      columnCount = getArguments().getInt("column-count");
    }

    initDatabase();

    // Scoped to the host activity, the same ViewModel class the artist list writes its selection
    // into.
    viewModel = ViewModelProviders.of(this.getActivity()).get(ChordListViewModel.class);
    // Observers follow the fragment's lifecycle, so values arrive only once it is started, after
    // onCreateView has created the adapter that reload notifies.
    viewModel
      .getArtistId()
      .observe(this, new Observer<Integer>() {
        @Override
        public void onChanged(Integer newArtistId) {
          Log.d("MYLOG", "Update artistId ch " + newArtistId);
          setArtistId(newArtistId);
        }
      });

    viewModel
      .getQuery()
      .observe(this, new Observer<String>() {
        @Override
        public void onChanged(String newQuery) {
          setQuery(newQuery);
        }
      });
  }

  /**
   * A new query drops any artist filter and restarts paging; an unchanged query returns early, so
   * repeated deliveries don't reload.
   */
  public void setQuery(String query) {
    if (query.equals(this.query)) {
      return;
    }
    this.query = query;
    this.artistId = 0;

    if (chords != null) {
      this.chords.clear();
    }

    this.reload();
  }

  /**
   * Selecting an artist clears the search text and restarts paging; an id equal to the current one
   * is ignored.
   */
  public void setArtistId(int newArtistId) {
    if (newArtistId == this.artistId) {
      return;
    }

    this.query = "";
    this.artistId = newArtistId;
    this.reload();
  }

  /**
   * Resets offset and the end flag so the next loadMore reads from row 0 under the current
   * filters, then refreshes the whole list.
   */
  public void reload() {
    this.offset = -20;
    this.endReached = false;

    if (chords != null) {
      this.chords.clear();
    }

    loadMore();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    databaseHelper.close();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public interface ChordListListener {
  }

  /**
   * Shares the fragment's chord list and the twoPane flag that was fixed when the view was
   * created.
   */
  public static class ChordListAdapter
    extends RecyclerView.Adapter {

    private final List<Chord> chords;

    private final ChordListFragment fragment;

    private final boolean twoPane;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int itemId = (int) v.getTag();
        // With a detail pane, the new detail fragment replaces whatever the child fragment manager
        // shows in the container; otherwise a new activity is started.
        if (twoPane) {
          Bundle arguments = new Bundle();
          // The fragment argument carries the id as a string, while the intent extra below carries
          // it as an int.
          arguments.putString("item_id", String.valueOf(itemId));
          ChordDetailFragment fragment = new ChordDetailFragment();
          fragment.setArguments(arguments);
          ChordListAdapter.this.fragment.getChildFragmentManager().beginTransaction()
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

    ChordListAdapter(ChordListFragment fragment, List<Chord> chords, boolean twoPane) {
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
      return createChordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder((ChordListViewHolder) holder, position);
    }

    public void bindViewHolder(final ChordListViewHolder holder, int position) {
      holder.nameText.setText(chords.get(position).title);
      holder.subtitleText.setText(chords.get(position).artist.name);
      // The chord id is stored as the row tag so the click listener can read it back.
      holder.itemView.setTag(chords.get(position).chordId);
      holder.itemView.setOnClickListener(clickListener);
    }

    public ChordListViewHolder createChordHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.chord_list_content, parent, false);
      return new ChordListViewHolder(view);
    }

    class ChordListViewHolder extends RecyclerView.ViewHolder {
      final TextView nameText;
      final TextView subtitleText;

      ChordListViewHolder(View v) {
        super(v);
        this.nameText = v.findViewById(R.id.content);
        this.subtitleText = v.findViewById(R.id.mini_text);
      }
    }
  }
}
