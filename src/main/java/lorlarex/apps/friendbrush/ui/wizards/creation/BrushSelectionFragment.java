/*
 * First step of the creation wizard: it shows every brush from BrushDatabase in a grid with no
 * choice mode, so a tap goes to BrushItemClickListener and does not check a cell. The fetched list
 * is kept in brushes, and the listener looks up the tapped position in it, so this list must keep
 * the same order as the adapter's.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.ui.util.BrushAdapter;

import java.util.List;

public class BrushSelectionFragment extends Fragment {
    List<Brush> brushes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_brushsel, container, false);
        // Fetched again on each view creation, and the adapter below is built from this same list.
        brushes = BrushDatabase.getInstance().getAllBrushes();

        GridView gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setAdapter(new BrushAdapter(getActivity(), brushes, gridView));
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        gridView.setOnItemClickListener(new BrushItemClickListener(this));

        return root;
    }
}
