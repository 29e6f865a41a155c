/*
 * Application subclass whose startup does nothing beyond calling the superclass.
 */
package velvelin.max.audio.player;

import android.app.Application;

public class MusicDNAApplication_audio extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
