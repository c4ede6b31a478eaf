/*
 * Robolectric tests of the Photos tab of MainActivity, run against media that Photos.setup
 * prepares before Photos.main launches the activity, so setup must come first in each test. The
 * tests click cards and buttons, then let pending work run through Photos.run or Photos.until
 * before they check the results. They check the adapters and views, the favourites kept by
 * MyShare, the media-store rows and the files moved into Photos.trash. The last test builds an
 * AdapterPhoto directly and checks its group counts for each mode.
 */
package com.velnetor.os13.photofree.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.Photos;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.ShowActivity;
import com.velnetor.os13.photofree.adapter.AdapterPhoto;
import com.velnetor.os13.photofree.dialog.DialogShowPhoto;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** Jobs 3, 4 and 5: the Photos tab, select and delete, and the long-press preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The card at pos, scrolled into view. */
    private static View item(RecyclerView rv, int pos) {
        // A holder exists only for a laid-out position. Scrolling and then running pending work
        // binds it first; without that, findViewHolderForAdapterPosition may return null here.
        rv.scrollToPosition(pos);
        Photos.run(20);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Reads the heading text of a card, which in group modes is the year, month or day label.
     */
    private static String label(RecyclerView rv, int pos) {
        return ((TextView) item(rv, pos).findViewById(R.id.tv_item_photo)).getText().toString();
    }

    /** The media-store ids of the rows whose path is like the pattern. */
    private ArrayList<Long> ids(Uri uri, String like) {
        ArrayList<Long> l = new ArrayList<>();
        // The pattern goes through LIKE, so "%" matches every row of that collection. When nothing
        // matches, the list comes back empty.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"_id"}, "_data LIKE ?", new String[]{like}, null)) {
            while (c.moveToNext()) l.add(c.getLong(0));
        }
        return l;
    }

    /** Deletes through the action sheet and waits for the action_del refresh. */
    private static void confirmDelete(MainActivity m, int left) {
        // The latest dialog is the action sheet opened by the delete button; its "Delete" entry is
        // found by text.
        Photos.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        // The delete refresh does not finish within the click, so this waits until the list
        // shrinks to the expected size.
        Photos.until(() -> m.getArr().size() == left);
    }

    @Test
    public void gridMarksDrillDownAndOpenViewer() throws Exception {
        Photos.setup();
        // Favourites are stored before the activity starts, so the grid reads them when it first
        // loads.
        ArrayList<Long> love = ids(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "%paris.jpg");
        MyShare.putArrLove(app, love);
        MainActivity m = Photos.main();
        RecyclerView all = m.findViewById(R.id.rv_photo_all), rv = m.findViewById(R.id.rv_photo);
        assertEquals(5, all.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            ItemPhoto p = m.getArr().get(i);
            // The heart shows only for ids in the favourites, and the play badge only for video
            // mime types.
            assertEquals(love.contains(p.getId()), item(all, i).findViewById(R.id.im_love).isShown());
            assertEquals(p.getType().contains("video"), item(all, i).findViewById(R.id.im_play).isShown());
        }
        assertEquals("14 July 2021", ((TextView) m.findViewById(R.id.tv_date)).getText().toString());

        // Years, then a tap goes one level finer each time: Months, Days, the grid
        Photos.text(m.findViewById(R.id.view_date), "Years").performClick();
        Photos.run(50);
        assertTrue(rv.isShown());
        assertFalse(all.isShown() || m.findViewById(R.id.ll_sel).isShown());
        AdapterPhoto a = (AdapterPhoto) rv.getAdapter();
        int sum = 0;
        // Every one of the five items falls in exactly one group, so the counts add up to 5.
        for (int i = 0; i < a.getItemCount(); i++) sum += a.getArrShow().get(i).getCount();
        assertEquals(5, sum);
        assertEquals("2021", label(rv, 0));
        assertEquals(2, a.getArrShow().get(0).getCount());
        item(rv, 0).performClick();
        Photos.run(50);
        // One tap moves from years (mode 0) to months (mode 1).
        assertEquals(1, a.getMode());
        assertEquals("July 2021", label(rv, 0));
        assertEquals(2, a.getArrShow().get(0).getCount());
        item(rv, 0).performClick();
        Photos.run(50);
        assertEquals("July 14, 2021", label(rv, 0));
        assertEquals("July 15, 2021", label(rv, 1));
        // A tap at the day level opens that day in the grid with the selection bar.
        item(rv, 1).performClick();
        Photos.run(50);
        assertTrue(all.isShown() && m.findViewById(R.id.ll_sel).isShown());

        item(all, 1).performClick();
        // Tapping a grid card starts ShowActivity, passing the tapped position as "pos".
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("pos", -1));
    }

    @Test
    public void selectChooseAndDeleteMovesFilesToTheStore() throws Exception {
        File dir = Photos.setup();
        MainActivity m = Photos.main();
        RecyclerView all = m.findViewById(R.id.rv_photo_all);
        TextView sel = m.findViewById(R.id.tv_sel), count = m.findViewById(R.id.tv_count);
        // Select mode shows the delete bar, hides the tab bar (keeping its space) and removes the
        // date bar.
        sel.performClick();
        assertTrue(m.findViewById(R.id.rl_del).isShown());
        assertEquals(View.INVISIBLE, m.findViewById(R.id.tab_bar).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.view_date).getVisibility());
        assertEquals("Select Items", count.getText().toString());
        m.findViewById(R.id.im_del).performClick();
        // With nothing selected, the delete button opens no sheet.
        assertNull(ShadowDialog.getLatestDialog());

        // louvre and the video
        int video = m.getArr().get(3).getType().contains("video") ? 3 : 4;
        item(all, 1).performClick();
        Photos.run(20);
        item(all, video).performClick();
        assertEquals("2 Photos Selected", count.getText().toString());
        m.findViewById(R.id.im_del).performClick();
        // Five items minus the two selected leaves three.
        confirmDelete(m, 3);

        assertEquals(3, all.getAdapter().getItemCount());
        // After a delete, select mode ends, the Select label returns and the tab bar is visible
        // again.
        assertEquals("Select", sel.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.tab_bar).getVisibility());
        // The files leave their folders and their rows leave the media store, while two files with
        // the same names turn up in the trash folder.
        assertFalse(new File(dir, "Camera/louvre.jpg").exists() || new File(dir, "Download/clip.mp4").exists());
        assertEquals(0, ids(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "%").size());
        assertEquals(0, ids(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "%louvre.jpg").size());
        String[] store = Photos.trash().list();
        assertEquals(2, store.length);
        assertTrue(String.join(" ", store).contains("louvre.jpg") && String.join(" ", store).contains("clip.mp4"));
    }

    @Test
    public void longPressPreviewKeepsFavouriteAndDeletes() throws Exception {
        Photos.setup();
        MainActivity m = Photos.main();
        RecyclerView all = m.findViewById(R.id.rv_photo_all);
        // The id is taken before the toggles, since the delete later changes what sits at position
        // 0.
        long id = m.getArr().get(0).getId();
        item(all, 0).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogShowPhoto && d.isShowing());
        ImageView love = d.findViewById(R.id.im_love);
        // getCreatedFromResId shows which drawable resource the heart was built from.
        assertEquals(R.drawable.ic_not_love, shadowOf(love.getDrawable()).getCreatedFromResId());
        d.findViewById(R.id.ll_love).performClick();
        assertEquals(R.drawable.ic_love, shadowOf(love.getDrawable()).getCreatedFromResId());
        // The toggle is saved to MyShare at once, not only when the preview closes.
        assertTrue(MyShare.getArrLove(app).contains(id));
        d.findViewById(R.id.v_dialog).performClick();
        assertFalse(d.isShowing());

        // a new preview shows it kept; toggling again removes it
        item(all, 0).performLongClick();
        d = ShadowDialog.getLatestDialog();
        love = d.findViewById(R.id.im_love);
        assertEquals(R.drawable.ic_love, shadowOf(love.getDrawable()).getCreatedFromResId());
        d.findViewById(R.id.ll_love).performClick();
        assertFalse(MyShare.getArrLove(app).contains(id));

        // Delete in the preview closes it and opens the same action sheet as select mode.
        d.findViewById(R.id.ll_del).performClick();
        assertFalse(d.isShowing());
        confirmDelete(m, 4);
        assertEquals(1, Photos.trash().list().length);
        // The deleted first item is gone, so a different id now heads the list.
        assertNotEquals(id, m.getArr().get(0).getId());
    }

    @Test
    public void groupsByYearMonthAndDay() {
        // same day twice, another day of that month, another month, the same day a year later
        int[][] d = {{2020, 2, 1, 10}, {2020, 2, 1, 18}, {2020, 2, 20, 9}, {2020, 10, 2, 9}, {2021, 2, 1, 9}};
        ArrayList<ItemPhoto> l = new ArrayList<>();
        for (int i = 0; i < d.length; i++) {
            Calendar c = Calendar.getInstance();
            c.set(d[i][0], d[i][1], d[i][2], d[i][3], 0);
            l.add(new ItemPhoto(i, "/p" + i + ".jpg", "a", "image/jpeg", c.getTimeInMillis(), 4, 3));
        }
        // Built without an activity, so only grouping is tested here.
        AdapterPhoto a = new AdapterPhoto(l, null);
        // Years: 2020 holds 4 and 2021 holds 1. Months: March 2020 holds 3, then November 2020 and
        // March 2021 hold 1 each. Days: 1 March 2020 holds 2 (10:00 and 18:00), then 20 March, 2
        // November and 1 March 2021 hold 1 each.
        int[][] counts = {{4, 1}, {3, 1, 1}, {2, 1, 1, 1}};
        for (int mode = 0; mode < 3; mode++) {
            a.setMode(mode);
            assertEquals(counts[mode].length, a.getItemCount());
            for (int i = 0; i < counts[mode].length; i++)
                assertEquals(counts[mode][i], a.getArrShow().get(i).getCount());
        }
        // mode 3, the grid: one entry per photo again
        a.setMode(3);
        assertEquals(d.length, a.getItemCount());
    }
}
