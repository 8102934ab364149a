/*
 * Shows the brush list in a GridView and routes a tap either to a creation dialog or, when the
 * layout has a previewImage, to a background preview load. The brushes, previewImage and gridView
 * fields are shared with the package's listeners. BrushNameConfirmListener and
 * CreationConfirmListener start wizards with request codes 1004 and 1003, and onActivityResult
 * reacts to their results. BrushesMultiChoiceListener and ConfirmDeleteListener remove entries
 * from brushes by grid position. onCreateView must run before any of those listeners fire, since
 * it fills the fields and registers the views with EmptyStateViews.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.ui.util.BrushAdapter;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;

import java.util.List;

/**
 * Displays a GridView of base pictures or focuses on a single
 * base picture. Delegates permanent deletion to a menu.
 */
public final class BrushesFragment extends  Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Given to BrushAdapter and indexed by grid position in onItemClick and in the delete and
	 * select-all code, so list indexes must match grid positions.
	 */
	List<Brush> brushes;
	/**
	 * Null when the inflated layout has no previewImage view; onItemClick uses that to choose
	 * between previewing and opening the creation dialog directly.
	 */
	ImageView previewImage;
	GridView gridView;
	
	/**
	 * Creates a dialog where the user can provide
	 * a name for a new base picture.
	 */
	final void showNewBrushDialog() {
		EditText nameInput = new EditText(getActivity());
		// Names are capped at 24 characters on a single line; an empty name is rejected afterwards
		// by BrushNameConfirmListener.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
		nameInput.setSingleLine(true);
		new AlertDialog.Builder(getActivity())
        	.setTitle(R.string.title_new_brush)
	        .setMessage(R.string.message_brush_name)
	        .setView(nameInput)
	        .setPositiveButton(android.R.string.ok, new BrushNameConfirmListener(this, nameInput))
	        .setNegativeButton(android.R.string.cancel, null)
        .show();
	}
	
	/**
	 * Creates a dialog where the user can confirm
	 * a creation from the given base picture.
	 */
	final void showNewCreationDialog(Brush brush) {
		new AlertDialog.Builder(getActivity())
	    	.setTitle(R.string.title_new_creation)
	        .setMessage(R.string.message_new_creation)
	        .setPositiveButton(android.R.string.ok, new CreationConfirmListener(this, brush))
	        .setNegativeButton(android.R.string.cancel, null)
        .show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished new-brush wizard reloads the list and sets a fresh adapter over it, so the
		// grid and the brushes field refer to the same new list.
		if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
			brushes = BrushDatabase.getInstance().getAllBrushes();
			gridView.setAdapter(new BrushAdapter(getActivity(), brushes, gridView));
		} else if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				EmptyStateViews.notifyRefresh();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.brushes, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_brushes, container, false);

		brushes = BrushDatabase.getInstance().getAllBrushes();
		previewImage = (ImageView)view.findViewById(R.id.previewImage);
		
		if (previewImage != null) {
			previewImage.setOnClickListener(new BrushPreviewClickListener(this));
		}
		
		// The tap-to-create view is cast to a ViewGroup and its first child takes the click, so
		// the layout must keep that structure.
		EmptyStateViews.emptyView = view.findViewById(R.id.tapToCreate);
		((ViewGroup)EmptyStateViews.emptyView).getChildAt(0).setOnClickListener(new TapToCreateClickListener(this));
		
		EmptyStateViews.secondaryEmptyView = previewImage;
		// Called after both empty-state views are assigned so the refresh uses this layout's
		// views.
		EmptyStateViews.updateViews();
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(new BrushAdapter(getActivity(), brushes, gridView));
		gridView.setOnItemClickListener(this);
		gridView.setMultiChoiceModeListener(new BrushesMultiChoiceListener(this));
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any open selection mode is finished before the shared empty-state views and the
		// activity's actionMode reference are cleared, so no mode outlives the fragment.
		ActionMode actionMode = ((MainActivity)getActivity()).actionMode;
		if (actionMode != null) {
			actionMode.finish();
		}
		EmptyStateViews.clearEmptyViews();
		((MainActivity)getActivity()).actionMode = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a preview pane a tap opens the creation dialog at once. Otherwise the tap loads
		// the preview, and the creation dialog comes from tapping that preview.
		if (previewImage == null) {
			showNewCreationDialog(brushes.get(position));
		} else {
			Brush brush = brushes.get(position);
			if (brush != null) {
				new BrushPreviewLoadTask(this).execute(brush);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add_brush:
			showNewBrushDialog();
			return true;
		default:
			// Returning false for other items leaves them to other menu handlers.
			return false;
		}
	}
}
