/*
 * Holds permission name strings as constants, so code can refer to them without repeating the
 * literal text.
 */
package com.sdsmdg.harjot.MusicDNA;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "velvelin.max.audio.player.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
