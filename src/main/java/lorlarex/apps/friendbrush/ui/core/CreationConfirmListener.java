/*
 * Starts NewCreationActivity for the brush chosen in BrushesFragment's creation dialog, passing
 * brush.getCreated() under BRUSH_NAME with request code 1003. BrushesFragment.onActivityResult
 * answers that code by refreshing the empty-state views.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.DialogInterface;
import android.content.Intent;

import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.ui.wizards.creation.NewCreationActivity;

class CreationConfirmListener implements DialogInterface.OnClickListener {
	final BrushesFragment fragment;
	final Brush brush;
	
	CreationConfirmListener(BrushesFragment fragment, Brush brush) {
		this.fragment = fragment;
		this.brush = brush;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.getActivity(), NewCreationActivity.class);
		intent.putExtra("BRUSH_NAME", brush.getCreated());
		fragment.startActivityForResult(intent, 1003);
	}
};
