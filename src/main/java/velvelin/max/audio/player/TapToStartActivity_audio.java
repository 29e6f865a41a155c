/*
 * Shows the start screen: a tap opens the interstitial ad screen tagged as a home press, and back
 * opens the exit screen instead of closing this one. The screen stays open until an "ACTION_CLOSE"
 * broadcast from inside the app finishes it. The nested AdData holds one listed app's name,
 * package and icon, plus two static lists, one for the exit screen and one for the interstitial,
 * that any code in the process can read and replace.
 */
package velvelin.max.audio.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class TapToStartActivity_audio extends Activity {

    /**
     * Finishes this activity on any broadcast it gets; only the "ACTION_CLOSE" filter registered
     * in onCreate delivers to it.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_to_start_audio);
        findViewById(R.id.txt_tap_to_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TapToStartActivity_audio.this, AdViewInterstitialActivity_audio.class);
                // The interstitial screen reads "Key_Press"; with "Home_Press", its back actions
                // start this screen again instead of just finishing.
                intent.putExtra("Key_Press", "Home_Press");
                startActivity(intent);
            }
        });
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps, so only this app's own
        // "ACTION_CLOSE" can finish the screen.
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never finishes this screen; it only opens
        // the exit screen on top of it.
        startActivity(new Intent(TapToStartActivity_audio.this, AdViewExitActivity_audio.class));
    }

    @Override
    protected void onDestroy() {
        // This must match the registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    public static class AdData {

        /**
         * Static, so the lists live for the whole process and are shared by every screen; the
         * setters replace the list object, not its contents, so a reference taken earlier keeps
         * the old entries.
         */
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
        private static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
