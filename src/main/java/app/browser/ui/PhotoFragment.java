package app.browser.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * Dialog fragment that shows the URL passed under "key_url" in a full-screen WebView.
 */
public final class PhotoFragment extends androidx.fragment.app.DialogFragment {

    public HashMap viewCache;

    /**
     * Lookups are memoised by id. A null result is stored too, but get() then returns null again,
     * so a missing view is searched for on every call. When getView() is null, null is returned and
     * nothing is cached.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set after super.onCreate so these values replace whatever the superclass assigned.
        setStyle(STYLE_NO_TITLE,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroyView() {
        // Clearing drops cached views so later lookups search the current view rather than
        // returning old entries.
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check lets pausing happen safely when the web view is absent.
        if (this.findCachedView(com.ellerel.topdownload.R.id.web) != null) {
            ((WebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.findCachedView(com.ellerel.topdownload.R.id.web) != null) {
            ((WebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // MATCH_PARENT for width and height makes the dialog window fill the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Bundle arguments = this.getArguments();
        // Without arguments or a "key_url" string, nothing is configured and the web view stays
        // blank.
        if (arguments != null) {
            String url = arguments != null ? arguments.getString("key_url") : null;
            if (url != null) {
                WebView web = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                WebSettings settings = web.getSettings();
                // Pinch zoom stays on while the on-screen zoom buttons are hidden.
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setJavaScriptEnabled(true);
                // Overview mode together with a wide viewport lays the page out at its own width
                // and then zooms out to fit.
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                // Clients and settings are applied before loadUrl so that the first page uses
                // them.
                web.setWebChromeClient(new WebChromeClient());
                web.setWebViewClient(new WebViewClient());
                web.loadUrl(url);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false; the caller attaches the returned view.
        return layoutInflater.inflate(com.ellerel.topdownload.R.layout.photo, viewGroup, false);
    }

}
