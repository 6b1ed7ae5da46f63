/*
 * Draws a fixed-length numeric code input as a row of rounded boxes with one digit centred in
 * each, in place of EditText's own text and background. The constructor limits input to digits and
 * CODE_LENGTH characters and hides the caret. onSelectionChanged pins the selection to the end, so
 * edits can only append or remove the last digit. onTextChanged redraws and calls the listener
 * when an insertion brings the text to full length.
 */
package com.belnedor.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Verification-code input: the digits are drawn one per box (6 boxes side by side, the box of the
 * next digit highlighted). When the last box is filled the OnTextFinishListener gets the code.
 */
public class CodeEditText extends EditText {

    private static final int CODE_LENGTH = 6;

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokePadding;
    private final float mStrokeRadius;
    private OnTextFinishListener mOnTextFinishListener;

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gap, corner radius and stroke width are given in dp and converted to pixels once,
        // through dp().
        mStrokePadding = dp(10);
        mStrokeRadius = dp(4);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(dp(1));
        // With no background and no caret, onDraw is the only visual. The length filter keeps the
        // text from ever outnumbering the boxes.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.mOnTextFinishListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // The listener fires when an insertion (lengthAfter > 0) leaves exactly six characters,
        // including a setText of six digits. A change that only removes characters never fires it.
        if (mOnTextFinishListener != null && text.length() == CODE_LENGTH && lengthAfter > 0) {
            mOnTextFinishListener.onTextFinish(text, text.length());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The caret always stays after the last digit.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Slot width is the content width minus the five gaps, split six ways. For example, 340px
        // of content with 10px gaps gives (340 - 50) / 6 ≈ 48.3px.
        float boxWidth = (width - mStrokePadding * (CODE_LENGTH - 1)) / CODE_LENGTH;
        // Boxes are square, sized by the smaller of slot width and content height, and centred
        // both vertically and within their slot.
        float boxSize = Math.min(boxWidth, height);
        float top = getPaddingTop() + (height - boxSize) / 2;
        // Insetting the rect by half the stroke width keeps the whole stroke inside the box.
        float half = mStrokePaint.getStrokeWidth() / 2;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        Paint textPaint = getPaint();
        // getPaint is the view's own text paint, so digits use the view's text size and current
        // text color.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = getPaddingLeft() + i * (boxWidth + mStrokePadding) + (boxWidth - boxSize) / 2;
            mRect.set(left + half, top + half, left + boxSize - half, top + boxSize - half);
            // The box at index == length, where the next digit goes, is highlighted while focused.
            // Once all six are filled no index matches, so no box is highlighted.
            mStrokePaint.setColor(i == length && isFocused() ? 0xFFFF8320 : 0xFFD3D3D3);
            canvas.drawRoundRect(mRect, mStrokeRadius, mStrokeRadius, mStrokePaint);
            if (i < length) {
                // Ascent is negative, so subtracting (ascent + descent) / 2 puts the baseline
                // below centerY by half the glyph height, which centres the digit vertically.
                float baseline = mRect.centerY() - (fm.ascent + fm.descent) / 2;
                // Draws the single character at index i at the centre of its box.
                canvas.drawText(text, i, i + 1, mRect.centerX(), baseline, textPaint);
            }
        }
    }

    public interface OnTextFinishListener {
        void onTextFinish(CharSequence text, int length);
    }
}
