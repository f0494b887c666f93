/*
 * Reads a 361 by 361 grid of posts from a .wdat file when constructed, storing a type, a height
 * and a unit normal per post. Queries map world x and z onto the grid by adding gridOffset, so
 * world 0 lands on post 180. FindSurface and FindSurfaceHeight blend the four surrounding posts
 * bilinearly, and FindPost reads one post directly. CrawlSurface steps a given distance and then
 * projects the result back through FindSurface. FindTrackCenter searches the type grid for
 * TYPE_TRACKCNTR posts and orients the result with RoughTrackDirection.
 */
package Terrain;

import Basics.Geometry.NPLine;
import Basics.Image.NPColor;
import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

import unnamed.Main;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;

public class Terrain
	{
	Main main;
	/**
	 * Used only to read the data file and to sleep while that read is pending.
	 */
	WT wt;

	/////////////////////////////////////////////////////////////////////////////
	// Posts data

	public final int posts = 361;
	/**
	 * Offset from world coordinates to grid indices; with 361 posts, world x and z from -180 to
	 * 180 cover indices 0 to 360.
	 */
	public float gridOffset = 180f;
	private int[][] types;
	private float[][] heights;
	private NPDirect[][] normals;

	// Don't change these, they're actually fairly specific to the data format!
	public final static float HEIGHT_NONE = -1e30f;

	/**
	 * The file stores a type in 3 bits, so decoded types range from 0 to 7; any cell touching a
	 * TYPE_NONE post counts as off the surface.
	 */
	public final static int TYPE_NONE = 0;
	public final static int TYPE_TRACKCNTR = 1;
	public final static int TYPE_TRACK = 2;
	public final static int TYPE_MUD = 3;
	public final static int TYPE_GRASS = 4;
	public final static int TYPE_SLUDGE = 5;

	public final static int TYPE_COUNT = 6;

	/**
	 * Indexed by type code, with one colour for each type from 0 to 5.
	 */
	public final static NPColor[] typeColors =
		{NPColor.CreateFrom8Bit (0, 0, 0),
		NPColor.CreateFrom8Bit (255, 255, 255),
		NPColor.CreateFrom8Bit (255, 255, 0),
		NPColor.CreateFrom8Bit (128, 85, 3),
		NPColor.CreateFrom8Bit (0, 255, 0),
		NPColor.CreateFrom8Bit (255, 0, 0),
		};

	/////////////////////////////////////////////////////////////////////////////

	public boolean FindSurface (float x, float z, TerrainPoint tp)
		{
		// Example: x = 10.25, z = -3.75 gives x2 = 190.25 and z2 = 176.25, so the cell corners are
		// posts 190/191 and 176/177 with fractions xa = 0.25 and za = 0.25.
		float x2 = x + gridOffset;
		float z2 = z + gridOffset;
		float xFloor = (float)(Math.floor (x2));
		float zFloor = (float)(Math.floor (z2));
		float xa = x2 - xFloor;
		float za = z2 - zFloor;
		int x0 = (int)xFloor, x1 = x0 + 1;
		int z0 = (int)zFloor, z1 = z0 + 1;
		// Both the low and high corner must lie inside the grid; on false, tp is left untouched.
		if (x0 < 0 || x1 >= posts || z0 < 0 || z1 >= posts)
			return false;
		// The type is not blended: it comes from the corner nearest the point, and a fraction of
		// exactly 0.5 picks the lower corner.
		int t00 = types[x0][z0], t10 = types[x1][z0];
		int t01 = types[x0][z1], t11 = types[x1][z1];
		if (t00 == TYPE_NONE || t10 == TYPE_NONE || t01 == TYPE_NONE || t11 == TYPE_NONE)
			return false;

		// Surface type
		if (xa <= 0.5f && za <= 0.5f)
			tp.type = t00;
		else if (xa <= 0.5f)
			tp.type = t01;
		else if (za <= 0.5f)
			tp.type = t10;
		else
			tp.type = t11;

		// Surface plane
		float h00 = heights[x0][z0], h10 = heights[x1][z0];
		float h01 = heights[x0][z1], h11 = heights[x1][z1];
		NPDirect n00 = normals[x0][z0], n10 = normals[x1][z0];
		NPDirect n01 = normals[x0][z1], n11 = normals[x1][z1];
		float xa1 = 1f - xa, za1 = 1f - za;
		// These bilinear weights always sum to 1; for xa = za = 0.25 they are 0.5625, 0.1875,
		// 0.1875 and 0.0625.
		float a00 = xa1 * za1, a10 = xa * za1;
		float a01 = xa1 * za, a11 = xa * za;

		float hp = h00 +
				(h10 - h00) * xa + (h01 + (h11 - h01) * xa - (h00 + (h10 - h00) * xa)) * za;
		// The plane keeps the world x and z rather than the grid position, and its height uses the
		// same blend as FindSurfaceHeight.
		tp.plane.p = new NPPoint (x, hp , z);

		NPVector n = new NPVector ();
		n.Add (NPVector.MultScalar (n00, a00));
		n.Add (NPVector.MultScalar (n10, a10));
		n.Add (NPVector.MultScalar (n01, a01));
		n.Add (NPVector.MultScalar (n11, a11));
		// A weighted sum of unit normals is generally shorter than unit length, so it is
		// normalized again.
		tp.plane.n = n.Normalize ();

		return true;
		}

	/////////////////////////////////////////////////////////////////////////////

	public boolean FindPost (int x, int z, TerrainPoint tp)
		{
		// Integer world coordinates fall exactly on posts, so no interpolation is done and the
		// post's own normal is used.
		float x2 = x + (int)gridOffset;
		float z2 = z + (int)gridOffset;
		int x0 = (int)x2, z0 = (int)z2;
		if (x0 < 0 || x0 >= posts || z0 < 0 || z0 >= posts)
			return false;
		int type = types[x0][z0];
		if (type == TYPE_NONE)
			return false;

		// Surface type
		tp.type = type;

		// Surface plane
		float h00 = heights[x0][z0];
		NPDirect n00 = normals[x0][z0];
		tp.plane.p = new NPPoint (x, h00, z);
		tp.plane.n = n00.Clone ();

		return true;
		}

	/////////////////////////////////////////////////////////////////////////////

	public boolean CrawlSurface (float distance, NPDirect dir,
			TerrainPoint isp, TerrainPoint osp)
		{
		// Simple case
		if (distance == 0f)
			{
			osp.Copy (isp);
			return true;
			}

		NPPoint prev = isp.plane.GetOrigin ();

		// A vertical direction gives no horizontal step, so stay where we are.

		NPVector v = NPVector.CrossProduct (dir, NPDirect.YAXIS);
		if (v.IsNull ())
			{
			osp.Copy (isp);
			return true;
			}
		// This horizontal vector is perpendicular to dir and acts as the normal of the vertical
		// plane that contains dir.
		NPDirect sdir2 = v.Normalize ();

		// Intersect the surface plane with the vertical plane through
		// the direction, and walk along the resulting line.

		NPLine line = isp.plane.IntersectPlane (sdir2);
		NPVector next;
		// Without an intersection line, the step is taken straight along dir from the start point,
		// ignoring the slope.
		if (line == null)
			next = NPPoint.AddOffset (prev, dir, distance);
		else
			next = line.Evaluate (distance);
		// Reprojecting the stepped x and z puts osp on the interpolated surface; it fails when the
		// step leaves the grid or touches a TYPE_NONE post.
		return FindSurface (next.x, next.z, osp);
		}

	/////////////////////////////////////////////////////////////////////////////

	public boolean CrawlSurface (float distance, NPDirect dir,
			NPDirect pullDir, TerrainPoint isp, TerrainPoint osp)
		{
		// Simple case
		if (distance == 0f)
			{
			osp.Copy (isp);
			return true;
			}

		NPPoint prev = isp.plane.GetOrigin ();

		// The cutting plane is built from dir and pullDir instead of the vertical axis, so the
		// walk follows the plane spanned by those two directions.
		NPDirect sdir2 = NPDirect.OrthoCrossProduct (dir, pullDir);
		NPLine line = isp.plane.IntersectPlane (sdir2);
		NPVector next;
		if (line == null)
			next = NPPoint.AddOffset (prev, dir, distance);
		else
			next = line.Evaluate (distance);
		return FindSurface (next.x, next.z, osp);
		}

	/////////////////////////////////////////////////////////////////////////////
	// General helpers

	private short CompressTypeAndHeight (int type, float h, float hMin, float hMax)
		{
		// The type takes the top 3 bits and the height the low 13 bits, scaled to 0..0x1ffe, with
		// 0x1fff reserved for HEIGHT_NONE; a height halfway between hMin and hMax encodes as
		// 0x0fff.
		short r = (short)(type << 13);
		if (h == HEIGHT_NONE)
			r |= 0x1fff;
		else
			r |= (short)(0x1ffe *
					((h - hMin) / (hMax - hMin)));
		return r;
		}

	/////////////////////////////////////////////////////////////////////////////

	private static int dcType;
	/**
	 * These static outputs of DecompressTypeAndHeight are shared by all instances and must be read
	 * right after each call, as ReadPostsFromWDAT does.
	 */
	private static float dcHeight;

	private void DecompressTypeAndHeight (short h, float hMin, float hMax)
		{
		// The arithmetic shift copies the sign bit into higher bits, so masking to 3 bits is
		// needed for types 4 to 7 to come back positive.
		dcType = (h >> 13) & 0x7; // 3 bits
		short hh = (short)(h & 0x1fff); // 13 bits
		if (hh == 0x1fff)
			dcHeight = HEIGHT_NONE;
		else
			dcHeight = (float)(hh & 0x1fff) / (float)0x1ffe * (hMax - hMin) + hMin;
		}

	/////////////////////////////////////////////////////////////////////////////
	// Constructor

	public Terrain (Main _main, WT _wt, String rootPath)
		{
		// The grid arrays stay null if the file cannot be read.
		main = _main;
		wt = _wt;

		//-----------------------------------------------------------------
		// Read terrain .wdat

		if (!ReadPostsFromWDAT (rootPath, "Media/World/Data/terrain.wdat"))
			Main.Error ("terrain.dat not found");
		}

	/////////////////////////////////////////////////////////////////////////////

	public void Destroy ()
		{
		types = null;
		heights = null;
		normals = null;
		}

	/////////////////////////////////////////////////////////////////////////////

	private byte CompressType (int type)
		{
		return (byte)(type & 0xff);
		}

	/////////////////////////////////////////////////////////////////////////////

	private int DecompressType (byte type)
		{
		return type;
		}

	/////////////////////////////////////////////////////////////////////////////

	private short CompressHeight (float h, float hMin, float hMax)
		{
		// Heights scale to 0..0xfffe, and the short cast wraps values above 0x7fff to negatives;
		// for example, hMax gives 0xfffe, stored as -2, which DecompressHeight masks back to 65534
		// and so back to hMax.
		if (h == HEIGHT_NONE)
			return -1;
		return (short)(0xfffe *
				((h - hMin) / (hMax - hMin)));
		}

	/////////////////////////////////////////////////////////////////////////////

	private float DecompressHeight (short h, float hMin, float hMax)
		{
		if (h == -1)
			return HEIGHT_NONE;
		return (float)(h & 0xffff) / (float)0xfffe * (hMax - hMin) + hMin;
		}

	/////////////////////////////////////////////////////////////////////////////

	public boolean IsTerrain (NPPoint p)
		{
		float h = FindSurfaceHeight (p.x, p.z);
		if (h == HEIGHT_NONE)
			return false; // over edge
		// The negated test also returns false when p.y is NaN.
		if (!(p.y <= h))
			return false;
		return true;
		}

	/////////////////////////////////////////////////////////////////////////////

	private boolean ReadPostsFromWDAT (String rootPath, String filePath)
		{
		int x, z;

		WTFile fin = wt.readFile (rootPath + filePath, 0, 1);
		// Wait while the read is still in progress
		while (fin.status () == -11)
			wt.sleep (20);
		// Any status other than 0 counts as failure, and in that case no arrays are allocated.
		if (fin.status () != 0)
			return false;

		// The layout is two floats for the height range, then posts×posts packed type-and-height
		// shorts, then posts×posts normal shorts, each block with x in the outer loop and z in the
		// inner loop.
		float hMin = fin.readFloat ();
		float hMax = fin.readFloat ();

		types = new int [posts][posts];
		heights = new float [posts][posts];
		normals = new NPDirect [posts][posts];

		for (x=0; x<posts; x++)
			{
			for (z=0; z<posts; z++)
				{
				short typeAndHeight = fin.readShort ();
				DecompressTypeAndHeight (typeAndHeight, hMin, hMax);
				types [x][z] = dcType;
				heights [x][z] = dcHeight;
				} // (z)
			} // (x)

		for (x=0; x<posts; x++)
			for (z=0; z<posts; z++)
				normals [x][z] = DecompressNormal (fin.readShort ());

		fin.close ();
		return true;
		}

	/////////////////////////////////////////////////////////////////////////////

	public boolean MapToSurface (NPPoint p)
		{
		// On false, p is left unchanged.
		float h = FindSurfaceHeight (p.x, p.z);
		if (h == HEIGHT_NONE)
			return false; // over edge
		p.y = h;
		return true;
		}

	/////////////////////////////////////////////////////////////////////////////

	public float FindSurfaceHeight (float x, float z)
		{
		float x2 = x + gridOffset;
		float z2 = z + gridOffset;
		float xFloor = (float)(Math.floor (x2));
		float zFloor = (float)(Math.floor (z2));
		float xa = x2 - xFloor;
		float za = z2 - zFloor;
		int x0 = (int)xFloor, x1 = x0 + 1;
		int z0 = (int)zFloor, z1 = z0 + 1;
		if (x0 < 0 || x1 >= posts || z0 < 0 || z1 >= posts)
			return HEIGHT_NONE;
		int t00 = types [x0][z0], t10 = types [x1][z0];
		int t01 = types [x0][z1], t11 = types [x1][z1];
		if (t00 == TYPE_NONE || t10 == TYPE_NONE || t01 == TYPE_NONE || t11 == TYPE_NONE)
			return HEIGHT_NONE;

		// Surface plane
		float h00 = heights [x0][z0], h10 = heights [x1][z0];
		float h01 = heights [x0][z1], h11 = heights [x1][z1];

		// Based on: h = mx + ny + pxy + q
		float h0 = h00 + (h10 - h00) * xa; // x-line, at y=0
		float h1 = h01 + (h11 - h01) * xa; // x-line, at y=1
		// Example: h00 = 10, h10 = 14, h01 = 12, h11 = 20, xa = 0.25 and za = 0.5 give h0 = 11, h1
		// = 14 and h = 12.5.
		float h = h0 + (h1 - h0) * za; // constant-y line
		return h;
		}

	/////////////////////////////////////////////////////////////////////////////

	public boolean FindTrackCenter (float x, float z, NPPoint pTrack, NPDirect dTrack)
		{
		// Post nearest to (x, z).
		int ox = (int)(x + gridOffset + 0.5f);
		int oz = (int)(z + gridOffset + 0.5f);
		int xt = 0, zt = 0;

		// Find the track center post nearest (x, z).
		int obs = 0, obs2 = 0;
		int tdist2 = Integer.MAX_VALUE;
		search:
		for (obs=0; obs<posts; obs++)
			{
			obs2 = obs*obs;
			// Every post on ring obs is at least obs away, so once the best squared distance is no
			// more than obs², no later ring can beat it.
			if (tdist2 <= obs2)
				break;
			for (int ox2=-obs; ox2<=obs; ox2++)
				{
				if (ox+ox2 < 0 || ox+ox2 >= posts)
					continue;
				// On the left and right columns every z is visited; on the other columns the step
				// of 2*obs visits only the top and bottom rows, so only the square ring is walked,
				// and at obs = 0 only the centre post is checked.
				for (int oz2=-obs; oz2<=obs; oz2+=(ox2==-obs || ox2==obs)?1:2*obs)
					{
					if (oz+oz2 < 0 || oz+oz2 >= posts)
						continue;
					if (types [ox+ox2][oz+oz2] != Terrain.TYPE_TRACKCNTR)
						continue;
					int tdist2b = ox2*ox2 + oz2*oz2;
					if (tdist2b < tdist2)
						{
						tdist2 = tdist2b;
						xt = ox+ox2;
						zt = oz+oz2;
						if (tdist2 <= obs2)
							break search;
						}
					}
				}
			}
		// The whole grid was searched without finding any TYPE_TRACKCNTR post.
		if (tdist2 == Integer.MAX_VALUE)
			return false;

		// Quantize back to world coordinates.
		pTrack.x = (float)xt - gridOffset;
		pTrack.z = (float)zt - gridOffset;
		pTrack.y = heights [xt][zt];

		// Find the next track center post within 'BIG' posts of that one.
		int BIG=3;
		// Rings are scanned from radius 3 down to 1 and found stops every inner loop, so the first
		// centre post met on the outermost occupied ring is the one used.
		boolean found = false;
		int xb = 0, zb = 0;
		for (int obsT=BIG; obsT>=1; obsT--)
			{
			for (int oxT=-obsT; !found && oxT<=obsT; oxT++)
				{
				if (xt+oxT < 0 || xt+oxT >= posts)
					continue;
				for (int ozT=-obsT; !found && ozT<=obsT; ozT+=(oxT==-obsT || oxT==obsT)?1:2*obsT)
					{
					if (zt+ozT < 0 || zt+ozT >= posts)
						continue;
					if (types [xt+oxT][zt+ozT] == Terrain.TYPE_TRACKCNTR)
						{
						xb = xt+oxT;
						zb = zt+ozT;
						found = true;
						}
					}
				}
			}
		if (!found)
			return false;

		// This gives only the line of the track; its sign is still arbitrary.
		NPDirect td = new NPVector ((float)(xb-xt), 0f, (float)(zb-zt)).Normalize ();

		// Choose the track direction along the center line.
		NPDirect approx = RoughTrackDirection (pTrack.x, pTrack.z);
		// A negative cosine means the two directions are more than 90 degrees apart, so td is
		// flipped to agree with the preferred direction.
		if (NPDirect.CosineBetween (approx, td) < 0f)
			td.Negate ();

		dTrack.Copy (td);
		return true;
		}

	/////////////////////////////////////////////////////////////////////////////

	private final static float HALFPI = (float)(Math.PI / 2f);

	/////////////////////////////////////////////////////////////////////////////

	private short CompressNormal (NPDirect n)
		{
		if (n == null)
			return -1;
		// The azimuth in the XZ plane is divided by pi to give -1..1, then scaled to -127..127 for
		// the high byte.
		float phi = (float)(Math.atan2 (n.GetZ (), n.GetX ()) / Math.PI);
		short sphi = (short)(phi * 127f);

		float theta = NPDirect.AngleBetween (NPDirect.YAXIS, n);
		// The tilt from +Y, in the range 0 to pi/2, is scaled to 0..255 for the low byte; straight
		// up encodes as 0.
		short stheta = (short)((theta / HALFPI) * 255f);

		return (short)((sphi << 8) | (stheta & 0xff)); // [-127..127]<<8 | [0..255]
		}

	/////////////////////////////////////////////////////////////////////////////

	private NPDirect DecompressNormal (short SN)
		{
		if (SN == -1)
			return null;
		// The arithmetic shift keeps the sign of the azimuth byte, and the mask gives the tilt
		// byte as an unsigned 0..255.
		int sphi = SN >> 8;
		int stheta = SN & 0xff;
		float phi = sphi / 127f * (float)Math.PI; // -> [-PI..PI]
		float theta = stheta / 255f * HALFPI; // -> [0..HALFPI]
		double ca = Math.cos (phi), sa = Math.sin (phi);
		double cb = Math.cos (theta), sb = Math.sin (theta);
		// This is the spherical-to-Cartesian conversion with y up; stheta = 0 yields (0, 1, 0)
		// whatever the azimuth.
		return new NPDirect ((float)(sb*ca), (float)cb, (float)(sb*sa));
		}

	/////////////////////////////////////////////////////////////////////////////

public NPDirect RoughTrackDirection (float x, float z)
	{
	// This is the rough *preferred* track direction... actual
	// track center line direction is along the TRACKCNTR posts.
	if (x >= 0f && z >= 0f)
		{
		// The world quadrant of (x, z) is chosen first, then fixed thresholds inside it; for
		// example, (-120, -40) is in the x<0, z<0 quadrant, fails z > -15, passes x < -97 and
		// returns SOUTHEAST.
		if (x > 98f) // turn 2,3
			return NPDirect.NORTHWEST; // 135 (degrees)
		// back straight
		return NPDirect.WEST; // 180
		}
	if (x >= 0f) // implied z < 0f
		{
		if (x > 97f) // turn 5
			return NPDirect.NORTHEAST; // 45
		return NPDirect.SOUTHEAST; // 315
		}
	if (z >= 0f) // implied x < 0f
		{
		if (x > -68f) // turn 6,7
			return NPDirect.NORTHWEST; // 135
		if (z >= 43f) // turn 8
			return NPDirect.SOUTHWEST; // 225
		if (z >= 8f) // tire straights
			return NPDirect.SOUTH; // 270
		// turn 9
		return NPDirect.SOUTHWEST; // 225
		}
	// implied x < 0f && z < 0f
	if (z > -15f) // turn 10
		return NPDirect.SOUTHWEST; // 225
	if (x < -97f) // turn 11
		return NPDirect.SOUTHEAST; // 315
	// turn 11-12
	return NPDirect.NORTHEAST; // 45
	}

/////////////////////////////////////////////////////////////////////////////

public static class PostInfo
	{
	public float height;
	/**
	 * The normal starts as a fresh NPDirect rather than null.
	 */
	public NPDirect normal = new NPDirect ();
	}
}
