/*
 * Drives the app's first screens under Robolectric: the splash that asks for storage access, the
 * main screen's photo list and tab bar, the rate dialog on back, reloading after recreation or
 * repeated broadcasts, the empty library and the Premium button. Most tests call Photos.setup to
 * serve the copied sample photos as the media store, then Photos.main to grant storage and start
 * MainActivity. They advance the main looper with Photos.run or Photos.until so background loading
 * can finish. State that outlives one activity, such as a given rating or the pay flag, is checked
 * by building a further MainActivity in the same test.
 */
package com.velnetor.os13.photofree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velnetor.os13.photofree.edit_photo.dialog.MyRateDialog;
import com.velnetor.os13.photofree.fragment.FragmentAlbum;
import com.velnetor.os13.photofree.fragment.FragmentForYou;
import com.velnetor.os13.photofree.fragment.FragmentPhoto;
import com.velnetor.os13.photofree.fragment.FragmentSearch;
import com.velnetor.os13.photofree.item.ItemPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.MediaProvider;

/** Jobs 1, 2 and 6: the splash, the main screen and its Premium button. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Both storage permissions, in the order the splash must request them; the tests grant them
     * and compare requests against them.
     */
    private static final String[] PER = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void splashAsksAndOpensMainOnAllowOnly() throws Exception {
        // Storage is not granted here, so MainActivity finishes at once and the SplashActivity it
        // starts is built with Photos.next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        SplashActivity s = Photos.next(main);
        assertEquals(View.INVISIBLE, s.findViewById(R.id.im).getVisibility());
        // The logo stays invisible until 1500 ms of main-looper time pass; the permission request
        // follows 2 s later, 3.5 s after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, s.findViewById(R.id.im).getVisibility());
        // the permission is asked once the logo has revealed the name
        assertNull(shadowOf(s).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(PER, shadowOf(s).getLastRequestedPermission().requestedPermissions);

        // Request code 1 with both results 0 (PERMISSION_GRANTED) must finish the splash and start
        // MainActivity.
        s.onRequestPermissionsResult(1, PER, new int[]{0, 0});
        assertTrue(s.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        while (shadowOf(s).getNextStartedActivity() != null) ;
        SplashActivity deny = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both results -1 (PERMISSION_DENIED): the splash still finishes but starts nothing.
        deny.onRequestPermissionsResult(1, PER, new int[]{-1, -1});
        assertTrue(deny.isFinishing());
        assertNull(shadowOf(deny).getNextStartedActivity());
    }

    @Test
    public void mainLoadsByDateSwitchesTabsAndAsksRateOnBack() throws Exception {
        Photos.setup();
        MainActivity m = Photos.main();
        // The five sample photos; paris.jpg, the oldest, comes first.
        assertEquals(5, m.getArr().size());
        assertTrue(m.getArr().get(0).getPath().endsWith("paris.jpg"));
        int videos = 0;
        for (int i = 0; i < 5; i++) {
            ItemPhoto p = m.getArr().get(i);
            if (p.getType().startsWith("video")) videos++;
            // Each date must be no earlier than the one before, so the list is in ascending date
            // order; clip.mp4 is the only video.
            if (i > 0) assertTrue(m.getArr().get(i - 1).getDate() <= p.getDate());
        }
        assertEquals(1, videos);
        assertEquals(View.GONE, m.findViewById(R.id.tv_empty).getVisibility());

        View bar = m.findViewById(R.id.tab_bar);
        Class<?>[] tabs = {FragmentForYou.class, FragmentAlbum.class, FragmentSearch.class, FragmentPhoto.class};
        for (int i = 0; i < 4; i++) {
            // Tab views carry ids 1 to 4, and (i + 1) % 4 + 1 clicks 2, 3, 4, 1 in turn, so id 2
            // opens For You, 3 Albums, 4 Search and 1 Photos.
            bar.findViewById((i + 1) % 4 + 1).performClick();
            Photos.run(50);
            assertEquals(tabs[i], m.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }

        // back: the rate dialog; its close icon leaves
        m.onBackPressed();
        // The first back press shows the rate dialog instead of finishing; only its close icon
        // finishes the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MyRateDialog && d.isShowing());
        assertFalse(m.isFinishing());
        d.findViewById(R.id.im_cancel).performClick();
        assertTrue(m.isFinishing());

        // rating is kept, so the next back leaves at once
        MainActivity m2 = Photos.main();
        m2.onBackPressed();
        // Tapping rate also finishes, and m3 then finishes on back with no new dialog, so the
        // latest dialog is still m2's, now closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();
        assertTrue(m2.isFinishing());
        MainActivity m3 = Photos.main();
        m3.onBackPressed();
        assertTrue(m3.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Turning the phone on the Albums tab rebuilds the screen, whose restored tab reads the photos
    // before they load; two rescans at once then still give each photo once.
    @Test
    public void recreateAndRescansLoadEachPhotoOnce() throws Exception {
        Photos.setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PER);
        // A controller is kept so the same activity can be recreated, as a turn of the phone
        // would.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Photos.until(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.frame) != null);
        // Tab id 3 opens Albums, whose restored fragment reads the list during recreation before
        // the load has refilled it.
        c.get().findViewById(R.id.tab_bar).findViewById(3).performClick();
        Photos.run(50);
        Throwable[] crash = new Throwable[1];
        // Catches exceptions thrown on any thread, including background loaders, while the
        // activity is rebuilt; the handler is cleared straight after.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        c.recreate();
        Photos.until(() -> c.get().getArr().size() == 5);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);

        // Two rescans requested back to back may load in parallel; five items afterwards means no
        // photo was added twice.
        c.get().sendBroadcast(new Intent("action_rec"));
        c.get().sendBroadcast(new Intent("action_rec"));
        // Real time for background threads, since the looper alone does not run them.
        Thread.sleep(300);
        Photos.run(50);
        assertEquals(5, c.get().getArr().size());
    }

    @Test
    public void emptyLibraryShowsEmptyTextAndNoTab() throws Exception {
        // An empty folder served as the media store gives a library with no photos.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none");
        dir.mkdirs();
        MediaProvider.register(dir);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PER);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.until(() -> m.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The empty text and the "No Photo" toast show, and tapping Albums leaves the frame with
        // no fragment.
        assertEquals("No Photo", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.tab_bar).findViewById(3).performClick();
        Photos.run(50);
        assertNull(m.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void premiumOpensBillingUnpaidAndHidesWhenPaid() throws Exception {
        Photos.setup();
        TextView pro = Photos.main().findViewById(R.id.tv_pro);
        // Unpaid, the Premium text shows and tapping it only reports that buying is not available.
        assertTrue(pro.isShown());
        pro.performClick();
        assertEquals("Buying is not available", ShadowToast.getTextOfLatestToast());

        // commit writes synchronously, so the next MainActivity already reads pay as true and
        // hides the button.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_save", Context.MODE_PRIVATE)
                .edit().putBoolean("pay", true).commit();
        assertEquals(View.GONE, Photos.main().findViewById(R.id.tv_pro).getVisibility());
    }
}
