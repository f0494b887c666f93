/*
 * Stand-in for the 3D engine's scene container (the host engine is not shipped; nothing is
 * rendered). A container keeps its parent, its position and orientation in the parent's space,
 * and composes them up the parent chain for the absolute getters and setters. Orientation rows are
 * the right, up and forward axes: a local point p lies at p.x*right + p.y*up + p.z*forward + pos.
 */
package oblario.webdriver;

public class WTContainer extends WTObject {
  WTContainer parent;
  WTModel attached;
  float pos[] = new float[3];
  float rows[][] = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
  float scale[] = {1, 1, 1};
  float spinAxis[] = new float[3];
  float spinDegreesPerSecond;
  boolean visible = true;
  WTBitmap bitmap;
  int bitmapOpacity = 100;

  public void attach(WTModel model) {
    attached = model;
    model.parent = this;
  }

  public void detach() {
    if (attached != null) attached.parent = null;
    attached = null;
  }

  public void attachBitmap(WTBitmap bitmap, float width, float height, int pixelWidth, int pixelHeight) {
    this.bitmap = bitmap;
  }

  public void setBitmapOpacity(int opacity) { bitmapOpacity = opacity; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public void setPosition(float x, float y, float z) {
    pos[0] = x; pos[1] = y; pos[2] = z;
  }

  public void setAbsolutePosition(float x, float y, float z) {
    float p[] = {x, y, z};
    if (parent != null) p = parent.toLocal(p);
    pos = p;
  }

  public void setAbsoluteScale(float x, float y, float z) {
    scale[0] = x; scale[1] = y; scale[2] = z;
  }

  /** Turns to angle degrees about the axis, from the parent's axes. */
  public void setOrientation(float ax, float ay, float az, float angle) {
    rows = rotation(ax, ay, az, angle);
  }

  /** Turns a further angle degrees about the container's own axis. */
  public void setRotation(float ax, float ay, float az, float angle) {
    rows = multiply(rotation(ax, ay, az, angle), rows);
  }

  /** Turns degreesPerSecond about the axis every second, frame by frame. */
  public void setConstantRotation(float ax, float ay, float az, float degreesPerSecond) {
    spinAxis = new float[] {ax, ay, az};
    spinDegreesPerSecond = degreesPerSecond;
    if (creator != null) creator.spinning.add(this);
  }

  /** Faces forward along (fx, fy, fz) with up as near (ux, uy, uz) as it can be, in world space. */
  public void setOrientationVector(float fx, float fy, float fz, float ux, float uy, float uz) {
    float f[] = normal(new float[] {fx, fy, fz});
    float r[] = normal(cross(new float[] {ux, uy, uz}, f));
    float world[][] = {r, cross(f, r), f};
    if (parent != null) {
      float p[][] = parent.absoluteRows();
      for (int i = 0; i < 3; i++)
        world[i] = new float[] {dot(world[i], p[0]), dot(world[i], p[1]), dot(world[i], p[2])};
    }
    rows = world;
  }

  void spin(float seconds) {
    if (spinDegreesPerSecond != 0) setRotation(spinAxis[0], spinAxis[1], spinAxis[2], spinDegreesPerSecond * seconds);
  }

  WTVector3D absolutePosition() {
    float p[] = parent == null ? pos : parent.toWorld(pos);
    return new WTVector3D(p[0], p[1], p[2]);
  }

  float[][] absoluteRows() {
    return parent == null ? rows : multiply(rows, parent.absoluteRows());
  }

  float[] toWorld(float p[]) {
    float r[][] = rows;
    float w[] = new float[3];
    for (int i = 0; i < 3; i++) w[i] = p[0] * r[0][i] + p[1] * r[1][i] + p[2] * r[2][i] + pos[i];
    return parent == null ? w : parent.toWorld(w);
  }

  float[] toLocal(float w[]) {
    float p[] = parent == null ? w : parent.toLocal(w);
    float d[] = {p[0] - pos[0], p[1] - pos[1], p[2] - pos[2]};
    return new float[] {dot(d, rows[0]), dot(d, rows[1]), dot(d, rows[2])};
  }

  static float[][] rotation(float ax, float ay, float az, float degrees) {
    float k[] = normal(new float[] {ax, ay, az});
    float c = (float)Math.cos(Math.toRadians(degrees)), s = (float)Math.sin(Math.toRadians(degrees)), t = 1 - c;
    float x = k[0], y = k[1], z = k[2];
    return new float[][] {
      {t * x * x + c, t * x * y + s * z, t * x * z - s * y},
      {t * x * y - s * z, t * y * y + c, t * y * z + s * x},
      {t * x * z + s * y, t * y * z - s * x, t * z * z + c}};
  }

  static float[][] multiply(float a[][], float b[][]) {
    float m[][] = new float[3][3];
    for (int i = 0; i < 3; i++)
      for (int j = 0; j < 3; j++)
        m[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
    return m;
  }

  static float[] cross(float a[], float b[]) {
    return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
  }

  static float dot(float a[], float b[]) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }

  static float[] normal(float v[]) {
    float n = (float)Math.sqrt(dot(v, v));
    return n == 0 ? v : new float[] {v[0] / n, v[1] / n, v[2] / n};
  }
}
