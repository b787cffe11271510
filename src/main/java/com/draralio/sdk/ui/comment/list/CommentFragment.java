/*
 * Shows the comment list for one video in a fragment. onActivityCreated binds the views and wires
 * the add-comment and close buttons. It then reads the video id from the arguments and builds a
 * CommentManager that loads comments into the RecyclerView while a loading view is shown.
 * commentType decides whether the add-comment bar is visible and is passed on to the manager.
 * Adding a comment requires a logged-in, valid user and opens AddCommentFragment with the manager
 * as its dismiss listener.
 */
package com.draralio.sdk.ui.comment.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.ToastUtil;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.comment.CommentManager;
import com.draralio.sdk.ui.comment.FragmentUtil;
import com.draralio.sdk.ui.comment.add.AddCommentFragment;
import com.draralio.sdk.uibase.ui.BaseFragment;
import com.draralio.sdk.uibase.ui.widget.LoadingView;
import com.draralio.sdk.user.YLUser;

public class CommentFragment extends BaseFragment {

    public View mRootView;
    public RecyclerView mRecyclerView;
    public String mVideoId;
    public LoadingView mLoadingView;
    public View mClose;
    public View mInputCommentLayout;
    public Context mContext;
    /**
     * Values above 1 show the add-comment bar, so the default 2 shows it, while 1 or less hides
     * it.
     */
    public int commentType = 2;
    public CommentManager mCommentManager;
    /**
     * If called before onActivityCreated, only the field is stored and applied later. If called
     * after, the manager is updated, but the bar's visibility is not recomputed.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
        if (mCommentManager != null){
            mCommentManager.setCommentType(commentType);
        }
    }

    private void initListeners() {
        mInputCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YLUser.getInstance().isLogin()) {
                    ToastUtil.show(mContext, R.string.yl_like_comment_must_login);
                    return;
                }
                if (!YLUser.getInstance().isValid()) {
                    ToastUtil.show(mContext, R.string.yl_like_comment_phone);
                    return;
                }
                AddCommentFragment commentFragment = AddCommentFragment.newInstance(mVideoId);
                commentFragment.setOnDismissListener(mCommentManager);
                commentFragment.show(getFragmentManager(), AddCommentFragment.class.getSimpleName());
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close removes this fragment by its simple class name tag, so it must have been
                // added under that tag to disappear.
                FragmentUtil.remove(getFragmentManager(), CommentFragment.class.getSimpleName());
            }
        });
    }

    private void initViews() {
        mLoadingView =  mRootView.findViewById(R.id.loading_view);
        mClose = mRootView.findViewById(R.id.ic_close_comment);
        mInputCommentLayout = mRootView.findViewById(R.id.layout_add_comment);
        if (commentType > 1) {
            mInputCommentLayout.setVisibility(View.VISIBLE);
        }else {
            mInputCommentLayout.setVisibility(View.GONE);
        }
        mRecyclerView = mRootView.findViewById(R.id.rv_video);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public static CommentFragment newInstance(String id) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        // Missing arguments leave the video id null; newInstance always stores the id under
        // "data".
        Bundle arguments = getArguments();
        if (null != arguments) {
            mVideoId = arguments.getString("data","");
        }else {
            mVideoId = null;
        }
        // The parent container's id is handed to the manager as the detail id, which requires the
        // fragment's view to be attached to a parent.
        View container = (View) getView().getParent();
        int detailId = container.getId();
        // mContext comes from onAttach, which runs before onActivityCreated, so it is set by the
        // time the manager is built.
        mCommentManager = new CommentManager.Builder().setContext(mContext).setFragmentManager(getFragmentManager())
                .setRecycler(mRecyclerView).setLoadingView(mLoadingView).setDetailId(detailId).build();
        mCommentManager.setCommentType(commentType);
        mCommentManager.request(mVideoId);
        mLoadingView.show(LoadingView.Type.LOADING);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container.
        mRootView = inflater.inflate(R.layout.yl_fragment_comment,null);
        return mRootView;
    }
}
