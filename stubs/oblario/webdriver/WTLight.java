/* Stand-in for the 3D engine's light (the host engine is not shipped; nothing is lit). */
package oblario.webdriver;

public class WTLight extends WTContainer {
  int type;
  int color[] = new int[3];
  float attenuation[] = new float[3];

  public void setColor(int r, int g, int b) { color = new int[] {r, g, b}; }
  public void setConstantAttenuation(float a) { attenuation[0] = a; }
  public void setLinearAttenuation(float a) { attenuation[1] = a; }
  public void setQuadraticAttenuation(float a) { attenuation[2] = a; }
}
