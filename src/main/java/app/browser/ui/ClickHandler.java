/*
 * Dispatches a click on the integer action fixed at construction, and always treats owner as a
 * MenuFragment. Action 0 opens this app's own store listing, trying the market: scheme first and
 * falling back to the store web page when no activity handles it. Action 1 starts a mail compose
 * intent only when some activity resolves it. Any other value throws a NullPointerException
 * through throw null.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

final public class ClickHandler implements View.OnClickListener {

    public final int action;
    /**
     * Both actions cast this to MenuFragment, so any other owner type fails with a
     * ClassCastException on click.
     */
    public final Object owner;

    public ClickHandler(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        if (action == 0) {
            Context context = ((MenuFragment) owner).requireContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            String packageName = context.getPackageName();
            try {
                ((MenuFragment) owner).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                // Returning here skips the web fallback below, which runs only after
                // ActivityNotFoundException.
                return;
            } catch (ActivityNotFoundException e) {
                // No store app installed: fall back to the store web page.
            }
            ((MenuFragment) owner).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } else if (action == 1) {

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            Activity activity = ((MenuFragment) owner).getActivity();
            PackageManager packageManager = activity != null ? activity.getPackageManager() : null;
            // Throws when the fragment has no activity, because packageManager is then null.
            kotlin.jvm.internal.Intrinsics.checkNotNull(packageManager);
            // resolveActivity returns null when no app handles mailto, so the click does nothing
            // instead of throwing ActivityNotFoundException.
            if (intent.resolveActivity(packageManager) != null) {
                ((MenuFragment) owner).startActivity(intent);
            }


        } else {
            throw null;
        }
    }
}
