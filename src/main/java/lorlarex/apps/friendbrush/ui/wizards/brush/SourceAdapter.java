/*
 * Draws each photo source code in the source grid as a text button with an icon above its label.
 * It also returns the code itself as the item id, so SourceFragment's click handler receives the
 * source code directly.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;

import java.util.List;

class SourceAdapter extends ArrayAdapter<Integer> {
    final private SourceFragment fragment;

    public SourceAdapter(SourceFragment fragment, List sources) {
        super(fragment.getActivity(), R.layout.item_source, sources);
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the Integer source code: an item of 20 gives id 20, which SourceFragment casts
        // back to int and adds as brush flags.
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused as it is, so every row must be a TextView inflated from
        // item_source.
        TextView button = (TextView)convertView;
        Resources r = fragment.getResources();
        if (button == null) {
            button = (TextView)((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_source, parent, false);
        }
        int source = getItem(position);
        if (button != null) {
            // Codes 2, 18, 20 and 4 each have their own icon and label.
            switch (source) {
                case 2:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.source_gallery, 0, 0);
                    button.setText(r.getString(R.string.source_gallery));
                    break;
                case 18:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.source_gallery_albums, 0, 0);
                    button.setText(r.getString(R.string.source_gallery_albums));
                    break;
                case 20:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.source_fb_albums, 0, 0);
                    button.setText(r.getString(R.string.source_fb_albums));
                    break;
                case 4:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.source_fb_friends, 0, 0);
                    button.setText(r.getString(R.string.source_fb_friends));
                    break;
                // Any other code shows the source_gp_friends icon and label; of the codes
                // SourceFragment adds, only 6 reaches here.
                default:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.source_gp_friends, 0, 0);
                    button.setText(r.getString(R.string.source_gp_friends));
                    break;
            }
        }
        return button;
    }
};
