/*
 * Starts the app the way a device launcher would: it resolves the package's launch intent and
 * builds whatever activity class that intent names. It then renders the window's decor view into a
 * PNG under target and gathers the texts on screen. The single test checks that the mode choices
 * and the four entry buttons are shown. It then clicks the two mode radio buttons and checks the
 * static mode fields that each click leaves on MainActivity.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the launcher activity that the manifest names, as a device
 * does, draws its screen to target/launcher.png and prints its visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Walks the view tree depth first and appends the text of each non-empty TextView. A view that
     * is not VISIBLE cuts off its whole subtree, so texts inside a hidden panel are never
     * reported.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextView subclasses, so their labels are collected too. An empty TextView
        // fails both branches and adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void launcherShowsItsScreenAndTheModeChoice() throws Exception {
        AppHost.startDevice();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Resolving the launch intent instead of naming MainActivity makes the test follow
        // whichever activity the manifest marks as launcher. A null intent here fails with a
        // NullPointerException on the next line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        View screen = launcher.getWindow().getDecorView();
        // The bitmap takes its size from the decor view as laid out by setup; a zero width or
        // height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path lands under the test's working directory, and the target folder must
        // already exist there.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(screen, texts);
        System.out.println("Screen: target/launcher.png\nVisible texts: " + texts);
        assertTrue(texts.containsAll(List.of("Men", "Women", "Gallery", "Camera", "Filters", "Frames")));

        // Women sets selectedMode to 1 and woPoliceSelected to true. Clicking men afterwards must
        // bring both back to 0 and false, so the flags are shown to switch back and not only to be
        // set once.
        launcher.findViewById(R.id.rb_women).performClick();
        assertEquals(1, MainActivity.selectedMode);
        assertTrue(MainActivity.woPoliceSelected);
        launcher.findViewById(R.id.rb_men).performClick();
        assertEquals(0, MainActivity.selectedMode);
        assertFalse(MainActivity.woPoliceSelected);
    }
}
