/*
 * Keeps an equation in an editable buffer and, after each change, normalizes the number that
 * follows its last plus or minus sign. setText always forces an editable buffer, which the cast in
 * getText and both setSelection helpers rely on. onTextChanged writes its result through setText,
 * which calls onTextChanged again, so the rewrite must settle on a fixed point. Touches only move
 * the cursor to the end, and drops are swallowed.
 */
package com.belnorex.fast.view.calculator;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class NumEquationView extends AppCompatTextView {

    public NumEquationView(Context context) {
        super(context);
        setupView(context, null);
    }

    public NumEquationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public NumEquationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs);
    }

    public void setupView(Context context, AttributeSet attrs) {
        setTextIsSelectable(true);
        setFocusable(true);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return NumEquationView.class.getName();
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
        // The requested type is ignored so the buffer is always Editable; without it the cast in
        // getText would fail.
        super.setText(text, BufferType.EDITABLE);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning true on a drop keeps the superclass from inserting the dropped content; other
        // drag actions get default handling.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            return true;
        }
        return super.onDragEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        String content = text.toString();
        // 判断是否已输入运算符（++，--，+-，-+）
        if (content.endsWith("+") || content.endsWith("-")) {
            return;
        }
        // 获取当前最后一个输入运算符的位置
        int lpos = Math.max(content.contains("+") ? content.lastIndexOf("+") : -1, content.contains("-") ? content.lastIndexOf("-") : -1);
        // 保留运算符
        String resContent = content.substring(0, lpos + 1);
        // 最后输入的数字/小数点
        String inputNumStr = content.substring(lpos + 1, content.length()).trim();

        // 手动去除多余的左侧0
        if (inputNumStr.startsWith("0") && inputNumStr.length() > 1 && inputNumStr.charAt(1) >= '0' && inputNumStr.charAt(1) <= '9') {
            // Drops the leading zero: "05" becomes "5" and "057" becomes "57".
            inputNumStr = inputNumStr.substring(1);
        }

        // A zero followed by a dot is kept, so "12+0.567" becomes "12+ 0.56".
        if (inputNumStr.contains(".")) {
            int dotIdx = inputNumStr.indexOf(".");
            // 小数点后保留2位
            if (dotIdx != -1 && inputNumStr.length() > dotIdx + 2) {
                inputNumStr = inputNumStr.substring(0, dotIdx + 3);
            }
        } else {
            // 最多输入9位整数
            if (inputNumStr.length() > 9) {
                inputNumStr = inputNumStr.substring(0, 9);
            }
        }

        // The space after the operator is removed by trim on the next pass, so "12+0567" becomes
        // "12+ 567" and that pass rebuilds the same string.
        resContent += " " + inputNumStr;


        // Writing only a differing string ends the recursion that setText starts by re-entering
        // onTextChanged.
        if (!text.toString().equals(resContent)) {
            setText(resContent);
            setSelection(resContent.length());
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move cursor to tail
        setSelection(getText().length());
        // The superclass is never called, so a tap cannot place the cursor or select text.
        return true;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        if (ellipsis == TextUtils.TruncateAt.MARQUEE) {
            throw new IllegalArgumentException("EditText cannot use the ellipsize mode "
                    + "TextUtils.TruncateAt.MARQUEE");
        }
        super.setEllipsize(ellipsis);
    }

    /**
     * Unlike the helpers in NumInputView, these pass indexes to Selection without clamping, so
     * callers must keep them within the text length.
     */
    public void setSelection(int start, int stop) {
        Selection.setSelection(getText(), start, stop);
    }

    public void setSelection(int index) {
        Selection.setSelection(getText(), index);
    }
}
