/* Stand-in for the 3D engine's stage (the host engine is not shipped; nothing is rendered): the scene's root and its fog and background settings. */
package oblario.webdriver;

import java.util.Vector;

public class WTStage extends WTContainer {
  Vector<WTContainer> objects = new Vector<WTContainer>();
  int bgColor[] = new int[3], fogColor[] = new int[3];
  boolean fogEnabled;
  float fogStart, fogEnd;

  public void addObject(WTContainer object) {
    object.parent = null;
    objects.add(object);
  }

  public void removeObject(WTContainer object) { objects.remove(object); }

  public WTCamera createCamera() {
    WTCamera camera = creator.init(new WTCamera());
    addObject(camera);
    return camera;
  }

  public void setBGColor(int r, int g, int b) { bgColor = new int[] {r, g, b}; }
  public void setFogColor(int r, int g, int b) { fogColor = new int[] {r, g, b}; }
  public void setFogEnabled(boolean enabled) { fogEnabled = enabled; }
  public void setFogStartDistance(float d) { fogStart = d; }
  public void setFogEndDistance(float d) { fogEnd = d; }
}
