package app.media;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialogs' base (ShareDialog): a dialog in the given theme, 0 for the default one.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        // A themeResId of 0 gives the platform's default dialog theme.
        super(context, themeResId);
    }
}
