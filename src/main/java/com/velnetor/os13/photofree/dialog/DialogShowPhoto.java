/*
 * Shows one photo in a dialog sized to the screen width. It lets the user toggle a "love" mark or
 * ask for the photo to be deleted. The constructor reads the loved-id list once through MyShare.
 * onCreate sets the love flag by searching that list. Each toggle edits the same list in memory
 * and writes the whole list back. Deletion closes the dialog and passes the photo's id, path and
 * type to the caller through ShowPhotoResult.
 */
package com.velnetor.os13.photofree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class DialogShowPhoto extends Dialog implements View.OnClickListener {

    private ItemPhoto itemPhoto;
    private ShowPhotoResult showPhotoResult;
    private ImageView imLove;
    private ArrayList<Long> arrLove;
    private boolean love;

    public DialogShowPhoto(@NonNull Context context, ItemPhoto itemPhoto, ShowPhotoResult showPhotoResult) {
        super(context, R.style.Theme_Dialog);
        this.itemPhoto = itemPhoto;
        this.showPhotoResult = showPhotoResult;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        arrLove = MyShare.getArrLove(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_photo);
        SelectableRoundedImageView imPhoto = findViewById(R.id.im_photo);
        // Width is the screen width minus a margin on each side.
        int w = (int) (getContext().getResources().getDisplayMetrics().widthPixels - 2 * getContext().getResources().getDimension(R.dimen._15sdp));
        int h;
        // A zero stored width would divide by zero, so the image falls back to a square. Otherwise
        // height keeps the photo's aspect ratio: w=1000 with a 4000x3000 photo gives h=750.
        if (itemPhoto.getW() != 0) {
            h = w * itemPhoto.getH() / itemPhoto.getW();
        } else {
            h = w;
        }
        // Tall photos are capped at 1.5 times the width. With w=1000 and a 1000x3000 photo, h=3000
        // has a ratio of 3, so h becomes 1500.
        if ((float) h / w > 1.5f) {
            h = (int) (1.5f * w);
        }
        imPhoto.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        Glide.with(getContext()).load(itemPhoto.getPath()).placeholder(R.drawable.im_pla).into(imPhoto);

        // Photos whose path contains OtherUntil.F_DELETE get no love row at all, so they can't be
        // marked.
        if (itemPhoto.getPath().contains(OtherUntil.F_DELETE)) {
            findViewById(R.id.ll_love).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_love).setOnClickListener(this);
        }
        findViewById(R.id.ll_del).setOnClickListener(this);
        findViewById(R.id.v_dialog).setOnClickListener(this);

        imLove = findViewById(R.id.im_love);
        love = false;
        // The photo counts as loved when its id appears anywhere in the stored list.
        for (Long id : arrLove) {
            if (id == itemPhoto.getId()) {
                love = true;
                break;
            }
        }
        checkLove();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_dialog:
                cancel();
                break;
            case R.id.ll_love:
                love = !love;
                checkLove();
                if (!love) {
                    // The loop breaks right after removing the id. Continuing to iterate a list
                    // that was just changed would throw a ConcurrentModificationException.
                    for (Long id : arrLove) {
                        if (id == itemPhoto.getId()) {
                            // id is a Long object, so this removes by value rather than by index.
                            arrLove.remove(id);
                            break;
                        }
                    }
                } else {
                    arrLove.add(itemPhoto.getId());
                }
                // The whole list is saved again on every toggle, so the stored state matches the
                // icon immediately.
                MyShare.putArrLove(getContext(), arrLove);
                break;
            case R.id.ll_del:
                // The dialog closes before the callback runs, so the caller can show its own UI
                // without this dialog on top.
                cancel();
                showPhotoResult.onDel(new ItemDel(itemPhoto.getId(), itemPhoto.getPath(), itemPhoto.getType()));
                break;
        }

    }

    private void checkLove() {
        if (love) {
            imLove.setImageResource(R.drawable.ic_love);
        } else {
            imLove.setImageResource(R.drawable.ic_not_love);
        }
    }

    public interface ShowPhotoResult {
        void onDel(ItemDel item);
    }
}
