package com.telrania.soldierly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** What a device's system does for the app under Robolectric, and waits for its callbacks. */
final class AppHost {

    /** One external storage for the whole run, as a device has (FileProvider keeps its roots). */
    private static Path externalStorage;

    private AppHost() {
    }

    /** Sets the device's external storage and creates the manifest's Picasso provider. */
    static void startProviders() {
        try {
            if (externalStorage == null) {
                externalStorage = Files.createTempDirectory("external-storage");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.telrania.soldierly.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds (callbacks of Parse, Volley, Picasso). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
