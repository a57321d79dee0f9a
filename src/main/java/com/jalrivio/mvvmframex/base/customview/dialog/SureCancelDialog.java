/*
 * A dialog on the base_dialog layout whose builder methods each return the dialog, so they can be
 * chained before show(). The constructor wires both buttons once. The listeners are read at tap
 * time, so they may be set before or after show(). Each resource-id overload fetches the string
 * and calls the String form.
 */
package com.jalrivio.mvvmframex.base.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrivio.mvvmframex.base.R;

/**
 * A title, an optional content and the sure and cancel buttons; either button dismisses the dialog
 * and then calls its listener. An empty cancel text leaves only the sure button. itemData carries
 * a value for the listener. Java, so Kotlin code can use both itemData and setItemData().
 */
public class SureCancelDialog extends Dialog {
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mTvSure;
    private final TextView mTvCancel;
    private View.OnClickListener mSureListener;
    private View.OnClickListener mCancelListener;
    /**
     * The dialog itself never reads this value; a caller stores it here and reads it back later,
     * for example from inside a listener.
     */
    private Object itemData;

    public SureCancelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
        mTvSure = findViewById(R.id.tv_dialog_sure);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSure.setOnClickListener(v -> {
            dismiss();
            if (mSureListener != null) {
                mSureListener.onClick(v);
            }
        });
        mTvCancel.setOnClickListener(v -> {
            // Dismiss runs first, so the listener always acts on a dialog that is already closed.
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
        });
    }

    public SureCancelDialog title(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public SureCancelDialog title(int resId) {
        return title(getContext().getString(resId));
    }

    public SureCancelDialog content(String content) {
        mTvContent.setText(content);
        // Each content setter makes the field visible as well as filling it.
        mTvContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Content with clickable spans.
     */
    public SureCancelDialog contentStyle(SpannableStringBuilder content) {
        mTvContent.setText(content);
        // LinkMovementMethod makes ClickableSpans in the text respond to taps; without it the
        // spans would only be drawn.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Content height in pixels; longer content scrolls.
     */
    public SureCancelDialog contentHeight(int height) {
        // Changes the existing layout params in place, and they take effect at the next layout
        // pass. The movement method set next also lets the text scroll when the content is taller,
        // for example 600 px of text in a 300 px field.
        mTvContent.getLayoutParams().height = height;
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public SureCancelDialog sureText(String text) {
        mTvSure.setText(text);
        return this;
    }

    public SureCancelDialog sureText(int resId) {
        return sureText(getContext().getString(resId));
    }

    public SureCancelDialog cancelText(String text) {
        mTvCancel.setText(text);
        // An empty or null text hides the cancel button, so cancelText("") leaves only the sure
        // button; any other text shows it again.
        mTvCancel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SureCancelDialog cancelText(int resId) {
        return cancelText(getContext().getString(resId));
    }

    public SureCancelDialog onSureListener(View.OnClickListener listener) {
        mSureListener = listener;
        return this;
    }

    public SureCancelDialog onCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public Object getItemData() {
        return itemData;
    }

    public void setItemData(Object itemData) {
        this.itemData = itemData;
    }
}
