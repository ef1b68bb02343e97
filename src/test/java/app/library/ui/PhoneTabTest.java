/*
 * Robolectric tests for the Library's Phone tab. Setup creates DCIM/GDM with three empty files and
 * points external storage at its grandparent, so the tab finds them. openPhoneTab opens the
 * Library from the drawer and returns the resumed DiskFragment of tab 1. row lays out its list so
 * a view holder exists at a position. Both helpers are public and static because
 * PlayerSwitcherTest reuses them. The tests cover order and row icons, sharing through the file
 * sheet, and selection by long press followed by deletion.
 */
package app.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui.DownloadMainFragment;
import app.browser.ui.PhotoSheetFragment;
import app.cache.AppSettings;
import com.ellerel.topdownload.MainActivity;
import com.ellerel.topdownload.R;
import com.google.android.material.tabs.TabLayout;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The Library's Phone tab lists DCIM/GDM, opens the file sheet, shares and deletes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {

    private File gdm;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppSettings.instance = null;
        // DCIM/GDM is created before any activity starts, so the tab lists these files the first
        // time it loads.
        gdm = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GDM");
        gdm.mkdirs();
        // Robolectric keeps the public DCIM apart from external storage; a device has it inside.
        ShadowEnvironment.setExternalStorageDirectory(gdm.getParentFile().getParentFile().toPath());
        // The names are created out of order, so the listing order checked later comes from the
        // tab's sorting and not from creation order. createNewFile returns false if a file is
        // already there, which the assertion turns into a failure.
        for (String name : new String[] {"1_photo.png", "3__video.mp4", "2_photo.jpg"}) {
            assertTrue(new File(gdm, name).createNewFile());
        }
    }

    private DiskFragment openPhoneTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return openPhoneTab(main);
    }

    /** Opens the Library with the library button and picks its Phone tab. */
    public static DiskFragment openPhoneTab(MainActivity main) {
        // libraryButton is a field of the SNavigationDrawer widget. Clicking it swaps in the
        // Library as the current fragment.
        main.<SNavigationDrawer>findViewById(R.id.navigationDrawer).libraryButton.performClick();
        // Idling a full second lets delayed posts and fragment transactions finish before the
        // current fragment is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DownloadMainFragment library = (DownloadMainFragment) main.getCurrentFragment();
        ((TabLayout) library.findCachedView(R.id.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Other tabs' fragments can sit in the child manager, so the first DiskFragment that is
        // resumed is taken.
        for (Fragment f : library.getChildFragmentManager().getFragments()) {
            if (f instanceof DiskFragment && f.isResumed()) {
                return (DiskFragment) f;
            }
        }
        throw new AssertionError("Phone tab not shown");
    }

    public static View row(DiskFragment disk, int position) {
        // Robolectric runs no layout pass on its own, so the list is measured and laid out at 900
        // by 1800 to bind view holders. findViewHolderForAdapterPosition returns null for a row
        // that was not laid out, and the itemView call then throws.
        RecyclerView list = (RecyclerView) disk.findCachedViewById(R.id.liblist);
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 1800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsFilesZToAAndSharesThroughTheFileProvider() {
        DiskFragment disk = openPhoneTab();
        // Three files give four items. The fourth, at position 3, has view type 1, unlike the file
        // rows.
        assertEquals(4, disk.adapter.getItemCount());
        // The paths run from Z to A by name, so 3__video.mp4 comes first and 1_photo.png third.
        assertEquals(new File(gdm, "3__video.mp4").getAbsolutePath(), disk.adapter.paths.get(0));
        assertEquals(new File(gdm, "1_photo.png").getAbsolutePath(), disk.adapter.paths.get(2));
        assertEquals(1, disk.adapter.getItemViewType(3));
        // The play icon shows on the video row and is gone on the photo row.
        assertEquals(View.VISIBLE, row(disk, 0).findViewById(R.id.play_icon).getVisibility());
        assertEquals(View.GONE, row(disk, 1).findViewById(R.id.play_icon).getVisibility());

        // Row 1 is 2_photo.jpg. Tapping it opens the PhotoSheetFragment under tag "k" in the
        // DiskFragment's child manager.
        row(disk, 1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PhotoSheetFragment sheet = (PhotoSheetFragment) disk.getChildFragmentManager().findFragmentByTag("k");
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.imageView4).getVisibility());
        sheet.requireView().findViewById(R.id.sdf).performClick();
        // Activities started earlier, such as during launch, may sit ahead in the queue, so
        // intents are skipped until the chooser appears. If no chooser was started, the loop ends
        // on null and fails.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(main).getNextStartedActivity();
        }
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI goes through the app's file provider, with gdm as the path root, rather
        // than exposing a file path. Its type is image/jpeg for this .jpg file.
        assertEquals("content://com.ellerel.topdownload.provider/gdm/2_photo.jpg", uri.toString());
    }

    @Test
    public void longPressSelectsAndOkDeletesTheSelectedFiles() throws Exception {
        DiskFragment disk = openPhoneTab();
        row(disk, 1).performLongClick();
        // Cancelling straight after the first long press must clear the selection and leave
        // selection mode.
        disk.findCachedViewById(R.id.icon_cancel).performClick();
        assertTrue(disk.selectedPaths.isEmpty());
        assertFalse(disk.selectionMode);
        row(disk, 0).performLongClick();
        row(disk, 0).performLongClick(); // a second long press keeps the selection on
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, disk.findCachedViewById(R.id.selection_layout).getVisibility());
        // In selection mode a plain click adds a row. Rows 0 and 2 are 3__video.mp4 and
        // 1_photo.png, hence "Delete 2 files?".
        row(disk, 2).performClick();
        disk.findCachedViewById(R.id.anima).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Delete 2 files?", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes off the main thread. The loop polls up to 50 times at 20 ms, about one
        // second, until a single path is left.
        for (int i = 0; i < 50 && disk.adapter.paths.size() != 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(new File(gdm, "3__video.mp4").exists());
        assertFalse(new File(gdm, "1_photo.png").exists());
        assertTrue(new File(gdm, "2_photo.jpg").exists());
        assertEquals(1, disk.adapter.paths.size());
        // After deletion the selection bar is hidden again.
        assertEquals(View.GONE, disk.findCachedViewById(R.id.selection_layout).getVisibility());
    }
}
