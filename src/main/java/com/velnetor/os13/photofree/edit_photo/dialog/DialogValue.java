/*
 * A dialog for picking a size with a seek bar, showing the value as "current/maximum" next to a
 * filled circle preview whose stroke follows the bar. The caller passes the starting value, the
 * bar's maximum and a callback. The shown value is always the bar progress plus 40, and only the
 * done button hands it to the callback.
 */
package com.velnetor.os13.photofree.edit_photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.Preview;

public class DialogValue extends Dialog implements View.OnClickListener {
    private ITFDialogValue itfDialogValue;
    private TextView tvValue;
    /**
     * max is the bar's own range, start the value shown on opening, and value the one reported on
     * done.
     */
    private int max, start, value;
    private Preview preview;

    public DialogValue(@NonNull Context context, int start, int max, ITFDialogValue itfDialogValue) {
        super(context);
        this.start = start;
        this.max = max;
        this.value = start;
        this.itfDialogValue = itfDialogValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_value);

        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        preview = findViewById(R.id.preview);
        tvValue = findViewById(R.id.tv_value);
        TextView title = findViewById(R.id.tv_title);
        SeekBar sb = findViewById(R.id.sb_value);
        title.setText("Touch Size");

        // The seek bar starts at 0, the shown value is offset by 40
        sb.setMax(max);
        sb.setProgress(start - 40);
        // With start 60 and max 160 the bar sits at 20 and the label reads "60/200".
        tvValue.setText(start + "/" + (sb.getMax() + 40));
        preview.fillCircle(true);
        preview.setVisibility(View.VISIBLE);
        preview.setStroke(start);

        // The listener is attached after the initial setProgress, so value stays at start until
        // the user moves the bar.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value = progress + 40;
                tvValue.setText(value + "/" + (seekBar.getMax() + 40));
                preview.setStroke(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; cancel does so without calling the callback.
        if (v.getId() == R.id.tv_done) {
            itfDialogValue.result(value);
        }
        cancel();
    }

    public interface ITFDialogValue {
        void result(int value);
    }
}
