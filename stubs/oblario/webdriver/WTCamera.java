/*
 * Stand-in for the 3D engine's camera (the host engine is not shipped; nothing is rendered). It
 * keeps its view settings and the drops (2D overlays) laid over its view.
 */
package oblario.webdriver;

import java.util.Vector;

public class WTCamera extends WTGroup {
  Vector<WTDrop> drops = new Vector<WTDrop>();
  int suspendCount;
  float clipping, fieldOfView;
  int viewRect[] = new int[4];

  public WTDrop addDrop(WTBitmap bitmap) { return addDrop(bitmap, true); }

  public WTDrop addDrop(WTBitmap bitmap, boolean visible) {
    WTDrop drop = new WTDrop(bitmap);
    drop.visible = visible;
    drops.add(drop);
    return drop;
  }

  public void removeDrop(WTDrop drop) { drops.remove(drop); }

  public void suspend() { suspendCount++; }

  /** Undoes one suspend and says how many are still in force. */
  public int resume() {
    if (suspendCount > 0) suspendCount--;
    return suspendCount;
  }
  public void setClipping(float distance) { clipping = distance; }
  public void setFieldOfView(float degrees) { fieldOfView = degrees; }
  public void setViewRect(int x, int y, int w, int h) { viewRect = new int[] {x, y, w, h}; }
}
