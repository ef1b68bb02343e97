/*
 * Shared stateless click handler that does nothing; resetSelection uses it to disable the
 * animation's earlier click action.
 */
package app.library.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(View v) {
    }
}
