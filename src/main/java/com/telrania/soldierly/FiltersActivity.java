/*
 * Lets the user edit the bitmap held in sourceBitmap with GPUImage, using brightness, contrast,
 * saturation and vignette sliders plus a horizontal strip with a pass-through tile and 24 preset
 * effects, then passes the result to FinalActivity. Each bottom button first calls selectTab,
 * which hides every bar and the strip and resets the highlights, and then shows its own control.
 * Before a slider appears, reapplyImage renders the active filter into the image and installs a
 * pass-through filter, so edits stack; opening the strip bakes the image the same way, and picking
 * an effect only swaps the filter on that baked image. Saving renders once more, stores the bitmap
 * with FinalActivity.setShareBitmap and moves on, showing LoadingDialog first only when a network
 * is connected.
 */
package com.telrania.soldierly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.utils.EffectFilters;
import com.telrania.soldierly.view.CircleImageView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FiltersActivity extends Activity {
    /**
     * Must be set through setSourceBitmap before onCreate runs, because onCreate loads it into
     * gpuImage once as the starting image. Being static, it is shared by every instance.
     */
    public static Bitmap sourceBitmap;
    /**
     * Strip thumbnails, 25 entries. Index 0 is the no-effect tile, and index p above 0 pairs with
     * filterTypes[p - 1], so this array must stay exactly one longer than filterTypes.
     * getItemCount uses its length.
     */
    private int[] effectDrawables = new int[]{R.drawable.noneeffect, R.drawable.effect1, R.drawable.effect2, R.drawable.effect3, R.drawable.effect4, R.drawable.effect5, R.drawable.effect6, R.drawable.effect7, R.drawable.effect8, R.drawable.effect9, R.drawable.effect10, R.drawable.effect11, R.drawable.effect12, R.drawable.effect13, R.drawable.effect14, R.drawable.effect15, R.drawable.effect16, R.drawable.effect17, R.drawable.effect18, R.drawable.effect19, R.drawable.effect20, R.drawable.effect21, R.drawable.effect22, R.drawable.effect23, R.drawable.effect24};
    LinearLayout brightnessButton;
    GPUImage gpuImage;
    EffectFilters.FilterType[] filterTypes;
    private GPUImageFilter selectedFilter;
    TextView brightnessLabel;
    RelativeLayout rootLayout;
    Typeface fontTypeface;
    ImageView brightnessIcon;
    LinearLayout contrastButton;
    TextView contrastLabel;
    ImageView contrastIcon;
    LinearLayout saturationButton;
    TextView saturationLabel;
    ImageView saturationIcon;
    LinearLayout vignetteButton;
    TextView vignetteLabel;
    ImageView vignetteIcon;
    LinearLayout saveButton;
    TextView saveLabel;
    int normalColor, highlightColor;
    LinearLayout effectsButton;
    TextView effectsLabel;
    ImageView effectsIcon;
    RecyclerView effectRecycler;
    EffectAdapter effectAdapter;
    LoadingDialog loadingDialog;
    FrameLayout mainLayout;
    SeekBar brightnessBar, contrastBar, saturationBar, vignetteBar;
    /**
     * Strip position drawn with the tick image. It is reset to 0 each time the strip opens.
     */
    int selectedEffect;
    float brightnessValue, contrastValue, saturationValue, vignetteValue;
    /**
     * Created once in onCreate and reused. Each slider puts its filter back on gpuImage on every
     * progress change.
     */
    private GPUImageFilter brightnessFilter, contrastFilter, saturationFilter, vignetteFilter;
    /**
     * Replaced on every slider move and each time the strip opens, so it always wraps the filter
     * most recently handed to gpuImage by those paths.
     */
    EffectFilters.FilterAdjuster currentFilter;
    public FiltersActivity() {
        // Order must match effect1..effect24 in effectDrawables. For example, strip position 3
        // creates filterTypes[2], ACV_DANLAN.
        filterTypes = new EffectFilters.FilterType[]{EffectFilters.FilterType.ACV_AIMEI, EffectFilters.FilterType.ACV_DANHUANG, EffectFilters.FilterType.ACV_DANLAN, EffectFilters.FilterType.ACV_FUGU, EffectFilters.FilterType.ACV_GAOLENG, EffectFilters.FilterType.ACV_HUAIJIU, EffectFilters.FilterType.ACV_JIAOPIAN, EffectFilters.FilterType.ACV_KEAI, EffectFilters.FilterType.ACV_LOMO, EffectFilters.FilterType.ACV_MORENJIAQIANG, EffectFilters.FilterType.ACV_NUANXIN, EffectFilters.FilterType.ACV_QINGXIN, EffectFilters.FilterType.ACV_RIXI, EffectFilters.FilterType.ACV_WENNUAN, EffectFilters.FilterType.ACV_CURVES01, EffectFilters.FilterType.ACV_CURVES02, EffectFilters.FilterType.ACV_CURVES03, EffectFilters.FilterType.ACV_AQUA, EffectFilters.FilterType.ACV_ARROW, EffectFilters.FilterType.ACV_BERRY, EffectFilters.FilterType.ACV_GREEN, EffectFilters.FilterType.ACV_MIXED, EffectFilters.FilterType.ACV_YELLOW, EffectFilters.FilterType.ACV_ZEEBRA};
        selectedEffect = 0;

    }

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Runs when loadingDialog closes after showSaveDialog. It opens FinalActivity and finishes, so
     * the editor is not left on the back stack.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        startActivity(new Intent(FiltersActivity.this, FinalActivity.class));
        finish();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Only hides the strip. The chosen effect stays on gpuImage and the effects tab stays
     * highlighted.
     */
    private void hideEffectList(View v) {
        if (effectRecycler.getVisibility() == View.VISIBLE) effectRecycler.setVisibility(View.GONE);
    }

    private void onExitConfirmed(DialogInterface dialog, int id) {
        finish();
    }

    private void onSaveClicked(View v) {
        // Tab 0 matches no case in selectTab, so this only hides every bar and clears all
        // highlights.
        selectTab(0);
        effectRecycler.setVisibility(View.GONE);
        // Renders whatever filter is active, slider or effect, so an edit that reapplyImage has
        // not yet baked still reaches the shared bitmap.
        FinalActivity.setShareBitmap(gpuImage.getBitmapWithFilterApplied());
        showSaveDialog();
    }

    /**
     * Renders the current filter into a new bitmap, makes it the working image and starts over on
     * the pass-through filter, so the edit is not applied twice. The next slider then builds on
     * top of earlier edits instead of replacing them. If rendering returns null, the old image and
     * filter stay in place.
     */
    private void reapplyImage() {
        Bitmap currentBitmap = gpuImage.getBitmapWithFilterApplied();
        if (currentBitmap != null) {
            gpuImage.setImage(currentBitmap);
            gpuImage.setFilter(new GPUImageFilter());
        }
    }

    private void showEffectList(View v) {
        selectTab(5);
        // The strip reopens with the no-effect tile ticked, because the next line bakes any
        // earlier effect or slider edit into the image.
        selectedEffect = 0;
        effectAdapter.notifyDataSetChanged();
        gpuImage.setImage(gpuImage.getBitmapWithFilterApplied());
        effectRecycler.setVisibility(View.VISIBLE);
        // A plain vertex shader and a fragment shader that copies each texel unchanged, so the
        // baked image shows as is until a tile is tapped.
        selectedFilter = new GPUImageFilter(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"
        );
        // Wrapped so that currentFilter matches the installed filter, as the slider listeners also
        // keep it.
        currentFilter = new EffectFilters.FilterAdjuster(selectedFilter);
        gpuImage.setFilter(selectedFilter);
    }

    private void showVignetteBar(View v) {
        selectTab(4);
        reapplyImage();
        vignetteBar.setVisibility(View.VISIBLE);
    }

    private void showSaturationBar(View v) {
        selectTab(3);
        reapplyImage();
        saturationBar.setVisibility(View.VISIBLE);
    }

    private void showContrastBar(View v) {
        selectTab(2);
        reapplyImage();
        contrastBar.setVisibility(View.VISIBLE);
    }

    /**
     * selectTab must run before the bar is shown, because it hides every bar and would undo an
     * earlier setVisibility. reapplyImage sits between them so the new slider edits the image
     * including all earlier edits.
     */
    private void showBrightnessBar(View v) {
        selectTab(1);
        reapplyImage();
        brightnessBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dismissing loadingDialog is what triggers the move to FinalActivity, through this listener.
     * Offline, the dialog is skipped and the same move happens directly.
     */
    public void showSaveDialog() {
        loadingDialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
        if (isNetworkAvailable()) {
            loadingDialog.show();
        } else {
            startActivity(new Intent(FiltersActivity.this, FinalActivity.class));
            finish();
        }
    }

    /**
     * Hides all four bars and the strip, paints every label and icon normalColor, and then
     * highlights only the given tab: 1 brightness, 2 contrast, 3 saturation, 4 vignette, 5
     * effects. Any other value, such as 0 from onSaveClicked, leaves everything plain. It never
     * shows a control itself.
     */
    public void selectTab(int tab) {
        brightnessBar.setVisibility(View.GONE);
        contrastBar.setVisibility(View.GONE);
        saturationBar.setVisibility(View.GONE);
        vignetteBar.setVisibility(View.GONE);
        effectRecycler.setVisibility(View.GONE);

        brightnessLabel.setTextColor(normalColor);
        contrastLabel.setTextColor(normalColor);
        saturationLabel.setTextColor(normalColor);
        vignetteLabel.setTextColor(normalColor);
        effectsLabel.setTextColor(normalColor);

        brightnessIcon.setColorFilter(normalColor);
        contrastIcon.setColorFilter(normalColor);
        saturationIcon.setColorFilter(normalColor);
        vignetteIcon.setColorFilter(normalColor);
        effectsIcon.setColorFilter(normalColor);

        switch (tab) {
            case 1:
                brightnessLabel.setTextColor(highlightColor);
                brightnessIcon.setColorFilter(highlightColor);
                break;
            case 2:
                contrastLabel.setTextColor(highlightColor);
                contrastIcon.setColorFilter(highlightColor);
                break;
            case 3:
                saturationLabel.setTextColor(highlightColor);
                saturationIcon.setColorFilter(highlightColor);
                break;
            case 4:
                vignetteLabel.setTextColor(highlightColor);
                vignetteIcon.setColorFilter(highlightColor);
                break;
            case 5:
                effectsLabel.setTextColor(highlightColor);
                effectsIcon.setColorFilter(highlightColor);
                break;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        // getActiveNetworkInfo returns null when there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks before leaving. Because of setCancelable(false), neither the back key nor a tap outside
     * closes the dialog; only Yes, which finishes, or No, which cancels, does.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit!");
        builder.setIcon(R.mipmap.ic_launcher);
        // Setting Dialog Message
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> onExitConfirmed(dialog, id))
                .setNegativeButton("No", (dialog, id) -> cancelDialog(dialog, id));
        builder.create().show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.gpuimage));
        // CENTER_INSIDE scales the image to fit wholly inside the GL view without cropping.
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImage.setImage(sourceBitmap);
        rootLayout = findViewById(R.id.rootview);
        fontTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        effectRecycler = findViewById(R.id.effectrecycler);
        mainLayout = findViewById(R.id.mainlayout);
        brightnessButton = findViewById(R.id.brightness);
        contrastButton = findViewById(R.id.contrast);
        saturationButton = findViewById(R.id.saturation);
        vignetteButton = findViewById(R.id.vignette);
        saveButton = findViewById(R.id.save);
        brightnessLabel = findViewById(R.id.brightnesstext);
        contrastLabel = findViewById(R.id.contrasttext);
        saturationLabel = findViewById(R.id.saturationtext);
        vignetteLabel = findViewById(R.id.vignettetext);
        effectsLabel = findViewById(R.id.effectstext);
        saveLabel = findViewById(R.id.savetext);
        brightnessIcon = findViewById(R.id.brightnessimageview);
        contrastIcon = findViewById(R.id.contrastimageview);
        saturationIcon = findViewById(R.id.saturationimageview);
        vignetteIcon = findViewById(R.id.vigentteimageview);
        effectsIcon = findViewById(R.id.effectsimageview);
        brightnessBar = findViewById(R.id.brightbar);
        vignetteBar = findViewById(R.id.vignettebar);
        contrastBar = findViewById(R.id.contrastbar);
        saturationBar = findViewById(R.id.saturationbar);
        highlightColor = getResources().getColor(R.color.blue);
        normalColor = getResources().getColor(R.color.black);
        brightnessValue = 0f;
        contrastValue = 0f;
        saturationValue = 0f;
        vignetteValue = 0f;
        selectedEffect = 0;
        effectsButton = findViewById(R.id.effects);
        effectAdapter = new EffectAdapter();
        // Horizontal and not reversed, so the thumbnails scroll sideways from position 0.
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();

        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot back out of it. Its dismissal drives the move to
        // FinalActivity through the listener set in showSaveDialog.
        loadingDialog.setCancelable(false);


        // Built once here and reused by the slider listeners below.
        brightnessFilter = EffectFilters.createFilter(this, EffectFilters.FilterType.BRIGHTNESS);
        contrastFilter = EffectFilters.createFilter(this, EffectFilters.FilterType.CONTRAST);
        saturationFilter = EffectFilters.createFilter(this, EffectFilters.FilterType.SATURATION);
        vignetteFilter = EffectFilters.createFilter(this, EffectFilters.FilterType.VIGNETTE);

        // Runs after the layout is inflated, so every TextView under rootLayout gets fontTypeface.
        setfontforchilds(rootLayout);

            brightnessButton.setOnClickListener(v -> {
                showBrightnessBar(v);
            });

        contrastButton.setOnClickListener(v -> {
            showContrastBar(v);
        });

        saturationButton.setOnClickListener(v -> {
            showSaturationBar(v);
        });
        vignetteButton.setOnClickListener(v -> {
            showVignetteBar(v);
        });
        effectsButton.setOnClickListener(v -> {
            showEffectList(v);
        });
        saveButton.setOnClickListener(v -> {
            onSaveClicked(v);
        });
        mainLayout.setOnClickListener(v -> {
            hideEffectList(v);
        });
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentFilter = new EffectFilters.FilterAdjuster(brightnessFilter);
                gpuImage.setFilter(brightnessFilter);
                // Progress below 20 is raised to 20, so a drag to 5 adjusts with 20. The filter is
                // installed again on every change because reapplyImage may have replaced it with a
                // pass-through filter.
                currentFilter.adjust(progress < 20 ? 20 : progress);
                // Redraws the GL surface with the new setting.
                gpuImage.requestRender();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentFilter = new EffectFilters.FilterAdjuster(contrastFilter);
                gpuImage.setFilter(contrastFilter);
                // Floor of 15, so progress 3 becomes 15.
                currentFilter.adjust(progress < 15 ? 15 : progress);
                gpuImage.requestRender();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentFilter = new EffectFilters.FilterAdjuster(saturationFilter);
                gpuImage.setFilter(saturationFilter);
                // No clamp: saturation uses the bar's whole range.
                currentFilter.adjust(progress);
                gpuImage.requestRender();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        vignetteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentFilter = new EffectFilters.FilterAdjuster(vignetteFilter);
                gpuImage.setFilter(vignetteFilter);
                // Ceiling of 70, so progress 90 becomes 70.
                currentFilter.adjust(progress > 70 ? 70 : progress);
                gpuImage.requestRender();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    protected void onDestroy() {
        // Dismissing a showing dialog here also fires the listener set in showSaveDialog, which
        // starts FinalActivity. The adapter is then detached from the recycler before the activity
        // is torn down.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        effectAdapter = null;
        effectRecycler.setAdapter(null);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Walks the view tree depth first. Each ViewGroup recurses into every child, and each TextView
     * leaf, including subclasses such as Button, gets fontTypeface. The try is per call, so an
     * exception is printed and stops only the subtree where it was thrown, and sibling views still
     * get the font.
     */
    public void setfontforchilds(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setfontforchilds(group.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(fontTypeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the round thumbnail of one strip item, found by the id itemeffect.
     */
    class EffectViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView effectImage;

        EffectViewHolder(View itemView) {
            super(itemView);
            effectImage = itemView.findViewById(R.id.itemeffect);
        }
    }

    /**
     * Binds one thumbnail per effectDrawables entry and turns taps into filter changes on
     * gpuImage. It reads and writes the activity's selectedEffect and selectedFilter.
     */
    public class EffectAdapter extends RecyclerView.Adapter {

        /**
         * Reads the holder's current adapter position, so the mapping stays correct after rebinds.
         * Position 0 gets a fresh pass-through filter, and position 5 creates filterTypes[4],
         * ACV_GAOLENG. The effect only replaces the filter. It becomes part of the image when a
         * slider tab or the strip is opened again, and it is included when save renders.
         */
        private void onEffectClicked(EffectViewHolder holder, View v) {
            // Position 0 is "no effect": a pass-through shader
            selectedFilter = holder.getAdapterPosition() == 0 ? new GPUImageFilter("attribute vec4 position;\n" +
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
                    "}") : EffectFilters.createFilter(FiltersActivity.this, filterTypes[holder.getAdapterPosition() - 1]);
            gpuImage.setFilter(selectedFilter);
            selectedEffect = holder.getAdapterPosition();
            // Rebinds every item so the tick moves from the old tile to the new one.
            notifyDataSetChanged();
        }

        public EffectViewHolder createEffectHolder(ViewGroup parent, int viewType) {
            View view = FiltersActivity.this.getLayoutInflater().inflate(R.layout.item_effect, parent, false);
            return new EffectViewHolder(view);
        }

        /**
         * The thumbnail is set first on each bind, so a recycled holder drops a tick it showed
         * before. The selected position then gets a tick instead: tickhighlight2 at position 0 and
         * tickhighlight elsewhere. A new click listener is attached on every bind.
         */
        public void bindEffectHolder(EffectViewHolder holder, int position) {
            holder.effectImage.setImageResource(effectDrawables[position]);
            holder.effectImage.setOnClickListener(v -> onEffectClicked(holder, v));
            if (selectedEffect == position) holder.effectImage.setImageResource(position == 0 ? R.drawable.tickhighlight2 : R.drawable.tickhighlight);
        }

        public int getItemCount() {
            return effectDrawables.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns an EffectViewHolder from
            // createEffectHolder.
            bindEffectHolder((EffectViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEffectHolder(parent, viewType);
        }
    }
}
