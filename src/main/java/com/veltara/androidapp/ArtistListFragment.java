/*
 * Lists top artists from the local chord database in a paged RecyclerView and reports taps to the
 * activity-scoped ChordListViewModel. onCreate must run first: it prepares the database and loads
 * the first page into the artists list. The adapter built in onCreateView keeps that list by
 * reference, so each page the scroll listener appends shows up after notifyDataSetChanged. Tapping
 * a row also records the artist with Firebase App Indexing, and the view action for the selected
 * artist is ended when another is picked or the fragment stops. CircleTransform crops artist
 * images into circles for Picasso.
 */
package com.veltara.androidapp;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltara.androidapp.ads.AdHelper;
import com.veltara.androidapp.ads.ChordDatabase;
import com.veltara.androidapp.model.Artist;
import com.veltara.androidapp.viewmodel.ChordListViewModel;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ArtistListener}
 * interface.
 */
public class ArtistListFragment extends Fragment {

  /**
   * Set in onAttach from the host activity and cleared in onDetach.
   */
  private ArtistListener listener;

  /**
   * Created and reset in initData during onCreate, and closed in onDestroy.
   */
  ChordDatabase databaseHelper;

  /**
   * The same list instance is handed to ArtistAdapter, so pages appended by loadMore appear
   * without building a new adapter.
   */
  List<Artist> artists;

  /**
   * The last tapped artist; its view action is ended before the next selection and in onStop.
   */
  Artist selectedArtist;

  /**
   * How close to the end of the loaded rows the last visible row may get before the next page is
   * fetched.
   */
  int visibleThreshold = 5;

  boolean loading = false;

  /**
   * Starts one page below zero because loadMore adds limit before querying, so the first call
   * reads from row 0: -20 + 20 = 0, then 20, 40 and so on.
   */
  int offset = -20;

  int limit = 20;

  /**
   * Copy of artists.size() after each load, compared with the last visible position in the scroll
   * listener.
   */
  int total = 0;

  private ChordListViewModel viewModel;

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public ArtistListFragment() {
  }

  /**
   * Wires the adapter, divider, animator and linear layout, then adds a listener that appends a
   * page whenever scrolling nears the end.
   */
  private void setupRecyclerView(RecyclerView recyclerView) {
    final ArtistAdapter adapter = new ArtistAdapter(this, artists);
    recyclerView.setAdapter(adapter);

    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
      this.getContext(),
      DividerItemDecoration.VERTICAL
    );

    Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.divider);

    // If the divider resource can't be loaded, the decoration keeps its default drawable.
    if (drawable != null) {
      mDividerItemDecoration.setDrawable(drawable);
    }
    recyclerView.addItemDecoration(mDividerItemDecoration);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (layoutManager == null) {
          return;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Loads when the last visible position plus the threshold passes the loaded count: with 20
        // rows, position 15 gives 20, which is not above 20, while position 16 gives 21 and
        // fetches rows 20 to 39. loadMore runs synchronously, so the adapter is notified only
        // after the new rows are in the list.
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
   * Ends the view action of the previous artist and any open one for the new artist, pushes the
   * new artist into the app index, then remembers it so the next change or onStop can end its
   * action.
   */
  private void onArtistChanged(Artist newArtist) {
    removeCurrentIndex();
    removeIndex(newArtist);
    addIndex(newArtist);
    selectedArtist = newArtist;
  }

  /**
   * Moves the offset forward one page, appends whatever getTopArtists returns for it and refreshes
   * total; the caller must notify the adapter.
   */
  private void loadMore() {
    offset += limit;
    artists.addAll(databaseHelper.getTopArtists(offset, limit));
    total = artists.size();
  }

  /**
   * Ends the view action for the currently selected artist, if there is one; called on each new
   * selection and from onStop.
   */
  private void removeCurrentIndex() {
    if (selectedArtist != null) {
      FirebaseUserActions.getInstance().end(buildIndexable(selectedArtist));
    }
  }

  /**
   * Builds an offline-capable Indexable whose URL joins the artist slug and id, and submits it to
   * the Firebase app index; the update runs asynchronously and its outcome is only logged.
   */
  private void addIndex(Artist artist) {
    String url = "https://music.example/artists/" + artist.getSlug() + "/" + artist.artistId;
    Indexable indexable = new Indexable.Builder()
      .setName(artist.name)
      .setUrl(url)
      .setMetadata(new Indexable.Metadata.Builder().setWorksOffline(true))
      .build();

    Task<Void> task = FirebaseAppIndex.getInstance().update(indexable);
    task.addOnSuccessListener(new OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void param) {
        Log.d("MYTAG", "App Indexing added " + artist.name + " to index");
      }
    });
    task.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        Log.e("MYTAG", "App Indexing failed to add " + artist.name + " to index. " + e.getMessage());
      }
    });
  }

  private void removeIndex(Artist artist) {
    if (artist != null) {
      FirebaseUserActions.getInstance().end(buildIndexable(artist));
    }
  }

  /**
   * Uses the same URL pattern as addIndex, so ending this action refers to the same artist page
   * that was indexed.
   */
  private Action buildIndexable(Artist artist) {
    String url = "https://music.example/artists/" + artist.getSlug() + "/" + artist.artistId;
    return Actions.newView(artist.name, url);
  }

  /**
   * Creates the list before touching the database, so the adapter always gets a non-null list even
   * when the database fails to open and no first page is loaded.
   */
  private void initData() {
    artists = new ArrayList<>();
    databaseHelper = new ChordDatabase(this.getContext());

    try {
      databaseHelper.resetDatabase();
    } catch (IOException e) {
      // A failed reset is not recovered here; it is rethrown as an unchecked Error.
      throw new Error("UnableToUpdateDatabase");
    }

    if (databaseHelper.openDatabase()) {
      loadMore();
    }
  }

  /**
   * Relies on onCreate having created and filled artists; the RecyclerView built here shares that
   * list.
   */
  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState
  ) {

    final View view = inflater.inflate(R.layout.artist_list, container, false);

    // Set the adapter
    View recyclerView = view.findViewById(R.id.artist_list);
    assert recyclerView != null;
    setupRecyclerView((RecyclerView) recyclerView);

    AdHelper.loadBannerAd(this.getContext(), view, R.id.adView);

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement ArtistListener; any other host fails here with a
    // RuntimeException.
    if (context instanceof ArtistListener) {
      listener = (ArtistListener) context;
    } else {
      throw new RuntimeException(context.toString()
        + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // initData must run before onCreateView, which builds the adapter over the list it creates.
    initData();

    // Scoped to the host activity, so ChordListFragment, which observes artistId on the same
    // ViewModel class, receives the artist chosen here when both share that activity.
    viewModel = ViewModelProviders.of(this.getActivity()).get(ChordListViewModel.class);
  }

  @Override
  public void onStop() {
    super.onStop();
    removeCurrentIndex();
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

  public interface ArtistListener {
  }

  /**
   * Binds Artist rows and, on a tap, passes the chosen artist id to the fragment's shared
   * ViewModel and its indexing steps; it reads the fragment's list directly, so it sees every page
   * loadMore appends.
   */
  public static class ArtistAdapter
    extends RecyclerView.Adapter {

    private final List<Artist> artists;

    private final ArtistListFragment fragment;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tag is the artist id boxed by bindViewHolder and unboxed here.
        int artistId = (int) v.getTag();
        fragment.viewModel.setArtistId(artistId);

        // Looks the artist up among the loaded rows; returns null when the id is not found there.
        Artist newArtist = findArtistById(artistId);
        fragment.onArtistChanged(newArtist);
      }
    };

    ArtistAdapter(ArtistListFragment fragment, List<Artist> artists) {
      this.artists = artists;
      this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
      return artists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createArtistHolder(parent, viewType);
    }

    private Artist findArtistById(int artistId) {
      for (Artist a : artists) {
        if (a.artistId == artistId) {
          return a;
        }
      }
      return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder((ArtistViewHolder) holder, position);
    }

    public void bindViewHolder(final ArtistViewHolder holder, int position) {
      Artist artist = artists.get(position);
      holder.nameText.setText(artist.name);
      // The subtitle shows the artist's chord count, for example 12 SONGS.
      holder.subtitleText.setText(artist.getTotalChords() + " SONGS");
      holder.itemView.setTag(artist.artistId);
      holder.itemView.setOnClickListener(clickListener);

      String url = artist.getLargeImageUrl();
      // A missing or empty image URL makes no Picasso request.
      if (url != null && !url.isEmpty()) {
        Picasso.get()
          .load(url)
          .transform(new CircleTransform())
          .into(holder.imageView);
      }
    }

    public ArtistViewHolder createArtistHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.artist_list_content, parent, false);
      return new ArtistViewHolder(view);
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
      final TextView nameText;
      final TextView subtitleText;
      final ImageView imageView;

      ArtistViewHolder(View v) {
        super(v);
        this.nameText = v.findViewById(R.id.content);
        this.subtitleText = v.findViewById(R.id.mini_text);
        this.imageView = v.findViewById(R.id.item_image);
      }
    }
  }

  /**
   * Picasso transformation that crops the centre square of an image and paints it as an
   * antialiased circle on a new bitmap.
   */
  public static class CircleTransform implements Transformation {
    @Override public Bitmap transform(Bitmap source) {
      int size = Math.min(source.getWidth(), source.getHeight());

      // The offsets centre the crop: a 300x200 image gives size 200, x 50 and y 0.
      int x = (source.getWidth() - size) / 2;
      int y = (source.getHeight() - size) / 2;

      Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
      // Picasso requires the source to be recycled when a different bitmap is returned;
      // createBitmap can return the source itself when the crop covers it whole, and then it must
      // stay alive.
      if (squaredBitmap != source) {
        source.recycle();
      }

      Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      paint.setShader(shader);
      paint.setAntiAlias(true);

      float r = size / 2f;
      // Centre and radius are both half the side, so the circle touches all four edges of the
      // square.
      canvas.drawCircle(r, r, r, paint);

      // The cropped square is no longer needed once it has been painted onto the new bitmap.
      squaredBitmap.recycle();
      return bitmap;
    }

    /**
     * Picasso adds this key to its cache key, keeping circle-cropped results apart from
     * untransformed ones.
     */
    @Override public String key() {
      return "circle";
    }
  }
}
