/*
 * Starts CreationViewer for the tapped creation, passing only its id.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lorlarex.apps.friendbrush.logic.workers.ExportWorker;

/**
 * Opens the tapped creation in the viewer. Taps are ignored while an export is running.
 */
class CreationItemClickListener implements AdapterView.OnItemClickListener {
	final CreationsFragment fragment;

	CreationItemClickListener(CreationsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!ExportWorker.isExporting()) {
			Intent intent = new Intent(fragment.getActivity(), CreationViewer.class);
			// CreationViewer reads this id under the same CREATION_ID key, with -1 when it is
			// missing.
			intent.putExtra("CREATION_ID", fragment.creations.get(position).getCreationId());
			fragment.startActivity(intent);
		}
	}
}
