/*
 * Runs the app under Robolectric and prints what appears on screen. It builds the activity named
 * by the launcher intent, or the one named by the system property, and runs its main looper. On a
 * launcher start it follows the first activity that activity starts and builds that one too. It
 * then lists each fragment of the resulting activity and prints a tree of its visible views with
 * their resource ids and texts.
 */
package com.ellerel.topdownload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does, or the activity named by -Dactivity (README: "Start the
 * app"), and prints what shows: the launcher activity, the activity it hands over to, the page on
 * screen and their main views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // -Dactivity=<class name> starts that activity by an explicit intent, as the host's
        // `am start -n` does, instead of the launcher's intent.
        String name = System.getProperty("activity");
        Intent launch = name != null ? new Intent().setClassName(context, name)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        Activity first = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        Activity main = first;
        if (name == null) {
            System.out.println("launcher activity: " + first.getClass().getName());
            // Running one second of main-looper time lets work the launcher activity posted with a
            // delay take place, so a timed handoff is recorded before it is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(first).getNextStartedActivity();
            System.out.println("it starts: " + (next == null ? "nothing" : next.getComponent().getClassName())
                    + (first.isFinishing() ? ", and finishes" : ""));
            // If nothing was started, there is no page to print, so the run stops here.
            if (next == null) return;
            // Robolectric only records started intents; the next activity is built here from that
            // recorded intent.
            main = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        // Two seconds of looper time let fragment transactions and delayed posts of the shown
        // activity settle before its pages are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.out.println("on screen: " + main.getClass().getName());
        // The cast requires the shown activity to be a FragmentActivity; any other activity throws
        // ClassCastException here.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            System.out.println("  page: " + f.getClass().getName() + (f.isVisible() ? " (shown)" : ""));
            if (f.getView() != null) print(f.getView(), "    ");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        // Resolves the intent's explicit component by reflection. An intent without a component
        // throws NullPointerException, and an unknown class is rethrown as IllegalStateException.
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // For example, a LinearLayout with id root that holds a TextView reading Hi prints
        // "LinearLayout #root", then "  TextView "Hi"" one level deeper.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
