package app.browse.pages;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import b.j.a.a;
import k.s.e_2;

import java.util.ArrayList;

/**
 * First stage of the scan: it submits image URLs matched by "_n.jpg" and not "s150", then starts
 * the video scan.
 */
public final class ImageScanCallback<T> implements ValueCallback {

    public final InstagramFragment owner;
    public final WebView webView;

    public ImageScanCallback(InstagramFragment instagramFragment, WebView webView) {
        this.owner = instagramFragment;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String imgList = (String) value;
        if (imgList != null) {
            Iterable parts = e_2.j(imgList, new String[]{"?a??"}, false, 0, 6);
            ArrayList<String> newList = new ArrayList<>();
            for (Object element : parts) {
                String it = (String) element;
                if ((e_2.a(it, "_n.jpg", false, 2) && !e_2.a(it, "s150", false, 2) ? 1 : 0) != 0) {
                    newList.add(it);
                }
            }
            for (String url : newList) {
                owner.submitUrl(a.G(url, "\"", "", false, 4));
            }
        }
        // This sits outside the null check, so the video scan runs even when the image result is
        // null.
        webView.evaluateJavascript("(function() {var links = document.getElementsByTagName('video');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();", new VideoUrlCallback(this));
    }
}
