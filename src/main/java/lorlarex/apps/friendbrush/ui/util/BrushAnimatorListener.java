/*
 * Ends a BrushAdapter width animation. On end it stores the direction flag under the key held in
 * position, which is the brush key passed by animateWidth, and removes the animator so getView can
 * then set widths directly.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.animation.Animator;

class BrushAnimatorListener implements Animator.AnimatorListener {

    final BrushAdapter adapter;
    final int position;
    final boolean expanded;


    BrushAnimatorListener(BrushAdapter adapter, int position, boolean expanded) {
        this.adapter = adapter;
        this.position = position;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        adapter.expandedStates.put(position, expanded);
        adapter.animators.remove(position);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
