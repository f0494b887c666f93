/* Stand-in for the 3D engine's group (the host engine is not shipped): a container that holds other containers. */
package oblario.webdriver;

public class WTGroup extends WTContainer {
  public void addObject(WTContainer child) { child.parent = this; }

  public void removeObject(WTContainer child) {
    if (child.parent == this) child.parent = null;
  }

  public WTVector3D getAbsolutePosition() { return absolutePosition(); }

  public WTVector3D getOrientationVector() {
    float f[] = absoluteRows()[2];
    return new WTVector3D(f[0], f[1], f[2]);
  }

  public WTVector3D getOrientationUp() {
    float u[] = absoluteRows()[1];
    return new WTVector3D(u[0], u[1], u[2]);
  }
}
