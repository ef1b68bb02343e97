/*
 * The second step of the Instagram scan. It receives the video src values joined by the "?a??"
 * marker, keeps those accepted by GeneralUtilsKt.isVideoUrl, and submits them through the fragment
 * reached via ImageScanCallback's owner.
 */
package app.browse.pages;

import android.webkit.ValueCallback;

import app.resources.GeneralUtilsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class VideoUrlCallback<T> implements ValueCallback {

    public final ImageScanCallback owner;

    public VideoUrlCallback(ImageScanCallback imageScanCallback) {
        this.owner = imageScanCallback;
    }

    @Override
    public void onReceiveValue(Object value) {
        String videoList = (String) value;
        if (videoList != null) {
            ArrayList<String> videoUrls = new ArrayList<>();
            for (Object element : StringsKt.split(videoList, new String[]{"?a??"}, false, 0)) {
                if (GeneralUtilsKt.isVideoUrl((String) element)) {
                    videoUrls.add((String) element);
                }
            }
            for (String url : videoUrls) {
                // Quotes are stripped only after the isVideoUrl test, so the last element is
                // tested with its trailing JSON quote still attached.
                owner.owner.submitUrl(url.replace("\"", ""));
            }
        }
    }

}
