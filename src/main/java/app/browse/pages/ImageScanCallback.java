/*
 * Receives the result of InstagramFragment's image-source script, which is the src values joined
 * by the "?a??" marker. It submits each "_n.jpg" link that lacks "s150" through the owner
 * fragment. Afterwards it always runs the matching script over video elements, even when the value
 * is null, and passes the result to a VideoUrlCallback that reaches the fragment through this
 * object.
 */
package app.browse.pages;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import kotlin.text.StringsKt;

import java.util.ArrayList;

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
            Iterable parts = StringsKt.split(imgList, new String[]{"?a??"}, false, 0);
            ArrayList<String> newList = new ArrayList<>();
            for (Object element : parts) {
                String it = (String) element;
                if (it.contains("_n.jpg") && !it.contains("s150")) {
                    newList.add(it);
                }
            }
            for (String url : newList) {
                owner.submitUrl(url.replace("\"", ""));
            }
        }
        webView.evaluateJavascript("(function() {var links = document.getElementsByTagName('video');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();", new VideoUrlCallback(this));
    }
}
