/*
 * Robolectric tests for the colour flow. One test seeds an ambient colour in shared preferences
 * and checks the selection screen's tint. It then drives a real ColorPickActivity from the
 * screen's request and feeds the picker's result back to the screen. It checks the stored
 * channels, the single watch-face broadcast and the new tint, and then checks that a cancelled
 * pick changes nothing. The other test checks the picker alone: the bars start at the old colour,
 * OK returns the edited colour, and Back cancels.
 */
package com.priteren.materialfree.interactive.watchface.settings;

import static com.priteren.materialfree.interactive.watchface.settings.ListScreensTest.settings;
import static com.priteren.materialfree.interactive.watchface.settings.ListScreensTest.watchFaceUpdates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.priteren.materialfree.interactive.watchface.R;
import com.priteren.materialfree.interactive.watchface.colorpicker.ColorPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorScreensTest {

    private static PorterDuffColorFilter tint(int red, int green, int blue) {
        return new PorterDuffColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_IN);
    }

    private static SeekBar seekBar(Activity picker, int id) {
        return picker.findViewById(id);
    }

    @Test
    public void ambientColourIsPickedStoredAndSent() {
        // Each channel is stored under its own int key, so the screen has to combine three entries
        // into one colour.
        settings().edit().putInt("RED1_ambient", 10).putInt("GREEN1_ambient", 20)
                .putInt("BLUE1_ambient", 30).commit();
        // The receiver is registered before the screen is built, so any broadcast the screen sends
        // is captured.
        List<Intent> updates = watchFaceUpdates("com.sandhu.digitalswag.watchface.AnalogWatchFaceService2");
        ColorAmbientSelectionActivity screen =
                Robolectric.buildActivity(ColorAmbientSelectionActivity.class).setup().get();
        ImageButton button = screen.findViewById(R.id.color_image);
        // The tint is the stored colour applied with SRC_IN, so only its RGB value is compared.
        assertEquals(tint(10, 20, 30), button.getColorFilter());

        screen.findViewById(R.id.color_layout).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ColorPickActivity.class.getName(), request.getComponent().getClassName());
        // The picker is built from the exact request Intent, so it receives the screen's old
        // colour as its extra.
        Activity picker = Robolectric.buildActivity(ColorPickActivity.class, request).setup().get();
        assertEquals(10, seekBar(picker, R.id.red).getProgress());
        // Setting progress from code is enough, because the picker recomputes the colour on any
        // progress change.
        seekBar(picker, R.id.green).setProgress(200);
        picker.findViewById(R.id.ok).performClick();
        ShadowActivity pickerShadow = shadowOf(picker);
        // The picker's result code and data are handed back to the screen by hand through
        // receiveResult.
        shadowOf(screen).receiveResult(request, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        // Running the main looper delivers the local broadcast and any work posted on that looper
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the green channel changed, so red and blue must keep the values seeded above.
        assertEquals(10, settings().getInt("RED1_ambient", -1));
        assertEquals(200, settings().getInt("GREEN1_ambient", -1));
        assertEquals(30, settings().getInt("BLUE1_ambient", -1));
        assertEquals("True", updates.get(0).getStringExtra("UpdateActivator"));
        assertEquals(tint(10, 200, 30), button.getColorFilter());

        // A cancelled pick stores, sends and tints nothing.
        screen.findViewById(R.id.color_image).performClick();
        // This time the image button is clicked instead of the layout, so both views must start
        // the picker.
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result arrives with null data, and the screen must handle that without
        // reading a colour.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, settings().getInt("GREEN1_ambient", -1));
        // The count stays at one, so the cancel sent no further update.
        assertEquals(1, updates.size());
        assertEquals(tint(10, 200, 30), button.getColorFilter());
    }

    @Test
    public void pickerStartsAtTheOldColourAndReturnsTheNewOne() {
        Intent start = new ColorPickActivity.IntentBuilder().oldColor(Color.rgb(47, 208, 121))
                .build(RuntimeEnvironment.getApplication());
        // The three channel values are all different, so a swapped channel would fail one of the
        // checks below.
        Activity picker = Robolectric.buildActivity(ColorPickActivity.class, start).setup().get();
        assertEquals(47, seekBar(picker, R.id.red).getProgress());
        assertEquals(208, seekBar(picker, R.id.green).getProgress());
        assertEquals(121, seekBar(picker, R.id.blue).getProgress());

        // After this, the channels are 47, 208, 5, and that is the colour the swatch and the
        // result must both hold.
        seekBar(picker, R.id.blue).setProgress(5);
        assertEquals(Color.rgb(47, 208, 5),
                ((ColorDrawable) picker.findViewById(R.id.new_color).getBackground()).getColor());
        picker.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Color.rgb(47, 208, 5), ColorPickActivity.getPickedColor(shadowOf(picker).getResultIntent()));
        assertTrue(picker.isFinishing());

        Activity backed = Robolectric.buildActivity(ColorPickActivity.class, start).setup().get();
        // Back finishes the activity without setting a result, so the result code stays at its
        // default, RESULT_CANCELED.
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
    }
}
