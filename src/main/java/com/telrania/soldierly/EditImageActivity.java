/*
 * Runs the photo editing screen. The picked photo sits as a layer over a chosen background, and
 * stickers, paint colors and opacity sliders are applied on top. The whole container is then
 * captured and handed to the next screen. Bitmaps move between screens through static fields that
 * each screen fills before the next one starts. Background lists come from a chain that onCreate
 * starts: a Parse lookup gives the URL of a JSON category list, the first category fixes an id, a
 * second Parse lookup gives the background JSON URL, and Volley loads it into the grid adapter.
 * The nested adapters read and change the activity's fields directly.
 */
package com.telrania.soldierly;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.soldierly.dialogs.BeautyAdDialog;
import com.telrania.soldierly.dialogs.EditAdDialog;
import com.telrania.soldierly.model.BackgroundItem;
import com.telrania.soldierly.model.CategoryItem;
import com.telrania.soldierly.utils.ConnectivityUtils;
import com.telrania.soldierly.utils.EditorListener;
import com.telrania.soldierly.utils.MyApplication;
import com.telrania.soldierly.utils.ScreenSize;
import com.telrania.soldierly.utils.PhotoLayerTouchListener;
import com.telrania.soldierly.view.CircleImageView;
import com.telrania.soldierly.view.StickerViewNew;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image editing screen: stickers, paint, backgrounds and beauty options.
 */
public class EditImageActivity extends AppCompatActivity implements EditorListener {

    /**
     * Static counter that onDestroy resets to zero; nothing in this class increments it.
     */
    public static int instanceCount = 0;

    /**
     * Static flag set true just before the erase screen starts and cleared by a save and in
     * onDestroy, so other screens can tell whether an erase is under way.
     */
    public static boolean eraseRequested = false;

    /**
     * Row of the server category list drawn in green; CategoryAdapter.bindHolder compares it with
     * each bound position.
     */
    int selectedCategoryPosition = 0;
    /**
     * Reference code that fetchBackgroundsConfig uses to choose which background JSON to load. It
     * is set from the first category after parsing and again on each category tap.
     */
    int currentCategoryId;
    /**
     * The photo in its current edited state. onActivityResult replaces it with the beauty result,
     * and every setBackgroundBitmap call puts it back into a fresh photo layer.
     */
    private Bitmap baseBitmap;
    private TextView lineText;
    private RecyclerView styleCategoryList, paintList, subCategoryList;
    private ImageView turbanIcon, backgroundIcon, beautyIcon, stylesIcon, paintIcon, eraserIcon;
    private TextView backgroundLabel, beautyLabel, stylesLabel, turbanLabel;
    private FrameLayout editContainer;
    private ImageView backgroundView;
    private FrameLayout turbanPanel;
    private RecyclerView turbanList;
    private LinearLayout bgServerLayout;
    private LinearLayout sliderLayout, stickerSliderLayout;
    private SeekBar imageAlphaSeek, stickerOpacitySeek;
    /**
     * Hand-off slot that the previous screen fills through setSourceBitmap before starting this
     * activity; onCreate copies it into baseBitmap once.
     */
    public static Bitmap sourceBitmap;
    private FrameLayout stylesPanel;
    /**
     * True only between a beauty tab click and the handling of its ad, so the beauty screen opens
     * for that tab and not for the other tabs that also show the ad. selectStyleTab clears it on
     * every call.
     */
    boolean beautyPending;
    BeautyAdDialog beautyAdDialog;
    EditAdDialog editAdDialog;
    /**
     * Resolved colors: the tint for selected tabs and style icons, the tint for unselected ones,
     * and green for the chosen server category.
     */
    private int selectedColor, unselectedColor, greenColor;
    private FrameLayout stickerContainer;
    /**
     * Category key passed to addSticker when a tile in a sticker grid is tapped. The suits tab
     * sets it to "suits" and a style category tap sets it to the matching categoryKeys entry.
     */
    String selectedCategory;
    private StyleCategoryAdapter styleCategoryAdapter;
    private TurbanAdapter turbanAdapter;
    private PaintAdapter paintAdapter;
    private RecyclerView offlineBgList, bgSubList;
    CategoryAdapter categoryAdapter;
    BgItemAdapter backgroundAdapter;
    // Picasso holds a Target only weakly, so the background download's target is kept here.
    Target backgroundTarget;
    ProgressDialog progressDialog;
    /**
     * Server categories in display order; parseCategories swaps this field for a reordered list
     * after filling it.
     */
    ArrayList<CategoryItem> categories;
    /**
     * Server backgrounds for the current category. The list is cleared at the start of each fetch
     * and filled by parseBackgrounds, and it stays the same list object that backgroundAdapter
     * reads.
     */
    ArrayList<BackgroundItem> backgrounds;
    /**
     * Tile sizes for the background grid. The pre-draw listener in onCreate sets all of them once
     * from half of the grid's measured width, and BgItemAdapter reads them to size each tile by
     * its type.
     */
    int halfWidth;
    double squareWidth;
    double squareHeight;
    double portraitWidth;
    double portraitHeight;
    double landscapeWidth;
    double landscapeHeight;
    /**
     * Screen size in pixels; the photo layer is scaled to screenWidth and the style category tiles
     * share it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Sticker that paint, opacity and erase act on. It is set when a sticker is added or tapped,
     * and after a delete it moves to the top remaining sticker.
     */
    private StickerViewNew selectedSticker;
    /**
     * URLs of the JSON files, read from the "jsonFile" field of the Parse lookups.
     */
    private String categoriesUrl, backgroundsUrl;

    // Define all drawable resources that will be displayed in the app's UI
    private final int dressImages[][] = {
            {
                    R.drawable.image_men_military_dress1,
                    R.drawable.image_men_military_dress2,
                    R.drawable.image_men_military_dress3,
                    R.drawable.image_men_military_dress4,
                    R.drawable.image_men_military_dress5,
                    R.drawable.image_men_military_dress6,
                    R.drawable.image_men_military_dress7,
                    R.drawable.image_men_military_dress8,
                    R.drawable.image_men_military_dress9,
                    R.drawable.image_men_military_dress10,
                    R.drawable.image_men_military_dress11,
                    R.drawable.image_men_military_dress12,
                    R.drawable.image_men_military_dress13,
                    R.drawable.image_men_military_dress14,
                    R.drawable.image_men_military_dress15,
                    R.drawable.image_men_military_dress16,
                    R.drawable.image_men_military_dress17,
                    R.drawable.image_men_military_dress18
            },
            {
                    R.drawable.image_women_military_dress1,
                    R.drawable.image_women_military_dress2,
                    R.drawable.image_women_military_dress3,
                    R.drawable.image_women_military_dress4,
                    R.drawable.image_women_military_dress5,
                    R.drawable.image_women_military_dress6,
                    R.drawable.image_women_military_dress7,
                    R.drawable.image_women_military_dress8,
                    R.drawable.image_women_military_dress9,
                    R.drawable.image_women_military_dress10,
                    R.drawable.image_women_military_dress11,
                    R.drawable.image_women_military_dress12,
                    R.drawable.image_women_military_dress13,
                    R.drawable.image_women_military_dress14,
                    R.drawable.image_women_military_dress15,
                    R.drawable.image_women_military_dress16
            }
    };


    /**
     * Sticker images by style category. The first index is the position in the style category
     * list, so it must match categoryKeys, categoryLabels and categoryIcons entry for entry. The
     * second index is MainActivity.selectedMode, which picks the men's or the women's set. Only
     * the beard, mustache and hair categories hold different images in the two sets.
     */
    private final int[][][] styleImages = {
            { /* Flags category */
                    {
                            R.drawable.flag01,
                            R.drawable.flag02,
                            R.drawable.flag03,
                            R.drawable.flag04,
                            R.drawable.flag05,
                            R.drawable.flag06,
                            R.drawable.flag07,
                            R.drawable.flag08,
                            R.drawable.flag09,
                            R.drawable.flag10,
                            R.drawable.flag11,
                            R.drawable.flag12,
                            R.drawable.flag13,
                            R.drawable.flag14,
                            R.drawable.flag15,
                            R.drawable.flag16,
                            R.drawable.flag17,
                            R.drawable.flag18,
                            R.drawable.flag19,
                            R.drawable.flag20,
                            R.drawable.flag21,
                            R.drawable.flag22,
                            R.drawable.flag23,
                            R.drawable.flag24,
                            R.drawable.flag25,
                            R.drawable.flag26,
                            R.drawable.flag27,
                            R.drawable.flag28,
                            R.drawable.flag29,
                            R.drawable.flag30,
                            R.drawable.flag31,
                            R.drawable.flag32,
                            R.drawable.flag33,
                            R.drawable.flag34,
                            R.drawable.flag35,
                            R.drawable.flag36,
                            R.drawable.flag37,
                            R.drawable.flag38,
                            R.drawable.flag39,
                            R.drawable.flag40
                    },
                    {
                            R.drawable.flag01,
                            R.drawable.flag02,
                            R.drawable.flag03,
                            R.drawable.flag04,
                            R.drawable.flag05,
                            R.drawable.flag06,
                            R.drawable.flag07,
                            R.drawable.flag08,
                            R.drawable.flag09,
                            R.drawable.flag10,
                            R.drawable.flag11,
                            R.drawable.flag12,
                            R.drawable.flag13,
                            R.drawable.flag14,
                            R.drawable.flag15,
                            R.drawable.flag16,
                            R.drawable.flag17,
                            R.drawable.flag18,
                            R.drawable.flag19,
                            R.drawable.flag20,
                            R.drawable.flag21,
                            R.drawable.flag22,
                            R.drawable.flag23,
                            R.drawable.flag24,
                            R.drawable.flag25,
                            R.drawable.flag26,
                            R.drawable.flag27,
                            R.drawable.flag28,
                            R.drawable.flag29,
                            R.drawable.flag30,
                            R.drawable.flag31,
                            R.drawable.flag32,
                            R.drawable.flag33,
                            R.drawable.flag34,
                            R.drawable.flag35,
                            R.drawable.flag36,
                            R.drawable.flag37,
                            R.drawable.flag38,
                            R.drawable.flag39,
                            R.drawable.flag40,
                    }
            },
            { /* Chopers category */
                    {
                            R.drawable.image_choper1,
                            R.drawable.image_choper2,
                            R.drawable.image_choper3,
                            R.drawable.image_choper4,
                            R.drawable.image_choper5,
                            R.drawable.image_choper6,
                            R.drawable.image_choper7,
                            R.drawable.image_choper8
                    },
                    {
                            R.drawable.image_choper1,
                            R.drawable.image_choper2,
                            R.drawable.image_choper3,
                            R.drawable.image_choper4,
                            R.drawable.image_choper5,
                            R.drawable.image_choper6,
                            R.drawable.image_choper7,
                            R.drawable.image_choper8
                    }
            },
            { /* Weapons category */
                    {
                            R.drawable.image_weapons_01,
                            R.drawable.image_weapons_02,
                            R.drawable.image_weapons_03,
                            R.drawable.image_weapons_04,
                            R.drawable.image_weapons_05,
                            R.drawable.image_weapons_06,
                            R.drawable.image_weapons_07,
                            R.drawable.image_weapons_08,
                            R.drawable.image_weapons_09,
                            R.drawable.image_weapons_10,
                            R.drawable.image_weapons_11,
                            R.drawable.image_weapons_12,
                            R.drawable.image_weapons_13,
                            R.drawable.image_weapons_14,
                            R.drawable.image_weapons_15,
                    },
                    {
                            R.drawable.image_weapons_01,
                            R.drawable.image_weapons_02,
                            R.drawable.image_weapons_03,
                            R.drawable.image_weapons_04,
                            R.drawable.image_weapons_05,
                            R.drawable.image_weapons_06,
                            R.drawable.image_weapons_07,
                            R.drawable.image_weapons_08,
                            R.drawable.image_weapons_09,
                            R.drawable.image_weapons_10,
                            R.drawable.image_weapons_11,
                            R.drawable.image_weapons_12,
                            R.drawable.image_weapons_13,
                            R.drawable.image_weapons_14,
                            R.drawable.image_weapons_15,
                    }
            },
            { /* Trucks category */
                    {
                            R.drawable.image_vehicles1,
                            R.drawable.image_vehicles2,
                            R.drawable.image_vehicles3,
                            R.drawable.image_vehicles4,
                            R.drawable.image_vehicles5,
                            R.drawable.image_vehicles6,
                            R.drawable.image_vehicles7,
                            R.drawable.image_vehicles8,
                            R.drawable.image_vehicles9,
                    },
                    {
                            R.drawable.image_vehicles1,
                            R.drawable.image_vehicles2,
                            R.drawable.image_vehicles3,
                            R.drawable.image_vehicles4,
                            R.drawable.image_vehicles5,
                            R.drawable.image_vehicles6,
                            R.drawable.image_vehicles7,
                            R.drawable.image_vehicles8,
                            R.drawable.image_vehicles9,
                    }
            },
            {/* Beard category*/
                    {   /*Beard for men*/
                            R.drawable.mb1,
                            R.drawable.mb2,
                            R.drawable.mb3,
                            R.drawable.mb4,
                            R.drawable.mb5,
                            R.drawable.mb6,
                            R.drawable.mb7,
                            R.drawable.mb8,
                            R.drawable.mb9,
                            R.drawable.mb10,
                            R.drawable.mb11,
                            R.drawable.mb12,
                            R.drawable.mb13,
                            R.drawable.mb14,
                            R.drawable.mb15,
                            R.drawable.mb16,
                            R.drawable.mb17,
                    },
                    {  /*Eye for Women*/
                            R.drawable.image_eyes_01,
                            R.drawable.image_eyes_02,
                            R.drawable.image_eyes_03,
                            R.drawable.image_eyes_04,
                            R.drawable.image_eyes_05,
                            R.drawable.image_eyes_06,
                            R.drawable.image_eyes_07,
                            R.drawable.image_eyes_08,
                            R.drawable.image_eyes_09,
                            R.drawable.image_eyes_010,
                            R.drawable.image_eyes_011,
                            R.drawable.image_eyes_012,
                            R.drawable.image_eyes_013,
                            R.drawable.image_eyes_014,
                    }
            },
            {/* Mustache category */
                    {   /*Mustache for men*/

                            R.drawable.mm1,
                            R.drawable.mm2,
                            R.drawable.mm3,
                            R.drawable.mm4,
                            R.drawable.mm5,
                            R.drawable.mm6,
                            R.drawable.mm7,
                            R.drawable.mm8,
                            R.drawable.mm9,
                            R.drawable.mm10,
                            R.drawable.mm11,
                            R.drawable.mm12,
                            R.drawable.mm13,
                            R.drawable.mm14,
                            R.drawable.mm15,
                            R.drawable.mm16,
                            R.drawable.mm17,
                    },
                    {  /*Lips for Women*/
                            R.drawable.image_lips_02,
                            R.drawable.image_lips_03,
                            R.drawable.image_lips_04,
                            R.drawable.image_lips_05,
                            R.drawable.image_lips_06,
                            R.drawable.image_lips_07,
                            R.drawable.image_lips_08,
                            R.drawable.image_lips_09,
                    }
            },
            { /* Hair category */
                    {   /*Hair for men*/
                            R.drawable.mh1,
                            R.drawable.mh2,
                            R.drawable.mh3,
                            R.drawable.mh4,
                            R.drawable.mh5,
                            R.drawable.mh6,
                            R.drawable.mh7,
                            R.drawable.mh8,
                            R.drawable.mh9,
                            R.drawable.mh10,
                            R.drawable.mh11,
                            R.drawable.mh12,
                            R.drawable.mh13,
                            R.drawable.mh14,
                            R.drawable.mh15,
                            R.drawable.mh16,
                            R.drawable.mh17,
                            R.drawable.mh18,
                            R.drawable.mh19,
                            R.drawable.mh20,
                            R.drawable.mh21,
                    },
                    {  /*Hair for Women*/
                            R.drawable.image_hair_women_01,
                            R.drawable.image_hair_women_02,
                            R.drawable.image_hair_women_03,
                            R.drawable.image_hair_women_04,
                            R.drawable.image_hair_women_05,
                            R.drawable.image_hair_women_06,
                            R.drawable.image_hair_women_07,
                            R.drawable.image_hair_women_08,
                            R.drawable.image_hair_women_09,
                            R.drawable.image_hair_women_010,
                            R.drawable.image_hair_women_011,
                            R.drawable.image_hair_women_012
                    }
            },
            { /* Sun Glasses category */
                    {
                            R.drawable.image_ms1,
                            R.drawable.image_ms2,
                            R.drawable.image_ms3,
                            R.drawable.image_ms4,
                            R.drawable.image_ms5,
                            R.drawable.image_ms6,
                            R.drawable.image_ms7,
                            R.drawable.image_ms8,
                            R.drawable.image_ms9
                    },
                    {
                            R.drawable.image_ms1,
                            R.drawable.image_ms2,
                            R.drawable.image_ms3,
                            R.drawable.image_ms4,
                            R.drawable.image_ms5,
                            R.drawable.image_ms6,
                            R.drawable.image_ms7,
                            R.drawable.image_ms8,
                            R.drawable.image_ms9
                    }
            },
            {
                    /* Emojis category */
                    {
                            R.drawable.emoji01,
                            R.drawable.emoji02,
                            R.drawable.emoji03,
                            R.drawable.emoji04,
                            R.drawable.emoji05,
                            R.drawable.emoji06,
                            R.drawable.emoji07,
                            R.drawable.emoji08,
                            R.drawable.emoji09,
                            R.drawable.emoji10,
                    },
                    {
                            R.drawable.emoji01,
                            R.drawable.emoji02,
                            R.drawable.emoji03,
                            R.drawable.emoji04,
                            R.drawable.emoji05,
                            R.drawable.emoji06,
                            R.drawable.emoji07,
                            R.drawable.emoji08,
                            R.drawable.emoji09,
                            R.drawable.emoji10,
                    }
            },
            { /* Animals category */
                    {
                            R.drawable.animal01,
                            R.drawable.animal02,
                            R.drawable.animal03,
                            R.drawable.animal04,
                            R.drawable.animal05,
                            R.drawable.animal06,
                            R.drawable.animal07,
                            R.drawable.animal08,
                            R.drawable.animal09,
                            R.drawable.animal10,
                            R.drawable.animal11,
                            R.drawable.animal12,
                            R.drawable.animal13,
                            R.drawable.animal14,
                            R.drawable.animal15,
                            R.drawable.animal16,
                            R.drawable.animal17,
                            R.drawable.animal18,
                            R.drawable.animal19,
                            R.drawable.animal20,
                            R.drawable.animal21,
                            R.drawable.animal22,
                            R.drawable.animal23,
                            R.drawable.animal24,
                            R.drawable.animal25,
                    },
                    {
                            R.drawable.animal01,
                            R.drawable.animal02,
                            R.drawable.animal03,
                            R.drawable.animal04,
                            R.drawable.animal05,
                            R.drawable.animal06,
                            R.drawable.animal07,
                            R.drawable.animal08,
                            R.drawable.animal09,
                            R.drawable.animal10,
                            R.drawable.animal11,
                            R.drawable.animal12,
                            R.drawable.animal13,
                            R.drawable.animal14,
                            R.drawable.animal15,
                            R.drawable.animal16,
                            R.drawable.animal17,
                            R.drawable.animal18,
                            R.drawable.animal19,
                            R.drawable.animal20,
                            R.drawable.animal21,
                            R.drawable.animal22,
                            R.drawable.animal23,
                            R.drawable.animal24,
                            R.drawable.animal25,
                    }
            },
    };

    /**
     * Tiles of the horizontal offline background list. Entry 0 is the tile that opens the server
     * background panel; tapping any other entry decodes that resource and applies it at once.
     */
    private final int[] backgroundImages = {
            R.drawable.icon_more_bg,
            R.drawable.image_military_background_01,
            R.drawable.image_military_background_02,
            R.drawable.image_military_background_03,
            R.drawable.image_military_background_04,
            R.drawable.image_military_background_05,
            R.drawable.image_military_background_06,
            R.drawable.image_military_background_07,
            R.drawable.image_military_background_08
    };

    /**
     * Key given to addSticker for each style category. addSticker and onEraseClicked switch on
     * these strings: "beard", "mustache" and "hair" enable the eraser, and "flag", "animal",
     * "emoji", "weapon" and "trucks" always add a new sticker instead of replacing one.
     */
    private String[] categoryKeys = new String[]{
            "flag",
            "chopers",
            "weapon",
            "trucks",
            "beard",
            "mustache",
            "hair",
            "sunglass",
            "emoji",
            "animal"
    };

    /**
     * Captions for the style category list. onCreate rewrites entries 4 and 5 in women's mode; the
     * array belongs to the instance, so each new activity starts from these values.
     */
    private String[] categoryLabels = new String[]{
            "Flags",
            "Chopers",
            "Weapons",
            "Trucks",
            "Beard",
            "Mustache",
            "Hair",
            "SunGlass",
            "Emojis",
            "Animals"
    };

    /**
     * Icons for the style category list. Its length sets the item count of StyleCategoryAdapter,
     * and onCreate swaps entries 4 to 6 in women's mode.
     */
    private int[] categoryIcons = new int[]{
            R.drawable.btn_flag,
            R.drawable.icon_chopper,
            R.drawable.icon_weapon,
            R.drawable.icon_vehicle,
            R.drawable.beard,
            R.drawable.icon_men_mustache,
            R.drawable.icon_men_hair,
            R.drawable.sunglass_icon,
            R.drawable.btn_emoji,
            R.drawable.btn_animal
    };

    /**
     * Paint colors, offset by one from paintSwatches: swatch position p uses paintColors[p - 1],
     * so swatch 1 paints "#FF8000" and swatch 30 paints "#BCEE68". Each string goes through
     * Color.parseColor at tap time.
     */
    private String[] paintColors = new String[]{
            "#FF8000",
            "#F0E68C",
            "#00EEEE",
            "#FF83FA",
            "#E6CEA8",
            "#A56B46",
            "#B55239",
            "#FFAEB9",
            "#8D4A43",
            "#EEE9E9",
            "#91553D",
            "#EEE0E5",
            "#FF4040",
            "#D02090",
            "#8E8E38",
            "#71635A",
            "#D8BFD8",
            "#71C671",
            "#977961",
            "#7D9EC0",
            "#AB82FF",
            "#FFB90F",
            "#FFF5E1",
            "#7171C6",
            "#FFA07A",
            "#BCD2EE",
            "#4876FF",
            "#C1FFC1",
            "#B7A69E",
            "#BCEE68"
    };

    /**
     * Swatch images for the paint list, 31 entries. Position 0 is the "none" tile that clears
     * paint, and positions 1 to 30 are color resources that line up with paintColors.
     */
    private int[] paintSwatches = new int[]{
            R.drawable.none,
            R.color.c1,
            R.color.c2,
            R.color.c3,
            R.color.c4,
            R.color.c5,
            R.color.c6,
            R.color.c7,
            R.color.c8,
            R.color.c9,
            R.color.c10,
            R.color.c11,
            R.color.c12,
            R.color.c13,
            R.color.c14,
            R.color.c15,
            R.color.c16,
            R.color.c17,
            R.color.c18,
            R.color.c19,
            R.color.c20,
            R.color.c21,
            R.color.c22,
            R.color.c23,
            R.color.c24,
            R.color.c25,
            R.color.c26,
            R.color.c27,
            R.color.c28,
            R.color.c29,
            R.color.c30,
    };

    /**
     * Finds the views, builds the lists and listeners, starts the category fetch and applies the
     * default background. Order matters in places: selectStyleTab needs the tab views found above
     * it, and setBackgroundBitmap needs screenWidth, baseBitmap and imageAlphaSeek, so it comes
     * last among the setup steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editimage);

        // Initialize ad dialogs
        beautyAdDialog = new BeautyAdDialog(this);
        editAdDialog = new EditAdDialog(this);

        // Initialize style option icons and labels
        turbanIcon = findViewById(R.id.image_turban);
        stylesIcon = findViewById(R.id.image_styles);
        beautyIcon = findViewById(R.id.image_beauty);
        backgroundIcon = findViewById(R.id.image_bg);
        turbanLabel = findViewById(R.id.text_turban);
        stylesLabel = findViewById(R.id.text_styles);
        beautyLabel = findViewById(R.id.text_beauty);
        backgroundLabel = findViewById(R.id.text_bg);

        // Initialize background RecyclerViews
        offlineBgList = findViewById(R.id.rv_offline_bgs);
        RecyclerView categoryList = findViewById(R.id.rv_tvbg_main);
        bgSubList = findViewById(R.id.rv_bgimages_sub);

        // Server background layout
        bgServerLayout = findViewById(R.id.ll_bg_server);

        // Main edit container
        editContainer = findViewById(R.id.fl_container_edit);
        backgroundView = findViewById(R.id.image_main_edit);

        // Slider layouts
        sliderLayout = findViewById(R.id.ll_seek);
        stickerSliderLayout = findViewById(R.id.ll_seek_sticker);

        imageAlphaSeek = findViewById(R.id.sb_cropped_iv);
        stickerOpacitySeek = findViewById(R.id.sb_sticker);

        ImageView hideAlphaIcon = findViewById(R.id.iv_hide_sb);
        ImageView hideStickerAlphaIcon = findViewById(R.id.iv_hidesticker_sb);

        selectedColor = getResources().getColor(R.color.blue);
        unselectedColor = getResources().getColor(R.color.black);
        greenColor = getResources().getColor(R.color.green);

        // Initialize category list
        categories = new ArrayList<>();
        backgrounds = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(this.categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The server panel is shown before the first draw, and the pre-draw listener hides it
        // again once it has read the grid width.
        bgServerLayout.setVisibility(View.VISIBLE);

        // Thumbnail sizes depend on the measured width of the background grid
        bgSubList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the sizes and the adapter are set up on
                // the first draw only.
                bgSubList.getViewTreeObserver().removeOnPreDrawListener(this);
                // Integer halving is followed by double math. A 1000-px grid gives 500 for square
                // tiles, a portrait height of 500 × 850 / 612 ≈ 694.4, and a landscape height of
                // 500 × 612 / 850 = 360. An odd width such as 1001 is also halved to 500.
                halfWidth = bgSubList.getMeasuredWidth() / 2;
                squareHeight = squareWidth = bgSubList.getMeasuredWidth() / 2;
                portraitWidth = bgSubList.getMeasuredWidth() / 2;
                portraitHeight = portraitWidth * 850 / 612;
                landscapeWidth = bgSubList.getMeasuredWidth() / 2;
                landscapeHeight = landscapeWidth * 612 / 850;
                bgServerLayout.setVisibility(View.GONE);
                // The adapter is created only here, once the sizes exist. It holds the same
                // backgrounds list that later fetches clear and refill.
                backgroundAdapter = new BgItemAdapter(backgrounds);
                bgSubList.setAdapter(backgroundAdapter);
                bgSubList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                return true;
            }
        });
        // Shared spinner shown by category taps. A background tile load or a background fetch
        // error dismisses it.
        progressDialog = new ProgressDialog(this);

        // Default select style tab
        selectStyleTab(-1);

        /* Edit components */
        stickerContainer = findViewById(R.id.fl_stickers);
        // Placeholder sticker that is never added to the container, so the opacity slider and the
        // paint code have a target before the first sticker is placed.
        selectedSticker = new StickerViewNew(this);

        turbanList = findViewById(R.id.rv_turbans);
        turbanList.setLayoutManager(new GridLayoutManager(this, 2));
        offlineBgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The offline list gets its adapter right away because its data are fixed resource ids.
        offlineBgList.setAdapter(new OfflineBgAdapter(backgroundImages));
        turbanPanel = findViewById(R.id.fl_rv_turban_hide);
        stylesPanel = findViewById(R.id.fl_rv_styles_hide);
        eraserIcon = findViewById(R.id.image_eraser);

        // Starts the category and background chain; its results arrive on callbacks after onCreate
        // has returned.
        fetchCategoriesConfig();

        // Panel close buttons
        ImageView closeTurbanPanel = findViewById(R.id.image_turbans_hide);
        closeTurbanPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onTurbanPanelHide(v);
            }
        });

        ImageView closeStylesPanel = findViewById(R.id.image_styles_hide);
        closeStylesPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStylesPanelHide(v);
            }
        });

        /* Screen size */
        ScreenSize screenSize = new ScreenSize(this);
        // screenWidth sets the photo layer width in setBackgroundBitmap and the width of the style
        // category tiles.
        screenWidth = screenSize.getWidth();
        screenHeight = screenSize.getHeight();

        // Load source bitmap
        if (sourceBitmap != null) {
            baseBitmap = sourceBitmap;
        } else {
            // finish() does not stop onCreate, so the setup below still runs with baseBitmap null.
            Toast.makeText(this, "Unknow Error Please select image again", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Mode 1 swaps the labels and icons of categories 4 to 6 before StyleCategoryAdapter is
        // built below, so the first bind already shows the women's set.
        if (MainActivity.selectedMode == 1) {
            // Update labels for female mode
            categoryLabels[4] = "Eyes";
            categoryLabels[5] = "Lips";
            categoryIcons[4] = R.drawable.icon_women_eye;
            categoryIcons[5] = R.drawable.icon_women_lips;
            categoryIcons[6] = R.drawable.icon_women_hair;
            turbanIcon.setImageResource(R.drawable.ic_womenmilit);
            stylesIcon.setImageResource(R.drawable.wostylesbtn);
        }

        // A static flag from the preview screen hides the suits tab entirely.
        if (Preview_Activity.hideSuits) {
            findViewById(R.id.ll_suits).setVisibility(View.GONE);
        }

        // Initialize style category RecyclerView
        styleCategoryList = findViewById(R.id.rv_styles_categories);
        styleCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        styleCategoryAdapter = new StyleCategoryAdapter();
        styleCategoryList.setAdapter(styleCategoryAdapter);

        // Initialize paint list
        paintList = findViewById(R.id.rv_paint);
        paintList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        paintAdapter = new PaintAdapter();
        paintList.setAdapter(paintAdapter);

        // Initialize subcategory RecyclerView
        subCategoryList = findViewById(R.id.rv_styles_sub_categories);
        // Shared sticker grid for style categories; each category tap gives it a new adapter.
        subCategoryList.setLayoutManager(new GridLayoutManager(this, 2));

        paintIcon = findViewById(R.id.image_paint);
        paintIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPaintClicked(v);
            }
        });

        // The eraser stays hidden until addSticker receives a sticker with an erasable key.
        eraserIcon.setVisibility(View.GONE);
        eraserIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onEraseClicked(v);
            }
        });
        lineText = findViewById(R.id.text_line);

        ImageView saveIcon = findViewById(R.id.image_save);

        saveIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });

        // Set up SeekBars
        imageAlphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Sets the alpha of child 1 of the edit container, which setBackgroundBitmap always
            // keeps as the photo layer. ImageView alpha runs from 0, invisible, to 255, opaque.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((ImageView) editContainer.getChildAt(1)).setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The sticker slider starts at 255, fully opaque, and is set before its listener is
        // attached, so this first value reaches no sticker.
        stickerOpacitySeek.setProgress(255);
        stickerOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Applies the slider value to the selected sticker. When a sticker is tapped,
            // onSelected loads that sticker's own opacity into the slider, so each sticker keeps
            // its own value.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    selectedSticker.setOpacity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Set initial background
        setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_default_bg));

        // Both hide icons close every panel through hidePanels, not only their own slider.
        hideAlphaIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSliderHideClicked(v);
            }
        });

        hideStickerAlphaIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStickerSliderHideClicked(v);
            }
        });
    }

    // Select one of the style tabs and update UI
    private void selectStyleTab(int index) {
        // Clearing the flag here means the beauty tab has to set it after calling this method, as
        // llClicked does.
        this.beautyPending = false;

        // Reset all tint and label colors
        turbanIcon.setColorFilter(unselectedColor);
        stylesIcon.setColorFilter(unselectedColor);
        beautyIcon.setColorFilter(unselectedColor);
        backgroundIcon.setColorFilter(unselectedColor);

        turbanLabel.setTextColor(unselectedColor);
        stylesLabel.setTextColor(unselectedColor);
        beautyLabel.setTextColor(unselectedColor);
        backgroundLabel.setTextColor(unselectedColor);

        // Index 0 is suits, 1 styles, 2 beauty and 3 backgrounds. Any other value, such as the -1
        // used in onCreate, leaves every tab in the unselected color.
        switch (index) {
            case 0:
                turbanIcon.setColorFilter(selectedColor);
                turbanLabel.setTextColor(selectedColor);
                break;
            case 1:
                stylesIcon.setColorFilter(selectedColor);
                stylesLabel.setTextColor(selectedColor);
                break;
            case 2:
                beautyIcon.setColorFilter(selectedColor);
                beautyLabel.setTextColor(selectedColor);
                break;
            case 3:
                backgroundIcon.setColorFilter(selectedColor);
                backgroundLabel.setTextColor(selectedColor);
                break;
        }
    }

    // Handle Edit Ad dialog dismiss
    private void onEditDialogDismissed(DialogInterface dialog) {
        // Runs when the edit ad closes. saveEditedImage has already stored the captured image for
        // the next screen, so this only opens that screen and closes this one.
        startActivity(new Intent(this, Edit3Activity.class));
        finish();
    }

    // Dismiss dialog callback
    private static void dismissDialog(DialogInterface dialog, int id) {
        // Static so it can serve as a method reference for the Cancel button of the exit dialog.
        dialog.dismiss();
    }

    /**
     * Must be called before this activity starts; onCreate reads the field only once.
     */
    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    // Add sticker image to sticker layout and manage sticker states
    private void addSticker(Bitmap bitmap, final String keyValue) {
        // If it's the first eraser-eligible sticker, show the eraser
        if (eraserIcon.getVisibility() == View.GONE) {
            // The eraser appears when the first sticker with an erasable key arrives. Later calls
            // skip the switch because the icon is already visible.
            switch (keyValue) {
                case "beard":
                case "mustache":
                case "hair":
                case "suits":
                    eraserIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The scan checks every child and keeps the last match, so when several stickers share a
        // key the topmost one is chosen for replacement. Every child is cast to StickerViewNew, so
        // the container must hold only stickers.
        boolean newSticker = true;
        int existingStickerIndex = 0;
        // If a sticker with same key already exists, reuse it
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            StickerViewNew existingSticker = (StickerViewNew) stickerContainer.getChildAt(i);
            if (existingSticker.getKeyValue().equals(keyValue)) {
                existingStickerIndex = i;
                newSticker = false;
            }
        }

        // Some categories always add another sticker instead of replacing the existing one
        if (!newSticker) {
            // Beard forces a new sticker only in mode 1, where that category holds eyes, so two
            // eyes can be placed; in mode 0 a new beard replaces the old one. Flags, animals,
            // emojis, weapons and trucks always stack. Mustache, hair, choppers, sunglasses and
            // suits replace the existing sticker of their key.
            switch (keyValue) {
                case "beard":
                    if (MainActivity.selectedMode == 1) {
                        newSticker = true;
                    }
                    break;
                case "flag":
                case "animal":
                case "emoji":
                case "weapon":
                case "trucks":
                    newSticker = true;
                    break;
            }
        }

        // A replacement keeps the existing sticker's position, listener, paint and opacity and
        // swaps only its bitmap. selectedSticker does not change in this branch.
        if (!newSticker) {
            // Replace existing sticker image
            ((StickerViewNew) stickerContainer.getChildAt(existingStickerIndex)).setBitmap(bitmap);
        } else {
            // Create new sticker
            final StickerViewNew sticker = new StickerViewNew(this);
            sticker.setBitmap(bitmap);
            sticker.setOperationListener(new StickerViewNew.StickerOperationListener() {
                @Override
                public void onDeleteClick(StickerViewNew stickerView) {
                    // Remove sticker on delete operation
                    stickerContainer.removeView(stickerView);
                    // After a delete, the topmost remaining sticker goes into edit mode and becomes
                    // the selected one. Nothing happens when the container is empty.
                    if (stickerContainer.getChildCount() > 0) {
                        StickerViewNew lastSticker = (StickerViewNew) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                        lastSticker.setInEdit(true);
                        selectedSticker = lastSticker;
                    }
                }

                // Tapping a sticker makes it the only one in edit mode and the target of paint,
                // opacity and erase. It also closes the other panels and opens the sticker opacity
                // slider loaded with that sticker's opacity. hidePanels has just hidden both
                // sliders, so the sticker slider is always reopened here.
                @Override
                public void onSelected(StickerViewNew stickerView) {
                    // Deselect all stickers except the selected one
                    for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                        ((StickerViewNew) stickerContainer.getChildAt(index)).setInEdit(false);
                    }
                    stickerView.setInEdit(true);
                    selectedSticker = stickerView;
                    hidePanels();
                    if (sliderLayout.getVisibility() == View.VISIBLE) {
                        sliderLayout.setVisibility(View.GONE);
                    }
                    if (stickerSliderLayout.getVisibility() == View.GONE) {
                        stickerSliderLayout.setVisibility(View.VISIBLE);
                        stickerOpacitySeek.setProgress(selectedSticker.getOpacity());
                    }
                }

                @Override
                public void onTop(StickerViewNew stickerView) {}
            });

            // Deselect all other stickers
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                ((StickerViewNew) stickerContainer.getChildAt(i)).setInEdit(false);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            layoutParams.gravity = Gravity.CENTER;
            // The new sticker goes on top of the others and becomes the selected one. Its key is
            // stored so later calls can find it by category and the erase check can test it.
            stickerContainer.addView(sticker);
            selectedSticker = sticker;
            sticker.setKeyValue(keyValue);

            Log.e("tag", keyValue);
        }

        // Close panels and reset paint button
        turbanPanel.setVisibility(View.GONE);
        stylesPanel.setVisibility(View.INVISIBLE);
        // Shows the paint button again if it was hidden, since a sticker now exists to paint.
        if (paintIcon.getVisibility() == View.GONE) {
            paintIcon.setVisibility(View.VISIBLE);
        }
    }

    // Hide sticker slider layout
    private void onStickerSliderHideClicked(View v) {
        hidePanels();
    }

    // Handle Volley errors for categories
    private static void logVolleyError(VolleyError volleyError) {
        // A failed category download is only logged. No background request starts, so the server
        // grid stays empty.
        volleyError.printStackTrace();
        Log.i("jsonmainbg", "vollery error" + volleyError.getMessage());
    }

    // Download the background list once its JSON file is known
    private void onBackgroundsFetched(ParseObject backgroundsXML, ParseException exception) {
        // Parse callback. A failed lookup, with a non-null exception, is ignored. The object's
        // "jsonFile" field holds a Parse file whose URL points to the background JSON. Without
        // network the URL is still stored, but nothing is fetched.
        if (exception == null) {
            try {
                backgroundsUrl = ((ParseFile) backgroundsXML.get("jsonFile")).getUrl();
                if (ConnectivityUtils.isNetworkAvailable(EditImageActivity.this)) {
                    fetchBackgrounds(backgroundsUrl);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // Fetch backgrounds list from Volley
    private void fetchBackgrounds(String url) {
        // A successful response goes to parseBackgrounds. A failure prints the error and dismisses
        // the spinner that a category tap may have shown.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> parseBackgrounds(response),
                error -> {
                    error.printStackTrace();
                    progressDialog.dismiss();
                });

        // The request joins the app-wide Volley queue. Volley delivers its callbacks on the main
        // thread, so the parse code may update adapters directly.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    // Parse background list JSON
    private void parseBackgrounds(JSONObject response) {
        // Expects an object with an "imageurl" string and a "backgrounds" array. Each entry's
        // "image" is appended to the base URL, and its "type" is kept as a string. Entries missing
        // either key are still added, with a null field. A missing "imageurl" or "backgrounds"
        // throws before anything is added, and an error partway through leaves the earlier items
        // in the list without a notify.
        try {
            // One host name in the base URL is replaced before the URL is used.
            String baseImageUrl = response.getString("imageurl")
                    .replace("old-images.example", "images.example");
            JSONArray bgArray = response.getJSONArray("backgrounds");
            for (int i = 0; i < bgArray.length(); i++) {
                BackgroundItem item = new BackgroundItem();
                JSONObject bgJson = bgArray.getJSONObject(i);
                if (bgJson.has("image")) {
                    item.setImageUrl(baseImageUrl + bgJson.getString("image"));
                }
                if (bgJson.has("type")) {
                    item.setType(bgJson.getString("type"));
                }
                backgrounds.add(item);
            }
            // A single notify after the loop redraws the whole grid.
            backgroundAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Beauty ad dialog dismissed callback
    private void onBeautyDialogDismissed(DialogInterface dialog) {
        // Opens the beauty screen under request code 2 only when the ad was started from the
        // beauty tab.
        if (this.beautyPending) {
            startActivityForResult(new Intent(this, Butify_Activity.class), 2);
        }
    }

    // Exit confirmation dialog handler
    private void onExitConfirmed(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    // Set background bitmap and adjust container layout
    @SuppressLint("ClickableViewAccessibility")
    private void setBackgroundBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and leaves the current background and photo layer as they are.
        if (bitmap != null) {
            Bitmap scaledBitmap;
            // Scales the bitmap to the full screen width while keeping its aspect ratio. On a
            // 1080-px screen, a 1920 × 1080 image gives a scale of 1.78 and a height of 1080 /
            // 1.78 = 607. A 1080 × 1920 image gives 1080 × 1.78 = 1920. A square image becomes
            // 1080 × 1080.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                float scale = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (((float) screenWidth) / scale), false);
            } else if (bitmap.getHeight() > bitmap.getWidth()) {
                float scale = ((float) bitmap.getHeight()) / ((float) bitmap.getWidth());
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (((float) screenWidth) * scale), false);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, false);
            }

            backgroundView.setImageBitmap(scaledBitmap);
            // The container takes the exact scaled size, centered, so the captured bitmap has the
            // background's dimensions.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());
            layoutParams.gravity = Gravity.CENTER;
            editContainer.setLayoutParams(layoutParams);

            // The photo layer is always child 1 of editContainer. It is removed and a fresh
            // ImageView holding baseBitmap is put back at the same index, so the alpha slider and
            // onActivityResult still find it there.
            ImageView photoLayer = (ImageView) editContainer.getChildAt(1);
            editContainer.removeView(photoLayer);
            photoLayer = new ImageView(this);
            photoLayer.setImageBitmap(baseBitmap);
            editContainer.addView(photoLayer, 1);

            // The new layer takes the current slider alpha and a new touch listener that reports
            // to this activity as the EditorListener.
            photoLayer.setImageAlpha(imageAlphaSeek.getProgress());
            photoLayer.setOnTouchListener(new PhotoLayerTouchListener(this));
        }
    }

    // Hide alpha slider layout
    private void onSliderHideClicked(View v) {
        hidePanels();
    }

    // Download the category list once its JSON file is known
    private void onCategoriesFetched(ParseObject categoriesXML, ParseException exception) {
        // Same pattern as onBackgroundsFetched: a failed lookup is ignored, and without network
        // the URL is stored but not fetched.
        if (exception == null) {
            try {
                categoriesUrl = ((ParseFile) categoriesXML.get("jsonFile")).getUrl();
                if (ConnectivityUtils.isNetworkAvailable(EditImageActivity.this)) {
                    fetchCategories(categoriesUrl);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // Fetch categories from Volley
    private void fetchCategories(String url) {
        // A successful response goes to parseCategories; a failure is only logged.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> parseCategories(response),
                error -> logVolleyError(error));

        MyApplication.getInstance().addToRequestQueue(request);
    }

    // Parse categories JSON
    private void parseCategories(JSONObject response) {
        // Each entry in the "categories" array gives a name and a string id. A missing array
        // throws JSONException, which is logged, and no backgrounds are requested.
        try {
            Log.i("jsonmainbg", "start");
            JSONArray categoryArray = response.getJSONArray("categories");
            for (int i = 0; i < categoryArray.length(); i++) {
                CategoryItem item = new CategoryItem();
                JSONObject categoryJson = categoryArray.getJSONObject(i);
                if (categoryJson.has("name")) {
                    item.setName(categoryJson.getString("name"));
                }
                if (categoryJson.has("id")) {
                    item.setId(categoryJson.getString("id"));
                }
                Log.i("jsonmainbg", "adding");
                categories.add(item);
            }
            // This notify runs before the reorder below, so the first layout may show the server
            // order. A later rebind reads the reordered field.
            categoryAdapter.notifyDataSetChanged();

            // Move 'Military' category to start if exists
            ArrayList<CategoryItem> tempList = new ArrayList<>();
            // Two passes build a new list with every "Military" entry, in any letter case, first
            // and the others after it in their original order. For example, [Nature, Military,
            // City] becomes [Military, Nature, City]. Each category needs a name for the
            // comparison.
            for (CategoryItem cat : categories) {
                if (cat.getName().equalsIgnoreCase("Military")) {
                    tempList.add(cat);
                }
            }
            for (CategoryItem cat : categories) {
                if (!cat.getName().equalsIgnoreCase("military")) {
                    tempList.add(cat);
                }
            }
            // The field now points to the new list, while categoryAdapter keeps the old one. The
            // adapter takes its count from the old list and its names and ids from this field, and
            // the two lists have the same size.
            categories = tempList;

            // The first category after reordering picks the backgrounds loaded at start. Its id
            // must be an integer string, and the list must hold at least one category.
            currentCategoryId = Integer.parseInt(categories.get(0).getId());
            fetchBackgroundsConfig();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("jsonmainbg", "exception" + e.getMessage());
        }
    }

    // Save button clicked handler
    private void onSaveClicked(View v) {
        // Clears the erase flag before the capture starts.
        eraseRequested = false;
        saveEditedImage();
    }

    // Erase button handler
    private void onEraseClicked(View v) {
        String message = "";
        // Only hair, beard, mustache and suits stickers can be erased. The selected sticker's
        // bitmap goes to the erase screen through its static setter, and the result comes back
        // under request code 4. Every other case, including an empty container, shows a hint whose
        // wording depends on the mode.
        if (selectedSticker != null && stickerContainer.getChildCount() > 0) {
            boolean canErase;
            switch (selectedSticker.getKeyValue()) {
                case "hair":
                case "beard":
                case "mustache":
                case "suits":
                    canErase = true;
                    break;
                default:
                    canErase = false;
            }
            if (canErase) {
                // Open erase crop activity
                EraseCropActivity.setSourceBitmap(selectedSticker.getImageBitmap());
                eraseRequested = true;
                startActivityForResult(new Intent(this, EraseCropActivity.class), 4);
                return;
            }
            // Any mode other than 0 uses the women's wording of the hint.
            if (MainActivity.selectedMode != 0) {
                message = "please add hair/eyes/lips stickers...";
            } else {
                message = "please add hair/beard/mustache stickers...";
            }
        } else {
            if (MainActivity.selectedMode != 0) {
                message = "please add hair/eyes/lips stickers...";
            } else {
                message = "please add hair/beard/mustache stickers...";
            }
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Paint button handler
    private void onPaintClicked(View v) {
        // Works as a toggle. An open paint list closes. A closed one opens only if some sticker
        // exists; otherwise a toast asks for one.
        if (paintList.getVisibility() == RecyclerView.VISIBLE) {
            // If already visible, hide panels
            hidePanels();
        } else if (stickerContainer.getChildCount() > 0) {
            hidePanels();
            if (selectedSticker != null) {
                // The highlight starts on the selected sticker's stored swatch position, which
                // PaintAdapter writes when a color is applied.
                paintAdapter.selectedPosition = selectedSticker.getPaintPosition();
                paintAdapter.notifyDataSetChanged();
            }
            paintList.setVisibility(RecyclerView.VISIBLE);

            paintIcon.setImageResource(R.drawable.button_back);
            lineText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Please add some Stickers", Toast.LENGTH_SHORT).show();
        }
    }

    // Hide styles panel
    private void onStylesPanelHide(View view) {
        stylesPanel.setVisibility(View.INVISIBLE);
    }

    // Hide turban panel
    private void onTurbanPanelHide(View view) {
        turbanPanel.setVisibility(View.GONE);
    }

    // Hide all panels and reset paint button
    private void hidePanels() {
        // Resets every panel and both sliders and restores the paint icon, so whatever a caller
        // opens next is the only panel showing.
        offlineBgList.setVisibility(View.GONE);
        turbanPanel.setVisibility(View.GONE);
        styleCategoryList.setVisibility(View.GONE);
        paintList.setVisibility(View.GONE);
        stylesPanel.setVisibility(View.INVISIBLE);
        paintIcon.setImageResource(R.drawable.button_paint);
        lineText.setVisibility(View.INVISIBLE);
        bgServerLayout.setVisibility(View.GONE);

        sliderLayout.setVisibility(View.GONE);
        stickerSliderLayout.setVisibility(View.GONE);
    }

    // Show the beauty ad, or open the beauty screen directly when no ad is loaded
    public void showBeautyAd() {
        // The dismiss listener is set again on every call and replaces the previous one. Its
        // handler checks beautyPending, so the outcome depends on which tab called this.
        beautyAdDialog.loadAd();
        beautyAdDialog.setOnDismissListener(dialog -> onBeautyDialogDismissed(dialog));
        // When no ad is loaded, the beauty screen opens directly only if beautyPending is set. The
        // styles and suits tabs call this with the flag cleared, so in that case nothing more
        // happens.
        if (beautyAdDialog.interstitialAd.isLoaded()) {
            beautyAdDialog.show();
        } else if (beautyPending) {
            startActivityForResult(new Intent(this, Butify_Activity.class), 2);
        }
    }

    // Show the edit ad, or go straight to the next screen when no ad is loaded
    public void showEditAd() {
        // Both paths end by opening Edit3Activity and finishing this screen; without a loaded ad
        // this happens at once.
        editAdDialog.setOnDismissListener(dialog -> onEditDialogDismissed(dialog));
        if (editAdDialog.ad.isLoaded()) {
            editAdDialog.show();
        } else {
            startActivity(new Intent(this, Edit3Activity.class));
            finish();
        }
    }

    // Render the edit container into a bitmap and pass it on
    public void saveEditedImage() {
        // Every sticker leaves edit mode before the capture, so no sticker is captured while in
        // edit mode.
        if (stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                ((StickerViewNew) stickerContainer.getChildAt(i)).setInEdit(false);
            }
        }
        editContainer.setDrawingCacheEnabled(true);
        // The cache is copied before caching is disabled, because disabling caching discards the
        // cached bitmap. A container too large to cache gives no cache and no bitmap.
        Bitmap cache = editContainer.getDrawingCache();
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        editContainer.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            // The copy goes to the next screen's static slot before the ad runs. If the capture
            // fails, the screen closes with a toast instead.
            Edit3Activity.setSourceBitmap(bitmap);
            showEditAd();
        } else {
            Toast.makeText(this, "Unknown Error Please try Again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // RecyclerView adapter for offline background list
    private class OfflineBgAdapter extends RecyclerView.Adapter {
        /**
         * Resource ids, one per tile; tile 0 is the one that opens the server panel.
         */
        private final int[] backgroundResIds;

        OfflineBgAdapter(int[] resIds) {
            this.backgroundResIds = resIds;
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            private final ImageView thumb;

            ImageHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.image);
            }
        }

        private void onItemClicked(ImageHolder holder, View view) {
            // A position below 0 means the holder is no longer bound, so the tap is ignored.
            // Position 0 opens the server panel when a network is available and shows a toast
            // otherwise. Any other position decodes that resource at full size and applies it as
            // the background.
            if (holder.getAdapterPosition() >= 0) {
                if (holder.getAdapterPosition() == 0) {
                    if (ConnectivityUtils.isNetworkAvailable(EditImageActivity.this)) {
                        bgServerLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(EditImageActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setBackgroundBitmap(BitmapFactory.decodeResource(
                            getResources(), backgroundResIds[holder.getAdapterPosition()]));
                }
            }
        }

        @NonNull
        public ImageHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(R.layout.item_rv_bottom, parent, false));
        }

        public void bindHolder(@NonNull ImageHolder holder, final int position) {
            try {
                // Tile 0 loads at its own size. The others are resized to 120 × 90 and, when the
                // theme defines an action bar size, framed 1.3 times as wide as that height: a
                // 168-px bar gives a 218 × 168 px tile.
                if (holder.getAdapterPosition() == 0) {
                    Picasso.get().load(backgroundResIds[position]).into(holder.thumb);
                } else if (getActionBarHeight() != 0) {
                    holder.thumb.setLayoutParams(new ViewGroup.LayoutParams((int) (((double) getActionBarHeight()) * 1.3d), getActionBarHeight()));
                    Picasso.get().load(backgroundResIds[position]).resize(120, 90).into(holder.thumb);
                } else {
                    Picasso.get().load(backgroundResIds[position]).resize(120, 90).into(holder.thumb);
                }
                // The listener is set again on each bind and reads the holder's position at tap
                // time, so recycled holders act on their current item.
                holder.thumb.setOnClickListener(view -> onItemClicked(holder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return backgroundResIds.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    // RecyclerView adapter for background items
    private class BgItemAdapter extends RecyclerView.Adapter {
        /**
         * The same list object as the backgrounds field. The count comes from here, while the
         * binds read each item through the field.
         */
        private ArrayList data;

        BgItemAdapter(ArrayList data) {
            this.data = data;
        }

        class BgItemHolder extends RecyclerView.ViewHolder {
            ImageView background;
            ImageView typeIcon;
            RelativeLayout frame;

            BgItemHolder(View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.iv_bg_item);
                typeIcon = itemView.findViewById(R.id.iv_image_type);
                frame = itemView.findViewById(R.id.rl_item_bg);
            }
        }

        private void onBgItemClicked(BgItemHolder holder, View view) {
            // Loads the full image into the stored target. On success it becomes the background
            // through setBackgroundBitmap, which also rebuilds the photo layer. A failed load
            // changes nothing.
            Picasso.get().load(backgrounds.get(holder.getAdapterPosition()).getImageUrl())
                    .into(
                            backgroundTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                                    if (bmp != null) {
                                        setBackgroundBitmap(bmp);
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            }
                    );
            // The panel closes at once, so the background changes later, when the download
            // finishes.
            bgServerLayout.setVisibility(View.GONE);
        }

        @NonNull
        public BgItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new BgItemHolder(getLayoutInflater().inflate(R.layout.item_bg, parent, false));
        }

        public void bindHolder(@NonNull final BgItemHolder holder, int position) {
            try {
                // Types 1, 2 and 3 choose the square, portrait or landscape icon and frame size
                // computed in the pre-draw listener. A missing type hides the icon. Any other
                // number leaves the icon visible with no new image or size. A non-numeric type
                // throws inside the try, so that tile gets no image and no click listener.
                if (backgrounds.get(holder.getAdapterPosition()).getType() == null) {
                    holder.typeIcon.setVisibility(View.GONE);
                } else {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    switch (Integer.parseInt(backgrounds.get(holder.getAdapterPosition()).getType())) {
                        case 1:
                            holder.typeIcon.setImageResource(R.drawable.thumb_square);
                            holder.frame.setLayoutParams(new RelativeLayout.LayoutParams((int) squareWidth, (int) squareHeight));
                            break;
                        case 2:
                            holder.typeIcon.setImageResource(R.drawable.thumb_potrait);
                            holder.frame.setLayoutParams(new RelativeLayout.LayoutParams((int) portraitWidth, (int) portraitHeight));
                            break;
                        case 3:
                            holder.typeIcon.setImageResource(R.drawable.thumb_landscape);
                            holder.frame.setLayoutParams(new RelativeLayout.LayoutParams((int) landscapeWidth, (int) landscapeHeight));
                            break;
                    }
                }
                Picasso.get().load(backgrounds.get(holder.getAdapterPosition()).getImageUrl())
                        .placeholder(R.drawable.image_loading_portrait)
                        .into(holder.background, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The spinner is dismissed when a tile past the fourth finishes loading or
                        // when the last tile does. With 3 backgrounds, for example, only tile 2
                        // dismisses it.
                        if (holder.getAdapterPosition() > 3 || holder.getAdapterPosition() == backgrounds.size() - 1) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
                holder.background.setOnClickListener(v -> onBgItemClicked(holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return this.data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BgItemHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    // RecyclerView adapter for categories
    private class CategoryAdapter extends RecyclerView.Adapter {
        /**
         * The list given at construction; only its size is used, for the item count.
         */
        private ArrayList items;

        CategoryAdapter(ArrayList data) {
            this.items = data;
        }

        class CategoryHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            CategoryHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.bg_main_text);
            }
        }

        private void onCategoryClicked(CategoryHolder holder, View view) {
            // When online, the tapped category's id becomes current, the spinner shows and the
            // backgrounds are fetched again. The highlight moves to the tapped row even when
            // offline.
            if (ConnectivityUtils.isNetworkAvailable(EditImageActivity.this)) {
                currentCategoryId = Integer.parseInt(categories.get(holder.getAdapterPosition()).getId());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("Loading Backgrounds..");
                progressDialog.show();
                fetchBackgroundsConfig();
            } else {
                Toast.makeText(EditImageActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
            }
            // The whole list is redrawn so the old row loses its green color.
            selectedCategoryPosition = holder.getAdapterPosition();
            this.notifyDataSetChanged();
        }

        @NonNull
        public CategoryHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryHolder(getLayoutInflater().inflate(R.layout.item_bg_main, parent, false));
        }

        public void bindHolder(@NonNull final CategoryHolder holder, int position) {
            try {
                holder.titleText.setText(
                        categories.get(holder.getAdapterPosition()).getName()
                );
                holder.titleText.setOnClickListener(v -> onCategoryClicked(holder, v));
                // Every bind sets the color one way or the other because holders are reused across
                // rows.
                if (selectedCategoryPosition == position) {
                    holder.titleText.setTextColor(greenColor);
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.white));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    // Fetch backgrounds configuration from Parse
    public void fetchBackgroundsConfig() {
        // Empties the list before the lookup; parseBackgrounds refills it and notifies the adapter
        // when the new data arrive.
        this.backgrounds.clear();
        try {
            // Looks up the first AppXML row whose refCode equals the current category id, fetching
            // only two fields. The lookup runs in the background and hands its result to
            // onBackgroundsFetched.
            ParseQuery query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", Integer.valueOf(currentCategoryId));
            query.getFirstInBackground((GetCallback<ParseObject>) (object, exception) -> onBackgroundsFetched(object, exception));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fetch categories configuration from Parse
    public void fetchCategoriesConfig() {
        try {
            ParseQuery query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            // The category list uses a fixed reference code instead of a category id; its result
            // goes to onCategoriesFetched.
            query.whereEqualTo("refCode", Integer.valueOf(1142));
            query.getFirstInBackground((GetCallback<ParseObject>) (object, exception) -> onCategoriesFetched(object, exception));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Show alpha slider panel
    @Override
    public void showSliderPanel() {
        // EditorListener callback. It closes the other panels and shows the photo opacity slider.
        // hidePanels has already hidden both sliders, so the check below always finds the photo
        // slider gone and shows it.
        hidePanels();
        lineText.setVisibility(View.VISIBLE);
        if (stickerSliderLayout.getVisibility() == View.VISIBLE) {
            stickerSliderLayout.setVisibility(View.GONE);
        }
        if (sliderLayout.getVisibility() == View.GONE) {
            this.sliderLayout.setVisibility(View.VISIBLE);
        }
    }

    // Get ActionBar height
    private int getActionBarHeight() {
        // Resolves the theme's action bar size and converts it to pixels, for example 56 dp at
        // density 3 gives 168 px. It returns 0 when the theme does not define the attribute.
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    // General click handler for style options
    public void llClicked(View v) {
        // Handles clicks on the four tab layouts by switching on the clicked view's id; any other
        // id only closes the panels.
        hidePanels();
        switch (v.getId()) {
            case R.id.ll_beauty:
                this.selectStyleTab(2);
                // Set after selectStyleTab, which clears it. The current photo goes to the beauty
                // screen before the ad, whose outcome then opens that screen.
                this.beautyPending = true;
                try {
                    Butify_Activity.setSourceBitmap(this.baseBitmap);
                    showBeautyAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.ll_bg:
                selectStyleTab(3);
                hidePanels();
                offlineBgList.setVisibility(View.VISIBLE);
                return;
            case R.id.ll_styles:
                selectStyleTab(1);
                // Shows the ad with beautyPending cleared, so closing the ad does not open the
                // beauty screen.
                showBeautyAd();
                styleCategoryList.setVisibility(View.VISIBLE);
                lineText.setVisibility(View.VISIBLE);
                return;
            case R.id.ll_suits:
                selectStyleTab(0);
                if (this.turbanAdapter != null) {
                    this.turbanAdapter = null;
                }
                showBeautyAd();
                // The suits grid uses the dressImages row for the current mode with tall 300 × 450
                // thumbnails. The "suits" key makes added suits replace each other and enables the
                // eraser.
                this.turbanAdapter = new TurbanAdapter(dressImages[MainActivity.selectedMode], true);
                this.selectedCategory = "suits";
                this.turbanList.setAdapter(turbanAdapter);
                turbanAdapter.notifyDataSetChanged();
                turbanPanel.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    // Handle activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Storing the result in baseBitmap keeps it when the background is changed later.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request 2 reads the beauty result from the beauty screen's static field. Storing it
            // in baseBitmap keeps it across background changes, and the current photo layer shows
            // it at once.
            ImageView photoLayer = (ImageView) editContainer.getChildAt(1);
            this.baseBitmap = Butify_Activity.sourceBitmap;
            photoLayer.setImageBitmap(this.baseBitmap);
        }

        if (requestCode == 4 && resultCode == RESULT_OK) {
            // Request 4 puts the erase result on whichever sticker is selected when the result
            // arrives.
            selectedSticker.setBitmap(EraseCropActivity.resultBitmap);
        }
    }

    // Handle back press
    @Override
    public void onBackPressed() {
        // Back first closes the server background panel; only when that panel is hidden does it
        // ask whether to exit.
        if (bgServerLayout.getVisibility() == View.VISIBLE) {
            bgServerLayout.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Exit?");
            dialogBuilder.setMessage("Are you sure want to exit?");
            dialogBuilder.setIcon(R.mipmap.ic_launcher);
            dialogBuilder.setPositiveButton("Exit", (dialog, id) -> EditImageActivity.this.onExitConfirmed(dialog, id));
            dialogBuilder.setNegativeButton("Cancel", EditImageActivity::dismissDialog);
            dialogBuilder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapters, resets the static flags and the counter, closes a showing beauty
        // ad and recycles every sticker, the selected one included.
        eraseRequested = false;
        if (turbanList != null) {
            turbanList.setAdapter(null);
            turbanAdapter = null;
        }
        if (styleCategoryList != null) {
            styleCategoryList.setAdapter(null);
            styleCategoryAdapter = null;
        }
        if (paintList != null) {
            paintList.setAdapter(null);
            paintAdapter = null;
        }
        if (subCategoryList != null) {
            subCategoryList.setAdapter(null);
        }
        if (beautyAdDialog.isShowing()) {
            beautyAdDialog.dismiss();
        }
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            ((StickerViewNew) stickerContainer.getChildAt(i)).recycle();
        }
        if (selectedSticker != null) {
            selectedSticker.recycle();
        }
        instanceCount = 0;
        super.onDestroy();
    }

    // RecyclerView adapter for turbans and other sticker categories
    public class TurbanAdapter extends RecyclerView.Adapter {
        /**
         * Resource ids for the grid; each tap decodes the tapped id at full size.
         */
        private int[] stickerResIds;
        /**
         * Chooses 300 × 450 thumbnails for the suits grid and 300 × 300 for the style sticker
         * grid.
         */
        private final boolean isTall;

        TurbanAdapter(int[] resIds, boolean isTall) {
            this.stickerResIds = resIds;
            this.isTall = isTall;
        }

        class TurbanHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;

            TurbanHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.ivBeardSubCategory);
            }
        }

        private void onDressClicked(TurbanHolder holder, View view) {
            // Reads selectedCategory at tap time, so the key comes from the most recent tab or
            // category tap.
            addSticker(BitmapFactory.decodeResource(getResources(),
                    stickerResIds[holder.getAdapterPosition()]), selectedCategory);
        }

        @NonNull
        public TurbanHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new TurbanHolder(getLayoutInflater().inflate(R.layout.item_rv_turbans, parent, false));
        }

        public void bindHolder(@NonNull TurbanHolder holder, int position) {
            try {
                // An empty array binds nothing, although with no items no bind takes place anyway.
                if (stickerResIds.length > 0) {
                    int width = 300, height = this.isTall ? 450 : 300;
                    Picasso.get().load(stickerResIds[position])
                            .resize(width, height)
                            .into(holder.thumbnail);
                    holder.thumbnail.setOnClickListener(v -> onDressClicked(holder, v));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return stickerResIds.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((TurbanHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    // RecyclerView adapter for style categories (flags, animals, weapons, etc.)
    public class StyleCategoryAdapter extends RecyclerView.Adapter {
        /**
         * Position of the highlighted category; -1 until the first tap, so no tile starts
         * highlighted.
         */
        private int selectedIndex = -1;

        public class StyleCategoryHolder extends RecyclerView.ViewHolder {
            private LinearLayout layout;
            private ImageView icon;
            private TextView label;

            public StyleCategoryHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.ll_styles_category);
                icon = itemView.findViewById(R.id.image_styles_category);
                label = itemView.findViewById(R.id.text_styles_category);
                // Five tiles share 90% of the screen width. A 1080-px screen gives (1080 - 108) /
                // 5 = 194 px each.
                layout.setLayoutParams(new ViewGroup.LayoutParams((screenWidth - screenWidth / 10) / 5, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        private void onStyleCategoryClicked(StyleCategoryHolder holder, View view) {
            if (turbanAdapter != null) {
                turbanAdapter = null;
            }
            // The same position indexes categoryKeys and styleImages, and the mode picks the men's
            // or women's set. The old grid adapter is replaced, not updated.
            selectedCategory = categoryKeys[holder.getAdapterPosition()];
            turbanAdapter = new TurbanAdapter(styleImages[holder.getAdapterPosition()][MainActivity.selectedMode], false);
            subCategoryList.setAdapter(turbanAdapter);
            turbanAdapter.notifyDataSetChanged();
            stylesPanel.setVisibility(View.VISIBLE);

            selectedIndex = holder.getAdapterPosition();
            // The whole list is redrawn so only the tapped tile keeps the selected color.
            notifyDataSetChanged();
        }

        @NonNull
        public StyleCategoryHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleCategoryHolder(getLayoutInflater().inflate(R.layout.item_rv_style_category, parent, false));
        }

        public void bindHolder(@NonNull StyleCategoryHolder holder, final int position) {
            try {
                // Icon, caption and highlight are all set on every bind because holders are
                // reused.
                Picasso.get().load(categoryIcons[position]).into(holder.icon);
                holder.label.setText(categoryLabels[position]);
                holder.layout.setOnClickListener(v -> onStyleCategoryClicked(holder, v));

                // Highlight selected icon and label
                holder.icon.setColorFilter(selectedIndex == position ? selectedColor : unselectedColor);
                holder.label.setTextColor(selectedIndex == position ? selectedColor : unselectedColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return categoryIcons.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((StyleCategoryHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    // RecyclerView adapter for paint colors
    public class PaintAdapter extends RecyclerView.Adapter {
        /**
         * Highlighted swatch; -1 means none. The activity's paint button overwrites it with the
         * selected sticker's stored position.
         */
        int selectedPosition = -1;

        class PaintHolder extends RecyclerView.ViewHolder {
            private CircleImageView colorCircle;

            PaintHolder(View itemView) {
                super(itemView);
                colorCircle = itemView.findViewById(R.id.civPaint);
            }
        }

        private void onPaintClicked(PaintHolder holder, View view) {
            if (stickerContainer.getChildCount() > 0) {
                if (selectedSticker != null) {
                    // Position 0 clears the sticker's paint. Any other position applies
                    // paintColors[p - 1] and stores p in the sticker so the highlight can be
                    // restored later. Without a sticker nothing is painted, but the highlight
                    // still moves.
                    if (holder.getAdapterPosition() == 0) {
                        selectedSticker.clearPaint();
                    } else {
                        selectedSticker.setPaintColor(Color.parseColor(paintColors[holder.getAdapterPosition() - 1]), holder.getAdapterPosition());
                    }
                }
            }
            // The whole list is redrawn so only the tapped swatch shows the tick.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        }

        @NonNull
        public PaintHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new PaintHolder(getLayoutInflater().inflate(R.layout.item_rv_paint, parent, false));
        }

        public void bindHolder(@NonNull PaintHolder holder, int position) {
            try {
                // The swatch is set first, so a reused holder loses an old tick. The selected
                // position then has the tick image loaded over its swatch.
                holder.colorCircle.setImageResource(paintSwatches[position]);
                holder.colorCircle.setOnClickListener(v -> onPaintClicked(holder, v));

                if (selectedPosition == position) {
                    Picasso.get().load(R.drawable.tickhighlight2)
                            .into(holder.colorCircle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return paintSwatches.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((PaintHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
