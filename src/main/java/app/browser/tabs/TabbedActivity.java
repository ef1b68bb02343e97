/*
 * Hosts the tabbed browser screen. It sends video links to a Google Cast receiver, paces
 * interstitial ads by a page counter, downloads files found on pages, and returns file-chooser
 * results to a pending web file-path callback. onCreate wires these up in order: cast context,
 * persisted launch count, layout, cast player, ads, and then the download view model, whose latest
 * item is fed to playUrl. Download requests pass through the storage permission to downloadFile,
 * which reports to the progress listener. The page counter and the launch count live in
 * AppSettings preferences, so both carry over between launches.
 */
package app.browser.tabs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.resources.GeneralUtilsKt;
import app.cache.AppSettings;
import app.download.DataItem;
import app.download.DownloadViewModel;

import com.ellerel.downloadsdk.view.CustomViewPager;
import com.ellerel.downloadsdk.view.CustomWebView;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;
import com.ellerel.topdownload.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter;
import com.google.android.exoplayer2.ext.cast.MediaItem;
import com.google.android.exoplayer2.ext.cast.MediaItemConverter;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Ref;

abstract public class TabbedActivity extends AppCompatActivity implements PlaybackSettings, PlayerHost, TabCallbacks {
    /**
     * Cache of views keyed by boxed resource id, created on first use by findCachedViewById.
     */
    public HashMap viewCache;
    public String currentUrl = "";
    public DownloadViewModel viewModel;
    public InterstitialAd interstitialAd;
    /**
     * Pages opened, counted in onPageOpened to pace interstitial ads. It is restored in onCreate
     * and saved in onDestroy under the key pageconut.
     */
    public long adCounter;
    /**
     * URL waiting on the storage permission. requestDownload sets it, and
     * onRequestPermissionsResult downloads it once permission is granted.
     */
    public String pendingDownloadUrl = "";
    public Fragment fragment;
    /**
     * View animated by playUrl; while it is null no animation runs.
     */
    public View flyView;
    /**
     * Receives download progress and completion. downloadFile captures whichever listener is set
     * at the moment a download starts.
     */
    public ProgressListener progressListener;
    public CastContext castContext;
    /**
     * Stays null until initPlayer succeeds, and is released in onDestroy.
     */
    public CastPlayer player;
    public MediaItemConverter mediaItemConverter;
    public PlayerControlView playerView;
    /**
     * Opened full screen on a landscape rotation, but only when it contains http.
     */
    public String videoUrl = "";
    public final String activityName = "TabbedActivity";
    /**
     * Pending web file-chooser callback. onActivityResult answers it once and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public final int fileChooserRequestCode = 1;
    /**
     * String form of the camera image location, used when the chooser result carries no intent
     * data.
     */
    public String cameraUri;

    public TabbedActivity() {
    }

    /**
     * Download observer. onProgress gets the percentage of bytes fetched so far, and onFinished is
     * called when the task ends for any cause, errors and cancellation included.
     */
    public interface ProgressListener {
        void onFinished(DownloadTask task);

        void onProgress(float progress);
    }

    public CastContext getCastContext() {
        return this.castContext;
    }

    public long getAdCounter() {
        return this.adCounter;
    }

    public InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    public void setCastContext(CastContext castContext) {
        this.castContext = castContext;
    }

    @Override
    public CastPlayer getPlayer() {
        return this.player;
    }

    @Override
    public PlayerControlView getPlayerView() {
        return this.playerView;
    }

    public void setPlayer(CastPlayer player) {
        this.player = player;
    }

    public void setAdCounter(long count) {
        this.adCounter = count;
    }

    public void setInterstitialAd(InterstitialAd ad) {
        this.interstitialAd = ad;
    }

    public final void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results stay null for any other request code, for a result that is not OK, and when no
        // URI can be read. The pending callback still receives that null, so it is never left
        // waiting.
        Uri[] results = null;
        super.onActivityResult(requestCode, resultCode, data);
        // With no intent data the photo came from the camera, so the path stored in cameraUri is
        // used instead.
        if (resultCode == RESULT_OK && requestCode == this.fileChooserRequestCode) {
            if (this.filePathCallback == null) {
                return;
            }
            if (data == null) {
                String path = this.cameraUri;
                if (path != null) {
                    Uri uri = Uri.parse(path);
                    results = new Uri[]{uri};
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    Uri uri = Uri.parse(dataString);
                    results = new Uri[]{uri};
                } else {
                    results = null;
                }
            }
        }
        ValueCallback<Uri[]> valueCallback = this.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(results);
        }
        // Cleared on every path that reaches here, so a later result cannot answer the same
        // callback a second time.
        this.filePathCallback = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tabbed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A player is made only when the cast context was obtained in onCreate. Otherwise player stays
     * null and playUrl plays nothing.
     */
    public void initPlayer() {
        CastContext castContext = getCastContext();
        if (castContext != null) {
            // Play-when-ready makes each loaded item start at once, and repeat-all loops playback.
            // The activity itself is the session listener, so session changes show or hide the
            // controls.
            CastPlayer castPlayer = new CastPlayer(castContext);
            castPlayer.setSessionAvailabilityListener(this);
            castPlayer.setPlayWhenReady(true);
            castPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            castPlayer.addListener(new PlayerEventListener());
            setPlayer(castPlayer);
        }
    }

    // Creates an empty temporary JPEG in the public Pictures folder.
    public static final File createImageFile(TabbedActivity activity) throws IOException {
        // createTempFile puts a generated part between the timestamped prefix and .jpg, so two
        // calls in the same second still get distinct names. It throws IOException if the Pictures
        // folder cannot be written.
        return File.createTempFile("img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    public final void requestDownload(String downloadUrl) {
        this.pendingDownloadUrl = downloadUrl;
        // From Android 6.0 on, the permission is requested every time, even when it is already
        // granted, and the download continues in onRequestPermissionsResult under request code
        // 995. Earlier versions grant the permission at install, so there the file downloads at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 995);
            return;
        }
        try {
            downloadFile(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrl(String url, int count) {
        View view = this.flyView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // The fly view shrinks from three times its size to normal while moving by the configured
        // offsets, both over one second. The scale pivots on the point one pixel in from its
        // top-left corner.
        AnimationSet animset = new AnimationSet(true);
        TranslateAnimation transl = new TranslateAnimation(0.0f, PlaybackSettings.Constants.flyOffsetX, 0.0f, PlaybackSettings.Constants.flyOffsetY);
        transl.setDuration(1000);
        ScaleAnimation scale = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, 1.0f, 1.0f);
        scale.setInterpolator(new BounceInterpolator());
        scale.setDuration(1000);
        scale.setFillAfter(true);
        animset.addAnimation(scale);
        animset.addAnimation(transl);
        animset.setAnimationListener(new HideOnEndListener(this));
        View animatedView = this.flyView;
        if (animatedView != null) {
            animatedView.startAnimation(animset);
        }
        // Only URLs accepted by isVideoUrl go to the cast player; any other URL only plays the
        // animation.
        if (GeneralUtilsKt.isVideoUrl(url)) {
            Uri uri = Uri.parse(url);
            // Every item is labelled video/mp4, whatever the URL's real format.
            MediaItem mediaItem = new MediaItem(uri, null, "video/mp4", null, null);
            String uriString = uri.toString();
            if (!(uriString == null || uriString.length() == 0)) {
                // The media item converter is made once and reused for later URLs.
                if (this.mediaItemConverter == null) {
                    this.mediaItemConverter = new DefaultMediaItemConverter();
                }
                MediaItemConverter converter = this.mediaItemConverter;
                if (converter != null) {
                    MediaQueueItem queueItem = converter.toMediaQueueItem(mediaItem);
                    if (queueItem != null) {
                        CastPlayer castPlayer = this.player;
                        if (castPlayer != null) {
                            // Loads this single item, starting at position zero. With no cast
                            // player the URL is dropped.
                            castPlayer.loadItem(queueItem, 0L);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageOpened() {
        // Worked cadence: the counter is incremented first, so an ad is shown at counts 4, 8, 12
        // and so on if one is loaded, and a new one is requested at 1, 5, 9, the page after each
        // showing. A count restored as 7 therefore shows an ad on the next page.
        setAdCounter(getAdCounter() + 1);
        if (getAdCounter() % 4 == 0) {
            InterstitialAd ad = getInterstitialAd();
            if (ad != null) {
                boolean isLoaded = ad.isLoaded();
                // An ad that has not finished loading is skipped, not waited for, until the next
                // multiple of four.
                if (!isLoaded) {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                if (isLoaded) {
                    InterstitialAd loadedAd = getInterstitialAd();
                    if (loadedAd != null) {
                        loadedAd.show();
                    }
                }
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
        if (getAdCounter() % 4 == 1) {
            InterstitialAd nextAd = getInterstitialAd();
            if (nextAd != null) {
                nextAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Hides the player view.
     */
    @Override
    public void onCastSessionUnavailable() {
        // Both steps act on the same playerView, which is a FrameLayout subclass; a null view is
        // skipped.
        FrameLayout layout = getPlayerView();
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        PlayerControlView controls = getPlayerView();
        if (controls != null) {
            controls.hide();
        }
    }

    /**
     * Shows the player view again.
     */
    @Override
    public void onCastSessionAvailable() {
        FrameLayout layout = getPlayerView();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        PlayerControlView controls = getPlayerView();
        if (controls != null) {
            controls.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the video moves to the full-screen activity, and the page's web view is
        // paused and stopped so it does not keep playing behind it.
        if (this.videoUrl.contains("http") && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            String url = this.videoUrl;
            Intent intent = new Intent(this, VideoFullScreen.class);
            intent.putExtra("url", url);
            startActivity(intent);
            ((CustomWebView) findCachedViewById(R.id.web)).onPause();
            ((CustomWebView) findCachedViewById(R.id.web)).stopLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the cast context lookup throws, castContext stays null and initPlayer creates no player.
        try {
            setCastContext(CastContext.getSharedInstance(this));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        AppSettings.getInstance(this);
        AppSettings settings = AppSettings.instance;
        // Launch count. It is incremented on every creation, saved straight away under rouncout,
        // and later decides how many pager pages stay loaded.
        settings.roundCount += 1L;
        settings.prefs.edit().putLong("rouncout", AppSettings.instance.roundCount).apply();
        setContentView(R.layout.activity_tabbed);
        // postDelayed runs only after onCreate returns, so initPlayer below has already created
        // any player by the time the binder attaches it, 800 ms later.
        new Handler().postDelayed(new PlayerBinder(this), 800);
        initPlayer();
        CustomViewPager container = findViewById(R.id.container);
        // Example: when getRoundCount returns 3, two neighbouring pages on each side stay loaded;
        // for 1 or 2 the limit passed is 0.
        container.setOffscreenPageLimit(AppSettings.getRoundCount() > 2 ? 2 : 0);
        MobileAds.initialize(this, NoOpListener.INSTANCE);
        // One interstitial is created per activity and its first ad is requested now, so an ad can
        // be ready before the page counter reaches four.
        setInterstitialAd(new InterstitialAd(this));
        InterstitialAd ad = getInterstitialAd();
        if (ad != null) {
            ad.setAdUnitId("YOUR_AD_UNIT_ID");
        }
        InterstitialAd adToLoad = getInterstitialAd();
        if (adToLoad != null) {
            adToLoad.loadAd(new AdRequest.Builder().build());
        }
        AppSettings storedSettings = AppSettings.instance;
        // The counter resumes from the saved value, or from 0 when no settings exist, so the ad
        // cadence carries across launches.
        setAdCounter(storedSettings != null ? storedSettings.prefs.getLong("pageconut", 0) : 0);
        DownloadViewModel downloadViewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
        this.viewModel = downloadViewModel;
        if (downloadViewModel != null) {
            MutableLiveData<Integer> counter = downloadViewModel.counter;
            if (counter != null) {
                // The view model's counter is seeded with the stored text size.
                counter.setValue(Integer.valueOf(AppSettings.getTextSize()));
            }
        }
        DownloadViewModel observedModel = this.viewModel;
        if (observedModel != null) {
            LiveData<DataItem> liveData = observedModel.latestItem;
            if (liveData != null) {
                // Each new latest item with a non-null link goes to playUrl, together with the
                // current number of items (0 when the model or its set is missing). The item is
                // observed against this activity's lifecycle, so updates arrive only while the
                // activity is at least started.
                liveData.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        String itemUrl = ((DataItem) value).link;
                        if (itemUrl != null) {
                            TabbedActivity activity = TabbedActivity.this;
                            DownloadViewModel model = activity.viewModel;
                            Set<DataItem> items;
                            int size;
                            if (model != null && (items = model.items) != null) {
                                size = items.size();
                            } else {
                                size = 0;
                            }
                            activity.playUrl(itemUrl, size);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) {
            // The session listener is cleared before release, so session changes reported during
            // teardown do not reach this activity's view handlers.
            this.player.setSessionAvailabilityListener(null);
            this.player.release();
        }
        long pageCount = getAdCounter();
        // Saved under the same key that onCreate reads.
        AppSettings.instance.prefs.edit().putLong("pageconut", pageCount).apply();
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View v = (View) this.viewCache.get(Integer.valueOf(id));
        // A null lookup result is stored too, but get then returns null again, so a missing view
        // is looked up on every call.
        if (v == null) {
            v = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), v);
        }
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted. On denial nothing happens and
        // the pending URL is left as is.
        if (requestCode == 995 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // Downloads the URL stored by the most recent requestDownload call.
                downloadFile(this.pendingDownloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void downloadFile(String url) {
        // Files go to a GDM folder under the public DCIM directory; mkdirs simply returns false
        // when the folder already exists.
        File customFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GDM");
        customFile.mkdirs();
        String prefix = "";
        // Name checks run in order: video first, then the .png, .jpg and .jpeg substrings, and the
        // empty prefix means names begin with the current time in milliseconds. For example, a URL
        // ending in a.jpeg does not contain .jpg, so it gets the name millis__photo.jpeg. A URL
        // matching none of these always gets the fixed name notFound.txt.
        String fileNameWithExtension = GeneralUtilsKt.isVideoUrl(url) ? prefix + String.valueOf(System.currentTimeMillis()) + "__video.mp4" : url.contains(".png") ? prefix + String.valueOf(System.currentTimeMillis()) + "__photo.png" : url.contains(".jpg") ? prefix + String.valueOf(System.currentTimeMillis()) + "__photo.jpg" : url.contains(".jpeg") ? prefix + String.valueOf(System.currentTimeMillis()) + "__photo.jpeg" : "notFound.txt";
        // Mutable holders let the anonymous listener update these byte counts, which plain local
        // longs would not allow.
        Ref.LongRef completedLength = new Ref.LongRef();
        completedLength.element = 0;
        Ref.LongRef totalLength = new Ref.LongRef();
        totalLength.element = 0;
        DownloadTask.Builder builder = new DownloadTask.Builder(url, customFile.getAbsolutePath(), fileNameWithExtension);
        // Progress callbacks are throttled to at most one every 80 ms.
        builder.setMinIntervalMillisCallbackProcess(80);
        DownloadTask task = builder.build();
        // Each download reports to the listener set when it started, so a later download does not
        // take over its callbacks.
        ProgressListener owner = this.progressListener;
        DownloadListener listener = new DownloadListener() {
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                ProgressListener listener = owner;
                if (listener != null) {
                    listener.onFinished(task);
                }
            }

            @Override
            public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
                BreakpointInfo info = task.getInfo();
                // Falls back to 1 when the task has no breakpoint info, so the division in
                // fetchProgress has a nonzero divisor.
                totalLength.element = info != null ? info.getTotalLength() : 1L;
            }

            @Override
            public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
                // Running byte total as a percentage of the size. For example, after 250 of 1000
                // bytes the progress is 250 / 1000 * 100 = 25.0. The float cast makes the division
                // fractional instead of integer.
                float progress = (float) (completedLength.element += increaseBytes) / totalLength.element * 100;
                ProgressListener listener = owner;
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
            }

            @Override
            public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
            }

            @Override
            public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            }
        };
        // enqueue starts the download in the background and returns at once; the listener reports
        // back later.
        task.enqueue(listener);
    }

    public void setCurrentFlyView(View flyView) {
        // Sets the view that playUrl animates.
        this.flyView = flyView;
    }
}
