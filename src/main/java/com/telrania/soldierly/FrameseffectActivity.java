/*
 * Runs a photo editor over a bitmap handed in through setBitmap, stacking a base image, an overlay
 * image and a blend image inside editorLayer. The effects tab previews GPU colour filters on the
 * original bitmap, and Done copies the filtered render into the base layer. Each category tab
 * first looks for files saved under a hidden external-storage folder. If there are none, it asks
 * Parse for the category JSON file, fetches it with Volley, and fills the RemoteItem, URL and name
 * lists that DownloadTask later saves to disk. Four Boolean flags pick which list the adapters,
 * parsers and buttons use, and resetSelection must clear them before a tab sets its own. Save
 * snapshots editorLayer and passes the copy to FinalActivity.
 */
package com.telrania.soldierly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.soldierly.dialogs.DownloadProgressDialog;
import com.telrania.soldierly.model.RemoteItem;
import com.telrania.soldierly.dialogs.BeautyAdDialog;
import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.utils.EffectFilters;
import com.telrania.soldierly.utils.MyApplication;
import com.telrania.soldierly.view.CircleImageView;
import com.telrania.soldierly.view.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setBitmap must be called before this activity starts, because onCreate reads sourceBitmap to
 * size every layer and to feed the GPU preview.
 */
public class FrameseffectActivity extends Activity {

    // ==================== CONSTANTS ====================

    // Pass-through shaders: the image is drawn without any effect
    private static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    // ==================== ACTIVITY MEMBERS ====================

    static Bitmap sourceBitmap;
    ImageButton hideButton;
    ImageButton saveButton;
    ImageButton deleteButton;
    ImageButton blendButton;
    /**
     * Matched against the refCode column of the AppXML query in fetchCategoryFromServer. Each
     * category tab sets its own value, and onCreate starts it at 0.
     */
    int refCode;
    /**
     * Category flags. After a tab click at most one is true, because resetSelection clears all
     * four first. The adapters, parseCategoryJson, loadDownloadedFiles and the delete button test
     * them in the order borders, bokeh, lighting, templates and act on the first true one. They
     * are null until clearSelection runs in onCreate, and testing a null Boolean in an if throws
     * on unboxing.
     */
    Boolean bordersSelected;
    Boolean bokehSelected;
    Boolean lightingSelected;
    Boolean templatesSelected;

    // Layers
    RelativeLayout mainView;
    /**
     * Holds editorLayer, the view whose drawing cache the save button turns into the result
     * bitmap.
     */
    RelativeLayout container;
    /**
     * Children are added as baseImage, overlayLayer, blendLayer. RelativeLayout draws later
     * children on top, so blend images cover overlays and overlays cover the base.
     */
    RelativeLayout editorLayer;
    RelativeLayout overlayLayer;
    RelativeLayout blendLayer;
    /**
     * Shows sourceBitmap at first, then the filtered render each time Done is pressed.
     */
    TouchImageView baseImage;
    TouchImageView previewImage;
    /**
     * Holds a border or template foreground, stretched over the layer with FIT_XY.
     */
    ImageView overlayImage;
    ImageView loadingImage;
    /**
     * Holds a bokeh or lighting image. The seek bar sets its alpha, so it can be blended over the
     * layers below.
     */
    TouchImageView blendImage;

    // Typefaces
    Typeface fontTypeface;

    // RecyclerViews
    RecyclerView mainRecycler;
    RecyclerView serverRecycler;
    RecyclerView effectsRecycler;

    // Buttons
    Button downloadButton;
    Button categoryButton;

    // Other
    RelativeLayout.LayoutParams layoutParams;
    AdView bannerAdView;
    LinearLayout bannerContainer;
    LoadingDialog loadingDialog;
    BeautyAdDialog interstitialDialog;
    ServerAdapter serverAdapter;
    FramesAdapter framesAdapter;
    EffectsAdapter effectsAdapter;
    /**
     * Filled in step with itemNames by parseCategoryJson. Entry i of both lists comes from the
     * same JSON item only if every item has both a name and an image key, because each list is
     * appended only when its key is present.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> itemNames;
    /**
     * Templates only. Read by DownloadTask together with thumbnailUrls and itemNames at the same
     * index.
     */
    ArrayList<String> foregroundUrls;
    ArrayList<String> thumbnailUrls;
    /**
     * Filled from local storage by loadDownloadedFiles. FramesAdapter indexes into the list that
     * matches the selected flag.
     */
    ArrayList<File> borderFiles;
    ArrayList<File> bokehFiles;
    ArrayList<File> lightingFiles;
    ArrayList<File> templateFiles;
    ArrayList<File> templateForegroundFiles;
    String savedPath;
    /**
     * Last file written by saveBitmap, and the path passed to the media scanner.
     */
    File savedFile;
    /**
     * URL of the category JSON file taken from the Parse object. It keeps its previous value if
     * reading the file field fails.
     */
    String jsonUrl;
    LinearLayout effectLayout;
    ImageButton doneButton;
    /**
     * Renders sourceBitmap through currentFilter on the preview surface. Done copies its filtered
     * output into baseImage.
     */
    GPUImage gpuImage;
    GPUImageFilter currentFilter;
    EffectFilters.FilterAdjuster filterAdjuster;
    LinearLayout serverLayout;
    LinearLayout seekLayout;
    SeekBar alphaSeekBar;
    Button closeSeekButton;
    RelativeLayout rootView;
    /**
     * RemoteItems parsed from the server JSON. ServerAdapter shows the list that matches the
     * selected flag.
     */
    public ArrayList<RemoteItem> borderItems;
    public ArrayList<RemoteItem> bokehItems;
    public ArrayList<RemoteItem> lightingItems;
    public ArrayList<RemoteItem> templateItems;
    LinearLayout effectsButton;
    LinearLayout borderButton;
    LinearLayout bokehButton;
    LinearLayout lightingButton;
    LinearLayout templatesButton;
    ImageView effectIcon;
    ImageView borderIcon;
    ImageView bokehIcon;
    ImageView lightingIcon;
    ImageView templatesIcon;
    TextView effectText;
    TextView borderText;
    TextView bokehText;
    TextView lightingText;
    TextView templatesText;
    /**
     * Current downloadable category. It is the key of the JSON array, the storage folder name and
     * the label of categoryButton.
     */
    String category;
    int selectedColor;
    int normalColor;
    int screenWidth;
    int screenHeight;
    /**
     * Computed in onCreate from the screen size.
     */
    int verticalOffset;
    /**
     * Adapter position of the chosen effect. Position 0 is the pass-through entry, and any
     * position p above 0 maps to filterTypes[p - 1].
     */
    int selectedEffectPosition = 0;
    /**
     * Holds 24 filter types. Index i is used by effect list position i + 1.
     */
    EffectFilters.FilterType[] filterTypes = {EffectFilters.FilterType.ACV_AIMEI,
            EffectFilters.FilterType.ACV_DANHUANG, EffectFilters.FilterType.ACV_DANLAN,
            EffectFilters.FilterType.ACV_FUGU, EffectFilters.FilterType.ACV_GAOLENG,
            EffectFilters.FilterType.ACV_HUAIJIU, EffectFilters.FilterType.ACV_JIAOPIAN,
            EffectFilters.FilterType.ACV_KEAI, EffectFilters.FilterType.ACV_LOMO,
            EffectFilters.FilterType.ACV_MORENJIAQIANG, EffectFilters.FilterType.ACV_NUANXIN,
            EffectFilters.FilterType.ACV_QINGXIN, EffectFilters.FilterType.ACV_RIXI,
            EffectFilters.FilterType.ACV_WENNUAN, EffectFilters.FilterType.ACV_CURVES01,
            EffectFilters.FilterType.ACV_CURVES02, EffectFilters.FilterType.ACV_CURVES03,
            EffectFilters.FilterType.ACV_AQUA, EffectFilters.FilterType.ACV_ARROW,
            EffectFilters.FilterType.ACV_BERRY, EffectFilters.FilterType.ACV_GREEN,
            EffectFilters.FilterType.ACV_MIXED, EffectFilters.FilterType.ACV_YELLOW,
            EffectFilters.FilterType.ACV_ZEEBRA};
    /**
     * Has one more entry than filterTypes, because position 0 is the no-effect thumbnail.
     * getItemCount therefore returns 25, and the last position, 24, builds filterTypes[23]. Keep
     * both arrays aligned when adding an effect.
     */
    private int[] effectThumbnails = {R.drawable.noneeffect, R.drawable.effect1,
            R.drawable.effect2, R.drawable.effect3,
            R.drawable.effect4, R.drawable.effect5,
            R.drawable.effect6, R.drawable.effect7,
            R.drawable.effect8, R.drawable.effect9,
            R.drawable.effect10, R.drawable.effect11,
            R.drawable.effect12, R.drawable.effect13,
            R.drawable.effect14, R.drawable.effect15,
            R.drawable.effect16, R.drawable.effect17,
            R.drawable.effect18, R.drawable.effect19,
            R.drawable.effect20, R.drawable.effect21,
            R.drawable.effect22, R.drawable.effect23,
            R.drawable.effect24};

    // ==================== UTILITY - NETWORK ====================

    public static Bitmap downloadBitmap(String url) {
        // Blocking HTTP fetch. In this class it is called only from DownloadTask.doInBackground,
        // off the main thread.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Returns null on a connection failure, and decodeStream also returns null when the
            // data is not a decodable image. Closing the stream releases the connection.
            try (InputStream stream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (IOException e) {
            // A malformed URL is also an IOException, so it returns null as well.
            return null;
        }
    }

    /**
     * Stores the bitmap in a static field, so it outlives any one instance of the activity.
     */
    public static void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Callback of the Parse query. On an error nothing happens and the server panel stays empty.
     * On success it takes the URL of the jsonFile ParseFile and requests that JSON once a real
     * internet check passes. If reading the field throws, the previous jsonUrl is requested
     * instead.
     */
    private void onCategoryInfoLoaded(ParseObject object, ParseException e) {
        if (e == null) {
            try {
                System.out.println("XML FILE:" + object.get("jsonFile"));
                System.out.println("changeTag:" + object.get("jsonChangeTag"));
                try {
                    jsonUrl = ((ParseFile) object.get("jsonFile")).getUrl();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (isInternetAvailable()) {
                    requestCategoryJson(jsonUrl);
                }
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Volley success handler. It builds one RemoteItem for each element of the array named by
     * category and appends it to the selected category's item list. It also fills the URL and name
     * lists that DownloadTask reads. A missing imageUrl, banner or category array throws
     * JSONException, which leaves the lists as filled so far and skips the adapter refresh.
     */
    private void parseCategoryJson(JSONObject object) {
        try {
            String imageUrl = object.getString("imageUrl");
            String banner = object.getString("banner");
            // baseUrl is imageUrl with one host name swapped for another, and it prefixes the
            // banner, image, thumbnail and foreground paths. No separator is inserted, so either
            // imageUrl or each path must supply the slash.
            String baseUrl = imageUrl.replace("legacy-assets.example", "assets.example");
            Picasso.get().load(baseUrl + banner).into(loadingImage);
            JSONArray jsonArray = object.getJSONArray(category);
            for (int i = 0; i < jsonArray.length(); i++) {
                RemoteItem item = new RemoteItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every key is optional. An item without a name still goes into the item list but
                // adds nothing to itemNames, which shifts the pairing with imageUrls.
                if (jsonObject.has("name")) {
                    String name = jsonObject.getString("name");
                    item.setName(name);
                    itemNames.add(name);
                }
                if (jsonObject.has("changeTag")) {
                    item.setChangeTag(jsonObject.getString("changeTag"));
                }
                if (jsonObject.has("image")) {
                    String image = jsonObject.getString("image");
                    item.setImage(baseUrl + image);
                    imageUrls.add(baseUrl + image);
                }
                if (jsonObject.has("productId")) {
                    item.setProductId(jsonObject.getString("productId"));
                }
                // Only templates carry thumbnail and foreground paths. For other categories those
                // keys are ignored even if present.
                if (category.equalsIgnoreCase("templates")) {
                    if (jsonObject.has("thumbnail")) {
                        String thumbnail = jsonObject.getString("thumbnail");
                        item.setThumbnail(baseUrl + thumbnail);
                        thumbnailUrls.add(baseUrl + thumbnail);
                    }
                    if (jsonObject.has("foreground")) {
                        String foreground = jsonObject.getString("foreground");
                        item.setForeground(baseUrl + foreground);
                        foregroundUrls.add(baseUrl + foreground);
                    }
                }
                // Goes into the list of the first true flag. With no flag set, the item is
                // dropped.
                if (bordersSelected) {
                    borderItems.add(item);
                } else if (bokehSelected) {
                    bokehItems.add(item);
                } else if (lightingSelected) {
                    lightingItems.add(item);
                } else if (templatesSelected) {
                    templateItems.add(item);
                }
            }
            // Refreshes the server grid once, after the whole array has been read.
            serverAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a GET request on the app-wide Volley queue. Volley delivers the response on the main
     * thread, where parseCategoryJson updates the adapter.
     */
    private void requestCategoryJson(String url) {
        // Request errors are ignored
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                response -> parseCategoryJson(response), error -> { });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    // ==================== NAVIGATION ====================

    public void openFinalScreen() {
        // The dismiss listener is set before the dialog is shown, so FinalActivity starts as soon
        // as the loading dialog closes. Offline, the dialog is skipped and FinalActivity starts at
        // once. Both paths finish this activity, and its onDestroy then recycles sourceBitmap.
        loadingDialog.setOnDismissListener(dialog -> {
            startActivity(new Intent(this, FinalActivity.class));
            finish();
        });
        if (isNetworkConnected()) {
            loadingDialog.show();
        } else {
            startActivity(new Intent(this, FinalActivity.class));
            finish();
        }
    }

    // Highlights the selected bottom tab (0 clears the highlight)
    public void highlightTab(int tab) {
        // Resets all five icons and labels to normalColor first, so one call highlights at most
        // one tab. Values 1 to 5 select effects, borders, bokeh, lighting and templates, and any
        // other value leaves all of them normal.
        effectIcon.setColorFilter(normalColor);
        borderIcon.setColorFilter(normalColor);
        bokehIcon.setColorFilter(normalColor);
        lightingIcon.setColorFilter(normalColor);
        templatesIcon.setColorFilter(normalColor);
        effectText.setTextColor(normalColor);
        borderText.setTextColor(normalColor);
        bokehText.setTextColor(normalColor);
        lightingText.setTextColor(normalColor);
        templatesText.setTextColor(normalColor);
        switch (tab) {
            case 0:
                effectIcon.setColorFilter(normalColor);
                borderIcon.setColorFilter(normalColor);
                bokehIcon.setColorFilter(normalColor);
                lightingIcon.setColorFilter(normalColor);
                templatesIcon.setColorFilter(normalColor);
                effectText.setTextColor(normalColor);
                borderText.setTextColor(normalColor);
                bokehText.setTextColor(normalColor);
                lightingText.setTextColor(normalColor);
                templatesText.setTextColor(normalColor);
                break;
            case 1:
                effectIcon.setColorFilter(selectedColor);
                effectText.setTextColor(selectedColor);
                break;
            case 2:
                borderIcon.setColorFilter(selectedColor);
                borderText.setTextColor(selectedColor);
                break;
            case 3:
                bokehIcon.setColorFilter(selectedColor);
                bokehText.setTextColor(selectedColor);
                break;
            case 4:
                lightingIcon.setColorFilter(selectedColor);
                lightingText.setTextColor(selectedColor);
                break;
            case 5:
                templatesIcon.setColorFilter(selectedColor);
                templatesText.setTextColor(selectedColor);
                break;
            default:
                return;
        }
    }

    // ==================== UTILITY - STORAGE ====================

    public void saveBitmap(String name, int quality, Bitmap bitmap, String folder) {
        // Writes the bitmap as name.png in a hidden folder under external storage, creating the
        // folder when needed. PNG is lossless, so quality does not change the output. Exceptions
        // are printed and swallowed, so callers cannot tell whether the file was written.
        // DownloadTask calls this from its background thread.
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/.Soldierly/" + folder;
        new File(dirPath).mkdirs();
        try {
            new BitmapFactory.Options().inSampleSize = 5;
            File outputFile = new File(dirPath, name + ".png");
            // Blocks names that resolve outside the folder. For example, a name of "../x" resolves
            // to a file beside the folder rather than inside it, so nothing is written.
            if (!isInsideDirectory(new File(dirPath), outputFile)) {
                return;
            }
            savedPath = dirPath + name + ".png";
            savedFile = outputFile;
            BufferedOutputStream bufferedStream = new BufferedOutputStream(new FileOutputStream(savedFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bufferedStream);
                bufferedStream.flush();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            bufferedStream.close();
            // Registers the new file with the media scanner. The completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, (path, uri) -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Adding the trailing
     * separator stops a sibling such as ".../borders2/x.png" from matching the folder
     * ".../borders".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    // Recursively collects all files below the given directory
    public void collectFiles(String path, ArrayList<File> list) {
        // listFiles returns null for a missing or unreadable path, and the loop then throws
        // NullPointerException. loadDownloadedFiles catches this and shows a toast. Files are
        // appended in listFiles order, which is not sorted.
        for (File file : new File(path).listFiles()) {
            Log.e("path : ", "  " + file);
            if (file.isFile()) {
                list.add(file);
            } else if (file.isDirectory()) {
                collectFiles(file.getAbsolutePath(), list);
            }
        }
    }

    /**
     * Hides every category panel, empties all file, item and URL lists, and sets the four flags
     * false. Each tab handler calls it before setting its own flag, so the adapters never index
     * lists left over from the previous category. It does not notify the adapters; the next
     * notifyDataSetChanged does.
     */
    public void resetSelection() {
        mainRecycler.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        serverLayout.setVisibility(View.GONE);
        hideButton.setVisibility(View.GONE);
        blendButton.setVisibility(View.GONE);
        seekLayout.setVisibility(View.GONE);
        borderFiles.clear();
        bokehFiles.clear();
        lightingFiles.clear();
        templateFiles.clear();
        templateForegroundFiles.clear();
        borderItems.clear();
        bokehItems.clear();
        lightingItems.clear();
        templateItems.clear();
        imageUrls.clear();
        thumbnailUrls.clear();
        foregroundUrls.clear();
        itemNames.clear();
        Boolean unselected = false;
        templatesSelected = unselected;
        lightingSelected = unselected;
        bokehSelected = unselected;
        bordersSelected = unselected;
    }

    public boolean isInternetAvailable() {
        boolean available = false;
        // Without an active network it returns false at once, with no request.
        if (isNetworkConnected()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://clients3.google.com/generate_204")
                        .openConnection();
                connection.setRequestProperty("User-Agent", "Android");
                connection.setRequestProperty("Connection", "close");
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                connection.connect();
                // Counts as online only for an HTTP 204 with an empty body. Any other response
                // counts as offline, such as a captive portal page with a 200 and content. A
                // connection failure or the 1500 ms connect or read timeout returns false through
                // the catch.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT && connection.getContentLength() == 0) {
                    available = true;
                }
                connection.disconnect();
                return available;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Call once. addView throws if bannerAdView already has a parent.
     */
    public void loadBannerAd() {
        bannerContainer.addView(bannerAdView);
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Decides how a category tab goes on: use the local copy, else fetch from the server, else
     * show a toast. If the interstitial ad is loaded, the dialog is shown and the same decision
     * runs in its dismiss listener. Otherwise the decision runs right away.
     */
    public void openCategory() {
        interstitialDialog.loadAd();
        interstitialDialog.setOnDismissListener(dialog -> {
            if (isCategoryDownloaded()) {
                loadDownloadedFiles();
            } else if (isInternetAvailable()) {
                fetchCategoryFromServer();
            } else {
                Toast.makeText(this, "please enable internet", Toast.LENGTH_SHORT).show();
            }
        });
        if (interstitialDialog.interstitialAd.isLoaded()) {
            interstitialDialog.show();
        } else if (isCategoryDownloaded()) {
            loadDownloadedFiles();
        } else if (isInternetAvailable()) {
            fetchCategoryFromServer();
        } else {
            Toast.makeText(this, "please enable internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before effectsRecycler, effectLayout, doneButton or gpuImage is used, and onCreate
     * calls it before building the effects list. CENTER_INSIDE fits the whole image into the
     * preview surface without cropping.
     */
    public void initEffectViews() {
        effectLayout = findViewById(R.id.effectlayout);
        doneButton = findViewById(R.id.done);
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        effectsRecycler = findViewById(R.id.effectsrecycler);
    }

    /**
     * Lighter than resetSelection. It clears the flags and the server URL and name lists but
     * leaves the views, item lists and file lists alone. onCreate uses it to give the Boolean
     * flags their first values.
     */
    public void clearSelection() {
        bordersSelected = false;
        bokehSelected = false;
        lightingSelected = false;
        templatesSelected = false;
        imageUrls.clear();
        thumbnailUrls.clear();
        foregroundUrls.clear();
        itemNames.clear();
    }

    /**
     * The folder must hold at least one file. saveBitmap creates it before writing, so a folder
     * whose writes all failed is empty and the category is fetched from the server again.
     */
    public Boolean isCategoryDownloaded() {
        // File.list returns null when the folder does not exist, which counts as not downloaded.
        // For templates only the thumbnail folder is checked, not the foreground folder.
        String[] saved = new File(Environment.getExternalStorageDirectory().toString() + "/.Soldierly/" + category).list();
        return saved != null && saved.length > 0;
    }

    /**
     * Shows the server panel at once. It then asks Parse for the first AppXML row whose refCode
     * matches, fetching only the JSON file and change tag columns, and passes the result to
     * onCategoryInfoLoaded. The grid fills only after both that query and the Volley request
     * succeed.
     */
    public void fetchCategoryFromServer() {
        serverLayout.setVisibility(View.VISIBLE);
        categoryButton.setText(category);
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground((object, e) -> onCategoryInfoLoaded(object, e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the system reports a connected active network. It does not test whether a
     * server can be reached; isInternetAvailable adds that check.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Appends every file under the category folder to the selected file list, and for templates
     * also reads the foreground folder. It then shows the grid with the delete and hide buttons
     * and hides save. Because it appends, a second call without resetSelection lists each file
     * twice. Any exception, such as a missing folder, shows a toast and leaves the grid hidden.
     */
    public void loadDownloadedFiles() {
        try {
            String path = Environment.getExternalStorageDirectory().toString() + "/.Soldierly/" + category;
            String foregroundPath = Environment.getExternalStorageDirectory().toString() + "/.Soldierly/" + category + "foreground";
            if (bordersSelected) {
                collectFiles(path, borderFiles);
            } else if (bokehSelected) {
                collectFiles(path, bokehFiles);
            } else if (lightingSelected) {
                collectFiles(path, lightingFiles);
            } else if (templatesSelected) {
                collectFiles(path, templateFiles);
                collectFiles(foregroundPath, templateForegroundFiles);
            }
            mainRecycler.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            framesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(this, "Error occured plz try again", Toast.LENGTH_SHORT).show();
        }
    }

    // ==================== ACTIVITY LIFECYCLE ====================

    @Override
    public void onBackPressed() {
        // Back first closes the server panel if it is showing. Otherwise it asks for confirmation,
        // and only Yes finishes the activity, because the dialog cannot be cancelled.
        if (serverLayout.getVisibility() == View.VISIBLE) {
            serverLayout.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("Exit");
            builder.setMessage("Do you really want to exit?").setCancelable(false)
                    .setPositiveButton("Yes", (dialog, which) -> finish())
                    .setNegativeButton("No", (dialog, which) -> dialog.cancel());
            builder.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameseffect);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Not cancelable, so the ad dialog closes only through its own code, which fires the
        // dismiss listener that openCategory sets.
        interstitialDialog = new BeautyAdDialog(this);
        interstitialDialog.setCancelable(false);
        // Permits disk and network calls on the main thread. isInternetAvailable relies on this
        // when it is called from click handlers and dialog listeners.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        mainView = findViewById(R.id.mainview);
        container = findViewById(R.id.container);
        rootView = findViewById(R.id.rootview);
        overlayImage = new ImageView(this);
        overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        blendImage = new TouchImageView(this);
        baseImage = new TouchImageView(this);
        previewImage = new TouchImageView(this);
        mainRecycler = findViewById(R.id.recycler);
        serverRecycler = findViewById(R.id.serverrecycler);
        loadingImage = findViewById(R.id.loadingimg);
        downloadButton = findViewById(R.id.downloadbtn);
        categoryButton = findViewById(R.id.categorybtn);
        // Colours that highlightTab applies to the selected tab and to all other tabs.
        selectedColor = getResources().getColor(R.color.blue);
        normalColor = getResources().getColor(R.color.black);
        effectsButton = findViewById(R.id.effectsbtn);
        borderButton = findViewById(R.id.borderbtn);
        bokehButton = findViewById(R.id.bokehbtn);
        lightingButton = findViewById(R.id.spacebtn);
        templatesButton = findViewById(R.id.templatesbtn);
        effectIcon = findViewById(R.id.effectimg);
        borderIcon = findViewById(R.id.borderimg);
        bokehIcon = findViewById(R.id.bokehimg);
        lightingIcon = findViewById(R.id.spaceimg);
        templatesIcon = findViewById(R.id.templatesimg);
        effectText = findViewById(R.id.effecttext);
        borderText = findViewById(R.id.bordertext);
        bokehText = findViewById(R.id.bokehtext);
        lightingText = findViewById(R.id.spacetext);
        templatesText = findViewById(R.id.templatestext);
        fontTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        saveButton = findViewById(R.id.savebtn);
        hideButton = findViewById(R.id.hideview);
        deleteButton = findViewById(R.id.deleteframe);
        blendButton = findViewById(R.id.blendbtn);
        serverLayout = findViewById(R.id.serverlayout);
        refCode = 0;
        alphaSeekBar = findViewById(R.id.seeky);
        seekLayout = findViewById(R.id.seekylayout);
        closeSeekButton = findViewById(R.id.closeseeky);
        borderItems = new ArrayList<>();
        bokehItems = new ArrayList<>();
        lightingItems = new ArrayList<>();
        templateItems = new ArrayList<>();
        itemNames = new ArrayList<>();
        foregroundUrls = new ArrayList<>();
        thumbnailUrls = new ArrayList<>();
        imageUrls = new ArrayList<>();
        borderFiles = new ArrayList<>();
        bokehFiles = new ArrayList<>();
        lightingFiles = new ArrayList<>();
        templateFiles = new ArrayList<>();
        templateForegroundFiles = new ArrayList<>();
        // Must come before effectsRecycler is configured, because it is assigned there.
        initEffectViews();
        effectsAdapter = new EffectsAdapter();
        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsRecycler.setAdapter(effectsAdapter);
        effectsAdapter.notifyDataSetChanged();
        editorLayer = new RelativeLayout(this);
        overlayLayer = new RelativeLayout(this);
        blendLayer = new RelativeLayout(this);
        // Example: on a 1080x1920 screen, (1920 - 80 - 1080) / 2 = 380.
        verticalOffset = (screenHeight - 80 - screenWidth) / 2;
        serverAdapter = new ServerAdapter();
        framesAdapter = new FramesAdapter();
        // All layers share this one LayoutParams object. It is full width with the source bitmap's
        // pixel height, or match_parent both ways when no bitmap was set. For example, a 1080x1350
        // bitmap makes every layer 1350 px tall whatever the screen width.
        layoutParams = sourceBitmap != null && sourceBitmap.getHeight() > 0
                ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sourceBitmap.getHeight())
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The templates tab is hidden, so its click handler below cannot be reached from the
        // screen.
        templatesButton.setVisibility(View.GONE);
        // This order sets the stacking. The base goes in first, then the overlay layer, then the
        // blend layer on top.
        container.addView(editorLayer, layoutParams);
        editorLayer.addView(baseImage, layoutParams);
        editorLayer.addView(overlayLayer, layoutParams);
        overlayLayer.addView(overlayImage, layoutParams);
        editorLayer.addView(blendLayer, layoutParams);
        baseImage.setScaleType(ImageView.ScaleType.FIT_XY);
        baseImage.setImageBitmap(sourceBitmap);
        mainRecycler.setAdapter(framesAdapter);
        serverRecycler.setAdapter(serverAdapter);
        mainRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        serverRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Startup ends on the effects tab. The flags get their first values, the pass-through
        // filter shows the unmodified image, and highlightTab(1) marks the tab.
        highlightTab(0);
        clearSelection();
        selectedEffectPosition = 0;
        effectLayout.setVisibility(View.VISIBLE);
        gpuImage.setImage(sourceBitmap);
        currentFilter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
        filterAdjuster = new EffectFilters.FilterAdjuster(currentFilter);
        gpuImage.setFilter(currentFilter);
        highlightTab(1);
        bannerContainer = findViewById(R.id.banner_container);
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        loadBannerAd();
        // Runs after the layout is inflated, so every TextView under rootView gets the Montserrat
        // face.
        setfontforchilds(rootView);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // The listener is attached later, so this does not call onProgressChanged, and blendImage
        // keeps full alpha until the bar is moved.
        alphaSeekBar.setProgress(80);

        // Effects restart from sourceBitmap rather than from baseImage, so a second effect applied
        // with Done replaces the first instead of stacking on it.
        effectsButton.setOnClickListener(view -> {
            resetSelection();
            highlightTab(1);
            selectedEffectPosition = 0;
            effectsAdapter.notifyDataSetChanged();
            effectLayout.setVisibility(View.VISIBLE);
            gpuImage.setImage(sourceBitmap);
            currentFilter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
            filterAdjuster = new EffectFilters.FilterAdjuster(currentFilter);
            gpuImage.setFilter(currentFilter);
        });
        // Renders the current filter into a new bitmap and puts it in baseImage. resetSelection
        // hides the effect panel.
        doneButton.setOnClickListener(view -> {
            resetSelection();
            saveButton.setVisibility(View.VISIBLE);
            baseImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        });
        // Every tab handler follows the same order: reset, highlight, refCode, category, flag,
        // then openCategory. openCategory and the fetch read category, refCode and the flag, so
        // all three must be set before the call.
        borderButton.setOnClickListener(view -> {
            resetSelection();
            highlightTab(2);
            refCode = 294;
            category = "borders";
            bordersSelected = true;
            openCategory();
        });
        bokehButton.setOnClickListener(view -> {
            resetSelection();
            highlightTab(3);
            refCode = 295;
            category = "bokeh";
            bokehSelected = true;
            openCategory();
        });
        lightingButton.setOnClickListener(view -> {
            resetSelection();
            highlightTab(4);
            refCode = 296;
            category = "lighting";
            lightingSelected = true;
            openCategory();
        });
        templatesButton.setOnClickListener(view -> {
            resetSelection();
            highlightTab(5);
            refCode = 297;
            category = "templates";
            templatesSelected = true;
            openCategory();
        });
        // Copies the drawing cache of editorLayer so the cache can be destroyed, then hands the
        // copy to FinalActivity. The GPU preview surface is not inside editorLayer, so an effect
        // previewed but not applied with Done does not appear in the result.
        saveButton.setOnClickListener(view -> {
            highlightTab(0);
            editorLayer.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(editorLayer.getDrawingCache());
            effectLayout.setVisibility(View.GONE);
            FinalActivity.setShareBitmap(bitmap);
            editorLayer.destroyDrawingCache();
            openFinalScreen();
        });
        blendButton.setOnClickListener(view -> {
            seekLayout.setVisibility(View.VISIBLE);
            mainRecycler.setVisibility(View.GONE);
        });
        // Progress goes straight to setImageAlpha, which takes 0 for fully transparent up to 255
        // for opaque.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                blendImage.setImageAlpha(progress);
                System.out.println("seeeekyy value alpha" + progress + "alpha" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
        closeSeekButton.setOnClickListener(view -> seekLayout.setVisibility(View.GONE));
        // Hides the grid but keeps the item already applied to its layer.
        hideButton.setOnClickListener(view -> {
            highlightTab(0);
            mainRecycler.setVisibility(View.GONE);
            hideButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        });
        // Clears only the layer the current category uses. Borders and templates share
        // overlayImage. Bokeh and lighting share blendImage, which is also removed from
        // blendLayer.
        deleteButton.setOnClickListener(view -> {
            highlightTab(0);
            if (templatesSelected || bordersSelected) {
                overlayImage.setImageBitmap(null);
            } else if (bokehSelected || lightingSelected) {
                blendImage.setImageBitmap(null);
                blendLayer.removeAllViews();
            }
            deleteButton.setVisibility(View.GONE);
            hideButton.setVisibility(View.GONE);
            mainRecycler.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        });
        // Each click starts a new DownloadTask on the URL lists filled by parseCategoryJson.
        // Before the JSON arrives those lists are empty, so nothing is saved and
        // loadDownloadedFiles then finds no folder.
        downloadButton.setOnClickListener(view -> new DownloadTask().execute());
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad, detaches the adapters and dismisses a showing loading dialog, so
        // the window is not leaked past the activity.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        mainRecycler.setAdapter(null);
        serverRecycler.setAdapter(null);
        effectsRecycler.setAdapter(null);
        serverAdapter = null;
        framesAdapter = null;
        effectsAdapter = null;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // sourceBitmap is static and recycled here, so setBitmap must be called again before the
        // next launch. Without it, the layers fill the parent and baseImage shows nothing. A
        // screen recreated for a new configuration (e.g. rotation) keeps it.
        if (sourceBitmap != null && !isChangingConfigurations()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.onDestroy();
    }

    // ==================== UTILITY - FONT ====================

    public void setfontforchilds(View view) {
        // Walks the view tree depth first and sets fontTypeface on each TextView leaf. Button
        // extends TextView, so buttons get the face too. A ViewGroup is only walked into and is
        // never styled itself.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setfontforchilds(group.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(fontTypeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== DOWNLOAD ====================

    // Downloads the listed images of the current category into local storage
    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<Void, Void, Void> {
        Bitmap imageBitmap;
        Bitmap thumbnailBitmap;
        Bitmap foregroundBitmap;
        /**
         * Created on the main thread along with the task. It is shown in onPreExecute and
         * dismissed in onPostExecute.
         */
        DownloadProgressDialog progressDialog = new DownloadProgressDialog(FrameseffectActivity.this);

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread but reads the activity's lists directly, so they must not
            // change while the task runs. An image that fails to download is skipped. An
            // exception, such as itemNames being shorter than imageUrls, ends the loop, and
            // onPostExecute still runs. Example: with three URLs where the second fails, two PNG
            // files are saved.
            try {
                boolean isTemplates = category.equalsIgnoreCase("templates");
                int i = 0;
                if (!isTemplates) {
                    for (; i < imageUrls.size(); i++) {
                        imageBitmap = downloadBitmap(imageUrls.get(i));
                        if (imageBitmap != null) {
                            // Item i is saved under itemNames[i], so the two lists must line up
                            // for each file to get the right name.
                            saveBitmap(itemNames.get(i), 100, imageBitmap, category);
                        }
                    }
                } else {
                    // For templates, the thumbnail goes into the category folder and the
                    // foreground goes into category + "foreground", both under the same item name.
                    // FramesAdapter then pairs them by that name. thumbnailUrls.size() drives
                    // the loop, so foregroundUrls and itemNames must be at least as long.
                    for (; i < thumbnailUrls.size(); i++) {
                        thumbnailBitmap = downloadBitmap(thumbnailUrls.get(i));
                        foregroundBitmap = downloadBitmap(foregroundUrls.get(i));
                        if (thumbnailBitmap != null) {
                            saveBitmap(itemNames.get(i), 100, thumbnailBitmap, category);
                        }
                        if (foregroundBitmap != null) {
                            saveBitmap(itemNames.get(i), 100, foregroundBitmap, category + "foreground");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread. It closes the progress dialog and the server panel, then
            // lists what is now on disk.
            super.onPostExecute(result);
            progressDialog.dismiss();
            serverLayout.setVisibility(View.GONE);
            loadDownloadedFiles();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before doInBackground starts and made non-cancelable, so the user cannot
            // dismiss it while files are being saved.
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    // ==================== ADAPTERS ====================

    public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.ViewHolder> {
        private void onEffectClicked(ViewHolder holder) {
            // Position 0 restores the pass-through filter, and position p builds filterTypes[p -
            // 1]. For example, position 3 applies filterTypes[2], ACV_DANLAN. The whole list is
            // then rebound, so the tick moves from the old selection to the new one.
            if (holder.getAdapterPosition() == 0) {
                currentFilter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
            } else {
                currentFilter = EffectFilters.createFilter(FrameseffectActivity.this,
                        filterTypes[holder.getAdapterPosition() - 1]);
            }
            gpuImage.setFilter(currentFilter);
            selectedEffectPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_effect, group, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // The thumbnail is set first on each bind and replaced by a tick only for the
                // selected position, so a recycled cell never keeps a stale tick. Position 0 uses
                // a different tick image.
                holder.effectImage.setImageResource(effectThumbnails[position]);
                holder.effectImage.setOnClickListener(view -> onEffectClicked(holder));
                if (selectedEffectPosition == position) {
                    holder.effectImage.setImageResource(position == 0 ? R.drawable.tickhighlight2
                            : R.drawable.tickhighlight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Always 25, the size of effectThumbnails.
            return effectThumbnails.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView effectImage;

            ViewHolder(View view) {
                super(view);
                effectImage = view.findViewById(R.id.itemeffect);
            }
        }
    }

    // Lists the downloaded files of the current category
    private class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {
        private void onFrameClicked(ViewHolder holder) {
            // Applies the tapped local file to the layer that matches the category, then hides the
            // grid and shows save. For bokeh and lighting, blendLayer is emptied and blendImage is
            // added again, so the layer holds exactly one blend image.
            if (bordersSelected) {
                Picasso.get().load(borderFiles.get(holder.getAdapterPosition())).into(overlayImage);
            } else if (bokehSelected) {
                blendLayer.removeAllViews();
                blendLayer.addView(blendImage, layoutParams);
                Picasso.get().load(bokehFiles.get(holder.getAdapterPosition())).into(blendImage);
                blendButton.setVisibility(View.VISIBLE);
            } else if (lightingSelected) {
                blendLayer.removeAllViews();
                blendLayer.addView(blendImage, layoutParams);
                Picasso.get().load(lightingFiles.get(holder.getAdapterPosition())).into(blendImage);
                blendButton.setVisibility(View.VISIBLE);
            } else if (templatesSelected) {
                // The grid shows templateFiles (thumbnails); the click applies the foreground saved
                // under the same name in the category + "foreground" folder.
                File thumbnail = templateFiles.get(holder.getAdapterPosition());
                // Example: a thumbnail at ".../templates/a.png" loads
                // ".../templatesforeground/a.png" into overlayImage.
                Picasso.get().load(new File(thumbnail.getParent() + "foreground", thumbnail.getName())).into(overlayImage);
            }
            mainRecycler.setVisibility(View.GONE);
            hideButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.itemserver, group, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Indexes by holder.getAdapterPosition(). If a holder has no position yet, the lookup
            // throws and the catch leaves the cell without an image.
            try {
                if (bordersSelected) {
                    Picasso.get().load(borderFiles.get(holder.getAdapterPosition())).into(holder.image);
                } else if (bokehSelected) {
                    Picasso.get().load(bokehFiles.get(holder.getAdapterPosition())).into(holder.image);
                } else if (lightingSelected) {
                    Picasso.get().load(lightingFiles.get(holder.getAdapterPosition())).into(holder.image);
                } else if (templatesSelected) {
                    Picasso.get().load(templateFiles.get(holder.getAdapterPosition())).into(holder.image);
                }
                holder.image.setOnClickListener(view -> onFrameClicked(holder));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the file list of the first true flag, in the same order as onBindViewHolder,
            // and returns 0 when no flag is set.
            if (bordersSelected) {
                return borderFiles.size();
            } else if (bokehSelected) {
                return bokehFiles.size();
            } else if (lightingSelected) {
                return lightingFiles.size();
            } else if (templatesSelected) {
                return templateFiles.size();
            }
            return 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.itemserver);
            }
        }
    }

    // Previews the items available on the server for the current category
    private class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.itemserver, group, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Shows the remote preview scaled to the cell with fit(). Templates show their
            // thumbnail rather than the full image. A tap only shows a hint, because items are
            // applied after Download has saved them locally.
            try {
                if (bordersSelected) {
                    Picasso.get().load(borderItems.get(position).getImage()).fit().into(holder.image);
                } else if (bokehSelected) {
                    Picasso.get().load(bokehItems.get(position).getImage()).fit().into(holder.image);
                } else if (lightingSelected) {
                    Picasso.get().load(lightingItems.get(position).getImage()).fit().into(holder.image);
                } else if (templatesSelected) {
                    Picasso.get().load(templateItems.get(position).getThumbnail()).fit().into(holder.image);
                }
                holder.image.setOnClickListener(view ->
                        Toast.makeText(FrameseffectActivity.this, "click download button to apply", Toast.LENGTH_SHORT).show());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the item list of the first true flag, and returns 0 when no flag is set, such
            // as on the effects tab.
            if (bordersSelected) {
                return borderItems.size();
            } else if (bokehSelected) {
                return bokehItems.size();
            } else if (lightingSelected) {
                return lightingItems.size();
            } else if (templatesSelected) {
                return templateItems.size();
            }
            return 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.itemserver);
            }
        }
    }
}
