package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder used to improve the performance of the image list
 */
final class ViewHolder {
    /**
     * Child views of one album row, kept in the row's tag so lookups happen once.
     */
    public ImageView thumbnail;
    public TextView titleText;
    public TextView statsText;
}
