/*
 * A title bar view built from the base_header layout, keeping references to its title and
 * right-hand text views. The back icon calls onBackPressed on the view's context when that context
 * is an Activity. Setters update the texts, the right text's click and the back icon's visibility.
 */
package com.jalrivio.mvvmframex.base.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrivio.mvvmframex.base.R;

/**
 * Title bar: back icon (iv_back, presses the host activity's back), centred title and an optional
 * right text. Java, so Kotlin code can use both title = x and setTitle(x).
 */
public class Header extends FrameLayout {
    private final TextView mTvTitle;
    private final TextView mTvRight;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_header, this);
        mTvTitle = findViewById(R.id.tv_header_title);
        mTvRight = findViewById(R.id.tv_header_right);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // With a context that is not an Activity, a tap on back does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void setIvBackVisible(boolean visible) {
        findViewById(R.id.iv_back).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTitle(String rightTitle) {
        // The first call to this setter shows the right text; nothing in this class hides it
        // again.
        mTvRight.setText(rightTitle);
        mTvRight.setVisibility(VISIBLE);
    }

    public void setRightTitleListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}
