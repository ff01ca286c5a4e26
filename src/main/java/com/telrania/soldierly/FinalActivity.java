/*
 * Takes a bitmap handed in through setShareBitmap, stamps a watermark on it, saves it as a JPEG on
 * external storage and offers it for sharing through a chooser, Facebook or Instagram, plus a link
 * to a store page. onCreate runs watermarking before saving because every share handler sends the
 * saved file held in imageFile, not the bitmap. Alongside, it loads one native ad into a container
 * and fetches a promo-app list from a Parse row, through a JSON cache keyed by a change tag, into
 * a four-column grid. StrictMode is relaxed so the blocking connectivity check can run from click
 * handlers on the main thread.
 */
package com.telrania.soldierly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.soldierly.model.MoreAppItem;
import com.telrania.soldierly.model.PromoAd;
import com.telrania.soldierly.utils.MyApplication;
import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.utils.JsonCache;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalActivity extends Activity {

    /**
     * Static and shared by every instance, so a caller must set it before starting this activity;
     * onCreate replaces it with the watermarked copy, which the Facebook SDK share then sends.
     */
    public static Bitmap shareBitmap;
    /**
     * Keeps the bitmap as passed in: setShareBitmap points both fields at it, and only shareBitmap
     * is later swapped for the watermarked copy.
     */
    public static Bitmap rawBitmap;

    private static String appName = "Soldierly";
    ArrayList<Object> exitItems;
    RecyclerView bannerRecycler;
    Typeface typeface;
    ImageView shareButton, instaButton, fbButton, playStoreButton;
    Animation shakeAnimation;
    File imageFile;
    String imagePath;
    Timer timer;
    LinearLayout moreAppsButton, nativeAdContainer, buttonBar;
    NestedScrollView rootView;
    JsonCache jsonCache;
    ArrayList<MoreAppItem> moreAppItems;
    /**
     * jsonChangeTag is the version tag from the Parse row; it must be set before
     * cacheAndParseMoreApps runs, because the cache save reads this field rather than a parameter.
     */
    private String jsonUrl, jsonChangeTag;
    ExitGridAdapter adapter;
    /**
     * Backs the grid adapter directly: getItemCount and onBindViewHolder read this list, so
     * parsePromoAds adds to it and then notifies the adapter.
     */
    public ArrayList<PromoAd> promoAds;
    AdLoader.Builder adLoaderBuilder;

    SharedPreferences prefs;

    public static void setShareBitmap(Bitmap bitmap) {
        shareBitmap = bitmap;
        rawBitmap = shareBitmap;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // permitAll lets network I/O run on the main thread, which hasInternet does when called
        // from the click handlers.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());

        // Must run before startShakeAnimation and setfontforchilds, since it assigns
        // playStoreButton and loads the typeface they use.
        initViews();

        rootView = findViewById(R.id.rootview);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        moreAppsButton = findViewById(R.id.moreappsbtn);
        moreAppItems = new ArrayList<>();

        // getPreferences is private to this activity, so the first-launch flag below is not shared
        // with other activities.
        prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        jsonCache = new JsonCache();

        startShakeAnimation();

        // The loading dialog is shown only on the first launch
        if (prefs.getInt("key", 0) == 0) {
            showLoadingDialog();
            editor.putInt("key", 1);
            editor.apply();
        }

        // Built with the application context and the native ad unit id; loadNativeAds registers
        // the ad formats on it before building the loader.
        adLoaderBuilder = new AdLoader.Builder(
                getApplicationContext(), getString(R.string.admobsharenativeid)
        );

        // A random UUID names the file, so each launch writes a new JPEG instead of overwriting an
        // earlier one.
        String imageId = UUID.randomUUID().toString();

        setfontforchilds(rootView);

        // Watermarking must come before saveBitmap so the file the share intents send carries the
        // mark.
        shareBitmap = addWatermark(shareBitmap);

        // Quality 100 is the highest JPEG quality; this call also sets imageFile, which the share
        // handlers read.
        saveBitmap(imageId, 100, shareBitmap);

        fetchMoreAppsConfig();
        loadNativeAds();

        shareButton.setOnClickListener(this::onShareClick);
        instaButton.setOnClickListener(this::onInstagramClick);

        fbButton.setOnClickListener(this::onFacebookClick);

        playStoreButton.setOnClickListener(this::onMoreAppsClick);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The super call is kept last so this cleanup runs before the activity finishes tearing
        // down.
        if (shakeAnimation.isInitialized()) {
            shakeAnimation = null;
        }

        if (adLoaderBuilder != null) {
            adLoaderBuilder = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // setCancelable(false) keeps back presses and outside touches from closing the dialog, so
        // only Yes (finish this activity) or No (cancel the dialog) ends it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", this::exitApp)
                .setNegativeButton("No", FinalActivity::cancelDialog);
        builder.create().show();
    }

    private static void cancelDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
    }

    private void exitApp(DialogInterface dialog, int which) {
        // Finishes only this activity; other activities in the task stay on the back stack.
        this.finish();
    }

    public void initViews() {

        exitItems = new ArrayList<>();
        bannerRecycler = findViewById(R.id.rv_banner);
        adapter = new ExitGridAdapter();
        // Four columns per row; each cell is one promo entry inflated from the exit_grid layout.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        bannerRecycler.setAdapter(adapter);
        bannerRecycler.setLayoutManager(layoutManager);

        adapter.notifyDataSetChanged();

        // Turning off nested scrolling lets the grid scroll together with the NestedScrollView
        // root instead of on its own.
        bannerRecycler.setNestedScrollingEnabled(false);

        fbButton = findViewById(R.id.fbbutt);
        instaButton = findViewById(R.id.instabutt);
        shareButton = findViewById(R.id.sharebutt);
        playStoreButton = findViewById(R.id.plystrbutt);
        buttonBar = findViewById(R.id.buttonbar);
        // Assigned after the adapter is attached but before the first layout pass, which is the
        // first time getItemCount reads this list.
        promoAds = new ArrayList<>();

        // Loaded once here and applied by setfontforchilds to every TextView in the tree.
        this.typeface = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.ttf");

    }

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView, including
     * subclasses such as Button. Each recursive call has its own try, so an exception in one child
     * is logged and its siblings are still processed.
     */
    public void setfontforchilds(View v) {

        try {

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {

                    setfontforchilds(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(this.typeface);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startShakeAnimation() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // setAnimation attaches the shake to the button so it plays when the view is drawn, rather
        // than starting it at once as startAnimation would.
        playStoreButton.setAnimation(shakeAnimation);
    }

    public void showLoadingDialog() {
        // Not cancelable, so back presses do not close it; this class keeps no reference to it
        // after showing.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Blocks the caller for up to the 1500 ms connect and read timeouts. Returns true only for an
     * HTTP 204 with an empty body. Any other answer means no usable internet, such as a login page
     * that returns 200. It returns false without a request when no active network is reported.
     */
    public boolean hasInternet() {
        if (isNetworkConnected()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204")
                        .openConnection());
                connection.setRequestProperty("User-Agent", "Android");
                connection.setRequestProperty("Connection", "close");
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                connection.connect();
                boolean isOnline = (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT &&
                        connection.getContentLength() == 0);
                // An IOException, such as a timeout, skips this line and falls through to the
                // false below.
                connection.disconnect();
                return isOnline;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        return false;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as not
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static void onVolleyError(VolleyError error) {
        // Request errors are ignored
    }

    /**
     * Inflates a fresh ad view with no parent, fills it, then clears the container so only the
     * latest loaded ad is shown.
     */
    private void showAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {

        LinearLayout container = findViewById(R.id.native_ad_container);
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(R.layout.ad_app_install, null);
        bindAppInstallAd(nativeAppInstallAd, adView);
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Each asset view is registered with the ad view before setNativeAd, so the SDK knows which
     * views hold which assets for click and impression tracking.
     */
    private void bindAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController videoController = nativeAppInstallAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

        ((Button) (adView.getCallToActionView())).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Apps can check the VideoController's hasVideoContent property to determine if
        // the NativeAppInstallAd has a video asset.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            float aspectRatio = videoController.getAspectRatio();
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Optional assets are hidden with INVISIBLE rather than GONE, so the layout keeps their
        // space whether they are present or not.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same flow as showAppInstallAd, for the content-ad format and its own layout.
     */
    private void showContentAd(NativeContentAd nativeContentAd) {

        LinearLayout container = findViewById(R.id.native_ad_container);
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                .inflate(R.layout.ad_content, null);
        bindContentAd(nativeContentAd, adView);
        container.removeAllViews();
        container.addView(adView);
    }

    private void bindContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // With no images, the image view is left as the layout defines it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo is hidden and keeps its space, as the optional app-install assets do.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Queries the AppXML class for its first row with refCode 1468, fetching only the JSON file
     * and change-tag columns; the result arrives asynchronously in onMoreAppsConfig.
     */
    public void fetchMoreAppsConfig() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1468);
            query.getFirstInBackground(this::onMoreAppsConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Parse error, including no matching row, leaves the promo grid empty. If the cached tag
     * for "moreapps" matches the server tag, the cached JSON is parsed; otherwise the file is
     * downloaded with Volley, then saved under the new tag and parsed.
     */
    private void onMoreAppsConfig(ParseObject parseObject, ParseException e) {

        if (e == null) {
            try {
                // String.valueOf turns a missing column into the four-character string "null",
                // which is then compared and stored like any other tag.
                jsonChangeTag = String.valueOf(parseObject.get("jsonChangeTag"));

                System.out.println("jsonnnchangetag moreapps " + jsonChangeTag);

                if (jsonCache.isUpToDate("moreapps", jsonChangeTag, this)) {
                    System.out.println("Jsonnn moreapps from memory");
                    parsePromoAds(jsonCache.load("moreapps", this));
                } else {
                    System.out.println("Jsonnn moreapps from server");

                    ParseFile jsonfile = (ParseFile) parseObject.get("jsonFile");


                    jsonUrl = jsonfile.getUrl();

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, jsonUrl, null,
                            jsonObject -> cacheAndParseMoreApps(jsonObject), FinalActivity::onVolleyError);

                    // Queued on the app-wide Volley queue; a failed download goes to onVolleyError
                    // and leaves the grid unchanged.
                    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                }
            } catch (Exception jsonexc) {
                jsonexc.printStackTrace();
            }
        }
    }

    /**
     * Saving before parsing means a later launch with the same tag reads this JSON from the cache
     * instead of the network.
     */
    private void cacheAndParseMoreApps(JSONObject jsonObject) {
        jsonCache.save("moreapps", jsonChangeTag, jsonObject, this);
        parsePromoAds(jsonObject);
    }

    /**
     * Each entry's icon URL is the shared iconUrl base plus its "icon" value, and its store URL is
     * the appUrl base plus its appId. For example, base "B" and appId "x.y" give "Bx.y". The base
     * strings are simply joined, so a base needs its own trailing separator.
     */
    private void parsePromoAds(JSONObject jsonObject) {

        try {
            String serverIconUrl = jsonObject.getString("iconUrl");
            String serverAppUrl = jsonObject.getString("appUrl");

            // Rewrites one host name inside the icon base, so every icon built below points at the
            // other host.
            serverIconUrl = serverIconUrl.replace("promo-old.example", "promo-new.example");

            JSONArray jsonArray = jsonObject.getJSONArray("promoAds");


            for (int i = 0; i < jsonArray.length(); i++) {
                PromoAd ad = new PromoAd();
                JSONObject moreAppsObject = jsonArray.getJSONObject(i);

                String serverName = moreAppsObject.getString("name");
                String serverIcon = moreAppsObject.getString("icon");
                String serverAppId = moreAppsObject.getString("appId");

                // Skips this app's own package id, so the grid never promotes the app itself.
                if (!serverAppId.equals("com.telrania.soldierly")) {
                    ad.setName(serverName);
                    ad.setIcon(serverIconUrl + serverIcon);
                    ad.setAppUrl(serverAppUrl + serverAppId);
                    promoAds.add(ad);
                }

            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    private void loadNativeAds() {

        // Both native formats are accepted; whichever one the network returns is routed to its
        // show method, which replaces the container content.
        adLoaderBuilder.forAppInstallAd(this::showAppInstallAd);

        adLoaderBuilder.forContentAd(this::showContentAd);

        // Extra settings for the MoPub mediation adapter, setting its privacy icon size to 15.
        Bundle extras = new MoPubAdapter.BundleBuilder()
                .setPrivacyIconSize(15)
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(MoPubAdapter.class, extras)
                .build();

        // Load failures are only logged, so the container keeps whatever it held before.
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz admob native final error " + errorCode);
            }
        }).build().loadAd(adRequest);

    }

    /**
     * hasInternet blocks for up to about three seconds (1500 ms connect plus 1500 ms read) before
     * the store page opens or a toast appears.
     */
    private void onMoreAppsClick(View view) {
        if (hasInternet()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        } else {
            Toast.makeText(FinalActivity.this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void onFacebookClick(View view) {
        if (hasInternet()) {
            // If the Facebook app is not installed, the tap does nothing and no message is shown.
            if (isPackageInstalled("com.facebook.katana")) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setPackage("com.facebook.katana");
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);

                Uri imageUri;
                // From Android N, passing file: URIs to other apps throws FileUriExposedException,
                // so a content URI from the FileProvider is used. The authority must match the
                // provider declared as the package name plus ".provider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext()
                            .getPackageName() + ".provider", imageFile);
                } else {
                    imageUri = Uri.parse("file:" + imageFile);
                }

                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                // Both the SDK share and the intent run only when some activity can handle the
                // intent.
                if (sharingIntent.resolveActivity(getPackageManager()) != null) {

                    shareViaFacebookSdk();

                    startActivity(sharingIntent);
                }
            }
        } else {
            Toast.makeText(FinalActivity.this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void onInstagramClick(View view) {
        if (hasInternet()) {
            // Same URI handling as the Facebook path, but without the resolveActivity check before
            // starting.
            if (isPackageInstalled("com.instagram.android")) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setPackage("com.instagram.android");
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);

                Uri imageUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext()
                            .getPackageName() + ".provider", imageFile);
                } else {
                    imageUri = Uri.parse("file:" + imageFile);
                }
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(sharingIntent);
            }
        } else {
            Toast.makeText(FinalActivity.this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the Facebook and Instagram paths, there is no connectivity check here; the chooser
     * lets the user pick any app that accepts a JPEG.
     */
    private void onShareClick(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra("sms/body", appName);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Made with Android App - " + appName + "... ");

        Uri imageUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext()
                    .getPackageName() + ".provider", imageFile);
        } else {
            imageUri = Uri.parse("file:" + imageFile);
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sharingIntent, "Share image by..."));
    }

    /**
     * GET_ACTIVITIES only widens the returned info; the lookup itself succeeds for any installed
     * package, and NameNotFoundException means it is absent.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Copies the bitmap onto a new one of the same size and config, then draws the watermark
     * resized to 250×70 in the bottom-right corner. For a 1080×1920 image it lands at (830, 1850).
     * Any exception, such as a null input, returns the input unchanged.
     */
    private Bitmap addWatermark(Bitmap bitmap) {
        Bitmap result;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            result = Bitmap.createBitmap(width, height, bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            Bitmap watermark = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.image_water_mark), 250, 70, false);
            canvas.drawBitmap(watermark, width - 250, height - 70, null);
        } catch (Exception e) {
            result = bitmap;
            e.printStackTrace();
        }
        return result;
    }

    private static void onScanCompleted(String path, Uri uri) {
        // Nothing to do once the scan finishes
    }

    public void saveBitmap(String imageId, int quality, Bitmap sharingBitmap) {
        // The folder sits at the root of external storage; mkdirs returning false because it
        // already exists is ignored.
        String folder = Environment.getExternalStorageDirectory().toString() + "/Soldierly/";
        OutputStream fOut;

        File directory = new File(folder);
        directory.mkdirs();

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;

            imagePath = folder + imageId + ".jpg";

            imageFile = new File(folder, imageId + ".jpg");
            fOut = new FileOutputStream(imageFile);

            BufferedOutputStream bos = new BufferedOutputStream(fOut);


            try {
                // Catching the NullPointerException from a null bitmap lets the stream still
                // close, leaving an empty file at imageFile.
                sharingBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            bos.close();

            // Scanning the new file adds it to the media store so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(
                    this, new String[]{imageFile.toString()}, null, (path, uri) -> onScanCompleted(path, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareViaFacebookSdk() {

        // Create a SharePhoto using a Bitmap
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(shareBitmap)
                .setCaption("Give me my codez or I will ... you know, do that thing you don't like!")
                .build();

        // A null callback means success or failure of this SDK share is not reported back to the
        // activity.
        ShareApi.share(new SharePhotoContent.Builder().addPhoto(photo).build(), null);
    }

    /**
     * Grid adapter over the outer promoAds list; it reads the list on every call, so changes show
     * after notifyDataSetChanged.
     */
    public class ExitGridAdapter extends RecyclerView.Adapter<ExitGridAdapter.ExitViewHolder> {
        @Override
        public ExitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.exit_grid, parent, false);
            return new ExitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ExitViewHolder holder, int position) {
            if (promoAds.size() > 0) {

                holder.title.setText(promoAds.get(position).getName());
                Picasso.get().load(promoAds.get(position).getIcon()).into(holder.icon);

                holder.container.setOnClickListener(v -> onItemClick(holder, v));
            }
        }

        private void onItemClick(ExitViewHolder holder, View view) {
            // getAdapterPosition is read at click time, not captured at bind time, so the tap
            // opens the entry the holder shows now.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoAds.get(holder.getAdapterPosition())
                    .getAppUrl()));
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return promoAds.size();
        }

        /**
         * Caches the icon, title and clickable container of one grid cell so binding skips
         * repeated view lookups.
         */
        class ExitViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            LinearLayout container;

            ExitViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_exit);
                title = itemView.findViewById(R.id.tv_exit);
                container = itemView.findViewById(R.id.ll_exit);
            }
        }
    }
}
