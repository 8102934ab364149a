package lorlarex.apps.friendbrush.logic.data;

import android.os.Parcel;
import android.os.Parcelable;

/* Parcelable creator for {@link TaggedPhotoListItem} */
final class TaggedPhotoListItemCreator implements Parcelable.Creator {
	public TaggedPhotoListItem createItem(Parcel p) {
		return new TaggedPhotoListItem(p);
	}
	public TaggedPhotoListItem [] newItemArray(int size) {
		return new TaggedPhotoListItem [size];
	}
	@Override
    public Object createFromParcel(Parcel in) {
		return createItem(in);
    }
    @Override
    public Object [] newArray(int size) {
        // Returns a TaggedPhotoListItem array so casts to TaggedPhotoListItem[] succeed;
        // createFromParcel builds the tagged subclass.
        return newItemArray(size);
    }
}
