/*
 * Grid adapter over ItemPhoto that lets the user pick photos by id. getView reuses rows through a
 * ViewHolder stored in each view's tag and shows play and chosen badges. setChoose toggles the id
 * of the item at a position, cancel clears all picks, and getArrChoose hands back the live id
 * list.
 */
package com.velnetor.os13.photofree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemPhoto;

import java.util.ArrayList;
import java.util.List;

public class AdapterPhotoPlay extends ArrayAdapter<ItemPhoto> {

    /**
     * Holds chosen photo ids rather than positions, so a pick follows its photo if the list order
     * changes.
     */
    private ArrayList<Long> arrChoose;

    public AdapterPhotoPlay(Context context, int resource, @NonNull List<ItemPhoto> objects) {
        super(context, resource, objects);
        arrChoose = new ArrayList<>();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is inflated and tagged only for a new row; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_play, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemPhoto item = getItem(position);

        // Both badges are set on every bind because recycled rows keep their previous state.
        if (item != null) {
            if (item.getType().contains("video")) {
                viewHolder.imPlay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imPlay.setVisibility(View.GONE);
            }

            boolean isFound = false;
            for (long id : arrChoose) {
                if (id == item.getId()) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                viewHolder.imChoose.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imChoose.setVisibility(View.GONE);
            }

            Glide.with(getContext())
                    .load(item.getPath())
                    .placeholder(R.drawable.im_pla)
                    .into(viewHolder.imPhoto);
        }
        return convertView;
    }

    public void setChoose(int pos) {
        ItemPhoto item = getItem(pos);

        if (item != null) {
            boolean isRemoved = false;
            for (long id : arrChoose) {
                if (id == item.getId()) {
                    // id is a primitive long, so it boxes to Long and remove drops it by value
                    // rather than by index; the break leaves the loop before the iterator sees the
                    // change.
                    arrChoose.remove(id);
                    isRemoved = true;
                    break;
                }
            }

            // An id that is not found is added, so calling setChoose twice on one position leaves
            // it unchosen.
            if (!isRemoved) {
                arrChoose.add(item.getId());
            }
            notifyDataSetChanged();
        }
    }

    public int getChooseCount() {
        return arrChoose.size();
    }

    private class ViewHolder {
        ImageView imPhoto;
        View imPlay;
        View imChoose;

        ViewHolder(View convertView) {
            imPhoto = convertView.findViewById(R.id.im_item_photo_play);
            imPlay = convertView.findViewById(R.id.im_play);
            imChoose = convertView.findViewById(R.id.im_choose);

            // Three square cells across, less three 1sdp gaps. Example: a 1080 px screen at 3 px
            // per sdp gives (1080 - 9) / 3 = 357.
            int width = (int) ((convertView.getContext().getResources().getDisplayMetrics().widthPixels -
                    convertView.getContext().getResources().getDimension(R.dimen._1sdp) * 3) / 3);
            imPhoto.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        }
    }

    public void cancel() {
        arrChoose.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Long> getArrChoose() {
        return arrChoose;
    }
}
