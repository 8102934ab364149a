/*
 * First wizard step: offers colored, grayscale and sepia buttons, with the grayscale and sepia
 * previews tinted by PhotoLoader's color matrices. It records the choice as brush flags and then
 * moves on to SourceFragment.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;

public class ColorModeFragment extends Fragment implements View.OnClickListener {
    private ImageView grayscaleButton;
    private ImageView sepiaButton;

    @Override
    public void onClick(View v) {
        Brush brush = ((NewBrushActivity)getActivity()).brushSettings;

        // Clear the grayscale (1) and sepia (8) flags
        brush.removeFlags(9);
        // The colored button matches neither branch, so it leaves both flags cleared.
        if (v == grayscaleButton) {
            brush.addFlags(1);
        } else if (v == sepiaButton) {
            brush.addFlags(8);
        }
        // Added to the back stack so Back returns here; the new entry count drives the header step
        // in NewBrushActivity.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SourceFragment())
            .addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_color_mode, container, false);
        // The colored button keeps no field or filter; onClick recognises it only by elimination.
        view.findViewById(R.id.btnColored).setOnClickListener(this);
        grayscaleButton = (ImageView)view.findViewById(R.id.btnGrayscale);
        grayscaleButton.setColorFilter(new ColorMatrixColorFilter(PhotoLoader.grayscaleMatrix));
        grayscaleButton.setOnClickListener(this);

        sepiaButton = (ImageView)view.findViewById(R.id.btnSepia);
        sepiaButton.setColorFilter(new ColorMatrixColorFilter(PhotoLoader.sepiaMatrix));
        sepiaButton.setOnClickListener(this);
        return view;
    }
}
