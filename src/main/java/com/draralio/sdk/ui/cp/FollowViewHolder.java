/*
 * Shows one followed provider as an avatar, a name and a short description. createViewHolder
 * inflates the row layout, and bindData fills it from a Provider.
 */
package com.draralio.sdk.ui.cp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.entity.Provider;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.util.ImageLoader;

public class FollowViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public TextView nickname, desc;

    public FollowViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.image_avatar);
        nickname = itemView.findViewById(R.id.tv_nickName);
        desc = itemView.findViewById(R.id.tv_desc);
    }


    public static FollowViewHolder createViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.yl_follow_viewholder, null);
        return new FollowViewHolder(itemView);
    }

    public void bindData(Provider provider) {
        // The avatar is loaded through ImageLoader's provider-specific rounded loader.
        ImageLoader.loadCpRound(avatar,provider.getAvatar());
        nickname.setText(provider.getName());
        // A null or empty description falls back to a fixed placeholder sentence, so the row never
        // shows a blank description line.
        if (TextUtils.isEmpty(provider.getAword())) {
            desc.setText("这个人很懒，什么都没有留下～");
        } else {
            desc.setText(provider.getAword());
        }
    }
}
