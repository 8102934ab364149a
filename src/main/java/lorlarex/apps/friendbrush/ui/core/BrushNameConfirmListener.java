/*
 * Handles OK in the name dialog that BrushesFragment.showNewBrushDialog builds. A null or empty
 * name brings up a second alert saying a name is required. Any other name starts NewBrushActivity
 * with the name in the BRUSH_NAME extra.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.ui.wizards.brush.NewBrushActivity;

class BrushNameConfirmListener implements DialogInterface.OnClickListener {
	final BrushesFragment fragment;
	final EditText nameInput;
	
	BrushNameConfirmListener(BrushesFragment fragment, EditText nameInput) {
		this.fragment = fragment;
		this.nameInput = nameInput;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Editable name = nameInput.getText();
		if (name == null || name.length() == 0) {
			new AlertDialog.Builder(fragment.getActivity())
	        	.setTitle(R.string.title_new_brush)
	        	.setMessage(R.string.message_brush_name_must)
	        	.setPositiveButton(android.R.string.ok, null)
	        .show();
		} else {
			Intent intent = new Intent(fragment.getActivity(), NewBrushActivity.class);
			intent.putExtra("BRUSH_NAME", name.toString());
			// Request code 1004 must match the check in BrushesFragment.onActivityResult, which
			// reloads the brush list only for that code and RESULT_OK.
			fragment.startActivityForResult(intent, 1004);
		}
	}
};
