package lorlarex.apps.friendbrush.logic.data;

import android.os.Parcel;
import android.os.Parcelable;

/* Parcelable creator for {@link PhotoListItem2} */
final class TaggedPhotoListItemCreator implements Parcelable.Creator {
	public PhotoListItem2 createItem(Parcel p) {
		return new PhotoListItem2(p);
	}
	public PhotoListItem2 [] newItemArray(int size) {
		return new PhotoListItem2 [size];
	}
	@Override
    public Object createFromParcel(Parcel in) {
		return createItem(in);
    }
    @Override
    public Object [] newArray(int size) {
        // Returns a PhotoListItem2 array so casts to PhotoListItem2[] succeed; createFromParcel
        // builds the tagged subclass.
        return newItemArray(size);
    }
}
