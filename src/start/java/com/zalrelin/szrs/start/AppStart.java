/*
 * Boots the app's launcher screen the way Android would and reports on it. main hands the nested
 * Launch class to run, which executes it through JUnit so Robolectric can host the Android
 * classes. run then turns the JUnit outcome into the exit code. Launch starts the VendorServer and
 * calls Phone.setUp first, because building the activity already runs onCreate through onResume.
 * It then prints the view tree and draws the whole window into a PNG.
 */
package com.zalrelin.szrs.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrelin.szrs.standin.Phone;
import com.zalrelin.szrs.standin.PhoneCamera;
import com.zalrelin.szrs.standin.VendorServer;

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

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app under Robolectric, its Android host here, from the launcher activity
 * that the manifest names, prints the views of the screen that opens and saves a screenshot of it
 * as target/start-screen.png. Robolectric needs a JUnit runner, so the app runs inside one.
 */
public class AppStart {

    public static void main(String[] args) {
        run(Launch.class);
    }

    /** Runs the Robolectric-hosted class, prints any failure and exits with its outcome. */
    static void run(Class<?> hosted) {
        // runClasses catches failures itself, so they come back in the Result instead of being
        // thrown here.
        Result result = JUnitCore.runClasses(hosted);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 only when every test method passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = PhoneCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            VendorServer server = VendorServer.startForApp();
            Phone.setUp();
            // The launch intent names the activity with the MAIN and LAUNCHER filter in the
            // manifest; without one it is null and the next line throws.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started " + launcher.getName());
            print(activity.findViewById(android.R.id.content), "");
            View root = activity.getWindow().getDecorView();
            // The decor view covers the whole window, bars included; a zero width or height after
            // setup makes createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The target directory must already exist, or FileOutputStream throws.
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
            server.stop();
        }

        private static void print(View view, String indent) {
            // Each line reads like TextView #title "Hi" [200x48], indented two spaces per nesting
            // level; INVISIBLE and GONE both print as (hidden).
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            }
            if (view instanceof TextView) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            line.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                    .append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
            System.out.println(line);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
