/*
 * Caches a brush cell's child views and the key of the brush it shows.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.widget.ImageView;
import android.widget.TextView;

final class BrushViewHolder {
    public ImageView image;
    public ImageView selectionImage;
    public TextView nameView;
    public TextView statsView;
    public int brushKey;
}
