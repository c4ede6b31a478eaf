/*
 * Robolectric tests for the Albums and Search tabs of MainActivity, run on the gallery that
 * Photos.setup prepares. Each test switches tab through the tab bar, reads every card's name and
 * count into one comma-separated string with cards(), and taps cards through open(), which decodes
 * the started intent's title and its JSON photo array. The albums test also marks a photo as loved
 * through MyShare and calls updateData so a Favorites card appears first; the search test types
 * into the search box and checks the item count of each section.
 */
package com.velnetor.os13.photofree.fragment;

import static com.velnetor.os13.photofree.Photos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlbumSearchTest {
    /**
     * Created fresh for each test in setUp.
     */
    private MainActivity m;

    @Before
    public void setUp() throws Exception {
        // Runs before main so the activity loads that gallery.
        setup();
        m = main();
    }

    /**
     * t is the tab bar's child index; waits until the tab's list exists and asks for its item 0
     * before returning it.
     */
    private RecyclerView tab(int t, int rv) {
        ((ViewGroup) m.findViewById(R.id.tab_bar)).getChildAt(t).performClick();
        until(() -> m.findViewById(rv) != null);
        item(m.findViewById(rv), 0);
        return m.findViewById(rv);
    }

    /** "name count" of each card of rv. */
    private static String cards(RecyclerView rv) {
        run(50);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = item(rv, i);
            // Builds strings such as "Download 3, Camera 2", with no separator after the last
            // card.
            s.append(((TextView) v.findViewById(R.id.tv_name)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.tv_count)).getText()).append(i + 1 < rv.getAdapter().getItemCount() ? ", " : "");
        }
        return s.toString();
    }

    /** Taps card i of rv and returns the title and the number of photos ListActivity gets. */
    private String open(RecyclerView rv, int i) {
        item(rv, i).performClick();
        // getNextStartedActivity removes the intent, so each open sees only its own tap.
        Intent in = shadowOf(m).getNextStartedActivity();
        // Title and count are joined by a space, so a title with a leading space, as the place
        // card's has, shows as two spaces' worth of gap.
        return in.getStringExtra("title") + " " + new Gson().fromJson(in.getStringExtra("arr_photo"), ItemPhoto[].class).length;
    }

    // Job 10: My Albums (Favorites first when any), Places, the eight media rows with counts.
    @Test
    public void albums() {
        RecyclerView my = tab(2, R.id.rv_my_photo);
        assertEquals("Download 3, Camera 2", cards(my));
        assertEquals("Download 3", open(my, 0));
        RecyclerView place = m.findViewById(R.id.rv_place);
        assertEquals("Île-de-France, France 2", cards(place));
        assertEquals(" Île-de-France, France 2", open(place, 0));

        int[] rows = {R.id.v_video, R.id.v_selfies, R.id.v_gif, R.id.v_zoom, R.id.v_square, R.id.v_panoramas, R.id.v_hidden, R.id.v_del};
        StringBuilder counts = new StringBuilder();
        // Child 3 of each row holds its count; "11111100" means one each for video through
        // panoramas and none for hidden or deleted.
        for (int id : rows) counts.append(((TextView) ((ViewGroup) m.findViewById(id)).getChildAt(3)).getText());
        assertEquals("11111100", counts.toString());
        m.findViewById(R.id.v_video).performClick();
        Intent in = shadowOf(m).getNextStartedActivity();
        assertEquals("Videos", in.getStringExtra("title"));
        assertTrue(in.getStringExtra("arr_photo").contains("clip.mp4"));
        // An empty row starts nothing and shows a toast instead.
        m.findViewById(R.id.v_hidden).performClick();
        assertNull(shadowOf(m).getNextStartedActivity());
        assertEquals("No photo", ShadowToast.getTextOfLatestToast());

        ArrayList<Long> love = new ArrayList<>();
        // Loves the second photo of the loaded list.
        love.add(m.getArr().get(1).getId());
        MyShare.putArrLove(m, love);
        ((FragmentAlbum) m.getSupportFragmentManager().findFragmentById(R.id.frame)).updateData();
        // Waits for the rebuilt list to gain the Favorites card.
        until(() -> my.getAdapter().getItemCount() == 3);
        assertEquals("Favorites 1, Download 3, Camera 2", cards(my));
        assertEquals("Favorites 1", open(my, 0));
    }

    // Job 12: Albums, Places and Years sections; typing filters all three; a tap opens the list.
    @Test
    public void search() {
        RecyclerView cate = tab(3, R.id.rv_category), place = m.findViewById(R.id.rv_place), year = m.findViewById(R.id.rv_year);
        // This year's label, since the first year card is for photos taken now.
        String now = OtherUntil.getYear(System.currentTimeMillis());
        assertEquals("Download 3, Camera 2", cards(cate));
        assertEquals("Île-de-France, France 2", cards(place));
        assertEquals(now + " 2, 2023 1, 2021 2", cards(year));

        EditText edt = m.findViewById(R.id.edt_search);
        // Each case gives category, place and year counts; "CAMERA" finding "Camera" shows the
        // match ignores case, and the empty text brings back 2 + 1 + 3.
        String[][] cases = {{"CAMERA", "1 1 1"}, {"paris", "0 1 0"}, {"download", "1 0 2"}, {"", "2 1 3"}};
        for (String[] c : cases) {
            edt.setText(c[0]);
            assertEquals(c[0], c[1], cate.getAdapter().getItemCount() + " " + place.getAdapter().getItemCount()
                    + " " + year.getAdapter().getItemCount());
        }
        edt.setText("2021");
        // With "2021" typed, only that year card and the Camera album remain.
        assertEquals("2021 2", cards(year));
        assertEquals("2021 2", open(year, 0));
        assertEquals("Camera 2", open(cate, 0));
    }
}
