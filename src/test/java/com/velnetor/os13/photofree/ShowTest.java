/*
 * Exercises the full-screen viewer ShowActivity over the sample photos and the app's store of
 * deleted files. Each test starts from Photos.setup, opens MainActivity through Photos.main and
 * passes photos to the viewer as a JSON list in the "arr_photo" extra. Deleting from the viewer
 * moves the file into Photos.trash and shrinks MainActivity's list, which the tests await with
 * until; recovering copies a file back and refreshes the same list. The last test places a plain
 * file where the trash folder would go, so that copies into the store cannot succeed.
 */
package com.velnetor.os13.photofree;

import static com.velnetor.os13.photofree.Photos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.ReadPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Every test gets a fresh copy of the sample photos from setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    /**
     * The DCIM folder the samples were copied into, used to build expected paths.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = setup();
    }

    /**
     * Reads the text of one of the viewer's TextViews by id.
     */
    private static String text(ShowActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    // Job 13: the viewer pages, shows date and time, toggles the favourite, shares, plays a video,
    // deletes after confirmation and closes on back.
    @Test
    public void viewer() throws Exception {
        MainActivity m = main();
        // The viewer receives the whole main list, in date order, as JSON.
        Intent i = new Intent(m, ShowActivity.class).putExtra("arr_photo", new Gson().toJson(m.getArr()));
        ShowActivity s = Robolectric.buildActivity(ShowActivity.class, i).setup().get();
        // Page 0 is paris.jpg, dated 14 July 2021 at 10:30; page 1 is louvre.jpg, 15 July 2021 at
        // 16:05.
        assertEquals("14 July 2021", text(s, R.id.tv_date));
        assertEquals("10:30", text(s, R.id.tv_time));
        ViewPager vp = s.findViewById(R.id.vp);
        vp.setCurrentItem(1);
        assertEquals("15 July 2021", text(s, R.id.tv_date));
        assertEquals("16:05", text(s, R.id.tv_time));

        long louvre = m.getArr().get(1).getId();
        // The heart toggles louvre's id in the stored favourites: the first tap adds it, the
        // second removes it.
        s.findViewById(R.id.im_love).performClick();
        assertTrue(MyShare.getArrLove(s).contains(louvre));
        s.findViewById(R.id.im_love).performClick();
        assertFalse(MyShare.getArrLove(s).contains(louvre));

        // Share opens a chooser wrapping an ACTION_SEND intent.
        s.findViewById(R.id.im_share).performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Page 4 is clip.mp4, the newest item; run lets the pager lay out its page.
        vp.setCurrentItem(4);
        run(100);
        View page = null;
        // The pager keeps neighbouring pages as children too, so the video page is found as the
        // child whose VideoView is visible.
        for (int c = 0; c < vp.getChildCount(); c++)
            if (vp.getChildAt(c).findViewById(R.id.vv).getVisibility() == View.VISIBLE) page = vp.getChildAt(c);
        VideoView vv = page.findViewById(R.id.vv);
        assertEquals(dir + "/Download/clip.mp4", shadowOf(vv).getVideoPath());
        // The play icon toggles between playing and paused.
        page.findViewById(R.id.im_play).performClick();
        assertTrue(vv.isPlaying());
        page.findViewById(R.id.im_play).performClick();
        assertFalse(vv.isPlaying());

        s.findViewById(R.id.im_del).performClick();
        // The delete asks for confirmation; the dialog's shown "Delete" text is found and tapped.
        Photos.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        // The deletion reaches MainActivity's list, the file leaves Download and lands in the
        // trash.
        until(() -> m.getArr().size() == 4);
        assertFalse(new File(dir, "Download/clip.mp4").exists());
        assertEquals(1, trash().list().length);
        assertEquals(4, vp.getAdapter().getCount());
        // With the last of five pages deleted, four remain and the pager moves to the new last
        // index, 3.
        assertEquals(3, vp.getCurrentItem());

        s.findViewById(R.id.im_back).performClick();
        assertTrue(s.isFinishing());
    }

    /**
     * Decodes the list a viewer was started with from its "arr_photo" extra.
     */
    private static ArrayList<ItemPhoto> shown(ShowActivity s) {
        return new Gson().fromJson(s.getIntent().getStringExtra("arr_photo"), new TypeToken<ArrayList<ItemPhoto>>() {
        }.getType());
    }

    // Job 14: Albums > Deleted > a photo > Recover puts the file back, scanned, and the lists
    // refresh; a delete inside the deleted store removes the file for good and drops just that
    // entry, though every entry there has id -1.
    @Test
    public void recover() throws Exception {
        MainActivity m = main();
        // Index 0 is paris.jpg and index 1 louvre.jpg; louvre is deleted first, each delete
        // awaited before the next.
        ItemPhoto paris = m.getArr().get(0), louvre = m.getArr().get(1);
        ReadPhoto.delPhoto(m, new ItemDel(louvre.getId(), louvre.getPath(), louvre.getType()));
        until(() -> m.getArr().size() == 4);
        ReadPhoto.delPhoto(m, new ItemDel(paris.getId(), paris.getPath(), paris.getType()));
        until(() -> m.getArr().size() == 3);
        assertFalse(new File(paris.getPath()).exists());

        ((ViewGroup) m.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        // The third tab-bar child opens Albums; its Deleted row exists once the fragment shows,
        // and its fourth child shows the count, awaited until it reads "2".
        until(() -> m.findViewById(R.id.v_del) != null
                && ((TextView) ((ViewGroup) m.findViewById(R.id.v_del)).getChildAt(3)).getText().toString().equals("2"));
        m.findViewById(R.id.v_del).performClick();
        // The Deleted row opens a ListActivity titled "Deletes" over the stored files.
        ListActivity list = next(m);
        assertEquals("Deletes", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.rv);
        item(rv, 1).performClick();
        ShowActivity gone = next(list);
        // The list the viewer got, that is the deleted store's two entries.
        ArrayList<ItemPhoto> both = shown(gone);
        gone.findViewById(R.id.im_del).performClick();
        Photos.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        // A delete inside the store removes the file for good, leaving one file and one list
        // entry, though both entries carry id -1.
        until(() -> trash().list().length == 1 && rv.getAdapter().getItemCount() == 1);
        assertFalse(new File(both.get(1).getPath()).exists());

        item(rv, 0).performClick();
        ShowActivity s = next(list);
        assertEquals(both.get(0).getPath(), shown(s).get(0).getPath());
        assertEquals("Recover", text(s, R.id.tv_edit));
        assertEquals(View.INVISIBLE, s.findViewById(R.id.im_love).getVisibility());
        // Waits for the picture to load before Recover is tapped.
        until(() -> ((ImageView) s.findViewById(R.id.zoom_image)).getDrawable() != null);
        s.findViewById(R.id.tv_edit).performClick();
        // Recover adds the photo back to MainActivity's list and closes both the viewer and the
        // list.
        until(() -> m.getArr().size() == 4);
        assertTrue(s.isFinishing());
        assertTrue(list.isFinishing());
        assertEquals(0, trash().list().length);
        // Stored names end with the original path with each "/" turned into "\", which tells which
        // of the two photos was recovered.
        ItemPhoto back = both.get(0).getPath().endsWith(paris.getPath().replace("/", "\\")) ? paris : louvre;
        assertTrue(new File(back.getPath()).length() > 0);
    }

    // A copy that fails (a file stands where the store's folder goes) keeps the photo on delete
    // and the source on recover.
    @Test
    public void failedCopyKeepsTheSource() throws Exception {
        MainActivity m = main();
        ItemPhoto paris = m.getArr().get(0);
        // A plain file now sits at the trash folder's path, so no folder can be made there.
        trash().getParentFile().mkdirs();
        assertTrue(trash().createNewFile());
        // The list still drops to four, but paris.jpg stays on disk because its copy failed.
        ReadPhoto.delPhoto(m, new ItemDel(paris.getId(), paris.getPath(), paris.getType()));
        until(() -> m.getArr().size() == 4);
        assertTrue(new File(paris.getPath()).exists());

        // A recover from a source that cannot be read must leave the target file in place.
        ReadPhoto.recover(m, trash().getPath(), "x.jpg", paris.getPath());
        // Nothing on screen signals the end of the background recover, so real time and looper
        // time are given instead.
        Thread.sleep(300);
        run(50);
        assertTrue(new File(paris.getPath()).exists());
    }
}
