package com.jalrivio.mvvmframex.base.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivio.mvvmframex.base.R;

import java.util.ArrayList;

import ezy.ui.layout.LoadingLayout;

/**
 * A list in the framework's list layout, with its header hidden. init() sets up the adapter from
 * getAdapter() and then calls configRequest(). Java, so Kotlin code can read both mList and
 * getMList().
 */
public abstract class BaseListFragment<T> extends BaseFragment {
    public ArrayList<T> mList = new ArrayList<>();

    protected RecyclerView.Adapter<?> mAdapter;

    public ArrayList<T> getMList() {
        return mList;
    }

    @Override
    public int getLayout() {
        return R.layout.base_list;
    }

    @Override
    public void init() {
        requireView().findViewById(R.id.header).setVisibility(View.GONE);
        mAdapter = getAdapter();
        RecyclerView recyclerView = requireView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        configRequest();
    }

    /**
     * Shows the empty page when the list is empty and hasHeader() is false, else the content.
     * hasHeader() is called every time, as subclasses update their views in it.
     */
    protected void showEmptyUI() {
        boolean hasHeader = hasHeader();
        LoadingLayout loadingLayout = getView() == null ? null : getView().findViewById(R.id.loading_layout);
        if (loadingLayout == null) {
            return;
        }
        if (mList.isEmpty() && !hasHeader) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * True when the list shows a header row of its own, so an empty list keeps its content view.
     */
    public boolean hasHeader() {
        return false;
    }

    protected abstract RecyclerView.Adapter<?> getAdapter();

    protected abstract void configRequest();

    protected abstract void request();
}
