/*
 * Binds fifteen tool tiles from two parallel arrays, with label and icon at the same index, into
 * LayoutMode items, and reports taps with both position and label. The item count comes from
 * TITLES alone, so both arrays must keep the same length and order for each tile to get its
 * matching icon.
 */
package com.velnetor.os13.photofree.edit_photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;

/**
 * The editor's tool strip. Positions are the ones FragmentHome switches on; a tap reports the
 * position and the tile's label.
 */
public class AdapterRcHome extends RecyclerView.Adapter<AdapterRcHome.Holder> {
    /**
     * The index is the position reported on tap; for example position 6 is "Filter" and shows
     * ic_filter.
     */
    private static final String[] TITLES = {"Makeup", "Smooth", "Glow", "Reshape", "Whiten", "Details", "Filter",
            "Backdrop", "Sticker", "Tones", "Light FX", "Patch", "Adjust", "Defocus", "Eye"};
    private static final int[] IMAGES = {R.drawable.ic_makeup, R.drawable.ic_smooth, R.drawable.ic_glow,
            R.drawable.ic_reshape, R.drawable.ic_whiten, R.drawable.ic_details, R.drawable.ic_filter,
            R.drawable.ic_backdrop, R.drawable.ic_sticker, R.drawable.ic_tones, R.drawable.ic_light,
            R.drawable.ic_patch, R.drawable.ic_adjust, R.drawable.ic_blur, R.drawable.ic_eye};
    private HomeItemResult homeItemResult;

    public AdapterRcHome(HomeItemResult homeItemResult) {
        this.homeItemResult = homeItemResult;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
    }

    /**
     * The root of item_home must be a LayoutMode, since the item view is cast to it here.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((LayoutMode) holder.itemView).setLayout(TITLES[position], IMAGES[position]);
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same position indexes TITLES, so the label passed always matches the
                    // tile bound there.
                    homeItemResult.onItemClick(getAdapterPosition(), TITLES[getAdapterPosition()]);
                }
            });
        }
    }

    public interface HomeItemResult {
        /**
         * pos is the adapter position, 0 to 14.
         */
        void onItemClick(int pos, String title);
    }
}
