package com.belnorex.fast.view.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnorex.fast.R;

import java.math.BigDecimal;

/**
 * The amount keyboard: digits, dot, plus, minus, delete, OK and 再记. It keeps the equation
 * ("12+3.5"), shows it in the NumEquationView once it has an operator and its value in the
 * NumInputView; OK and 再记 first reduce the equation to its value.
 */
public class NumKeyboardView extends LinearLayout implements View.OnClickListener {
    private static final int[] DIGITS = {R.id.account_kb_0, R.id.account_kb_1, R.id.account_kb_2, R.id.account_kb_3,
            R.id.account_kb_4, R.id.account_kb_5, R.id.account_kb_6, R.id.account_kb_7, R.id.account_kb_8, R.id.account_kb_9};
    private static final int[] OTHERS = {R.id.account_kb_dot, R.id.account_kb_plus, R.id.account_kb_minus,
            R.id.account_kb_delete, R.id.account_kb_OK, R.id.account_kb_add_again};

    public interface KeyboardListener {
        void onConfirm();

        void onConfirmAndContinue();
    }

    private NumInputView inputView;
    private NumEquationView equationView;
    private KeyboardListener listener;
    private String equation = "";

    public NumKeyboardView(Context context) {
        this(context, null);
    }

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_num_keyboard, this);
        for (int id : DIGITS) findViewById(id).setOnClickListener(this);
        for (int id : OTHERS) findViewById(id).setOnClickListener(this);
    }

    /** The equation starts from the amount the input view already shows (edit mode). */
    public void setInputView(NumInputView inputView, NumEquationView equationView) {
        this.inputView = inputView;
        this.equationView = equationView;
        equation = inputView.getText().toString();
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        equation = "";
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_kb_OK || id == R.id.account_kb_add_again) {
            if (hasOperator()) equation = format(evaluate());
            show();
            if (listener != null && id == R.id.account_kb_OK) listener.onConfirm();
            else if (listener != null) listener.onConfirmAndContinue();
            return;
        }
        String operand = equation.substring(lastOperator() + 1);
        if (id == R.id.account_kb_delete) {
            if (!equation.isEmpty()) equation = equation.substring(0, equation.length() - 1);
        } else if (id == R.id.account_kb_plus || id == R.id.account_kb_minus) {
            if (equation.isEmpty()) return;
            if (operand.isEmpty()) equation = equation.substring(0, equation.length() - 1);
            equation += id == R.id.account_kb_plus ? "+" : "-";
        } else if (id == R.id.account_kb_dot) {
            if (!operand.contains(".")) equation += operand.isEmpty() ? "0." : ".";
        } else {
            int dot = operand.indexOf('.');
            // at most 9 integer digits and 2 decimals
            if (dot >= 0 ? operand.length() - dot > 2 : operand.length() >= 9) return;
            if (operand.equals("0")) equation = equation.substring(0, equation.length() - 1);
            for (int d = 0; d < DIGITS.length; d++) if (DIGITS[d] == id) equation += d;
        }
        show();
    }

    private int lastOperator() {
        return Math.max(equation.lastIndexOf('+'), equation.lastIndexOf('-'));
    }

    /** An operator after the first character (a leading minus belongs to a negative value). */
    private boolean hasOperator() {
        return lastOperator() > 0;
    }

    private BigDecimal evaluate() {
        BigDecimal sum = BigDecimal.ZERO;
        StringBuilder number = new StringBuilder();
        boolean minus = false;
        for (char c : (equation + "+").toCharArray()) {
            if (c == '+' || c == '-') {
                if (number.length() > 0 && !number.toString().equals(".")) {
                    BigDecimal n = new BigDecimal(number.toString());
                    sum = minus ? sum.subtract(n) : sum.add(n);
                }
                minus = c == '-';
                number.setLength(0);
            } else {
                number.append(c);
            }
        }
        return sum;
    }

    private static String format(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private void show() {
        if (inputView == null) return;
        boolean operator = hasOperator();
        equationView.setText(operator ? equation.replace("+", " + ").replace("-", " - ") : "");
        inputView.setText(operator ? format(evaluate()) : equation);
        inputView.moveCursorToEnd();
    }
}
