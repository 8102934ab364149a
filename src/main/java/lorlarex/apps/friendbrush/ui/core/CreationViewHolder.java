/*
 * Set as an item view's tag, so CreationAdapter looks these children up once.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one creation item.
 */
final class CreationViewHolder {
    ImageView image;
    TextView dateView;
}
