/*
 * Shows one photo or video taken from the fragment's arguments. Images load through Glide into a
 * zoomable view. Videos play in a VideoView under an overlay that holds a play or pause button.
 * Taps go through onClick, and while the video plays, a runnable posted on the handler fades the
 * overlay out 600 ms after the latest tap. onPause cancels that runnable and restores the play
 * button.
 */
package com.velnetor.os13.photofree.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.otaliastudios.zoom.ZoomImageView;

public class FragmentShow extends Fragment implements View.OnClickListener {
    private static final String ARG_ITEM_PHOTO = "position";
    /**
     * Main-thread handler on which runnable is posted and removed, so each tap can reset the hide
     * delay.
     */
    private Handler handler;
    private VideoView vv;
    private RelativeLayout rl;
    private ImageView im;
    /**
     * Hides the overlay and plays the platform fade-out; it reads rl, which is only set on the
     * video path that posts it.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            rl.setVisibility(View.INVISIBLE);
            rl.startAnimation(AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out));
        }
    };
    private ItemPhoto itemPhoto;

    /**
     * The item is stored as a Serializable under the key "position" and read back in onCreate.
     */
    public static FragmentShow newInstance(ItemPhoto item) {
        FragmentShow fragment = new FragmentShow();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM_PHOTO, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemPhoto = (ItemPhoto) getArguments().getSerializable(ARG_ITEM_PHOTO);
        }
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any type string containing "video" takes the video path; every other type is shown as an
        // image.
        if (itemPhoto.getType().contains("video")) {
            rl = view.findViewById(R.id.rl_play);
            im = view.findViewById(R.id.im_play);
            im.setOnClickListener(this);
            rl.setVisibility(View.VISIBLE);
            view.findViewById(R.id.zoom_image).setVisibility(View.GONE);
            vv = view.findViewById(R.id.vv);
            vv.setOnClickListener(this);
            vv.setVisibility(View.VISIBLE);
            vv.setVideoPath(itemPhoto.getPath());
            // Moves the playback position to 100 ms before playback has started.
            vv.seekTo(100);
            vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    rl.setVisibility(View.VISIBLE);
                    im.setImageResource(R.drawable.ic_play_larg);
                }
            });
        } else {
            ZoomImageView zoomImageView = view.findViewById(R.id.zoom_image);
            zoomImageView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.vv).setVisibility(View.GONE);
            if (getContext() != null) {
                // Glide is only called while the fragment has a context.
                Glide.with(getContext()).load(itemPhoto.getPath()).into(zoomImageView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // vv is null for images, so this acts only on a video that is playing; it restores the
        // overlay with the play icon and drops any pending hide.
        if (vv!=null && vv.isPlaying()){
            vv.pause();
            rl.clearAnimation();
            rl.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            im.setImageResource(R.drawable.ic_play_larg);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play button and the video view are registered, so the else branch handles taps
        // on the video itself.
        if (v.getId() == R.id.im_play) {
            rl.clearAnimation();
            rl.setVisibility(View.VISIBLE);
            // Pausing cancels the pending hide so the overlay with the play icon stays up;
            // starting switches to the pause icon and schedules the hide.
            if (vv.isPlaying()){
                vv.pause();
                handler.removeCallbacks(runnable);
                im.setImageResource(R.drawable.ic_play_larg);
            }else {
                vv.start();
                im.setImageResource(R.drawable.ic_pause);
                onShow();
            }
        }else {
            rl.clearAnimation();
            rl.setVisibility(View.VISIBLE);
            // A tap on a playing video shows the controls again and restarts the 600 ms countdown;
            // on a paused video the overlay just stays.
            if (vv.isPlaying()){
                onShow();
            }
        }
    }
    /**
     * Removing before posting keeps at most one hide pending, so repeated taps push it back
     * instead of stacking.
     */
    private void onShow(){
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,600);
    }
}
