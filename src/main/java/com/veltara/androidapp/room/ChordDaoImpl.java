package com.veltara.androidapp.room;

import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChordDaoImpl implements ChordDao {
  private final f __db;
  private final android.arch.b.b.c_2<Chord> __insertionAdapterOfChord;
  private final android.arch.b.b.b_2<Chord> __deletionAdapterOfChord;
  private final android.arch.b.b.b_2<Chord> __updateAdapterOfChord;

  public ChordDaoImpl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfChord = new android.arch.b.b.c_2<Chord>(__db) {
      @Override
      public String a() {
        // OR REPLACE: inserting an existing chordId overwrites its favorite flag instead of
        // failing.
        return "INSERT OR REPLACE INTO `chord`(`chordId`,`favorite`) VALUES (?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Chord value) {
        stmt.a(1, value.getChordId());
        // Stored as 1 or 0; getFavorites selects favorite = 1.
        stmt.a(2, value.isFavorite() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfChord = new android.arch.b.b.b_2<Chord>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `chord` WHERE `chordId` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Chord value) {
        stmt.a(1, value.getChordId());
      }
    };
    this.__updateAdapterOfChord = new android.arch.b.b.b_2<Chord>(__db) {
      @Override
      public String a() {
        // chordId is bound both as the new value and in WHERE, so the key never changes. If no row
        // has this id, nothing is written or inserted.
        return "UPDATE OR ABORT `chord` SET `chordId` = ?,`favorite` = ? WHERE `chordId` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Chord value) {
        stmt.a(1, value.getChordId());
        stmt.a(2, value.isFavorite() ? 1 : 0);
        stmt.a(3, value.getChordId());
      }
    };
  }

  @Override
  public void insert(Chord... songs) {
    // g is in finally, so every f is paired with g even when the adapter throws; h is skipped on
    // failure.
    __db.f();
    try {
      __insertionAdapterOfChord.a(songs);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void update(Chord song) {
    __db.f();
    try {
      __updateAdapterOfChord.a(song);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public Chord findByChordId(int chordId) {
    // One argument slot, bound at index 1 because binding indices start at 1.
    final i _sql = i.a("SELECT * FROM chord WHERE chordId = ?", 1);
    int _argIndex = 1;
    _sql.a(_argIndex, chordId);
    final Cursor _cursor = __db.a(_sql);
    try {
      final int _cursorIndexOfChordId = _cursor.getColumnIndexOrThrow("chordId");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final Chord _result;
      // Only the first row is read; the primary key allows at most one match. No row returns null.
      if(_cursor.moveToFirst()) {
        _result = new Chord();
        _result.setChordId(_cursor.getInt(_cursorIndexOfChordId));
        final boolean _tmpFavorite;
        // Any nonzero stored value reads as true.
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _result.setFavorite(_tmpFavorite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and _sql.b() runs even when reading throws.
      _cursor.close();
      _sql.b();
    }
  }

  @Override
  public LiveData<List<Chord>> getFavorites() {
    // Only favorite rows are returned; unfavorited rows stay in the table.
    final String _sql = "SELECT * FROM chord WHERE favorite = 1";
    // This statement lives as long as the returned object and is released only in finalize.
    final i _statement = i.a(_sql, 0);
    return new android.arch.lifecycle.b_2<List<Chord>>() {
      private android.arch.b.b.d.b_2 _observer;

      @Override
      protected List<Chord> c() {
        // Recompute the list whenever the chord table changes
        if (_observer == null) {
          // Registered once, on the first computation; after that, any change to the chord table
          // calls b().
          _observer = new android.arch.b.b.d.b_2("chord") {
            @Override
            public void a(Set<String> tables) {
              b();
            }
          };
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfChordId = _cursor.getColumnIndexOrThrow("chordId");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          // Sized from the row count; no rows gives an empty list, never null.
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
        _statement.b();
      }
    }.a();
  }
}
