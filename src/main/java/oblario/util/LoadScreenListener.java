/*
 * Told by LoadScreen once every watched object has loaded.
 */
package oblario.util;

public interface LoadScreenListener {
  public void onLoadScreenComplete();
}
