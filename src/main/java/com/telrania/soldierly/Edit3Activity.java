/*
 * Runs a full-screen photo editor over a static source bitmap. A GPUImage surface previews colour
 * filters, a sticker container holds text stickers and bitmap sticker views, and a tab bar
 * switches between the effects, overlays, stickers, text and save panels. At creation, the sticker
 * and overlay category lists are requested from Parse rows; each is then read from a JSON cache
 * keyed by a change tag or downloaded with Volley. Tapping a category fetches its item list,
 * sometimes after an interstitial, and tapping an item downloads its image with Picasso and adds
 * it as a sticker view. Saving captures the frame layout as the bitmap handed to FinalActivity, so
 * the source bitmap must be set before this activity is created.
 */
package com.telrania.soldierly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TextSticker.DeleteIconEvent;
import com.TextSticker.FlipIconEvent;
import com.TextSticker.FlipVerticalIconEvent;
import com.TextSticker.FontProvider;
import com.TextSticker.FontsAdapter;
import com.TextSticker.ResizeIconEvent;
import com.TextSticker.Sticker;
import com.TextSticker.StickerIcon;
import com.TextSticker.TextSticker;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.soldierly.dialogs.BeautyAdDialog;
import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.models.StickerCategory;
import com.telrania.soldierly.models.StickerItem;
import com.telrania.soldierly.utils.ConnectivityUtils;
import com.telrania.soldierly.utils.EffectFilters;
import com.telrania.soldierly.utils.JsonCache;
import com.telrania.soldierly.utils.MyApplication;
import com.telrania.soldierly.view.CircleImageView;
import com.telrania.soldierly.view.StickerView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit3Activity extends Activity {
    /**
     * Image being edited, set through setSourceBitmap before this screen starts. onCreate reads
     * its width and height at once, so a null value throws there. onDestroy recycles and clears it
     * unless the activity is only being recreated for a configuration change.
     */
    public static Bitmap sourceBitmap;

    /**
     * Supplies the font names and typefaces for the font picker opened from textClick.
     */
    private FontProvider fontManager;
    /**
     * Built in onCreate and replaced in the double-tap dialog, but the shown code never adds it to
     * the container. onFontSelected only checks it for null and then styles the container's
     * current sticker.
     */
    private TextSticker textSticker;
    /**
     * Bitmap sticker view currently showing its edit controls. It is null until the first one is
     * added, which is why saveclick checks hasStickerAdded before touching it.
     */
    private StickerView editingSticker;
    /**
     * Bitmap sticker views in the order they were added; onTop moves an entry to the end, and the
     * delete control removes it.
     */
    private ArrayList<View> stickerViews;

    @BindView(R.id.image_main_bg)
    ImageView mMainImage;

    @BindView(R.id.tsv_edit2)
    com.TextSticker.StickerView mTextStickerView;
    @BindView(R.id.ib_hide_bg)
    ImageButton mHideIb;
    @BindView(R.id.banner_ad_container_bg)
    LinearLayout mLlBannerAdContainer;
    @BindView(R.id.hscroll_text)
    HorizontalScrollView mScrollText;
    @BindView(R.id.ll_opacity_text)
    LinearLayout mLlOpacityText;
    @BindView(R.id.ll_shadow_text)
    LinearLayout mLlShadowText;
    @BindView(R.id.ll_size_text)
    LinearLayout mLlSizeText;
    @BindView(R.id.rv_main_sticker)
    RecyclerView mRvMainSticker;
    @BindView(R.id.rv_sub_sticker)
    RecyclerView mRVSubSticker;
    @BindView(R.id.sb_size_text)
    SeekBar mSbSizeText;
    @BindView(R.id.sb_shadow_text)
    SeekBar mSbShadowText;
    @BindView(R.id.sb_opacity_text)
    SeekBar mSbOpacityText;
    @BindView(R.id.ll_effect_layout_edit2)
    LinearLayout mLlEffectLayout;
    @BindView(R.id.effectsrecycler)
    RecyclerView mRvEffect;
    @BindView(R.id.rl_root_bg)
    RelativeLayout mRlRootBg;
    @BindView(R.id.rl_container_edit2)
    RelativeLayout mRLContainerEdit2;
    @BindView(R.id.fl_container_edit2)
    FrameLayout mFlContainerEdit2;

    /**
     * Tab bar widgets indexed 0 effects, 1 overlays, 2 stickers, 3 text and 4 save. findTabViews
     * fills these slots and highlightTab recolours them.
     */
    TextView[] tabLabels = new TextView[5];
    ImageView[] tabIcons = new ImageView[5];

    /**
     * Adapter position of the effect drawn with the tick image; 0 means no filter.
     */
    int selectedEffect = 0;
    /**
     * Filter most recently given to gpuImage: either the pass-through shader or one built by
     * EffectFilters.
     */
    GPUImageFilter activeFilter;

    /**
     * Filter for each effect thumbnail after the first: adapter position p uses filterTypes[p -
     * 1]. These 24 entries therefore line up with effectIcons entries 1 to 24.
     */
    EffectFilters.FilterType[] filterTypes = {
            EffectFilters.FilterType.ACV_AIMEI,
            EffectFilters.FilterType.ACV_DANHUANG,
            EffectFilters.FilterType.ACV_DANLAN,
            EffectFilters.FilterType.ACV_FUGU,
            EffectFilters.FilterType.ACV_GAOLENG,
            EffectFilters.FilterType.ACV_HUAIJIU,
            EffectFilters.FilterType.ACV_JIAOPIAN,
            EffectFilters.FilterType.ACV_KEAI,
            EffectFilters.FilterType.ACV_LOMO,
            EffectFilters.FilterType.ACV_MORENJIAQIANG,
            EffectFilters.FilterType.ACV_NUANXIN,
            EffectFilters.FilterType.ACV_QINGXIN,
            EffectFilters.FilterType.ACV_RIXI,
            EffectFilters.FilterType.ACV_WENNUAN,
            EffectFilters.FilterType.ACV_CURVES01,
            EffectFilters.FilterType.ACV_CURVES02,
            EffectFilters.FilterType.ACV_CURVES03,
            EffectFilters.FilterType.ACV_AQUA,
            EffectFilters.FilterType.ACV_ARROW,
            EffectFilters.FilterType.ACV_BERRY,
            EffectFilters.FilterType.ACV_GREEN,
            EffectFilters.FilterType.ACV_MIXED,
            EffectFilters.FilterType.ACV_YELLOW,
            EffectFilters.FilterType.ACV_ZEEBRA,
    };

    /**
     * Parsed from the tapped category's id string, and used as the refCode when querying that
     * category's item list.
     */
    int selectedCategoryId;


    /**
     * Thumbnails for the effect strip, 25 entries. Index 0 is the no-effect button and each later
     * index i previews filterTypes[i - 1]; the array length is the adapter's item count.
     */
    int[] effectIcons = {
            R.drawable.btn_noeffect,
            R.drawable.effect1,
            R.drawable.effect2,
            R.drawable.effect3,
            R.drawable.effect4,
            R.drawable.effect5,
            R.drawable.effect6,
            R.drawable.effect7,
            R.drawable.effect8,
            R.drawable.effect9,
            R.drawable.effect10,
            R.drawable.effect11,
            R.drawable.effect12,
            R.drawable.effect13,
            R.drawable.effect14,
            R.drawable.effect15,
            R.drawable.effect16,
            R.drawable.effect17,
            R.drawable.effect18,
            R.drawable.effect19,
            R.drawable.effect20,
            R.drawable.effect21,
            R.drawable.effect22,
            R.drawable.effect23,
            R.drawable.effect24,
    };


    /**
     * Renders sourceBitmap through activeFilter on the GLSurfaceView, and produces the filtered
     * bitmap when Done is tapped.
     */
    GPUImage gpuImage;
    /**
     * currentText holds a text sticker's text when the edit dialog opens; typedText holds what was
     * entered when the dialog is confirmed.
     */
    String typedText, currentText;

    /**
     * Tint for the selected tab; highlightTab applies the deactive colour to every other tab.
     */
    @BindColor(R.color.blue)
    int mActiveColor;
    @BindColor(R.color.black)
    int mDeactiveColor;

    /*-----   Ads   ------*/
    AdView bannerAd;

    /**
     * Shown after saving when a network is available; dismissing it opens FinalActivity.
     */
    LoadingDialog loadingDialog;

    StickerAdapter stickerAdapter;
    SubStickerAdapter subStickerAdapter;
    /**
     * Category lists for the main grid; the tab handlers point stickerAdapter at stickerCategories
     * or overlayCategories. The parse methods fill these same list objects in place, so the
     * adapter shows new entries the next time it is notified.
     */
    ArrayList<StickerCategory> stickerCategories, overlayCategories, extraCategories;
    /**
     * Items of the selected category; cleared before each new fetch and appended to by
     * parseSubStickers.
     */
    ArrayList<StickerItem> subStickerItems;

    private String logTag = "EditImage2 ";


    /**
     * True on the stickers tab and false on the overlays tab; it picks which JSON array
     * parseSubStickers reads.
     */
    boolean isStickerMode;


    /**
     * Stores each downloaded category JSON with its change tag. A later start that reads the same
     * tag loads the stored copy instead of downloading.
     */
    JsonCache jsonCache;
    /**
     * Change tags read from the Parse rows. They are kept in fields because the Volley success
     * callback saves the response under them later.
     */
    String overlayChangeTag, stickerChangeTag, selectedPackageId;
    String overlayJsonUrl, subStickerJsonUrl, stickersUrl;

    /**
     * Counted by SubStickerAdapter only when isOnline is false; nothing in this class adds to it.
     */
    ArrayList<Bitmap> offlineImages;

    /**
     * hasStickerAdded tells saveclick that editingSticker exists; isOnline makes the item grid use
     * subStickerItems.
     */
    boolean hasStickerAdded, isOnline;
    // Picasso holds a Target only weakly, so the sticker download's target is kept here.
    Target stickerTarget;
    /**
     * Drives the horizontal effect strip, reading and writing selectedEffect.
     */
    EffectAdapter effectAdapter;

    /**
     * Interstitial shown before a category's items load; when no ad is loaded, the items load
     * straight away.
     */
    BeautyAdDialog interstitialDialog;

    /**
     * Runs when the interstitial closes. It repeats the no-ad branch of showSubStickerPanel: clear
     * the old items, query the selected category, and swap the category grid for the item grid.
     */
    private void onInterstitialDismissed(DialogInterface interstitial) {
        isOnline = true;
        subStickerItems.clear();
        fetchSubStickers(selectedCategoryId);
        mRvMainSticker.setVisibility(View.GONE);
        mRVSubSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Shared negative-button handler; cancelling closes the dialog with no other effect.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Colour picker result. It is applied only if the current sticker is still a text sticker, and
     * the container is then redrawn.
     */
    private void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) mTextStickerView.getCurrentSticker())
                    .setTextColor(selectedColor);
            mTextStickerView.invalidate();
        }
    }

    /**
     * Must be called before this activity starts, because onCreate sizes the sticker container
     * from this bitmap.
     */
    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Hide button: closes every panel, including both sticker grids.
     */
    private void onHideClicked(View v) {
        hideAllPanels();
        mRvMainSticker.setVisibility(View.GONE);
        mRVSubSticker.setVisibility(View.GONE);
    }

    private static void logOverlayError(VolleyError error) {
        Log.e("overlays volley error", "" + error);
    }

    /**
     * Keeps a single sticker view in edit mode by switching the previous one off before switching
     * the new one on. The argument must not be null.
     */
    private void setEditingSticker(StickerView sticker) {
        if (editingSticker != null) {
            editingSticker.setInEdit(false);
        }
        editingSticker = sticker;
        sticker.setInEdit(true);
    }


    /**
     * Callback for the overlays row; query errors are ignored. Otherwise the change tag picks the
     * source. If jsonCache holds a copy saved under the same tag, it is parsed at once. If not,
     * the row's JSON file URL is downloaded, and cacheOverlays saves and parses the response. Any
     * exception is printed and leaves the overlay list unchanged.
     */
    private void onOverlaysFetched(ParseObject object, ParseException e) {
        if (e == null) {
            try {
                // A missing field gives the object null, which String.valueOf turns into the text
                // "null" rather than throwing.
                overlayChangeTag = String.valueOf(object.get("jsonChangeTag"));
                System.out.println("jsonnnchangetag overlay " + overlayChangeTag);
                if (jsonCache.isUpToDate("overlays", overlayChangeTag, this)) {
                    System.out.println("Jsonnn overlay from memory");
                    parseOverlayCategories(jsonCache.load("overlays", this));
                } else {
                    System.out.println("Jsonnn overlay from server");
                    overlayJsonUrl = ((ParseFile) object.get("jsonFile")).getUrl();
                    // Uses the application's shared Volley queue; Volley delivers both callbacks
                    // on the main thread.
                    MyApplication.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, overlayJsonUrl,
                            null,
                            response -> Edit3Activity.this.cacheOverlays(response),
                            error -> logOverlayError(error)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Marks the item grid as online and requests the item JSON; parseSubStickers fills the grid
     * from the response.
     */
    private void loadItemsFromUrl(String url) {
        isOnline = true;
        MyApplication.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url,
                null,
                response -> Edit3Activity.this.parseSubStickers(response),
                error -> logSubStickerError(error)));
    }

    /**
     * Font picker result. The chosen name plus ".ttf" is loaded from assets, so the name "Abc"
     * loads "Abc.ttf". The text is then resized for the new face and redrawn. The picker only
     * opens when the current sticker is a text sticker.
     */
    private void onFontSelected(List fontList, DialogInterface dialog, int position) {
        if (textSticker != null) {
            String selectedFont = (String) fontList.get(position) + ".ttf";
            Typeface typeface = Typeface.createFromAsset(getAssets(), selectedFont);
            ((TextSticker) mTextStickerView.getCurrentSticker())
                    .setTypeface(typeface);

            ((TextSticker) mTextStickerView
                    .getCurrentSticker())
                    .resizeText();
            mTextStickerView.invalidate();
        }
    }

    /**
     * Parses a stickers JSON into stickerCategories. Each category's image path is appended to the
     * response's imageUrl after one host name in that base is replaced with another. A missing key
     * leaves that field unset, and a JSON error stops the loop but keeps the categories already
     * added.
     */
    private void parseStickerCategories(JSONObject response) {
        try {
            String baseImageUrl = response.getString("imageUrl")
                    .replace("legacy-host.example", "cdn-host.example");
            JSONArray jsonArray = response.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerCategory item = new StickerCategory();
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("name"))
                    item.setName(object.getString("name"));
                if (object.has("image"))
                    item.setImage(
                            baseImageUrl + object.getString("image"));
                if (object.has("packageId"))
                    item.setPackageId(object.getString("packageId"));
                if (object.has("id"))
                    item.setId(object.getString("id"));
                // Entries are appended rather than replaced, so parsing the same response twice
                // lists every category twice.
                stickerCategories.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss listener for the loading dialog: opens the result screen and closes this one.
     */
    private void openFinalActivity(DialogInterface dialog) {
        startActivity(new Intent(this, FinalActivity.class));
        finish();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * A tap on the editing area closes the text tools: all three seekbar panels and the text
     * toolbar.
     */
    private void hideTextPanels(View v) {
        mLlOpacityText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
        if (mScrollText.getVisibility() == View.VISIBLE)
            mScrollText.setVisibility(View.GONE);
    }

    private static void logSubStickerError(VolleyError error) {
        Log.e("substicker volley error", "" + error);
    }

    /**
     * Callback for a category's item row: reads the row's JSON file URL and downloads it when a
     * network is available. A failure reading the file field is printed and does not stop the
     * download step. Query errors are ignored, which leaves the item grid empty.
     */
    private void onSubStickersFetched(ParseObject object, ParseException e) {
        if (e == null) {
            try {

                try {
                    subStickerJsonUrl = ((ParseFile) object.get("jsonFile")).getUrl();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (ConnectivityUtils.isNetworkAvailable(this)) {
                    loadItemsFromUrl(subStickerJsonUrl);
                }


            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same parsing as parseStickerCategories, with the same host replacement on the base image
     * URL, but the entries go into overlayCategories.
     */
    private void parseOverlayCategories(JSONObject response) {
        try {
            String baseImageUrl = response.getString("imageUrl")
                    .replace("legacy-host.example", "cdn-host.example");
            JSONArray jsonArray = response.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerCategory item = new StickerCategory();
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("name"))
                    item.setName(object.getString("name"));
                if (object.has("packageId")) {
                    item.setPackageId(object.getString("packageId"));
                }
                if (object.has("id")) {
                    item.setId(object.getString("id"));
                }
                if (object.has("image"))
                    item.setImage(
                            baseImageUrl + object.getString("image"));
                overlayCategories.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void doNothing(DialogInterface dialog, int which) {
    }

    private static void logStickerError(VolleyError error) {
        Log.e("sticker volley error", "" + error);
    }

    /**
     * Same flow as onOverlaysFetched for the stickers row, using the "stickers" cache key and
     * cacheStickers.
     */
    private void onStickersFetched(ParseObject object, ParseException e) {
        if (e == null) {
            try {
                stickerChangeTag = String.valueOf(object.get("jsonChangeTag"));
                System.out.println("jsonnnchangetag sticker " + stickerChangeTag);
                if (jsonCache.isUpToDate("stickers", stickerChangeTag, this)) {
                    System.out.println("Jsonnn sticker from memory");
                    parseStickerCategories(jsonCache.load("stickers", this));
                } else {
                    System.out.println("Jsonnn sticker from server");
                    stickersUrl = ((ParseFile) object.get("jsonFile")).getUrl();
                    MyApplication.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, stickersUrl,
                            null,
                            response -> Edit3Activity.this.cacheStickers(response),
                            error -> logStickerError(error)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Saves the downloaded overlays JSON under the tag read from its row before parsing. The next
     * start with an unchanged tag then skips the download.
     */
    private void cacheOverlays(JSONObject response) {
        jsonCache.save("overlays", overlayChangeTag, response, this);
        parseOverlayCategories(response);
    }

    /**
     * Fills subStickerItems from the item JSON. The array read is "stickers" on the stickers tab
     * and "overlays" on the overlays tab, and each image path is appended to imageUrl with no host
     * replacement. The adapter is notified only after the whole array parses; a JSON error skips
     * that refresh.
     */
    private void parseSubStickers(JSONObject response) {
        try {
            String baseImageUrl = response.getString("imageUrl");
            JSONArray jsonArray = response.getJSONArray(isStickerMode ? "stickers" : "overlays");
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerItem item = new StickerItem();
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("name"))
                    item.setName(object.getString("name"));
                if (object.has("image")) {
                    item.setImage(baseImageUrl + object.getString("image"));
                }
                subStickerItems.add(item);
            }
            subStickerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stickers counterpart of cacheOverlays, saved under the "stickers" key with stickerChangeTag.
     */
    private void cacheStickers(JSONObject response) {
        jsonCache.save("stickers", stickerChangeTag, response, this);
        parseStickerCategories(response);
    }

    /**
     * Must run after setContentView and before highlightTab, which dereferences every slot.
     */
    void findTabViews() {
        tabIcons[0] = findViewById(R.id.image_effects);
        tabIcons[1] = findViewById(R.id.image_overlays);
        tabIcons[2] = findViewById(R.id.image_stickers);
        tabIcons[3] = findViewById(R.id.image_text);
        tabIcons[4] = findViewById(R.id.image_save);

        tabLabels[0] = findViewById(R.id.text_effects);
        tabLabels[1] = findViewById(R.id.text_overlays);
        tabLabels[2] = findViewById(R.id.text_stickers);
        tabLabels[3] = findViewById(R.id.text_text);
        tabLabels[4] = findViewById(R.id.text_save);
    }

    /**
     * Tints every tab inactive, then tints the tab at position active. -1 leaves every tab
     * inactive, as at start, and a position above 4 throws.
     */
    public void highlightTab(int position) {
        for (ImageView icon : tabIcons) {
            icon.setColorFilter(mDeactiveColor);
        }
        for (TextView label : tabLabels) {
            label.setTextColor(mDeactiveColor);
        }
        if (position >= 0) {
            tabIcons[position].setColorFilter(mActiveColor);
            tabLabels[position].setTextColor(mActiveColor);
        }
    }

    /**
     * With a network, the loading dialog is shown and FinalActivity opens when it is dismissed.
     * Without one, FinalActivity opens at once. Either way this activity finishes.
     */
    public void showLoadingThenFinish() {
        loadingDialog.setOnDismissListener(
                this::openFinalActivity);
        if (ConnectivityUtils.isNetworkAvailable(this))
            loadingDialog.show();
        else {
            startActivity(new Intent(this, FinalActivity.class));
            finish();
        }
    }

    /**
     * Looks up the first AppXML row whose refCode equals the category id, fetching only its file
     * and tag fields; the result goes to onSubStickersFetched.
     */
    public void fetchSubStickers(int refCode) {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile",
                    "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(this::onSubStickersFetched);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps a downloaded bitmap in a StickerView that fills the text sticker container. The view
     * is recorded in stickerViews and made the one in edit mode.
     */
    public void addStickerView(Bitmap bitmap) {
        hasStickerAdded = true;
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes both the list entry and the child view, keeping the list in
                // step with the container.
                stickerViews.remove(stickerView);
                mTextStickerView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView v) {
                // editingSticker is non-null here, because addStickerView sets it before the view
                // can be touched.
                editingSticker.setInEdit(false);
                editingSticker = v;
                editingSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                // Moves the view's list entry to the end, so [a, b, c] with a brought up becomes
                // [b, c, a]. A view that is already last leaves the list unchanged.
                int i = stickerViews.indexOf(view);
                if (i == stickerViews.size() - 1) {
                    return;
                }
                stickerViews.add(stickerViews.size(), stickerViews.remove(i));
            }
        });
        // Each sticker view fills the text sticker container.
        mTextStickerView.addView(stickerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setEditingSticker(stickerView);

    }

    /**
     * Requests an interstitial and shows it only if one is already loaded; its dismissal then
     * fetches the items. Otherwise the items are fetched immediately. Both paths clear the old
     * items first, so the grid shows only the new category.
     */
    public void showSubStickerPanel() {
        interstitialDialog.loadAd();
        interstitialDialog.setOnDismissListener(
                this::onInterstitialDismissed);
        if (interstitialDialog.interstitialAd.isLoaded()) {
            interstitialDialog.show();
        } else {
            isOnline = true;
            subStickerItems.clear();
            fetchSubStickers(selectedCategoryId);
            mRvMainSticker.setVisibility(View.GONE);
            mRVSubSticker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the banner built in onCreate to its container and requests an ad; its size and unit
     * id must already be set.
     */
    public void loadBannerAd() {
        mLlBannerAdContainer.addView(bannerAd);
        bannerAd.loadAd(new AdRequest.Builder().build());

    }

    @OnClick(R.id.done)
    public void doneClick(View view) {
        hideAllPanels();

        mMainImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    /**
     * Closes the text toolbar and panels, the hide button, both sticker grids and the effect
     * strip. Each tab handler calls this first and then shows its own panel.
     */
    public void hideAllPanels() {
        mScrollText.setVisibility(View.GONE);
        mLlOpacityText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mRvMainSticker.setVisibility(View.GONE);
        mRVSubSticker.setVisibility(View.GONE);
        mLlEffectLayout.setVisibility(View.GONE);
    }

    /**
     * Effects tab: resets the selection to no effect, loads sourceBitmap into gpuImage and gives
     * it a pass-through filter, so the preview starts unfiltered.
     */
    @OnClick(R.id.ll_effects)
    void effectsClick(View view) {
        hideAllPanels();
        highlightTab(0);
        selectedEffect = 0;
        effectAdapter.notifyDataSetChanged();
        mLlEffectLayout.setVisibility(View.VISIBLE);
        //loadImage
        gpuImage.setImage(sourceBitmap);
        //just set no effect dummy
        activeFilter = new GPUImageFilter("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        // The vertex shader passes positions and texture coordinates through, and the fragment
        // shader samples the input texture unchanged, so this filter draws the image as it is.
        gpuImage.setFilter(activeFilter);


    }

    /**
     * The stickers row is the one with refCode 201; its result goes to onStickersFetched.
     */
    public void fetchStickers() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile",
                    "jsonChangeTag"));
            query.whereEqualTo("refCode", 201);
            query.getFirstInBackground(this::onStickersFetched);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The overlays row is the one with refCode 270; its result goes to onOverlaysFetched.
     */
    public void fetchOverlays() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile",
                    "jsonChangeTag"));
            query.whereEqualTo("refCode", 270);
            query.getFirstInBackground(this::onOverlaysFetched);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Horizontal strip of effect thumbnails; tapping one applies its filter to gpuImage and moves
     * the tick to it.
     */
    public class EffectAdapter extends RecyclerView.Adapter
            <EffectAdapter.EffectViewHolder> {

        class EffectViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView effectImage;

            EffectViewHolder(View itemView) {
                super(itemView);
                effectImage = itemView.findViewById(R.id.itemeffect);
            }
        }


        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(getLayoutInflater().inflate(R.layout.item_effect, parent, false));
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            try {
                holder.effectImage.setImageResource(effectIcons[position]);

                holder.effectImage.setOnClickListener(v -> {

                    // Position 0 gets the pass-through filter and any other position p uses
                    // filterTypes[p - 1], so position 3 uses ACV_DANLAN. The position is read at
                    // tap time, so it follows the row's current place.
                    if (holder.getAdapterPosition() == 0)
                        //just set no effect dummy
                        activeFilter =
                                new GPUImageFilter("attribute vec4 position;\n" +
                                        "attribute vec4 inputTextureCoordinate;\n" +
                                        " \n" +
                                        "varying vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "    gl_Position = position;\n" +
                                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                        "}", "varying highp vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "uniform sampler2D inputImageTexture;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                        "}");
                    else
                        activeFilter = EffectFilters.createFilter(Edit3Activity.this, filterTypes[holder.getAdapterPosition() - 1]);
                    gpuImage.setFilter(activeFilter);

                    selectedEffect = holder.getAdapterPosition();
                    notifyDataSetChanged();

                });
                // Position 0 uses a different tick image from the other positions.
                if (selectedEffect == position)
                    if (position == 0) {
                        holder.effectImage.setImageResource(R.drawable.tickhighlight2);
                    } else
                        holder.effectImage.setImageResource(R.drawable.tickhighlight);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return effectIcons.length;
        }

    }

    /**
     * Grid of categories; the tab handlers swap items between the sticker and overlay lists.
     */
    private class StickerAdapter extends RecyclerView.Adapter
            <StickerAdapter.StickerViewHolder> {

        class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView title;

            StickerViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.item_img);
                title = itemView.findViewById(R.id.item_text);
            }
        }

        ArrayList<StickerCategory> items;

        StickerAdapter(ArrayList<StickerCategory> items) {
            this.items = items;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(getLayoutInflater().inflate(R.layout.item_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            Picasso.get().load(items.get(holder.getAdapterPosition()).getImage()).into(holder.thumbnail);
            holder.title.setText(items.get(holder.getAdapterPosition()).getName());
            holder.thumbnail.setOnClickListener(v -> {
                selectedCategoryId = Integer.parseInt(items.get(holder.getAdapterPosition()).getId());
                selectedPackageId = items.get(holder.getAdapterPosition()).getPackageId();
                showSubStickerPanel();
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Grid of the items in the selected category.
     */
    private class SubStickerAdapter extends RecyclerView.Adapter
            <SubStickerAdapter.SubStickerViewHolder> {

        class SubStickerViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            SubStickerViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.item_simg);
            }
        }


        @Override
        public SubStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubStickerViewHolder(getLayoutInflater().inflate(R.layout.item_substicker, parent, false));
        }

        @Override
        public void onBindViewHolder(SubStickerViewHolder holder, int position) {

            if (isOnline) {
                Picasso.get().load(subStickerItems.get(holder.getAdapterPosition()).getImage()).into(holder.image);
                holder.image.setOnClickListener(v -> {

                    Picasso.get().load(subStickerItems.get(holder.getAdapterPosition()).getImage())
                            .into(stickerTarget = new Target() {

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                    hasStickerAdded = true;
                                    addStickerView(bitmap);
                                    mRVSubSticker.setVisibility(View.GONE);
                                    mHideIb.setVisibility(View.GONE);
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });
                });
            } else
                Toast.makeText(Edit3Activity.this, "Plz Enable Internet!", Toast.LENGTH_SHORT).show();

        }

        @Override
        public int getItemCount() {
            if (isOnline)
                return subStickerItems.size();
            else
                return offlineImages.size();
        }
    }


    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle("Exit");
        dialogBuilder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton("No", (dialog, which) -> dismissDialog(dialog, which)
                );
        dialogBuilder.create().show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_edit3);
        ButterKnife.bind(this);
        // Runs after binding, so every TextView under the root gets the app font.
        setFont(mRlRootBg);

        stickerCategories = new ArrayList<>();
        overlayCategories = new ArrayList<>();
        extraCategories = new ArrayList<>();
        subStickerItems = new ArrayList<>();
        offlineImages = new ArrayList<>();

        findTabViews();


        interstitialDialog = new BeautyAdDialog(this);
        interstitialDialog.setCancelable(false);
        stickerAdapter = new StickerAdapter(stickerCategories);
        subStickerAdapter = new SubStickerAdapter();

        // Both the category grid and the item grid use three columns.
        mRvMainSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRVSubSticker.setLayoutManager(new GridLayoutManager(this, 3));

        mRvMainSticker.setAdapter(stickerAdapter);
        mRVSubSticker.setAdapter(subStickerAdapter);

        jsonCache = new JsonCache();
        mHideIb = findViewById(R.id.ib_hide_bg);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        stickerViews = new ArrayList<>();

        // GPUImage draws into the surfaceView from the layout and scales the image to fit inside
        // it without cropping.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        effectAdapter = new EffectAdapter();
        mRvEffect.setLayoutManager(
                new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        );
        mRvEffect.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();
        mMainImage.setImageBitmap(sourceBitmap);
        // The sticker container takes the bitmap's pixel size, so a 1080 by 1350 bitmap gives a
        // 1080 by 1350 container. This throws if sourceBitmap was not set.
        mTextStickerView.setLayoutParams(new FrameLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        fontManager = new FontProvider(getResources());
        // Every text sticker shows four corner controls: delete at top right, resize at bottom
        // right, horizontal flip at top left and vertical flip at bottom left.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_delete), StickerIcon.RIGHT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon resizeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_resize), StickerIcon.RIGHT_BOTTOM);
        resizeIcon.setIconEvent(new ResizeIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip), StickerIcon.LEFT_TOP);
        flipIcon.setIconEvent(new FlipIconEvent());
        StickerIcon flipVIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip_vertical), StickerIcon.LEFT_BOTTOM);
        flipVIcon.setIconEvent(new FlipVerticalIconEvent());
        mTextStickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon, flipVIcon));
        // Unlocked so stickers can be moved; saveclick locks the container before capturing.
        mTextStickerView.setLocked(false);
        mTextStickerView.setConstrained(true);

        // Template text sticker styled black, centred and sized to its text. It is not added to
        // the container here; new text stickers come from the add-text button.
        textSticker = new TextSticker(this);
        textSticker.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.sticker_transparent_background)));
        textSticker.setText("Hello, world!");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();

        mTextStickerView.setOnStickerOperationListener(new com.TextSticker.StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerNotClicked() {

                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mTextStickerView.invalidate();
                    Log.d(logTag, "onStickerNotClicked");
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(logTag, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    View dialogLayout = LayoutInflater.from(Edit3Activity.this).inflate(R.layout.custom_dailog, null);
                    currentText = ((TextSticker) mTextStickerView.getCurrentSticker()).getText();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Edit3Activity.this);
                    dialogBuilder.setView(dialogLayout);
                    final EditText editText = dialogLayout.findViewById(R.id.dialogEditText);
                    editText.setText(currentText);
                    editText.requestFocus();
                    dialogBuilder.setCancelable(false)
                            .setPositiveButton("Update Text", (dialog, id) -> {
                                textSticker = new TextSticker(getApplicationContext());
                                typedText = editText.getText().toString();
                                ((TextSticker) mTextStickerView.getCurrentSticker())
                                        .setText("" + typedText);

                                ((TextSticker) mTextStickerView
                                        .getCurrentSticker())
                                        .resizeText();
                                mTextStickerView.invalidate();
                                System.out.println("height of sticker " + textSticker.getTextHeight());
                            })
                            .setNegativeButton("Cancel", Edit3Activity::dismissDialog);

                    dialogBuilder.create().show();

                }
                Log.d(logTag, "onDoubleTapped: double tap will be with two click");
            }
        });
        /*-------Ads---------*/
        bannerAd = new AdView(this);
        // Size and unit id must be set before loadBannerAd requests an ad.
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Both lookups run in the background; the category lists fill later, when their callbacks
        // and downloads complete.
        fetchStickers();
        fetchOverlays();
        loadBannerAd();
        // Starts with no tab highlighted.
        highlightTab(-1);
        mRLContainerEdit2.setOnClickListener(this::hideTextPanels);
        mHideIb.setOnClickListener(this::onHideClicked);
        // Set before its listener is attached, so this initial value does not change any sticker.
        mSbOpacityText.setProgress(255);
        mSbOpacityText.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Progress is divided by 1.2 and truncated, so 255 gives alpha 212 and 120
                        // gives 100.
                        if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                            ((TextSticker) mTextStickerView.getCurrentSticker()).setTextAlpha((int) (progress / 1.2));
                            mTextStickerView.invalidate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        mSbShadowText.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Integer division by 8: progress 20 gives shadow 2, and any progress
                        // below 8 gives 0.
                        if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                            ((TextSticker) mTextStickerView.getCurrentSticker()).setShadow(progress / 8);
                            mTextStickerView.invalidate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        mSbSizeText.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only values from 20 to 90 are applied as the text size. Outside that
                        // range the last applied size stays, so moving to 15 changes nothing.
                        if ((progress >= 20) && (progress <= 90)) {
                            if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                                ((TextSticker) mTextStickerView.getCurrentSticker())
                                        .setTextSize((float) progress);
                                mTextStickerView.invalidate();
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (bannerAd != null)
            bannerAd.destroy();
        if (sourceBitmap != null && !isChangingConfigurations()) {
            // The bitmap is recycled and the static is cleared so it does not outlive this screen;
            // a screen recreated for a new configuration (e.g. rotation) keeps it. The saved
            // result is a separate bitmap captured from the view, not this one.
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.ll_overlays)
    void overlayclick(View view) {
        hideAllPanels();
        highlightTab(1);
        isStickerMode = false;
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            stickerAdapter.items = overlayCategories;
            stickerAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(this, "please enable internet for overlays", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ll_save)
    void saveclick(View view) {
        hideAllPanels();
        highlightTab(4);
        if (hasStickerAdded)
            editingSticker.setInEdit(false);
        // lock the text stickers so their controls are left out of the captured image
        mTextStickerView.setLocked(true);
        FinalActivity.setShareBitmap(ConnectivityUtils.getBitmapFromView(mFlContainerEdit2));
        showLoadingThenFinish();
    }

    /**
     * Hides the three seekbar panels but leaves the text toolbar open.
     */
    public void seekbarClose(View view) {
        mLlOpacityText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
    }

    /**
     * Walks the view tree depth first and sets Montserrat-Regular.ttf from assets on every
     * TextView, which includes buttons and edit fields. Groups are descended into rather than
     * styled, and the typeface is created again on each recursive call.
     */
    public void setFont(View v) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    setFont(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ll_stickers)
    void stickerclick(View view) {
        hideAllPanels();
        highlightTab(2);
        isStickerMode = true;
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            stickerAdapter.items = stickerCategories;
            stickerAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "please enable internet for stickers", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the text toolbar buttons by view id. Adding a text sticker works every time; each
     * other button acts only when the current sticker is a text sticker and otherwise shows a
     * toast.
     */
    public void textClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_text: {
                // Each new text sticker starts as "Hello, world!", centred on a transparent
                // background, and is added to the container.
                TextSticker newTextSticker = new TextSticker(this);
                newTextSticker.setText("Hello, world!");
                newTextSticker.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.sticker_transparent_background)));
                newTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                newTextSticker.resizeText();
                mTextStickerView.addSticker(newTextSticker);
                Toast.makeText(this, "Double tap text to edit text", Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.btn_font_text:
                if (mTextStickerView
                        .getCurrentSticker() instanceof TextSticker) {
                    final List fontList =
                            fontManager.getFontNames();
                    // Lists the provider's font names; the choice is handled by onFontSelected.
                    new AlertDialog.Builder(this)
                            .setTitle("SELECT FONT")
                            .setAdapter(new FontsAdapter(this, fontList, fontManager),
                                    (dialog, position) -> {
                                        onFontSelected(fontList, dialog, position);
                                    })
                            .show();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_color_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    // The colour picker starts at white on a circular wheel; only the positive
                    // button applies the colour.
                    ColorPickerDialogBuilder.with(this)
                            .setTitle("select color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                            .density(8)
                            .setPositiveButton("ok", (dialog, selectedColor, allColors) -> {
                                onColorPicked(dialog, selectedColor, allColors);
                            })
                            .setNegativeButton("cancel", Edit3Activity::doNothing)
                            .build()
                            .show();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_shadow_text:
                if (mTextStickerView
                        .getCurrentSticker() instanceof TextSticker) {
                    // The shadow, size and opacity panels are exclusive: each button shows its own
                    // panel and hides the other two.
                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_bold_text:
                if (mTextStickerView
                        .getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker())
                            .setBold(true);
                    mTextStickerView.invalidate();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // Italic is produced by a horizontal skew of -0.25 on the text, while bold and
            // underline set flags on the sticker.
            case R.id.btn_italic_text:
                if (mTextStickerView
                        .getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker())
                            .setTextSkew(-0.25f);
                    mTextStickerView.invalidate();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_underline_text:
                if (mTextStickerView
                        .getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker())
                            .setUnderline(true);
                    mTextStickerView.invalidate();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_size_text:
                if (mTextStickerView
                        .getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.VISIBLE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_opacity_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.VISIBLE);
                    mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.ll_text)
    void textclick(View view) {
        hideAllPanels();
        highlightTab(3);
        mScrollText.setVisibility(View.VISIBLE);
    }
}
