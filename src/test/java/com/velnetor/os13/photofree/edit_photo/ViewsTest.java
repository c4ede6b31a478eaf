/*
 * Robolectric tests for the Backdrop, Light FX and Eye colour tools, plus two unit checks on
 * ViewBackdrop and ViewEye built by hand. Touches go to the ZoomLayout at screen positions that sx
 * and sy derive from a child view's translation and scale, so every coordinate in the tests is a
 * picture pixel. Results are read either through the tool view's apply() or by drawing the view
 * into a bitmap of its own size with drawn(). Each tool test ends by pressing Done and checking
 * that the activity's bm carries what the tool showed.
 */
package com.velnetor.os13.photofree.edit_photo;

import static com.velnetor.os13.photofree.edit_photo.EditTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.Photos;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.ViewBackdrop;
import com.velnetor.os13.photofree.edit_photo.custom.ViewEye;
import com.velnetor.os13.photofree.edit_photo.custom.ViewLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19-21: Backdrop, Light FX and Eye colour, opened from the tool strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /** Where picture pixel (x, y) of a view inside the ZoomLayout is on the screen of the tool. */
    static float sx(View v, float x) {
        // Translation plus scale times position: translation 10 and scale 2 put picture x 30 at
        // screen x 70. This holds when the view's pivot is at its left/top edge.
        return v.getTranslationX() + x * v.getScaleX();
    }

    static float sy(View v, float y) {
        return v.getTranslationY() + y * v.getScaleY();
    }

    /**
     * A single move carries the whole dx, so the tool sees the drag in one step, all on row y.
     */
    static void drag(View zoom, View v, float x, float y, float dx) {
        touch(zoom, MotionEvent.ACTION_DOWN, sx(v, x), sy(v, y));
        touch(zoom, MotionEvent.ACTION_MOVE, sx(v, x + dx), sy(v, y));
        touch(zoom, MotionEvent.ACTION_UP, sx(v, x + dx), sy(v, y));
    }

    /** What the view shows, in its own (picture) pixels. */
    static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // draw() runs the view's full drawing into the bitmap, without the ZoomLayout's screen
        // transform.
        v.draw(new Canvas(b));
        return b;
    }

    static int alpha(ViewBackdrop v, int x, int y) {
        // A fresh apply() per call, so the alpha reflects the mask and placement at that moment; 0
        // is transparent in the result.
        return Color.alpha(v.apply().getPixel(x, y));
    }

    static void near(int want, int got, int d) {
        // Compares blue, green and red byte by byte (shifts 0, 8, 16) within d, ignoring alpha:
        // 0xFF2F8A93 against rgb(46, 138, 149) passes with d = 3.
        for (int sh = 0; sh < 24; sh += 8) assertEquals(want >> sh & 255, got >> sh & 255, d);
    }

    static int not(int c) {
        // B gives A, and any colour other than A also gives A.
        return c == A ? B : A;
    }

    @Test
    public void backdrop() throws Exception {
        ActivityEdit a = edit();
        Bitmap org = a.bm;
        Photos.setup(); // the gallery: its pictures and the stripes, last
        View v = tile(a, 7).requireView();
        ViewBackdrop vb = v.findViewById(R.id.view_backdrop);
        View touch = v.findViewById(R.id.v_touch), zoom = v.findViewById(R.id.zoom_layout);
        RecyclerView rv = v.findViewById(R.id.rv_backdrop);
        SeekBar sb = v.findViewById(R.id.sb);
        // The eraser across the middle shows the bundled (teal) backdrop there.
        v.findViewById(R.id.l_eraser).performClick();
        idle();
        // Erases the whole width along row 60.
        stroke(touch, sx(vb, 0), sy(vb, 60), sx(vb, 160), sy(vb, 60));
        // The erased area shows the backdrop; row 5 is off the stroke and keeps the photo.
        near(Color.rgb(46, 138, 149), vb.apply().getPixel(80, 60), 3);
        assertEquals(org.getPixel(80, 5), vb.apply().getPixel(80, 5));
        // A gallery photo (the stripes themselves), then flipped: the stripes swap.
        v.findViewById(R.id.l_photo).performClick();
        // The menu hides while the gallery is open.
        assertEquals(View.GONE, v.findViewById(R.id.ll_menu).getVisibility());
        // Reopens the gallery until its list holds five pictures; position 4 is the stripes.
        until(() -> {
            v.findViewById(R.id.l_photo).performClick();
            idle();
            return rv.getAdapter().getItemCount() == 5;
        });
        rv.scrollToPosition(4);
        idle();
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        // With the stripes as backdrop, the erased area matches the photo again.
        assertEquals(org.getPixel(80, 60), vb.apply().getPixel(80, 60));
        v.findViewById(R.id.l_back).performClick();
        assertEquals(View.GONE, rv.getVisibility());
        v.findViewById(R.id.l_flip).performClick();
        // Mirroring a width of 160 maps x = 80 to 159 - 80 = 79, on the neighbouring stripe.
        assertEquals(not(org.getPixel(80, 60)), vb.apply().getPixel(80, 60));
        // The apply brush brings the photo back.
        v.findViewById(R.id.l_apply).performClick();
        // The apply brush along row 60 restores the photo under it.
        stroke(touch, sx(vb, 78), sy(vb, 60), sx(vb, 82), sy(vb, 60));
        assertEquals(org.getPixel(80, 60), vb.apply().getPixel(80, 60));
        // Zoom 0 halves the backdrop (x 40..120), 90 degrees turns it (x 50..110), a drag moves it.
        v.findViewById(R.id.l_zoom).performClick();
        // Before the slider moves, the backdrop spans the full width, so x = 30 is opaque.
        assertEquals(255, alpha(vb, 30, 60));
        slide(sb, 0);
        assertEquals(0, alpha(vb, 30, 60));
        v.findViewById(R.id.l_rotate).performClick();
        // The halved backdrop still covers x = 45 until it turns.
        assertEquals(255, alpha(vb, 45, 60));
        slide(sb, 0.25f);
        // Turned 90 degrees, the halved backdrop is 60 px wide about x = 80, giving 50..110, so 45
        // and 120 both fall outside.
        assertEquals(0, alpha(vb, 45, 60));
        assertEquals(0, alpha(vb, 120, 60));
        drag(zoom, vb, 80, 60, 20);
        // A 20 px drag moves it to 70..130, which covers 120.
        assertEquals(255, alpha(vb, 120, 60));
        Bitmap result = vb.apply();
        v.findViewById(R.id.im_done).performClick();
        idle();
        assertEquals(result.getPixel(120, 60), a.bm.getPixel(120, 60));
        // The transparent area outside the backdrop survives Done.
        assertEquals(0, Color.alpha(a.bm.getPixel(45, 60)));
    }

    @Test
    public void lightFx() throws Exception {
        ActivityEdit a = edit();
        Bitmap org = a.bm;
        View v = tile(a, 10).requireView();
        ViewLight vl = v.findViewById(R.id.view_light);
        View zoom = v.findViewById(R.id.zoom_layout), hold = v.findViewById(R.id.im_org);
        SeekBar sb = v.findViewById(R.id.sb);
        // The default light already changes the photo at (2, 60).
        int lit = drawn(vl).getPixel(2, 60);
        assertNotEquals(org.getPixel(2, 60), lit);
        // Strength: full screens the orange light over the photo.
        v.findViewById(R.id.l_light).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.rv_light).getVisibility());
        slide(sb, 1);
        near(Color.rgb(255, 200, 91), drawn(vl).getPixel(2, 60), 1);
        // Hold to compare.
        touch(hold, MotionEvent.ACTION_DOWN, 1, 1);
        // While held, the view draws the plain photo.
        assertEquals(org.getPixel(2, 60), drawn(vl).getPixel(2, 60));
        touch(hold, MotionEvent.ACTION_UP, 1, 1);
        assertNotEquals(org.getPixel(2, 60), drawn(vl).getPixel(2, 60));
        // Size 0: an 80 px square in the middle; 45 degrees makes it a diamond.
        v.findViewById(R.id.l_size).performClick();
        slide(sb, 0);
        // Size 0 gives an 80 px square about (80, 60): x 40..120, y 20..100, so x = 20 is outside
        // and (44, 24) inside.
        assertEquals(org.getPixel(20, 60), drawn(vl).getPixel(20, 60));
        assertNotEquals(org.getPixel(44, 24), drawn(vl).getPixel(44, 24));
        v.findViewById(R.id.l_rotate).performClick();
        slide(sb, 0.125f);
        // As a diamond, |dx| + |dy| must stay within 40 × √2 ≈ 56.6; (44, 24) is 36 + 36 = 72 from
        // the centre, so it falls outside.
        assertEquals(org.getPixel(44, 24), drawn(vl).getPixel(44, 24));
        // A drag moves it 20 px right; flip mirrors it to the left.
        assertEquals(org.getPixel(150, 60), drawn(vl).getPixel(150, 60));
        drag(zoom, vl, 80, 60, 20);
        // Centred at 100 after the drag, the diamond reaches about 156.6, covering 150.
        assertNotEquals(org.getPixel(150, 60), drawn(vl).getPixel(150, 60));
        v.findViewById(R.id.l_flip).performClick();
        // Flipped about width 160, the centre moves to 160 - 100 = 60, so 150 is clear and 10 is
        // lit.
        assertEquals(org.getPixel(150, 60), drawn(vl).getPixel(150, 60));
        assertNotEquals(org.getPixel(10, 60), drawn(vl).getPixel(10, 60));
        Bitmap shown = drawn(vl);
        v.findViewById(R.id.im_done).performClick();
        idle();
        // The light keeps the picture's width.
        assertEquals(160, a.bm.getWidth());
        for (int x : new int[]{10, 80, 150}) assertEquals(shown.getPixel(x, 60), a.bm.getPixel(x, 60));
    }

    @Test
    public void eyeColour() throws Exception {
        ActivityEdit a = edit();
        Bitmap org = a.bm;
        View v = tile(a, 14).requireView();
        ViewEye eye = v.findViewById(R.id.view_eye);
        View apply = v.findViewById(R.id.tv_apply), zoom = v.findViewById(R.id.zoom_layout);
        int first = eye.getColor();
        // The palette: a hue picked in the dialog, then OK, goes to the eye tool.
        v.findViewById(R.id.l_palette).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        View hue = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A touch at 90 % of the hue bar's height picks a hue other than the starting colour.
        touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getHeight() * 0.9f);
        touch(hue, MotionEvent.ACTION_UP, 1, hue.getHeight() * 0.9f);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int c = eye.getColor();
        assertNotEquals(first, c);
        // A tap on an eye recolours a circle of radius 30 there, with the photo's brightness.
        assertEquals(View.GONE, apply.getVisibility());
        // The half-pixel offsets aim at the centre of pixel (82, 60).
        touch(zoom, MotionEvent.ACTION_DOWN, sx(eye, 82.5f), sy(eye, 60.5f));
        touch(zoom, MotionEvent.ACTION_UP, sx(eye, 82.5f), sy(eye, 60.5f));
        assertEquals(View.VISIBLE, apply.getVisibility());
        // The expected colour scales the picked one so its largest channel is 200: a pick of (255,
        // 0, 128) gives (200, 0, 100).
        int cv = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
        int want = Color.rgb(Color.red(c) * 200 / cv, Color.green(c) * 200 / cv, Color.blue(c) * 200 / cv);
        Bitmap shown = drawn(eye);
        near(want, shown.getPixel(82, 60), 1);
        // With radius 30, y 85 is 25 below the centre and recoloured, and y 95 is 35 below and
        // not.
        assertNotEquals(org.getPixel(82, 85), shown.getPixel(82, 85));
        assertEquals(org.getPixel(82, 95), shown.getPixel(82, 95));
        // Size 10, a second eye, Apply, Done.
        v.findViewById(R.id.l_size).performClick();
        // Size 0 is radius 10: y 65 is 5 below the new eye and inside, y 75 is 15 below and
        // outside.
        slide(v.findViewById(R.id.sb), 0);
        v.findViewById(R.id.l_eye).performClick();
        touch(zoom, MotionEvent.ACTION_DOWN, sx(eye, 30), sy(eye, 60));
        assertNotEquals(org.getPixel(30, 65), drawn(eye).getPixel(30, 65));
        assertEquals(org.getPixel(30, 75), drawn(eye).getPixel(30, 75));
        // Apply hides its button until the next eye.
        apply.performClick();
        assertEquals(View.GONE, apply.getVisibility());
        v.findViewById(R.id.im_done).performClick();
        idle();
        // Both eyes survive Done.
        near(want, a.bm.getPixel(82, 60), 1);
        assertNotEquals(org.getPixel(30, 65), a.bm.getPixel(30, 65));
        assertEquals(org.getPixel(2, 2), a.bm.getPixel(2, 2));
    }

    /** A tap maps through the fitted picture: view (40, 40) at scale 2 is picture (20, 20). */
    @Test
    public void eyeViewToPictureAndRecolour() {
        ViewEye eye = new ViewEye(RuntimeEnvironment.getApplication(), null);
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.rgb(100, 100, 100));
        eye.setImageBitmap(bm);
        eye.setView(new View(eye.getContext()));
        eye.setColorEye(Color.rgb(255, 0, 0));
        eye.setEna(true);
        // Twenty view pixels at scale 2 are 10 picture pixels: (20, 14) is 6 from the centre and
        // recoloured, (20, 9) is 11 and not.
        eye.setRadius(20);
        eye.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // The 40x40 bitmap fits the 80x80 view at scale 2.
        eye.layout(0, 0, 80, 80);
        touch(eye, MotionEvent.ACTION_DOWN, 40, 40);
        Bitmap out = eye.apply();
        // Red at the photo's brightness of 100.
        assertEquals(Color.rgb(100, 0, 0), out.getPixel(20, 20));
        assertEquals(Color.rgb(100, 0, 0), out.getPixel(20, 14));
        assertEquals(Color.rgb(100, 100, 100), out.getPixel(20, 9));
        // apply() leaves the source bitmap as it was.
        assertEquals(Color.rgb(100, 100, 100), bm.getPixel(20, 20));
    }

    /**
     * A stroke on the ZoomLayout (100x200, photo 50x50 fitted at 2) maps through zoom and pan
     * onto the photo, clears the mask there and fills it again.
     */
    @Test
    public void backdropMask() {
        FrameLayout p = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewBackdrop vb = new ViewBackdrop(p.getContext(), null);
        Bitmap bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        vb.setBm(bm);
        p.addView(vb);
        p.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 100, 200);
        Bitmap stroke = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 64; i++) stroke.setPixel(56 + i % 8, 36 + i / 8, Color.BLACK);
        vb.addBmPaint(stroke, 5, 0, 2, true); // (56..64) / 4 - 5, (36..44) / 4
        // Columns 56..63 / 4 - 5 give 9..10 and rows 36..43 / 4 give 9..10, so (10, 10) is cleared
        // and (11, 10) is not.
        assertEquals(0, alpha(vb, 10, 10));
        assertEquals(255, alpha(vb, 11, 10));
        vb.addBmPaint(stroke, -5, -10, 1, true); // (56..64) / 2 + 5, (36..44) / 2 + 10
        // Here 56..63 / 2 + 5 gives 33..36 and 36..43 / 2 + 10 gives 28..31, which covers (35,
        // 30).
        assertEquals(0, alpha(vb, 35, 30));
        vb.addBmPaint(stroke, 5, 0, 2, false);
        assertEquals(Color.RED, vb.apply().getPixel(10, 10));
        // Refilling the first area leaves the second one cleared.
        assertEquals(0, alpha(vb, 35, 30));
        // The mask never alters the bitmap passed to setBm.
        assertEquals(Color.RED, bm.getPixel(10, 10));
    }
}
