/*
 * Receives finished tile renders and caches each bitmap that exists and is not recycled under its
 * packed key. It redraws the owner every time, so after a failed render onDraw misses again and
 * requests the tile once more.
 */
package lorlarex.apps.friendbrush.ui.widgets;

import android.graphics.Bitmap;

import lorlarex.apps.friendbrush.logic.workers.TileCallback;

class CreationViewTileCallback implements TileCallback {
  final CreationView owner;

  CreationViewTileCallback(CreationView owner) {
    this.owner = owner;
  }

  public void onTileRendered(int hash, Bitmap output) {
    if ((output != null) && (!output.isRecycled())) {
      owner.tileCache.put(hash, output);
    }

    owner.invalidate();
  }
}
