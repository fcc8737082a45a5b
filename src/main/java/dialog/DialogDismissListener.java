package dialog;

/**
 * Told when a DialogBuilder dialog has been dismissed.
 */
public interface DialogDismissListener {

    void onDismiss(DialogBuilder dialog);
}
