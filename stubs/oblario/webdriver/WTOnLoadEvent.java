/* Stand-in for the 3D engine's load listener (the host engine is not shipped). */
package oblario.webdriver;

public interface WTOnLoadEvent {
  public void onLoadComplete(WTObject source);
}
