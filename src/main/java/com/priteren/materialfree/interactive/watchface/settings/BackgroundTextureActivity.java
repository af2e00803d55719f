/*
 * Shows a scrollable list of twenty background themes, starts it at the stored choice, and on a
 * tap saves the chosen index under "Background_switcher" in the "settings" preferences. After
 * saving, fire1 reads every other stored watch-face setting from the same file and sends a local
 * broadcast asking for an update. It also packs fourteen values into a DataMap. A SendThread then
 * delivers that DataMap's bytes on "/message_path1" to each connected Wearable node, away from the
 * UI thread. The position of each list item is the number stored and sent for it, so reordering
 * the items changes which theme a stored number selects.
 */
package com.priteren.materialfree.interactive.watchface.settings;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.priteren.materialfree.interactive.watchface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class BackgroundTextureActivity extends Activity implements WearableListView.ClickListener {
    int Weather_Unit;
    int Weather_Provider;
    /**
     * Items in display order; an item's index is the value saved when it is tapped.
     */
    private List<ListViewItem> viewItemList = new ArrayList<>();
    /**
     * Working copies of each setting, refilled from preferences in fire1 just before they are
     * packed; only Background_texture is set from a tap.
     */
    int Bottom_Complication, Right_Complication, Top_Complication, Left_Complication, Background_texture, Clock_Hand_Switcher, Hourly_sound_switch, Hourly_vibration_switch, Touch_sound_switch, Touch_vibration_switch, Screen_Time, Distance_Switcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_texture_activity);
        WearableListView listView = findViewById(R.id.wearable_list_view);


        // Theme 1 sits at index 0 and is stored as 0, and Theme 20 is stored as 19, so the item
        // count here bounds the values onClick can save.
        viewItemList.add(new ListViewItem(R.drawable.theme1, "Theme 1"));
        viewItemList.add(new ListViewItem(R.drawable.theme2, "Theme 2"));
        viewItemList.add(new ListViewItem(R.drawable.theme3, "Theme 3"));
        viewItemList.add(new ListViewItem(R.drawable.theme4, "Theme 4"));
        viewItemList.add(new ListViewItem(R.drawable.theme5, "Theme 5"));
        viewItemList.add(new ListViewItem(R.drawable.theme6, "Theme 6"));
        viewItemList.add(new ListViewItem(R.drawable.theme7, "Theme 7"));
        viewItemList.add(new ListViewItem(R.drawable.theme8, "Theme 8"));
        viewItemList.add(new ListViewItem(R.drawable.theme9, "Theme 9"));
        viewItemList.add(new ListViewItem(R.drawable.theme10, "Theme 10"));
        viewItemList.add(new ListViewItem(R.drawable.theme11, "Theme 11"));
        viewItemList.add(new ListViewItem(R.drawable.theme12, "Theme 12"));
        viewItemList.add(new ListViewItem(R.drawable.theme13, "Theme 13"));
        viewItemList.add(new ListViewItem(R.drawable.theme14, "Theme 14"));
        viewItemList.add(new ListViewItem(R.drawable.theme15, "Theme 15"));
        viewItemList.add(new ListViewItem(R.drawable.theme16, "Theme 16"));
        viewItemList.add(new ListViewItem(R.drawable.theme17, "Theme 17"));
        viewItemList.add(new ListViewItem(R.drawable.theme18, "Theme 18"));
        viewItemList.add(new ListViewItem(R.drawable.theme19, "Theme 19"));
        viewItemList.add(new ListViewItem(R.drawable.theme20, "Theme 20"));


        // Default 0 selects the first theme when nothing was saved yet; the value also seeds
        // Background_texture, which onClick writes back if no branch matches.
        SharedPreferences listprefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Background_texture = listprefs.getInt("Background_switcher", 0);
        // Brings the current selection into view so the user starts where the saved theme is.
        listView.scrollToPosition(Background_texture);

        listView.setAdapter(new ListViewAdapter(this, viewItemList));
        listView.setClickListener(this);


    }


    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // The tapped item's index in viewItemList, 0 to 19 for this list.
        int position = v.getLayoutPosition();


        // Each branch stores its own position, so tapping position 7 saves 7. finish() only asks
        // the activity to close after this callback returns, so the save and send below still run.
        // A position outside 0 to 19 matches no branch and leaves the value read in onCreate,
        // which is then saved again unchanged.
        if (position == 0) {
            Background_texture = 0;
            finish();
        } else if (position == 1) {
            Background_texture = 1;
            finish();
        } else if (position == 2) {
            Background_texture = 2;
            finish();
        } else if (position == 3) {
            Background_texture = 3;
            finish();
        } else if (position == 4) {
            Background_texture = 4;
            finish();
        } else if (position == 5) {
            Background_texture = 5;
            finish();
        } else if (position == 6) {
            Background_texture = 6;
            finish();
        } else if (position == 7) {
            Background_texture = 7;
            finish();
        } else if (position == 8) {
            Background_texture = 8;
            finish();
        } else if (position == 9) {
            Background_texture = 9;
            finish();
        } else if (position == 10) {
            Background_texture = 10;
            finish();
        } else if (position == 11) {
            Background_texture = 11;
            finish();
        } else if (position == 12) {
            Background_texture = 12;
            finish();
        } else if (position == 13) {
            Background_texture = 13;
            finish();
        } else if (position == 14) {
            Background_texture = 14;
            finish();
        } else if (position == 15) {
            Background_texture = 15;
            finish();
        } else if (position == 16) {
            Background_texture = 16;
            finish();
        } else if (position == 17) {
            Background_texture = 17;
            finish();
        } else if (position == 18) {
            Background_texture = 18;
            finish();
        } else if (position == 19) {
            Background_texture = 19;
            finish();
        }


        // This is the same "settings" file read in onCreate.
        // apply() writes to disk in the background, but the in-memory value is visible to the
        // reads in fire1 at once.
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Background_switcher", Background_texture);
        editor.apply();

        // Runs after the write; fire1 re-reads the other settings from the file but sends
        // Background_texture straight from the field set above.
        fire1();
    }

    /**
     * Path that every message from this activity is sent on.
     */
    String datapath1 = "/message_path1";

    private void fire1() {
        DataMap config = new DataMap();

        // Each default applies when the key was never written, for example an unset
        // Right_Complication is sent as 8 and an unset hourly sound switch as 1.
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Bottom_Complication = preferences.getInt("Bottom_Complication", 2);
        Right_Complication = preferences.getInt("Right_Complication", 8);
        Top_Complication = preferences.getInt("Top_Complication", 1);
        Left_Complication = preferences.getInt("Left_Complication", 5);
        Clock_Hand_Switcher = preferences.getInt("clockhandswitcher", 0);
        Weather_Unit = preferences.getInt("TempSwitch", 0);
        Weather_Provider = preferences.getInt("weatherprovider", 0);
        Hourly_sound_switch = preferences.getInt("hourly_sound_switch", 1);
        Hourly_vibration_switch = preferences.getInt("hourly_vibration_switch", 1);
        Touch_sound_switch = preferences.getInt("touch_sound_switch", 1);
        Touch_vibration_switch = preferences.getInt("touch_vibration_switch", 1);
        Screen_Time = preferences.getInt("Screentime_switcher", 0);
        Distance_Switcher = preferences.getInt("distanceswitcher", 0);

        // The broadcast stays inside this app's process and carries only the "UpdateActivator"
        // flag, not the settings themselves.
        Intent fire = new Intent("com.sandhu.digitalswag.watchface.AnalogWatchFaceService");
        fire.putExtra("UpdateActivator", "True");
        LocalBroadcastManager.getInstance(this).sendBroadcast(fire);


        // Payload keys end in _Wear and differ from the preference keys; any receiver must use
        // these names.
        config.putInt("Bottom_Complication_Wear", Bottom_Complication);
        config.putInt("Right_Complication_Wear", Right_Complication);
        config.putInt("Left_Complication_Wear", Left_Complication);
        config.putInt("Top_Complication_Wear", Top_Complication);
        config.putInt("Background_texture_Wear", Background_texture);
        config.putInt("Clock_Hand_Switcher_Wear", Clock_Hand_Switcher);
        config.putInt("Weather_Unit_Switcher_Wear", Weather_Unit);
        config.putInt("Weather_Provider_Switcher_Wear", Weather_Provider);
        config.putInt("Hourly_Sound_Switcher_Wear", Hourly_sound_switch);
        config.putInt("Hourly_Vibration_Switcher_Wear", Hourly_vibration_switch);
        config.putInt("Touch_Sound_Switcher_Wear", Touch_sound_switch);
        config.putInt("Touch_Vibration_Switcher_Wear", Touch_vibration_switch);
        config.putInt("Screen_Time_Switcher_Wear", Screen_Time);
        config.putInt("Distance_Switcher_Wear", Distance_Switcher);
        // A new thread is started for each send because SendThread blocks on Tasks.await, which
        // may not be called on the main thread.
        new SendThread(datapath1, config).start();
    }

    /**
     * Required by WearableListView.ClickListener; taps above the list do nothing.
     */
    @Override
    public void onTopEmptyRegionClick() {
    }


    /**
     * One-shot worker: each fire1 call starts a new thread carrying that call's path and DataMap.
     */
    class SendThread extends Thread {
        String path;
        DataMap config = new DataMap();

        // Holds the path and payload to send to the data layer
        SendThread(String p, DataMap config) {
            path = p;
            // Replaces the empty DataMap from the field initializer with the caller's payload.
            this.config = config;
        }

        public void run() {

            //Context that generates a node client
            Task<List<Node>> nodeListTask = Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            try {
                // Blocks until the connected-node query finishes; if it fails the thread logs and
                // ends without sending, and an empty list sends nothing.
                List<Node> nodes = Tasks.await(nodeListTask);
                for (Node node : nodes) {
                    // Each node has its own try, so a failed send is logged and the loop still
                    // goes on to the next node.
                    try {
                        // The same serialized DataMap bytes are sent to every node, addressed by
                        // node id.
                        Task<Integer> sendMessageTask = Wearable.getMessageClient(BackgroundTextureActivity.this).sendMessage(node.getId(), path, config.toByteArray());
                        Tasks.await(sendMessageTask);
                        Log.v(TAG, "SendThread: message send to " + node.getDisplayName());
                    } catch (Exception e) {
                        Log.e(TAG, "Task failed: " + e);
                    }
                }
            } catch (ExecutionException exception) {
                Log.e(TAG, "Task failed: " + exception);

            } catch (InterruptedException exception1) {
                Log.e(TAG, "Interrupt occurred: " + exception1);
            }

        }
    }
}
