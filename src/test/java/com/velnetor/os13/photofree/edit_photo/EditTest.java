/*
 * Tests the picture editor ActivityEdit, reached from the viewer's Edit button through
 * UCropActivity, and provides helpers reused by RulesTest. photo writes a 160x120 PNG of coloured
 * stripes to external storage, and edit starts the editor on its file uri. The test hands the crop
 * activity's result back to the viewer, builds the editor it then starts, applies a brightness
 * change from the Adjust tile, and checks the compare button, the saved JPEG's pixels and the exit
 * dialog. The touch helpers send down, move and up events directly to a view, while until and idle
 * advance the main looper between steps.
 */
package com.velnetor.os13.photofree.edit_photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.ShowActivity;
import com.velnetor.os13.photofree.edit_photo.fragment.FragmentHome;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.yalantis.ucrop.UCropActivity;

import host.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Job 15: from the viewer's Edit through the crop stand-in into the editor, Save and Exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {
    /**
     * The two stripe colours; B has red 40 and blue 190, which the save check relies on.
     */
    static final int A = Color.rgb(200, 90, 40), B = Color.rgb(40, 110, 190);

    /** A 160x120 PNG of 4 px stripes, so that colour changes, blur and sharpen all show. */
    static File photo() throws Exception {
        // x / 4 % 2 makes stripes 4 px wide: columns 0 to 3 are A, 4 to 7 are B, and so on, so x =
        // 86 gives 21 % 2 = 1, a B column.
        Bitmap bm = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) bm.setPixel(x, y, x / 4 % 2 == 0 ? A : B);
        // Each call overwrites DCIM/stripes.png with the same picture.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/stripes.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** ActivityEdit as ShowActivity starts it, with the picture's file uri. */
    static ActivityEdit edit() throws Exception {
        // The data uri is the only input the editor gets here, as when started from the viewer.
        return Robolectric.buildActivity(ActivityEdit.class, new Intent().setData(Uri.fromFile(photo()))).setup().get();
    }

    /** Runs the looper (and frames) until c holds, waiting for worker threads. */
    static void until(BooleanSupplier c) throws InterruptedException {
        // At most 300 turns of 20 ms looper time plus 10 ms real sleep for worker threads, then
        // the condition must hold.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    static void idle() {
        // 100 ms of looper time, enough for a layout pass or a posted step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps tile pos of the tool strip and returns the screen now in the frame. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tile(ActivityEdit a, int pos) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Scrolling first makes the holder for pos laid out; otherwise
        // findViewHolderForAdapterPosition could return null.
        rv.scrollToPosition(pos);
        idle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
        // The unchecked cast lets callers assign the fragment to the type they expect.
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and event times are the same instant, with no modifier state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A brush stroke from (x0, y0) to (x1, y1). */
    static void stroke(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** A drag of the slider to fraction f of its track, as a finger does it. */
    static void slide(SeekBar sb, float f) {
        idle();
        // The track spans the width minus both paddings, so f = 1 touches its right end, the
        // slider's maximum.
        float x = sb.getPaddingLeft() + f * (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight());
        // Down and up at the same spot act as a tap on the track, vertically centred.
        touch(sb, MotionEvent.ACTION_DOWN, x, sb.getHeight() / 2f);
        touch(sb, MotionEvent.ACTION_UP, x, sb.getHeight() / 2f);
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void editFromViewerSaveAndExit() throws Exception {
        File f = photo();
        // Serves DCIM, the stripes picture's folder, as the media store for the viewer.
        MediaProvider.register(f.getParentFile());
        ItemPhoto item = new ItemPhoto(1, f.getPath(), "DCIM", "image/png", f.lastModified(), 160, 120);
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, new Intent()
                .putExtra("arr_photo", new Gson().toJson(Collections.singletonList(item)))).setup().get();
        // Edit starts the crop activity for a result.
        show.findViewById(R.id.tv_edit).performClick();
        ShadowActivity shadowShow = shadowOf(show);
        ShadowActivity.IntentForResult crop = shadowShow.getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop activity's result is handed back to the viewer, which then starts ActivityEdit.
        shadowShow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent started = shadowShow.getNextStartedActivity();
        assertEquals(ActivityEdit.class.getName(), started.getComponent().getClassName());
        ActivityEdit a = Robolectric.buildActivity(ActivityEdit.class, started).setup().get();
        // The crop kept the 160 px width, and the image view shows the editor's own bm instance.
        assertEquals(160, a.bm.getWidth());
        ImageView im = a.findViewById(R.id.im);
        assertSame(a.bm, shown(im));

        // The strip: 15 tiles; 0 and 8 are for a later version.
        assertEquals(15, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
        for (int pos : new int[]{0, 8}) {
            ShadowToast.reset();
            assertTrue(tile(a, pos) instanceof FragmentHome);
            assertEquals("Next version", ShadowToast.getTextOfLatestToast());
        }
        // An edit (Adjust, brightness up), then hold to compare.
        Fragment adjust = tile(a, 12);
        assertEquals("Adjust", ((TextView) adjust.requireView().findViewById(R.id.tv_title)).getText());
        adjust.requireView().findViewById(R.id.l_brightness).performClick();
        slide(adjust.requireView().findViewById(R.id.sb), 1f);
        adjust.requireView().findViewById(R.id.im_done).performClick();
        idle();
        // The edit replaced bm with a new bitmap, leaving bmOrg as it was.
        assertNotSame(a.bmOrg, a.bm);
        im = a.findViewById(R.id.im);
        assertSame(a.bm, shown(im));
        View org = a.findViewById(R.id.im_org);
        // Holding the compare button shows the original; releasing it shows the edited picture
        // again.
        touch(org, MotionEvent.ACTION_DOWN, 1, 1);
        assertSame(a.bmOrg, shown(im));
        touch(org, MotionEvent.ACTION_UP, 1, 1);
        assertSame(a.bm, shown(im));

        // Save: "Saving...", then "Saved" and a JPEG of the edited picture.
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("Saving...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading)).getText());
        // Saving runs off the main thread: a "Saving..." dialog shows until the "Saved" toast,
        // then closes.
        until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The save goes into a folder named after the app under external storage, holding exactly
        // one file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        // (86, 60) lies in a B stripe, so red above 40 + 100 shows the brightening; the file
        // matches the in-memory bm within 12 per channel to allow for JPEG loss.
        int p = out.getPixel(86, 60), e = a.bm.getPixel(86, 60);
        assertTrue(Color.red(p) > Color.red(B) + 100);
        assertEquals(Color.red(e), Color.red(p), 12);
        assertEquals(Color.blue(e), Color.blue(p), 12);

        // Back asks to exit; yes closes the editor through the ad stand-in.
        a.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertFalse(a.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The editor finishes only after the looper runs once the positive button is tapped.
        idle();
        assertTrue(a.isFinishing());
    }
}
