package com.draralio.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;

/**
 * The player's picture. It gives itself a surface texture as soon as it is attached and hands it to
 * its listener, so the player starts without waiting for the first frame to be drawn (TextureView
 * otherwise makes its texture only when it is first drawn, which never happens off screen).
 */
public class LTextureView extends TextureView {

    public LTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the check runs after attach finishes and after a listener set in the same
        // pass.
        post(new Runnable() {
            @Override
            public void run() {
                SurfaceTextureListener l = getSurfaceTextureListener();
                // SurfaceTexture(boolean) exists only from Android 8. The view may be detached
                // before this runs, and an existing texture is left in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isAttachedToWindow()
                        && getSurfaceTexture() == null && l != null) {
                    SurfaceTexture texture = new SurfaceTexture(false);
                    setSurfaceTexture(texture);
                    // The view may not be laid out yet, so width and height can be 0.
                    l.onSurfaceTextureAvailable(texture, getWidth(), getHeight());
                }
            }
        });
    }
}
