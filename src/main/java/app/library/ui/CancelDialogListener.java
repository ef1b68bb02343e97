/*
 * Shared stateless dialog button handler that does nothing, so pressing the button only dismisses
 * the dialog.
 */
package app.library.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
