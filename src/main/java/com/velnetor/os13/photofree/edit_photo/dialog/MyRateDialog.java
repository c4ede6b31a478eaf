/*
 * A dialog asking the user to rate the app. Its rate button stores a "rate_app" flag in the
 * "preferences" store and opens the rating page for this package. isRate reads that flag back, so
 * callers can tell whether the user already chose to rate.
 */
package com.velnetor.os13.photofree.edit_photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;

public class MyRateDialog extends Dialog implements View.OnClickListener {
    private RateResult rateResult;
    private SharedPreferences preferences;

    public MyRateDialog(@NonNull Context context, RateResult rateResult) {
        super(context);
        this.rateResult = rateResult;
        // Window features must be requested before onCreate sets the content view, which is why
        // this call sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Back presses and outside taps do nothing, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);

        findViewById(R.id.im_cancel).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rate) {
            preferences.edit().putBoolean("rate_app", true).apply();
            OtherUntil.ratePkg(getContext(), getContext().getPackageName());
        }
        // Runs for both buttons, so the callback fires whether the user rated or closed the
        // dialog.
        rateResult.onRateClick();
        cancel();
    }

    public boolean isRate() {
        return preferences.getBoolean("rate_app", false);
    }

    public interface RateResult {
        void onRateClick();
    }
}
