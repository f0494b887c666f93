/*
 * Models a triangle in 3D for bounds, area, ray and line hits, and point-distance or nearest-point
 * queries. Each constructor copies the three vertices, derives the edge vectors, sets the face
 * plane and only then derives unit edge normals as each edge crossed with the plane normal, so the
 * plane must exist first. The distance and nearest-point methods sort a query point into vertex,
 * edge or face regions with dot products against these vectors, and report the face case through
 * the static onFaceFlag.
 */
package Basics.Geometry;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

import FileReader.ZMDConstants;

import unnamed.Main;

public class NPTriad implements ZMDConstants
{
   NPPoint p0, p1, p2;

   /**
    * e01 = p1 - p0, e12 = p2 - p1 and e20 = p0 - p2, so the three sum to zero; they are set only
    * in the constructors.
    */
   NPVector e01, e12, e20;
   //outward normals of the edges, lying in the face plane
   NPDirect n0, n1, n2;

   NPPlane fplane;

   //return the lowest Y value of the triad
   public float GetMinY() {
      float minY = p0.y;
      if (p1.y < minY) {
         minY = p1.y;
      }
      if (p2.y < minY) {
         minY = p2.y;
      }
      return minY;
   }

   //return the lowest Z value of the triad
   public float GetMinZ() {
      float minZ = p0.z;
      if (p1.z < minZ) {
         minZ = p1.z;
      }
      if (p2.z < minZ) {
         minZ = p2.z;
      }
      return minZ;
   }

   //return the lowest X value of the triad
   public float GetMinX() {
      float minX = p0.x;
      if (p1.x < minX) {
         minX = p1.x;
      }
      if (p2.x < minX) {
         minX = p2.x;
      }
      return minX;
   }

   //planePointDistance is the squared distance of the point to the face plane
   public float DistanceToFaceSquared(NPPoint point, float planePointDistance) {
      // Tests the vertex corners, then the edge strips, then the face, and returns at the first
      // match. The vertex cases return the full 3D squared distance and ignore planePointDistance.
      onFaceFlag = false;
      NPVector ptV0 = NPVector.Subtract(point, p0);
      NPVector ptV1 = NPVector.Subtract(point, p1);
      NPVector ptV2 = NPVector.Subtract(point, p2);

      // floatTemp0 > 0 puts the point beyond p0 coming from p2, and floatTemp1 > 0 puts it behind
      // p0 along p0 to p1; together they make p0 nearest. With vertices (-1,-1,0), (1,-1,0),
      // (0,1,0), point (-2,-2,0) gives floatTemp0 = 3 and floatTemp1 = 2, so the result is 2.
      float floatTemp0 = NPVector.DotProduct(ptV0, e20);
      float floatTemp1 = -NPVector.DotProduct(ptV0, e01);

      if ((floatTemp0 > 0.0) && (floatTemp1 > 0.0)) {
         return NPVector.DotProduct(ptV0, ptV0);
      }

      float floatTemp2 = NPVector.DotProduct(ptV1, e01);
      float floatTemp3 = -NPVector.DotProduct(ptV1, e12);

      if ((floatTemp2 > 0.0) && (floatTemp3 > 0.0)) {
         return NPVector.DotProduct(ptV1, ptV1);
      }

      float floatTemp4 = NPVector.DotProduct(ptV2, e12);
      float floatTemp5 = -NPVector.DotProduct(ptV2, e20);

      if ((floatTemp4 > 0.0) && (floatTemp5 > 0.0)) {
         return NPVector.DotProduct(ptV2, ptV2);
      }

      // An edge matches when the point lies on the outer side of its normal and that edge's two
      // floatTemp values are at most zero, so it projects between the endpoints. n0 lies in the
      // plane, so the in-plane offset and the plane distance add as squares. For the triad above
      // built by the three-point constructor, point (0,-3,0) gives n0 = (0,-1,0), edge01 = 2 and
      // floatTemp1 = floatTemp2 = -2, so the result is planePointDistance + 4.
      float edge01 = NPVector.DotProduct(n0, ptV0);
      if (edge01 >= 0.f && floatTemp1 <= 0.f && floatTemp2 <= 0.f) {
         return (planePointDistance + (edge01 * edge01));
      }

      float edge12 = NPVector.DotProduct(n1, ptV1);
      if (edge12 >= 0.f && floatTemp3 <= 0.f && floatTemp4 <= 0.f) {
         return (planePointDistance + (edge12 * edge12));
      }

      float edge20 = NPVector.DotProduct(n2, ptV2);
      if (edge20 >= 0.f && floatTemp5 <= 0.f && floatTemp0 <= 0.f) {
         return (planePointDistance + (edge20 * edge20));
      }

      onFaceFlag = true;
      return planePointDistance;
   }

   /**
    * Evaluates the ray at the static NPPlane.time right after the plane test, then keeps the hit
    * only if it lies within the three edges; null covers both kinds of miss.
    */
   public NPPoint IntersectRay(NPRay ray) {
      if (fplane.IntersectRay(ray) == false) {
         return (null);
      }
      NPPoint p = ray.Evaluate(NPPlane.time);
      if (IsPointInFace(p) == false) {
         return null;
      }
      return p;
   }

   /**
    * Half of |(p1 - p0) × (p2 - p0)|; for the default vertices this is |(0,0,4)| / 2 = 2.
    */
   public double Area() {
      return (0.5 * NPVector.CrossProduct(e01, NPVector.Negate(e20)).Magnitude());
   }

   /**
    * Checks only the three edge half-spaces, not distance from the plane, so it suits points
    * already on fplane. A point exactly on an edge stays inside, since only a positive dot product
    * rejects it.
    */
   boolean IsPointInFace(NPPoint point) {
      if (NPVector.DotProduct(NPVector.Subtract(point, p0), n0) > 0.f) {
         return false;
      }
      if (NPVector.DotProduct(NPVector.Subtract(point, p1), n1) > 0.f) {
         return false;
      }
      if (NPVector.DotProduct(NPVector.Subtract(point, p2), n2) > 0.f) {
         return false;
      }
      return true;
   }

   public NPPoint GetP0() {
      return p0.ClonePoint();
   }

   public NPPoint GetP1() {
      return p1.ClonePoint();
   }

   public NPPoint GetP2() {
      return p2.ClonePoint();
   }

   public NPDirect GetE01Normal() {
      return n0.Clone();
   }

   public NPDirect GetE12Normal() {
      return n1.Clone();
   }

   public NPDirect GetE20Normal() {
      return n2.Clone();
   }

   public NPPlane GetFacePlane() {
      return fplane.Clone();
   }

   public NPDirect GetFaceNormal() {
      return (fplane.GetNormal());
   }

   public static float time = 0;
   //returns the point of intersection between the line and triad (if exists)
   public NPPoint IntersectLine(NPLine line) {
      if (fplane.IntersectLine(line) == false) {
         return null;
      }
      NPPoint p = line.Evaluate(NPPlane.time);
      if (IsPointInFace(p) == false) {
         return null;
      }
      return p;
   }

   /**
    * Static, so one flag serves all triads. It holds the outcome of the latest
    * DistanceToFaceSquared or NearestPointOnFace call, and is true only for the face case.
    */
   public static boolean onFaceFlag;

   public NPPoint NearestPointOnFace(NPPoint point, NPPlane plane) {
      // Follows the same region order as DistanceToFaceSquared but returns a new point: either a
      // vertex copy, or the point with its offsets along the edge normal and the plane normal
      // removed. The projection uses the plane argument rather than fplane, so the result lies on
      // this face only if plane matches fplane.
      onFaceFlag = false;

      NPVector ptV0 = NPVector.Subtract(point, p0);
      NPVector ptV1 = NPVector.Subtract(point, p1);
      NPVector ptV2 = NPVector.Subtract(point, p2);

      float floatTemp0 = NPVector.DotProduct(ptV0, e20);
      float floatTemp1 = -NPVector.DotProduct(ptV0, e01);
      if ((floatTemp0 > 0.0) && (floatTemp1 > 0.0)) {
         return p0.ClonePoint();
      }

      float floatTemp2 = NPVector.DotProduct(ptV1, e01);
      float floatTemp3 = -NPVector.DotProduct(ptV1, e12);

      if ((floatTemp2 > 0.0) && (floatTemp3 > 0.0)) {
         return p1.ClonePoint();
      }

      float floatTemp4 = NPVector.DotProduct(ptV2, e12);
      float floatTemp5 = -NPVector.DotProduct(ptV2, e20);

      if ((floatTemp4 > 0.0) && (floatTemp5 > 0.0)) {
         return p2.ClonePoint();
      }

      float pdn = plane.DistanceToPoint(point);
      NPDirect nn = plane.n;

      float edge01 = NPVector.DotProduct(n0, ptV0);
      if (edge01 >= 0.f && floatTemp1 <= 0.f && floatTemp2 <= 0.f) {
         NPPoint pp = point.ClonePoint();
         pp.SubtractOffset(n0, edge01);
         pp.SubtractOffset(nn, pdn);
         return pp;
      }

      float edge12 = NPVector.DotProduct(n1, ptV1);
      if (edge12 >= 0.f && floatTemp3 <= 0.f && floatTemp4 <= 0.f) {
         NPPoint pp = point.ClonePoint();
         pp.SubtractOffset(n1, edge12);
         pp.SubtractOffset(nn, pdn);
         return pp;
      }

      float edge20 = NPVector.DotProduct(n2, ptV2);
      if (edge20 >= 0.f && floatTemp5 <= 0.f && floatTemp0 <= 0.f) {
         NPPoint pp = point.ClonePoint();
         pp.SubtractOffset(n2, edge20);
         pp.SubtractOffset(nn, pdn);
         return pp;
      }

      onFaceFlag = true;
      NPPoint pp = point.ClonePoint();
      pp.SubtractOffset(nn, pdn);
      return pp;

   }

   public float GetMaxX() {
      float maxX = p0.x;
      if (p1.x > maxX) {
         maxX = p1.x;
      }
      if (p2.x > maxX) {
         maxX = p2.x;
      }
      return maxX;
   }

   public float GetMaxY() {
      float maxY = p0.y;
      if (p1.y > maxY) {
         maxY = p1.y;
      }
      if (p2.y > maxY) {
         maxY = p2.y;
      }
      return maxY;
   }

   public float GetMaxZ() {
      float maxZ = p0.z;
      if (p1.z > maxZ) {
         maxZ = p1.z;
      }
      if (p2.z > maxZ) {
         maxZ = p2.z;
      }
      return maxZ;
   }

   public NPTriad() {
      p0 = new NPPoint(-1.0f, -1.0f, 0.0f);
      p1 = new NPPoint(1.0f, -1.0f, 0.0f);
      p2 = new NPPoint(0.0f, 1.0f, 0.0f);

      e01 = NPVector.Subtract(p1, p0);
      e12 = NPVector.Subtract(p2, p1);
      e20 = NPVector.Subtract(p0, p2);

      fplane = new NPPlane();

      n0 = NPVector.CrossProduct(e01, fplane.n).Normalize();
      n1 = NPVector.CrossProduct(e12, fplane.n).Normalize();
      n2 = NPVector.CrossProduct(e20, fplane.n).Normalize();
   }

   public NPTriad(NPPoint v0, NPPoint v1, NPPoint v2, NPPlane plane) {
      // The plane is cloned and used without a check against the vertices. Its normal must follow
      // p0, p1, p2 by the right-hand rule, or n0, n1 and n2 point inward and IsPointInFace rejects
      // interior points.
      p0 = v0.ClonePoint();
      p1 = v1.ClonePoint();
      p2 = v2.ClonePoint();

      e01 = NPVector.Subtract(p1, p0);
      e12 = NPVector.Subtract(p2, p1);
      e20 = NPVector.Subtract(p0, p2);

      fplane = plane.Clone();

      n0 = NPVector.CrossProduct(e01, fplane.n).Normalize();
      n1 = NPVector.CrossProduct(e12, fplane.n).Normalize();
      n2 = NPVector.CrossProduct(e20, fplane.n).Normalize();
   }

   public NPTriad(NPPoint v0, NPPoint v1, NPPoint v2) {
      p0 = v0.ClonePoint();
      p1 = v1.ClonePoint();
      p2 = v2.ClonePoint();

      e01 = NPVector.Subtract(p1, p0);
      e12 = NPVector.Subtract(p2, p1);
      e20 = NPVector.Subtract(p0, p2);

      float s0, s1, s2;
      s0 = (float) e01.MagnitudeSquared();
      s1 = (float) e12.MagnitudeSquared();
      s2 = (float) e20.MagnitudeSquared();

      //build the face normal from the two edges meeting opposite the longest edge
      if (s0 >= s1 && s0 >= s2) {
         // The angle opposite the longest edge is the triad's largest, at least 60 degrees, so
         // this cross product is the least prone to a near-zero length. All three branches give
         // the direction of (p1 - p0) × (p2 - p0), and ties take the earlier branch. For vertices
         // (-1,-1,0), (1,-1,0), (0,1,0), s0 = 4 and s1 = s2 = 5, so the middle branch is taken.
         fplane = new NPPlane(p2, NPVector.CrossProduct(e20, NPVector.Negate(e12)).
                                 Normalize());
      }
      else {
         if (s1 >= s0 && s1 >= s2) {
            fplane = new NPPlane(p0, NPVector.CrossProduct(e01, NPVector.Negate(e20)).
                                    Normalize());
         }
         else {
            if (s2 >= s0 && s2 >= s1) {
               fplane = new NPPlane(p1, NPVector.CrossProduct(e12, NPVector.Negate(e01)).
                                       Normalize());
            }
            else {
               Main.Error("bad logic");
            }
         }
      }

      n0 = NPVector.CrossProduct(e01, fplane.n).Normalize();
      n1 = NPVector.CrossProduct(e12, fplane.n).Normalize();
      n2 = NPVector.CrossProduct(e20, fplane.n).Normalize();
   }

   //returns the invalid reason or null if OK
   public static String IsInvalid(NPPoint p0, NPPoint p1, NPPoint p2) {
      // The edge-length check comes first, which also keeps len0, len1 and len2 at least 0.05, so
      // the divisions below never divide by zero.
      NPVector p0p1 = NPVector.Subtract(p1, p0);
      NPVector p1p2 = NPVector.Subtract(p2, p1);
      NPVector p2p0 = NPVector.Subtract(p0, p2);

      double lenSq0 = p0p1.MagnitudeSquared();
      double lenSq1 = p1p2.MagnitudeSquared();
      double lenSq2 = p2p0.MagnitudeSquared();

      double dis = MIN_EDGE_LENGTH;
      if ( (lenSq0 < (dis * dis)) || (lenSq1 < (dis * dis)) ||
          (lenSq2 < (dis * dis))) {
         return ("an edge is too small");
      }

      //exclude a triad with any angle smaller than 1.0 degree
      double len0 = Math.sqrt(lenSq0);
      double len1 = Math.sqrt(lenSq1);
      double len2 = Math.sqrt(lenSq2);

      // By the law of cosines this is the cosine of the angle at p2, opposite edge p0-p1; the next
      // two give the angles at p0 and p1. Colinear points give a cosine of 1 and fail. A 3-4-5
      // triangle has a largest cosine of 0.8 and passes.
      double uDotv = (lenSq1 + lenSq2 - lenSq0) / (2.0 * len1 * len2);
      if (uDotv > MAX_FACE_ANGLE_COS) {
         return ("an angle is too small OR vertices are colinear");
      }

      uDotv = (lenSq0 + lenSq2 - lenSq1) / (2.0 * len0 * len2);
      if (uDotv > MAX_FACE_ANGLE_COS) {
         return ("an angle is too small OR vertices are colinear");
      }

      uDotv = (lenSq0 + lenSq1 - lenSq2) / (2.0 * len0 * len1);
      if (uDotv > MAX_FACE_ANGLE_COS) {
         return ("an angle is too small OR vertices are colinear");
      }
      return null;
   }
}
