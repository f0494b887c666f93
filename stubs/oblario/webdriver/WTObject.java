/*
 * Stand-in for the 3D engine's base object (the host engine is not shipped; nothing is rendered).
 * Loads here are synchronous: an object is loaded as soon as it exists, with error number 1 when
 * its file could not be read.
 */
package oblario.webdriver;

public class WTObject {
  WT creator;
  int errorNumber;
  boolean destroyed;

  public boolean isLoaded() { return true; }

  public int getErrorNumber() { return errorNumber; }

  public WT getCreator() { return creator; }

  /** The load is already complete, so the listener hears of it at once. */
  public void setOnLoad(WTOnLoadEvent listener) {
    if (listener != null) listener.onLoadComplete(this);
  }

  public void destroy() { destroyed = true; }
}
