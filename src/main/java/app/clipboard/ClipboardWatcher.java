/*
 * Listens for clipboard changes. When the first clip item's text contains instagram.com, it starts
 * the service's activity class as a new task and passes the text as the "_url" extra.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.ellerel.downloadsdk.services.MyService;

public final class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
    public final MyService service;
    public final ClipboardManager clipboard;

    public ClipboardWatcher(MyService service, ClipboardManager clipboard) {
        this.service = service;
        this.clipboard = clipboard;
    }

    @Override
    public final void onPrimaryClipChanged() {
        ClipData primaryClipData = clipboard.getPrimaryClip();
        if (primaryClipData != null) {
            // Skips items that carry no text, such as a copied URI or intent, before toString is
            // called.
            if (primaryClipData.getItemCount() > 0 && primaryClipData.getItemAt(0).getText() == null) return;
            String text = primaryClipData.getItemAt(0).getText().toString();
            if (text.contains("instagram.com")) {
                Intent intent = new Intent(service, MyService.activityClass);
                intent.putExtra("_url", text);
                // A service is not an activity, so starting an activity from it needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            }
        }
    }
}
