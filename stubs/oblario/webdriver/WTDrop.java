/* Stand-in for the 3D engine's drop, a 2D overlay on a camera's view (the host engine is not shipped; nothing is drawn). */
package oblario.webdriver;

import java.util.Vector;

public class WTDrop extends WTObject {
  WTBitmap bitmap;
  Vector<WTDrop> drops = new Vector<WTDrop>();
  int x, y, width, height;
  boolean visible = true;

  WTDrop(WTBitmap bitmap) { attach(bitmap); }

  public WTDrop addDrop(WTBitmap bitmap) {
    WTDrop drop = new WTDrop(bitmap);
    drops.add(drop);
    return drop;
  }

  public void attach(WTBitmap bitmap) {
    this.bitmap = bitmap;
    setSize(bitmap.width, bitmap.height);
  }

  public void bringToFront() { }
  public int getX() { return x; }
  public int getY() { return y; }
  public void setPosition(int x, int y) { this.x = x; this.y = y; }
  public void setSize(int width, int height) { this.width = width; this.height = height; }
  public void setVisible(boolean visible) { this.visible = visible; }
}
