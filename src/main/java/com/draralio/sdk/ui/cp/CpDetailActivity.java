/*
 * Builds an author's page from a Provider and a from flag carried in the Intent, loading their
 * videos page by page through LittleVideoModel. mList is the single data list: the adapter shows
 * it, the model's page handler appends to it and open reads it, so click positions index straight
 * into it. Every load goes through load, whether from the first show, the retry, the footer tap or
 * the load-more adapter. The page handler picks the full-screen error or the footer error by
 * whether anything has loaded yet.
 */
package com.draralio.sdk.ui.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.Provider;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.littlevideo.LittleVideoActivity;
import com.draralio.sdk.ui.littlevideo.LittleVideoModel;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreAdapter;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreView;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * An author's page: the author (FollowViewHolder) over the pages of their videos. From the
 * little-video pager (from 0) a grid of little videos, a tap opening them in the pager
 * (LittleVideoActivity); from the detail page (1) video rows, a tap opening the detail page.
 */
public class CpDetailActivity extends FragmentActivity {

    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_FROM = "from";

    public Provider mProvider;
    public int mFrom;
    /**
     * Final because the adapter, span lookup and page handler all keep this one reference.
     */
    public final List mList = new ArrayList();
    public final LittleVideoModel mModel = new LittleVideoModel();
    public RecyclerView mRecycler;
    public LoadingView mLoadingView;
    public LoadMoreView mLoadMoreView;
    public LoadMoreAdapter mLoadMoreAdapter;

    /**
     * @param from 0 the little-video pager, 1 the detail page
     */
    public static void start(Context context, Provider provider, int from) {
        // A null provider starts nothing, since onCreate binds it and load needs its id.
        if (provider == null) {
            return;
        }
        Intent intent = new Intent(context, CpDetailActivity.class);
        intent.putExtra(EXTRA_PROVIDER, provider);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_activity_cp_detail);
        mProvider = (Provider) getIntent().getSerializableExtra(EXTRA_PROVIDER);
        // A missing extra falls back to 0, the grid mode.
        mFrom = getIntent().getIntExtra(EXTRA_FROM, 0);
        ViewGroup header = findViewById(R.id.layout_cp_header);
        // The author holder is created against the header, bound, then added to it.
        FollowViewHolder author = FollowViewHolder.createViewHolder(header);
        author.bindData(mProvider);
        header.addView(author.itemView);

        mRecycler = findViewById(R.id.rv_video);
        mLoadingView = findViewById(R.id.loading_view);
        MultiAdapter adapter = new MultiAdapter();
        adapter.set(mList);
        if (mFrom == 0) {
            GridLayoutManager grid = new GridLayoutManager(this, 2);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items take one of the two columns; any position past mList, such as the
                    // load-more row the wrapper adds, spans both. With 6 items, position 6 spans
                    // 2.
                    return position < mList.size() ? 1 : 2;
                }
            });
            mRecycler.setLayoutManager(grid);
            adapter.register(new CpVideoViewHolder());
        } else {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            adapter.setOnCreateHolderListener(new MultiAdapter.OnCreateHolderListener() {
                @Override
                public int getItemViewType(int position, Object item) {
                    // A single view type for every item: each row is a PgcViewHolder, and binding
                    // casts the item to MediaInfo.
                    return MultiAdapter.TYPE_OTHER;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return PgcViewHolder.createViewHolder(parent);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
                    ((PgcViewHolder) holder).bindData((MediaInfo) item);
                }
            });
        }
        // open bounds-checks the position, so clicks outside the data do nothing.
        adapter.setOnItemClickListener((v, holder, position) -> open(position));
        mLoadMoreView = new LoadMoreView(this);
        // Tapping the footer, such as after a network error, loads the next page again.
        mLoadMoreView.setClickLisener(this::load);
        mLoadMoreAdapter = new LoadMoreAdapter(adapter, mLoadMoreView);
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void load(int type) {
                // 1 shows the loading footer, 2 the no-data footer, and any other value hides it.
                if (type == 1) mLoadMoreView.show(LoadMoreView.Type.LOADING);
                else if (type == 2) mLoadMoreView.show(LoadMoreView.Type.NODATA);
                else mLoadMoreView.dismiss();
            }

            @Override
            public boolean noData() {
                // An empty list counts as no data.
                return mList.isEmpty();
            }

            @Override
            public void onLoadMoreRequested() {
                CpDetailActivity.this.load();
            }

            @Override
            public boolean hasMoreData() {
                // Whether more pages exist comes from the model's own page info, which load
                // advances.
                return mModel.getListPageInfo().hasMore();
            }
        });
        mRecycler.setAdapter(mLoadMoreAdapter);

        // each page is appended; a null ExtraInfo is a failed load
        mModel.setPageListDataHandler((response, extraInfo) -> {
            // Nothing loaded yet shows the whole-page error with retry; otherwise the footer shows
            // the error and the list already loaded stays.
            if (extraInfo == null) {
                if (mList.isEmpty()) mLoadingView.show(LoadingView.Type.NONET);
                else mLoadMoreView.show(LoadMoreView.Type.NONET);
                return;
            }
            mLoadingView.dismiss();
            // The wrapping adapter is notified, so the footer row moves along with the new items.
            mList.addAll(response.getDataPageList());
            mLoadMoreAdapter.notifyDataSetChanged();
        });
        mLoadingView.setOnRetryListener(() -> {
            // The loading state comes back before the retry load.
            mLoadingView.show();
            load();
        });
        // The handler and retry are wired before this first load, so its result has somewhere to
        // go.
        load();
    }

    public void load() {
        // Only the author id changes between calls; the two flags are always false here, and
        // paging state stays in mModel.
        mModel.getCpData(mProvider.getId(), false, false);
    }

    public void open(int position) {
        // Positions past the data, such as the footer, are ignored.
        if (position < 0 || position >= mList.size()) return;
        if (mFrom == 0) {
            // Hands the pager the whole list, mModel.pg, the author id and the tapped position.
            LittleVideoActivity.start(this, mList, mModel.pg, mProvider.getId(), position);
        } else {
            // In this mode the items are cast to MediaInfo, as the rows bind them.
            FeedConfig.jump(this, (MediaInfo) mList.get(position));
        }
    }
}
