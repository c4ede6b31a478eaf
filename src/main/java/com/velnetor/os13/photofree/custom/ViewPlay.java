/*
 * Displays one media item at a time, filling the layout, either as a video in a VideoView or as an
 * image loaded by Glide into a center-cropped ImageView. show hides the other view, makes the
 * chosen one visible and starts an animation set that fades in, zooms, sometimes rotates, then
 * fades out. When the fade-out ends the video is paused and AnimDone is notified, so a caller can
 * chain items by calling show again from onDone.
 */
package com.velnetor.os13.photofree.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.item.ItemPhoto;

import java.util.Random;

public class ViewPlay extends RelativeLayout {

    private ImageView imageView;
    private VideoView videoView;
    private View current;
    private AnimDone animDone;
    /**
     * Base step in milliseconds: fade-in and fade-out take one step each, zoom and tilt two, so
     * each item lasts 8000 ms.
     */
    private int duration = 4000;

    public ViewPlay(Context context) {
        super(context);
        init();
    }

    public ViewPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getDur() {
        return duration;
    }

    public void setAnimDone(AnimDone animDone) {
        this.animDone = animDone;
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView = new VideoView(getContext());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(ItemPhoto photo) {
        if (current != null) {
            // Stops the previous item's animation before switching views.
            current.clearAnimation();
        }
        // Any type string containing "video" selects the VideoView; everything else is loaded as
        // an image.
        if (photo.getType().contains("video")) {
            videoView.setVideoPath(photo.getPath());
            videoView.start();
            current = videoView;
            imageView.setVisibility(GONE);
        } else {
            current = imageView;
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            videoView.setVisibility(GONE);
            Glide.with(getContext()).load(photo.getPath()).into(imageView);
        }
        current.setVisibility(VISIBLE);
        current.startAnimation(animShow());
    }

    private Animation animShow() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);

        float startScale, endScale;
        // Start and end scales are each drawn from 1.00 to 1.99, so a pass can zoom in or out,
        // e.g. 1.35 to 1.12 zooms out.
        startScale = (new Random().nextInt(100) + 100) / 100f;
        endScale = (new Random().nextInt(100) + 100) / 100f;
        // The pivot is the center taken from the current size, e.g. 1080x1920 gives 540, 960.
        Animation zoom = new ScaleAnimation(startScale, endScale, startScale, endScale, getWidth() / 2, getHeight() / 2);
        zoom.setInterpolator(new DecelerateInterpolator());
        zoom.setDuration(duration * 2);

        Animation tilt = null;
        if (new Random().nextBoolean()) {
            // About half the time a tilt of -20 to 19 degrees is added.
            int degrees = new Random().nextInt(40) - 20;
            tilt = new RotateAnimation(0, degrees, getWidth() / 2, getHeight() / 2);
            tilt.setInterpolator(new DecelerateInterpolator());
            tilt.setDuration(duration * 2);
        }

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        // The fade-out starts when the fade-in finishes, at 4000 ms, and ends at 8000 ms together
        // with the zoom.
        fadeOut.setStartOffset(duration);
        fadeOut.setDuration(duration);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (animDone != null) {
                    animDone.onDone();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // false lets each child keep its own DecelerateInterpolator instead of one shared by the
        // set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(zoom);
        if (tilt != null) {
            animationSet.addAnimation(tilt);
        }
        animationSet.addAnimation(fadeOut);
        return animationSet;
    }

    public interface AnimDone {
        void onDone();
    }
}
