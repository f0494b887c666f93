/*
 * An infinite line through the point p with direction n, using the parameter form in the class
 * header, with no limit on the sign of the parameter. Distance and nearest-point queries project
 * the offset from p onto n and then take the perpendicular part, as the bounded edge and ray do,
 * but they never clamp. The two-point constructor normalizes the direction and discards how far
 * apart the points were. Equals compares only the origin and the direction.
 */
package Basics.Geometry;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

/////////////////////////////////////////////////////////////
//  CLASS:  NPLine	
//
//	DESCRIPTION:
//		NPLine defines a line object. Unlike a ray, a line
//		projects off in two directions instead of one from the
//		original starting point. Points on the line are calculated
//		using the following equation:
//
//			  line: Point(time) = p + (time * n);
//
//		where time can be positive or negative.   
/////////////////////////////////////////////////////////////
public class NPLine {
	// The variables for the line.
	public NPPoint		p;
	/**
	 * The distance and parameter formulas assume unit length; the two-point constructor gets that
	 * through Normalize, while the other constructors take the direction they are given as it is.
	 */
	public NPDirect		n;

	//**************************************************************
	//**************************************************************
	public float DistanceToPoint(NPPoint point)
	{
		// Build the vector between the point and
		// the origin of the line.
		NPVector	v = NPVector.Subtract(point, p);

		// Find the length of the vector squared.
		double	length2 = v.MagnitudeSquared();

		// Get the distance to the point.
		double	d = NPVector.DotProduct(v, n);

		// Find the square of the distance from the line to the point.
		double	distance2 = length2 - (d * d);

		// Return the diatance to the point.
		if (distance2 <= 0.0f)
			return(0);
		// No clamping, because both directions belong to the line, so a point behind p is treated
		// the same as one ahead. For p at the origin, n = (1,0,0) and the point (−3,4,0), d = −3
		// and 25 − 9 = 16 gives 4; a distance2 at or below zero from rounding returns 0.
		return((float)Math.sqrt(distance2));
	}

	//**************************************************************
	//**************************************************************
	public boolean Equals(NPLine line)
	{
		// Check that all the values received from the
		// user are copied into the correct locations.
		if ((p.Equals(line.p) == true)  && (n.Equals(line.n) == true))
			return(true);

		// The two lines must be different.
		return(false);
	}

	//**************************************************************
	//**************************************************************
	public NPLine()
	{
		// Initialize the variables.
		p = new NPPoint();
		// Both fields take the defaults of the no-argument NPPoint and NPDirect constructors.
		n = new NPDirect();
	}

	//**************************************************************
	//**************************************************************
	public NPLine(NPDirect normal)
	{
		// Initialize the variables.
		p = new NPPoint();
		n = normal.Clone();
	}

	//**************************************************************
	//**************************************************************
	public NPLine(NPPoint origin, NPDirect normal)
	{
		// Initialize the variables.
		p = origin.ClonePoint();
		n = normal.Clone();
	}

	//**************************************************************
	//**************************************************************
	public NPLine(NPPoint origin, NPPoint end)
	{
		// Initialize the variables.
		p = origin.ClonePoint();

		// Only the direction survives: end − origin is normalized, so the distance between the two
		// points is lost and Evaluate(1) does not in general return end. Coincident points leave
		// Normalize a zero vector.
		NPVector v = NPVector.Subtract(end, origin);
		n = v.Normalize();
	}

	//**************************************************************
	//**************************************************************
	public NPPoint Evaluate(float time)
	{
		return(NPPoint.AddOffset(p, n, time));
	}

	//**************************************************************
	//	METHOD:  Copy
	//
	//	PARAMETERS:
	//		line	- the line to be copied
	//
	//	RETURNS:
	//		void
	//
	//	PURPOSE:
	//		Copies the values of the supplied line into the
	//		current line object.
	//**************************************************************
	public void Copy(NPLine line)
	{
		p.Copy(line.p);
		n.Copy(line.n);
	}

	//**************************************************************
	//	METHOD:  Clone
	//
	//	PARAMETERS:
	//		void
	//
	//	RETURNS:
	//		NPLine	- copy of the line
	//
	//	PURPOSE:
	//		Copies the current line object.
	//**************************************************************
	public NPLine Clone()
	{
		return(new NPLine(p, n));
	}

	//**************************************************************
	public float NearestPoint(NPPoint pointTest)
	{
		NPVector	v = NPVector.Subtract(pointTest, p);

		// Signed parameter of the foot of the perpendicular, negative when the point lies behind
		// p; unlike NPEdge and NPRay there is no clamp.
		return(NPVector.DotProduct(n, v));
	}

	//**************************************************************
	//	METHOD:  DistanceToLine
	//
	//	PARAMETERS:
	//		line	- the line used to compare the current line
	//
	//	RETURNS:
	//		float	- the distance bewteen the two lines
	//
	//	PURPOSE:
	//		Determines the distance from the current line to the
	//		supplied line.
	//**************************************************************
	public float DistanceToLine(NPLine line)
	{
		// Get the vector between the base points.
		NPVector	w = NPVector.Subtract(p, line.p);

		// Get the cross product of the two normals.
		NPVector	v = NPVector.CrossProduct(n, line.n);
		// w joins the two base points and v is perpendicular to both directions. A null cross
		// product means the directions are parallel or opposite, and the projection onto v below
		// would give nothing useful.
		if (v.IsNull() == true)
		{
			// The two lines are parallel.
			NPVector	x = NPVector.CrossProduct(w, line.n);

			// For parallel lines the result is the part of w perpendicular to line.n, |w ×
			// line.n|, which is the gap between them when line.n has unit length. Example: p =
			// (0,3,0), line.p at the origin, both along (1,0,0): w × n = (0,0,−3), giving 3. For
			// non-parallel lines, w is projected onto v normalized.
			return((float)x.Magnitude());
		}

		// Project the vector between the base points onto the cross product.
		return(Math.abs(NPVector.DotProduct(w, v.Normalize())));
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

		// Find the length of the vector squared.
		double	length2 = v.MagnitudeSquared();

		// Get the distance to the point.
		double	d = NPVector.DotProduct(v, n);

		// Find the square of the distance from the line to the point.
		double	distance2 = length2 - (d * d);

		// Return the diatance to the point.
		if (distance2 <= 0.0f)
			return(0);

		// Same as DistanceToPoint but without the square root.
		return(distance2);
	}

	//**************************************************************
	//**************************************************************
	public NPDirect GetNormal()
	{
		return(n.Clone());
	}
}
