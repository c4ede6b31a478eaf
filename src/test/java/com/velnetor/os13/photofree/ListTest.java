/*
 * Robolectric tests drive three photo-list screens against the fixture directory that setUp gets
 * before each test. listPlay reaches ListPlayActivity from the main tab bar, checks the play
 * intent's Gson-encoded extras, deletes selected items and expects the activity to finish once its
 * grid is empty. slideshow steps ActivityPlay's two ViewPlay frames on a paused clock and checks
 * animation kinds, video playback and the finish after the last item. list opens an album's
 * ListActivity directly and checks back, tap, a selected delete against disk, trash and the photo
 * index, then the long-press dialog's love and delete.
 */
package com.velnetor.os13.photofree;

import static com.velnetor.os13.photofree.Photos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velnetor.os13.photofree.custom.ViewPlay;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.ReadPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        // dir is the fixture root; slideshow and list build file paths from it.
        dir = setup();
    }

    // Job 8: For You's Featured opens ListPlayActivity; play, select + delete, tap.
    @Test
    public void listPlay() throws Exception {
        MainActivity m = main();
        ((ViewGroup) m.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        until(() -> m.findViewById(R.id.rv_random) != null);
        item(m.findViewById(R.id.rv_random), 0).performClick();
        ListPlayActivity a = next(m);
        View root = a.getWindow().getDecorView();
        assertNotNull(text(root, "Featured Photos"));
        GridViewWithHeaderAndFooter gv = a.findViewById(R.id.gv_photo);
        // The featured list shown by the grid holds five entries, and the play intent below must
        // carry all five.
        assertEquals(5, gv.getOriginalAdapter().getCount());

        a.findViewById(R.id.im_play).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(5, new Gson().fromJson(play.getStringExtra("data"), ItemPhoto[].class).length);

        a.findViewById(R.id.tv_sel).performClick();
        TextView title = a.findViewById(R.id.tv_sel_title);
        assertEquals("Select Items", title.getText().toString());
        // With a header filling the first row of three columns, grid positions 3 and 4 are adapter
        // items 0 and 1.
        gv.performItemClick(null, 3, 0); // the header fills the first row of 3
        gv.performItemClick(null, 4, 0);
        assertEquals("2 Photos Selected", title.getText().toString());
        a.findViewById(R.id.im_del).performClick();
        // Deleting two of five leaves three, and selection mode closes, so the title is hidden.
        assertEquals(3, gv.getOriginalAdapter().getCount());
        assertEquals(View.GONE, title.getVisibility());

        ItemPhoto third = (ItemPhoto) gv.getOriginalAdapter().getItem(2);
        // Position 5 minus the three header cells is item 2, which is why the viewer must get pos
        // 2 and the same path at index 2 of arr_photo.
        gv.performItemClick(null, 5, 0);
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(2, show.getIntExtra("pos", -1));
        assertEquals(third.getPath(), new Gson().fromJson(show.getStringExtra("arr_photo"), ItemPhoto[].class)[2].getPath());

        a.findViewById(R.id.tv_sel).performClick();
        // Positions 3 to 5 select all three remaining items; deleting them leaves nothing, so the
        // activity must finish.
        for (int i = 3; i < 6; i++) gv.performItemClick(null, i, 0);
        a.findViewById(R.id.im_del).performClick();
        assertTrue(a.isFinishing());
    }

    // Job 9: two frames alternate with zoom and fade; the show ends after the last photo.
    @Test
    public void slideshow() {
        ShadowChoreographer.setPaused(true); // animations step with the clock, one frame per 16 ms
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ArrayList<ItemPhoto> arr = new ArrayList<>();
        arr.add(new ItemPhoto(2, dir + "/Camera/paris.jpg", "Camera", "image/jpeg", 0, 64, 48));
        arr.add(new ItemPhoto(3, dir + "/Download/clip.mp4", "Download", "video/mp4", 0, 0, 0));
        Intent i = new Intent().putExtra("data", new Gson().toJson(arr));
        ActivityPlay p = Robolectric.buildActivity(ActivityPlay.class, i).setup().get();
        ViewPlay v1 = p.findViewById(R.id.v_1), v2 = p.findViewById(R.id.v_2);
        // After 1000 ms, about 62 frames at 16 ms, the first frame's animation set must start with
        // a fade and a zoom and end with a fade, while the second frame has not started animating.
        run(1000);
        String kinds = "";
        for (Animation an : ((AnimationSet) v1.getChildAt(0).getAnimation()).getAnimations()) kinds += an.getClass().getSimpleName();
        assertTrue(kinds, kinds.startsWith("AlphaAnimationScaleAnimation") && kinds.endsWith("AlphaAnimation"));
        assertNull(v2.getChildAt(1).getAnimation());
        // By 5000 ms the second frame shows the video item, which must be playing and animated.
        run(4000);
        VideoView vv = (VideoView) v2.getChildAt(1);
        assertEquals(dir + "/Download/clip.mp4", shadowOf(vv).getVideoPath());
        assertTrue(vv.isPlaying());
        assertNotNull(vv.getAnimation());
        run(4000);
        // At 9000 ms the first frame is hidden but the show runs on; with two items it ends by
        // 13000 ms and the video stops.
        assertEquals(View.GONE, v1.getVisibility());
        assertFalse(p.isFinishing());
        run(4000);
        assertTrue(p.isFinishing());
        assertFalse(vv.isPlaying());
    }

    // Job 11: an album's grid; tap opens the viewer; select + delete; long-press preview; back.
    @Test
    public void list() throws Exception {
        MainActivity m = main();
        ArrayList<ItemPhoto> download = new ArrayList<>();
        // Only the Download album's photos are passed, as Gson JSON under arr_photo, with the
        // album name as title.
        for (ItemPhoto p : m.getArr()) if (p.getAlbum().equals("Download")) download.add(p);
        Intent i = new Intent(m, ListActivity.class).putExtra("title", "Download")
                .putExtra("arr_photo", new Gson().toJson(download));
        // This first instance only checks the back button, since it is finishing afterwards; a
        // fresh instance runs the rest.
        ListActivity back = Robolectric.buildActivity(ListActivity.class, i).setup().get();
        back.findViewById(R.id.tv_back).performClick();
        assertTrue(back.isFinishing());

        ListActivity a = Robolectric.buildActivity(ListActivity.class, i).setup().get();
        assertEquals("Download", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv);
        item(rv, 1).performClick();
        // Outside selection mode a tap opens the viewer at the tapped index.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("pos", -1));

        a.findViewById(R.id.tv_sel).performClick();
        item(rv, 1).performClick();
        item(rv, 2).performClick();
        assertEquals("2 Photos Selected", ((TextView) a.findViewById(R.id.tv_sel_count)).getText().toString());
        a.findViewById(R.id.im_del).performClick();
        // After two of the album's entries are deleted, the grid keeps one and the shared list
        // three; the file must be gone from disk, the trash must hold two entries and the photo
        // index three.
        until(() -> rv.getAdapter().getItemCount() == 1 && m.getArr().size() == 3);
        assertFalse(new File(dir, "Download/clip.mp4").exists());
        assertEquals(2, trash().list().length);
        assertEquals(3, ReadPhoto.getAllShownImagesPath(a).size());

        // download.get(0) is the entry still at grid position 0, whose file wide.jpg the last
        // check expects removed.
        long wide = download.get(0).getId();
        item(rv, 0).performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The love action must add the id to MyShare's list; the delete action then empties the
        // album, so the activity finishes.
        dialog.findViewById(R.id.ll_love).performClick();
        assertTrue(MyShare.getArrLove(a).contains(wide));
        dialog.findViewById(R.id.ll_del).performClick();
        until(a::isFinishing);
        assertFalse(new File(dir, "Download/wide.jpg").exists());
    }
}
