/*
 * Shows three clock-hand styles, opens the list at the stored choice, and on a tap saves the
 * chosen index under "clockhandswitcher" in the "settings" preferences. fire1 then re-reads every
 * other setting, sends a local update broadcast and packs the same fourteen values used by the
 * other settings screens into a DataMap. A SendThread sends that payload on "/message_path1" to
 * each connected Wearable node off the UI thread. As in the theme list, an item's position is the
 * number stored, so item order decides which style each stored value means.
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

public class ClockHandsActivity extends Activity implements WearableListView.ClickListener {

    /**
     * Display order of the styles; all three items share one icon and differ only in label.
     */
    private List<ListViewItem> viewItemList = new ArrayList<>();
    /**
     * Per-setting values filled by fire1 just before sending; Clock_Hand_Switcher alone comes from
     * onCreate or a tap.
     */
    int Bottom_Complication, Right_Complication, Top_Complication, Left_Complication, Background_texture, Clock_Hand_Switcher, Hourly_sound_switch, Hourly_vibration_switch, Touch_sound_switch, Touch_vibration_switch, Screen_Time, Weather_Unit, Weather_Provider, Distance_Switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_hands_activity);
        WearableListView listView = findViewById(R.id.wearable_list_view);


        // Index 0 to 2 here is the value onClick saves, so "Clock Hands 1" is stored as 0.
        viewItemList.add(new ListViewItem(R.drawable.clock_hands_icon, "Clock Hands 1"));
        viewItemList.add(new ListViewItem(R.drawable.clock_hands_icon, "Clock Hands 2"));
        viewItemList.add(new ListViewItem(R.drawable.clock_hands_icon, "Clock Hands 3"));

        // Default 0 means the first style when nothing was saved; this read also gives the value
        // kept if a tap matches no branch.
        SharedPreferences listprefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Clock_Hand_Switcher = listprefs.getInt("clockhandswitcher", 0);
        listView.scrollToPosition(Clock_Hand_Switcher);

        listView.setAdapter(new ListViewAdapter(this, viewItemList));
        listView.setClickListener(this);


    }


    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // Index in viewItemList of the tapped item, 0 to 2 here.
        int position = v.getLayoutPosition();


        // Each branch saves its own position; finish() closes the activity only after this
        // callback, so the write and fire1 below still run. Any other position keeps the value
        // from onCreate and saves it again.
        if (position == 0) {
            Clock_Hand_Switcher = 0;
            finish();
        } else if (position == 1) {
            Clock_Hand_Switcher = 1;
            finish();
        } else if (position == 2) {
            Clock_Hand_Switcher = 2;
            finish();
        }


        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("clockhandswitcher", Clock_Hand_Switcher);
        editor.apply();
        // Called after apply() so the payload is built with the other settings as currently
        // stored.
        fire1();
    }


    /**
     * Same path as the background screen uses, so both send the full settings payload to one
     * place.
     */
    String datapath1 = "/message_path1";

    /**
     * Sends every setting, not only the hand style. Clock_Hand_Switcher is taken from onClick
     * rather than re-read.
     */
    private void fire1() {
        DataMap config = new DataMap();

        // Unset keys fall back to the defaults shown, for example Left_Complication 5 and
        // Top_Complication 1.
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Bottom_Complication = preferences.getInt("Bottom_Complication", 2);
        Right_Complication = preferences.getInt("Right_Complication", 8);
        Top_Complication = preferences.getInt("Top_Complication", 1);
        Left_Complication = preferences.getInt("Left_Complication", 5);
        Background_texture = preferences.getInt("Background_switcher", 0);
        Weather_Unit = preferences.getInt("TempSwitch", 0);
        Weather_Provider = preferences.getInt("weatherprovider", 0);
        Hourly_sound_switch = preferences.getInt("hourly_sound_switch", 1);
        Hourly_vibration_switch = preferences.getInt("hourly_vibration_switch", 1);
        Touch_sound_switch = preferences.getInt("touch_sound_switch", 1);
        Touch_vibration_switch = preferences.getInt("touch_vibration_switch", 1);
        Screen_Time = preferences.getInt("Screentime_switcher", 0);
        Distance_Switcher = preferences.getInt("distanceswitcher", 0);

        // Local-only broadcast whose only extra is the "UpdateActivator" flag.
        Intent fire = new Intent("com.sandhu.digitalswag.watchface.AnalogWatchFaceService");
        fire.putExtra("UpdateActivator", "True");
        LocalBroadcastManager.getInstance(this).sendBroadcast(fire);


        // Keys end in _Wear and do not match the preference keys read above.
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
        // A separate thread is needed because SendThread waits with Tasks.await, which is not
        // allowed on the main thread.
        new SendThread(datapath1, config).start();
    }

    /**
     * Required by WearableListView.ClickListener; no action for taps above the list.
     */
    @Override
    public void onTopEmptyRegionClick() {
    }

    /**
     * Started once per fire1 call and carries that call's DataMap.
     */
    class SendThread extends Thread {
        String path;
        DataMap config = new DataMap();

        // Holds the path and payload to send to the data layer
        SendThread(String p, DataMap config) {
            path = p;
            // The caller's DataMap replaces the empty one from the field initializer.
            this.config = config;
        }

        public void run() {

            //Context that generates a node client
            Task<List<Node>> nodeListTask = Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            try {
                // Blocks for the node list; on failure nothing is sent, and with no connected
                // nodes the loop simply does not run.
                List<Node> nodes = Tasks.await(nodeListTask);
                for (Node node : nodes) {
                    // Per-node try, so one failed send is logged and the remaining nodes are still
                    // tried.
                    try {
                        Task<Integer> sendMessageTask = Wearable.getMessageClient(ClockHandsActivity.this).sendMessage(node.getId(), path, config.toByteArray());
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
