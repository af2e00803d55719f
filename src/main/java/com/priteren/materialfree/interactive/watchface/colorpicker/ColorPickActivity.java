/*
 * Lets a caller pick an opaque RGB colour. The caller starts it with an Intent from IntentBuilder
 * that carries the old colour. onCreate paints that colour on one view and sets the three channel
 * bars to its red, green and blue components. It then registers the activity as listener on each
 * bar, so every bar change repaints the new-colour swatch from all three progresses. OK stores
 * that same composite under a second extra, and callers read it back with getPickedColor.
 */
package com.priteren.materialfree.interactive.watchface.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.priteren.materialfree.interactive.watchface.R;

/**
 * Colour picker: shows the old colour beside a swatch that follows one SeekBar per channel. OK
 * returns the colour with RESULT_OK; Back leaves with RESULT_CANCELED.
 */
public class ColorPickActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Both keys are private, so IntentBuilder and getPickedColor are the only ways to write and
     * read these extras from outside the activity.
     */
    private static final String EXTRA_OLD_COLOR = "old_color";
    private static final String EXTRA_PICKED_COLOR = "picked_color";

    private SeekBar red;
    private SeekBar green;
    private SeekBar blue;
    private View newColor;

    public static class IntentBuilder {
        /**
         * Stays black if oldColor is never called, which matches the fallback onCreate uses when
         * the extra is missing.
         */
        private int oldColor = Color.BLACK;

        public IntentBuilder oldColor(int color) {
            oldColor = color;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, ColorPickActivity.class).putExtra(EXTRA_OLD_COLOR, oldColor);
        }
    }

    public static int getPickedColor(Intent data) {
        // Falls back to black when the extra is absent.
        return data.getIntExtra(EXTRA_PICKED_COLOR, Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_pick_activity);
        // Only the three channels are kept, because Color.rgb later forces full alpha. For
        // example, 0x80FF0000 sets the bars to 255, 0, 0 and is returned as 0xFFFF0000.
        int oldColor = getIntent().getIntExtra(EXTRA_OLD_COLOR, Color.BLACK);
        findViewById(R.id.old_color).setBackgroundColor(oldColor);
        newColor = findViewById(R.id.new_color);
        red = channel(R.id.red, Color.red(oldColor));
        green = channel(R.id.green, Color.green(oldColor));
        blue = channel(R.id.blue, Color.blue(oldColor));
        // The listeners were attached after the bars got their starting progress, so this explicit
        // paint is the swatch's first colour.
        newColor.setBackgroundColor(pickedColor());

        findViewById(R.id.ok).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PICKED_COLOR, pickedColor()));
            finish();
        });
    }

    private SeekBar channel(int id, int value) {
        SeekBar bar = findViewById(id);
        // The progress is set before the listener is attached. The reverse order would call
        // onProgressChanged while a later channel field is still null, and pickedColor would then
        // throw.
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    private int pickedColor() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser flag is ignored, so progress set from code repaints the swatch just as a
        // drag does.
        newColor.setBackgroundColor(pickedColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
