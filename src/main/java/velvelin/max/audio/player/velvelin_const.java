/*
 * Shared static settings read by the ad screens: ad placement ids, share and privacy-policy
 * strings, and the flag that gates the Facebook interstitial.
 */
package velvelin.max.audio.player;

public class velvelin_const {

    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String PRIVACY_POLICY = "<a href='http://policy.example/privacy-policy.html'>Ads by Example Studio</a>";
    public static String PRIVACY_POLICY2 = "http://policy.example/privacy-policy.html";
    /**
     * When false, the exit screen skips creating and loading the interstitial.
     */
    public static boolean isActive_adMob = true;
}
