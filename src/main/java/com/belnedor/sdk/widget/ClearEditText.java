/*
 * Adds a tap-to-clear icon at the right end of a text field. init picks the icon and hides it, and
 * the focus and text-change callbacks then show it only while the field is focused and not empty.
 * onTouchEvent empties the field when a finger lifts over the icon's area. mHasFocus is updated in
 * onFocusChange and lets onTextChanged leave the icon alone while the field is unfocused.
 */
package com.belnedor.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belnedor.sdk.center.MResource;

/**
 * EditText with a clear button (drawable game_sdk_clear) at its right end: shown while the field
 * has focus and text, a tap on it empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right-hand one, so a right drawable given in
        // the layout is used ahead of the game_sdk_clear resource.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            int id = MResource.getIdByDrawable(getContext(), "game_sdk_clear");
            // An id of 0 is treated as no resource. mClearDrawable then stays null, and showing
            // the icon just sets a null right drawable.
            if (id != 0) {
                mClearDrawable = getResources().getDrawable(id);
            }
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the bounds are set once here
            // to the icon's own size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // Starts hidden, and mHasFocus is still false, so text set before the field gains focus
        // does not show the icon.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a touch counts, and only while the icon is actually shown (the right
        // drawable is non-null).
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getTotalPaddingRight();
            // The hit area runs from where the total right padding starts to the inner edge of the
            // plain right padding. For example, width 300, total padding 40 and padding 8 give x
            // between 260 and 292. Emptying the text then hides the icon through onTextChanged.
            if (event.getX() > right && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // The event still reaches EditText, so the usual caret and focus handling runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
