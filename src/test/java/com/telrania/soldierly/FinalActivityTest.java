/*
 * Covers FinalActivity, started with a 400 by 300 solid blue bitmap. The tests check the
 * watermarked JPEG it writes, sharing through the chooser and the two app-specific buttons, and
 * the offline toast. They also check the more-apps grid, filled from the test server or from
 * JsonCache, plus the exit question and the loading dialog. Each test builds its own activity
 * through start, and tests that need fake installed apps register them with the package manager
 * before start.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.utils.JsonCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /**
     * Store page prefix; each more-apps link must be this prefix with an app id appended.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startDevice();
    }

    /**
     * The share bitmap must be set before the activity is built, since the saved file and every
     * later check derive from it.
     */
    private FinalActivity start() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FinalActivity.setShareBitmap(photo);
        ActivityController<FinalActivity> controller = Robolectric.buildActivity(FinalActivity.class);
        return controller.setup().get();
    }

    /**
     * Reads the title text of a grid entry by child index.
     */
    private static String gridTitle(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_exit)).getText().toString();
    }

    @Test
    public void savesTheWatermarkedImageAsJpeg() {
        FinalActivity activity = start();

        // The file lands in a Soldierly folder under external storage and decodes at the original
        // 400 by 300.
        assertTrue(activity.imageFile.getPath().startsWith(
                android.os.Environment.getExternalStorageDirectory() + "/Soldierly/"));
        Bitmap saved = BitmapFactory.decodeFile(activity.imageFile.getPath());
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // Blue everywhere but under the 250x70 watermark at the bottom right.
        assertTrue(Color.red(saved.getPixel(20, 20)) < 40);
        // With a 250-wide watermark at the right edge of a 400-wide image, x 390 is under it and
        // shows strong red, while x 140 is 10 pixels left of its start at 150 and stays blue.
        assertTrue(Color.red(saved.getPixel(390, 290)) > 100);
        assertTrue(Color.red(saved.getPixel(140, 290)) < 40);
    }

    @Test
    public void shareOpensChooserWithProviderUri() {
        FinalActivity activity = start();
        activity.findViewById(R.id.sharebutt).performClick();

        // Share must go through ACTION_CHOOSER wrapping an ACTION_SEND whose stream is a content
        // URI from the app's own provider authority, naming the saved file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.telrania.soldierly.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(activity.imageFile.getName()));
    }

    @Test
    public void instagramAndFacebookSendTheImageToTheirApp() throws Exception {
        // One app is faked as an installed package and the other as an activity with a SEND filter
        // for image/jpeg; both are registered before start.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(context.getPackageManager()).installPackage(instagram);
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        FinalActivity activity = start();

        activity.findViewById(R.id.instabutt).performClick();
        Intent toInstagram = shadowOf(activity).getNextStartedActivity();
        // Each button sets its target package on the intent, and the image still travels as a
        // content URI.
        assertEquals("com.instagram.android", toInstagram.getPackage());
        assertEquals("content", ((Uri) toInstagram.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        activity.findViewById(R.id.fbbutt).performClick();
        Intent toFacebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", toFacebook.getPackage());
        assertEquals(Intent.ACTION_SEND, toFacebook.getAction());
    }

    @Test
    public void shareButtonsWithoutConnectionAskForInternet() {
        FinalActivity activity = start();
        // Going offline after start makes instabutt show a toast and plystrbutt start nothing.
        AppHost.goOffline();

        activity.findViewById(R.id.instabutt).performClick();
        assertEquals("Please enable Internet", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.plystrbutt).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsShowsServerAppsAndOpensTheirStorePages() {
        FinalActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.rv_banner);
        // The test server answers with two apps, whose titles appear in server order; once the
        // second icon loads, the cache must hold tag "1" for moreapps.
        AppHost.waitFor("promo apps", () -> grid.getChildCount() == 2);

        assertEquals("Card Maker", gridTitle(grid, 0));
        assertEquals("Sticker Studio", gridTitle(grid, 1));
        ImageView icon = grid.getChildAt(1).findViewById(R.id.iv_exit);
        AppHost.waitFor("icon", () -> icon.getDrawable() != null);
        assertTrue(new JsonCache().isUpToDate("moreapps", "1", activity));

        // Tapping an entry opens the store prefix plus that app's id, and plystrbutt opens the
        // developer page with ACTION_VIEW.
        grid.getChildAt(1).findViewById(R.id.ll_exit).performClick();
        assertEquals(STORE + "com.example.stickerstudio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.plystrbutt).performClick();
        Intent developer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertTrue(developer.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void moreAppsComeFromCacheOnlyWhileTheChangeTagMatches() throws Exception {
        JsonCache cache = new JsonCache();
        // A one-app payload saved under tag "1" is shown as it is, while the same payload under
        // tag "0" is ignored and the two server apps are downloaded instead.
        JSONObject cached = new JSONObject("{\"iconUrl\": \"http://127.0.0.1:1337/parse/files/soldierly/\","
                + " \"appUrl\": \"" + STORE + "\", \"promoAds\": [{\"name\": \"Cached App\","
                + " \"icon\": \"promo_cardmaker.png\", \"appId\": \"com.example.cached\"}]}");
        cache.save("moreapps", "1", cached, context);
        RecyclerView grid = start().findViewById(R.id.rv_banner);
        AppHost.waitFor("cached app", () -> grid.getChildCount() == 1);
        assertEquals("Cached App", gridTitle(grid, 0));

        cache.save("moreapps", "0", cached, context);
        RecyclerView downloaded = start().findViewById(R.id.rv_banner);
        AppHost.waitFor("server apps", () -> downloaded.getChildCount() == 2);
        assertEquals("Card Maker", gridTitle(downloaded, 0));
    }

    @Test
    public void backAsksBeforeExiting() {
        FinalActivity activity = start();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and keeps the screen; the positive one finishes
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogOnlyOnFirstStartAndGoneAfterTwoSeconds() {
        // The first start shows a LoadingDialog that two seconds of looper time close; after the
        // dialog record is reset, a second start in the same test shows none.
        start();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());

        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
