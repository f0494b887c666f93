/*
 * Stand-in for the 3D engine's bitmap (the host engine is not shipped; nothing is drawn). Its size
 * comes from the image file it was loaded from, or from createBlankBitmap.
 */
package oblario.webdriver;

public class WTBitmap extends WTObject {
  int width, height;
  int color[] = new int[3], colorKey[], drawColor[] = new int[3], textColor[] = new int[3], textBkColor[] = new int[3];
  String textFace;
  int textHeight;
  boolean translucent;
  WTBitmap opacityMask;

  public int getWidth() { return width; }
  public int getHeight() { return height; }

  /* Pixel copies and drawing only change what is shown. */
  public void copyRect(WTBitmap source) { }
  public void copyRect(WTBitmap source, int frame, int sx, int sy, int sw, int sh, int dx, int dy) { }
  public void copyRect(WTBitmap source, int frame, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) { }
  public void copyRectFromIntArray(int data[], int frame, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh, int key, int mask) { }
  public void drawFillRect(int x, int y, int w, int h) { }
  public void drawLine(int x0, int y0, int x1, int y1) { }

  public void enableTextureTranslucency(boolean on) { translucent = on; }
  public void setColor(int r, int g, int b) { color = new int[] {r, g, b}; }
  public void setColorKey(int r, int g, int b) { colorKey = new int[] {r, g, b}; }
  public void setDrawColor(int r, int g, int b) { drawColor = new int[] {r, g, b}; }
  public void setTextBkColor(int r, int g, int b) { textBkColor = new int[] {r, g, b}; }
  public void setTextColor(int r, int g, int b) { textColor = new int[] {r, g, b}; }
  public void setTextFace(String face) { textFace = face; }
  public void setTextHeight(int h) { textHeight = h; }
  public void setTextureOpacityMask(WTBitmap mask) { opacityMask = mask; }
}
