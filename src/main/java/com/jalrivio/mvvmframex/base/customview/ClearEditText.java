/*
 * An edit field that empties itself when its end button is tapped. The constructor builds the
 * button drawable and installs one TextWatcher, which refreshes the button after each change and
 * then forwards that change to the optional EditTextWatcher2. Focus changes also refresh the
 * button. The touch handler reads whether the button is in place to decide when a tap clears the
 * text.
 */
package com.jalrivio.mvvmframex.base.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button (a grey dot at the end) while it is focused and not empty. The
 * EditTextWatcher2 hears every change. Java, as Kotlin overrides take both Editable and Editable?.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable mClearDrawable;
    private EditTextWatcher2 mEditTextWatcher2;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels: at density 2.0 this is 32 px, the side of the dot.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(0xFFB0B0B0);
        clear.setSize(size, size);
        // setCompoundDrawables draws with the bounds already on the drawable, unlike the
        // intrinsic-bounds variant, so without these bounds the dot would not show.
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the listener, so the listener sees the button already updated;
                // clearing with setText("") comes back here and hides it.
                updateClearDrawable();
                if (mEditTextWatcher2 != null) {
                    mEditTextWatcher2.afterTextChanged(s);
                }
            }
        });
    }

    public void setEditTextWatcher2(EditTextWatcher2 editTextWatcher2) {
        mEditTextWatcher2 = editTextWatcher2;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Identity check: the end slot holds mClearDrawable only while it is shown. The tap counts
        // when it ends in the strip of the dot's width left of the right padding; for example
        // width 400, padding 20 and dot 32 accept x from 348.
        if (getCompoundDrawables()[2] == mClearDrawable && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are kept; only the end slot changes.
        Drawable end = hasFocus() && length() > 0 ? mClearDrawable : null;
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    public interface EditTextWatcher2 {
        void afterTextChanged(Editable s);
    }
}
