package com.draralio.sdk.ui.ad.core.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.ad.entity.AdEntity;

/**
 * A row (or banner page) showing one ad.
 */
public abstract class AdViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ad this holder shows; null until something assigns it.
     */
    public AdEntity adEntity;
    /**
     * Size the image by its own ratio; false gives 16:9.
     */
    public boolean needScale = true;
    public boolean isBanner;
    /**
     * The holder reports the show itself on bind.
     */
    public boolean needReport = true;
    /**
     * Null unless set, so anything calling ready on it has to allow for that.
     */
    public ImgLoadCallBack imgLoadCallBack;

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    public void setImgLoadCallBack(ImgLoadCallBack imgLoadCallBack) {
        this.imgLoadCallBack = imgLoadCallBack;
    }

    /**
     * The item comes untyped, so each subclass casts it to what it draws.
     */
    public abstract void onBindViewHolder(int position, Object data);

    public abstract void bindData(AdEntity data);

    /**
     * The size the row takes once its image is in.
     */
    public interface ImgLoadCallBack {
        void ready(int width, int height);
    }
}
