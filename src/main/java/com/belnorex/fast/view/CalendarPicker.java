/*
 * Draws a swipeable month calendar with a weekday header row over six week rows of seven columns,
 * where the previous, current and next month are each recorded into a Picture and replayed side by
 * side, shifted horizontally by dragOffset. Touch goes to a gesture detector that drags, flings or
 * taps. ScrollAnimator eases dragOffset to zero or a full width, and reaching a full width calls
 * shiftMonth, which moves showMonth, re-records all three pictures and tells the CalendarListener.
 * Setters that change how days look re-record the pictures, which stay null until the view has a
 * size. Inside a CollapsingToolbarLayout, the distance the view has been offset slides the grid up
 * so the selected week stays in a one-row strip, and taps are ignored while it is partly
 * collapsed.
 */
package com.belnorex.fast.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnorex.fast.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历视图
 */
public class CalendarPicker extends View {

    /**
     * Created in initAttributes and fed every event by onTouchEvent; its listener is the
     * gestureListener field below.
     */
    public GestureDetectorCompat gestureDetector;
    /**
     * Shared by the weekday labels, day numbers and month separators; each use sets color and text
     * size first, while initAttributes sets center alignment once.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle rewritten for every cell while recording, then handed to drawCenteredText.
     */
    public Rect cellRect = new Rect();

    /**
     * The three pictures are replaced together by rebuildPictures and stay null while the view has
     * no size, which makes onDraw skip drawing.
     */
    public Picture prevPicture;    // 前一个月图片
    public Picture currentPicture; // 当前月图片
    public Picture nextPicture;    // 后一个月图片
    /**
     * Top edge from the last layout; getScrollOffset measures how far offsetTopAndBottom has since
     * moved the view.
     */
    public int layoutTop;
    public ScrollAnimator scroller = new ScrollAnimator();
    /**
     * setShowMonth pins it to day 1 and shiftMonth adds whole months to it; rebuildPictures reads
     * only its year and month.
     */
    public Calendar showMonth = Calendar.getInstance();    // 显示月份
    /**
     * Only year, month and day are read from it; buildMonthPicture highlights the matching cell.
     */
    public Calendar userPickedDate = Calendar.getInstance(); // 用户选择的日期
    public CalendarListener calendarListener;              // 监听器

    public int weekdayColor;
    public int weekdayTextSize;
    public int dayTextSize;
    public int dayColor;
    public int otherMonthColor;
    public int todayTextColor;
    public int disabledTextColor;
    /**
     * Grid row (1 to 6) of the highlighted day, written while a picture is recorded; -1 until a
     * recorded month contains userPickedDate.
     */
    public int selectedRow = -1;
    public Drawable selectionDrawable;
    /**
     * Pixels subtracted from half the smaller cell side when sizing the square selection
     * background.
     */
    public int selectionInset;
    public Drawable accountDotDrawable;
    /**
     * Height of one of the seven rows; onMeasure either derives it from an exact height or uses it
     * to compute the height, and it also sets the one-row collapse limit.
     */
    public int cellHeight;

    /**
     * Captured when the view is created and not reassigned in this class; all future and today
     * checks compare against it.
     */
    public Calendar today = Calendar.getInstance();
    /**
     * Sunday first, matching the DAY_OF_WEEK minus 1 column index used for the day cells.
     */
    public final String[] weekdayLabels = {"日", "一", "二", "三", "四", "五", "六"};
    public boolean disableFutureDays = true;
    public boolean showNextMonthDays = true;
    public boolean showPrevMonthDays = true;
    public boolean showDayAccountDots = false;
    public boolean canCollapse = true;
    /**
     * Horizontal drag in pixels: positive slides toward the next month, and plus or minus the view
     * width shows that neighbour month fully.
     */
    public int dragOffset;

    //
    // per-day account cache 日历考勤缓存
    //
    public SparseArray<SparseBooleanArray> monthAccounts = new SparseArray<>();
    /**
     * Square behind the selected day, reused for each recording.
     */
    public Rect selectionRect = new Rect();


    /**
     * Each constructor ends in initAttributes, so paint, gesture detector and styled values are
     * ready before the first measure.
     */
    public CalendarPicker(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public CalendarPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public CalendarPicker(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);

        initAttributes(context, attrs);
    }

    /**
     * Returns a copy, so changing the result does not move the displayed month.
     */
    public Calendar getCurrentShowMonth() {
        Calendar copy = Calendar.getInstance();
        copy.setTime(showMonth.getTime());
        return copy;
    }

    /**
     * Distance the view sits below its laid-out top. Dividing by the CollapsingToolbarLayout
     * parallax multiplier converts the view's own movement back to the collapse distance: moved 30
     * px at multiplier 0.5 gives 60.
     */
    public float getScrollOffset(){
        float locationY = getTop() - layoutTop;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp instanceof CollapsingToolbarLayout.LayoutParams) {
            return locationY / ((CollapsingToolbarLayout.LayoutParams)lp).getParallaxMultiplier();
        }else {
            return locationY;
        }
    }

    /**
     * Builds a fresh Calendar holding the picked year, month and day; its time-of-day fields are
     * the current time, not the picked one.
     */
    public Calendar getUserPickedDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, userPickedDate.get(Calendar.YEAR));
        c.set(Calendar.MONTH, userPickedDate.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, userPickedDate.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);

        // Redraws on each offset because onDraw's vertical shift depends on getTop; with
        // canCollapse false the view is not invalidated here.
        if (canCollapse) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 是否初始化完成
        if ((0 == getWidth() || 0 == getHeight()) || (null == nextPicture || null == currentPicture || null == prevPicture)) {
            return;
        }

        int dragOffset = this.dragOffset;
        int width = getWidth();
        int height = getHeight();

        float scrollOffset = getScrollOffset();
        // Once collapsed, the month is shifted up in proportion to the selected row, so that row
        // stays visible in the one-row strip. Example: scrollOffset 120 and selectedRow 3 give
        // offsetY = -60.
        float offsetY = scrollOffset > 0 ? -scrollOffset * (float)selectedRow / 6f : 0;

        canvas.save();
        // Starts one width to the left so prev, current and next sit at -width, 0 and +width, all
        // moved left by dragOffset. Example: width 700 and dragOffset 350 draw the current month
        // from -350 and the next from 350, half of each visible.
        canvas.translate(-dragOffset - width, offsetY);

        prevPicture.draw(canvas);

        paint.setColor(otherMonthColor);
        // Separator at the right edge of the picture just drawn, before translating to the next
        // one.
        canvas.drawLine(width, 0, width, height, paint);
        canvas.translate(width, 0);

        currentPicture.draw(canvas);

        paint.setColor(otherMonthColor);
        canvas.drawLine(width, 0, width, height, paint);
        canvas.translate(width, 0);

        nextPicture.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recorded so getScrollOffset can tell later offsetTopAndBottom moves apart from the
        // laid-out position.
        layoutTop = t;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Seven rows: weekday labels plus six weeks. Example: an exact height of 700 gives
        // cellHeight 100; otherwise a cellHeight of 48 asks for 336.
        if (heightMode == MeasureSpec.EXACTLY) {
            cellHeight = heightSize / 7;
        }else {
            heightSize = cellHeight * 7;
        }

        // Without an exact width the full screen width is taken, even under an AT_MOST limit.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getResources().getDisplayMetrics().widthPixels;
        }

        setMeasuredDimension(widthSize, heightSize);

        // Lets the parent collapse to no less than one row plus padding, the strip in which onDraw
        // keeps the selected week visible.
        if (getParent() != null) {
            // 用于收缩高度
            int minimumHeight = cellHeight + getPaddingTop() + getPaddingBottom();
            ((ViewGroup) getParent()).setMinimumHeight(minimumHeight);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Pictures are recorded at the view's size, so a size change must re-record them; the
        // first call here is where they become non-null.
        super.onSizeChanged(w, h, oldw, oldh);

        // 重新生成日历
        rebuildPictures();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Release ends a drag before the detector sees it: finishDrag eases to the nearer month,
        // and a fling the detector reports on the same release starts a new animation that takes
        // over.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finishDrag();
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    /**
     * 接口：日历监听
     *
     * @param l
     */
    public void setCalendarListener(CalendarListener l) {
        this.calendarListener = l;
    }

    public void setCanCollapsed(boolean canCollapse) {
        // Only controls redrawing in offsetTopAndBottom; onDraw still applies the collapse shift.
        this.canCollapse = canCollapse;
    }

    /**
     * 禁用未来日期
     *
     * @param disableFutureDays
     */
    public void setDisableFutureDays(boolean disableFutureDays) {
        // Re-records only when the value changes; it affects the color, selection and tap
        // acceptance of days after today.
        if (this.disableFutureDays != disableFutureDays) {
            this.disableFutureDays = disableFutureDays;
            rebuildPictures();
        }
    }

    /**
     * 设置指定月份是否有考勤
     *
     * @param year
     * @param month
     * @param accounts true-有考勤
     */
    public void setMonthAccounts(int year, int month, SparseBooleanArray accounts) {
        // Key is year*100 + month with month 1 to 12, the same key buildMonthPicture forms from
        // its 0-based month plus 1; inner keys are days of the month, and true draws a dot. The
        // array is stored as given, and nothing is redrawn while dots are hidden.
        int key = year * 100 + month;
        this.monthAccounts.put(key, accounts);

        // 显示账户点
        if (showDayAccountDots) {
            rebuildPictures();
        }
    }

    /**
     * 设置日历月
     *
     * @param year
     * @param month 1~12
     */
    public void setShowMonth(int year, int month) {
        // Month arrives as 1 to 12 while Calendar wants 0 to 11; pinning day 1 means later month
        // additions never clamp the day.
        showMonth.set(year, month - 1, 1);

        rebuildPictures();

        // The listener hears about every call, even one that keeps the same month.
        if (null != calendarListener) {
            calendarListener.onMonthChanged(year, month);
        }
    }

    /**
     * 是否显示考勤
     *
     * @param showDayAccountDots
     */
    public void setShowMonthDayAccountDots(boolean showDayAccountDots) {
        // Always re-records, changed or not.
        this.showDayAccountDots = showDayAccountDots;
        rebuildPictures();
    }

    /**
     * 设置下个月的日期是否显示
     *
     * @param showNextMonthDays
     */
    public void setShowNextMonthDays(boolean showNextMonthDays) {
        if (this.showNextMonthDays != showNextMonthDays) {
            this.showNextMonthDays = showNextMonthDays;
            rebuildPictures();
        }
    }

    /**
     * 设置上个月的日期是否显示
     *
     * @param showPrevMonthDays
     */
    public void setShowPrevMonthDays(boolean showPrevMonthDays) {
        if (this.showPrevMonthDays != showPrevMonthDays) {
            this.showPrevMonthDays = showPrevMonthDays;
            rebuildPictures();
        }
    }

    /**
     * 设置选择日期
     *
     * @param date
     */
    public void setUserPickedDate(Date date, boolean selectedSameMonth) {
        userPickedDate.setTime(date);

        // True moves the display to the picked month; false keeps the shown month and only
        // redraws, so the highlight appears only if the picked day lies in one of the three
        // recorded months. Unlike a tap, no future-day check is made here.
        if (selectedSameMonth) {
            setShowMonth(userPickedDate.get(Calendar.YEAR), userPickedDate.get(Calendar.MONTH) + 1);
        } else {
            rebuildPictures();
        }

        if (null != calendarListener) {
            calendarListener.onMonthChanged(userPickedDate.get(Calendar.YEAR), userPickedDate.get(Calendar.MONTH) + 1);
            calendarListener.onDateSelected(userPickedDate.get(Calendar.YEAR), userPickedDate.get(Calendar.MONTH) + 1, userPickedDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * 根据日期数据产生picture
     *
     * @param year
     * @param month
     * @return
     */
    public final Picture buildMonthPicture(int year, int month) {
        // Null means nothing to record yet; onDraw waits until all three pictures exist.
        if (getWidth() <= 0 || getHeight() <= 0 || isInEditMode()) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        // month is 0-based here because rebuildPictures passes Calendar.MONTH straight through.
        cal.set(year, month, 1);

        //
        // 日历绘制
        //

        Picture picture = new Picture();
        // Draw calls go into the Picture, which onDraw replays later at any translation.
        Canvas canvas = picture.beginRecording(getWidth(), getHeight());

        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / 7;

        // 头部周几，日、一、。。。、六
        paint.setTextSize(weekdayTextSize);
        paint.setColor(weekdayColor);
        for (int i = 0; i < weekdayLabels.length; ++i) {
            cellRect.set(i * cellWidth, 0, (i + 1) * cellWidth, cellHeight);
            drawCenteredText(weekdayLabels[i], canvas, cellRect, paint);
        }

        // 日期、数字
        paint.setTextSize(dayTextSize);
        boolean hasMonthAccounts = showDayAccountDots && monthAccounts.get(year * 100 + month + 1) != null;
        SparseBooleanArray accounts = hasMonthAccounts ? monthAccounts.get(year * 100 + month + 1) : null;
        // Column of day 1, with Sunday as 0. Example: DAY_OF_WEEK 4 gives offset 3, so days of the
        // previous month fill columns 0 to 2 of the first week row.
        int offset = cal.get(Calendar.DAY_OF_WEEK) - 1; // 该月第一天距离周日过了多少天
        if (offset > 0 && showPrevMonthDays) {
            // 这个月1号前面显示前一个月的最后几天
            paint.setColor(otherMonthColor);
            // Steps back offset days and then forward offset days, so cal is on day 1 again when
            // the month loop starts; with the option off, cal never moved.
            cal.add(Calendar.DAY_OF_MONTH, -offset);
            for (int i = 0; i < offset; ++i) {
                cellRect.set(i * cellWidth, cellHeight, (i + 1) * cellWidth, cellHeight * 2);
                drawCenteredText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, paint);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Counts this month's days; the trailing loop starts its cell index at offset + i.
        int i = 0;
        // Runs until cal rolls into the next month, leaving cal on day 1 of that month for the
        // trailing cells.
        while (cal.get(Calendar.MONTH) == month) {
            ++i;
            boolean future = compareDates(cal, today) > 0;
            boolean isToday = compareDates(cal, today) == 0;
            // A picked date in the future is highlighted only while future days can be picked.
            boolean selected = (!future || !disableFutureDays) && isSameDay(cal, userPickedDate);

            int position = cal.get(Calendar.DAY_OF_MONTH);
            // Cell index day + offset - 1 is split into a week row (below the label row) and a
            // column. Example: offset 3 and day 5 give index 7, so row 2 and column 0.
            int row = 1 + (position + offset - 1) / 7;
            int col = (position + offset - 1) % 7;

            cellRect.set(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);

            if (selected) {
                // onDraw and onSingleTapUp use this row to keep it visible when collapsed.
                selectedRow = row;
                // Half-side of a square centered in the cell. Example: a 100 by 80 cell with inset
                // 4 gives 36, a 72 px square.
                int dim = Math.min(cellRect.width(), cellRect.height()) / 2 - selectionInset;

                //
                // 选择的日期效果
                //
                selectionRect.set(cellRect.centerX() - dim,
                        cellRect.centerY() - dim,
                        cellRect.centerX() + dim,
                        cellRect.centerY() + dim);

                // 显示考勤时，非今天的选择背景半透明
                if(showDayAccountDots){
                    if (isToday) {
                        selectionDrawable.setBounds(selectionRect);
                        selectionDrawable.draw(canvas);
                    } else {
                        selectionDrawable.setBounds(selectionRect);
                        // 51 out of 255 draws the background at about one fifth opacity; alpha
                        // goes back to 255 because the same drawable serves every day and picture.
                        selectionDrawable.setAlpha(51);
                        selectionDrawable.draw(canvas);
                        selectionDrawable.setAlpha(255);
                    }
                }else{
                    selectionDrawable.setBounds(selectionRect);
                    selectionDrawable.draw(canvas);
                }

            }
            int textColor;
            // Selection is checked before future, so a selected future day, possible only with
            // future days enabled, keeps the selected color.
            if (selected && isToday) {
                textColor = Color.WHITE;//白色
            } else if (selected) {
                textColor = todayTextColor;
            } else if (future) {
                // Disabled future days share the dimmed color of other months' days.
                textColor = disableFutureDays ? otherMonthColor : dayColor;
            } else if (showDayAccountDots && isToday) {
                textColor = disabledTextColor;
            } else {
                textColor = dayColor;
            }

            paint.setColor(textColor);

            drawCenteredText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, paint);

            // Dots skip future days and days the map lacks. Example: dayTextSize 30 gives dim 10,
            // a 20 px square whose bottom sits 5 px above the cell bottom.
            if (!future && hasMonthAccounts && accounts.get(cal.get(Calendar.DAY_OF_MONTH), false)) {
                int dim = dayTextSize / 3;
                accountDotDrawable.setBounds(cellRect.centerX() - dim, cellRect.bottom - dim * 2 - 5, cellRect.centerX() + dim, cellRect.bottom - 5);
                if (isToday && selected) {
                    // Tinted white to show on the selected-today background, then the filter is
                    // cleared since the drawable is shared.
                    accountDotDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    accountDotDrawable.draw(canvas);
                    accountDotDrawable.setColorFilter(null);
                } else {
                    accountDotDrawable.draw(canvas);
                }
            }


            cal.add(Calendar.DAY_OF_MONTH, 1);
        }


        // 下一个月
        if (showNextMonthDays) {
            paint.setColor(otherMonthColor);
            // Day cells are numbered 0..41 across 7 columns, six week rows below the weekday
            // labels in row 0. Example: offset 3 and a 30-day month give i = 30, so trailing days
            // fill j = 33..41, which is 9 cells of the next month.
            for (int j = offset + i; j < 42; j++) {
                int row = 1 + j / 7;
                int col = j % 7;

                cellRect.set((col - 1) * cellWidth, row * cellHeight, col * cellWidth, (row + 1) * cellHeight);
                cellRect.set(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);

                // cal was left on day 1 of the next month, so numbering here starts at 1.
                drawCenteredText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, paint);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }


        picture.endRecording();
        return picture;
    }

    public final void rebuildPictures() {

        // 上月
        Calendar cal = Calendar.getInstance();
        // Works on a copy so showMonth itself does not move; each step passes the 0-based month.
        cal.setTime(showMonth.getTime());
        cal.add(Calendar.MONTH, -1);
        Picture prev = buildMonthPicture(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

        // 当月
        cal.add(Calendar.MONTH, 1);
        Picture curr = buildMonthPicture(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

        // 下月
        cal.add(Calendar.MONTH, 1);
        Picture next = buildMonthPicture(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

        // Fields are assigned only after all three recordings, and a null from a zero size makes
        // onDraw skip.
        prevPicture = prev;
        currentPicture = curr;
        nextPicture = next;

        invalidate();
    }

    public void goToNextMonth() {
        // Animates dragOffset to the view width; the animator's last frame then calls
        // shiftMonth(1).
        scroller.startScroll(1);
    }

    public void goToPreviousMonth() {
        scroller.startScroll(-1);
    }

    /**
     * 测量日期早晚
     *
     * @param d1
     * @param d2
     * @return
     */
    public final int compareDates(Calendar d1, Calendar d2) {
        // Compares year, then month, then day, ignoring time; returns -1, 0 or 1.
        if (d1.get(Calendar.YEAR) > d2.get(Calendar.YEAR)) {
            return 1;
        } else if (d1.get(Calendar.YEAR) < d2.get(Calendar.YEAR)) {
            return -1;
        }
        if (d1.get(Calendar.MONTH) > d2.get(Calendar.MONTH)) {
            return 1;
        } else if (d1.get(Calendar.MONTH) < d2.get(Calendar.MONTH)) {
            return -1;
        }
        if (d1.get(Calendar.DAY_OF_MONTH) > d2.get(Calendar.DAY_OF_MONTH)) {
            return 1;
        } else if (d1.get(Calendar.DAY_OF_MONTH) < d2.get(Calendar.DAY_OF_MONTH)) {
            return -1;
        }

        return 0;
    }

    public final boolean isSameDay(Calendar d1, Calendar d2) {
        // Same test as compareDates(d1, d2) == 0.
        return d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)
                && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH)
                && d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Called after each drag step; once the drag reaches a full width the neighbour month is
     * committed and dragOffset restarts at 0, so one long drag can pass several months. Example:
     * width 700 and dragOffset 705 shift forward and drop the extra 5 px.
     */
    public final void settleDrag() {
        int width = getWidth();
        if (dragOffset <= -width) {
            shiftMonth(-1);
        } else if (dragOffset >= width) {
            shiftMonth(1);
        } else {
            invalidate();
        }
    }

    public final void finishDrag() {
        if (dragOffset != 0) {
            // Past half the width the drag completes to that neighbour; otherwise delta 0 springs
            // back to the current month with no shift. Example: width 700 and dragOffset -400 pass
            // -350 and go to the previous month.
            int halfWidth = getWidth() / 2;
            int delta = 0;
            if (dragOffset < -halfWidth) {
                delta = -1;
            } else if (dragOffset > halfWidth) {
                delta = 1;
            }

            scroller.startScroll(delta);
        }
    }

    public final void shiftMonth(int delta) {
        // Re-recording and the reset of dragOffset land in the same redraw, so the new current
        // month appears exactly where the neighbour was.
        showMonth.add(Calendar.MONTH, delta);

        rebuildPictures();

        dragOffset = 0;
        invalidate();

        if (calendarListener != null) {
            // Reported month is 1 to 12.
            calendarListener.onMonthChanged(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH)+1);
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs) {

        // 使用软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Center alignment makes drawCenteredText's x the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);

        // gestureListener is already set, because field initializers run before the constructor
        // body that calls this method.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        // The TypedArray is recycled below, after every value has been read.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarPicker);
        Resources resources = context.getResources();

        weekdayColor = attrArray.getColor(R.styleable.CalendarPicker_cp8_weekdayColor, ContextCompat.getColor(context, R.color.text_color_normal));
        weekdayTextSize = attrArray.getDimensionPixelSize(R.styleable.CalendarPicker_cp9_weekdayTextSize, resources.getDimensionPixelSize(R.dimen.calendar_weekday_text_size));
        dayTextSize = attrArray.getDimensionPixelSize(R.styleable.CalendarPicker_cp7_dayTextSize, resources.getDimensionPixelSize(R.dimen.calendar_day_text_size));
        dayColor = attrArray.getColor(R.styleable.CalendarPicker_cp5_dayColor, ContextCompat.getColor(context, R.color.text_color_normal));
        otherMonthColor = attrArray.getColor(R.styleable.CalendarPicker_cp4_otherMonthColor, ContextCompat.getColor(context, R.color.text_color_light));
        todayTextColor = attrArray.getColor(R.styleable.CalendarPicker_cp6_todayTextColor, Color.WHITE);
        // Not read from attributes; always the app primary color.
        disabledTextColor = ContextCompat.getColor(context, R.color.app_primary_color);
        selectionDrawable = attrArray.getDrawable(R.styleable.CalendarPicker_cp2_selectionDrawable);
        selectionInset = attrArray.getDimensionPixelSize(R.styleable.CalendarPicker_cp3_selectionInset, 0);
        // The selection falls back to a bundled drawable; the account dot has no fallback.
        if (selectionDrawable == null) {
            selectionDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_selection);
        }
        accountDotDrawable = attrArray.getDrawable(R.styleable.CalendarPicker_cp1_accountDotDrawable);
        //日历默认高度为字体高度
        cellHeight = attrArray.getDimensionPixelSize(R.styleable.CalendarPicker_cp0_cellHeight, weekdayTextSize);

        attrArray.recycle();
    }

    public void drawCenteredText(String text, Canvas canvas, Rect cellRect, Paint paint) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float x = cellRect.centerX();
        // Centers the box from the font's top metric to its bottom metric in the cell. Example:
        // cell height 100, top -30 and bottom 8 give a baseline 61 below the cell top, so the box
        // spans 31 to 69, centered on 50.
        float y = cellRect.bottom - cellRect.top - fontMetrics.bottom;
        float off = fontMetrics.top;
        canvas.drawText(text, x, cellRect.top + (y + off) / 2 - off, paint);
    }

    /**
     * Eases dragOffset from its current value to a target over a duration, one step per posted
     * frame, and shifts the month when it ends with a nonzero direction.
     */
    public class ScrollAnimator {

        public Interpolator interpolator = new DecelerateInterpolator();

        public boolean running = false;
        public long startTime;
        public int startOffset;
        public int targetOffset;
        /**
         * -1, 0 or 1 from startScroll; nonzero means shiftMonth runs after the last frame.
         */
        public int pendingDirection;
        public int duration;

        public Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                // stopScroll clears this, so an already queued frame does nothing.
                if (!running) {
                    return;
                }

                int elapsedTime = (int) (System.currentTimeMillis() - startTime);
                // The last frame lands exactly on the target before any month shift.
                if (elapsedTime > duration) {
                    dragOffset = targetOffset;
                    running = false;

                    invalidate();

                    if (pendingDirection != 0) {
                        shiftMonth(pendingDirection);
                    }
                } else {
                    // Example: 100 ms into 200 gives 0.5, which the decelerate curve maps to 0.75,
                    // so start 300 and target 700 give 600.
                    float elapsedPercent = (float) elapsedTime / duration;
                    float interpolatedPercent = interpolator.getInterpolation(elapsedPercent);
                    dragOffset = (int) (startOffset + (targetOffset - startOffset) * interpolatedPercent);

                    invalidate();

                    // Reposts itself until the duration has passed.
                    post(this);
                }
            }
        };

        public void startScroll(int delta) {
            int targetOffset;
            // Only the sign of delta matters: negative ends at -width, zero at 0, positive at
            // +width.
            if (delta < 0) {
                targetOffset = -getWidth();
            } else if (delta == 0) {
                targetOffset = 0;
            } else {
                targetOffset = getWidth();
            }

            // Nothing is animated when dragOffset already equals the target.
            if (dragOffset == targetOffset) {
                return;
            }

            initAndLaunch(delta, dragOffset, targetOffset, 200);
        }


        /**
         * Called on touch down, so the finger takes over from wherever the animation left
         * dragOffset.
         */
        public void stopScroll() {
            running = false;

            removeCallbacks(frameRunnable);
        }

        private void initAndLaunch(int direction, int startOffset, int targetOffset, int duration) {
            // Overwrites every field, so a call while running redirects the animation from the
            // given start.
            this.pendingDirection = direction;

            this.startOffset = startOffset;
            this.targetOffset = targetOffset;
            this.duration = duration;
            this.running = true;
            this.startTime = System.currentTimeMillis();

            //
            // 平滑动画逻辑，handler时间分片逻辑
            //

            post(frameRunnable);
        }
    }

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Per gesture: whether the first scroll step has fixed the direction, and whether that
        // direction was horizontal.
        public boolean directionLocked = false;
        public boolean scroll = true;
        public Calendar tmp = Calendar.getInstance();

        public boolean onDown(MotionEvent e) {
            scroller.stopScroll();
            directionLocked = false;
            // Keeps parents from intercepting until onScroll knows the direction.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!scroll) {
                return false;
            }

            // A finger moving left (negative velocity) goes to the next month; this replaces the
            // animation finishDrag started on the same release.
            scroller.startScroll(velocityX < 0 ? 1 : -1);

            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // 判断手势类型
            if (!directionLocked) {
                // Horizontal wins only if strictly larger; a vertical gesture hands the touch
                // stream back to the parent.
                scroll = Math.abs(distanceY) < Math.abs(distanceX);
                directionLocked = true;
                getParent().requestDisallowInterceptTouchEvent(scroll);
            }

            if (scroll) {
                // distanceX is positive when the finger moves left, growing dragOffset toward the
                // next month; the int compound assignment drops the fraction.
                dragOffset += distanceX;
                settleDrag();
            }

            return scroll;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            float scrollOffset = getScrollOffset();
            // Taps are ignored while partly collapsed, strictly between 0 and the full distance of
            // height minus one row and padding.
            if(scrollOffset > 0 && scrollOffset < getHeight() - (cellHeight + getPaddingTop() + getPaddingBottom())){
                // 判断是否为收缩状态
                return false;
            }

            int cellWidth = getWidth() / 7;
            int cellHeight = getHeight() / 7;
            int col = (int) (e.getX() / cellWidth);

            int row = (int) (e.getY() / cellHeight);
            if (row == 0) {
                // 点击的第一排的地方

                // 收缩状态，点击的地方
                if (scrollOffset != 0) {
                    // When collapsed, onDraw has moved the selected week into the top strip: with
                    // cellHeight 100, no padding and height 700, scrollOffset is 600 and
                    // selectedRow 3 shifts the grid by -300, so row 3 sits at row 0.
                    row = selectedRow;
                } else {
                    // 展开状态，点击的是周几那一行
                    return false;
                }
            }

            // 剔除第一行，计算点击的是月份的第几日
            int pos = 1 + (row - 1) * 7 + col;

            // WARN: Months are 0 indexed, days are 1 indexed
            // 计算此月的第一个date
            tmp.set(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH), 1);
            // 这个月1号在周几那一栏
            int firstDay = tmp.get(Calendar.DAY_OF_WEEK) - 1;

            // 此月有多少天
            tmp.roll(Calendar.DAY_OF_MONTH, -1);//这里在调用roll，不是add
            // roll wrapped day 1 back to the last day of the same month without changing the
            // month, so this is the month's length, e.g. 30.
            int daysInMonth = tmp.get(Calendar.DAY_OF_MONTH);

            // pos counts cells from 1 across the weeks; this month's days occupy firstDay+1 to
            // firstDay+daysInMonth. Example: firstDay 3, row 2 and column 0 give pos 8, which is
            // day 5.
            if (pos <= firstDay || pos > daysInMonth + firstDay) {
                // 点击的是其他月份日期
                return false;
            }

            // 回到1日，add上差的天数
            tmp.set(Calendar.DAY_OF_MONTH, 1);
            // From day 1, pos 8 and firstDay 3 add 4 to reach day 5.
            tmp.add(Calendar.DAY_OF_MONTH, pos - firstDay - 1);

            // disable未来日期
            if (disableFutureDays && compareDates(tmp, today) > 0) {
                return false;
            }

            // Only onDateSelected fires; the shown month is unchanged.
            userPickedDate.setTime(tmp.getTime());

            rebuildPictures();

            if (null != calendarListener) {
                calendarListener.onDateSelected(userPickedDate.get(Calendar.YEAR), userPickedDate.get(Calendar.MONTH) + 1, userPickedDate.get(Calendar.DAY_OF_MONTH));
            }

            return true;
        }

    };

    public interface CalendarListener{
        /**
         * Both callbacks receive months 1 to 12 from this class.
         */
        void onMonthChanged(int year, int month);
        void onDateSelected(int year, int month, int dayOfMonth);
    }

}
