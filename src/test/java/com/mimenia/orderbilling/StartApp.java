/*
 * Follows the app from its launcher. It builds the splash, and while a screen is finishing it
 * builds the activity that screen started from its intent, idling in between, until a screen stays
 * open or starts nothing. The flavour property picks the app type first, and the imported init
 * content provider is set up before the splash. On the final screen it prints the visible texts of
 * the window and of each showing dialog. It then writes a PNG of the screen and, when a dialog was
 * showing, another of that dialog.
 */
package com.mimenia.orderbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric: the manifest's launcher against the server its
 * setting names (start the server first, see README), following the screens it opens on its own.
 * Prints the visible texts of the screen it ends on and writes a PNG of it. Not a test: surefire
 * runs it only when named, `mvn -B test -Dtest=StartApp -Dflavour=customer|merchant|test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String flavour = System.getProperty("flavour", "merchant");
        // Any flavour other than "customer" or "test" falls back to the merchant type, as the
        // default does.
        Constants.type = flavour.equals("customer") ? Constants.Type.CustomerAnydukaan
                : flavour.equals("test") ? Constants.Type.AnyDukaanTest : Constants.Type.MerchantAnydukaan;
        Robolectric.setupContentProvider(FacebookInitProvider.class);

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // A screen that is not finishing is where the app rests. A finishing one that started
        // nothing also ends the walk.
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            // The target is loaded by class name so any activity in the chain can be built.
            // asSubclass throws if the class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }
        settle();

        System.out.println("== Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        View top = screen.getWindow().getDecorView();
        // Each showing dialog replaces top, so the last showing one in the list is the one drawn
        // to the dialog image.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog: " + dialog.getClass().getSimpleName());
                printTexts(dialog.getWindow().getDecorView());
                top = dialog.getWindow().getDecorView();
            }
        }
        File png = new File("target/start-screen.png");
        write(screen.getWindow().getDecorView(), png);
        // This is a reference comparison: top differs from the screen's decor view only when some
        // dialog was showing.
        if (top != screen.getWindow().getDecorView()) {
            write(top, new File("target/start-dialog.png"));
        }
        System.out.println("== PNG: " + png.getAbsolutePath());
    }

    /** Lets background tasks finish and post their results. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling with 40 ms sleeps give background threads about two seconds to
        // post to the main looper, and give those posts time to run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped with its whole subtree. TextViews with empty text
        // print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        // Each side is at least 1 pixel, because createBitmap rejects a zero size, which a view
        // that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory is created if it is missing. The quality argument of 100 has no
        // effect on lossless PNG.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
