/*
 * Tests the extras of the web tab at page 1 of TabbedActivity2: its floating button, the photo
 * list, downloads from that list, full-screen video, the toolbar, the file chooser and the
 * location prompt. The floating button hides itself while nothing has been captured, opens a
 * PhotoListFragment once photos are captured, and opens VideoFullScreen once a video is the newest
 * capture. Photos reach the tab through scanPhotoPage, which answers the tab's own scan script.
 * runLinkScan runs that script in Rhino over a fake document holding the given links;
 * MediaCaptureTest reuses it.
 */
package app.browser.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.browser.tabs.TabbedActivity2;
import app.browser.tabs.TabbedActivity2Test;
import app.cache.AppSettings;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;
import com.ellerel.topdownload.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** BrowserFragment's extras in a TabbedActivity2 web tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowserExtrasTest {
    private TabbedActivity2 activity;
    private WebTabFragment tab;
    private WebView web;

    @Before
    public void start() {
        AppSettings.instance = null;
        activity = TabbedActivity2Test.launch();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this is the tab at position 1.
        tab = (WebTabFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
        web = tab.requireView().findViewById(R.id.web);
    }

    /** Runs a link scan script of the app in a JavaScript engine over a page of links, and answers as WebView does. */
    public static String runLinkScan(String script, String... links) {
        // enter binds a Rhino context to this thread; exit in finally releases it even when the
        // script throws.
        Context js = Context.enter();
        try {
            // ES6 lets the script use the newer syntax.
            js.setLanguageVersion(Context.VERSION_ES6);
            Scriptable page = js.initStandardObjects();
            // The links become a script array named links, which the fake document below reads.
            ScriptableObject.putProperty(page, "links", js.newArray(page, List.of(links).toArray()));
            // For any tag, the fake document returns one element per link with both href and src
            // set, so the script finds the links whichever tag or attribute it reads.
            js.evaluateString(page, "var document = {getElementsByTagName: function(tag) {"
                    + "return links.map(function(l) {return {href: l, src: l};});}};", "page", 1, null);
            // WebView hands back a script's string result inside quotes, and this adds them
            // without escaping, so the links must not contain quotes or backslashes.
            return "\"" + Context.toString(js.evaluateString(page, script, "scan", 1, null)) + "\"";
        } finally {
            Context.exit();
        }
    }

    /** Opens a photo page in the tab and answers its link scan with the page's links. */
    private void scanPhotoPage(String... links) throws Exception {
        // Each capture lands a few milliseconds after the one before, since the test depends on
        // which capture is the newest.
        Thread.sleep(5);
        // The pushed entry makes web.getUrl() below return the photo page.
        shadowOf(web).pushEntryToHistory("https://m.facebook.com/photo.php?fbid=1&id=2");
        // Starting a page is what makes the tab evaluate its scan script, which the next line
        // answers.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
                runLinkScan(shadowOf(web).getLastEvaluatedJavascript(), links));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void floatingButtonOpensNewestVideoOrPhotoListAndToolbarActs() throws Exception {
        View fab = tab.requireView().findViewById(R.id.floata);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // With nothing captured, a click hides the button and opens no list under the tag "fo".
        assertEquals(View.GONE, fab.getVisibility());
        assertNull(tab.getChildFragmentManager().findFragmentByTag("fo"));

        // A photo page's link scan hands the full-size picture over, not the thumbnail.
        String[] photos = {"https://scontent.example/t1/a.jpg?x=1", "https://scontent.example/t1/b.jpg?x=1",
                "https://scontent.example/t1/c.jpg?x=1"};
        // The p160x160 thumbnail and the non-image link are ignored, so each of the three scans
        // adds one item.
        scanPhotoPage("https://scontent.example/p160x160/t.jpg?x", photos[0], "https://m.facebook.com/about");
        scanPhotoPage(photos[1]);
        scanPhotoPage(photos[2]);
        assertEquals(3, activity.viewModel.items.size());
        // Turning away from the tab and back shows its button again.
        TabbedActivity2Test.press(activity, "Photos");
        TabbedActivity2Test.press(activity, "Home");
        // Coming back to the tab shows its button again.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        ShadowLooper.idleMainLooper();
        // With photos as the newest captures, the button opens the list under the tag "fo".
        PhotoListFragment list = (PhotoListFragment) tab.getChildFragmentManager().findFragmentByTag("fo");
        ViewPager pager = list.requireView().findViewById(R.id.pager);
        // instantiateItem returns the page fragment already shown; its "key_url" is the last photo
        // scanned.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        String shown = page.getArguments().getString("key_url");
        assertEquals(photos[2], shown);
        list.requireView().findViewById(R.id.down).performClick();
        // The down button stores the shown URL as pending and asks for storage with the same code
        // 995 that DownloadTest answers.
        assertEquals(shown, activity.pendingDownloadUrl);
        assertEquals(995, shadowOf(activity).getLastRequestedPermission().requestCode);
        list.requireView().findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(tab.getChildFragmentManager().findFragmentByTag("fo"));
        // Closing removes the list and brings the button back.
        assertEquals(View.VISIBLE, fab.getVisibility());

        Thread.sleep(5);
        String video = "https://video.example/v/1_n.mp4?efg=1";
        // A video resource after the photos becomes the newest capture, so the button now opens
        // the video.
        shadowOf(web).getWebViewClient().onLoadResource(web, video);
        ShadowLooper.idleMainLooper();
        fab.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals(video, full.getStringExtra("url"));
        // The WebView is paused while the full-screen player is open.
        assertTrue(shadowOf(web).wasOnPauseCalled());

        activity.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        web.scrollTo(0, 300);
        activity.findViewById(R.id.top).performClick();
        assertEquals(0, web.getScrollY());
        // The text zoom starts at 120; once the view model's counter becomes 40, it reads 80.
        assertEquals(120, web.getSettings().getTextZoom());
        activity.viewModel.counter.setValue(40);
        assertEquals(80, web.getSettings().getTextZoom());
    }

    @Test
    public void chooserAnswersWithCameraPhotoPickedFileOrNullAndLocationIsAsked() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        // A resolvable camera activity lets the chooser include a camera intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The Pictures directory must exist so a file for the camera's output can be made there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        // Every parameter is empty and createIntent returns null, so the chooser below is built by
        // the tab itself.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };

        // Returning true means the tab takes over the request and will answer the callback.
        assertTrue(chrome.onShowFileChooser(web, page, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The camera intent is the chooser's first extra choice, next to ACTION_GET_CONTENT.
        Intent camShot = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        // OK with no data means the camera was used, so the answer is the camera's output file.
        assertEquals(((Uri) camShot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), answers.get(0)[0].getPath());

        Uri picked = Uri.parse("content://files/7");
        chrome.onShowFileChooser(web, page, params);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // OK with data answers with that one URI.
        assertArrayEquals(new Uri[]{picked}, answers.get(1));
        chrome.onShowFileChooser(web, page, params);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled chooser still answers, with null, so the page's callback is not left
        // waiting.
        assertNull(answers.get(2));

        List<String> granted = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("https://m.facebook.com", (origin, allow, keep) -> granted.add(origin + " " + allow));
        // The callback is not called until the dialog is answered.
        assertTrue(granted.isEmpty());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button grants the asking origin, and the grant is passed as true.
        assertEquals("[https://m.facebook.com true]", granted.toString());
    }
}
