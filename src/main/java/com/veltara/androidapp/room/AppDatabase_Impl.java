package com.veltara.androidapp.room;

import android.arch.b.b.f;
import android.arch.b.b.h;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile ChordDao chordDao;

  @Override
  protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
    final h _openCallback = new h(configuration, new h.a_2(1) {
      @Override
      public void a(android.arch.b.a.b_2 _db) {
        // Drops the chord table, discarding every stored favorite.
        _db.c("DROP TABLE IF EXISTS `chord`");
      }

      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // chordId is the primary key, so the table holds at most one row per chord.
        _db.c("CREATE TABLE IF NOT EXISTS `chord` (`chordId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, PRIMARY KEY(`chordId`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash string is passed to h at the end of this callback; change both together.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"908dd8f16e99b83eef217658dbc68cf8\")");
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        // Field a is set before a(_db) and the listeners in c run.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        // c may be null, so the loop is guarded.
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            ((f.b_2)AppDatabase_Impl.this.c.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            ((f.b_2)AppDatabase_Impl.this.c.get(_i)).a(_db);
          }
        }
      }

      // Verifies that the existing chord table matches the expected schema
      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        // Mirrors the CREATE statement: both columns are INTEGER NOT NULL, and the last argument
        // is 1 only for chordId, the PRIMARY KEY column.
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsChord = new HashMap<String, android.arch.b.b.b.a_2.a_3>(2);
        _columnsChord.put("chordId", new android.arch.b.b.b.a_2.a_3("chordId", "INTEGER", true, 1));
        _columnsChord.put("favorite", new android.arch.b.b.b.a_2.a_3("favorite", "INTEGER", true, 0));
        // The expected schema declares no foreign keys and no indices.
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysChord = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesChord = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoChord = new android.arch.b.b.b.a_2("chord", _columnsChord, _foreignKeysChord, _indicesChord);
        final android.arch.b.b.b.a_2 _existingChord = android.arch.b.b.b.a_2.a(_db, "chord");
        // Any difference throws, with both descriptions in the message so the mismatch can be read
        // off.
        if (! _infoChord.equals(_existingChord)) {
          throw new IllegalStateException("Migration didn't properly handle chord(com.veltara.androidapp.room.Chord).\n"
                  + " Expected:\n" + _infoChord + "\n"
                  + " Found:\n" + _existingChord);
        }
      }
    }, "908dd8f16e99b83eef217658dbc68cf8", "1035f1348800c97b79e8cea8fcc0ced8");
    final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final android.arch.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.b.b.d c() {
    // Only the chord table is listed here.
    return new android.arch.b.b.d(this, "chord");
  }

  @Override
  public ChordDao chordDao() {
    // Built lazily once; the volatile field and the re-check under the lock stop two threads from
    // each creating a ChordDaoImpl.
    if (chordDao != null) {
      return chordDao;
    } else {
      synchronized(this) {
        if(chordDao == null) {
          chordDao = new ChordDaoImpl(this);
        }
        return chordDao;
      }
    }
  }
}
