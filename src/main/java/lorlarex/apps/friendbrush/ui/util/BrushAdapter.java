/*
 * Binds Brush items to grid cells. Each cell shows a source icon tinted by the brush's mode, its
 * name and photo stats, and an icon/selection pair whose widths slide between 72 dp and 0 when the
 * grid's check state changes. Per-item animators and the last completed direction live in two
 * sparse maps keyed by the brush's hash code. animateWidth creates or retargets an animator. The
 * BrushAnimatorListener and BrushWidthUpdateListener it attaches write back into those maps and
 * into the views. getView compares the check state with the maps to decide between setting widths
 * directly and animating.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.ColorMatrixColorFilter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;

import java.util.List;

public final class BrushAdapter extends ArrayAdapter<Brush> {

    ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(PhotoLoader.grayscaleMatrix);
    ColorMatrixColorFilter sepiaFilter = new ColorMatrixColorFilter(PhotoLoader.sepiaMatrix);
    /**
     * Running animators by item key; an entry exists only while an animation is in progress,
     * because BrushAnimatorListener removes it on end.
     */
    SparseArray<ValueAnimator> animators = new SparseArray<ValueAnimator>();
    /**
     * Direction flag of the last finished animation per item key; it is true after a checked
     * item's animation has completed.
     */
    SparseBooleanArray expandedStates = new SparseBooleanArray();
    private Activity activity;
    private GridView gridView;

    public BrushAdapter(Activity context, List<Brush> objects, GridView gridView) {
        super(context, R.layout.item_brush, objects);
        this.activity = context;
        this.gridView = gridView;
    }

    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = width;
        view.setLayoutParams(layout);
    }

    /**
     * Keeps one animator per item key. If one is already running it is retargeted from the view's
     * current width, so a toggle mid-animation turns it around from where it is.
     */
    private void animateWidth(View view, View otherView, boolean collapse, int itemKey) {
        int from = view.getLayoutParams().width;
        ValueAnimator anim = animators.get(itemKey);
        // With collapse true, view shrinks to 0 and otherView grows to 72 dp through
        // BrushWidthUpdateListener; with false, view returns to 72 dp.
        final int targetWidth = FriendBrush.dpToPx(collapse ? 0 : 72);
        if (anim == null) {
            anim = ValueAnimator.ofInt(from, targetWidth);
            animators.put(itemKey, anim);
            anim.start();
        } else anim.setIntValues(from, targetWidth);
        // The listeners are replaced, so the latest direction is stored and only these views resize.
        anim.removeAllListeners();
        anim.removeAllUpdateListeners();
        anim.addListener(new BrushAnimatorListener(this, itemKey, collapse));
        anim.addUpdateListener(new BrushWidthUpdateListener(this, view, otherView));
    }

    private void bindSourceIcon(Brush brush, BrushViewHolder holder) {
        // Only exact flag values get a specific icon; any other value, including 0, falls through
        // to the default icon.
        switch (brush.getDisplayFlags()) {
            case 2:
                holder.image.setImageResource(R.drawable.source_gallery);
                break;
            case 18:
                holder.image.setImageResource(R.drawable.source_gallery_albums);
                break;
            case 4:
                holder.image.setImageResource(R.drawable.source_fb_friends);
                break;
            case 20:
                holder.image.setImageResource(R.drawable.source_fb_albums);
                break;
            default:
                holder.image.setImageResource(R.drawable.source_gp_friends);
                break;
        }
    }

    /**
     * This is called for each item view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BrushViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_brush, parent, false);
            holder = new BrushViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectionImage = (ImageView) convertView.findViewById(R.id.selImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.brushName);
            holder.statsView = (TextView) convertView.findViewById(R.id.photoStats);

            convertView.setTag(holder);
        } else {
            holder = (BrushViewHolder) convertView.getTag();
        }

        // Set contents
        Brush brush = getItem(position);

        int flags = brush.getModeFlags();
        Resources res = FriendBrush.getContext().getResources();
        // The hash code keys both sparse maps, so animation state follows the brush rather than
        // the recycled view or the position.
        holder.brushKey = brush.hashCode();
        holder.nameView.setText(brush.getName());
        holder.statsView.setText(String.format(res.getString(R.string.brushes_photo_stats), brush.getPhotoCount(),
                String.valueOf(brush.getTileWidth()) + "x" + String.valueOf(brush.getTileWidth())));

        // Bind the source icon
        bindSourceIcon(getItem(position), holder);
        // The default case clears the filter because a recycled view may still carry the previous
        // brush's filter.
        switch (flags) {
            case 1:
                holder.image.setColorFilter(grayscaleFilter);
                break;
            case 8:
                holder.image.setColorFilter(sepiaFilter);
                break;
            default:
                holder.image.setColorFilter(null);
                break;
        }

        // Check/uncheck animations...
        if (gridView.isItemChecked(position)) {
            // Recycled views may carry another item's widths. So they are set directly when the
            // stored state already matches the check state and no animation runs, and animated
            // otherwise, so a toggle mid-animation reverses it.
            if (expandedStates.get(holder.brushKey) && animators.get(holder.brushKey) == null) {
                // Example: a checked brush whose animation already finished (stored true, no
                // animator) gets image width 0 and selection width dpToPx(72) at once.
                setViewWidth(holder.image, 0);
                setViewWidth(holder.selectionImage, FriendBrush.dpToPx(72));
            } else {
                animateWidth(holder.image, holder.selectionImage, true, holder.brushKey);
            }
        } else {
            if (!expandedStates.get(holder.brushKey) && animators.get(holder.brushKey) == null) {
                setViewWidth(holder.image, FriendBrush.dpToPx(72));
                setViewWidth(holder.selectionImage, 0);
            } else {
                animateWidth(holder.image, holder.selectionImage, false, holder.brushKey);
            }
        }


        return convertView;
    }

}
