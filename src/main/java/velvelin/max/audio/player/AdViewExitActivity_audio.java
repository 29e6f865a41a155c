/*
 * Shows an exit prompt with yes and no buttons, a privacy-policy link and a three-column grid of
 * promoted apps, optionally topped by a Facebook interstitial. The grid comes from a list kept
 * statically on TapToStartActivity_audio.AdData. When that list is empty, AdDataExitFetch posts to
 * the ad service on a background thread and fills and publishes the list, then showAd reads it
 * back on the UI thread. Tapping a grid item starts UpdateCounter in the background and opens the
 * store page; yes sends an ACTION_CLOSE broadcast before finishing, while no only finishes.
 */
package velvelin.max.audio.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewExitActivity_audio extends Activity implements View.OnClickListener {

    /**
     * Base address of the ad service, read once when the class loads from the system property
     * adservice.url, with the literal as fallback; endpoint file names such as updatecount.php are
     * appended to it.
     */
    public static final String HOST_URL = System.getProperty("adservice.url", "http://adservice.example/prank_adservice/");
    /**
     * Apps shown in the grid; replaced by the shared exit list in setContentView and showAd, and
     * appended to by getAdDataExit before it is republished as the shared list.
     */
    ArrayList<TapToStartActivity_audio.AdData> arrAdData = new ArrayList<TapToStartActivity_audio.AdData>();
    RecyclerView ad_exit_recycle_view;

    private Context mContext;
    /**
     * Value of the service's success field from the last fetch; only 1 leads to the data array
     * being parsed.
     */
    int success = 0;
    TextView txt_nav;
    TextView txt_privacyPolicy;
    ListView listView;
    Button btnYes, btnNo;
    /**
     * Kept so onDestroy can release it; set to null once the ad is dismissed, which makes
     * onDestroy skip destroy.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit_audio);
        // The flag gates only the interstitial; the prompt and the grid are set up either way.
        if (velvelin_const.isActive_adMob) {
            interstitialAd = new InterstitialAd(this, velvelin_const.FB_INTRESTITIAL_AD_PUB_ID);
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Dropping the reference here means onDestroy will not call destroy on an
                        // ad that has already been shown and closed.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The ad appears as soon as it has loaded, over the exit prompt; a load
                        // error leaves the prompt showing on its own.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception e) {
            }
        }
        mContext = AdViewExitActivity_audio.this;
        // Runs after mContext is assigned, because the click handlers and adapter set up inside
        // use it.
        setContentView();
    }

    /**
     * Binds views and listeners on the layout already set by onCreate, then either shows the
     * cached ads at once or starts a background fetch that calls showAd when it ends.
     */
    private void setContentView() {

        txt_nav = (TextView) findViewById(R.id.txt_nav);
        txt_privacyPolicy = (TextView) findViewById(R.id.txt_inter_privacy);
        // The policy text is HTML and is parsed into styled text; a tap on the view opens
        // Privacy_Policy_activity_audio instead of following the anchor.
        Spanned Text = Html.fromHtml(velvelin_const.PRIVACY_POLICY);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(Text);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Privacy_Policy_activity_audio.class);
                // CLEAR_TOP reuses an existing policy screen in the task and removes anything
                // above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btnYes = (Button) findViewById(R.id.btn_yes);
        btnNo = (Button) findViewById(R.id.btn_no);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        arrAdData = TapToStartActivity_audio.AdData.getArrAdDataExit();
        if (arrAdData.size() > 0) {
            showAd();
        } else {
            new AdDataExitFetch().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes: {
                // Action-only broadcast, delivered to any receiver registered for ACTION_CLOSE and
                // sent before this screen finishes.
                Intent myIntent = new Intent("ACTION_CLOSE");
                sendBroadcast(myIntent);
                finish();
            }
            break;
            case R.id.btn_no:
                finish();
                break;
        }
    }

    /**
     * The Back key is ignored, so the prompt closes only through the yes or no button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when showAd finds no ads; with an empty body the grid simply stays unfilled.
     */
    private void callWhenAdNotVisible() {
    }

    /**
     * Re-reads the shared list, so it behaves the same whether called straight from setContentView
     * or from AdDataExitFetch after a fetch.
     */
    private void showAd() {
        arrAdData = TapToStartActivity_audio.AdData.getArrAdDataExit();
        boolean isAdVisible = arrAdData.size() > 0;
        if (isAdVisible) {
            ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);

            ad_exit_recycle_view.setHasFixedSize(true);
            // A frozen layout blocks layout and scroll calls on the list, so the grid stays as
            // first laid out.
            ad_exit_recycle_view.setLayoutFrozen(true);
            // Three columns filled row by row: seven apps, for example, give rows of 3, 3 and 1.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(llm);

            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);

            ItemClickSupport_audio.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport_audio.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // position indexes arrAdData, the same list the adapter displays, so the tap
                    // maps to the app shown in that cell.
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Runs on UpdateCounter's worker thread because it blocks on network I/O. It posts this app's
     * package, the clicked package and adtype 2 as form fields; the reply is only logged, and
     * network failures are swallowed so a failed count never reaches the user.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient;
        HttpPost httppost;
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost(adurl);
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            // This screen reports adtype 2; the interstitial screen reports 3 to the same
            // endpoint.
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    private void gotoAppStore(String appname, String packagename) {
        new UpdateCounter().execute(packagename);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + packagename)));
        }
    }

    /**
     * Blocking fetch, called only from AdDataExitFetch.doInBackground. It posts this app's package
     * name and expects JSON with an integer success and, when that is 1, a data array of objects
     * carrying app_name, app_desc, package_name and app_icon strings.
     */
    private void getAdDataExit() {

        String adurl = HOST_URL + "getadexitnew.php";
        HttpClient httpclient;
        HttpPost httppost;
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost(adurl);
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A missing key makes getString throw JSONException, which ends the loop; entries
                // added before that stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String app_name = jsonObject2.getString("app_name");
                    String app_desc = jsonObject2.getString("app_desc");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");
                    TapToStartActivity_audio.AdData adData = new TapToStartActivity_audio.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdData.add(adData);
                    // Publishing inside the loop keeps the shared list current after every entry,
                    // so a parse error partway still leaves the earlier entries visible to showAd.
                    TapToStartActivity_audio.AdData.setArrAdDataExit(arrAdData);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Wraps updateCounter so the network call runs off the UI thread; the first argument is the
     * clicked package name.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... clickedpackagename) {
            updateCounter(clickedpackagename[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Runs getAdDataExit on a worker thread, then showAd on the UI thread in onPostExecute, which
     * is the order the view work needs.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            getAdDataExit();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fetch failed or returned nothing, showAd finds an empty list and leaves the
            // grid blank.
            showAd();
        }
    }

    /**
     * Grid adapter that holds the given list by reference and reads it on every bind.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView_audio> {

        int layoutResourceId;

        ArrayList<TapToStartActivity_audio.AdData> data = new ArrayList<>();
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<TapToStartActivity_audio.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView_audio onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_listitem_exit, parent, false);
            AdViewHolderView_audio viewHolder = new AdViewHolderView_audio(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(AdViewHolderView_audio holder, int position) {
            TapToStartActivity_audio.AdData adData = data.get(position);
            // Icons load asynchronously through Picasso from the app_icon string, using the
            // activity context.
            Picasso.with(mContext).load(adData.getApp_icon())
                    .into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // The size is in scaled pixels, the unit setTextSize(float) uses.
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
