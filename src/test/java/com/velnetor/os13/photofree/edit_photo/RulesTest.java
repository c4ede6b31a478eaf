package com.velnetor.os13.photofree.edit_photo;

import static com.velnetor.os13.photofree.edit_photo.EditTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.zoom.ZoomImageView;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.until.BitmapUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the brush tools rest on: where a stroke lands, and how masks are combined. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    @Test
    public void strokeLandsUnderTheFingerWhenZoomedAndPanned() throws Exception {
        ActivityEdit a = edit();
        Bitmap org = a.bm;
        View v = tile(a, 6).requireView();
        ZoomImageView zoom = v.findViewById(R.id.zoom_layout);
        ((RecyclerView) v.findViewById(R.id.rv_filter)).findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> shown(zoom) != org);
        Bitmap filtered = shown(zoom);
        v.findViewById(R.id.l_eraser).performClick();
        idle();
        zoom.moveTo(2f, -30f, -20f, false);
        // A dot (brush 80 px = 20 picture px here) at a quarter of the view.
        View touch = v.findViewById(R.id.v_touch);
        float vx = touch.getWidth() / 4f, vy = touch.getHeight() / 4f;
        stroke(touch, vx, vy, vx, vy);
        until(() -> shown(zoom) != filtered);
        int x = Math.round(vx / zoom.getRealZoom() - zoom.getPanX()), y = Math.round(vy / zoom.getRealZoom() - zoom.getPanY());
        Bitmap bm = shown(zoom);
        assertEquals(org.getPixel(x, y), bm.getPixel(x, y));
        for (int d : new int[]{-15, 15}) {
            assertEquals(filtered.getPixel(x + d, y), bm.getPixel(x + d, y));
            assertEquals(filtered.getPixel(x, y + d), bm.getPixel(x, y + d));
        }
    }

    @Test
    public void combineAndOverlay() {
        Bitmap src = Bitmap.createBitmap(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        mask.setPixel(1, 1, Color.BLACK);
        mask.setPixel(2, 0, Color.BLACK);
        // src drawn one pixel right, kept only under the mask.
        Bitmap c = BitmapUntil.combineImages(src, mask, 1, 0);
        assertEquals(3, c.getWidth());
        assertEquals(Color.BLUE, c.getPixel(1, 1));
        assertEquals(Color.GREEN, c.getPixel(2, 0));
        assertEquals(0, c.getPixel(2, 1));
        assertEquals(0, c.getPixel(1, 0));
        // Overlay at minus the pan puts every pixel back where it came from, on a copy.
        int[] gray = new int[16];
        java.util.Arrays.fill(gray, Color.GRAY);
        Bitmap base = Bitmap.createBitmap(gray, 4, 4, Bitmap.Config.ARGB_8888);
        Bitmap o = BitmapUntil.overlay(base, c, -1, 0);
        assertEquals(Color.BLUE, o.getPixel(0, 1));
        assertEquals(Color.GREEN, o.getPixel(1, 0));
        assertEquals(Color.GRAY, o.getPixel(0, 0));
        assertEquals(Color.GRAY, o.getPixel(1, 1));
        assertEquals(Color.GRAY, base.getPixel(0, 1));
        assertFalse(base.isMutable());
        // Before any filter is rendered there is nothing to paint.
        assertEquals(0, BitmapUntil.combineImages(null, mask, 0, 0).getPixel(1, 1));
    }
}
