/*
 * Header for a multi-step wizard: a row of equal-width bars, one per step, with the selected
 * step's bar in a highlight colour and its title centred below. Steps are added by title.
 * selectedStep becomes 0 when the first step is added. While the list is empty it stays -1 and no
 * title is drawn. Bar colours, text size, bar height, gap and baseline are fixed in the
 * constructor, with dp and sp values converted to pixels.
 */
package lorlarex.apps.friendbrush.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

import java.util.ArrayList;
import java.util.List;

public class WizardHeaderView extends View {
  private List<String> steps = new ArrayList<String>();
  /**
   * Index into steps, or -1 for none.
   */
  private int selectedStep;
  private Paint textPaint = new TextPaint();
  private Paint barPaint;
  private Paint selectedBarPaint;
  private int barHeight;
  private int barGap;
  /**
   * Distance from the top padding down to the title's baseline.
   */
  private int textBaseline;
  private int viewWidth;

  public WizardHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.selectedStep = -1;
    this.textPaint.setColor(Color.BLACK);
    this.barPaint = new Paint();
    this.barPaint.setColor(0xff116585);
    this.selectedBarPaint = new Paint();
    this.selectedBarPaint.setColor(0xffe26d3b);
    this.textPaint.setTextSize(FriendBrush.spToPx(22));
    this.barHeight = FriendBrush.dpToPx(12);
    this.barGap = FriendBrush.dpToPx(4);
    this.textBaseline = FriendBrush.spToPx(48);
  }

  public void setSelectedStep(int step) {
    // Caps the index at the last step, so step 7 with 3 steps gives 2 and any step with no steps
    // gives -1. Negative values are not raised.
    this.selectedStep = Math.min(this.steps.size() - 1, step);
    invalidate();
  }

  public void setStep(int index, String title) {
    // The index must already exist. There is no invalidate here, so a new title for the shown step
    // appears only on the next redraw.
    this.steps.set(index, title);
  }

  public void addStep(String title) {
    if (this.selectedStep < 0) {
      this.selectedStep = 0;
    }
    this.steps.add(title);
  }

  public int getStepCount() {
    return this.steps.size();
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int count = this.steps.size();
    // Splits the width evenly, leaving remainder pixels empty on the right; max(1, count) prevents
    // division by zero when there are no steps. For example, 1080 px and 4 steps give 270-pixel
    // segments.
    int segmentWidth = this.viewWidth / Math.max(1, count);
    for (int step = 0; step < count; ++step) {
      Paint paint = step == this.selectedStep ? this.selectedBarPaint : this.barPaint;
      // Each bar is inset by half the gap on both sides, so neighbouring bars sit about barGap
      // apart.
      canvas.drawRect(segmentWidth * step + this.barGap / 2, 0.0F, (step + 1) * segmentWidth - this.barGap / 2, this.barHeight, paint);
    }
    if (this.selectedStep >= 0) {
      String title = this.steps.get(this.selectedStep);
      float textWidth = this.textPaint.measureText(title);
      // Centres the title using its measured width and moves the baseline down by the top padding.
      canvas.drawText(title, (this.viewWidth - textWidth) / 2.0F, this.textBaseline + getPaddingTop(), this.textPaint);
    }
  }

  /**
   * Width is the padding plus the suggested minimum, resolved against the parent's spec. Height is
   * the baseline distance, plus a sample word's bounds height, plus its bottom below the baseline,
   * plus the vertical padding.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
    width = View.resolveSizeAndState(width, widthMeasureSpec, 1);
    Rect bounds = new Rect();
    // "Step" serves only as sample text for measuring line height; the real titles are not
    // measured here.
    this.textPaint.getTextBounds("Step", 0, 4, bounds);
    int textHeight = this.textBaseline + bounds.height();
    int height = bounds.bottom;
    int padding = getPaddingBottom() + getPaddingTop();
    height = height + textHeight + padding;
    height = View.resolveSizeAndState(height, heightMeasureSpec, 0);
    setMeasuredDimension(width, height);
  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Kept for onDraw, which divides this width among the steps.
    this.viewWidth = w;
  }
}
