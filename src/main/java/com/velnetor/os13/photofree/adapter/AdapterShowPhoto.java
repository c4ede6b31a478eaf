/*
 * Grid adapter over a caller-owned ItemShow list with video, favourite and chosen badges. Taps
 * either open a photo or, in choose mode, flip the entry's chosen flag and report the running
 * count. Long presses are reported in both modes. setChoose switches modes and updateLove swaps
 * the favourite ids, and both redraw the grid.
 */
package com.velnetor.os13.photofree.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemShow;

import java.util.ArrayList;

public class AdapterShowPhoto extends RecyclerView.Adapter<AdapterShowPhoto.Holder> {

    private boolean choose;
    private int count;
    /**
     * Held by reference, so flag changes made here show in the caller's list, and the caller's
     * changes show here.
     */
    private ArrayList<ItemShow> arrPhoto;
    private ArrayList<Long> arrLove;
    private final ShowPhotoResult showPhotoResult;

    public AdapterShowPhoto(ShowPhotoResult showPhotoResult, ArrayList<ItemShow> arrPhoto, ArrayList<Long> arrLove) {
        this.showPhotoResult = showPhotoResult;
        this.arrPhoto = arrPhoto;
        this.arrLove = arrLove;
        choose = false;
        count = 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemShow itemShow = arrPhoto.get(position);

        if (itemShow != null) {
            if (itemShow.getType().contains("video")) {
                holder.imPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imPlay.setVisibility(View.GONE);
            }

            // The chosen badge needs both choose mode and the entry's flag.
            if (!choose) {
                holder.imChoose.setVisibility(View.GONE);
            } else {
                if (itemShow.isChoose()) {
                    holder.imChoose.setVisibility(View.VISIBLE);
                } else {
                    holder.imChoose.setVisibility(View.GONE);
                }
            }

            Glide.with(holder.itemView.getContext())
                    .load(itemShow.getPath())
                    .placeholder(R.drawable.im_pla)
                    .into(holder.imPhoto);

            // The early return after marking a favourite means nothing placed after this loop runs
            // for favourites.
            for (long id : arrLove) {
                if (id == itemShow.getId()) {
                    holder.imLove.setVisibility(View.VISIBLE);
                    return;
                }
            }
            holder.imLove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        // Leaving choose mode clears all flags and the count; entering it keeps any existing
        // flags. Both cases redraw.
        if (!choose) {
            count = 0;
            for (ItemShow itemShow : arrPhoto) {
                if (itemShow.isChoose()) {
                    itemShow.setChoose(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        ImageView imPlay, imPhoto, imChoose, imLove;

        Holder(@NonNull View itemView) {
            super(itemView);

            imPlay = itemView.findViewById(R.id.im_video);
            imPhoto = itemView.findViewById(R.id.im_item_show);
            imChoose = itemView.findViewById(R.id.im_item_choose);
            imLove = itemView.findViewById(R.id.im_love);

            // Three square cells across, with four 2sdp gaps. Example: a 1080 px screen at 6 px
            // per 2sdp gives (1080 - 24) / 3 = 352.
            int width = (int) ((itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimension(R.dimen._2sdp) * 4) / 3);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            imPhoto.setLayoutParams(params);
            // The chosen overlay shares the same params, so it matches the photo's size.
            imChoose.setLayoutParams(params);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(!choose){
                showPhotoResult.onItemPhoto(getLayoutPosition());
            }else{
                // The count changes before onCount, so the listener gets the total after the
                // toggle.
                boolean isChoose = arrPhoto.get(getLayoutPosition()).isChoose();
                if(!isChoose) count++;
                else count--;
                showPhotoResult.onCount(count);
                arrPhoto.get(getLayoutPosition()).setChoose(!isChoose);
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Reported in both modes, unlike taps.
            showPhotoResult.onLong(getLayoutPosition());
            return true;
        }
    }

    public void updateLove(ArrayList<Long> arrLove) {
        this.arrLove = arrLove;
        notifyDataSetChanged();
    }
}
