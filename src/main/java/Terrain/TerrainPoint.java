/*
 * Holds one sampled terrain surface point as a type code plus a tangent plane. The two-argument
 * constructor clones the plane it receives, and Copy writes into the plane it already owns. Equals
 * matches the type and the plane by value.
 */
package Terrain;

import Basics.Geometry.NPPlane;

public class TerrainPoint
	{
	public int type;
	public NPPlane plane;

	/////////////////////////////////////////////////////////////////////////////

	public boolean Equals (TerrainPoint q)
		{
		if (type == q.type && plane.Equals (q.plane))
			return true;
		return false;
		}

	/////////////////////////////////////////////////////////////////////////////

	public TerrainPoint ()
		{
		type = 0;
		plane = new NPPlane ();
		}

	/////////////////////////////////////////////////////////////////////////////

	public TerrainPoint (int _type, NPPlane _plane)
		{
		type = _type;
		plane = _plane.Clone ();
		}

	/////////////////////////////////////////////////////////////////////////////

	public void Copy (TerrainPoint q)
		{
		type = q.type;
		plane.Copy (q.plane);
		}

	/////////////////////////////////////////////////////////////////////////////

	public TerrainPoint Clone ()
		{ return new TerrainPoint (type, plane); }
	}
