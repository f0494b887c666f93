/*
 * A bounded line segment in 3D that stores both endpoints together with a direction n and a length
 * t1, so a parameter between 0 and t1 names a point by offsetting p0 along n. The two-point
 * constructor derives n and t1 from the endpoints. Most queries project a point onto n, as a dot
 * product with its offset from p0, and then clamp or compare that projection against 0 and t1.
 * Accessors and Clone return new objects, while SplitEdge and Copy write into edges the caller
 * already holds. Equals compares the endpoints and direction but not t1, and GetLine drops the
 * bounds to give the infinite NPLine through p0 along n.
 */
package Basics.Geometry;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

/**
 * Point-to-segment distances and parameter arithmetic assume n has unit length, so that a
 * projection onto n is a distance along the edge in the same units as t1.
 */
public class NPEdge {
	// The variables for the edge.
	public NPPoint		p0;
	/**
	 * The two-point constructor and SplitEdge set this so that it matches p0 offset by t1 along n;
	 * because the fields are public, they can be assigned without keeping that relation.
	 */
	public NPPoint		p1;
	public NPDirect		n;
	/**
	 * Length of the segment and also the parameter of p1, so Evaluate(t1) lands on p1 and
	 * Evaluate(0) on p0.
	 */
	public float		t1;

	//**************************************************************
	//**************************************************************
	public boolean SplitEdge(float time, NPEdge leftEdge, NPEdge rightEdge)
	{
		// Do some basic checks.
		if ( time <= 0.0f || time >= t1)
			return(false);

		// Go ahead and calculate the point where
		// the edge will be split.
		NPPoint	splitpoint = NPPoint.AddOffset(p0, n, time);

		// Now simply build the left half of the edge.
		leftEdge.p0 = p0.ClonePoint();
		// Only a parameter strictly inside (0, t1) splits the edge, and the halves are written
		// into the two caller-supplied edges, so both must already exist. For t1 = 10 and time = 4
		// the left half gets length 4 and the right half 10 − 4 = 6, both keeping the same
		// direction. The left endpoint is cloned, so the left half's p1 and the right half's p0
		// are separate objects holding the same coordinates.
		leftEdge.p1 = splitpoint.ClonePoint();
		leftEdge.n = n.Clone();
		leftEdge.t1 = time;

		// Build the right half of the edge.
		rightEdge.p0 = splitpoint;
		rightEdge.p1 = p1.ClonePoint();
		rightEdge.n = n.Clone();
		rightEdge.t1 = t1 - time;

		// All done, so return a slap on the back.
		return(true);
	}

	//**************************************************************
	//**************************************************************
	public float DistanceToPoint(NPPoint point)
	{
		// Build the vector between the point and
		// the origin of the line.
		NPVector	v = NPVector.Subtract(point, p0);

		// Get the distance to the point.
		double	d = NPVector.DotProduct(v, n);

		// Check to see if the point is outside the edge.
		if (d < 0.0f)
			return((float)v.Magnitude());
		// A projection below 0 means the nearest point is p0 (handled just above); beyond t1 the
		// nearest point is p1, so the straight distance to that endpoint is returned. For p0 at
		// the origin, n = (1,0,0), t1 = 5 and the point (7,0,0), d = 7 and the result is |(7,0,0)
		// − (5,0,0)| = 2.
		if (d > t1)
			return((float)NPVector.Subtract(point, p1).Magnitude());

		// Find the length of the vector squared.
		double	length2 = v.MagnitudeSquared();

		// Find the square of the distance from the line to the point.
		double	distance2 = length2 - (d * d);

		// Return the diatance to the point.
		if (distance2 <= 0.0f)
			return(0.0f);
		// Inside the span the perpendicular distance follows from Pythagoras as |v|² − d², and
		// rounding can push that slightly below zero, hence the clamp. With the point (3,4,0) on
		// the edge above, d = 3 and |v|² = 25, so 25 − 9 = 16 and the result is 4.
		return((float)Math.sqrt(distance2));
	}

	//**************************************************************
	//**************************************************************
	public boolean Equals(NPEdge edge)
	{
		// Check that all the values received from the
		// user are copied into the correct locations.
		if ((p0.Equals(edge.p0) == true)  && 
			(p1.Equals(edge.p1) == true) &&
			(n.Equals(edge.n) == true))
			return(true);

		// The two edges must be different.
		return(false);
	}

	//**************************************************************
	//**************************************************************
	public NPEdge()
	{
		// Initialize the variables.
		p0 = new NPPoint();
		// The default edge has length 1 and ends at (0, 0, 1), while p0 and n take whatever the
		// no-argument NPPoint and NPDirect constructors give.
		p1 = new NPPoint(0.0f, 0.0f, 1.0f);
		n  = new NPDirect();

		t1 = 1.0f;
	}

	//**************************************************************
	//**************************************************************
	public NPEdge(NPPoint start, NPPoint end)
	{
		// Initialize the variables.
		p0 = start.ClonePoint();
		p1 = end.ClonePoint();

		NPVector v1 = NPVector.Subtract(p1, p0);		
		// The magnitude is computed once and used both as t1 and as the argument to Normalize, so
		// the stored length and the scaling of n come from the same value.
		double	mag1 = v1.Magnitude();

		// Coincident start and end points give t1 = 0, which leaves no parameter that SplitEdge
		// accepts.
		t1 = (float)mag1;
		n  = v1.Normalize(mag1);
	}

	//**************************************************************
	//**************************************************************
	private NPEdge(NPPoint start, NPPoint end, NPDirect normal, float length)
	{
		// Initialize the variables.
		p0 = start.ClonePoint();
		// Used by Clone to carry every field over as stored, including t1, without recomputing
		// anything from the endpoints.
		p1 = end.ClonePoint();
		n  = normal.Clone();

		t1 = length;
	}

	//**************************************************************
	//**************************************************************
	public NPPoint Evaluate(float time)
	{
		// Not clamped: values outside [0, t1] give points on the extension of the segment beyond
		// p0 or p1.
		return(NPPoint.AddOffset(p0, n, time));
	}

	//**************************************************************
	//**************************************************************
	public float GetP0Time()
	{
		// p0 always sits at parameter 0; GetP1Time gives the parameter of the other end.
		return(0.0f);
	}

	//**************************************************************
	//**************************************************************
	public void Copy(NPEdge edge)
	{
		// Writes into the objects this edge already holds rather than replacing them, so every
		// field of both edges must be non-null.
		p0.Copy(edge.p0);
		p1.Copy(edge.p1);
		n.Copy(edge.n);

		t1 = edge.t1;
	}

	//**************************************************************
	//**************************************************************
	public NPPoint GetP0()
	{
		return(p0.ClonePoint());
	}

	//**************************************************************
	//**************************************************************
	public NPLine GetLine()
	{
		// The returned line keeps p0 and n but not the bounds, so its parameters run over all real
		// values.
		return(new NPLine(p0, n));
	}

	//**************************************************************
	//**************************************************************
	public NPEdge Clone()
	{
		return(new NPEdge(p0, p1, n, t1));
	}

	//**************************************************************
	//**************************************************************
	public boolean IsWithin(NPPoint comparePoint)
	{
		// Only the component along n is tested, so a point far off to the side still counts as
		// within when its projection lands in [0, t1], ends included.
		NPVector v = NPVector.Subtract(comparePoint, p0);
		float d = NPVector.DotProduct(n, v);
		if (d >= 0.0f && d <= t1)
			return(true);
		return(false);
	}

	//**************************************************************
	//**************************************************************
	public float GetLength()
	{
		return(t1);
	}

	//**************************************************************
	//**************************************************************
	public float NearestPoint(NPPoint pointTest)
	{
		NPVector	v = NPVector.Subtract(pointTest, p0);

		double dotP = NPVector.DotProduct(n, v);
		// Returns the clamped parameter, not a point; Evaluate on the result gives the closest
		// point of the segment. A projection of −2 gives 0, and one of t1 + 3 gives t1.
		if (dotP < 0.0f)
			return(0.0f);
		else if (dotP > t1)
			return(t1);

		return((float)dotP);
	}

	//**************************************************************
	//**************************************************************
	public NPPoint GetP1()
	{
		return(p1.ClonePoint());
	}

	//**************************************************************
	//**************************************************************
	public float GetP1Time()
	{
		return(t1);
	}

	//**************************************************************
	//**************************************************************
	public double DistanceToPointSquared(NPPoint point)
	{
		// Build the vector between the point and
		// the origin of the line.
		NPVector	v = NPVector.Subtract(point, p0);

		// Get the distance to the point.
		double	d = NPVector.DotProduct(v, n);

		// Check to see if the point is outside the edge.
		if (d < 0.0f)
			return((float)v.MagnitudeSquared());
		// Uses the same clamping to the endpoints as DistanceToPoint but returns the squared
		// distance, skipping the square root.
		if (d > t1)
			return((float)NPVector.Subtract(point, p1).MagnitudeSquared());

		// Find the length of the vector squared.
		double	length2 = v.MagnitudeSquared();

		// Find the square of the distance from the line to the point.
		double	distance2 = length2 - (d * d);

		// Return the diatance to the point.
		if (distance2 <= 0.0f)
			return(0.0f);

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
	public boolean IsWithinExclusive(NPPoint comparePoint)
	{
		NPVector	v = NPVector.Subtract(comparePoint, p0);
		float	d = NPVector.DotProduct(n, v);

		// Open-interval form of IsWithin: a point whose projection is exactly 0 or exactly t1
		// (level with p0 or p1) is excluded.
		if (d > 0.0f && d < t1)
			return(true);

		return(false);
	}
}
