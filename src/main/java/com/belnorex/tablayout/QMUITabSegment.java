package com.belnorex.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnorex.fast.R;

import java.util.ArrayList;
import java.util.List;

import app.tab.TabSelectedListener;

/**
 * A row of text tabs; the selected one is drawn in the selected colour and underlined.
 * Tabs added with addTab appear after notifyDataChanged.
 */
public class QMUITabSegment extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<TabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int selectedIndex = -1;
    private int selectedColor, normalColor, textSize, itemSpace;

    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
        textSize = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_text_size);
        selectedColor = getResources().getColor(R.color.app_primary_color);
        normalColor = getResources().getColor(R.color.text_color_normal);
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
    }

    public void setTabTextSize(int px) {
        textSize = px;
    }

    public void setItemSpaceInScrollMode(int px) {
        itemSpace = px;
    }

    public void addOnTabSelectedListener(TabSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectTab(int index) {
        if (index == selectedIndex || index < 0 || index >= tabs.size()) return;
        selectedIndex = index;
        updateTabs();
        for (TabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(index);
    }

    /** Rebuilds the tab views from the tabs added so far. */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView v = new TextView(getContext());
            v.setId(R.id.qmui_tab_segment_item_id);
            v.setText(tabs.get(i).text);
            v.setGravity(Gravity.CENTER);
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (i > 0) lp.leftMargin = itemSpace;
            final int index = i;
            v.setOnClickListener(view -> selectTab(index));
            addView(v, lp);
        }
        if (selectedIndex < 0 && !tabs.isEmpty()) selectedIndex = 0;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? selectedColor : normalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = selectedIndex >= 0 ? getChildAt(selectedIndex) : null;
        if (selected == null) return;
        indicatorPaint.setColor(selectedColor);
        canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(), indicatorPaint);
    }
}
