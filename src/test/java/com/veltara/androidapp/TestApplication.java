/*
 * Registers the local chord-diagram handler with Picasso when the test application starts.
 */
package com.veltara.androidapp;

import android.app.Application;

import com.squareup.picasso.Picasso;

import net.chordgenerator.ChordDiagramServer;

/**
 * The application of every test run (robolectric.properties): before anything calls Picasso.get(),
 * gives Picasso's singleton, once, the stand-in for the chord-diagram image server.
 */
public class TestApplication extends Application {

    private static boolean diagramServerInstalled;

    @Override
    public void onCreate() {
        super.onCreate();
        // Picasso.setSingletonInstance throws once a singleton exists, so the static flag makes
        // any later onCreate in this class loader skip the call.
        if (!diagramServerInstalled) {
            Picasso.setSingletonInstance(new Picasso.Builder(this).addRequestHandler(new ChordDiagramServer()).build());
            diagramServerInstalled = true;
        }
    }
}
