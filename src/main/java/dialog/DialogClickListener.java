package dialog;

import android.view.View;

/**
 * Receives clicks on the views of a DialogBuilder dialog's content.
 */
public interface DialogClickListener {

    void onClick(DialogBuilder dialog, View view);
}
