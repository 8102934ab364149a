/*
 * Carries one photo entry between Android components as a Parcelable. The public constructor
 * leaves color at 0 and selected false, while the Parcel constructor and writeToParcel read and
 * write the same four fields in the same order.
 */
package lorlarex.apps.friendbrush.logic.data;

import android.os.Parcel;
import android.os.Parcelable;

/* One photo of a photo list: its address, a title shown under it, the average colour of its
 * tile once crunched, and whether it is selected in the photo grid. */
public class PhotoListItem implements Parcelable {
	/* The photo's address, as loadThumbnail takes it ("!:" path, content Uri, Facebook id or URL) */
	public String source;
	public String title;
	/* Average colour of the drawn tile, set by CrunchWorker */
	public int color;
	public boolean selected;
	
	public PhotoListItem(String source, String title) {
		this.source = source;
		this.title = title;
	}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them: source, title, color, selected.
	 */
	PhotoListItem(Parcel in) {
		source = in.readString();
		title = in.readString();
		color = in.readInt();
		// Selected travels as an int, written as 1 or 0; any non-zero value reads back as true.
		selected = in.readInt() != 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(source);
		dest.writeString(title);
		dest.writeInt(color);
		dest.writeInt(selected ? 1 : 0);
	}
	
	/* Parcelable interface helper */
	public static final Parcelable.Creator<PhotoListItem> CREATOR = new PhotoListItemCreator();
}
