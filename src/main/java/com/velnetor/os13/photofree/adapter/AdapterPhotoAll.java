/*
 * Shows every photo as a grid cell with video, favourite and selection badges, and turns each tap
 * into either an open event or a selection toggle. update rebuilds arrShow from a photo list,
 * updateLove swaps the favourite id list, and setSel switches selection mode. In selection mode
 * each tap flips an entry's chosen flag and reports the running count through ShowPhotoResult.
 * Otherwise taps and long presses report the position.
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
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.item.ItemShow;

import java.util.ArrayList;

public class AdapterPhotoAll extends RecyclerView.Adapter<AdapterPhotoAll.HolderAll> {

    private ShowPhotoResult showPhotoResult;
    private ArrayList<ItemShow> arrShow;
    private ArrayList<Long> arrLove;
    private boolean isSel;
    /**
     * Number of entries chosen in this selection pass; onClick keeps it in step, and update and
     * setSel(false) reset it.
     */
    private int count;

    public AdapterPhotoAll(ArrayList<ItemPhoto> arrPhoto, ArrayList<Long> arrLove, ShowPhotoResult showPhotoResult) {
        this.showPhotoResult = showPhotoResult;
        // update runs first and creates arrShow, because the field is still null at this point.
        update(arrPhoto);
        this.arrLove = arrLove;
    }

    @NonNull
    @Override
    public HolderAll onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderAll(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_all,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolderAll holder, int position) {
        if(position == arrShow.size() - 1){
            holder.vB.setVisibility(View.VISIBLE);
        }else{
            holder.vB.setVisibility(View.GONE);
        }

        if(position < 5){
            holder.vT.setVisibility(View.VISIBLE);
        }else{
            holder.vT.setVisibility(View.GONE);
        }

        ItemShow itemShow = arrShow.get(position);
        // The chosen badge shows only in selection mode, even if an entry kept its flag.
        if(isSel){
            if(itemShow.isChoose()){
                holder.imChoose.setVisibility(View.VISIBLE);
            }else{
                holder.imChoose.setVisibility(View.GONE);
            }
        }else{
            holder.imChoose.setVisibility(View.GONE);
        }

        // Any type containing "video" gets the play badge.
        if(itemShow.getType().contains("video")){
            holder.imPlay.setVisibility(View.VISIBLE);
        }else{
            holder.imPlay.setVisibility(View.GONE);
        }

        Glide.with(holder.imPhoto.getContext())
                .load(itemShow.getPath())
                .placeholder(R.drawable.im_pla)
                .into(holder.imPhoto);

        // Linear scan of favourite ids. The early return leaves the badge visible and skips
        // everything after the loop, so this check must stay the last step of binding.
        for(long id : arrLove){
            if(id == itemShow.getId()){
                holder.imLove.setVisibility(View.VISIBLE);
                return;
            }
        }
        holder.imLove.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return arrShow.size();
    }

    /**
     * Clears and refills the same list instance, so a list obtained from getArrShow stays current.
     * Chosen flags are lost because new ItemShow objects are made, so the count restarts at 0.
     */
    public void update(ArrayList<ItemPhoto> arrPhoto){
        if(arrShow == null) arrShow = new ArrayList<>();
        else arrShow.clear();
        count = 0;
        for(ItemPhoto itemPhoto : arrPhoto){
            arrShow.add(new ItemShow(itemPhoto));
        }
        notifyDataSetChanged();
    }

    public ArrayList<ItemShow> getArrShow() {
        return arrShow;
    }

    public void updateLove(ArrayList<Long> arrLove){
        this.arrLove = arrLove;
        notifyDataSetChanged();
    }

    /**
     * Turning selection on only sets the flag; turning it off also clears every chosen flag and
     * the count, then redraws.
     */
    public void setSel(boolean sel){
        isSel = sel;
        if(!isSel){
            count = 0;
            for(ItemShow itemShow : arrShow){
                if(itemShow.isChoose()) itemShow.setChoose(false);
            }
            notifyDataSetChanged();
        }
    }

    class HolderAll extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View vT, vB, imChoose, imPlay, imLove;

        ImageView imPhoto;

        HolderAll(@NonNull View v) {
            super(v);

            vT = v.findViewById(R.id.v_t);
            vB = v.findViewById(R.id.v_b);
            imChoose = v.findViewById(R.id.im_choose);
            imPlay = v.findViewById(R.id.im_play);
            imLove = v.findViewById(R.id.im_love);
            imPhoto = v.findViewById(R.id.im_item_photo);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

            // Five square cells across, with six 1sdp gaps. Example: a 1080 px screen at 3 px per
            // sdp gives (1080 - 18) / 5 = 212 after truncation.
            int width = (int) ((v.getContext().getResources().getDisplayMetrics().widthPixels - v.getContext().getResources().getDimension(R.dimen._1sdp) * 6) / 5);
            imPhoto.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            if(isSel){
                // The count moves first and is reported with its new value; then the flag flips
                // and the whole list redraws to update the badge.
                boolean isChoose = arrShow.get(getLayoutPosition()).isChoose();
                if(!isChoose) count++;
                else count--;
                showPhotoResult.onCount(count);
                arrShow.get(getLayoutPosition()).setChoose(!isChoose);
                notifyDataSetChanged();
            }else{
                showPhotoResult.onItemPhoto(pos);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // While selecting, a long press starts nothing but still returns true, so it is
            // consumed and no click follows.
            if(!isSel){
                showPhotoResult.onLong(getLayoutPosition());
            }
            return true;
        }
    }
}
