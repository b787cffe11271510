/*
 * A dialog that takes a comment's text and posts it with the video id from its arguments and the
 * current user's hash and token. newInstance stores the id under "data", which send reads back, so
 * instances come from it. A successful post dismisses the dialog, and onDismiss then forwards to
 * the listener given to setOnDismissListener; CommentManager, an OnDismissListener, reloads its
 * list on that. A failed post shows a toast and leaves the dialog open with the text in place.
 */
package com.draralio.sdk.ui.comment.add;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.draralio.sdk.common.util.ToastUtil;
import com.draralio.sdk.entity.BaseEntity;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLUserRequest;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.user.YLUser;
import com.google.gson.JsonObject;

/**
 * The dialog to write a comment on a video (the SDK user's, logged in): send posts it and closes
 * the dialog, on which the list loads again.
 */
public class AddCommentFragment extends DialogFragment {

    public DialogInterface.OnDismissListener mOnDismissListener;
    public EditText mInput;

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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yl_dialog_add_comment, container, false);
        mInput = view.findViewById(R.id.et_content);
        // Only the send button posts; there is no other submit path here.
        view.findViewById(R.id.tv_send).setOnClickListener(v -> send());
        return view;
    }

    public void send() {
        String content = mInput.getText().toString().trim();
        // Text that is empty after trimming posts nothing and gives no feedback.
        if (TextUtils.isEmpty(content)) return;
        JsonObject body = new JsonObject();
        // The key must match the one newInstance writes.
        body.addProperty("video_id", getArguments().getString("data"));
        body.addProperty("content", content);
        body.addProperty("user_hash", YLUser.getInstance().getUserHash());
        body.addProperty("token", YLUser.getInstance().getToken());
        YLUserRequest.instance().addComment(body.toString(), new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(getContext(), R.string.yl_comment_fail);
            }

            @Override
            public void onNext(BaseEntity entity) {
                // The reply can arrive after the fragment is gone or its state saved, so it only
                // dismisses while added and allows state loss.
                if (isAdded()) dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the base dismissal on any close, including back or cancel, not
        // only after a post.
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
    }
}
