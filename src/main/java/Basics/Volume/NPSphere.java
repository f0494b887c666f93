/*
 * Sphere volume held as a center point and radius, with rsquared kept beside radius so point,
 * edge, sphere and ray tests compare squared distances and skip square roots. Classifications use
 * NPVolume's codes, and an exact squared-distance match counts as on the surface. CastRay and
 * NearestSurface write their results into caller-supplied NPPlane and NPPoint objects and report
 * success through the return value. Center() exposes the stored point, while GetCenter hands out a
 * clone.
 */
package Basics.Volume;

import Basics.Geometry.NPEdge;
import Basics.Geometry.NPPlane;
import Basics.Geometry.NPRay;
import Basics.Tuples.NPMatrix;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

public class NPSphere extends NPVolume {
	private float radius;
	/**
	 * Cached radius*radius; every constructor, SetRadius and Copy set it together with radius, so
	 * the two stay in step.
	 */
	private float rsquared;
	private NPPoint center;

	/**
	 * return center point of sphere
	 * 
	 * @return center point of sphere
	 */
	public NPPoint Center() {
		// Returns the stored point itself, so editing it moves the sphere; GetCenter gives a
		// detached copy.
		return center;
	}

	/**
	 * sets radius
	 * 
	 * @param theRadius
	 */
	public void SetRadius(float theRadius) {
		radius = theRadius;
		rsquared = radius * radius;
	}

	/**
	 * return radius of sphere
	 * 
	 * @return radius of sphere
	 */
	public float GetRadius() {
		return radius;
	}

	/**
	 * classifies the edge as {VCL_INSIDE, VCL_OUTSIDE, VCL_INTERSECT} with
	 * respect to the sphere
	 * 
	 * @param e
	 * @return - returns the classification {VCL_INSIDE, VCL_OUTSIDE,
	 *         VCL_INTERSECT}
	 * 
	 */
	public int ClassifyEdge(NPEdge e) {
		int c0 = ClassifyPoint(e.GetP0());
		int c1 = ClassifyPoint(e.GetP1());

		// One endpoint strictly inside and the other strictly outside means the segment crosses
		// the surface.
		if ((c0 == VCL_INSIDE && c1 == VCL_OUTSIDE)
				|| (c1 == VCL_INSIDE && c0 == VCL_OUTSIDE))
			return VCL_INTERSECT;

		// With an endpoint outside, the segment may still pass through the sphere between its
		// ends, so the squared segment-to-center distance decides: radius 1 with endpoints
		// (-2,0.5,0) and (2,0.5,0) gives 0.25 < 1, so VCL_INTERSECT. With no endpoint outside, the
		// result is VCL_INSIDE.
		if (c0 == VCL_OUTSIDE || c1 == VCL_OUTSIDE) {
			// calculate the shortest distance of the segment to the center of
			// the sphere
			float d = (float) e.DistanceToPointSquared(center);

			// outside - sphere and segment have no intersection points
			if (d > rsquared)
				return VCL_OUTSIDE;
			// segment passes through the sphere
			else if (d < rsquared)
				return VCL_INTERSECT;
			// tangent - segment touches the sphere surface
			else {
				// Tangent segment: both endpoints outside gives VCL_INTERSECT, while one outside
				// and one exactly on the surface gives VCL_OUTSIDE.
				if (c0 == c1)
					return VCL_INTERSECT;

				else
					return VCL_OUTSIDE;
			}
		}

		else
			return VCL_INSIDE;
	}

	/**
	 * calculates the nearest point on the surface an object
	 * 
	 * @param p
	 *            - point
	 * @param n
	 *            - points to the nearest point
	 * @return false if the point is inside or on the sphere
	 */
	public boolean NearestSurface(NPPoint p, NPPoint n) {
		// Float.MAX_VALUE as max disables the distance cutoff.
		return NearestSurface(p, Float.MAX_VALUE, n);
	}

	/**
	 * calculates the nearest point on the surface an object
	 * 
	 * @param p
	 *            - point
	 * @param n
	 *            - point to the nearest point
	 * @param max
	 * @return false if the point is inside or on the sphere or too far away
	 */
	public boolean NearestSurface(NPPoint p, float max, NPPoint n) {
		NPVector s = NPVector.Subtract(p, center);
		double d = s.MagnitudeSquared();
		// Points inside or on the surface get no nearest point, and n is left untouched.
		if (d <= (double) rsquared)
			return false;
		d = Math.sqrt(d);
		// max bounds the gap from p to the surface, not to the center: radius 2 with p at distance
		// 5 gives a gap of 3.
		if (((float) d - radius) > max)
			return false;
		// n is overwritten with center and then offset radius units along s via AddOffset;
		// s.Normalize(d) passes the already computed length d through to NPDblVector.
		n.Copy(center);
		n.AddOffset(s.Normalize(d), radius);
		return true;
	}

	/**
	 * tests to see if two spheres are the same
	 * 
	 * @param rhs
	 *            - sphere to compare
	 * @return true if they are the same
	 */
	public boolean Equals(NPSphere rhs) {
		// Exact float comparison of the radius, plus NPPoint's own Equals for the center.
		if (this.radius == rhs.radius && this.center.Equals(rhs.center))
			return true;
		return false;
	}

	/**
	 * Instantiates NPSphere with center = (0,0,0) and radius = 1.0f
	 */
	public NPSphere() {
		this.radius = 1.0f;
		this.rsquared = 1.0f;
		this.center = new NPPoint();
	}

	/**
	 * Instantiates NPSphere with center = (0,0,0) and given radius
	 * 
	 * @param theRadius
	 */
	public NPSphere(float theRadius) {
		this.radius = theRadius;
		this.rsquared = radius * radius;
		this.center = new NPPoint();
	}

	/**
	 * Instantiates NPSphere with passed in center and given radius
	 * 
	 * @param source
	 * @param theRadius
	 */
	public NPSphere(NPPoint source, float theRadius) {
		this.radius = theRadius;
		this.rsquared = radius * radius;
		// The center is taken from source.ClonePoint() rather than stored as source.
		this.center = source.ClonePoint();
	}

	/**
	 * returns the radius squared
	 * 
	 * @return
	 */
	public float GetRadiusSquared() {
		return rsquared;
	}

	/**
	 * classifies a point as {VCL_INSIDE, VCL_OUTSIDE, VCL_INTERSECT} with
	 * respect to the sphere
	 * 
	 * @param p
	 * @return classification {VCL_INSIDE, VCL_OUTSIDE, VCL_INTERSECT} with
	 *         respect to the sphere
	 */
	public int ClassifyPoint(NPPoint p) {
		float d = (float) NPVector.Subtract(p, this.center)
				.MagnitudeSquared();
		// Only an exact match of squared distance and rsquared gives VCL_INTERSECT.
		if (d > this.rsquared)
			return VCL_OUTSIDE;
		if (d < this.rsquared)
			return VCL_INSIDE;
		return VCL_INTERSECT;

	}

	/**
	 * returns true if the point is <= radius of the center
	 * 
	 * @param p
	 * @return true if the point is <= radius of the center
	 */
	public boolean IsPointCollide(NPPoint p) {
		float d = (float) NPVector.Subtract(p, this.center)
				.MagnitudeSquared();
		// Unlike ClassifyPoint, a point on the surface counts as colliding.
		if (d <= this.rsquared)
			return true;

		return false;
	}

	/**
	 * copies radius and center of the source sphere into this sphere
	 * 
	 * @param source
	 */
	public void Copy(NPSphere source) {
		this.radius = source.radius;
		this.rsquared = source.rsquared;
		// Writes into this sphere's existing center object rather than adopting the reference held
		// by source.
		this.center.Copy(source.center);
		return;
	}

	/**
	 * returns true if the two spheres overlap
	 * 
	 * @param rside
	 * @return true if the distance between the centers is less than the sum of
	 *         the radii
	 */
	public boolean IsSphereCollide(NPSphere rside) {
		// Touching spheres do not collide: radii 1 and 2 with centers 3 apart give d = 9 and r*r =
		// 9, so false.
		float r = radius + rside.GetRadius();
		float d = (float) NPVector.Subtract(rside.GetCenter(),
				this.center).MagnitudeSquared();
		if (d >= (r * r))
			return false;

		return true;
	}

	public NPSphere Clone() {
		// Goes through the two-argument constructor, which takes the center from ClonePoint.
		return new NPSphere(center, radius);
	}

	/**
	 * classifies the rightside sphere as {VCL_INSIDE, VCL_OUTSIDE, VCL_INTERSECT}
	 * with respect to this sphere
	 * 
	 * @param rightside
	 * @return classification the rightside sphere as {VCL_INSIDE, VCL_OUTSIDE,
	 *         VCL_INTERSECT} with respect to this sphere
	 */
	public int ClassifySphere(NPSphere rightside) {

		float mindifr = radius - rightside.GetRadius(); // difference of the
														// radii

		float maxdifr = radius + rightside.GetRadius(); // sum of the radii

		// check if the minimum distance still intersects
		float d = (float) NPVector.Subtract(rightside.GetCenter(),
				center).MagnitudeSquared();
		// Example with radius 5 and the other radius 2: centers 7 apart give d = 49 ≥ 49, so
		// VCL_OUTSIDE.
		if (d >= (maxdifr * maxdifr))
			return VCL_OUTSIDE; // circles do not meet each other, far away

		// With the same radii, centers 4 apart give d = 16 > 9, so VCL_INTERSECT, and 2 apart give
		// 4 ≤ 9, so VCL_INSIDE; a larger rightside is always VCL_INTERSECT once it is not outside.
		if (d > (mindifr * mindifr) || rightside.GetRadius() > radius)
			return VCL_INTERSECT;
		return VCL_INSIDE;

	}

	/**
	 * moves the center by the passed in offset
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public void MoveBy(float x, float y, float z) {
		this.center.x += x;
		this.center.y += y;
		this.center.z += z;
		return;
	}

	/**
	 * sets the center to the passed in point
	 * 
	 * @param p
	 */
	public void SetCenter(NPPoint p) {
		center.Copy(p);
		return;
	}

	/**
	 * transforms the center using the matrix
	 * 
	 * @param matrix
	 */
	public void Transform(NPMatrix matrix) {
		// Replaces center with the point matrix.Transform returns, so a reference obtained earlier
		// from Center() no longer follows the sphere.
		center = matrix.Transform(center);
	}

	/**
	 * returns a copy of the center
	 * 
	 * @return
	 */
	public NPPoint GetCenter() {
		return center.ClonePoint();
	}

	/**
	 * shoots the ray with no maximum time
	 * 
	 * @param ray
	 * @param plane
	 * @return
	 */
	public boolean CastRay(NPRay ray, NPPlane plane) {
		// Float.MAX_VALUE as max means no distance limit.
		return CastRay(ray, Float.MAX_VALUE, plane);
	}

	/**
	 * shoots the ray with the specified maximum time
	 * 
	 * @param ray
	 * @param max
	 * @param plane
	 * @return
	 */
	public boolean CastRay(NPRay ray, float max, NPPlane plane) {
		// Squared distance from the center to the ray; the static NPRay.time is read after this
		// call, and the rest of the method uses it as the ray parameter of the point nearest the
		// center.
		float d = (float) ray.DistanceToPointSquared(center);
		float time = NPRay.time;

		// ray line does not pass through the sphere
		if (d >= this.rsquared)
			return false;

		if (time == 0)
			return false;

		// not worth calculating further if max distance too small
		if (max < time - radius)
			return false;

		// h is the squared half-chord: rsquared minus the squared center distance, by Pythagoras.
		float h = rsquared - d; // triangle height

		// If the half-chord reaches back to or past the ray origin (sqrt(h) ≥ time), the entry
		// point is not ahead of the origin and the ray is rejected.
		if (h >= time * time)
			return false;

		// Entry parameter is the nearest-approach parameter minus the half-chord. With a unit
		// direction, center (0,0,10), radius 2 and a ray from the origin along +z give d = 0, time
		// = 10, h = 4, t = 8, hit (0,0,8) and normal (0,0,-1).
		float t = time - (float) Math.sqrt((double) h);

		if (t > max)
			return false;

		NPPoint ip = ray.Evaluate(t);

		// The plane gets the outward surface normal at the hit point and the hit point itself;
		// plane is written only when true is returned.
		plane.n = NPVector.Subtract(ip, center).Normalize();
		plane.p = ip;
		return true;
	}

	public boolean IsEdgeCollide(NPEdge edge) {
		float d = (float) edge.DistanceToPointSquared(center);

		// outside - sphere and edge have no intersection points
		if (d > rsquared)
			return false;
		// inside - sphere and edge have at least one intersection point (at
		// least 2)
		else if (d < rsquared)
			return true;

		// tangent - at least one intersection point (exactly 1)
		else {
			// Exactly tangent: whether the edge counts as touching is left to
			// NPEdge.IsWithinExclusive for the center.
			if (edge.IsWithinExclusive(center))
				return true; // tangent intersection

			return false;
		}

	}
}
