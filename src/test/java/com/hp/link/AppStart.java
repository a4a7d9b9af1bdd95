/*
 * Runs the app's start from the command line. main runs the Start test through JUnitCore, prints
 * each failure's trace and exits with 0 or 1. Start begins with the launcher activity found by the
 * package manager. If that activity started another one, Start opens it too. It prints every
 * visible non-empty text of the final screen and draws its window into a PNG file.
 */
package com.hp.link;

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
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric the way a launcher does: the launcher intent that the package
 * manager gives for the manifest's launcher activity, then the screen that activity opens. Prints
 * that screen's texts and saves a PNG of its window in the folder named by the system property
 * start.out (mvn -q test-compile exec:exec@start).
 */
public class AppStart {

    /**
     * The exit code lets the exec goal fail when the start fails.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes draw produce real pixels. The qualifiers fix the screen size and
     * density, so every run saves the same size of PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = LiveLinkApp.class, qualifiers = "w360dp-h640dp-xhdpi")
    public static class Start {

        @Test
        public void start() throws Exception {
            // The app fetches its domain lists at start.
            StubServer.start();
            android.app.Application app = RuntimeEnvironment.getApplication();

            // The intent the manifest's launcher entry resolves to, so the test starts whatever
            // activity is declared there.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity launcher = open(launch);
            System.out.println("Launcher: " + launch.getComponent().getClassName());

            Intent next = shadowOf(launcher).getNextStartedActivity();
            // When the launcher started nothing, the launcher itself is the screen that gets
            // printed and saved.
            Activity screen = next == null ? launcher : open(next);
            System.out.println("Screen: " + screen.getClass().getName());

            View window = screen.getWindow().getDecorView();
            printTexts(window);
            File png = save(window, screen.getClass().getSimpleName());
            System.out.println("Window: " + png.getAbsolutePath());
        }

        private static Activity open(Intent intent) throws ClassNotFoundException {
            // The component's class name is loaded and must be an Activity subclass; otherwise
            // asSubclass throws.
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible. Idling the main
            // looper then runs any work it posted, so the screen is settled.
            Activity opened = Robolectric.buildActivity(activity, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return opened;
        }

        private static void printTexts(View view) {
            // isShown is false for a hidden view or any view under a hidden parent, so a whole
            // hidden subtree is skipped.
            if (!view.isShown()) {
                return;
            }
            // Children are walked in order, so texts print depth-first as the layout nests them.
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

        private static File save(View window, String name) throws Exception {
            // The bitmap takes the window's laid-out size; createBitmap throws if either side is
            // zero.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // Without the start.out property, the file goes to target/start, which is created if
            // it is missing.
            File folder = new File(System.getProperty("start.out", "target/start"));
            folder.mkdirs();
            File png = new File(folder, name + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return png;
        }
    }
}
