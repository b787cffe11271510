/*
 * Builds a fixed-style horizontal title bar: the bar gets vertical-centre gravity and a theme
 * background drawable, and then app_layout_theme_title is inflated into it. Every constructor runs
 * the same setup, and onMeasure gives the bar a 55 dp height unless the parent asks for an exact
 * one.
 */
package com.belnorex.fast.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnorex.fast.R;

import app.media.MediaUtils;

public class AdThemeTitle extends LinearLayout {

    public AdThemeTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, which is why it carries
     * the TargetApi marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdThemeTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public AdThemeTitle(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdThemeTitle(final Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        super.setOrientation(LinearLayout.HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        super.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.app_shape_theme_title));
        LayoutInflater.from(getContext()).inflate(R.layout.app_layout_theme_title, this, true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content or AT_MOST height becomes exactly 55 dp converted to pixels; an EXACTLY
        // spec, such as a fixed dp height, is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int h = MediaUtils.dpToPx(getContext(), 55f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
