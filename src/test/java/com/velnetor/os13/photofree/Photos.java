package com.velnetor.os13.photofree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.MediaProvider;

/**
 * Test photos (src/test/resources/photos): Camera/paris.jpg (64x48, 14 Jul 2021 10:30, GPS Paris),
 * Camera/louvre.jpg (48x48, 15 Jul 2021 16:05, GPS Paris), Download/wide.jpg (160x48, 5 Jan 2023,
 * GPS at sea, selfie orientation, zoom 2), Download/dot.gif (20x10) and Download/clip.mp4 (dated
 * by file time, now). By date: paris, louvre, wide, dot, clip.
 */
public class Photos {
    /** Copies them to a fresh DCIM folder on external storage and serves it as the media store. */
    public static File setup() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        copy(new File(Photos.class.getResource("/photos").toURI()), dir, System.currentTimeMillis());
        MediaProvider.register(dir);
        return dir;
    }

    private static void copy(File from, File to, long time) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) copy(f, new File(to, f.getName()), time);
        } else {
            Files.copy(from.toPath(), to.toPath());
            to.setLastModified(time);
        }
    }

    /** The app's store of deleted files. */
    public static File trash() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.velnetor.os13.photofree/.delete");
    }

    /** Storage granted (as after Allow): starts MainActivity and waits until its first tab shows. */
    public static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> m.getSupportFragmentManager().findFragmentById(R.id.frame) != null);
        return m;
    }

    /** Runs the main looper and lets background threads work until c holds (at most 500 turns). */
    public static void until(BooleanSupplier c) {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) run(16);
        assertTrue("timed out", c.getAsBoolean());
        run(50);
    }

    /** Advances the clock by ms, frame by frame, then gives background threads 10 ms. */
    public static void run(int ms) {
        for (int t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
    }

    /** The view of item i of rv, once laid out. */
    public static View item(RecyclerView rv, int i) {
        until(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Builds the activity that a started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The shown TextView below v whose text is s, or null. */
    public static TextView text(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }
}
