/*
 * Applies each frame of a BrushAdapter width animation. The animated value becomes the first
 * view's width, and the second view takes whatever remains of dpToPx(72).
 */
package lorlarex.apps.friendbrush.ui.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

class BrushWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BrushAdapter adapter;
    final View view;
    final View otherView;

    BrushWidthUpdateListener(BrushAdapter adapter, View view, View otherView) {
        this.adapter = adapter;
        this.view = view;
        this.otherView = otherView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int widthDp = FriendBrush.dpToPx(72);
        int val = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = val;
        view.setLayoutParams(layoutParams);

        layoutParams = otherView.getLayoutParams();
        // Clamped at zero, so any animated value above dpToPx(72) gives the second view a width of
        // 0 instead of a negative width.
        layoutParams.width = Math.max(0, widthDp - val);
        otherView.setLayoutParams(layoutParams);
    }

}
