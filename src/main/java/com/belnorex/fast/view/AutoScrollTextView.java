/*
 * A TextSwitcher that cycles through a list of strings one line at a time, sliding each new line
 * up from below. The constructor reads size, interval and animation length, then init creates the
 * list, a Handler loop, the view factory and the animations. startScrolling posts message 1001;
 * each tick advances currentIndex, shows textList[currentIndex % size] through setText and reposts
 * itself after scrollInterval. Detaching removes the pending tick, and attaching re-posts it while
 * scrolling is true. Taps report the shown position, and a leading 【…】 tag is drawn in the primary
 * color.
 */
package com.belnorex.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.belnorex.fast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动的TextView
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * 文字大小
     */
    public float textSize;
    /**
     * 文字的显示间隔
     */
    public int scrollInterval;
    /**
     * 文字的滚动动画时长
     */
    public int animDuration;
    /**
     * Used by makeView to build each TextView the switcher creates.
     */
    public Context context;
    /**
     * 文字列表
     */
    public List<String> textList;
    /**
     * 当前位置
     */
    public int currentIndex = -1;

    /**
     * 点击的监听事件回调
     */
    public OnItemClickListener onItemClickListener;

    /**
     * Receives the index within textList of the line that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


    /**
     * 构造器
     *
     * @param context 上下文
     */
    public AutoScrollTextView(Context context) {
        // Delegates with null attributes, so every styled value falls back to its default.
        this(context, null);
        this.context = context;
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must be set before init(), because setFactory there immediately calls makeView,
        // which builds the switcher's TextViews from this field.
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollTextView);
        // The attributes are read through their R.styleable index constants. The fallbacks are
        // 12sp for size, 4000 ms for the interval and 400 ms for the animation. The size is kept
        // in pixels.
        textSize = typedArray.getDimension(R.styleable.AutoScrollTextView_ast4TextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        scrollInterval = typedArray.getInteger(R.styleable.AutoScrollTextView_ast2ScrollInterval, 4000);
        animDuration = typedArray.getInteger(R.styleable.AutoScrollTextView_ast0AnimDuration, 400);
        typedArray.recycle();
        init();
    }

    /**
     * View工厂
     *
     * @return 自动生成文字的View
     */
    @Override
    public View makeView() {
        // Each child uses the pixel size read in the constructor and shows a single line, centered
        // vertically.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setClickable(true);
        textView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // No callback fires before the first tick (-1) or while the list is empty. The
                // modulo maps the ever-growing index back into range; for example, currentIndex 7
                // with 3 items reports 1.
                if (textList.size() > 0 && currentIndex != -1) {
                    onItemClickListener.onItemClick(currentIndex % textList.size());
                }
            }
        });
        return textView;
    }

    /**
     * 设置监听
     *
     * @param onItemClickListener 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setText(CharSequence text) {
        // The hidden child is filled first; showNext at the end animates it in.
        TextView textView = (TextView) this.getNextView();

        // Once the loop has run, the argument is replaced by the list entry: the first entry when
        // there are fewer than two, otherwise currentIndex % size. Before the first tick the given
        // text is kept.
        if (currentIndex != -1) {
            if (textList.size() < 2) {
                text = textList.get(0);
            } else {
                text = textList.get(currentIndex % textList.size());
            }

        }
        int colorHighLight = ContextCompat.getColor(getContext(), R.color.app_primary_color);
        int colorNormal = ContextCompat.getColor(getContext(), R.color.text_color_normal);

        // Characters up to and including the first 】 get the highlight color, and the rest get the
        // normal color. For example, with "【News】hi", indexOf returns 5, so the tag span covers
        // 0–6 and the content span covers 6 to the end.
        if (!TextUtils.isEmpty(text) && text.toString().startsWith("【")) {
            SpannableString styledText = new SpannableString(text);
            int end = text.toString().indexOf("】");
            ForegroundColorSpan tagSpan = new ForegroundColorSpan(colorHighLight);
            styledText.setSpan(tagSpan, 0, end + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan contentSpan = new ForegroundColorSpan(colorNormal);
            styledText.setSpan(contentSpan, end + 1, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(styledText);
        } else {
            // Plain text is colored on the view itself rather than with spans.
            textView.setTextColor(colorNormal);
            textView.setText(text);
        }
        showNext();
    }

    /**
     * 设置文字列表
     *
     * @param textList 文字列表
     */
    public void setTextList(List<String> textList) {
        // The entries are copied into the internal list. Resetting to -1 makes the next tick
        // increment to 0 and show the first item.
        this.textList.clear();
        this.textList.addAll(textList);
        currentIndex = -1;
    }

    /**
     * 初始化界面
     */
    @SuppressLint("HandlerLeak")
    public final void init() {
        // The list must exist before any tick or setTextList, since the latter clears it.
        textList = new ArrayList<>();
        /**
         * 用handler循环切换文字
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        // An empty list shows nothing, yet the tick below still reposts, so the
                        // loop keeps waiting for items.
                        if (textList.size() > 0) {
                            currentIndex++;
                            try {
                                // A failure in setText is printed, and the loop still reposts.
                                setText(textList.get(currentIndex % textList.size()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //延迟显示间隔后 继续发送 handler 激活自己
                        handler.sendEmptyMessageDelayed(1001, scrollInterval);
                        break;
                    // Clears the flag and drops the pending tick, so onAttachedToWindow will not
                    // resume the loop.
                    case 1002:
                        scrolling = false;
                        handler.removeMessages(1001);
                        break;
                }
            }
        };
        /**
         * 设置View工厂,用于生成切换显示的TextView
         */
        this.setFactory(this);

        /**
         * 动画  从下往上进入 和 向上退出
         */
        TranslateAnimation translateAnimationIn = new TranslateAnimation(0, 0, 300, 0);
        translateAnimationIn.setDuration(animDuration);
        translateAnimationIn.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation translateAnimationOut = new TranslateAnimation(0, 0, 0, -300);
        translateAnimationOut.setDuration(animDuration);
        translateAnimationOut.setInterpolator(new AccelerateInterpolator());

        this.setInAnimation(translateAnimationIn);
        this.setOutAnimation(translateAnimationOut);
    }

    /**
     * 开始滚动
     */
    public void startScrolling() {
        // onAttachedToWindow checks this flag to decide whether to resume the loop.
        scrolling = true;
        // A pending tick is dropped first, so a repeated call restarts the one loop.
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop stopped on detach goes on one interval after the view is back.
        if (scrolling && !handler.hasMessages(1001)) {
            handler.sendEmptyMessageDelayed(1001, scrollInterval);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A detached view (its screen closed) keeps no self-repeating tick.
        handler.removeMessages(1001);
        super.onDetachedFromWindow();
    }

    /**
     * Whether startScrolling has run (and no 1002 since).
     */
    public boolean scrolling;

    /**
     * 处理逻辑用到的hanlder
     */
    public Handler handler;

}
