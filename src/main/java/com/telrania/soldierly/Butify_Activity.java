/*
 * Beauty editing screen for one static source bitmap. It sizes a container to the bitmap, lays a
 * DrawView pattern layer over the image, and offers six tabs. Foundation and hair colour fill a
 * horizontal list from fixed drawable arrays, and tapping an entry makes that drawable the
 * DrawView pattern. Blemish and whitening share one seek bar: releasing it runs the
 * AmniXSkinSmooth filter on a background task and shows the result in the back image. Done
 * captures the container as the new sourceBitmap and returns RESULT_OK, so the caller reads the
 * edited image from the same field it filled through setSourceBitmap.
 */
package com.telrania.soldierly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.telrania.soldierly.utils.StickerTouchListener;
import com.telrania.soldierly.view.CircleImageView;
import com.telrania.soldierly.view.ContainerLayout;
import com.telrania.soldierly.view.DrawView;
import com.squareup.picasso.Picasso;

public class Butify_Activity extends Activity {

    /**
     * Must be set through setSourceBitmap before the activity starts, because onCreate reads its
     * width and height. Both filters read it as their input, and onDoneClick overwrites it with
     * the captured result.
     */
    static Bitmap sourceBitmap;
    Context context;
    ImageButton doneButton;
    LinearLayout foundationButton, hairColorButton, removeButton, zoomButton, blemishButton, whiteningButton;
    ImageView backImage, originalImage, foundationImage, hairColorImage, removeImage, zoomImage, blemishImage, whiteningImage;
    TextView foundationText, hairColorText, removeText, zoomText, blemishText, whiteningText;
    RecyclerView recyclerView;
    BlushAdapter adapter;
    ContainerLayout container;
    SeekBar beautySeekBar;
    StickerTouchListener touchListener;
    /**
     * Thumbnails for the hair list. Index i pairs with hairFullStyles[i], which is the drawable
     * actually applied, and index 0 is the none entry.
     */
    int[] hairStyles = {R.drawable.none, R.drawable.hair01, R.drawable.hair02, R.drawable.hair03,
            R.drawable.hair04, R.drawable.hair05, R.drawable.hair06, R.drawable.hair07,
            R.drawable.hair08, R.drawable.hair09, R.drawable.hair10, R.drawable.hair11,
            R.drawable.hair12, R.drawable.hair13, R.drawable.hair14, R.drawable.hair15,
            R.drawable.hair16, R.drawable.hair17, R.drawable.hair18, R.drawable.hair19,
            R.drawable.hair20, R.drawable.hair21, R.drawable.hair22, R.drawable.hair23,
            R.drawable.hair24, R.drawable.hair25};
    /**
     * Full-size hair drawables, used in place of the thumbnail at the same index while useFullHair
     * is true. This array must keep the same length and order as hairStyles.
     */
    int[] hairFullStyles = {R.drawable.none, R.drawable.hairfull01, R.drawable.hairfull02, R.drawable.hairfull03,
            R.drawable.hairfull04, R.drawable.hairfull05, R.drawable.hairfull06, R.drawable.hairfull07,
            R.drawable.hairfull08, R.drawable.hairfull09, R.drawable.hairfull10, R.drawable.hairfull11,
            R.drawable.hairfull12, R.drawable.hairfull13, R.drawable.hairfull14, R.drawable.hairfull15,
            R.drawable.hairfull16, R.drawable.hairfull17, R.drawable.hairfull18, R.drawable.hairfull19,
            R.drawable.hairfull20, R.drawable.hairfull21, R.drawable.hairfull22, R.drawable.hairfull23,
            R.drawable.hairfull24, R.drawable.hairfull25};
    /**
     * Foundation list. Here the drawable shown in the list is also the one applied, because
     * useFullHair is false on this tab.
     */
    int[] blushStyles = {R.drawable.none, R.drawable.blushfull1, R.drawable.blushfull2, R.drawable.blushfull3,
            R.drawable.blushfull4, R.drawable.blushfull5, R.drawable.blushfull6, R.drawable.blushfull7,
            R.drawable.blushfull8, R.drawable.blushfull9, R.drawable.blushfull10, R.drawable.blushfull11,
            R.drawable.blushfull12, R.drawable.blushfull13, R.drawable.blushfull14, R.drawable.blushfull15,
            R.drawable.blushfull16, R.drawable.blushfull17, R.drawable.blushfull18, R.drawable.blushfull19,
            R.drawable.blushfull20, R.drawable.blushfull21, R.drawable.blushfull22, R.drawable.blushfull23,
            R.drawable.blushfull24, R.drawable.blushfull25};
    /**
     * The hair tab sets this to true and the foundation tab sets it to false. It decides which
     * array the list's click handler decodes the pattern from.
     */
    Boolean useFullHair = false;
    private DrawView drawView;
    /**
     * The list position drawn with the tick image. resetPreview sets it back to 0 whenever the
     * list contents change.
     */
    int selectedIndex = 0;
    /**
     * Written by the background task and read in onPostExecute. Both filter methods share it.
     */
    private Bitmap resultBitmap;
    private LinearLayout loadingBar;
    private int activeColor;
    private int inactiveColor;

    // true: the seek bar drives the blemish filter, false: the whitening filter
    boolean smoothingMode = false;


    /**
     * One shared smoother instance serves both filters. Each filter run goes through storing the
     * bitmap, init, filtering, fetching the result and uninit.
     */
    private final AmniXSkinSmooth smoother = AmniXSkinSmooth.getInstance();


    public static void setSourceBitmap(Bitmap resultBitmap) {
        sourceBitmap = resultBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_butify);
        // Must run first, because it assigns context, container, drawView, recyclerView and the
        // tab views used below.
        initViews();
        // The list starts on blushStyles, matching the foundation tab highlighted by
        // highlightTab(1) further down.
        adapter = new BlushAdapter(blushStyles);
        backImage.setImageBitmap(sourceBitmap);
        // The container, back image and draw view all take the bitmap's pixel width and height, so
        // the overlay covers exactly the image area.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = sourceBitmap.getWidth();
        params.height = sourceBitmap.getHeight();
        container.setLayoutParams(params);
        backImage.setLayoutParams(params);
        drawView.setLayoutParams(backImage.getLayoutParams());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts with the transparent pattern, so nothing is overlaid until a list entry is
        // tapped.
        drawView.setPatern(BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent));
        drawView.setAlpha(100);
        highlightTab(1);

        foundationButton.setOnClickListener(this::onFoundationClick);

        hairColorButton.setOnClickListener(this::onHairColorClick);

        removeButton.setOnClickListener(this::onRemoveClick);

        zoomButton.setOnClickListener(this::onZoomClick);

        originalImage.setOnClickListener(this::onOriginalClick);

        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Filters run only when the bar is released, not on each progress change, so a
                // drag starts one task instead of many. The raw progress is the level passed on: 0
                // to 1000 for blemish and 0 to 20 for whitening, as the tab handlers set the
                // range.
                if (smoothingMode) {
                    applyBlemishFilter(seekBar.getProgress());
                } else {
                    applyWhiteningFilter(seekBar.getProgress());
                }

            }
        });

        blemishButton.setOnClickListener(this::onBlemishClick);

        whiteningButton.setOnClickListener(this::onWhiteningClick);

        doneButton.setOnClickListener(this::onDoneClick);
    }

    private void onDoneClick(View view) {
        // No case in highlightTab matches -1, so every tab ends up inactive and zoom is turned off
        // before the container is captured.
        highlightTab(-1);
        container.setDrawingCacheEnabled(true);
        // The caller reads the result from sourceBitmap. The empty Intent only carries RESULT_OK.
        sourceBitmap = Bitmap.createBitmap(container.getDrawingCache());
        container.destroyDrawingCache();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void onWhiteningClick(View view) {

        recyclerView.setVisibility(View.GONE);
        originalImage.setVisibility(View.VISIBLE);
        beautySeekBar.setVisibility(View.VISIBLE);
        highlightTab(6);
        // Whitening uses a range of 0 to 20 starting at 5. setProgress does not call
        // onStopTrackingTouch, so nothing is applied until the user next releases the bar.
        smoothingMode = false;
        beautySeekBar.setMax(20);
        beautySeekBar.setProgress(5);
    }

    private void onBlemishClick(View view) {
        recyclerView.setVisibility(View.GONE);
        originalImage.setVisibility(View.VISIBLE);
        beautySeekBar.setVisibility(View.VISIBLE);
        highlightTab(5);
        // Blemish uses a range of 0 to 1000 starting at 500. As with whitening, the filter runs
        // only on the user's next release.
        beautySeekBar.setMax(1000);
        beautySeekBar.setProgress(500);
        smoothingMode = true;
    }

    private void onOriginalClick(View view) {
        beautySeekBar.setVisibility(View.GONE);
        // Shows the unfiltered source again. The last filter result stays in resultBitmap but is
        // no longer displayed.
        backImage.setImageBitmap(sourceBitmap);
    }

    private void onZoomClick(View view) {
        highlightTab(4);
        beautySeekBar.setVisibility(View.GONE);
        // highlightTab has just turned zoom off, so this line is what leaves zoom on for this tab.
        // Every other tab handler calls highlightTab and so ends with zoom off.
        container.setZoomEnabled(true);
    }

    private void onRemoveClick(View view) {
        highlightTab(3);
        recyclerView.setVisibility(View.GONE);
        container.setZoomEnabled(false);
        beautySeekBar.setVisibility(View.GONE);
        // After clearing, the transparent pattern is restored, so the overlay is blank again.
        drawView.clear();
        drawView.setPatern(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
    }

    private void onHairColorClick(View view) {
        highlightTab(2);
        useFullHair = true;
        beautySeekBar.setVisibility(View.GONE);
        // Swaps the list contents to the hair thumbnails. resetPreview then notifies the adapter
        // so the new array is drawn.
        adapter.items = hairStyles;
        resetPreview();
    }

    private void onFoundationClick(View view) {
        highlightTab(1);
        useFullHair = false;
        beautySeekBar.setVisibility(View.GONE);
        adapter.items = blushStyles;
        resetPreview();
    }

    /**
     * Sets the selection back to the none entry, blanks the overlay pattern, redraws the list and
     * shows it. Any exception is printed and swallowed, so a failure part way leaves the screen
     * only partly reset.
     */
    public void resetPreview() {
        try {
            selectedIndex = 0;
            drawView.setPatern(BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent));
            drawView.setAlpha(100);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"StaticFieldLeak", "SetTextI18n"})
    public void applyBlemishFilter(final float smoothingLevel) {
        // Without a source nothing happens and the loading bar stays hidden.
        if (sourceBitmap == null) return;
        loadingBar.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {
                // Each run goes through the full cycle on the shared smoother: store the input,
                // init, filter, fetch the result, then uninit.
                smoother.storeBitmap(sourceBitmap, false);
                smoother.initSdk();
                // Whiteness is 0 in both calls, so only smoothing is applied. For example,
                // releasing the bar at 500 passes 500.0f to both smoothing calls.
                smoother.startFullBeauty(smoothingLevel, 0.0f);
                smoother.startSkinSmoothness(smoothingLevel);
                smoother.startSkinWhiteness(0.0f);
                resultBitmap = smoother.getBitmapAndFree();
                smoother.unInitSdk();
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingBar.setVisibility(View.GONE);
                if (resultBitmap != null) {
                    backImage.setImageBitmap(resultBitmap);
                } else {
                    Toast.makeText(Butify_Activity.this, "Process Failed!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Resets all six icons and labels to inactiveColor and turns zoom off. It then colours the tab
     * matching tabId: 1 foundation, 2 hair colour, 3 remove, 4 zoom, 5 blemish, 6 whitening. Any
     * other value, such as the -1 passed by onDoneClick, leaves every tab inactive.
     */
    public void highlightTab(int tabId) {
        container.setZoomEnabled(false);

        foundationImage.setColorFilter(inactiveColor);
        hairColorImage.setColorFilter(inactiveColor);
        removeImage.setColorFilter(inactiveColor);
        zoomImage.setColorFilter(inactiveColor);
        blemishImage.setColorFilter(inactiveColor);
        whiteningImage.setColorFilter(inactiveColor);

        foundationText.setTextColor(inactiveColor);
        hairColorText.setTextColor(inactiveColor);
        removeText.setTextColor(inactiveColor);
        zoomText.setTextColor(inactiveColor);
        blemishText.setTextColor(inactiveColor);
        whiteningText.setTextColor(inactiveColor);

        switch (tabId) {
            case 1:
                foundationImage.setColorFilter(activeColor);
                foundationText.setTextColor(activeColor);
                break;

            case 2:
                hairColorImage.setColorFilter(activeColor);
                hairColorText.setTextColor(activeColor);
                break;

            case 3:
                removeImage.setColorFilter(activeColor);
                removeText.setTextColor(activeColor);
                break;

            case 4:
                zoomImage.setColorFilter(activeColor);
                zoomText.setTextColor(activeColor);
                break;

            case 5:
                blemishImage.setColorFilter(activeColor);
                blemishText.setTextColor(activeColor);
                break;

            case 6:
                whiteningImage.setColorFilter(activeColor);
                whiteningText.setTextColor(activeColor);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        // context is this activity. The adapter and resetPreview decode drawables through it.
        context = this;
        doneButton = findViewById(R.id.done);
        foundationButton = findViewById(R.id.foundationbtn);
        hairColorButton = findViewById(R.id.hairclrbtn);
        removeButton = findViewById(R.id.removebtn);
        zoomButton = findViewById(R.id.zoombtn);
        blemishButton = findViewById(R.id.ll_blemish);
        whiteningButton = findViewById(R.id.ll_whitning);
        backImage = findViewById(R.id.back_image);
        originalImage = findViewById(R.id.original);
        foundationImage = findViewById(R.id.foundationimg);
        hairColorImage = findViewById(R.id.hairclrimg);
        removeImage = findViewById(R.id.removeimg);
        zoomImage = findViewById(R.id.zoomimg);
        blemishImage = findViewById(R.id.blemishimg);
        whiteningImage = findViewById(R.id.whitningimg);
        beautySeekBar = findViewById(R.id.beutybar);
        foundationText = findViewById(R.id.foundationtext);
        hairColorText = findViewById(R.id.hairclrtext);
        removeText = findViewById(R.id.removetext);
        zoomText = findViewById(R.id.zoomtext);
        blemishText = findViewById(R.id.blemishtext);
        whiteningText = findViewById(R.id.whitningtext);
        loadingBar = findViewById(R.id.loadbaritem);

        activeColor = getResources().getColor(R.color.blue);
        inactiveColor = getResources().getColor(R.color.black);
        // Only the first four tab labels get the asset font. The blemish and whitening labels keep
        // the font set in the layout.
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        foundationText.setTypeface(regularTypeface);
        hairColorText.setTypeface(regularTypeface);
        removeText.setTypeface(regularTypeface);
        zoomText.setTypeface(regularTypeface);

        // The touch listener is attached to the container itself, not to the image or draw view
        // inside it.
        touchListener = new StickerTouchListener();
        drawView = findViewById(R.id.drawview);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        container = findViewById(R.id.containerlayout);
        container.setOnTouchListener(touchListener);
    }

    @SuppressLint({"StaticFieldLeak", "SetTextI18n"})
    public void applyWhiteningFilter(final float whiteningLevel) {
        if (sourceBitmap == null) return;
        loadingBar.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {
                smoother.storeBitmap(sourceBitmap, false);
                smoother.initSdk();
                smoother.startFullBeauty(0.0f, whiteningLevel);
                smoother.startSkinSmoothness(0.0f);
                smoother.startSkinWhiteness(whiteningLevel);
                resultBitmap = smoother.getBitmapAndFree();
                smoother.unInitSdk();
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingBar.setVisibility(View.GONE);
                if (resultBitmap != null) {
                    backImage.setImageBitmap(resultBitmap);
                } else {
                    Toast.makeText(Butify_Activity.this, "Process Failed!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Serves whichever drawable array items points to. The tab handlers replace items directly and
     * rely on resetPreview to notify the list. Each row shows a 60 by 60 thumbnail, or the tick
     * image when its position equals selectedIndex.
     */
    private class BlushAdapter extends RecyclerView.Adapter<BlushAdapter.BlushViewHolder> {
        int[] items;

        BlushAdapter(int[] items) {
            this.items = items;
        }

        @Override
        public BlushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = getLayoutInflater().inflate(R.layout.item_blush, parent, false);
            return new BlushViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final BlushViewHolder holder, final int position) {
            try {
                Picasso.get().load(items[holder.getAdapterPosition()]).resize(60, 60).into(holder.blushImage);
                holder.blushImage.setOnClickListener(v -> {
                    // Each tap first clears the overlay and restores the transparent pattern.
                    // Tapping entry 0 therefore ends with nothing applied.
                    drawView.clear();
                    drawView.setPatern(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
                    Bitmap pattern;
                    // position 0 is the "none" entry and only clears the pattern
                    if (holder.getAdapterPosition() != 0) {
                        if (useFullHair) {
                            // Hair rows show thumbnails from items, but the applied drawable comes
                            // from hairFullStyles at the same index. For example, tapping position
                            // 3 shows hair03 in the list and applies hairfull03.
                            pattern = BitmapFactory.decodeResource(context.getResources(), hairFullStyles[holder.getAdapterPosition()]);
                        } else {
                            pattern = BitmapFactory.decodeResource(context.getResources(), items[holder.getAdapterPosition()]);
                        }
                        drawView.setPatern(pattern);
                        drawView.setAlpha(100);
                    }
                    selectedIndex = holder.getAdapterPosition();
                    // Redraws every row, so the old tick goes away and the newly selected row gets
                    // it.
                    notifyDataSetChanged();
                });
                // The tick load is issued after the thumbnail load into the same view. Picasso
                // lets the later request for a view replace the earlier one, so the selected row
                // shows the tick.
                if (selectedIndex == position) {
                    Picasso.get().load(R.drawable.tickhighlight2).into(holder.blushImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        class BlushViewHolder extends RecyclerView.ViewHolder {
            CircleImageView blushImage;

            BlushViewHolder(View itemView) {
                super(itemView);
                blushImage = itemView.findViewById(R.id.itemblush);
            }
        }
    }
}
