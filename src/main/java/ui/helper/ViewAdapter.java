/*
 * Keeps a parent ViewGroup's child views in step with a data list. Callers change dataList,
 * through addItem or directly, then call refresh. refresh either adds views from a pool or
 * createView, or moves surplus views from the end into that pool, and then calls bindView for each
 * position. viewList mirrors the children this adapter added, in data order.
 */
package ui.helper;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 */
public abstract class ViewAdapter<T, V extends View> {

	public ViewGroup parent;
	public List<T> dataList = new ArrayList<>();
	public List<V> viewList = new ArrayList<>();
	public Pools.Pool<V> recyclePool;

	public ViewAdapter(ViewGroup parent) {
		this.parent = parent;
	}

	public void recycleViews(int num) {
		while (viewList.size() > 0 && num > 0) {
			V view = viewList.remove(viewList.size() - 1);
			if (recyclePool == null) {
				// The pool is created lazily and holds up to 12 views; a release beyond that does
				// not pool the view.
				recyclePool = new Pools.SimplePool<>(12);
			}

			// 标记为不可缓存的 View 不放回缓存池
			Object cannotCacheTag = view.getTag(IdRes.qmui_view_can_not_cache_tag);
			// Views tagged true are removed but never reused; an exception from release is ignored
			// so the view is still removed.
			if (cannotCacheTag == null || !(Boolean) cannotCacheTag) {
				try {
					recyclePool.release(view);
				} catch (Exception e) {
				}
			}

			parent.removeView(view);
			num--;
		}
	}

	public T getItem(int i) {
		if (dataList == null) {
			return null;
		}
		if (i < 0 || i >= dataList.size()) {
			return null;
		}
		return dataList.get(i);
	}

	public abstract V createView(ViewGroup parentView);

	public abstract void bindView(T data, V v, int position);

	public final V obtainView() {
		View v = null;
		if (recyclePool != null) {
			v = recyclePool.acquire();
		}
		if (v == null) {
			v = createView(parent);
		}
		// Pooled views came from viewList, which is filled only by obtainView, so the unchecked
		// cast holds.
		return (V) v;
	}

	public List<V> getViewList() {
		return viewList;
	}

	public void refresh() {
		int size = dataList.size();
		int oldViewSize = viewList.size();

		if(oldViewSize > size){
			int subNum = oldViewSize - size;
			recycleViews(subNum);
		}else {
			if(oldViewSize < size){
				int addNum = size - oldViewSize;
				for(int i = 0; i<addNum; i++){
					V view = obtainView();
					parent.addView(view);
					viewList.add(view);
				}
			}
		}

		for (int i = 0; i < size; i++) {
			V v = viewList.get(i);
			bindView(dataList.get(i), v, i);
		}

		parent.invalidate();
		parent.requestLayout();
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public void clear() {
		dataList.clear();
		recycleViews(viewList.size());
	}

	/**
	 * Only appends data; views change on the next refresh.
	 */
	public ViewAdapter<T, V> addItem(T item) {
		dataList.add(item);
		return this;
	}
}
