// Stands in for RxUI's WaveSideBarView (com.tamsiree.rxui): a column of index letters; tapping
// one reports it to the listener.
package com.tamsiree.rxui.view.wavesidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WaveSideBarView extends LinearLayout {
    private OnTouchLetterChangeListener listener;

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String letter : "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("")) {
            TextView view = new TextView(context);
            view.setText(letter);
            view.setTextSize(11);
            view.setTextColor(0xFF7E818A);
            view.setGravity(Gravity.CENTER);
            // Reports a letter only when its TextView is tapped; RxUI's view reports letters as a
            // finger slides along it.
            view.setOnClickListener(v -> {
                if (listener != null) listener.onLetterChange(letter);
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }
}
