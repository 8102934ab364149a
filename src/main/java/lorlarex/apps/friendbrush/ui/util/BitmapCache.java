package lorlarex.apps.friendbrush.ui.util;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * LRU cache of thumbnails keyed by integer id, with size counted in kilobytes.
 */
public class BitmapCache extends LruCache<Integer, BitmapDrawable> {

	/**
	 * Creates a new bitmap cache.
	 * @param sizeDivisor The size divisor to calculate ideal cache size.
	 */
	public BitmapCache(int sizeDivisor) {
		// Capacity in KB is max heap / 1024 / divisor. For example, a 256 MB heap with divisor 8
		// gives 32768 KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024) / sizeDivisor);
	}

	// measure size in kilobytes rather than number of items.
	protected int sizeOfBitmap(Integer key, BitmapDrawable value) {
		// Must use the same unit as the capacity, kilobytes.
		return value.getBitmap().getByteCount() / 1024;
	}
	
	@Override
	protected int sizeOf(Integer key, BitmapDrawable value) {
		return sizeOfBitmap(key, value);
	}
}
