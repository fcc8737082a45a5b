package dialog;

import android.view.View;

import com.orhanobut.dialogplus.ViewHolder;

/**
 * The content of a DialogBuilder dialog: the given view, whose clickable children report to the
 * dialog's DialogClickListener.
 */
public class DialogCustomView extends ViewHolder {

    public DialogCustomView(View contentView) {
        super(contentView);
    }
}
