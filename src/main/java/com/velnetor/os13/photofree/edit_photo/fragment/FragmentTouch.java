/*
 * Lets the user brush a chosen filter effect onto parts of a photo, or brush the unfiltered
 * picture back, while the photo can be panned and zoomed. setData picks the effect before the view
 * exists, and setBm keeps the incoming bitmap as bmOrg. Choosing the mode tool runs loadData,
 * which filters bmOrg into bMode on the single worker thread. Each stroke from vTouch reaches
 * onBitmapResult, which scales the stroke to image pixels, combines it with bMode or bmOrg and
 * draws it over bm. Worker results reach the main thread through handler: message 1 redisplays bm,
 * and any other message closes the loading dialog.
 */
package com.velnetor.os13.photofree.edit_photo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.custom.ViewTouch;
import com.velnetor.os13.photofree.edit_photo.dialog.DialogValue;
import com.velnetor.os13.photofree.edit_photo.dialog.LoadingDialog;
import com.velnetor.os13.photofree.edit_photo.until.BitmapUntil;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;
import com.otaliastudios.zoom.ZoomImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentTouch extends BaseFragment implements SeekBar.OnSeekBarChangeListener, ViewTouch.TouchResult {
    private String text;
    /**
     * posMode is the current intensity percent, kept from min to min + range by setData and
     * onProgressChanged, and numFilter is the index into OtherUntil.EFFECT_CONFIGS.
     */
    private int image, min, range, posMode, numFilter;
    /**
     * bMode stays null until the first filter pass finishes, and is then replaced on each later
     * pass; bmOrg is the picture as handed to setBm and is the source for both the filter and the
     * eraser.
     */
    private Bitmap bMode, bmOrg;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private ZoomImageView zoomLayout;
    private SeekBar sb;
    private ViewTouch vTouch;
    private LayoutMode lMove, lMode, lEraser;
    // One thread, so filter passes and strokes run one at a time in the order started.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Selects the label, icon, slider range and EFFECT_CONFIGS index for one effect. It must run
     * before onViewCreated, which passes text and image to lMode. The slider maps to an intensity
     * percent from min to min + range.
     */
    void setData(int code) {
        switch (code) {
            case 1:
                text = "Smooth";
                image = R.drawable.ic_smooth;
                min = 15;
                range = 20;
                numFilter = 18;
                break;
            case 2:
                text = "Glow";
                image = R.drawable.ic_glow;
                min = 15;
                range = 30;
                numFilter = 8;
                break;
            case 4:
                text = "Whiten";
                image = R.drawable.ic_whiten;
                min = 20;
                range = 50;
                numFilter = 94;
                break;
            case 5:
                text = "Details";
                image = R.drawable.ic_details;
                min = 5;
                range = 10;
                numFilter = 30;
                break;
            case 13:
                text = "Defocus";
                image = R.drawable.ic_blur;
                min = 0;
                range = 100;
                numFilter = 9;
                break;
        }
        // The slider starts at the middle of the range; for Glow that is 15 + 30 / 2 = 30.
        posMode = min + range / 2;
    }

    @Override
    public void setBm(Bitmap bm) {
        super.setBm(bm);
        // bmOrg is taken here, before any stroke, so the eraser can restore the look of the photo
        // as it first arrived.
        bmOrg = Bitmap.createBitmap(bm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getContext());
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1 comes from onBitmapResult after bm is redrawn; message 2 comes from
                // loadData once bMode is ready, and only hides the dialog, because the shown image
                // changes only when a stroke is applied.
                if (msg.what == 1)
                    zoomLayout.setImageBitmap(bm);
                else {
                    if (loadingDialog.isShowing())
                        loadingDialog.cancel();
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Tasks already queued still run, but the executor takes no new ones after this.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        zoomLayout = view.findViewById(R.id.zoom_layout);
        view.findViewById(R.id.l_size).setOnClickListener(this);
        sb = view.findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(this);

        zoomLayout.setImageBitmap(bm);
        holdOrg(view.findViewById(R.id.im_org), zoomLayout, bmOrg);

        vTouch = view.findViewById(R.id.v_touch);
        vTouch.setTouchResult(this);

        lMove = view.findViewById(R.id.l_move);
        lMode = view.findViewById(R.id.l_mode);
        lMode.setLayout(text, image);
        lEraser = view.findViewById(R.id.l_eraser);

        lMove.setOnClickListener(this);
        lMode.setOnClickListener(this);
        lEraser.setOnClickListener(this);

        // The screen opens in the move tool, with vTouch hidden, so no stroke is recorded until
        // the mode or eraser tool is picked.
        onClick(lMove);
    }

    private void loadData() {
        // The dialog opens on the main thread and stays up until the worker posts message 2.
        loadingDialog.show();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Filtering always starts from bmOrg, so running it again replaces bMode instead
                // of stacking effects. For example, posMode 45 gives intensity 0.45.
                bMode = BitmapUntil.filter(bmOrg, OtherUntil.EFFECT_CONFIGS[numFilter], posMode / 100f);
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.l_size:
                new DialogValue(getContext(), vTouch.getSize(), 160, new DialogValue.ITFDialogValue() {
                    @Override
                    public void result(int value) {
                        // The chosen value becomes the brush size that vTouch uses for later
                        // strokes.
                        vTouch.setSize(value);
                    }
                }).show();
                break;

            case R.id.l_move:
                vTouch.setVisibility(View.GONE);
                setColor((LayoutMode) v);
                sb.setVisibility(View.GONE);
                break;

            case R.id.l_mode:
                vTouch.setVisibility(View.VISIBLE);
                setColor((LayoutMode) v);
                sb.setVisibility(View.VISIBLE);
                // This is the inverse of onProgressChanged; for Glow, posMode 30 gives (30 - 15) *
                // 100 / 30 = 50. Integer division can make a round trip land one step away.
                sb.setProgress((posMode - min) * 100 / range);
                // The first filter pass happens the first time this tool is picked; after that,
                // only releasing the slider runs the filter again.
                if (bMode == null)
                    loadData();
                break;

            case R.id.l_eraser:
                vTouch.setVisibility(View.VISIBLE);
                setColor((LayoutMode) v);
                sb.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Exactly one tool is marked as chosen, and onBitmapResult reads that mark to decide what a
     * stroke paints.
     */
    private void setColor(LayoutMode v) {
        lMove.setChoose(v == lMove);
        lMode.setChoose(v == lMode);
        lEraser.setChoose(v == lEraser);
    }

    @Override
    public void onBitmapResult(Bitmap bmResult) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Until a filter pass has set bMode, a stroke changes nothing and only redisplays
                // bm.
                if (bMode != null) {
                    int w, h;
                    // Picks a size with the stroke's aspect ratio that covers bm. For bm 1000x2000
                    // (ratio 0.5) and a 1080x1920 stroke (0.5625), 0.5 is less than 0.5625, so h =
                    // 2000 and w = 2000 * 0.5625 = 1125.
                    if ((float) bm.getWidth() / bm.getHeight() < (float) bmResult.getWidth() / bmResult.getHeight()) {
                        h = bm.getHeight();
                        w = (int) (bm.getHeight() * (float) bmResult.getWidth() / bmResult.getHeight());
                    } else {
                        w = bm.getWidth();
                        h = (int) (bm.getWidth() * (float) bmResult.getHeight() / bmResult.getWidth());
                    }
                    // Dividing by the zoom turns view pixels into image pixels; at zoom 2 the
                    // 1125x2000 example becomes 562x1000, because the view then shows half as many
                    // image pixels each way.
                    Bitmap bitmap = Bitmap.createScaledBitmap(bmResult, (int) (w / zoomLayout.getZoom()), (int) (h / zoomLayout.getZoom()), true);
                    if (lMode.isChoose()) {
                        bitmap = BitmapUntil.combineImages(bMode, bitmap, zoomLayout.getPanX(), zoomLayout.getPanY());
                    } else if (lEraser.isChoose()) {
                        bitmap = BitmapUntil.combineImages(bmOrg, bitmap, zoomLayout.getPanX(), zoomLayout.getPanY());
                    }
                    // bm is replaced on the worker thread, and the message that follows shows the
                    // new bitmap on the main thread.
                    bm = BitmapUntil.overlay(bm, bitmap, -zoomLayout.getPanX(), -zoomLayout.getPanY());
                }
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With progress 50, Glow gives 15 + 50 * 30 / 100 = 30.
        posMode = min + (progress * range) / 100;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Filtering runs only when the slider is released, not on every step of a drag.
        loadData();
    }
}
