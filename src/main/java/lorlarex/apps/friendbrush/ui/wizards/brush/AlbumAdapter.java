/*
 * Binds album list items to rows inflated from item_album, keeping each row's three child views in
 * a ViewHolder stored as the row tag so recycled rows skip the view lookups. The thumbnail comes
 * from the owning AlbumListFragment, which returns null and starts a background load when the
 * image is not cached yet; the fragment later refreshes this adapter so the row is bound again
 * with the loaded image.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;

import java.util.List;

/**
 * Adapter for album rows. Every item must be a TaggedPhotoListItem, since getView casts it.
 */
class AlbumAdapter extends ArrayAdapter<PhotoListItem>  {
    final private AlbumListFragment fragment;
    private Activity activity;

    /**
     * The values list is the same list the fragment keeps in its items field, so a position handed
     * to the fragment for a thumbnail matches the adapter position.
     */
    AlbumAdapter (AlbumListFragment fragment, Activity activity, List values) {
        super(activity, R.layout.item_album, values);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuse views if possible
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_album, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.image);
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.text);
            viewHolder.statsText = (TextView)convertView.findViewById(R.id.photoStats);
            convertView.setTag(viewHolder);
        } else {
            // View recycled, re-initialize ViewHolder structure
            viewHolder = (ViewHolder)convertView.getTag();
        }
        TaggedPhotoListItem item = (TaggedPhotoListItem)getItem(position);

        // On the first bind of a position this drawable is usually null, which clears the image
        // view until a later notifyDataSetChanged binds the row again.
        viewHolder.thumbnail.setImageDrawable(fragment.getThumbnail(position));
        // album_photos is a format string filled with the item's photo count.
        viewHolder.statsText.setText(String.format(fragment.getResources().getString(R.string.album_photos), item.count));
        viewHolder.titleText.setText(item.title);

        return convertView;
    }
}
