/*
 * Robolectric test of the launch path, using native graphics on a 360 by 720 dp xhdpi screen. It
 * builds WelcomeActivity, expects the consent dialog to be showing, captures it, accepts it, and
 * advances the clock until MainActivity has been started and the welcome screen is finishing. It
 * then builds MainActivity from that same intent and captures it too.
 */
package com.nordatra.chateau;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: WelcomeActivity asks for consent on a first run, then opens MainActivity two
 * seconds later. Also the README's start command, which saves both screens as PNGs in target/.
 */
@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartTest {

    @Test
    public void welcomeAsksConsentThenOpensMainActivity() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The latest dialog is taken to be the consent prompt, so no other dialog may open during
        // setup.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        save(consent.getWindow().getDecorView(), "target/start-welcome.png");

        // Tapping accept schedules the launch; idling the looper for two seconds of clock time
        // runs it.
        consent.findViewById(R.id.dialog_tv_submit).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // If nothing was started this is null, and the next line fails.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // visible() attaches the window, so the decor view gets a real size to draw.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The extra second lets work posted during startup run before the screen is captured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(main.getWindow().getDecorView(), "target/start.png");
    }

    private static void save(View view, String path) throws Exception {
        // Both sizes are kept at 1 or more because createBitmap rejects zero, which a view not yet
        // laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target/ directory must already exist; try-with-resources closes the file even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
