package com.draralio.sdk.ui.comment.add;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The dialog to write a comment on a video. Writing and posting it comes with the comment pages
 * (#12).
 */
public class AddCommentFragment extends DialogFragment {

    public DialogInterface.OnDismissListener mOnDismissListener;

    public static AddCommentFragment newInstance(String videoId) {
        AddCommentFragment f = new AddCommentFragment();
        Bundle args = new Bundle();
        args.putString("data", videoId);
        f.setArguments(args);
        return f;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
    }
}
