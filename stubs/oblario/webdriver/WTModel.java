/*
 * Stand-in for the 3D engine's model (the host engine is not shipped; nothing is rendered). Its
 * DirectX animation time advances every frame by its rate in frames per second, from start toward
 * end; a looping one starts again, any other one stops at its end.
 */
package oblario.webdriver;

public class WTModel extends WTContainer {
  WTBitmap texture;
  int color[] = new int[3];
  int opacity = 100;
  int animationRate = 30;
  float animationTime, animationStart, animationEnd;
  boolean animationPlaying, animationLoop;

  public boolean isDxAnimationPlaying() { return animationPlaying; }

  public void playDxAnimation(float start, float end, boolean loop) {
    animationStart = animationTime = start;
    animationEnd = end;
    animationLoop = loop;
    animationPlaying = true;
    if (creator != null) creator.animated.add(this);
  }

  public void stopDxAnimation() { animationPlaying = false; }
  public void setDxAnimationRate(int framesPerSecond) { animationRate = framesPerSecond; }
  public void setDxAnimationTime(float time) { animationTime = time; }

  void animate(float seconds) {
    if (!animationPlaying) return;
    float step = animationRate * seconds * Math.signum(animationEnd - animationStart);
    animationTime += step;
    if ((step >= 0 && animationTime >= animationEnd) || (step < 0 && animationTime <= animationEnd)) {
      if (animationLoop) {
        animationTime = animationStart;
      } else {
        animationTime = animationEnd;
        animationPlaying = false;
      }
    }
  }

  public void setTexture(WTBitmap texture) { this.texture = texture; }
  public void removeTexture() { texture = null; }
  public void setColor(int r, int g, int b) { color = new int[] {r, g, b}; }
  public void setOpacity(int opacity) { this.opacity = opacity; }

  /* Materials, patch points, tile coordinates and texture rectangles only shape what is drawn. */
  public void setMaterial(int r, int g, int b, float power, int er, int eg, int eb) { }
  public void setPatchPtPos(int x, int z, float px, float py, float pz) { }
  public void setPatchTileUV(int x, int z, float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3) { }
  public void setTextureRect(String name, float u, float v, float w, float h) { }
}
