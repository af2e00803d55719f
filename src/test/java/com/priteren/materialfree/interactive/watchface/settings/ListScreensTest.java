/*
 * Robolectric tests for the list-based settings screens, through one shared helper. pick seeds a
 * saved index and opens the screen. It checks the row count and that the saved row is fully
 * visible with the expected title, then taps another row. It then checks that the tapped index was
 * stored, the screen is finishing, and exactly one update broadcast carried UpdateActivator
 * "True". The static helpers for preferences and broadcast capture are also used by
 * ColorScreensTest.
 */
package com.priteren.materialfree.interactive.watchface.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.priteren.materialfree.interactive.watchface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    static final String UPDATE = "com.sandhu.digitalswag.watchface.AnalogWatchFaceService";

    /** Updates that reach the watch face through the local broadcast of the given action. */
    static List<Intent> watchFaceUpdates(String action) {
        // The list starts empty and is filled by the receiver, so callers read it after they idle
        // the main looper.
        List<Intent> received = new ArrayList<>();
        // The receiver goes on the application's LocalBroadcastManager, which is the same instance
        // the screens get from their context.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        received.add(intent);
                    }
                }, new IntentFilter(action));
        return received;
    }

    static SharedPreferences settings() {
        // The seeded values only reach a screen if it reads this same preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Opens the screen on a saved choice, checks the list, then taps another item. */
    private void pick(Class<? extends Activity> screen, String key, int saved, int tapped,
                      String[] titles) {
        // commit writes synchronously, so the value is stored before the activity is built and
        // reads it.
        settings().edit().putInt(key, saved).commit();
        List<Intent> updates = watchFaceUpdates(UPDATE);
        Activity activity = Robolectric.buildActivity(screen).setup().get();

        WearableListView list = activity.findViewById(R.id.wearable_list_view);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The screen has to scroll to the saved row. With 20 themes and index 12, the row would
        // fall off the first screenful unless the list scrolled.
        assertTrue(layout.findFirstCompletelyVisibleItemPosition() <= saved
                && saved <= layout.findLastCompletelyVisibleItemPosition());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // line relies on the visibility check above.
        TextView title = list.findViewHolderForAdapterPosition(saved).itemView.findViewById(R.id.title);
        assertEquals(titles[saved], title.getText().toString());

        // The tapped row must also be laid out, which is why the test indices lie close to the
        // saved one: 14 beside 12, and 2 beside 1.
        list.findViewHolderForAdapterPosition(tapped).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tapped, settings().getInt(key, -1));
        assertTrue(activity.isFinishing());
        // Exactly one broadcast is expected, so a screen that sends the update twice fails here.
        assertEquals(1, updates.size());
        assertEquals("True", updates.get(0).getStringExtra("UpdateActivator"));
    }

    @Test
    public void backgroundThemeIsPickedFromTheList() {
        String[] titles = new String[20];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Theme " + (i + 1);
        }
        // The titles run from "Theme 1" to "Theme 20". Index 12 therefore has the title "Theme
        // 13", and a tap on 14 should store 14.
        pick(BackgroundTextureActivity.class, "Background_switcher", 12, 14, titles);
    }

    @Test
    public void clockHandsArePickedFromTheList() {
        // With only three rows, both the saved row and the tapped row fit on screen without
        // scrolling.
        pick(ClockHandsActivity.class, "clockhandswitcher", 1, 2,
                new String[]{"Clock Hands 1", "Clock Hands 2", "Clock Hands 3"});
    }
}
