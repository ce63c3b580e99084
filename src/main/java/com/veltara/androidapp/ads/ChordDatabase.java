/*
 * Gives read-only SQL access to the chord database shipped in the app's assets. The asset is first
 * copied to the app's database path: updateDatabase copies it only once, while resetDatabase
 * always overwrites. openDatabase then opens that copy, and every query method reads through the
 * shared database field, so a copy and an open must come before any query. Chord rows are read
 * through one shared column list and one row mapper, while the artist ranking uses its own grouped
 * query.
 */
package com.veltara.androidapp.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veltara.androidapp.model.Artist;
import com.veltara.androidapp.model.Chord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chord database bundled in assets, read from the app's own copy of it.
 */
public class ChordDatabase {

    /**
     * Used both as the asset name and as the file name under the app's database directory, so the
     * copy and the open always refer to the same file.
     */
    private static final String DATABASE_NAME = "chords.db";

    /**
     * Column order matters: queryChords reads chord fields from indexes 0 to 4 and artist fields
     * from indexes 5 to 8.
     */
    private static final String CHORD_COLUMNS = "SELECT c.id, c.title, c.slug, c.text, c.json, "
            + "a.id, a.name, a.slug, a.image FROM chord c JOIN artist a ON a.id = c.artist_id";

    private final Context context;

    /**
     * Null until openDatabase succeeds; every query method dereferences it.
     */
    private SQLiteDatabase database;

    public ChordDatabase(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled database over the app's copy.
     */
    public void resetDatabase() throws IOException {
        File file = context.getDatabasePath(DATABASE_NAME);
        // Creates the database directory, which need not exist yet, before the output stream
        // writes into it.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and each write copies only the bytes actually
            // read, so the last partial buffer is copied exactly.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies the bundled database only when the app has no copy yet.
     */
    public void updateDatabase() throws IOException {
        if (!context.getDatabasePath(DATABASE_NAME).exists()) {
            resetDatabase();
        }
    }

    public boolean openDatabase() {
        try {
            // Opened read-only, so this class never changes the copy; a missing or unreadable file
            // gives false instead of an exception.
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Closes the copy that openDatabase opened; does nothing when it was not opened.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Artists with their chord counts, most chords first.
     */
    public List<Artist> getTopArtists(int offset, int limit) {
        List<Artist> artists = new ArrayList<>();
        // The LEFT JOIN keeps artists that have no chords, with a count of 0. Ties on the count
        // fall back to name order, so pages stay stable. Limit is bound before offset to match the
        // order of the placeholders.
        Cursor cursor = database.rawQuery("SELECT a.id, a.name, a.slug, a.image, COUNT(c.id) AS total "
                        + "FROM artist a LEFT JOIN chord c ON c.artist_id = a.id GROUP BY a.id "
                        + "ORDER BY total DESC, a.name LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                artists.add(new Artist(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        } finally {
            cursor.close();
        }
        return artists;
    }

    /**
     * Only that artist's chords when artistId > 0; only titles containing the query, in any case,
     * when it is not empty.
     */
    public List<Chord> searchChords(int offset, int limit, int artistId, String query) {
        // WHERE 1 is always true, so each optional filter can be appended with AND without
        // tracking whether it is the first.
        StringBuilder sql = new StringBuilder(CHORD_COLUMNS).append(" WHERE 1");
        List<String> args = new ArrayList<>();
        if (artistId > 0) {
            sql.append(" AND c.artist_id = ?");
            args.add(String.valueOf(artistId));
        }
        if (query != null && !query.isEmpty()) {
            // instr on both lowered strings is a case-insensitive substring test: the query PAPER
            // matches the title Paper Boats. Because the query is bound rather than built into the
            // SQL, % and _ are matched literally, unlike with LIKE.
            sql.append(" AND instr(lower(c.title), lower(?)) > 0");
            args.add(query);
        }
        // Arguments must be added in placeholder order: artist id, then query, then limit and
        // offset last.
        sql.append(" ORDER BY c.title LIMIT ? OFFSET ?");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        return queryChords(sql.toString(), args.toArray(new String[0]));
    }

    public List<Chord> getChordsByIds(List<Integer> ids) {
        // Builds one placeholder per id. For example, ids 5 and 15 give IN (?, ?) with arguments 5
        // and 15, and the rows come back in title order, not in the order of the ids.
        StringBuilder sql = new StringBuilder(CHORD_COLUMNS).append(" WHERE c.id IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids.get(i));
        }
        sql.append(") ORDER BY c.title");
        return queryChords(sql.toString(), args);
    }

    /**
     * Returns null when no chord has this id.
     */
    public Chord getChord(int id) {
        List<Chord> chords = queryChords(CHORD_COLUMNS + " WHERE c.id = ?", new String[]{String.valueOf(id)});
        // queryChords always returns a list, so an empty list is mapped to null here and only the
        // first row is used.
        return chords.isEmpty() ? null : chords.get(0);
    }

    /**
     * Shared row mapper for every query built on CHORD_COLUMNS. The artist's chord count is set to
     * 0 because these queries do not compute it; only getTopArtists fills it in. The cursor is
     * closed in finally even if reading a row throws.
     */
    private List<Chord> queryChords(String sql, String[] args) {
        List<Chord> chords = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Artist artist = new Artist(cursor.getInt(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), 0);
                chords.add(new Chord(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), artist));
            }
        } finally {
            cursor.close();
        }
        return chords;
    }
}
