/*
 * Binds each photo item to a row view, reusing rows where it can: the row shows the item's title
 * and a thumbnail from the owning PhotoGridFragment. On a cache miss the fragment returns a
 * placeholder and starts a background load. Each row keeps its ImageView as its tag, so reused
 * rows skip that lookup.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import java.util.List;

class PhotoGridAdapter extends ArrayAdapter<PhotoListItem> {
    private Activity activity;
    final PhotoGridFragment fragment;

    PhotoGridAdapter(final PhotoGridFragment fragment, Activity context, List<PhotoListItem> items) {
        super(context, R.layout.row_friendlist, items);
        this.fragment = fragment;
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ImageView imageView;
        // A null convertView means no row can be reused; the new row stores its ImageView in the
        // tag, and the else branch depends on that when it casts getTag().
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_friendlist, parent, false);
            imageView = (ImageView) rowView.findViewById(R.id.icon);
            rowView.setTag(imageView);
        } else {
            rowView = convertView;
            imageView = (ImageView) convertView.getTag();
        }

        PhotoListItem photo = getItem(position);
        CheckedTextView textView = (CheckedTextView) rowView.findViewById(R.id.text);
        textView.setText(photo.title);
        // getThumbnail may return the placeholder and queue a load; this row is drawn again once
        // the fragment calls notifyDataSetChanged after the bitmap arrives.
        imageView.setImageDrawable(fragment.getThumbnail(position));

        return rowView;
    }
}
