/*
 * Shows a two-button confirm dialog whose title, message and buttons are set through chained
 * setters that return the dialog. Each button click calls the given listener with the matching
 * DialogInterface button constant and then dismisses. show() first runs updateCorners, which shows
 * or hides the buttons and divider based on their current text and rounds the bottom corners to
 * match. Text changed after show() takes effect only at the next show().
 */
package app.media;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.belnorex.fast.R;
import com.belnorex.fast.view.RoundCornerTextView;

/**
 * 双按钮对话框
 *
 */
public class TwoButtonDialog extends Dialog {

    /**
     * 按钮圆角半径
     */
    public final float cornerRadius;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 消息
     */
    public TextView messageView;

    /**
     * 取消按钮
     */
    public RoundCornerTextView negativeButton;

    /**
     * 确定按钮
     */
    public RoundCornerTextView positiveButton;

    /**
     * 分割线
     */
    public View divider;

    public TwoButtonDialog(Context context) {
        super(context, R.style.SimpleDialog);
        setContentView(R.layout.dialog_two_button);
        // Converted once from 12dp for this context and reused for every corner set in
        // updateCorners.
        cornerRadius = MediaUtils.dpToPx(context, 12f);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        // The negative button is looked up by the btn_close id; both buttons must be
        // RoundCornerTextView in the layout or these assignments throw.
        negativeButton = findViewById(R.id.btn_close);
        positiveButton = findViewById(R.id.btn_confirm);
        divider = findViewById(R.id.divider);
    }

    /**
     * 设置消息
     *
     * @param message 消息
     * @return {@link TwoButtonDialog}
     */
    public TwoButtonDialog setMessageText(CharSequence message) {
        this.messageView.setText(message);
        return this;
    }

    /**
     * 设置消息标题
     *
     * @param title 消息标题
     * @return {@link TwoButtonDialog}
     */
    public TwoButtonDialog setTitleText(CharSequence title) {
        this.titleView.setText(title);
        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param text     文本
     * @param listener 点击回调
     * @return {@link TwoButtonDialog}
     */
    public TwoButtonDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        // A null listener still dismisses; calling this method again replaces the earlier click
        // handler.
        negativeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(TwoButtonDialog.this, BUTTON_NEGATIVE);
            }
            dismiss();
        });
        return this;
    }

    /**
     * 设置确定按钮
     *
     * @param text     文本
     * @param listener 点击回调
     * @return {@link TwoButtonDialog}
     */
    public TwoButtonDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(TwoButtonDialog.this, BUTTON_POSITIVE);
            }
            dismiss();
        });
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        // Titles are set only through setTitleText; this resource-id overload always throws.
        throw new IllegalArgumentException("not support!");
    }

    @Override
    public void show() {
        // The layout must be fixed before the window is shown, so corners and visibility come from
        // the text set so far.
        updateCorners();
        super.show();
    }

    public final void updateCorners() {
        // A button counts as present only if its text is non-empty; an empty text hides it.
        boolean hasNegative = negativeButton.getText().length() != 0;
        boolean hasPositive = positiveButton.getText().length() != 0;
        // Below API 18, both buttons switch to software layers before their corners are set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            negativeButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            positiveButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The divider starts hidden and is shown again only when both buttons have text.
        divider.setVisibility(View.GONE);
        if (!hasNegative && !hasPositive) {
            // 都没有文本则都隐藏
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else if (hasNegative && hasPositive) {
            // 两个按钮都显示
            divider.setVisibility(View.VISIBLE);
            // With both buttons shown, each button is rounded only on its own outer bottom corner,
            // as the existing comments note.
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            // 左下按钮
            negativeButton.setCorner(0, 0, 0, cornerRadius);
            // 右下按钮
            positiveButton.setCorner(0, 0, cornerRadius, 0);
        } else if (hasNegative) {
            // 只有取消按钮
            negativeButton.setVisibility(View.VISIBLE);
            // With a single button, it gets the radius on both of the last two setCorner values so
            // that the whole bottom edge is rounded.
            positiveButton.setVisibility(View.GONE);
            // 底部按钮
            negativeButton.setCorner(0, 0, cornerRadius, cornerRadius);
        } else {
            // 只有确定按钮
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            // 底部按钮
            positiveButton.setCorner(0, 0, cornerRadius, cornerRadius);
        }
    }
}
