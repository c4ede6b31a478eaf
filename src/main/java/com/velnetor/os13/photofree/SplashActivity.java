/*
 * Splash screen: an image fades in 700 ms after start, and when the ViewLogo signals completion
 * through onDone the app asks for storage read and write access. A grant opens MainActivity; the
 * splash finishes either way.
 */
package com.velnetor.os13.photofree;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.velnetor.os13.photofree.custom.ViewLogo;

public class SplashActivity extends AppCompatActivity implements ViewLogo.DoneResult {
    private ImageView im;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        ViewLogo logo = findViewById(R.id.tv_logo);
        logo.setDoneResult(this);
        im = findViewById(R.id.im);

        // The runnable field is initialized before onCreate runs, so it is ready here; the Handler
        // posts to the main thread's looper.
        new Handler().postDelayed(runnable, 700);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            im.startAnimation(AnimationUtils.loadAnimation(SplashActivity.this,R.anim.a_fade_in));
            im.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDone() {
        // Callback from the ViewLogo registered in onCreate; request code 1 is what
        // onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, read access, is checked. The splash finishes either way,
        // so denying closes it.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
