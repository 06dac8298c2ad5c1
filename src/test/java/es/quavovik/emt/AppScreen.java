/*
 * Starts SplashActivity against both local backends, polls for up to 60 seconds for the activity
 * it starts, and sets that one up visible. The decor view of whichever screen ends up shown is
 * drawn into an ARGB_8888 bitmap, saved as a PNG, and its visible texts are printed.
 */
package es.quavovik.emt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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

import localbackend.TransitBackend;
import recharge.RechargeBackend;

/**
 * The README's start command (`mvn -q test -Dtest=AppScreen`): starts the app from its launcher
 * against the local backend, follows it to the first screen after the splash, writes that screen
 * to target/screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreen {

    @Test
    public void start() throws Exception {
        TransitBackend.start();
        RechargeBackend.start();
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each pass runs the main looper, checks for a started activity and sleeps 20 ms, until
        // one starts or 60 seconds pass.
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        // When nothing starts in time, the splash itself is drawn and printed.
        if (next != null) {
            // The started activity's class is loaded from the intent's component name, so any
            // screen the splash picks can be shown.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window, which gives the decor view the size used for the
            // bitmap.
            shown = Robolectric.buildActivity(screen, next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(shown.getClass().getSimpleName() + " (target/screen.png):");
        printTexts(root);
        TransitBackend.stop();
        RechargeBackend.stop();
    }

    /**
     * Prints each non-empty text of a visible view, indented by two spaces, and skips the whole
     * subtree of any view that is not visible.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
