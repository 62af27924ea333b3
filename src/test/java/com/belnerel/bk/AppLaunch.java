/*
 * A JUnit test under Robolectric that can also run as a plain program through main. launch builds
 * the launcher activity and passes it to follow, which reads each intent the current activity
 * started from its shadow and builds that class as the next screen. After an optional visitor
 * click, launch idles the main looper, prints the visible view tree with print and draws the decor
 * view into a bitmap saved as a PNG. Native graphics mode is what lets that draw produce actual
 * pixels.
 */
package com.belnerel.bk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrizo.bk.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric, follows the
 * screens it starts (on a first start, login's visitor way in), prints the views and texts the last one
 * shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {

    /**
     * JUnitCore runs the test class, so it can be started through main. Failures print their
     * traces, and the exit status is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLaunch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the launcher activity, and asSubclass throws if that
        // class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== " + app.getPackageName() + " launched " + cls.getName());
        activity = follow(activity, 0);
        // a first start shows login: take the visitor way in, as a new user would
        View visitor = activity.findViewById(R.id.visitor_login);
        if (visitor != null && visitor.getVisibility() == View.VISIBLE) {
            System.out.println("== click visitor_login");
            visitor.performClick();
            // This follow waits up to 10 s for the screen the click starts. The first follow gave
            // 0 ms and took only what was already started.
            activity = follow(activity, 10000);
        }
        // let the screen's data load (workers answer on the main looper)
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idling with 50 ms sleeps give about a second for work on other
            // threads to post its results back.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle runs whatever was posted after the final sleep.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== showing " + activity.getClass().getName());
        print(root, "  ");
        // A decor view that was never laid out can have a width or height of 0, which createBitmap
        // rejects, so each side is at least 1.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The output path comes from the shot system property and defaults to target/app.png under
        // the working directory.
        String shot = System.getProperty("shot", "target/app.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + shot);
    }

    /** Follows the activities it starts, as the system would; waits up to ms for the first of them. */
    private static Activity follow(Activity activity, long ms) throws Exception {
        // With ms 0 the loop breaks on the first empty check, so only activities that were already
        // started get followed.
        long end = System.currentTimeMillis() + ms;
        // At most 5 hops are followed, so two screens that start each other cannot loop forever.
        for (int hop = 0; hop < 5; ) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                if (System.currentTimeMillis() >= end) break;
                Thread.sleep(50);
                continue;
            }
            Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            System.out.println("== started " + nextCls.getName());
            hop++;
            // After the first hop the deadline is gone. A later screen is followed only if it was
            // started by the time its predecessor was set up and the looper idled.
            end = 0;
        }
        return activity;
    }

    private static void print(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that has no resource entry. The line is then
            // printed with the class name alone.
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
