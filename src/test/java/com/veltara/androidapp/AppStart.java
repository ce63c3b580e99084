/*
 * Runs the app once inside a Robolectric test and reports what a user would see, and supplies
 * launch and settle helpers that the other tests reuse. start builds an intent and launch resolves
 * and creates the activity; a second launch then follows any activity the first one started
 * straight away. settle interleaves real sleeps for background threads with fake-clock advances
 * and main-looper runs, and settleUntil repeats it until a condition holds.
 */
package com.veltara.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric as Android does: the launcher intent, or an ACTION_VIEW intent
 * for the URI given as -Duri=..., resolved through the manifest. Prints the texts on screen and
 * saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty uri property selects the launcher intent; any other value is parsed as a
        // browsable view link.
        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        Activity activity = launch(intent);
        // Only one hop is followed, for a start screen that hands on to another activity at once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            activity = launch(next);
        }
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // launch has already made the window visible and laid out, so the decor view's width and
        // height give the screenshot size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    /**
     * Resolves the intent through the manifest's filters and starts what it names, as Android does.
     */
    static Activity launch(Intent intent) throws Exception {
        // Picasso's provider is set up before each activity so that image loads have the
        // application context. Doing it in every launch keeps each helper usable on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // An explicit intent already names its class. An implicit one is matched against the
        // manifest's filters, and the package and class are taken from the best match.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity from create through resume, and visible attaches its window so
        // that views are laid out and can be clicked.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle();
        return activity;
    }

    /**
     * Gives the app's worker threads (Room, Picasso, the favourite toggle) time, on the clock too
     * (Picasso hands its images on in delayed batches), then runs what they handed to the main thread.
     */
    static void settle() throws InterruptedException {
        // Five rounds of 50 ms real sleep plus 50 ms on the fake clock give background threads
        // about 250 ms in each sense. Sleeping alone would leave delayed main-thread tasks waiting
        // on the frozen clock.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /**
     * Settles until the condition holds, for a few seconds at most, and says whether it holds.
     */
    static boolean settleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 20 settles, about 5 seconds of real sleep. The condition is checked before each
        // settle, so one that already holds costs nothing, and it is checked once more to report
        // the result.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle();
        }
        return condition.getAsBoolean();
    }

    private static void printTexts(View view) {
        // Prints only TextViews with some visible area and non-empty text. Other views that are
        // not groups print nothing, and groups are walked depth-first in child order.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
