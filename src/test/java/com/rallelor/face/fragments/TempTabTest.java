/*
 * Each test starts DownloadTest's local HTTP server, prepares the host, and builds MainActivity.
 * It feeds three links to the DownloadViewModel's capture, opens the Library, and finds its Temp
 * page. The setup checks that the list shows the links newest first (c, b, a), that the help row
 * follows at position 3, and that the video shows a play icon. The tests cover a single download
 * from the preview dialog, downloading selected links one after another, and both running together
 * after their views are gone. Permission prompts are answered through answerPermission, and
 * idleUntil waits for downloads that finish off the main thread.
 */
package com.rallelor.face.fragments;

import static app.browser.tabs.DownloadTest.answerPermission;
import static app.browser.tabs.DownloadTest.gdm;
import static app.browser.tabs.DownloadTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.browse.pages.HomeFragment;
import app.browser.tabs.DownloadTest;
import app.browser.ui.DownloadMainFragment;
import app.browser.ui.PhotoSheetFragment;
import app.cache.AppSettings;
import app.download.DataItem;
import app.download.DownloadViewModel;
import com.ellerel.topdownload.MainActivity;
import com.ellerel.topdownload.R;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The Library's Temp tab lists captured links and downloads them (through the download that DownloadTest covers). */
@RunWith(RobolectricTestRunner.class)
public class TempTabTest {
    HttpServer server;
    /**
     * These are the full URLs of the image a, the video b and the image c on the local server.
     */
    String a, b, c;
    MainActivity activity;
    DownloadViewModel model;
    TempFragment temp;
    RecyclerView grid;

    @Before
    public void openLibraryAfterCapture() throws Exception {
        AppSettings.instance = null;
        // The server is started here and stopped after each test.
        server = DownloadTest.serve();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        DownloadTest.prepareHost();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ViewModel is scoped to the activity, so links are captured into the activity's
        // model.
        model = new ViewModelProvider(activity).get(DownloadViewModel.class);
        a = base + "a.jpg";
        b = base + "b.mp4";
        c = base + "c.jpg";
        for (String link : new String[]{a, b, c}) {
            model.shouldCapture(link, null);
            // The pause keeps the captures apart in time, and the list below expects them newest
            // first.
            Thread.sleep(3);
        }
        ((SNavigationDrawer) activity.findViewById(R.id.navigationDrawer)).libraryButton.performClick();
        idle();
        DownloadMainFragment library = (DownloadMainFragment) activity.getCurrentFragment();
        for (Fragment f : library.getChildFragmentManager().getFragments()) {
            if (f instanceof TempFragment) temp = (TempFragment) f;
        }
        grid = temp.requireView().findViewById(R.id.listem);
        assertEquals(Arrays.asList(c, b, a), temp.getAdapter().getUrls());
        assertEquals(1, grid.getAdapter().getItemViewType(3)); // the help row comes last
        // Position 1 holds b.mp4, the only video, so it is the item with a visible play icon.
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.play_icon).getVisibility());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void idle() {
        // idleFor advances the main looper clock by 100 ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View item(int position) {
        // Idling first lets the grid lay out after changes. An item that is not laid out yields a
        // null holder and a NullPointerException.
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void previewDownloadsThenReads() throws Exception {
        // Position 0 is c.jpg, so the preview dialog tagged "w" shows the image view and hides the
        // video view.
        item(0).performClick();
        idle();
        TempFragment.DownloadDialogFragment dialog =
                (TempFragment.DownloadDialogFragment) temp.getChildFragmentManager().findFragmentByTag("w");
        View view = dialog.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.top_image).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.videoView).getVisibility());
        Button down = view.findViewById(R.id.down_btn);
        down.performClick();
        answerPermission(activity, true);
        // The download button turns to "Read" once the file is complete.
        idleUntil(() -> "Read".contentEquals(down.getText()));
        assertEquals("% 100.0", ((TextView) view.findViewById(R.id.coutn_tv)).getText().toString());
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.file_progress)).getProgress());

        // Pressing "Read" opens a PhotoSheetFragment tagged "k". Its "imageUrl" argument is the
        // local file in the download folder, holding DownloadTest.BODY in full, and the dialog is
        // dismissed.
        down.performClick();
        idle();
        PhotoSheetFragment sheet = (PhotoSheetFragment) temp.getChildFragmentManager().findFragmentByTag("k");
        File file = new File(sheet.requireArguments().getString("imageUrl"));
        assertEquals(gdm(), file.getParentFile());
        assertEquals(DownloadTest.BODY.length, file.length());
        assertNull(temp.getChildFragmentManager().findFragmentByTag("w"));
    }

    @Test
    public void selectedLinksDownloadOneAfterAnother() throws Exception {
        // A long press enters selection mode. Cancel leaves it and hides every item's check box.
        item(0).performLongClick();
        assertEquals(View.VISIBLE, temp.requireView().findViewById(R.id.selection_layout).getVisibility());
        temp.requireView().findViewById(R.id.icon_cancel).performClick();
        assertEquals(View.GONE, temp.requireView().findViewById(R.id.selection_layout).getVisibility());
        assertEquals(View.GONE, item(0).findViewById(R.id.radio).getVisibility());

        // This selects b at position 1 and a at position 2, then starts the download of the
        // selection.
        item(1).performLongClick();
        item(1).performLongClick(); // a second long press keeps the selection on
        item(2).performClick();
        assertTrue(((CheckBox) item(2).findViewById(R.id.radio)).isChecked());
        temp.requireView().findViewById(R.id.anima).performClick();
        ViewPager pager = temp.getParentFragment().requireView().findViewById(R.id.pager);
        // Each step asks again; Android answers at once once the permission is granted.
        for (Object[] asked = {null}; pager.getCurrentItem() == 0 && asked[0] != shadowOf(activity).getLastRequestedPermission(); ) {
            asked[0] = shadowOf(activity).getLastRequestedPermission();
            answerPermission(activity, true);
            idleUntil(() -> asked[0] != shadowOf(activity).getLastRequestedPermission() || pager.getCurrentItem() == 1);
        }
        assertEquals(1, pager.getCurrentItem());
        // Afterwards the Temp list and the model hold only c, which was not selected, and the
        // download folder holds the two files of b and a.
        assertEquals(Arrays.asList(c), temp.getAdapter().getUrls());
        assertEquals(Arrays.asList(new DataItem(c, 0)), Arrays.asList(model.items.toArray()));
        assertEquals(2, gdm().list().length);
    }

    @Test
    public void aPreviewDownloadDuringASelectedDownloadLetsBothEndAfterTheirViewsAreGone() throws Exception {
        // This opens the preview of c, then selects b and a and starts the selected download,
        // which asks for permission for b.
        item(0).performClick();
        idle();
        View preview = ((TempFragment.DownloadDialogFragment) temp.getChildFragmentManager().findFragmentByTag("w")).requireView();
        item(1).performLongClick();
        item(2).performClick();
        temp.requireView().findViewById(R.id.anima).performClick();
        answerPermission(activity, true); // b starts
        preview.findViewById(R.id.down_btn).performClick();
        answerPermission(activity, true); // c starts
        Object asked = shadowOf(activity).getLastRequestedPermission();
        // The preview dialog is cancelled and the Library is left for Home, so the Temp page's
        // view is destroyed while both downloads run.
        preview.findViewById(R.id.cancel_btn).performClick();
        activity.showFragment(HomeFragment.class);
        // A new permission request shows that b has ended and the download of a is asking.
        idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != asked); // b ended, a is asked for
        answerPermission(activity, true);
        idleUntil(() -> temp.pendingDownloads.isEmpty());
        assertTrue(temp.pendingDownloads.isEmpty());
        // All pending downloads finish with the Temp page's view gone, and all three files end up
        // in the download folder.
        assertNull(temp.getView());
        assertEquals(3, gdm().list().length);
    }
}
