/*
 * Subclasses depend on the fragment call order onAttach, onCreateView, then onViewCreated. That
 * order sets mContext before any view code runs, and lets init() use requireView() and the
 * inflated layout.
 */
package com.jalrivio.mvvmframex.base.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrivio.mvvmframex.base.customview.dialog.LoadingDialog;

/**
 * Inflates getLayout(); init() runs in onViewCreated. The loading dialog is made on first use. Java,
 * so Kotlin code can read both mContext and getMContext().
 */
public abstract class BaseFragment extends Fragment {
    /** The host activity. */
    public Context mContext;

    private LoadingDialog mLoadingDialog;

    public Context getMContext() {
        return mContext;
    }

    protected LoadingDialog getMLoadingDialog() {
        // Built from mContext, so it must not be requested before onAttach; later calls return the
        // same dialog.
        if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(mContext);
        return mLoadingDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public abstract int getLayout();

    public abstract void init();
}
