// Stands in for ezy's LoadingLayout (ezy.ui.layout): shows its XML children (the content), or in
// their place an empty view (a text, or a layout given by id), an error text, or a progress bar.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayout extends FrameLayout {
    private final TextView emptyText;
    private final TextView errorText;
    private final View loading;
    private View empty;
    private View shown;
    private final List<View> hidden = new ArrayList<>();

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyText = text("暂无数据");
        errorText = text("加载失败");
        loading = new ProgressBar(context);
        empty = emptyText;
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF7E818A);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
        setEmptyView(emptyText);
    }

    public void setEmpty(@LayoutRes int id) {
        setEmptyView(LayoutInflater.from(getContext()).inflate(id, this, false));
    }

    private void setEmptyView(View view) {
        boolean emptyShown = shown == empty;
        empty = view;
        if (emptyShown) show(view);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(empty);
    }

    public void showError() {
        show(errorText);
    }

    public void showLoading() {
        show(loading);
    }

    /**
     * Shows the given state view in place of the content, or the content when it is null. Content
     * views hidden here are the ones made visible again, so a child the app hid stays hidden.
     */
    private void show(View view) {
        if (shown != null) {
            removeView(shown);
        } else if (view != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    child.setVisibility(GONE);
                    hidden.add(child);
                }
            }
        }
        shown = view;
        if (view == null) {
            for (View child : hidden) child.setVisibility(VISIBLE);
            hidden.clear();
        } else {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
