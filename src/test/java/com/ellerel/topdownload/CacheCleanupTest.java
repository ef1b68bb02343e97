/*
 * Builds MainActivity and fills its cache folder with a top-level file and a nested folder holding
 * a file. It then pauses the activity and polls until the folder is empty or the time runs out.
 */
package com.ellerel.topdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Pausing MainActivity empties the app's cache folder in the background. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanupTest {

    @Before
    public void freshInstall() {
        // Clearing the static settings singleton makes the activity read its settings afresh, as
        // on a first install.
        AppSettings.instance = null;
    }

    @Test
    public void pauseEmptiesTheCacheFolder() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File cache = controller.get().getCacheDir();
        File nested = new File(cache, "img/thumbs");
        assertTrue(nested.mkdirs());
        assertTrue(new File(cache, "a.tmp").createNewFile());
        assertTrue(new File(nested, "b.jpg").createNewFile());

        controller.pause();
        String[] left = cache.list();
        // The cleanup runs off the main thread, so idling the looper would not wait for it. The
        // loop polls up to 100 times at 20 ms, which is about two seconds.
        for (int i = 0; i < 100 && left != null && left.length > 0; i++) {
            Thread.sleep(20);
            left = cache.list();
        }
        // A null listing counts as empty, which covers the case where the cache folder itself is
        // gone.
        assertEquals(0, left == null ? 0 : left.length);
    }
}
