/*
 * Lets the user pick the ambient-mode color: tapping the layout or the button opens
 * ColorPickActivity seeded with the stored ambient RGB, and the pick comes back in
 * onActivityResult. A picked color is split into red, green and blue, saved under the
 * RED1_ambient, GREEN1_ambient and BLUE1_ambient keys of "settings", announced by a local
 * broadcast, and used to tint the button. fire1 then bundles those ambient channels with the
 * stored main RGB and "colr1" values into a DataMap that SendThread sends on "/message_path" to
 * every connected Wearable node.
 */
package com.priteren.materialfree.interactive.watchface.settings;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.priteren.materialfree.interactive.watchface.R;
import com.priteren.materialfree.interactive.watchface.colorpicker.ColorPickActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ColorAmbientSelectionActivity extends Activity {

    /**
     * Request code checked in onActivityResult; 0 is the only request this activity starts.
     */
    private static final int REQUEST_PICK_COLOR = 0;

    View Color_Layout;
    ImageButton Color_Button;

    /**
     * Main color channels, loaded only in fire1 so they travel with the ambient ones.
     */
    int Red;
    int Green;
    int blue;

    /**
     * Ambient channels, each 0 to 255, set from preferences or from the picked color.
     */
    int Green_ambient;
    int Red_ambient;
    int blue_ambient;

    int Colors;

    /**
     * Same preference file the other settings screens read and write.
     */
    public static final String ColorMyPREFERENCES = "settings";
    SharedPreferences Color_preferences;

    ColorFilter colorfilter_rgb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_ambient_activity);
        Color_preferences = getSharedPreferences(ColorMyPREFERENCES, Context.MODE_PRIVATE);
        Color_Layout = findViewById(R.id.color_layout);
        Color_Button = findViewById(R.id.color_image);

        Color_Layout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Read at tap time rather than once, so the picker opens on the latest saved
                // color; with nothing saved it opens on Color.rgb(47, 208, 121).
                Red_ambient = Color_preferences.getInt("RED1_ambient", 47);
                Green_ambient = Color_preferences.getInt("GREEN1_ambient", 208);
                blue_ambient = Color_preferences.getInt("BLUE1_ambient", 121);

                int color = Color.rgb(Red_ambient, Green_ambient, blue_ambient);
                Intent intent = new ColorPickActivity.IntentBuilder()
                        .oldColor(color).build(ColorAmbientSelectionActivity.this);
                startActivityForResult(intent, REQUEST_PICK_COLOR);
                // Slide animation for opening the picker; must follow startActivityForResult to
                // apply to that transition.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }

        });

        // Same handler as the layout, so tapping either view opens the picker.
        Color_Button.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Red_ambient = Color_preferences.getInt("RED1_ambient", 47);
                Green_ambient = Color_preferences.getInt("GREEN1_ambient", 208);
                blue_ambient = Color_preferences.getInt("BLUE1_ambient", 121);

                int color = Color.rgb(Red_ambient, Green_ambient, blue_ambient);
                Intent intent = new ColorPickActivity.IntentBuilder()
                        .oldColor(color).build(ColorAmbientSelectionActivity.this);
                startActivityForResult(intent, REQUEST_PICK_COLOR);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }

        });
        // Start-up tint uses the same keys and defaults as the click handlers, so the button
        // matches what the picker will open on.
        Red_ambient = Color_preferences.getInt("RED1_ambient", 47);
        Green_ambient = Color_preferences.getInt("GREEN1_ambient", 208);
        blue_ambient = Color_preferences.getInt("BLUE1_ambient", 121);

        // SRC_IN keeps the drawable's shape and replaces its pixel colors with the ambient color.
        colorfilter_rgb = new PorterDuffColorFilter(Color.rgb(Red_ambient, Green_ambient, blue_ambient), PorterDuff.Mode.SRC_IN);
        Color_Button.setColorFilter(colorfilter_rgb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);      // Ignore failed requests
        // Any result other than RESULT_CANCELED is treated as a pick.
        if (requestCode == REQUEST_PICK_COLOR && resultCode != RESULT_CANCELED) {
            int color = ColorPickActivity.getPickedColor(data);
            // Color.red, green and blue take 8-bit channels and drop alpha; for example 0xFF2FD079
            // gives 47, 208 and 121.
            Red_ambient = Color.red(color);
            Green_ambient = Color.green(color);
            blue_ambient = Color.blue(color);
            // Kept only briefly: fire1 overwrites Colors from the stored "colr1" value before
            // sending.
            Colors = color;

            Intent fire = new Intent("com.sandhu.digitalswag.watchface.AnalogWatchFaceService2");
            fire.putExtra("UpdateActivator", "True");
            LocalBroadcastManager.getInstance(this).sendBroadcast(fire);

            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("RED1_ambient", Red_ambient);
            editor.putInt("GREEN1_ambient", Green_ambient);
            editor.putInt("BLUE1_ambient", blue_ambient);
            // apply() updates the in-memory values at once and writes to disk later, so later
            // reads of this file see the new channels.
            editor.apply();

            // fire1 sends the ambient fields set just above rather than re-reading them from
            // preferences.
            fire1();

            colorfilter_rgb = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            Color_Button.setColorFilter(colorfilter_rgb);
        }
    }

    String datapath = "/message_path";


    private void fire1() {
        DataMap config = new DataMap();

        // The main color is never changed on this screen; defaults 251, 6 and 1 apply when unset.
        Red = Color_preferences.getInt("RED1", 251);
        Green = Color_preferences.getInt("GREEN1", 6);
        blue = Color_preferences.getInt("BLUE1", 1);


        // Colors is replaced by the stored "colr1" value, 1310464 when unset, so this is what the
        // payload carries under "colr1".
        Colors = Color_preferences.getInt("colr1", 1310464);

        // Payload keys match the preference keys, unlike the _Wear keys used by the other settings
        // screens.
        config.putInt("RED1_ambient", Red_ambient);
        config.putInt("GREEN1_ambient", Green_ambient);
        config.putInt("BLUE1_ambient", blue_ambient);
        config.putInt("colr1", Colors);

        config.putInt("RED1", Red);
        config.putInt("GREEN1", Green);
        config.putInt("BLUE1", blue);

        // Sending runs on its own thread because SendThread blocks in Tasks.await.
        new SendThread(datapath, config).start();
    }

    /**
     * One-shot worker created per fire1 call with that call's path and DataMap.
     */
    class SendThread extends Thread {
        String path;
        DataMap config = new DataMap();

        // Holds the path and payload to send to the data layer
        SendThread(String p, DataMap config) {
            path = p;
            this.config = config;
        }

        public void run() {

            //Context that generates a node client
            Task<List<Node>> nodeListTask = Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            try {
                // Waits for the connected nodes; a failure here ends the thread with nothing sent,
                // and an empty list sends nothing.
                List<Node> nodes = Tasks.await(nodeListTask);
                for (Node node : nodes) {
                    // The send is started outside the inner try; the inner handlers cover only
                    // waiting on it, logging a failed node and moving to the next.
                    Task<Integer> sendMessageTask = Wearable.getMessageClient(ColorAmbientSelectionActivity.this).sendMessage(node.getId(), path, config.toByteArray());
                    try {
                        Tasks.await(sendMessageTask);
                        Log.v(TAG, "SendThread: message send to " + node.getDisplayName());
                    } catch (ExecutionException exception) {
                        Log.e(TAG, "Task failed: " + exception);

                    } catch (InterruptedException exception1) {
                        Log.e(TAG, "Interrupt occurred: " + exception1);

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
