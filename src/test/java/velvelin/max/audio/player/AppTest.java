/*
 * Drives the app under Robolectric against a local HTTP ad service. Each test launches the
 * manifest's launcher activity, clicks or presses back, then opens the activity named by the next
 * started intent and checks its grid, extras, finishing state and the service's request counts.
 * All tests share one AdServiceStub through a static field. setUp starts it once, clears its
 * counts and empties the static AdData lists so that each test fetches afresh. AsyncTasks run
 * inline, and the main looper is idled after each open, so loads finish before the assertions.
 */
package velvelin.max.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import adservice.AdServiceStub;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Static, so the server and its port outlive each test method; it stays null until the first
     * setUp.
     */
    static AdServiceStub stub;

    @Before
    public void setUp() throws Exception {
        // Only the first test starts the server and sets the property; later tests reuse it, so a
        // test that restarts it must restore it afterwards, as the finally block below does.
        if (stub == null) {
            restartStub(AdServiceStub.DIR + "apps.tsv");
            // Points adservice.url at the stub plus prank_adservice/; the stub answers by the last
            // path segment only, so that prefix is never checked.
            System.setProperty("adservice.url", stub.url() + "prank_adservice/");
        }
        // Counts are per test; every assertion that a count equals 1 depends on this clear.
        stub.counts.clear();
        // The app reuses fetched ads from these static lists (a second interstitial makes no new
        // request), so emptying them makes every test fetch from the service.
        TapToStartActivity_audio.AdData.setArrAdDataExit(new ArrayList<TapToStartActivity_audio.AdData>());
        TapToStartActivity_audio.AdData.setArrAdDataInterstitial(new ArrayList<TapToStartActivity_audio.AdData>());
        // Runs AsyncTask background work at once on the calling thread; results still go through
        // the main looper, which idle() then drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void restartStub(String data) throws Exception {
        // Port 0 lets the OS pick a free port; on a restart the old port is reused, so the
        // adservice.url set only once stays valid.
        int port = 0;
        if (stub != null) {
            port = URI.create(stub.url()).getPort();
            stub.stop();
        }
        stub = new AdServiceStub(port, data);
    }

    static void idle() {
        // Runs every task queued on the main looper, so the effects of a click or a load are
        // visible before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that the manifest's launcher intent names, as the system does. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by name from the intent's component; a null intent, or one
        // with no component, fails here with NullPointerException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does, and passes the intent so that extras such as Key_Press reach it.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next(Activity from) {
        // Returns and removes the oldest intent the activity started, or null if there is none, so
        // a second call gets the following intent.
        return shadowOf(from).getNextStartedActivity();
    }

    static Activity interstitial() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.txt_tap_to_start).performClick();
        return open(next(start));
    }

    static Activity exit(Activity start) throws Exception {
        // Calls onBackPressed directly; the start screen answers by starting the exit screen,
        // whose intent is then opened.
        start.onBackPressed();
        return open(next(start));
    }

    static RecyclerView grid(Activity ad) {
        // Both ad screens use this RecyclerView id, so the helper serves the interstitial and the
        // exit screen alike.
        return ad.findViewById(R.id.ad_inter_recycle_view);
    }

    static List<String> names(Activity ad) {
        List<String> names = new ArrayList<String>();
        // Reads the child views laid out now, in screen order, not the adapter's data; items off
        // screen would not be counted.
        for (int i = 0; i < grid(ad).getChildCount(); i++) {
            names.add(((TextView) grid(ad).getChildAt(i).findViewById(R.id.txt_appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void startScreenOpensInterstitialOnTapAndExitOnBack() throws Exception {
        Activity start = launch();
        assertTrue(start instanceof TapToStartActivity_audio);
        assertTrue(start.getApplication() instanceof MusicDNAApplication_audio);
        start.findViewById(R.id.txt_tap_to_start).performClick();
        Intent intent = next(start);
        assertEquals(AdViewInterstitialActivity_audio.class.getName(), intent.getComponent().getClassName());
        assertEquals("Home_Press", intent.getStringExtra("Key_Press"));
        start.onBackPressed();
        assertEquals(AdViewExitActivity_audio.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void interstitialShowsServiceAppsInThreeColumnsAndKeepsThem() throws Exception {
        Activity ad = interstitial();
        assertEquals(3, ((GridLayoutManager) grid(ad).getLayoutManager()).getSpanCount());
        // These are the names the stub lists for getadinterstitial.php, in the order its data file
        // gives them.
        List<String> expected = Arrays.asList("Beat Drums", "Radio Tuner", "Voice Recorder");
        assertEquals(expected, names(ad));
        ImageView icon = grid(ad).getChildAt(0).findViewById(R.id.img_appicon);
        // The icon arrives asynchronously, so the loop alternates real 100 ms sleeps with
        // advancing the looper by 300 ms, giving up after 50 rounds (5 s of sleep).
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // If the drawable is still null here, the test ends with NullPointerException rather than
        // a failed assertion.
        assertEquals(48, icon.getDrawable().getIntrinsicWidth());
        // A second visit must show the same apps while the request count stays at 1, so the list
        // comes from AdData and is not fetched again.
        assertEquals(expected, names(interstitial()));
        assertEquals(Integer.valueOf(1), stub.counts.get("getadinterstitial.php"));
    }

    @Test
    public void exitShowsServiceApps() throws Exception {
        // The exit screen fetches its own list from getadexitnew.php, not from the interstitial
        // page.
        assertEquals(Arrays.asList("Piano Keys", "Ringtone Maker"), names(exit(launch())));
        assertEquals(Integer.valueOf(1), stub.counts.get("getadexitnew.php"));
    }

    @Test
    public void tapOnAnAppIsCountedAndOpensTheStore() throws Exception {
        Activity ad = interstitial();
        grid(ad).getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.radiotuner"), next(ad).getData());
        assertEquals(Integer.valueOf(1), stub.counts.get("updatecount.php com.example.radiotuner 3"));

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.pianokeys");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ad = exit(launch());
        grid(ad).getChildAt(0).performClick();
        assertEquals(web, next(ad).getData());
        assertEquals(Integer.valueOf(1), stub.counts.get("updatecount.php com.example.pianokeys 2"));
    }

    @Test
    public void adServiceWithoutAppsOrUnreachableLeavesTheGridEmpty() throws Exception {
        try {
            // An empty data file makes the stub answer {"success":0} to every list page; the
            // screen must still open, with an empty grid.
            restartStub("/dev/null");
            Activity ad = interstitial();
            assertEquals(Integer.valueOf(1), stub.counts.get("getadinterstitial.php"));
            assertEquals(0, names(ad).size());
            assertFalse(ad.isFinishing());
            // With the server stopped, the exit request cannot connect, and that too must leave an
            // empty grid without finishing the screen.
            stub.stop();
            ad = exit(launch());
            assertEquals(0, names(ad).size());
            assertFalse(ad.isFinishing());
        } finally {
            // Restarts on the same port with the usual data, so that later tests, which skip the
            // start in setUp, still find the server.
            restartStub(AdServiceStub.DIR + "apps.tsv");
        }
    }

    @Test
    public void exitYesClosesTheAppAndNoClosesTheExitScreenAlone() throws Exception {
        Activity start = launch();
        Activity exit = exit(start);
        // show() logs "shown" plus the placement id under the InterstitialAd tag, so this checks
        // that the exit screen showed an ad for FB_INTRESTITIAL_AD_PUB_ID.
        assertEquals("shown " + velvelin_const.FB_INTRESTITIAL_AD_PUB_ID,
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        // The back key is ignored on the exit screen; only the No and Yes buttons close it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        // No finishes the exit screen alone; idle() lets anything it posted run before the checks.
        exit.findViewById(R.id.btn_no).performClick();
        idle();
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());

        exit = exit(start);
        // Yes must also finish the start screen below it; idle() lets queued work, such as
        // broadcast delivery, run first.
        exit.findViewById(R.id.btn_yes).performClick();
        idle();
        assertTrue(exit.isFinishing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void interstitialBackGoesHomeOnlyForHomePress() throws Exception {
        Activity ad = interstitial();
        // With Home_Press, both the back view and the back key start the start screen again and
        // leave the interstitial open.
        ad.findViewById(R.id.lin_ad_back).performClick();
        assertEquals(TapToStartActivity_audio.class.getName(), next(ad).getComponent().getClassName());
        ad.onBackPressed();
        assertEquals(TapToStartActivity_audio.class.getName(), next(ad).getComponent().getClassName());
        assertFalse(ad.isFinishing());

        // Any other Key_Press value, here Menu_Press, makes both back actions just finish the
        // screen, and they start nothing.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), AdViewInterstitialActivity_audio.class);
        other.putExtra("Key_Press", "Menu_Press");
        ad = open(other);
        ad.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(ad.isFinishing());
        ad = open(other);
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(null, next(ad));
    }

    @Test
    public void privacyLinkOnEitherAdScreenOpensThePolicyPage() throws Exception {
        Activity ad = interstitial();
        // The privacy link starts the policy screen; Robolectric's WebView records the loaded URL
        // instead of fetching it, so the URL can be compared.
        ad.findViewById(R.id.txt_inter_privacy).performClick();
        WebView page = open(next(ad)).findViewById(R.id.web_privacy);
        assertEquals(velvelin_const.PRIVACY_POLICY2, shadowOf(page).getLastLoadedUrl());

        ad = exit(launch());
        ad.findViewById(R.id.txt_inter_privacy).performClick();
        // On the exit screen, only the class that was started is checked.
        assertEquals(Privacy_Policy_activity_audio.class.getName(), next(ad).getComponent().getClassName());
    }
}
