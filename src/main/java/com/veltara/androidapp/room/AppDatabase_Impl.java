/*
 * Room database implementation that creates, opens and validates the SQLite file for the single
 * chord table and hands out one lazily built ChordDaoImpl. createOpenHelper wraps a RoomOpenHelper
 * delegate in the factory's SupportSQLiteOpenHelper, so schema creation, open callbacks and
 * migration checks run when the database is first opened. createInvalidationTracker watches the
 * chord table, which is what lets LiveData queries in the DAO refresh after writes. clearAllTables
 * empties the chord table inside a transaction.
 */
package com.veltara.androidapp.room;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile ChordDao chordDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // Delegate(1) is schema version 1. The two strings after the delegate are the identity hash
    // and the legacy hash, which RoomOpenHelper compares against room_master_table on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chord`");
      }

      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // chordId is the primary key, so each id has at most one row. favorite is a boolean stored
        // as INTEGER 0 or 1, and NOT NULL means every row must have it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chord` (`chordId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, PRIMARY KEY(`chordId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash string is passed to RoomOpenHelper at the end of this callback; change both together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"908dd8f16e99b83eef217658dbc68cf8\")");
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Field mDatabase is set before internalInitInvalidationTracker(_db) and the listeners in
        // mCallbacks run.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks may be null, so the loop is guarded.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, after createAllTables, and passes the
        // new database to every registered callback.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // Verifies that the existing chord table matches the expected schema
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Builds the expected table shape. In each Column the third argument is NOT NULL and the
        // fourth is the primary key position: chordId is key column 1, and favorite is 0, meaning
        // it is outside the key.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsChord = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsChord.put("chordId", new android.arch.persistence.room.util.TableInfo.Column("chordId", "INTEGER", true, 1));
        _columnsChord.put("favorite", new android.arch.persistence.room.util.TableInfo.Column("favorite", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysChord = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesChord = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoChord = new android.arch.persistence.room.util.TableInfo("chord", _columnsChord, _foreignKeysChord, _indicesChord);
        // Reads the table as it actually exists on disk. Any difference in columns, types,
        // nullability, key, foreign keys or indices makes equals fail and the open throws.
        final android.arch.persistence.room.util.TableInfo _existingChord = android.arch.persistence.room.util.TableInfo.read(_db, "chord");
        if (! _infoChord.equals(_existingChord)) {
          throw new IllegalStateException("Migration didn't properly handle chord(com.veltara.androidapp.room.Chord).\n"
                  + " Expected:\n" + _infoChord + "\n"
                  + " Found:\n" + _existingChord);
        }
      }
    }, "908dd8f16e99b83eef217658dbc68cf8", "1035f1348800c97b79e8cea8fcc0ced8");
    // The open helper uses the database name from the configuration, which is "user-database" when
    // built through AppDatabase.getInstance.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Only the chord table is tracked. Observers registered for that name are told when a write
    // touches it.
    return new android.arch.persistence.room.InvalidationTracker(this, "chord");
  }

  @Override
  public void clearAllTables() {
    final android.arch.persistence.db.SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // Wrapping the delete in a transaction means a failure rolls it back, because
    // setTransactionSuccessful is never reached.
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `chord`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public ChordDao chordDao() {
    // Same double-checked pattern as AppDatabase.getInstance, locking on this instance, so
    // concurrent callers all get one ChordDaoImpl.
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
