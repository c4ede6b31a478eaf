/*
 * Robolectric tests for the For You tab: one on the Photos.setup gallery with one loved photo, one
 * on an empty media folder filled with 20 made-up photos. openForYou clicks the tab bar child
 * whose view id is 2 and waits for the random section to show; tap clicks a card, checks that
 * ListPlayActivity is the next started activity with the given title, and decodes its JSON "data"
 * extra into photos. Because peekNextStartedActivity leaves the intent queued, the first test pops
 * each one with getNextStartedActivity before the next tap.
 */
package com.velnetor.os13.photofree.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.os13.photofree.ListPlayActivity;
import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.Photos;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import host.MediaProvider;

/** Job 7: the For You tab, its sections and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ForYouTest {

    /** Opens For You from the tab bar and waits for its sections. */
    private static void openForYou(MainActivity m) {
        // 2 is a view id here, not a child index.
        m.findViewById(R.id.tab_bar).findViewById(2).performClick();
        Photos.until(() -> m.findViewById(R.id.ll_random) != null && m.findViewById(R.id.ll_random).isShown());
    }

    /** Taps card pos of rv: the list screen opens with that title; returns its photos. */
    private static ArrayList<ItemPhoto> tap(MainActivity m, int rv, int pos, String title) {
        RecyclerView r = m.findViewById(rv);
        r.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Peeks, so the intent stays queued for the caller.
        Intent i = shadowOf(m).peekNextStartedActivity();
        assertEquals(ListPlayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(title, i.getStringExtra("title"));
        return new Gson().fromJson(i.getStringExtra("data"), new TypeToken<ArrayList<ItemPhoto>>() {
        }.getType());
    }

    private static int count(MainActivity m, int rv) {
        return ((RecyclerView) m.findViewById(rv)).getAdapter().getItemCount();
    }

    @Test
    public void sectionsOpenTheListScreenWithPlayHeader() throws Exception {
        Photos.setup();
        MainActivity m = Photos.main();
        ArrayList<Long> love = new ArrayList<>();
        // The first photo, which the Favorites card below expects to be paris.jpg.
        love.add(m.getArr().get(0).getId());
        MyShare.putArrLove(m, love);
        openForYou(m);

        // places: one per country, then one per year not yet covered (paris and louvre share one)
        assertTrue(m.findViewById(R.id.ll_memory).isShown() && m.findViewById(R.id.rv_place).isShown());
        assertEquals(3, count(m, R.id.rv_place));
        // Paris and Louvre share that place card.
        assertEquals(2, tap(m, R.id.rv_place, 0, "Île-de-France").size());
        // Pops the intent peeked by tap.
        shadowOf(m).getNextStartedActivity();
        ArrayList<ItemPhoto> y = tap(m, R.id.rv_place, 1, "2023");
        assertTrue(y.size() == 1 && y.get(0).getPath().endsWith("wide.jpg"));
        shadowOf(m).getNextStartedActivity();

        assertEquals(5, count(m, R.id.rv_random));
        assertEquals(1, count(m, R.id.rv_favorites));
        assertTrue(tap(m, R.id.rv_favorites, 0, "Favorites").get(0).getPath().endsWith("paris.jpg"));
        ListPlayActivity list = Photos.next(m);
        assertEquals("Favorites", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
        // The list screen opened from For You shows the play button.
        assertTrue(list.findViewById(R.id.im_play).isShown());
    }

    @Test
    public void memoriesAreThisMonthOfAnyYearAndFeaturedAtMost15() throws Exception {
        // An empty folder as the media source, so the activity loads no photos and shows its empty
        // text.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none");
        dir.mkdirs();
        MediaProvider.register(dir);
        // Granted before the activity is built, so its first load can query media.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.until(() -> m.findViewById(R.id.tv_empty).isShown());

        // 20 photos over five years; the even ones in this month, the odd ones six months off
        int month = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < 20; i++) {
            Calendar c = Calendar.getInstance();
            // i = 3 gives 2018 six months from now; i = 4 gives 2019 in this month, each on the
            // 10th at noon.
            c.set(2015 + i % 5, i % 2 == 0 ? month : (month + 6) % 12, 10, 12, 0);
            // Added straight to the loaded list before the tab opens, so For You builds from them.
            m.getArr().add(new ItemPhoto(i, "/none/p" + i + ".jpg", "A", "image/jpeg", c.getTimeInMillis(), 4, 3));
        }
        openForYou(m);
        // Ten memories are the even photos; random stops at 15 of 20; five place cards match the
        // years 2015..2019.
        assertEquals(10, count(m, R.id.rv_memories));
        assertEquals(15, count(m, R.id.rv_random));
        assertEquals(5, count(m, R.id.rv_place));
        // Favorites is hidden with no loved photo.
        assertEquals(View.GONE, m.findViewById(R.id.ll_favorites).getVisibility());

        // a memory tap opens the whole section
        for (ItemPhoto p : tap(m, R.id.rv_memories, 0, "Memories")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(p.getDate());
            assertEquals(month, c.get(Calendar.MONTH));
        }
        // The tap carries all ten memories.
        assertEquals(10, tap(m, R.id.rv_memories, 0, "Memories").size());
    }
}
