/*
 * Adds a tag and a count to a photo item and appends both to the base parcel layout. On each side
 * the parcel first goes to the base class, then this class handles its own two fields.
 */
package lorlarex.apps.friendbrush.logic.data;

import android.os.Parcel;
import android.os.Parcelable;

/* This class adds a 'tag' and a count to the photo list item. */
public final class TaggedPhotoListItem extends PhotoListItem {
	public String tag;
	public int count;
	
	public TaggedPhotoListItem(String source, String title, String tag, int count) {
		super(source, title);
		this.tag = tag;
		this.count = count;
	}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them: inherited fields first, then tag,
	 * then count. A change on one side needs the same change on the other.
	 */
	TaggedPhotoListItem(Parcel in) {
		super(in);
		tag = in.readString();
		count = in.readInt();
	}
	
	@Override
	public int describeContents() {
		// Zero tells Android the parcel holds no file descriptors, the same as the base class.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(tag);
		dest.writeInt(count);
	}
	
	/* Parcelable interface helper */
	public static final Parcelable.Creator<TaggedPhotoListItem> CREATOR = new TaggedPhotoListItemCreator();
}
