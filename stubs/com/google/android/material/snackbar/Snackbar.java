// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components): not served by
// any registry reachable here. A plain bar (a text and an optional action button) shown at the bottom
// of the parent's window; it stays until its action is pressed.
package com.google.android.material.snackbar;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final FrameLayout mParent;
    private final LinearLayout mView;
    private final Button mActionView;

    private Snackbar(FrameLayout parent, CharSequence text) {
        mParent = parent;
        mView = new LinearLayout(parent.getContext());
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        mView.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mActionView = new Button(parent.getContext());
        mActionView.setVisibility(View.GONE);
        mView.addView(mActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The bar goes into the window's content frame found above view (else the top-most frame).
     * Only LENGTH_INDEFINITE is known here: the bar stays until its action is pressed.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = null;
        for (Object current = view; current instanceof View; current = ((View) current).getParent()) {
            if (current instanceof FrameLayout) {
                parent = (FrameLayout) current;
                if (parent.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text);
    }

    public View getView() {
        return mView;
    }

    /**
     * A press runs listener and then removes the bar. Empty text or a null listener hides the button.
     */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            mActionView.setVisibility(View.GONE);
            mActionView.setOnClickListener(null);
        } else {
            mActionView.setText(text);
            mActionView.setVisibility(View.VISIBLE);
            mActionView.setOnClickListener(v -> {
                listener.onClick(v);
                mParent.removeView(mView);
            });
        }
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        mActionView.setTextColor(color);
        return this;
    }

    public void show() {
        if (mView.getParent() == null) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }
}
