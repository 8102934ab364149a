package lorlarex.apps.friendbrush.ui.core;

import android.view.View;

import lorlarex.apps.friendbrush.logic.helpers.Brush;

/**
 * Triggers a new creation dialog when a view is clicked.
 */
class BrushPreviewClickListener implements View.OnClickListener {
	final BrushesFragment fragment;
	
	BrushPreviewClickListener(BrushesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// The tag is empty until BrushPreviewLoadTask has shown a brush, so earlier taps do
		// nothing.
		if (v.getTag() != null) {
			fragment.showNewCreationDialog((Brush)v.getTag());
		}
	}
}
