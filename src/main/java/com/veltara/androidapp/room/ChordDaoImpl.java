/*
 * Room DAO implementation that maps Chord objects to and from the chord table. Three statement
 * adapters are built once in the constructor and reused: insert and update go through them inside
 * a transaction, while reads use RoomSQLiteQuery with a Cursor. findByChordId reads one row
 * synchronously. getFavorites returns LiveData whose query reruns whenever the database's
 * invalidation tracker reports a change to chord.
 */
package com.veltara.androidapp.room;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChordDaoImpl implements ChordDao {
  private final RoomDatabase __db;
  private final android.arch.persistence.room.EntityInsertionAdapter<Chord> __insertionAdapterOfChord;
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Chord> __deletionAdapterOfChord;
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Chord> __updateAdapterOfChord;

  public ChordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting a Chord whose chordId already exists overwrites that row
    // instead of failing. For example, inserting id 7 with favorite false after id 7 with true
    // leaves one row with 0.
    this.__insertionAdapterOfChord = new android.arch.persistence.room.EntityInsertionAdapter<Chord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chord`(`chordId`,`favorite`) VALUES (?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Chord value) {
        stmt.bindLong(1, value.getChordId());
        // The boolean is stored as 1 or 0, matching the favorite = 1 filter in getFavorites.
        stmt.bindLong(2, value.isFavorite() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfChord = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Chord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chord` WHERE `chordId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Chord value) {
        stmt.bindLong(1, value.getChordId());
      }
    };
    this.__updateAdapterOfChord = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Chord>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by its own chordId, and the key is rewritten to the same value. An
        // update for an id with no row changes nothing and does not insert one.
        return "UPDATE OR ABORT `chord` SET `chordId` = ?,`favorite` = ? WHERE `chordId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Chord value) {
        stmt.bindLong(1, value.getChordId());
        stmt.bindLong(2, value.isFavorite() ? 1 : 0);
        stmt.bindLong(3, value.getChordId());
      }
    };
  }

  @Override
  public void insert(Chord... songs) {
    // endTransaction is in finally, so every beginTransaction is paired with it even when the
    // adapter throws; setTransactionSuccessful is skipped on failure.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChord.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Chord song) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here. Callers cannot tell
      // whether the chord existed.
      __updateAdapterOfChord.handle(song);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Chord findByChordId(int chordId) {
    // The query takes one bound argument, the chordId at index 1.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM chord WHERE chordId = ?", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, chordId);
    final Cursor _cursor = __db.query(_sql);
    try {
      final int _cursorIndexOfChordId = _cursor.getColumnIndexOrThrow("chordId");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final Chord _result;
      // Only the first row is read. chordId is the primary key, so there is at most one. Null is
      // returned when the id is not stored.
      if(_cursor.moveToFirst()) {
        _result = new Chord();
        _result.setChordId(_cursor.getInt(_cursorIndexOfChordId));
        final boolean _tmpFavorite;
        // Any non-zero value counts as favorite. Rows written by this DAO only hold 0 or 1.
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _result.setFavorite(_tmpFavorite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and _sql.release() runs even when reading throws.
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public LiveData<List<Chord>> getFavorites() {
    // No arguments are bound, so the statement is acquired with zero and reused for every
    // recomputation.
    final String _sql = "SELECT * FROM chord WHERE favorite = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute off the main thread when the LiveData becomes active, and
    // again after each invalidate().
    return new android.arch.lifecycle.ComputableLiveData<List<Chord>>() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<Chord> compute() {
        // Recompute the list whenever the chord table changes
        if (_observer == null) {
          // Registered once, on the first computation; after that, any change to the chord table
          // calls invalidate().
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("chord") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfChordId = _cursor.getColumnIndexOrThrow("chordId");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          // The list is sized from the cursor count, so an empty table yields an empty list, never
          // null.
          final List<Chord> _result = new ArrayList<Chord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chord _item;
            _item = new Chord();
            _item.setChordId(_cursor.getInt(_cursorIndexOfChordId));
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this LiveData source is garbage collected,
        // since every recomputation reuses it.
        _statement.release();
      }
    }.getLiveData();
  }
}
