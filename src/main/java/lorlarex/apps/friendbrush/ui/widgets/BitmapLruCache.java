/*
 * LRU cache of rendered tile bitmaps keyed by packed tile key; both its capacity and each entry's
 * size are counted in kilobytes.
 */
package lorlarex.apps.friendbrush.ui.widgets;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<Integer, Bitmap> {
  final CreationView owner;

  BitmapLruCache(CreationView owner, int maxSizeKb) {
    super(maxSizeKb);
    this.owner = owner;
  }

  protected int bitmapSizeKb(Integer key, Bitmap value) {
    // Integer division rounds down, so a bitmap under 1024 bytes counts as 0 KB against the
    // capacity.
    return value.getByteCount() / 1024;
  }

  @Override
  protected int sizeOf(Integer key, Bitmap value) {
    return bitmapSizeKb(key, value);
  }
}
