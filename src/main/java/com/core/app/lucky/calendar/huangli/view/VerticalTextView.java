/*
 * Draws space-separated words as vertical columns, one character per row, filling columns from
 * right to left. The height comes from the measure spec. calParams derives character width, row
 * height and column width, then walks the words to count columns, which sets the measured width.
 * drawText repeats the same walk to place each character. A word never splits across columns. A
 * word that overflows even a fresh column stops the walk and is logged.
 */
package com.core.app.lucky.calendar.huangli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.core.app.lucky.calendar.library.LoggerHelper;

/**
 * 竖直的TextView控件
 *
 */
public class VerticalTextView extends View {
  /**
   * In pixels, because it goes straight to Paint.setTextSize.
   */
  private float mTextSize = 36;
  /**
   * A single empty word until setText is called.
   */
  private String[] mWords = {""};
  private int mFontHeight;
  private float mFontWidth;
  private int mLineWidth;
  private int mTextPosX = 0;
  private int mTextPosY = 0;
  private int mWidth;
  /**
   * Set only for AT_MOST or EXACTLY specs. Otherwise the earlier value is kept, starting at 0, and
   * while it is 0 nothing is calculated or drawn.
   */
  private int mHeight;
  private Paint mPaint = new Paint();

  public VerticalTextView(Context context) {
    this(context, null);
  }

  public VerticalTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mPaint.setTextAlign(Paint.Align.LEFT);
    mPaint.setFakeBoldText(true);
    mPaint.setAntiAlias(true);
    mPaint.setColor(Color.BLACK);
  }

  public void setText(String text) {
    // Splits on single spaces. Without a known height, calculation waits for onMeasure.
    mWords = text.split(" ");
    if (mHeight > 0) {
      calParams();
      requestLayout();
    }
  }

  public void setTextColor(int color) {
    // No invalidate here, so the new color appears on the next redraw.
    mPaint.setColor(color);
  }

  public void setTextSize(float textSize) {
    this.mTextSize = textSize;
    requestLayout();
  }

  private void calParams() {
    if (mHeight == 0) {
      return;
    }
    float[] widths = new float[1];
    mPaint.setTextSize(mTextSize);
    mPaint.getTextWidths("正", widths);
    mFontWidth = widths[0];
    // descent减去top作为字体的高度
    Paint.FontMetrics fm = mPaint.getFontMetrics();
    // Row height is 90% of descent − top after rounding up. Example: 40.3 → 41 → 36.9 → 36.
    mFontHeight = (int) (Math.ceil(fm.descent - fm.top) * 0.9);
    // Column width is 1.1 × the character width plus 2 px, rounded up. Example: 36 → 41.6 → 42.
    mLineWidth = (int) Math.ceil(mFontWidth * 1.1 + 2);

    int totalHeight = 0;
    boolean isTooLong = false;
    int lines = 1;
    // Words are separated by a third of a row. On overflow the column count grows and the same
    // word is retried from the top of a new column. Example: height 200, row 36, two 3-character
    // words. The first takes 108; the second reaches 108 + 12 + 108 = 228 > 200, so it starts
    // column 2 at 108.
    for (int i = 0; i < mWords.length; i++) {
      if (totalHeight != 0) {
        totalHeight += mFontHeight / 3;
      }
      totalHeight += mFontHeight * mWords[i].length();
      if (totalHeight > mHeight) {
        lines++;
        i--;
        if (isTooLong) {
          LoggerHelper.w("can't draw this word:" + mWords[i + 1]);
          break;
        } else {
          isTooLong = true;
          totalHeight = 0;
        }
      } else {
        isTooLong = false;
      }
    }
    mWidth = lines * mLineWidth;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawText(canvas);
  }

  private void drawText(Canvas canvas) {
    if (mHeight == 0) {
      return;
    }
    mTextPosY = 0;
    // Starts in the rightmost column, with each character centered horizontally in its column.
    mTextPosX = mWidth - mLineWidth + (mLineWidth - (int) this.mFontWidth) / 2;
    boolean isTooLong = false;
    for (int i = 0; i < mWords.length; i++) {
      if (mTextPosY != 0) {
        mTextPosY += mFontHeight / 3;
      }
      // Uses the same spacing and overflow rules as calParams, so the columns drawn line up with
      // the measured width.
      int tmp = mTextPosY + mFontHeight * mWords[i].length();
      if (tmp > mHeight) { // 高度超了
        mTextPosX -= mLineWidth;
        i--;
        mTextPosY = 0;
        if (isTooLong) { // 连续两个都太长了，说明有问题
          LoggerHelper.w("can't draw this word:" + mWords[i + 1]);
          return;
        } else {
          isTooLong = true; // 设置超长标识
        }
      } else { // 没超高度
        isTooLong = false;

        for (int j = 0; j < mWords[i].length(); j++) {
          // drawText's y is a baseline, so character j sits at the bottom of row j + 1.
          canvas.drawText(String.valueOf(mWords[i].charAt(j)), mTextPosX, mTextPosY + mFontHeight * (j + 1),
              mPaint);
        }
        mTextPosY = tmp;
      }
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = measureHeight(heightMeasureSpec);
    if (mHeight != 0) {
      // Skipped until a height is known, in which case the width stays at its last value, 0 at
      // first.
      calParams();
    }
    setMeasuredDimension(mWidth, height);
  }

  private int measureHeight(int measureSpec) {
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);
    if (mode == MeasureSpec.AT_MOST) {
      mHeight = size;
    } else if (mode == MeasureSpec.EXACTLY) {
      mHeight = size;
    }
    return mHeight;
  }
}
