/*
 * Fills the creations grid with each creation's thumbnail, taken from the fragment, and its
 * formatted date. The two widths follow the check state through the fragment's stored states and
 * animators. Recycled views keep their children in a CreationViewHolder tag, so findViewById runs
 * only when a view is inflated.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

import java.util.List;

/**
 * Grid adapter for the user's creations: the thumbnail, and beside it the date, which takes half
 * the item while the creation is checked.
 */
final class CreationAdapter extends ArrayAdapter<Creation> {

    private final CreationsFragment fragment;
    private final Activity activity;

    CreationAdapter(CreationsFragment fragment, Activity activity, List<Creation> creations) {
        super(activity, R.layout.item_creation, creations);
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Edits the view's current params and sets them back, which makes the view lay out again at
     * the new width.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = width;
        view.setLayoutParams(layout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CreationViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_creation, parent, false);
            holder = new CreationViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.dateView = (TextView) convertView.findViewById(R.id.creationDate);
            convertView.setTag(holder);
        } else {
            holder = (CreationViewHolder) convertView.getTag();
        }

        Creation creation = getItem(position);
        // The creation id keys the fragment's expandedStates and animators.
        int creationId = creation.getCreationId();
        // Null until the thumbnail has loaded; the fragment redraws the grid when it arrives.
        holder.image.setImageDrawable(fragment.getThumbnail(position));
        holder.dateView.setText(FriendBrush.formatDate(creation.getCreated()));

        // As in BrushAdapter, widths are set directly when the stored state matches the check
        // state and no animation runs, and animated otherwise, so a toggle mid-animation reverses it.
        if (fragment.gridView.isItemChecked(position)) {
            // Checked and settled: image and date each get 75 dp, sharing the 150 dp that the
            // image alone has when unchecked.
            if (fragment.expandedStates.get(creationId) && fragment.animators.get(creationId) == null) {
                setViewWidth(holder.image, FriendBrush.dpToPx(75));
                setViewWidth(holder.dateView, FriendBrush.dpToPx(75));
            } else {
                fragment.animateWidth(holder.image, holder.dateView, true, creationId);
            }
        } else {
            if (!fragment.expandedStates.get(creationId) && fragment.animators.get(creationId) == null) {
                // Unchecked and settled: the image takes 150 dp and the date 0, hiding it.
                setViewWidth(holder.image, FriendBrush.dpToPx(150));
                setViewWidth(holder.dateView, 0);
            } else {
                fragment.animateWidth(holder.image, holder.dateView, false, creationId);
            }
        }

        // The same view object comes back whether recycled or new, so its holder tag stays valid.
        return convertView;
    }
}
