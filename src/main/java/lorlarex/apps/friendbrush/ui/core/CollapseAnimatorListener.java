/*
 * Finishes a width animation started by CreationsFragment.animateWidth: when it ends, the
 * direction flag is recorded under the item key and the finished animator is dropped from the
 * fragment's map.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.animation.Animator;

class CollapseAnimatorListener implements Animator.AnimatorListener {

    final CreationsFragment fragment;
    final int position;
    final boolean expanded;


    CollapseAnimatorListener(CreationsFragment fragment, int position, boolean expanded) {
        this.fragment = fragment;
        this.position = position;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.expandedStates.put(position, expanded);
        // With the entry gone, the next animateWidth call for this key creates and starts a new
        // animator instead of retargeting this one.
        fragment.animators.remove(position);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
