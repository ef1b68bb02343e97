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
     * so a missing view is searched for on every call. When J is null, null is returned and
     * nothing is cached.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = this.getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set after super.O so these values replace whatever the superclass assigned.
        setStyle(STYLE_NO_TITLE,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroyView() {
        // Clearing drops cached views so later lookups search the current J rather than returning
        // old entries.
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
                // -1 is MATCH_PARENT for width and height, so the dialog window fills the screen.
                window.setLayout(-1, -1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Bundle arguments = this.getArguments();
        // Without arguments or a "key_url" string, nothing is configured and the web view stays
        // blank.
        if (arguments != null) {
            String string = arguments != null ? arguments.getString("key_url") : null;
            if (string != null) {
                WebView web = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                WebSettings settings = web.getSettings();
                // Pinch zoom stays on while the on-screen zoom buttons are hidden.
                settings.setBuiltInZoomControls(true);
                WebView web2 = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                WebSettings settings2 = web2.getSettings();
                settings2.setDisplayZoomControls(false);
                WebView web3 = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                WebSettings settings3 = web3.getSettings();
                settings3.setJavaScriptEnabled(true);
                WebView web4 = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                WebSettings settings4 = web4.getSettings();
                // Overview mode together with a wide viewport lays the page out at its own width
                // and then zooms out to fit.
                settings4.setLoadWithOverviewMode(true);
                WebView web5 = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                WebSettings settings5 = web5.getSettings();
                settings5.setUseWideViewPort(true);
                WebView web6 = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                // Clients and settings are applied before loadUrl so that the first page uses
                // them.
                web6.setWebChromeClient(new WebChromeClient());
                WebView web7 = (WebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
                web7.setWebViewClient(new WebViewClient());
                ((WebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).loadUrl(string);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false; the caller attaches the returned view.
        return layoutInflater.inflate(com.ellerel.topdownload.R.layout.photo, viewGroup, false);
    }

}
