/*
 * Shared stateless view click handler whose onClick does nothing, with one static instance that
 * callers can reuse.
 */
package app.library.ui;

import android.view.View;

public final class NoOpViewClickListener implements View.OnClickListener {
    public static final NoOpViewClickListener INSTANCE = new NoOpViewClickListener();

    @Override
    public void onClick(View v) {
    }
}
