/* Stand-in for the 3D engine's entry point (the host engine is not shipped): the page's driver object is the engine itself. */
package oblario.webdriver;

public class wt3dLib {
  public static WT getWT(Object driver) { return (WT)driver; }
}
