/*
 * Shows the device's photos in two recycler views. rv holds AdapterPhoto's list for date modes
 * below 3, and rvAll holds every photo in a five-column grid for mode 3, where photos can be
 * selected and deleted. The ViewDate bar sets the mode through onDateClick, and tapping a photo in
 * rv moves one mode deeper and scrolls to the same photo. tvSel toggles selection through
 * onActionDel; the delete icon or a long-press dialog fills arrDel, which onDel passes to
 * ReadPhoto.delPhoto. Both adapters read the activity's photo list, and updateData refreshes them
 * from it.
 */
package com.velnetor.os13.photofree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.ShowActivity;
import com.velnetor.os13.photofree.adapter.AdapterPhoto;
import com.velnetor.os13.photofree.adapter.AdapterPhotoAll;
import com.velnetor.os13.photofree.adapter.ShowPhotoResult;
import com.velnetor.os13.photofree.custom.ViewDate;
import com.velnetor.os13.photofree.dialog.DeleteDialog;
import com.velnetor.os13.photofree.dialog.DialogShowPhoto;
import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.velnetor.os13.photofree.until.ReadPhoto;
import com.google.gson.Gson;
import com.kha.crop.until.ShareSave;

import java.util.ArrayList;

public class FragmentPhoto extends BaseFragmentGallery implements View.OnClickListener, ViewDate.DateResult, AdapterPhoto.PhotoResult {
    private RecyclerView rv, rvAll;
    private AdapterPhoto adapterPhoto;
    private AdapterPhotoAll adapterPhotoAll;
    private TextView tvCount, tvDate;
    private ViewDate viewDate;
    private ImageView imDel;
    private TextView tvSel;
    /**
     * Bottom delete bar, visible only while in selection mode.
     */
    private RelativeLayout rlDel;
    /**
     * Visible only in mode 3; its visibility also decides whether scrolling rvAll updates the date
     * label.
     */
    private LinearLayout llTop;
    private MainActivity activity;
    /**
     * Photos pending deletion; it is cleared and refilled before each delete, with either the one
     * long-pressed photo or all chosen photos.
     */
    private ArrayList<ItemDel> arrDel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        arrDel = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_all, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlDel = view.findViewById(R.id.rl_del);
        imDel = view.findViewById(R.id.im_del);
        // The icon starts gray and turns blue once onCount reports a non-zero selection.
        imDel.setColorFilter(getResources().getColor(R.color.c_gray));
        imDel.setOnClickListener(this);
        tvCount = view.findViewById(R.id.tv_count);
        tvDate = view.findViewById(R.id.tv_date);
        tvSel = view.findViewById(R.id.tv_sel);
        tvSel.setOnClickListener(this);
        ShareSave save = new ShareSave(view.getContext());
        // The premium link is wired only when the purchase flag is false; otherwise it is hidden.
        if (!save.getPay()) {
            view.findViewById(R.id.tv_pro).setOnClickListener(this);
        } else {
            view.findViewById(R.id.tv_pro).setVisibility(View.GONE);
        }
        llTop = view.findViewById(R.id.ll_sel);
        viewDate = view.findViewById(R.id.view_date);
        viewDate.setDateResult(this);
        rv = view.findViewById(R.id.rv_photo);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        // Adapters are kept in fields, so when the view is recreated the same instances, with
        // whatever state they hold, are reattached.
        if (adapterPhoto == null) {
            adapterPhoto = new AdapterPhoto(activity.getArr(), this);
        }
        rv.setAdapter(adapterPhoto);
        rv.scrollToPosition(activity.getArr().size() - 1);

        rvAll = view.findViewById(R.id.rv_photo_all);
        rvAll.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        rvAll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (llTop.getVisibility() == View.VISIBLE) {
                    // GridLayoutManager extends LinearLayoutManager, so the cast holds. The first
                    // fully visible position is -1 when no item is fully visible, which the pos >=
                    // 0 check skips, and a position past the end is clamped to the last index of
                    // activity.getArr().
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvAll.getLayoutManager();
                    if (layoutManager != null) {
                        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (pos >= activity.getArr().size()) {
                            pos = activity.getArr().size() - 1;
                        }
                        if (pos >= 0) {
                            tvDate.setText(OtherUntil.longToDate(getContext(), activity.getArr().get(pos).getDate()));
                        }
                    }
                }
            }
        });
        if (adapterPhotoAll == null) {
            adapterPhotoAll = new AdapterPhotoAll(activity.getArr(), MyShare.getArrLove(activity), new ShowPhotoResult() {
                @Override
                public void onItemPhoto(int pos) {
                    // ShowActivity receives the tapped index together with the whole photo list as
                    // JSON.
                    Intent intent = new Intent(getContext(), ShowActivity.class);
                    intent.putExtra("pos", pos);
                    intent.putExtra("arr_photo", new Gson().toJson(activity.getArr()));
                    startActivity(intent);
                }

                @Override
                public void onCount(int count) {

                    // The "Select Items" text also serves as the nothing-selected flag that
                    // onClick checks before deleting, so both strings must stay identical.
                    if (count == 0) {
                        tvCount.setText("Select Items");
                        imDel.setColorFilter(getResources().getColor(R.color.c_gray));
                    } else {
                        imDel.setColorFilter(getResources().getColor(R.color.c_blue));
                        tvCount.setText(count + " Photos Selected");
                    }
                }

                @Override
                public void onLong(int pos) {
                    // The long-press dialog's delete replaces arrDel with just that photo, then
                    // asks for confirmation.
                    new DialogShowPhoto(activity, activity.getArr().get(pos), new DialogShowPhoto.ShowPhotoResult() {
                        @Override
                        public void onDel(ItemDel itemDel) {
                            arrDel.clear();
                            arrDel.add(itemDel);
                            showDel();
                        }
                    }).show();

                }
            }
            );
        }
        rvAll.setAdapter(adapterPhotoAll);
        rvAll.scrollToPosition(activity.getArr().size() - 1);
    }

    private void showDel() {
        // The dialog callback can arrive after the fragment is detached, when there is no context
        // to build a new dialog.
        if (getContext() == null) {
            return;
        }
        new DeleteDialog(getContext(), getString(R.string.del_content), new DeleteDialog.DeleteResult() {
            @Override
            public void delete() {
                // true, because arrDel was already filled with the long-pressed photo.
                onDel(true);
            }
        }).show();
    }

    @Override
    public void updateData() {
        // Re-applies adapterPhoto's current mode and gives adapterPhotoAll the current list; both
        // adapters exist only after onViewCreated has run.
        adapterPhoto.setMode(adapterPhoto.getMode());
        adapterPhotoAll.update(activity.getArr());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sel) {
            // The button's label decides the direction: "select" enters selection mode, while any
            // other label, such as cancel, leaves it.
            onActionDel(tvSel.getText().toString().equals(getString(R.string.select)));
        } else if (view.getId() == R.id.tv_pro) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.onGoPremium();
            }

        } else if (!tvCount.getText().toString().equals("Select Items")) {
            new DeleteDialog(activity, getString(R.string.del_content), new DeleteDialog.DeleteResult() {
                @Override
                public void delete() {
                    onDel(false);
                }
            }).show();
        }
    }

    @Override
    public void onDateClick(int mode) {
        // Mode 3 is the all-photos grid with its top bar; other modes switch back to rv and scroll
        // to the end of that mode's list.
        if (mode == 3) {
            llTop.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            rvAll.setVisibility(View.VISIBLE);
        } else {
            llTop.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            rvAll.setVisibility(View.GONE);
            adapterPhoto.setMode(mode);
            rv.scrollToPosition(adapterPhoto.getArrShow().size() - 1);
        }


    }

    private void onDel(boolean fromLongPress) {
        // fromLongPress is true when arrDel is already filled by the long-press dialog
        if (!fromLongPress) {
            arrDel.clear();
            // Walks the shown list from the end, so arrDel holds the chosen photos in reverse
            // display order.
            for (int i = adapterPhotoAll.getArrShow().size() - 1; i >= 0; i--) {
                if (adapterPhotoAll.getArrShow().get(i).isChoose()) {
                    long id = adapterPhotoAll.getArrShow().get(i).getId();
                    arrDel.add(new ItemDel(id, adapterPhotoAll.getArrShow().get(i).getPath(),
                            adapterPhotoAll.getArrShow().get(i).getType()));
                }
            }
            // While selecting, tvSel reads cancel, so the onClick call leads to onActionDel(false)
            // and leaves selection mode before the files are deleted.
            adapterPhotoAll.setSel(false);
            onClick(tvSel);
        }
        ReadPhoto.delPhoto(getContext(), arrDel);
    }

    @Override
    public void onPhotoItem(int mode, int pos) {
        // The id is read first, because onDateClick sets a new mode, which changes getArrShow;
        // afterwards pos could point at a different photo.
        long id = adapterPhoto.getArrShow().get(pos).getId();
        // Tapping in mode 0 opens mode 1 in rv; tapping in mode 2 opens mode 3 in rvAll.
        // viewDate.change keeps the selector in step, since this mode change did not come from it.
        onDateClick(mode + 1);
        viewDate.change(mode + 1);
        if (mode < 2) {
            // Looks for the same id in the new mode's list; if it is missing, the scroll stays at
            // the end, where onDateClick left it.
            for (int i = 0; i < adapterPhoto.getArrShow().size(); i++) {
                if (adapterPhoto.getArrShow().get(i).getId() == id) {
                    rv.scrollToPosition(i);
                    break;
                }
            }
        } else {
            // In rvAll, positions are indices into activity.getArr().
            for (int i = 0; i < activity.getArr().size(); i++) {
                if (activity.getArr().get(i).getId() == id) {
                    rvAll.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists by now, because onViewCreated runs before onResume; favorite ids are
        // re-read on every resume so the marks match the saved list.
        adapterPhotoAll.updateLove(MyShare.getArrLove(activity));
    }


    /**
     * true resets the count text and icon, shows the delete bar, hides the date bar and calls
     * activity.hideAndShow(true); false reverses each step except the count text.
     */
    private void onActionDel(boolean enterSelection) {
        if (enterSelection) {
            tvCount.setText("Select Items");
            imDel.setColorFilter(getResources().getColor(R.color.c_gray));
            tvSel.setText(getString(R.string.cancel));
            activity.hideAndShow(true);
            rlDel.setVisibility(View.VISIBLE);
            viewDate.setVisibility(View.GONE);
            adapterPhotoAll.setSel(true);
        } else {
            tvSel.setText(getString(R.string.select));
            activity.hideAndShow(false);
            rlDel.setVisibility(View.GONE);
            viewDate.setVisibility(View.VISIBLE);
            adapterPhotoAll.setSel(false);
        }
    }
}
