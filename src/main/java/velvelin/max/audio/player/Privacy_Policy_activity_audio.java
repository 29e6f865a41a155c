/*
 * Shows the privacy policy by loading the URL in velvelin_const.PRIVACY_POLICY2 into the screen's
 * WebView when the activity is created.
 */
package velvelin.max.audio.player;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Privacy_Policy_activity_audio extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_audio);
        WebView webView = (WebView) findViewById(R.id.web_privacy);
        webView.loadUrl(velvelin_const.PRIVACY_POLICY2);
    }
}
