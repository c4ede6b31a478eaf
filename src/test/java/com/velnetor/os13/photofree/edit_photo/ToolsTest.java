/*
 * Robolectric tests, with native graphics, that open editor tools by tile position and compare
 * what each shows with a reference made straight through CGEImageHandler. The brush-effect and
 * Filter tests share one path: pick a mode, wait for the latest dialog to close, paint a
 * horizontal stroke through the brush layer, compare pixel (80, 60) with render() and a corner
 * pixel with the base, then press Done. Done must leave the activity's bm as the very bitmap last
 * shown, and back must leave it as the same object it was before. Adjust instead reads the GL
 * image view after each slider move.
 */
package com.velnetor.os13.photofree.edit_photo;

import static com.velnetor.os13.photofree.edit_photo.EditTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.zoom.ZoomImageView;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.ViewTouch;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.wysaid.nativePort.CGEImageHandler;

/** Jobs 16-18: the brush effects, Filter and Adjust, opened from the tool strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    /** EFFECT_CONFIGS[n] through the renderer at an intensity: what a tool should show. */
    static int render(Bitmap bm, int n, float intensity, int x, int y) {
        // A new handler per call, so each reference starts from the bitmap passed in. The
        // intensity is set after the config so it applies to that filter, and processFilters runs
        // before the result is read.
        CGEImageHandler h = new CGEImageHandler();
        h.initWithBitmap(bm);
        h.setFilterWithConfig(OtherUntil.EFFECT_CONFIGS[n]);
        h.setFilterIntensity(intensity);
        h.processFilters();
        // One pixel as an int, so tests can compare exactly; render(org, 18, 0.25f, 80, 60) is
        // what Smooth should show at slider 50.
        return h.getResultBitmap().getPixel(x, y);
    }

    /** A stroke through the middle of the brush layer; returns the picture shown after it. */
    static Bitmap paint(View touch, ZoomImageView zoom) throws InterruptedException {
        // Drains pending work first, so before is the picture already on screen and not one about
        // to replace it.
        idle();
        Bitmap before = shown(zoom);
        // A 40 px stroke along the view's middle row, from x - 20 to x + 20, crossing the pixel
        // (80, 60) that the tests check.
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        stroke(touch, x - 20, y, x + 20, y);
        // Waits for a different bitmap object, so a stroke that changes nothing keeps this
        // waiting.
        until(() -> shown(zoom) != before);
        return shown(zoom);
    }

    /**
     * The tools show a dialog while they render; tests call this after a mode switch or a slide so
     * the brush paints on a finished render.
     */
    static void rendered() throws InterruptedException {
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void brushEffects() throws Exception {
        ActivityEdit a = edit();
        Bitmap org = a.bm;
        // Smooth's 15..35 % range at the starting progress 50 gives 15 + 0.5 × 20 = 25 %, the
        // 0.25f used below.
        View v = tile(a, 1).requireView(); // Smooth: intensity 15..35 %
        ZoomImageView zoom = v.findViewById(R.id.zoom_layout);
        ViewTouch touch = v.findViewById(R.id.v_touch);
        SeekBar sb = v.findViewById(R.id.sb);
        // The brush layer stays hidden until l_mode switches to painting.
        assertEquals(View.GONE, touch.getVisibility());
        v.findViewById(R.id.l_mode).performClick();
        assertEquals(50, sb.getProgress());
        rendered();
        Bitmap bm = paint(touch, zoom);
        assertEquals(render(org, 18, 0.25f, 80, 60), bm.getPixel(80, 60));
        assertNotEquals(org.getPixel(80, 60), bm.getPixel(80, 60));
        // (2, 2) is off the stroke, so it keeps the original.
        assertEquals(org.getPixel(2, 2), bm.getPixel(2, 2));
        // The eraser paints the original back under the stroke.
        v.findViewById(R.id.l_eraser).performClick();
        assertEquals(org.getPixel(80, 60), paint(touch, zoom).getPixel(80, 60));
        // The slider re-renders on release: its top is 35 %.
        v.findViewById(R.id.l_mode).performClick();
        // Progress 100 is the top of the range, 35 %.
        slide(sb, 1f);
        rendered();
        assertEquals(render(org, 18, 0.35f, 80, 60), paint(touch, zoom).getPixel(80, 60));
        v.findViewById(R.id.l_size).performClick();
        Dialog size = ShadowDialog.getLatestDialog();
        ((SeekBar) size.findViewById(R.id.sb_value)).setProgress(100);
        // Progress 100 here gives size 140 and progress 0 in the Filter test gives 40, so the two
        // checks pin the range at 40..140.
        size.findViewById(R.id.tv_done).performClick();
        assertEquals(140, touch.getSize());
        Bitmap result = shown(zoom);
        v.findViewById(R.id.im_done).performClick();
        idle();
        // Done hands over the shown bitmap itself.
        assertSame(result, a.bm);

        // Glow, Whiten, Details and Defocus paint their own effect; back leaves the picture as it was.
        for (int pos : new int[]{2, 4, 5, 13}) {
            // Kept so the back check below can demand the same object.
            Bitmap base = a.bm;
            v = tile(a, pos).requireView();
            v.findViewById(R.id.l_mode).performClick();
            rendered();
            bm = paint(v.findViewById(R.id.v_touch), v.findViewById(R.id.zoom_layout));
            assertNotEquals(base.getPixel(80, 60), bm.getPixel(80, 60));
            assertEquals(base.getPixel(2, 2), bm.getPixel(2, 2));
            v.findViewById(R.id.im_back).performClick();
            idle();
            assertSame(base, a.bm);
        }
    }

    @Test
    public void filterPresetIntensityAndBrushes() throws Exception {
        ActivityEdit a = edit();
        Bitmap org = a.bm;
        View v = tile(a, 6).requireView();
        ZoomImageView zoom = v.findViewById(R.id.zoom_layout);
        SeekBar sb = v.findViewById(R.id.sb);
        View touch = v.findViewById(R.id.v_touch);
        // Mono (EFFECT_CONFIGS[2], up to 100 %) starts at half strength.
        ((RecyclerView) v.findViewById(R.id.rv_filter)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waits for the first render to replace org.
        until(() -> shown(zoom) != org);
        // Picking a preset resets the slider to 50, which for Mono's 0..100 % is intensity 0.5.
        assertEquals(50, sb.getProgress());
        assertEquals(render(org, 2, 0.5f, 80, 60), shown(zoom).getPixel(80, 60));
        Bitmap half = shown(zoom);
        slide(sb, 0.3f);
        until(() -> shown(zoom) != half);
        Bitmap filtered = shown(zoom);
        assertEquals(render(org, 2, 0.3f, 80, 60), filtered.getPixel(80, 60));
        assertNotEquals(org.getPixel(80, 60), filtered.getPixel(80, 60));

        // In eraser mode the slider hides and the stroke restores the original, while pixels off
        // the stroke keep the filter.
        v.findViewById(R.id.l_eraser).performClick();
        assertEquals(View.GONE, sb.getVisibility());
        Bitmap bm = paint(touch, zoom);
        assertEquals(org.getPixel(80, 60), bm.getPixel(80, 60));
        assertEquals(filtered.getPixel(2, 2), bm.getPixel(2, 2));
        // The apply brush repaints the filtered result.
        v.findViewById(R.id.l_apply).performClick();
        assertEquals(filtered.getPixel(80, 60), paint(touch, zoom).getPixel(80, 60));
        v.findViewById(R.id.l_size).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_value)).setProgress(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        assertEquals(40, ((ViewTouch) touch).getSize());
        Bitmap result = shown(zoom);
        v.findViewById(R.id.im_done).performClick();
        idle();
        assertSame(result, a.bm);
    }

    @Test
    public void adjust() throws Exception {
        ActivityEdit a = edit();
        View v = tile(a, 12).requireView();
        // The GL preview; shown reads what it displays.
        ImageView gl = v.findViewById(R.id.mainImageView);
        SeekBar sb = v.findViewById(R.id.sb);
        v.findViewById(R.id.l_brightness).performClick();
        // Brightness starts at 50, the middle of the slider.
        assertEquals(50, sb.getProgress());
        slide(sb, 0.75f); // brightness +0.5
        int p = shown(gl).getPixel(86, 60);
        assertTrue(Color.red(p) > Color.red(B) + 100 && Color.green(p) > 200);
        v.findViewById(R.id.l_contrast).performClick();
        slide(sb, 0.25f); // contrast 0.55
        assertTrue(Color.blue(shown(gl).getPixel(86, 60)) < 210);
        v.findViewById(R.id.l_temp).performClick();
        slide(sb, 0f); // saturation 0: grey
        p = shown(gl).getPixel(84, 60);
        // With saturation 0 all three channels are equal.
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        v.findViewById(R.id.l_sharpen).performClick();
        slide(sb, 1f); // sharpen 10: the stripe edge stands out
        // Pixel 84 sits on a stripe edge, so sharpening changes it.
        assertNotEquals(p, shown(gl).getPixel(84, 60));
        Bitmap result = shown(gl);
        v.findViewById(R.id.im_done).performClick();
        idle();
        assertSame(result, a.bm);
    }
}
