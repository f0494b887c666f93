/*
 * Abstract base for bounding volumes: shared classification codes plus package-private abstract
 * point, edge, sphere and ray tests that NPSphere implements.
 */
package Basics.Volume;

import Basics.Geometry.NPEdge;
import Basics.Geometry.NPPlane;
import Basics.Geometry.NPRay;
import Basics.Tuples.NPPoint;

public abstract class NPVolume {

	/**
	 * Codes returned by the Classify methods; NPSphere reports VCL_INTERSECT for a point exactly
	 * on its surface.
	 */
	public static final int VCL_INSIDE = 1;
	public static final int VCL_OUTSIDE = 2;
	public static final int VCL_INTERSECT = 3;

	abstract int ClassifyEdge(NPEdge e);
	abstract boolean NearestSurface(NPPoint p, NPPoint n);
	abstract boolean NearestSurface(NPPoint p, float max, NPPoint n);

	abstract int ClassifyPoint(NPPoint p);
	abstract boolean IsPointCollide(NPPoint p);

	abstract boolean IsSphereCollide(NPSphere rightside);
	abstract int ClassifySphere(NPSphere rightside);

	abstract boolean CastRay(NPRay ray, NPPlane plane);
	abstract boolean CastRay(NPRay ray, float max, NPPlane plane);

	abstract boolean IsEdgeCollide(NPEdge edge);
}
