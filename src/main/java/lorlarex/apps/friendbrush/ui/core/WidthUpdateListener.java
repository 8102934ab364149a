/*
 * Applies each frame of a CreationsFragment width animation to two views, so that their widths
 * always add up to dpToPx(150). The animated value goes to the first view and the remainder goes
 * to the second.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CreationsFragment fragment;
    final View view;
    final View otherView;

    WidthUpdateListener(CreationsFragment fragment, View view, View otherView) {
        this.fragment = fragment;
        this.view = view;
        this.otherView = otherView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = val;
        view.setLayoutParams(layoutParams);

        layoutParams = otherView.getLayoutParams();
        // Example: at the expand target of dpToPx(75) the other view gets dpToPx(150) -
        // dpToPx(75). At the collapse target of dpToPx(150) it gets 0.
        layoutParams.width = FriendBrush.dpToPx(150) - val;
        otherView.setLayoutParams(layoutParams);
    }

}
