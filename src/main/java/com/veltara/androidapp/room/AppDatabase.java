/*
 * Room database for the app, built once per process and handed out through getInstance, which
 * gives access to the chord DAO.
 */
package com.veltara.androidapp.room;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class AppDatabase extends RoomDatabase {

  private static final Object lock = new Object();
  private static volatile AppDatabase instance;

  public abstract ChordDao chordDao();

  /**
   * Double-checked locking on the volatile field means only the first caller builds the database.
   * Later calls skip the lock. The builder gets the application context rather than the caller's.
   * A schema version with no migration path drops and recreates the tables instead of failing.
   */
  public static AppDatabase getInstance(Context context) {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = Room.databaseBuilder(context.getApplicationContext(),
              AppDatabase.class,"user-database").fallbackToDestructiveMigration().build();
        }
      }
    }
    return instance;
  }
}
