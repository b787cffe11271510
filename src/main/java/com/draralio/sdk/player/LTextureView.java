package com.draralio.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * The player's picture. Without hardware acceleration a TextureView never gets its surface, so then
 * it hands its listener a texture of its own: the player still runs (events, sound), without a
 * picture.
 */
public class LTextureView extends TextureView {

    public SurfaceTexture mOwnTexture;

    public LTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                SurfaceTextureListener l = getSurfaceTextureListener();
                if (isAttachedToWindow() && !isHardwareAccelerated() && getSurfaceTexture() == null
                        && mOwnTexture == null && l != null) {
                    mOwnTexture = new SurfaceTexture(0);
                    l.onSurfaceTextureAvailable(mOwnTexture, getWidth(), getHeight());
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SurfaceTextureListener l = getSurfaceTextureListener();
        if (mOwnTexture != null && (l == null || l.onSurfaceTextureDestroyed(mOwnTexture))) {
            mOwnTexture.release();
            mOwnTexture = null;
        }
    }
}
