/*
 * Checks the tuple, geometry and volume classes against hand-worked numbers; each test builds
 * fresh objects, so no test depends on another.
 */
package Basics;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Basics.Geometry.NPLine;
import Basics.Geometry.NPPlane;
import Basics.Geometry.NPRay;
import Basics.Image.NPPoint2;
import Basics.Image.NPRect;
import Basics.Tuples.NPDirect;
import Basics.Tuples.NPMatrix;
import Basics.Tuples.NPOrient;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;
import Basics.Volume.NPSphere;

/** The geometry and tuple rules that menus, props and the bike rest on. */
class BasicsTest {
  /**
   * Compares component by component within 1e-4; assertDirect routes a direction through NPVector
   * so it can reuse this check.
   */
  static void assertPoint(float x, float y, float z, NPVector v) {
    assertEquals(x, v.x, 1e-4f);
    assertEquals(y, v.y, 1e-4f);
    assertEquals(z, v.z, 1e-4f);
  }

  static void assertDirect(float x, float y, float z, NPDirect d) {
    assertPoint(x, y, z, new NPVector(d));
  }

  @Test
  void rectsHitTestHalfOpenAndCentre() {
    // The far edges are excluded: the button spans x 228 to 237, so x 238 misses, and a rect
    // starting at 238 only touches it without intersecting.
    NPRect button = new NPRect(new NPPoint2(228, 180), 10, 10);
    assertTrue(button.IsBounding(new NPPoint2(237, 189)));
    assertFalse(button.IsBounding(new NPPoint2(238, 185)));
    assertFalse(button.IsIntersecting(new NPRect(new NPPoint2(238, 180), 10, 10)));
    // Centring 160x20 in 640x480 gives left (640 - 160) / 2 = 240 and top (480 - 20) / 2 = 230,
    // and the move gives 230 - 65 = 165.
    NPRect box = new NPRect(640, 480).CenterRect(160, 20).MoveBy(0, -65);
    assertEquals(240, box.left);
    assertEquals(165, box.top);
    NPRect corners = new NPRect(new NPPoint2(2, 3), new NPPoint2(5, 1));
    assertTrue(corners.Equals(new NPRect(2, 1, 6, 4)));
  }

  @Test
  void vectorsCrossDotAndNormalize() {
    assertPoint(0, 0, 1, NPVector.CrossProduct(new NPVector(1, 0, 0), new NPVector(0, 1, 0)));
    assertEquals(32f, NPVector.DotProduct(new NPVector(1, 2, 3), new NPVector(4, 5, 6)));
    assertDirect(0.6f, 0, 0.8f, new NPVector(3, 0, 4).Normalize());
    assertDirect(1, 0, 0, new NPDirect(90, 0));
  }

  @Test
  void planesMeasureClassifyAndStopRays() {
    NPPlane ground = new NPPlane(new NPPoint(), NPDirect.ZAXIS);
    assertEquals(5f, ground.DistanceToPoint(new NPPoint(2, 3, 5)));
    assertPoint(2, 3, 0, ground.ProjectPoint(new NPPoint(2, 3, 5)));
    // A point 0.05 from the plane counts as on it while 0.2 does not, and the side the normal
    // points to is outside.
    assertEquals(NPPlane.PLANE_ON, ground.ClassifyPoint(new NPPoint(0, 0, 0.05f)));
    assertEquals(NPPlane.PLANE_OUTSIDE, ground.ClassifyPoint(new NPPoint(0, 0, 0.2f)));
    assertEquals(NPPlane.PLANE_INSIDE, ground.ClassifyPoint(new NPPoint(0, 0, -0.2f)));
    // Falling 0.8 per unit from height 5, the ray lands at time 5 / 0.8 = 6.25, which IntersectRay
    // leaves in the static NPPlane.time.
    assertTrue(ground.IntersectRay(new NPRay(new NPPoint(0, 0, 5), new NPDirect(0, 0.6f, -0.8f))));
    assertEquals(6.25f, NPPlane.time, 1e-4f);
    assertFalse(ground.IntersectRay(new NPRay(new NPPoint(0, 0, 5), NPDirect.ZAXIS)));
    NPPlane wound = new NPPlane(new NPPoint(0, 0, 0), new NPPoint(1, 0, 0), new NPPoint(0, 1, 0));
    assertDirect(0, 0, 1, wound.GetNormal());
  }

  @Test
  void skewLinesMeasureTheirGap() {
    NPLine diagonal = new NPLine(new NPPoint(0, 0, 2), new NPVector(1, 1, 0).Normalize());
    // The diagonal runs level at height 2 over the x axis, so the two lines are 2 apart.
    assertEquals(2f, diagonal.DistanceToLine(new NPLine(new NPPoint(), NPDirect.XAXIS)), 1e-4f);
  }

  @Test
  void spheresCollideAndCatchRays() {
    NPSphere sphere = new NPSphere(new NPPoint(0, 0, 10), 2);
    // Centres 3 apart equal the summed radii 2 + 1, which is not yet a collision; 2.9 apart is.
    assertFalse(sphere.IsSphereCollide(new NPSphere(new NPPoint(0, 0, 13), 1)));
    assertTrue(sphere.IsSphereCollide(new NPSphere(new NPPoint(0, 0, 12.9f), 1)));
    assertEquals(NPSphere.VCL_INSIDE, new NPSphere(new NPPoint(), 5).ClassifySphere(new NPSphere(new NPPoint(2, 0, 0), 2)));
    assertEquals(NPSphere.VCL_INTERSECT, new NPSphere(new NPPoint(), 5).ClassifySphere(new NPSphere(new NPPoint(4, 0, 0), 2)));
    NPPlane hit = new NPPlane();
    // Going up the z axis, the ray meets the near surface at 10 - 2 = 8 with the normal facing
    // back; a limit of 7 falls short, and a ray at x = 3 passes outside radius 2.
    assertTrue(sphere.CastRay(new NPRay(new NPPoint(), NPDirect.ZAXIS), hit));
    assertPoint(0, 0, 8, hit.p);
    assertDirect(0, 0, -1, hit.n);
    assertFalse(sphere.CastRay(new NPRay(new NPPoint(), NPDirect.ZAXIS), 7, hit));
    assertFalse(sphere.CastRay(new NPRay(new NPPoint(3, 0, 0), NPDirect.ZAXIS), hit));
  }

  @Test
  void orientAndMatrixMapNodeToWorld() {
    NPOrient orient = new NPOrient(new NPDirect(0, 0, -1), new NPDirect(0, 1, 0), new NPDirect(1, 0, 0));
    assertPoint(0, 0, 2, orient.WorldToBasis(new NPVector(2, 0, 0)));
    assertPoint(2, 0, 0, orient.BasisToWorld(new NPVector(0, 0, 2)));
    NPMatrix matrix = new NPMatrix(0, new NPPoint(10, 1, -5), orient);
    // Right (0, 0, -1), up (0, 1, 0) and forward (1, 0, 0) give 1 * right + 3 * up + 2 * forward +
    // (10, 1, -5) = (12, 4, -6).
    assertPoint(12, 4, -6, matrix.Transform(new NPPoint(1, 3, 2)));
    NPPoint position = new NPPoint();
    NPOrient basis = new NPOrient();
    new NPMatrix(new float[][] {{0, 0, -1}, {0, 1, 0}, {1, 0, 0}, {10, 1, -5}}).MatrixToBasis(0, position, basis);
    assertPoint(10, 1, -5, position);
    assertDirect(1, 0, 0, basis.GetForward());
    assertDirect(0, 0, -1, basis.GetRight());
  }
}
