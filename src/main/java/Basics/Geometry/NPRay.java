/*
 * A half-infinite ray from p along n, defined for parameters from zero upward as in the class
 * header. Its queries project a point's offset from p onto n and clamp negative projections to the
 * origin, so points behind the ray are measured to p itself. DistanceToPointSquared also leaves
 * the clamped parameter of the nearest point in the static field time, which all rays share and
 * each call replaces. The two-point constructor keeps only the direction from origin toward end.
 */
package Basics.Geometry;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

/////////////////////////////////////////////////////////////
//  CLASS:  NPRay	
//
//	DESCRIPTION:
//		NPRay defines a ray object. A ray starts at a point (p)
//		and projects off in a direction defined by the normal
//		(n). Points on the ray are calculated using the
//		following equation:
//
//			  vector: Point(time) = p + (time * n);
//
//		where time is positive only.   
/////////////////////////////////////////////////////////////
public class NPRay {
	// The variables for the ray.
	public NPPoint		p;
	/**
	 * Distances and the time parameter are in the same units as the points only when this has unit
	 * length, as the two-point constructor's Normalize provides.
	 */
	public NPDirect		n;

	// This contains values of the distance
	// the object had to travel to get to
	// a given point from the original origin.
	// Note: This value cannot be negative.
	public static float		time;

	//**************************************************************
	//  METHOD:  DistanceToPoint
	//
	//	PARAMETERS:
	//		point	- the point to check from	
	//
	//	RETURNS:
	//		float	- distance from point to the ray
	//
	//	PURPOSE:
	//		Gets the distance from the supplied point to the current ray.
	//**************************************************************
	public float DistanceToPoint(NPPoint point)
	{
		// Build the vector between the point and
		// the origin of the line.
		NPVector	v = NPVector.Subtract(point, p);

		// Get the distance to the point.
		double	d = NPVector.DotProduct(v, n);

		// Check to see if the point is outside the ray.
		if (d < 0.0f)
			return((float)v.Magnitude());

		// Find the length of the vector squared.
		double	length2 = v.MagnitudeSquared();

		// Find the square of the distance from the line to the point.
		double	distance2 = length2 - (d * d);

		// Return the diatance to the point.
		if (distance2 <= 0.0f)
			return(0);
		// A negative projection means the point is behind the origin, so the distance is measured
		// to p itself; otherwise the perpendicular part follows from |v|² − d², clamped at zero
		// against rounding. With p at the origin and n = (1,0,0), the point (−3,4,0) is behind and
		// gives 5, while (3,4,0) gives 4.
		return((float)Math.sqrt(distance2));
	}

	//**************************************************************
	//**************************************************************
	public boolean Equals(NPRay ray)
	{
		// Check that all the values received from the
		// user are copied into the correct locations.
		if ((p.Equals(ray.p) == true)  && (n.Equals(ray.n) == true))
			return(true);

		// The two rays must be different.
		return(false);
	}

	//**************************************************************
	//**************************************************************
	public NPRay()
	{
		// Initialize the variables.
		p = new NPPoint();
		n = new NPDirect();
	}

	//**************************************************************
	//**************************************************************
	public NPRay(NPDirect normal)
	{
		// Initialize the variables.
		p = new NPPoint();
		n = normal.Clone();
	}

	//**************************************************************
	//**************************************************************
	public NPRay(NPPoint origin, NPDirect normal)
	{
		// Initialize the variables.
		p = origin.ClonePoint();
		n = normal.Clone();
	}

	//**************************************************************
	//**************************************************************
	public NPRay(NPPoint origin, NPPoint end)
	{
		// The origin refers to the point that has been
		// specified, while the direction has to be normalized.
		p = origin.ClonePoint();

		// Find the difference between the two points.
		// This value can be used to derive the direction
		// in the trace origin wants to go.
		NPVector	v = NPVector.Subtract(end, origin);
		// end only fixes the direction: the difference is normalized, so the ray runs past end and
		// Evaluate(1) does not in general return end. Coincident points leave Normalize a zero
		// vector.
		n = v.Normalize();
	}

	//**************************************************************
	//**************************************************************
	public NPPoint Evaluate(float time)
	{
		// No clamp here: a negative time gives a point behind the origin, outside the ray proper.
		return(NPPoint.AddOffset(p, n, time));
	}

	//**************************************************************
	//**************************************************************
	public boolean IsAhead(NPPoint point)
	{
		// Build a vector between the reference point
		// and the origin of the current ray.
		NPVector	v = NPVector.Subtract(point, p);

		// True for any point on or in front of the plane through p perpendicular to n, so a point
		// exactly sideways from the origin (projection 0) counts as ahead.
		return(NPVector.DotProduct(n, v) >= 0.0f);
	}

	//**************************************************************
	//	METHOD:  Copy
	//
	//	PARAMETERS:
	//		ray		- the ray to be copied
	//
	//	RETURNS:
	//		void
	//
	//	PURPOSE:
	//		Copies the values of the supplied ray into the
	//		current ray object.
	//**************************************************************
	public void Copy(NPRay ray)
	{
		// Writes into the objects this ray already holds, so code that reached p or n through the
		// public fields sees the new values.
		p.Copy(ray.p);
		n.Copy(ray.n);
	}

	//**************************************************************
	//**************************************************************
	public NPLine GetLine()
	{
		// Return the line that corresponds to the ray
		// that is being traversed.
		return(new NPLine(p, n));
	}

	//**************************************************************
	//	METHOD:  Clone
	//
	//	PARAMETERS:
	//		void
	//
	//	RETURNS:
	//		NPRay	- copy of the ray
	//
	//	PURPOSE:
	//		Copies the current ray.
	//**************************************************************
	public NPRay Clone()
	{
		return(new NPRay(p, n));
	}

	//**************************************************************
	//**************************************************************
	public float NearestPoint(NPPoint pointTest)
	{
		NPVector	v = NPVector.Subtract(pointTest, p);

		double dotP = NPVector.DotProduct(n, v);
		// Clamped below only: a point behind the origin maps to parameter 0, and there is no upper
		// limit.
		if (dotP < 0.0f)
			return(0.0f);
		else
			return((float)dotP);
	}

	//**************************************************************
	//**************************************************************
	public NPPoint GetOrigin()
	{
		return(p.ClonePoint());
	}

	//**************************************************************
	//**************************************************************
	public double DistanceToPointSquared(NPPoint point)
	{
		// Build the vector between the point and
		// the origin of the line.
		NPVector	v = NPVector.Subtract(point, p);

		// Get the distance to the point.
		time = NPVector.DotProduct(v, n);

		// Check to see if the point is outside the ray.
		if (time < 0.0f)
		{
			// The point lies outside of the ray, 
			// so set the time to zero.
			time = 0.0f;

			// Return the square of the magnitude.
			return(v.MagnitudeSquared());
		}

		// Find the length of the vector squared.
		double	length2 = v.MagnitudeSquared();

		// Find the square of the distance from the line to the point.
		double	distance2 = length2 - (time * time);

		// Return the diatance to the point.
		if (distance2 <= 0.0f)
			return(0);

		// The static time now holds the nearest point's parameter, set to 0 before the early
		// return when the point is behind the origin, so Evaluate(NPRay.time) gives the closest
		// point on the ray. Example: the point (3,4,0) with p at the origin and n = (1,0,0) sets
		// time to 3 and returns 25 − 9 = 16.
		return(distance2);
	}

	//**************************************************************
	//**************************************************************
	public NPDirect GetNormal()
	{
		return(n.Clone());
	}

	//**************************************************************
	//**************************************************************
	public boolean IsAheadExclusive(NPPoint point)
	{
		// Build a vector between the reference point
		// and the origin of the current ray.
		NPVector	v = NPVector.Subtract(point, p);

		// Strict form of IsAhead: a projection of exactly 0 does not count as ahead.
		return(NPVector.DotProduct(n, v) > 0.0f);
	}
}
