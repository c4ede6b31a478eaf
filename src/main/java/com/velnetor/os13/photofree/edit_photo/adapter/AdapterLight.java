/*
 * Loads each entry of a string list the owner holds and may change, and highlights the single
 * chosen position. Names without a slash resolve to an asset under folder, and anything else goes
 * to Glide unchanged. A tap moves the highlight through setPos, which refreshes the whole list,
 * and then reports the new position through LightResult.
 */
package com.velnetor.os13.photofree.edit_photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;

import java.util.ArrayList;

/**
 * Thumbnails of the items list, which its owner changes in place. An item without "/" is a file
 * in the asset folder, any other is a gallery path. The chosen item is highlighted.
 */
public class AdapterLight extends RecyclerView.Adapter<AdapterLight.Holder> {
    /**
     * The list is held, not copied, so after changing it the owner must notify this adapter.
     */
    private ArrayList<String> items;
    private String folder;
    private LightResult lightResult;
    private int pos = -1;

    public AdapterLight(ArrayList<String> items, String folder, LightResult lightResult) {
        this.items = items;
        this.folder = folder;
        this.lightResult = lightResult;
    }

    /**
     * -1 clears the highlight. Also refreshes the list.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        String s = items.get(position);
        Glide.with(imageView.getContext()).load(s.contains("/") ? s : "file:///android_asset/" + folder + "/" + s).into(imageView);
        imageView.setBackgroundResource(position == pos ? R.color.c_blue : android.R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPos(getAdapterPosition());
                    // pos already holds the tapped position here, since setPos ran first.
                    lightResult.lightPos(pos);
                }
            });
        }
    }

    public interface LightResult {
        void lightPos(int pos);
    }
}
