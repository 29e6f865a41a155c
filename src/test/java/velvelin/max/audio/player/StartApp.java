/*
 * Runs the app's launcher activity under Robolectric and prints the text of every shown TextView
 * on its screen, walking the view tree depth first from the window's decor view.
 */
package velvelin.max.audio.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric, its host: launches the manifest's launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppTest.launch();
        System.out.println("Started " + activity.getLocalClassName() + "; its screen shows:");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // isShown() skips a view that is hidden or has a hidden ancestor; Buttons and EditTexts
        // extend TextView, so they print too, and groups are still walked.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
