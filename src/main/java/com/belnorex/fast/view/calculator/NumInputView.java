/*
 * Holds a numeric entry in an editable buffer and normalizes it after every change: surplus
 * leading zeros go, the integer part is capped at nine digits and the fraction at two.
 * setClearTextOnNextChange arms a flag so that the next change drops the text before its start;
 * that one change consumes the flag. Rewrites go through setText, which re-enters onTextChanged,
 * and the cursor is restored through the clamping setSelection helpers.
 */
package com.belnorex.fast.view.calculator;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NumInputView extends AppCompatTextView {
    public boolean clearOnNextChange = false;

    public NumInputView(Context context) {
        super(context);
        setupView(context, null);
    }

    public NumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public NumInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs);
    }

    public void setupView(Context context, AttributeSet attrs) {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setTextIsSelectable(true);
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // keep the soft input (keyboard) from showing when the view gets focus
            setShowSoftInputOnFocus(false);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return NumInputView.class.getName();
    }

    @Override
    public boolean getDefaultEditable() {
        return true;
    }

    @Override
    public MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    @Override
    public Editable getText() {
        return (Editable) super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, BufferType.EDITABLE);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        String newText;
        // When armed, an insertion keeps only the text from its start, so typing "5" after "12"
        // with the cursor at the end leaves "5"; a deletion keeps the whole text.
        if (clearOnNextChange) {
            if (lengthBefore > lengthAfter) {
                newText = text.toString();
            } else {
                newText = text.toString().substring(start);
            }
            clearOnNextChange = false;
        } else {
            newText = text.toString();
        }
        // 记录光标位置
        int lastCursorPos = getSelectionStart();
        String inputValue = newText;

        // 获取小数点的位置，若没有，则返回末尾索引
        int integerPartEnd = inputValue.indexOf(".");
        if (integerPartEnd == -1) {
            integerPartEnd = inputValue.length();
        }
        // 去除无效的左侧0

        for (int i = 0; i < integerPartEnd; i++) {
            if (newText.charAt(i) == '0') {
                if (i < integerPartEnd - 1) {
                    if (newText.charAt(i + 1) == '.') {
                        break;
                    }
                    // Indexes come from the unmodified newText, which stays aligned because each
                    // removal takes the first character.
                    inputValue = inputValue.substring(1);
                }
            } else {
                break;
            }
        }

        // 最多输入9位整数
        int dotIdx = inputValue.indexOf(".");
        // A dot past index 9 means more than nine integer digits; cutting at 9 then drops the dot
        // and fraction too, so "1234567890.5" becomes "123456789".
        if (dotIdx > 9 || dotIdx == -1 && inputValue.length() > 9) {
            inputValue = inputValue.substring(0, 9);
        }

        // 小数点后保留2位
        dotIdx = inputValue.indexOf(".");
        // For "3.14159", dotIdx is 1 and the length 7 exceeds 3, so the text is cut to "3.14".
        if (dotIdx != -1 && inputValue.length() > dotIdx + 2) {
            inputValue = inputValue.substring(0, dotIdx + 3);
        }
        // The pass that setText triggers finds nothing to change, since the flag is already
        // cleared and the text is normalized.
        if (!text.toString().equals(inputValue)) {
            setText(inputValue);
            // The saved position can exceed the shortened text, so it is capped at the new length.
            setSelection(Math.min(lastCursorPos, inputValue.length()));
            invalidate();
        }
    }

    public void setClearTextOnNextChange() {
        clearOnNextChange = true;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        if (ellipsis == TextUtils.TruncateAt.MARQUEE) {
            throw new IllegalArgumentException("EditText cannot use the ellipsize mode "
                    + "TextUtils.TruncateAt.MARQUEE");
        }
        super.setEllipsize(ellipsis);
    }

    public void moveCursorToEnd() {
        setSelection(getText().toString().length());
    }

    public void setSelection(int start, int stop) {
        final Editable text = getText();
        final int len = text.length();
        final int clampedStart = Math.max(0, Math.min(len, start));
        // Stop is raised to at least the clamped start, so a reversed pair collapses to a cursor
        // at start.
        final int clampedStop = Math.max(clampedStart, Math.min(len, stop));
        // clamp start and stop into the range [0…length()]
        Selection.setSelection(text, clampedStart, clampedStop);
    }

    public void setSelection(int index) {
        int idx = Math.max(0, Math.min(getText().length(), index));
        Selection.setSelection(getText(), idx);
    }
}
