/*
 * Lets a LinearLayout row act as Checkable, as list and grid choice modes require. If inflation
 * finds a CheckedTextView among its direct children, checked state is read from and written to
 * that child; otherwise the layout keeps its own flag.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public final class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked = false;
    private CheckedTextView checkedTextView;

    public CheckableLinearLayout(Context context) {
        super(context);

    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean isChecked() {
        boolean result;
        if (checkedTextView != null) {
            result = checkedTextView.isChecked();
        } else {
            result = checked;
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned, and with several CheckedTextViews the last one wins. A
        // layout built in code without inflation never runs this, so it keeps using the private
        // flag.
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View v = this.getChildAt(i);
            if (v instanceof CheckedTextView) {
                checkedTextView = (CheckedTextView) v;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkedTextView != null) {
            checkedTextView.setChecked(checked);
        } else {
            this.checked = checked;
        }
    }

    @Override
    public void toggle() {
        if (checkedTextView != null) {
            checkedTextView.toggle();
        } else {
            checked = !checked;
        }
    }

}
