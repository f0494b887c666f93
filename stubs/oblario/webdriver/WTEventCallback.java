/* Stand-in for the 3D engine's event callback (the host engine is not shipped). */
package oblario.webdriver;

public interface WTEventCallback {
  public void onExceptionEvent(WTEvent e);
  public void onKeyboardEvent(WTEvent e);
  public void onRenderEvent(WTEvent e);
  public void onMouseEvent(WTEvent e);
}
