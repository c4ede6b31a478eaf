/*
 * Runs the app's start-up path against a real folder of pictures and reports what the first screen
 * shows. A MediaProvider is registered over the folder given by the photos property, and its image
 * and video counts are printed. The launch intent builds MainActivity, which starts the splash;
 * the test waits for its permission request, grants every requested permission and delivers the
 * result. It then waits for the main screen to show a tab or the empty text, prints every shown
 * non-empty text and the latest toast, and draws the decor view into a PNG.
 */
package com.velnetor.os13.photofree;

import static com.velnetor.os13.photofree.Photos.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.MediaProvider;

/**
 * The start: mvn -B test -Dtest=StartApp -Dphotos=/path/to/folder [-Dshot=file.png]. Plays the
 * phone's part only: serves the folder as the media store, starts MainActivity as the launcher
 * does, taps Allow on SplashActivity's permission request, opens MainActivity, waits for the load,
 * then prints the screen's visible texts and writes a PNG screenshot (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Run on demand with the folder set by -Dphotos; without it the working directory is served.
     */
    @Test
    public void start() throws Exception {
        File dir = new File(System.getProperty("photos", ".")).getAbsoluteFile();
        // register returns the provider, so its rows can be counted directly.
        MediaProvider store = MediaProvider.register(dir);
        System.out.println("Media store over " + dir + ": " + count(store, Images.Media.EXTERNAL_CONTENT_URI)
                + " pictures, " + count(store, Video.Media.EXTERNAL_CONTENT_URI) + " videos");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // MainActivity finishes and starts the splash, which next builds as the system would.
        Activity splash = next(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        until(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        System.out.println("Splash asks for " + String.join(", ", ask.requestedPermissions) + ": Allow");
        // Granting at application level too makes later permission checks pass, not just this
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // A zero-filled int array gives PERMISSION_GRANTED for every requested permission, with
        // matching length.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        MainActivity main = next(splash);
        // Either the first tab's fragment appears or the empty-library text becomes visible, so an
        // empty folder does not time out.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) != null
                || main.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // 80 runs of 50 ms add 4 s of looper time so thumbnails and lists can settle before the
        // capture.
        for (int i = 0; i < 80; i++) run(50);

        View decor = main.getWindow().getDecorView();
        // At xhdpi each dp is 2 px, so the configured 360x640 dp screen is 720x1280 px.
        int w = decor.getWidth(), h = decor.getHeight();
        System.out.println("Screen texts:");
        print(decor);
        // A run that showed no toast prints no toast line.
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bm));
        File shot = new File(System.getProperty("shot", "target/start.png")).getAbsoluteFile();
        // Creates target or any other parent folder of the shot path so the stream can open.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot (" + w + "x" + h + "): " + shot);
    }

    /**
     * A query with no projection, selection or order returns all rows; try-with-resources closes
     * the cursor.
     */
    private static int count(MediaProvider store, Uri uri) {
        try (Cursor c = store.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Pre-order walk, printing parents before children, skipping hidden views and empty texts.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            print(((ViewGroup) v).getChildAt(i));
    }
}
