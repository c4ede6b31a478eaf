package com.velnetor.os13.photofree.edit_photo;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.velnetor.os13.photofree.edit_photo.EditTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.zoom.ZoomImageView;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.fragment.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 22-24: Reshape, Tones and Patch, opened from the editor's tool strip on EditTest's stripes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsNewTest {

    static ZoomImageView zoom(Fragment f) {
        return f.requireView().findViewById(R.id.zoom_layout);
    }

    /** A touch on the tool's picture at bitmap pixel (x, y). */
    static void at(Fragment f, int action, float x, float y) {
        ZoomImageView z = zoom(f);
        touch(z, action, (x + z.getPanX()) * z.getRealZoom(), (y + z.getPanY()) * z.getRealZoom());
    }

    static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void reshapePushesPixelsAlongTheDrag() throws Exception {
        ActivityEdit a = edit();
        Fragment f = tile(a, 3);
        // In move mode a drag leaves the picture alone.
        at(f, ACTION_DOWN, 80, 60);
        at(f, ACTION_MOVE, 84, 60);
        at(f, ACTION_UP, 84, 60);
        assertSame(a.bm, shown(zoom(f)));
        click(f, R.id.l_mode);
        at(f, ACTION_DOWN, 80, 60);
        at(f, ACTION_MOVE, 84, 60);
        at(f, ACTION_UP, 84, 60);
        click(f, R.id.im_done);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentHome);
        // The stripe under the finger (A at 80) went 4 px along; beyond the brush nothing moved.
        assertEquals(B, a.bmOrg.getPixel(84, 60));
        assertEquals(A, a.bm.getPixel(84, 60));
        assertEquals(B, a.bm.getPixel(84, 10));
        assertEquals(A, a.bm.getPixel(10, 60));
    }

    @Test
    public void tonesRenderPresetFromOriginalAtIntensity() throws Exception {
        ActivityEdit a = edit();
        Fragment f = tile(a, 9);
        ZoomImageView z = zoom(f);
        // Preset 1 of the strip is Mono (saturation 0), at the slider's 100%.
        RecyclerView rv = f.requireView().findViewById(R.id.rv_filter);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> shown(z) != a.bm);
        Bitmap mono = shown(z);
        int p = mono.getPixel(0, 0);
        assertEquals(117, Color.red(p), 2);
        assertEquals(117, Color.blue(p), 2);
        // Hold to compare shows the original.
        View org = f.requireView().findViewById(R.id.im_org);
        touch(org, ACTION_DOWN, 1, 1);
        assertSame(a.bmOrg, shown(z));
        touch(org, ACTION_UP, 1, 1);
        assertSame(mono, shown(z));
        // At 50% the preset is rendered again from the original, halfway to grey.
        slide(f.requireView().findViewById(R.id.sb), 0.5f);
        until(() -> shown(z) != mono);
        click(f, R.id.im_done);
        int q = a.bm.getPixel(0, 0);
        assertEquals(158, Color.red(q), 3);
        assertEquals(78, Color.blue(q), 3);
    }

    @Test
    public void patchCopiesSourceThroughSoftBrush() throws Exception {
        ActivityEdit a = edit();
        Fragment f = tile(a, 11);
        // Brush size 120 through the size dialog.
        click(f, R.id.l_size);
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.sb_value)).setProgress(80);
        d.findViewById(R.id.tv_done).performClick();
        float r = 60 / zoom(f).getRealZoom();
        // Source at (80, 60), then the target one stripe right, at (84, 60).
        at(f, ACTION_DOWN, 80, 60);
        at(f, ACTION_UP, 80, 60);
        at(f, ACTION_DOWN, 84, 60);
        at(f, ACTION_UP, 84, 60);
        click(f, R.id.im_done);
        assertEquals(A, a.bm.getPixel(84, 60));
        assertEquals(B, a.bm.getPixel(88, 60));
        // Near the rim the copy fades into the target; outside it nothing changed.
        int rim = a.bm.getPixel(84, (int) (60 + 0.85f * r));
        assertTrue(Color.red(rim) > Color.red(B) + 20 && Color.red(rim) < Color.red(A) - 20);
        assertEquals(B, a.bm.getPixel(84, (int) (62 + r)));
        assertEquals(B, a.bmOrg.getPixel(84, 60));
    }
}
