/*
 * Represents a float direction kept near unit length. Constructors and the changing operations end
 * with Verify, which rescales to length 1 only when the squared length leaves the band from 0.9801
 * to 1.0201. Rotations widen to NPDblVector, rotate in double and round back to float before
 * Verify. Directions come from components, an engine vector, azimuth and elevation in degrees, or
 * random sampling in space or in one coordinate plane. The compass constants take +z as NORTH, +x
 * as EAST and +y as UP.
 */
package Basics.Tuples;

import unnamed.Main;

import oblario.webdriver.WTVector3D;

/** NPDirect is a unit-length direction.  Its components are renormalized whenever they
 *  drift outside a small tolerance of unit length.
 */
public class NPDirect
{
          /**
           * Package-private, so other classes in this package can read and write them directly
           * without passing through Verify.
           */
          float    x,y,z;

/**
 * S22 is about 0.7071; a diagonal such as NORTHEASTUP (0.5, 0.7071, 0.5) has squared length 0.25 +
 * 0.5 + 0.25 = 1, and every constant below starts at unit length.
 */
final private static    float    ONE= (float)1.0, ZERO= (float)0.0, S22= (float)(Math.sqrt(2)/2), HALF= (float)0.5;
/**
 * These are shared mutable objects: Rotate or Negate called on a constant changes it for every
 * user, so callers that need to alter one should work on Clone().
 */
public    final static  NPDirect  UP= new NPDirect( ZERO, ONE, ZERO),
                      DOWN= new NPDirect( ZERO, -ONE, ZERO),

                      NORTHUP= new NPDirect( ZERO, S22, S22),
                      NORTHEASTUP= new NPDirect( HALF, S22, HALF),
                      EASTUP= new NPDirect( S22, S22, ZERO),
                      SOUTHEASTUP= new NPDirect( HALF, S22, -HALF),
                      SOUTHUP= new NPDirect( ZERO, S22, -S22),
                      SOUTHWESTUP= new NPDirect( -HALF, S22, -HALF),
                      WESTUP= new NPDirect( -S22, S22, ZERO),
                      NORTHWESTUP= new NPDirect( -HALF, S22, HALF),

                      NORTH= new NPDirect( ZERO, ZERO, ONE),
                      NORTHEAST= new NPDirect( S22, ZERO, S22),
                      EAST= new NPDirect( ONE, ZERO,  ZERO),
                      SOUTHEAST= new NPDirect( S22,  ZERO, -S22),
                      SOUTH= new NPDirect( ZERO,  ZERO, -ONE),
                      SOUTHWEST= new NPDirect( -S22,  ZERO,  -S22),
                      WEST= new NPDirect( -ONE,  ZERO,  ZERO),
                      NORTHWEST= new NPDirect( -S22,  ZERO,  S22),

                      NORTHDOWN= new NPDirect( ZERO,  -S22, S22),
                      NORTHEASTDOWN= new NPDirect( HALF,  -S22,  HALF),
                      EASTDOWN= new NPDirect( S22, -S22,  ZERO),
                      SOUTHEASTDOWN= new NPDirect( HALF,  -S22, -HALF),
                      SOUTHDOWN= new NPDirect( ZERO,  -S22, -S22),
                      SOUTHWESTDOWN= new NPDirect( -HALF,  -S22, -HALF),
                      WESTDOWN= new NPDirect( -S22,  -S22,  ZERO),
                      NORTHWESTDOWN= new NPDirect( -HALF,  -S22,  HALF),

                      XAXIS= new NPDirect( ONE, ZERO, ZERO),
                      YAXIS= new NPDirect( ZERO, ONE, ZERO),
                      ZAXIS= new NPDirect( ZERO, ZERO, ONE),

                      FORWARD= new NPDirect( ZERO, ZERO,  ONE),
                      BACKWARD= new NPDirect( ZERO, ZERO, -ONE),
                      LEFT= new NPDirect( -ONE,  ZERO,  ZERO),
                      RIGHT= new NPDirect( ONE,  ZERO,  ZERO);

/**
 * The random constructor uses this as the limit on a sample's squared length, accepting only
 * points within radius 0.1 of the origin.
 */
public static final    double  DIRECT_TOLERANCE   =  0.01;
/**
 * Verify compares squared length against DTLO2 and DTHI2, so no square root is taken unless a
 * rescale is needed.
 */
public static final    double  DIRECT_TOLERANCE_LO=  0.99,
                               DIRECT_TOLERANCE_HI=  1.01,
                               DTLO2              =  0.9801,   // DIRECT_TOLERANCE_LO squared
                               DTHI2              =  1.0201;   // DIRECT_TOLERANCE_HI squared
public static final int RANDOM_XYZ= 0,  // distribute random vectors all over the place equally
                        RANDOM_XY = 1,  // in xy plane
                        RANDOM_YZ = 2,  // in yz plane
                        RANDOM_XZ = 3;  // in xz plane


//=== NPDirect::OrthoCrossProduct ====================================================================
// Replace me with the cross product of me and the parameter
//
public void OrthoCrossProduct( NPDirect dir)
{
  float nX = y * dir.z - dir.y * z;
  float nY = z * dir.x - dir.z * x;
  float nZ = x * dir.y - dir.x * y;
  x= nX;
  y= nY;
  z= nZ;
  // For inputs that are not perpendicular the product's length is the sine of their angle (0.5 for
  // inputs 30° apart), and Verify rescales it to unit.
  Verify();
}

public float GetY(){  return y;  }

//=== NPDirect::OrthoRotate ==========================================================================
//
// Rotate the first two vectors counterclockwise around the rotationAxis by the angle theta,
// then set the third to the cross product of the rotated pair.
// theta is angle made across on rotation in a counterclockwise direction as viewed from
// above if rotationAxis points out of the page towards your eye
//
public static void OrthoRotate( NPDirect dirA, NPDirect dirB, NPDirect dirC
                               ,NPDirect rotationAxis, float theta)
{
  // theta is in radians, as it goes straight to Math.cos; a zero angle returns at once and leaves
  // dirC as it was, whether or not it matches the other two.
  if( theta==ZERO)  return;

  NPDblVector axis=new NPDblVector(rotationAxis);
  double a_cos=Math.cos((double)theta), a_sin=Math.sin((double)theta);
  NPDblVector vx=new NPDblVector(dirA), vy=new NPDblVector(dirB);

  // rotate both vectors
  vx.Rotate( axis, a_cos, a_sin);
  vy.Rotate( axis, a_cos, a_sin);
  // A and B are rounded to float here, but dirC is built from the double vx and vy, so it uses
  // the unrounded values.
  dirA.x= (float)vx.x;  dirA.y= (float)vx.y;  dirA.z= (float)vx.z;
  dirB.x= (float)vy.x;  dirB.y= (float)vy.y;  dirB.z= (float)vy.z;
  dirA.Verify();
  dirB.Verify();

  vx.CrossProduct( vy);
  dirC.x= (float)vx.x;  dirC.y= (float)vx.y;  dirC.z= (float)vx.z;
  dirC.Verify();
}


//=== NPDirect::operator== ===========================================================================
//
public boolean Equals( NPDirect vector)
{
  if(x==vector.x)
    if(y==vector.y)
      if(z==vector.z)
        return true;
  return false;
}

//=== NPDirect::NPDirect =============================================================================
//
public NPDirect()
{
  // Copies NORTH's components rather than sharing the constant, giving (0, 0, 1).
  Copy(NORTH);
}

//=== NPDirect::NPDirect =============================================================================
//
public NPDirect( WTVector3D vector)
{
  x= vector.getX();   y= vector.getY();   z= vector.getZ();
  Verify();
}

//=== NPDirect::NPDirect =============================================================================
//
public NPDirect( float anX, float anY, float aZ)
{
  x= anX;   y= anY;   z= aZ;
  Verify();
}

//=== NPDirect::NPDirect =============================================================================
// azimuth and elevation are given in degrees
//
public NPDirect ( float azimuth, float elevation)
{
  // Azimuth turns from +z toward +x and elevation lifts toward +y: azimuth 90 with elevation 0
  // gives (1, 0, 0), EAST, and elevation 90 gives about (0, 1, 0) for any azimuth; the result is
  // already unit, so Verify only absorbs rounding.
  double dx, dy, dz, a= azimuth *Math.PI /180, e= elevation *Math.PI /180;
  double ca= Math.cos(a), sa= Math.sin(a), ce= Math.cos(e), se= Math.sin(e);

  dz= ce *ca;
  dx= ce *sa;
  dy= se;

  x= (float)dx;   y= (float)dy;   z= (float)dz;
  Verify();
}

//=== NPDirect::NPDirect constructor =======================================
//
// Make a random direction and put it in this NPDirect.  Parameter determines what
// kinds of directions are acceptable (one of the RANDOM_ constants); any other
// value reports an error.
//
public NPDirect ( int directionType)
{
  double  u, v, w, du, dv, dw, qt;
  NPDblVector  sample= new NPDblVector();

  switch(directionType)
  {
  case RANDOM_XYZ:
    {
    // Rejection sampling: draws are uniform in the cube [-0.5, 0.5)³ and kept only inside the ball
    // of squared radius 0.01, so the normalized result does not favour cube corners; about 0.4% of
    // draws are accepted (ball volume 0.0042 over cube volume 1).
    do
    {
      u= Math.random() -0.5;
      v= Math.random() -0.5;
      w= Math.random() -0.5;
      sample.x= u;
      sample.y= v;
      sample.z= w;
      qt= sample.MagnitudeSquared();
    }
    while( qt > DIRECT_TOLERANCE);
    qt= 1./Math.sqrt(qt);
    du= u*qt;
    dv= v*qt;
    dw= w*qt;
    x= (float)du;   y= (float)dv;   z= (float)dw;
    Verify();
    break;
    }
  // Same rejection in a disk of radius 0.1, accepting about 3% of draws (area 0.0314); z is fixed
  // at 0, so the result stays in the xy plane.
  case RANDOM_XY:
    {
    do
    {
      u= Math.random() -0.5;
      v= Math.random() -0.5;
      w= 0.;
      sample.x= u;
      sample.y= v;
      sample.z= w;
      qt= sample.MagnitudeSquared();
    }
    while( qt > DIRECT_TOLERANCE );
    qt= 1./Math.sqrt(qt);
    du= u*qt;
    dv= v*qt;
    x= (float) du;   y= (float) dv;   z= (float) 0.;
    break;
    }
  case RANDOM_YZ:
    {
    do
    {
      u= 0.;
      v= Math.random() -0.5;
      w= Math.random() -0.5;
      sample.x= u;
      sample.y= v;
      sample.z= w;
      qt= sample.MagnitudeSquared();
    }
    while( qt > DIRECT_TOLERANCE);
    qt= 1./Math.sqrt(qt);
    dv= v*qt;
    dw= w*qt;
    x= (float)0.;   y= (float)dv;   z= (float)dw;
    break;
    }
  case RANDOM_XZ:
    {
    do
    {
      u= Math.random() -0.5;
      v= 0.;
      w= Math.random() -0.5;
      sample.x= u;
      sample.y= v;
      sample.z= w;
      qt= sample.MagnitudeSquared();
    }
    while( qt > DIRECT_TOLERANCE);
    qt= 1./Math.sqrt(qt);
    du= u*qt;
    dw= w*qt;
    x= (float)du;   y= (float)0.;   z= (float)dw;
    break;
    }
  default:
    Main.Error("illegal directionType");
    break;
  } // switch

  // This single Verify also covers the three plane cases, which do not call it themselves.
  Verify();
}

//=== NPDirect::Copy =================================================================================
//
public void Copy( NPDirect dir)
{
  x= dir.x;
  y= dir.y;
  z= dir.z;
}

//=== NPDirect::z ===================================================================================
//
public float GetZ()
{
  return z;
}

//=== NPDirect::x ===================================================================================
//
public float GetX()
{
  return x;
}

//=== NPDirect::Clone ================================================================================
//
public NPDirect Clone()
{
  return new NPDirect( x,y,z);
}

//=== NPDirect::Angle ===============================================================================
// Angle between two unitized vectors
//
public static float AngleBetween( NPDirect thisone, NPDirect thatone)
{
  // For unit inputs the dot product is the cosine; clamping to [-1, 1] keeps Math.acos from
  // returning NaN when rounding pushes it just past 1. The result is in radians, from 0 to π.
  float ca= NPVector.DotProduct( thisone, thatone);
  if( ca>ONE) ca= ONE;
  else if( ca<-ONE) ca= -ONE;

  return (float)Math.acos(ca);
}

//=== NPDirect::Verify ===============================================================================
//
private void Verify()
{
  float qt= x*x + y*y + z*z;
  // Only out-of-band directions are rescaled: (2, 0, 0) has squared length 4 > 1.0201 and becomes
  // (1, 0, 0), while (0.995, 0, 0) at 0.990 is left as it is. The rescale runs in double to limit
  // rounding.
  if( qt<DTLO2 || qt>DTHI2)  // outside 99 to 101 tolerance
  {
    double u= x, v= y, w= z;
    double q= 1./Math.sqrt(u*u + v*v + w*w);
    u*= q;
    v*= q;
    w*= q;
    x= (float)u;   y= (float)v;   z= (float)w;
  }
}

//=== NPDirect::Negate ===============================================================================
// Reverses my direction.
//
public void Negate()
{
  x= -x;
  y= -y;
  z= -z;
}

public static NPDirect Negate( NPDirect dir)
{
  // Goes through the three-float constructor, so the result is verified and dir itself is
  // unchanged.
  return  new NPDirect(  -dir.x,  -dir.y,  -dir.z );  
}


//=== NPDirect::CosineBetween ========================================================================
// Cosine of the angle between two unitized vectors
//
public static float CosineBetween( NPDirect thisone, NPDirect thatone)
{
  float ca= NPVector.DotProduct( thisone, thatone);
  // avoid floating point error
  if( ca>ONE)   ca= ONE;
  else if( ca<-ONE)  ca= -ONE;

  return ca;
}

//=== NPDirect::Rotate ===============================================================================
// theta is angle made across on rotation in a counterclockwise direction as viewed from
// above if rotationAxis points out of the page towards your eye
//
public void Rotate( NPDirect rotationAxis, float theta)
{
  if( theta==ZERO)  return;

  // Both are widened to double, so the result is rounded only once, when written back.
  NPDblVector  tA= new NPDblVector(this), tB= new NPDblVector(rotationAxis);

  // rotate copy around specified axis
  tA.Rotate( tB, Math.cos((double)theta), Math.sin((double)theta));

  x= (float)tA.x;  y= (float)tA.y;  z= (float)tA.z;
  Verify();
}


//==== NPDirect::Rotate ===============================================================================
// Variant taking the axis and the precomputed cosine and sine of the angle.
//
public void Rotate( NPDblVector rotationAxis, double cos, double sin)
{
  // There is no zero-angle shortcut here; cos 1 and sin 0 return the same vector. The axis is used
  // as given, so it should be unit length.
  NPDblVector  tA= new NPDblVector(this);

  tA.Rotate( rotationAxis, cos, sin);
  x= (float)tA.x;  y= (float)tA.y;  z= (float)tA.z;
  Verify();
}

//=== NPDirect::RotateTwo ============================================================================
// Static version of Rotate, that rotates two vectors.
//
public static void RotateTwo( NPDirect dir0, NPDirect dir1,
                              NPDirect rotationAxis, float theta)
{
  if( theta==ZERO)  return;

  // The axis is converted and cos and sin computed once, then shared, so both vectors turn by
  // exactly the same amount.
  NPDblVector  axis= new NPDblVector(rotationAxis);
  double    a_cos= Math.cos((double)theta), a_sin= Math.sin((double)theta);

  // rotate both vectors
  dir0.Rotate( axis, a_cos, a_sin);
  dir1.Rotate( axis, a_cos, a_sin);
}

//=== NPDirect::OrthoCrossProduct ====================================================================
// Cross product of two directions, as a new direction
//
public static NPDirect OrthoCrossProduct( NPDirect dir1, NPDirect dir2)
{
  // Same formula as the instance version, but both inputs stay unchanged; the constructor's Verify
  // rescales the product when the inputs are not perpendicular.
  float nX = dir1.y * dir2.z - dir2.y * dir1.z;
  float nY = dir1.z * dir2.x - dir2.z * dir1.x;
  float nZ = dir1.x * dir2.y - dir2.x * dir1.y;
  return new NPDirect( nX,nY,nZ);
}

}  // NPDirect
