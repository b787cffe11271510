/*
 * Builds the little-video overlay once its XML children are inflated. LittleVideoConfig decides at
 * that moment which side-bar parts stay visible, and a text ad card is added in code at the bottom
 * left. Callers then use setLike for the heart icon and setAdEntity for the card. Both must come
 * after inflation, since the card only exists from onFinishInflate on.
 */
package com.draralio.sdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.ui.configs.CommentConfig;
import com.draralio.sdk.ui.configs.LittleVideoConfig;

/**
 * The overlay of a little-video page (its side bar, title and author come from the layout): shows
 * the like state, hides what LittleVideoConfig turns off, and carries a text ad card.
 */
public class LittleVideoUiView extends RelativeLayout {

    /**
     * Null until onFinishInflate. It is added as the last child, so it draws over the children
     * from the layout.
     */
    public TextView mAdCard;

    public LittleVideoUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Config is read once here, so later changes to LittleVideoConfig do not reach an inflated
        // view.
        LittleVideoConfig config = LittleVideoConfig.getInstance();
        show(R.id.ll_like, config.isLikeShow());
        show(R.id.ic_share, config.isShareShow());
        show(R.id.ll_comment, config.getCommentType() != CommentConfig.CommentType.DISMISS_COMMENT);
        mAdCard = new TextView(getContext());
        mAdCard.setBackgroundResource(R.drawable.yl_ui_bg_ad_card);
        // Padding and margins are raw pixels, not dp.
        mAdCard.setPadding(20, 12, 20, 12);
        mAdCard.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = 260;
        lp.leftMargin = 20;
        addView(mAdCard, lp);
    }

    /**
     * Missing ids are ignored, so a layout without one of these views still inflates.
     */
    private void show(int id, boolean show) {
        View v = findViewById(id);
        if (v != null) v.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLike(boolean like) {
        ImageView heart = findViewById(R.id.ic_like);
        if (heart != null) {
            heart.setImageResource(like ? R.drawable.yl_ui_ic_liked : R.drawable.yl_ui_ic_like);
        }
    }

    /**
     * A text ad over the video; null takes it away.
     */
    public void setAdEntity(final AdEntity ad) {
        if (ad == null || ad.getMaterials() == null || ad.getMaterials().isEmpty()) {
            mAdCard.setVisibility(GONE);
            return;
        }
        // Only the first material is shown. Its subtitle wins, and the title is used when the
        // subtitle is null or empty.
        AdEntity.Material m = ad.getMaterials().get(0);
        mAdCard.setText("广告 · " + (TextUtils.isEmpty(m.getSubTitle()) ? m.getTitle() : m.getSubTitle()));
        mAdCard.setGravity(Gravity.CENTER_VERTICAL);
        mAdCard.setVisibility(VISIBLE);
        mAdCard.setOnClickListener(v -> Adjump.jump(v.getContext(), v, ad));
        // Reported on every call that shows the card, so setting the same ad again reports it
        // again.
        AdReport.getInstance().reportShow(ad, mAdCard);
    }
}
