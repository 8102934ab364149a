/*
 * Rebuilds PhotoListItem objects from a Parcel for Android's Parcelable machinery; the untyped
 * createFromParcel and newArray forward to the typed createItem and newItemArray.
 */
package lorlarex.apps.friendbrush.logic.data;

import android.os.Parcel;
import android.os.Parcelable;

/* Parcelable creator implementation */
final class PhotoListItemCreator implements Parcelable.Creator {
	public PhotoListItem createItem(Parcel p) {
		return new PhotoListItem(p);
	}
	public PhotoListItem [] newItemArray(int size) {
		return new PhotoListItem [size];
	}
	@Override
    public Object createFromParcel(Parcel in) {
		return createItem(in);
    }
    @Override
    public Object [] newArray(int size) {
        return newItemArray(size);
    }
}
