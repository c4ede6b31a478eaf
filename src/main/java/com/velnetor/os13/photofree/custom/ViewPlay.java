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

/**
 * Slideshow frame that shows one photo or video with a random zoom, an optional tilt and a fade.
 */
public class ViewPlay extends RelativeLayout {

    private ImageView imageView;
    private VideoView videoView;
    private View current;
    private AnimDone animDone;
    private int duration = 4000;

    public ViewPlay(Context context) {
        super(context);
        init();
    }

    public ViewPlay(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public ViewPlay(Context context, AttributeSet set, int i) {
        super(context, set, i);
        init();
    }

    /**
     * Returns the base duration. One show lasts twice this, 8000ms by default.
     */
    public int getDur() {
        return duration;
    }

    public void setAnimDone(AnimDone animDone) {
        this.animDone = animDone;
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(-1, -1));
        videoView = new VideoView(getContext());
        addView(videoView, new LayoutParams(-1, -1));
    }

    public void show(ItemPhoto photo) {
        if (current != null) {
            current.clearAnimation();
        }
        // Case-sensitive match on the type string. Anything without "video" loads through Glide as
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
        // Undoes the GONE set by an earlier call for the other media type.
        current.setVisibility(VISIBLE);
        current.startAnimation(animShow());
    }

    private Animation animShow() {
        Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
        anim1.setInterpolator(new DecelerateInterpolator());
        anim1.setDuration(duration);

        float fInit, fFinal;
        // Start and end scale each fall between 1.00 and 1.99.
        fInit = (new Random().nextInt(100) + 100) / 100f;
        fFinal = (new Random().nextInt(100) + 100) / 100f;
        // The pivot is read now, so before layout it is 0,0 and the zoom anchors at the top-left.
        Animation anim2 = new ScaleAnimation(fInit, fFinal, fInit, fFinal, getWidth() / 2, getHeight() / 2);
        anim2.setInterpolator(new DecelerateInterpolator());
        anim2.setDuration(duration * 2);

        Animation anim3 = null;
        // Rotation of -20 to 19 degrees on about half the calls.
        if (new Random().nextBoolean()) {
            int para = new Random().nextInt(40) - 20;
            anim3 = new RotateAnimation(0, para, getWidth() / 2, getHeight() / 2);
            anim3.setInterpolator(new DecelerateInterpolator());
            anim3.setDuration(duration * 2);
        }

        Animation anim4 = new AlphaAnimation(1.0f, 0.0f);
        anim4.setInterpolator(new DecelerateInterpolator());
        // Fade-out runs from duration to 2*duration, ending with the scale, so onDone fires at the
        // end of the whole set.
        anim4.setStartOffset(duration);
        anim4.setDuration(duration);
        anim4.setAnimationListener(new Animation.AnimationListener() {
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

        // false keeps each animation's own interpolator and timing.
        AnimationSet animationSet2 = new AnimationSet(false);
        animationSet2.addAnimation(anim1);
        animationSet2.addAnimation(anim2);
        if (anim3 != null) {
            animationSet2.addAnimation(anim3);
        }
        animationSet2.addAnimation(anim4);
        return animationSet2;
    }

    public interface AnimDone {
        void onDone();
    }
}
