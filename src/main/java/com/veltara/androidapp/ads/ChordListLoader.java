/*
 * Reads the whole bundled JSON index from assets into one JSONObject used for chord diagram
 * lookup, and parses it afresh on every call.
 */
package com.veltara.androidapp.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the chord index: each flat-spelled chord name mapped to its fingerings, such as "x02210".
 */
public class ChordListLoader {

    private static final String INDEX_NAME = "chords.json";

    /**
     * An unreadable index gives an empty one, so that no diagram is shown.
     */
    public static JSONObject loadChordList(Context context) {
        try (InputStream in = context.getAssets().open(INDEX_NAME)) {
            // The \\A delimiter matches only at the start of input, so next returns the whole
            // stream as a single token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
