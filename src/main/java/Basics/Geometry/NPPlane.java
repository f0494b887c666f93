/*
 * An oriented plane given by a point p and a normal n, with the signed distance n·(q − p) behind
 * nearly every query: positive values lie on the side the normal points to (OUTSIDE), negative
 * ones on the other side (INSIDE), and a band of ±TOLERANCE counts as ON. Points, edges,
 * triangles, rays, lines and spheres are classified from those signs. The intersection tests
 * against rays, lines and edges report the hit parameter through the static field time rather than
 * a return value. ClassifyPoint likewise leaves its signed distance in the static distanceToPlane,
 * which ClassifyRay and IntersectEdge read straight after each call, so both statics are shared by
 * every plane and overwritten by the next call.
 */
package Basics.Geometry;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;
import Basics.Volume.NPSphere;

/**
 * The formulas treat n as unit length; otherwise DistanceToPoint, ProjectPoint and the hit
 * parameters would all be scaled by |n|.
 */
public class NPPlane {
	// The variables for the plane.
	public NPPoint		p;
	public NPDirect		n;

	// Some constant values used for quick lookups.
	public static final int XY					= 0;
	public static final int YZ					= 1;
	public static final int XZ					= 2;
	public static final int NOT_ALIGNED		= 3;

	/**
	 * ON is 0, while INSIDE and OUTSIDE are the separate bits 1 and 2, so ClassifyTriad can OR
	 * point results together; INSIDE | OUTSIDE equals PLANE_INTERSECT (3).
	 */
	public static final int PLANE_ON			= 0;
	public static final int PLANE_INSIDE		= 1;
	public static final int PLANE_OUTSIDE		= 2;
	public static final int PLANE_INTERSECT	= 3;

	/**
	 * Half-thickness of the ON band in ClassifyPoint: a point within 0.1 of the plane on either
	 * side is treated as lying on it.
	 */
	public static final float TOLERANCE			= 0.10f;
	public static final float TOLERANCE_SQUARED = (TOLERANCE * TOLERANCE);
	/**
	 * Threshold on the dot product of a direction with n; below it in magnitude, a ray or line is
	 * treated as parallel to the plane.
	 */
	public static final float TOLERANCE_COS		= (float)1.0E-8;

	// These constants provide a quick index to known
	// easily retractable plane values.
	public static final NPPlane	XZPLANE = new NPPlane(NPDirect.YAXIS);
	/**
	 * Each of these planes has an axis as its normal and passes through the point the no-argument
	 * NPPoint constructor gives. They are shared static instances, so calling the in-place
	 * ReverseNormal or Copy on one of them changes it for every user.
	 */
	public static final NPPlane	XYPLANE = new NPPlane(NPDirect.ZAXIS);
	public static final NPPlane	YZPLANE = new NPPlane(NPDirect.XAXIS);

	// These variables are used for temporary
	// storage during testing state.
	public static float distanceToPlane;
	/**
	 * Parameter of the last hit from IntersectRay, IntersectLine or IntersectEdge; it only holds
	 * that hit after one of them returns true and before the next such call on any plane.
	 */
	public static float time;

	//**************************************************************
	public int ClassifyEdge(NPEdge edge)
	{
		// Check the start point of the edge.
		int startTestResult = ClassifyPoint(edge.GetP0());

		// Check the end point of the edge.
		int endTestResult = ClassifyPoint(edge.GetP1());

		// Determine traversal.
		if (startTestResult == endTestResult)
			return(startTestResult);
		else if (startTestResult == NPPlane.PLANE_ON)
			return(endTestResult);
		else if (endTestResult == NPPlane.PLANE_ON)
			return(startTestResult);

		// The edge must intersect the plane.
		return(NPPlane.PLANE_INTERSECT);
	}

	//**************************************************************
	public NPPoint ProjectPoint(NPPoint point)
	{
		// Get the distance from the point to the plane.
		NPVector	v = NPVector.Subtract(point, p);
		// r is the signed height of the point above the plane, and moving back along n by r lands
		// on the surface. Example: p at the origin, n = (0,0,1) and the point (2,3,5) give r = 5
		// and the projection (2,3,0).
		float	r = NPVector.DotProduct(n, v);

		// Now offset from the point the above distance in
		// the opposite direction that the normal points.
		return(NPPoint.SubtractOffset(point, n, r));
	}

	//**************************************************************
	public float DistanceToPoint(NPPoint point)
	{
		// Get the distance from the point to the plane.
		NPVector	v = NPVector.Subtract(point, p);

		// Signed, not absolute: positive on the side n points toward, negative behind it, and zero
		// on the plane.
		return(NPVector.DotProduct(n, v));
	}

	//**************************************************************
	public float AngleToPlane(NPVector originalVector)
	{
		NPDirect	v = originalVector.Normalize();

		// Complement of the angle between the normal and the normalized vector: a vector lying in
		// the plane gives 0, and one along the normal gives π/2.
		return(((float)Math.PI * 0.5f) - NPDirect.AngleBetween(n, v));
	}

	//**************************************************************
	//	METHOD:  ReverseNormal
	//
	//	PARAMETERS:
	//		void
	//
	//	PURPOSE:
	//		Flips the normal on the plane so that it points in the
	//		opposite direction.
	//**************************************************************
	public void ReverseNormal()
	{
		// Flips this plane in place, which swaps its INSIDE and OUTSIDE sides; the static
		// ReverseNormal below builds a new plane instead.
		n.Negate();
	}

	//**************************************************************
	//**************************************************************
	public boolean Equals(NPPlane plane)
	{
		// Check that all the values received from the
		// user are copied into the correct locations.
		if ((p.Equals(plane.p) == true)  && (n.Equals(plane.n) == true))
			return(true);

		// The two planes must be different.
		return(false);
	}

	//**************************************************************
	//**************************************************************
	public NPPlane()
	{
		// Initialize the variables.
		p = new NPPoint();
		n = new NPDirect();
	}

	//**************************************************************
	public NPPlane(NPDirect normal)
	{
		// Initialize the variables.
		p = new NPPoint();
		n = normal.Clone();
	}

	//**************************************************************
	public NPPlane(NPPoint origin, NPDirect normal)
	{
		// Initialize the variables.
		p = origin.ClonePoint();
		n = normal.Clone();
	}

	//**************************************************************
	public NPPlane(NPPoint p0, NPPoint p1, NPPoint p2)
	{
		// We need to construct the normal. So
		// form two vectors.
		NPVector	v0 = NPVector.Subtract(p2, p1);
		// The normal is (p2 − p1) × (p0 − p1), so the winding order of the three points decides
		// which way it faces, and swapping any two points flips it. Collinear points give a null
		// cross product before normalizing.
		NPVector	v1 = NPVector.Subtract(p0, p1);

		// The cross product of the two vectors derive
		// the normal of the plane.
		NPVector	v = NPVector.CrossProduct(v0, v1);

		// Place the point with the returned plane.
		p = p0.ClonePoint();

		// Extract the actual normal of the plane.
		n = v.Normalize();
	}

	//**************************************************************
	public static NPPlane ReverseNormal(NPPlane plane)
	{
		// Leaves the argument untouched and builds a new plane through the same point with the
		// opposite normal.
		return(new NPPlane(plane.p, NPDirect.Negate(plane.n)));
	}

	//**************************************************************
	public float AngleToPlane(NPDirect normal)
	{
		// Same as the vector form, but the direction is used as given, without normalizing.
		return(((float)Math.PI * 0.5f) - NPDirect.AngleBetween(n, normal));
	}

	//**************************************************************
	public void Copy(NPPlane plane)
	{
		// Copy the plane.
		p.Copy(plane.p);
		n.Copy(plane.n);
	}

	//**************************************************************
	//  This quick little routine returns the sine of the
	//  angle between the plane and the supplied vector.
	//**************************************************************
	public float SineToPlane(NPVector normalVector)
	{
		NPDirect	v = normalVector.Normalize();

		// The cosine between the normal and the vector equals the sine of the angle between the
		// vector and the plane surface, since the two angles add up to a right angle; 0 means the
		// vector lies in the plane.
		return(NPDirect.CosineBetween(n, v));
	}

	//**************************************************************
	public float SineToPlane(NPDirect normalVector)
	{
		// Same as the vector form, but the direction is used as given, without normalizing.
		return(NPDirect.CosineBetween(n, normalVector));
	}

	//**************************************************************
	public NPDirect IntersectPlaneNormal(NPDirect planeNormal)
	{
		// The plane's normal and the normal of the second plane
		// cross product is also the normal of the intersecting line.
		NPVector v = NPVector.CrossProduct(n, planeNormal);
		// Parallel or opposite normals give a null cross product, so the planes share no single
		// line of intersection and null is returned.
		if (v.IsNull() == true)
			return(null);

		return(v.Normalize());
	}

	//**************************************************************
	public int ClassifyPoint(NPPoint point)
	{
		// Get the distance from the point to the plane.
		distanceToPlane = DistanceToPoint(point);

		// With TOLERANCE 0.1, a distance of 0.05 is ON, 0.2 is OUTSIDE and −0.2 is INSIDE; exactly
		// ±0.1 still counts as ON. The distance stays in distanceToPlane for the caller.
		if (distanceToPlane > TOLERANCE)
			return(PLANE_OUTSIDE);
		if (distanceToPlane < -TOLERANCE)
			return(PLANE_INSIDE);

		return(PLANE_ON);
	}

	//**************************************************************
	public int ClassifyTriad(NPTriad triad)
	{
		// Check all the points of the triangle.
		int temp = ClassifyPoint(triad.GetP0());
		// ORing the three codes: all ON stays 0, a mix of ON and one side keeps that side, and
		// both sides give 3. Example: ON, INSIDE, ON gives 1 (INSIDE).
		temp |= ClassifyPoint(triad.GetP1());
		temp |= ClassifyPoint(triad.GetP2());

		// If points lie on both sides of the plane, then
		// the triangle must intersect the plane.
		if (temp == (PLANE_INSIDE | PLANE_OUTSIDE))
			return(PLANE_INTERSECT);

		return(temp);
	}

	//**************************************************************
	public boolean IntersectRay(NPRay ray)
	{
		// Make sure that the ray originates either
		// in front of or behind the plane.
		NPVector	v = NPVector.Subtract(ray.GetOrigin(), p);
		float	startDistance = NPVector.DotProduct(n, v);
		// An origin inside the ON band counts as no hit, so a ray that starts on the plane never
		// reports one here.
		if (Math.abs(startDistance) <= NPPlane.TOLERANCE)
			return(false);

		float	rayTest = NPVector.DotProduct(ray.GetNormal(), n);
		// rayTest is the cosine between the ray direction and the normal, and near zero the ray
		// runs parallel to the plane. A positive product of startDistance and rayTest means the
		// ray heads away from the plane on the side it starts, so it cannot hit.
		if (Math.abs(rayTest) < NPPlane.TOLERANCE_COS)
			return(false);
		else if (startDistance * rayTest > 0.0f)
			return(false);

		// The ray does intersect with the plane.
		time = -startDistance / rayTest;

		// Example: an origin 5 above the plane with rayTest = −0.5 gives time = −5 / −0.5 = 10,
		// the distance along a unit direction to the hit. The value is positive here because the
		// two signs differ.
		return(true);
	}

	//**************************************************************
	//	METHOD:  Clone
	//
	//	PARAMETERS:
	//		void
	//
	//	RETURNS:
	//		NPPlane	- copy of the plane
	//
	//	PURPOSE:
	//		Returns a copy of the current plane.
	//**************************************************************
	public NPPlane Clone()
	{
		return(new NPPlane(p, n));
	}

	//**************************************************************
	public boolean IntersectLine(NPLine line)
	{
		// Make sure that the line is not parallel
		// to the plane.
		float	nTest = NPVector.DotProduct(line.GetNormal(), n);
		// Unlike IntersectRay, a line hits wherever it is not parallel, including when its origin
		// lies on the plane.
		if (Math.abs(nTest) < NPPlane.TOLERANCE_COS)
			return(false);

		// The line does intersect with the plane.
		NPVector v = NPVector.Subtract(p, line.GetOrigin());
		// Solves n·(origin + time·dir − p) = 0 for time, giving ((p − origin)·n) / (dir·n); the
		// result can be negative, since a line extends both ways.
		time = NPVector.DotProduct(v, n) / nTest;

		return(true);
	}

	//**************************************************************
	//	METHOD:  ProjectVector
	//
	//	PARAMETERS:
	//		vector	- projects the supplied vector onto the plane
	//
	//	RETURNS:
	//		NPVector	- the projected vector
	//
	//	PURPOSE:
	//		Finds the associated vector on the current plane that
	//		can be formed by passing a perpendicular vector through
	//		the tip of the supplied vector to the plane's surface.
	//**************************************************************
	public NPVector ProjectVector(NPVector vector)
	{
		// The result of the two unit normals of a 
		// plane's polygon can then be subtracted
		// from the vector to form the projection.
		float	r = NPVector.DotProduct(n, vector);

		// The vector can have a component subtracted
		// from it to form the projection vector.
		return(NPVector.Subtract(vector, NPVector.MultScalar(n, r)));
	}

	//**************************************************************
	//	METHOD:  ProjectVector
	//
	//	PARAMETERS:
	//		normal	- projects the supplied normal onto the plane
	//
	//	RETURNS:
	//		NPVector	- the projected vector
	//
	//	PURPOSE:
	//		Finds the associated vector on the current plane that
	//		can be formed by passing a perpendicular vector through
	//		the tip of the supplied vector to the plane's surface.
	//**************************************************************
	public NPVector ProjectVector(NPDirect normal)
	{
		// The result of the two unit normals of a 
		// plane's polygon can then be subtracted
		// from the vector to form the projection.
		float	r = NPVector.DotProduct(n, normal);

		// The vector can have a component subtracted
		// from it to form the projection vector.
		return(NPVector.Subtract(normal, NPVector.MultScalar(n, r)));
	}

	//**************************************************************
	//**************************************************************
	public int ClassifySphere(NPSphere sphere)
	{
		// Get the distance from the center of the
		// sphere to the plane.
		NPPoint	center = sphere.GetCenter();
		float	distance = DistanceToPoint(center);

		// For the sphere not to intersect the plane, the
		// distance must be greater than the radius.
		float	radius = sphere.GetRadius();
		// No tolerance band here: a center exactly one radius away counts as OUTSIDE or INSIDE
		// rather than as touching. With radius 2, a distance of 2 gives OUTSIDE and −1 gives
		// INTERSECT.
		if (distance >= radius)
			return(PLANE_OUTSIDE);
		if (distance <= -radius)
			return(PLANE_INSIDE);

		return(PLANE_INTERSECT);
	}

	//**************************************************************
	//**************************************************************
	public int ClassifyRay(NPRay ray)
	{
		// Check the origin of the ray.
		NPPoint	origin = ray.GetOrigin();
		int startTestResult = ClassifyPoint(origin);
		// ClassifyPoint has just stored the origin's signed distance in the static field, so it
		// must be read here before any other classification overwrites it.
		float	distance = NPPlane.distanceToPlane;

		// Now check the parallel nature of the 
		// ray cast from along the normal.
		NPDirect	normal = ray.GetNormal();

		float	rayTest = NPVector.DotProduct(normal, n);
		// A ray parallel to the plane stays on the side its origin is on. Otherwise an origin off
		// the plane that heads toward it (distance and rayTest of opposite sign) gives INTERSECT,
		// and one heading away keeps its own side.
		if (Math.abs(rayTest) < NPPlane.TOLERANCE_COS)
			return(startTestResult);

		// An origin in the ON band is classified by where the ray heads: toward the side the
		// normal points gives OUTSIDE, and otherwise INSIDE.
		if (startTestResult == NPPlane.PLANE_ON)
		{
			// Check the ray's orientation.
			if (rayTest > 0.0f)
				return(PLANE_OUTSIDE);
			else
				return(PLANE_INSIDE);
		}

		// Determine if the ray intersects the plane.
		if (distance * rayTest < 0.0f)
			return(NPPlane.PLANE_INTERSECT);

		// The ray lies on one side of the plane or the
		// other.
		return(startTestResult);
	}

	//**************************************************************
	//**************************************************************
	public boolean IntersectEdge(NPEdge edge)
	{
		// Get the distance from the point to the plane
		// for both endpoints of the edge.
		int	startTestResult = ClassifyPoint(edge.GetP0());
		// Each signed distance must be captured right after its own ClassifyPoint call, because
		// the second call overwrites distanceToPlane.
		float start = NPPlane.distanceToPlane;

		int	endTestResult = ClassifyPoint(edge.GetP1());
		float end = NPPlane.distanceToPlane;

		// Check whether the edge intersects the plane.
		if (startTestResult == endTestResult)
			return(false);
		else if (startTestResult == NPPlane.PLANE_ON || endTestResult == NPPlane.PLANE_ON)
			return(false);

		// The edge intersects the plane.
		start = Math.abs(start);
		// Both endpoints on one side, or either endpoint in the ON band, report no hit; only a
		// clear crossing reaches here.
		end = Math.abs(end);

		// The crossing divides the edge in the ratio of the endpoint heights. For heights 3 and −1
		// on an edge of length 8, time = 3 · 8 / (3 + 1) = 6, measured from p0, so the edge's
		// Evaluate(time) gives the crossing point.
		time = start * edge.GetLength() / (start + end);

		return(true);
	}

	//**************************************************************
	//**************************************************************
	public NPPoint GetOrigin()
	{
		return(p.ClonePoint());
	}

	//**************************************************************
	public float DistanceToOrigin()
	{
		// Get the distance from the point to the plane.
		NPVector	v = NPVector.Negate(p);

		// With Negate giving −p, this is n·(0 − p), the signed distance of the coordinate origin
		// from the plane, the same value DistanceToPoint gives at (0, 0, 0).
		return(NPVector.DotProduct(n, v));
	}

	//**************************************************************
	//**************************************************************
	public NPLine IntersectPlane(NPDirect planeNormal)
	{
		// The plane's normal and the normal of the second plane
		// cross product is also the normal of the intersecting line.
		NPVector v = NPVector.CrossProduct(n, planeNormal);
		// The argument is only a normal, so the line is anchored at this plane's own point p, with
		// direction n × planeNormal; parallel normals give null.
		if (v.IsNull() == true)
			return(null);

		// The line passes through the origin of the current plane.
		return(new NPLine(p, v.Normalize()));
	}

	//**************************************************************
	//**************************************************************
	public int ClassifyLine(NPLine line)
	{
		// Get the line's normal.
		NPDirect	normal = line.GetNormal();

		// Make sure that the line is not parallel to the plane.
		float	nTest = NPVector.DotProduct(normal, n);
		// Any line not parallel to the plane crosses it somewhere, so only parallel lines are
		// given a side, taken from the line's origin.
		if (Math.abs(nTest) < NPPlane.TOLERANCE_COS)
			return(ClassifyPoint(line.GetOrigin()));

		// The line intersects the plane.
		return(NPPlane.PLANE_INTERSECT);
	}

	//**************************************************************
	//**************************************************************
	public NPDirect GetNormal()
	{
		return(n.Clone());
	}
}
