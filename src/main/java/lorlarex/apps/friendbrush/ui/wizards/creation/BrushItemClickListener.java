/*
 * Handles a tap in the brush grid: it stores the tapped brush's getCreated value as the activity's
 * brushName, then replaces the screen with the photo-picking step, adding a back-stack entry so
 * Back returns to brush selection.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

import android.view.View;
import android.widget.AdapterView;

import lorlarex.apps.friendbrush.R;

class BrushItemClickListener implements AdapterView.OnItemClickListener {
    final BrushSelectionFragment fragment;

    BrushItemClickListener(final BrushSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((NewCreationActivity) fragment.getActivity()).brushName = fragment.brushes.get(position).getCreated();
        fragment.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new PickPhotoFragment())
                .addToBackStack(null)
                .commit();
    }
}
