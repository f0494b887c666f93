/*
 * Provides a mutable double-precision 3-vector whose methods mostly overwrite the receiver in
 * place (add, subtract, scale, cross product, normalize, rotate), while a few return a scalar or a
 * new vector. NPDirect widens its float components into these vectors and rotates or crosses them
 * in double. It then rounds the results back to float, so error from chained rotations builds up
 * in the wider type.
 */
package Basics.Tuples;

/** Meant for internal use with NPDirect and NPOrient.  Double precision helps with stability
 *  during long manipulations and iterations.
 */
class NPDblVector
{
  /**
   * Plain doubles with no unit-length rule; other classes in the package, such as NPDirect's
   * random constructor, set them directly.
   */
  double x, y, z;

  //=== NPDblVector::MultScalar ========================================================================
  //
  void MultScalar( double scalar)
  {
    x*= scalar;
    y*= scalar;
    z*= scalar;
  }

  //=== NPDblVector::Subtract ==========================================================================
  //
  void Subtract( NPDblVector vector)
  {
    x-= vector.x;
    y-= vector.y;
    z-= vector.z;
  }

  //=== NPDblVector::Equals ============================================================================
  //
  boolean Equals( NPDblVector vector)
  {
    // Exact comparison of each component with no tolerance, so vectors that differ only by
    // rounding compare unequal.
    if(x==vector.x)
      if(y==vector.y)
        if(z==vector.z)
          return true;
    return false;
  }

  //=== NPDblVector::NPDblVector =======================================================================
  //
  NPDblVector()
  {
    x= y= z= 0.0;
  }

  //=== NPDblVector::NPDblVector =======================================================================
  //
  NPDblVector( NPVector vector)
  {
    x= vector.x;
    y= vector.y;
    z= vector.z;
  }

  //=== NPDblVector::NPDblVector =======================================================================
  //
  NPDblVector( NPDirect vector)
  {
    x= vector.x;
    y= vector.y;
    z= vector.z;
  }

  //=== NPDblVector::NPDblVector =======================================================================
  //
  NPDblVector( double anX, double anY, double aZ)
  {
    x= anX;
    y= anY;
    z= aZ;
  }

  //=== NPDblVector::Add ===============================================================================
  //
  void Add( NPDblVector vector)
  {
    x+= vector.x;
    y+= vector.y;
    z+= vector.z;
  }

  //=== NPDblVector::Copy ==============================================================================
  //
  void Copy( NPDblVector vector)
  {
    x= vector.x;
    y= vector.y;
    z= vector.z;
  }

  //=== NPDblVector::Clone ============================================================================
  // Return a copy of me
  //
  public NPDblVector Clone()
  {
    return new NPDblVector( x,y,z);
  }

  //=== NPDblVector::MagnitudeSquared ==================================================================
  //
  double MagnitudeSquared()
  {
    return (x*x + y*y +z*z);
  }

  //=== NPDblVector::Magnitude =========================================================================
  //
  double Magnitude()
  {
    return Math.sqrt( x*x + y*y + z*z);
  }

  //=== NPDblVector::InverseMagnitude ==================================================================
  //
  double InverseMagnitude()
  {
    return 1.0/Math.sqrt( x*x + y*y + z*z);
  }

  //=== NPDblVector::IsNull ===========================================================================
  // Are all my components zero?
  //
  boolean IsNull()
  {
    if( x==0 && y==0 && z==0)
      return true;
    return false;
  }

  //=== NPDblVector::DivScalar ========================================================================
  //
  void DivScalar( double scalar)
  {
    // Multiplies by the reciprocal, so one division serves all three components.
    double temp= 1/scalar;

    x*= temp;
    y*= temp;
    z*= temp;
  }

  //=== NPDblVector::CrossProduct =====================================================================
  // Replace me with the vector that is orthogonal to me and parameter
  //
  void CrossProduct( NPDblVector vector)
  {
    // All three results are held in temporaries first, because each formula reads two old
    // components; writing x early would corrupt nY and nZ.
    double nX = y * vector.z - vector.y * z;
    double nY = z * vector.x - vector.z * x;
    double nZ = x * vector.y - vector.x * y;
    x= nX;
    y= nY;
    z= nZ;
  }

  //=== NPDblVector::DotProduct =======================================================================
  // return dot product
  //
  double DotProduct( NPDblVector vector)
  {
    return x * vector.x + y * vector.y + z * vector.z;
  }

  //=== NPDblVector::Normalize =========================================================================
  // Turn me into a unit vector
  //
  void Normalize()
  {
    double magnitude= x*x + y*y + z*z;
    // A squared length below .0001 (length under .01) is first rescaled to squared length .0001;
    // for (0.001, 0, 0) the squared length 1e-6 gives q = 10, making (0.01, 0, 0), which the final
    // step turns into (1, 0, 0).
    if( magnitude < .0001)
    {
      double q= Math.sqrt(.0001 / magnitude);  // make it .01 length
      x*= q;   y*= q;   z*= q;
      magnitude= x*x + y*y + z*z;
    }
    // magnitude now holds the reciprocal length, so each component costs a multiply rather than a
    // divide.
    magnitude= 1.0/ Math.sqrt(magnitude);
    x*= magnitude;
    y*= magnitude;
    z*= magnitude;
  }

  //=== NPDblVector::Normalize =========================================================================
  // Normalize using a length the caller has already computed, so it need not be calculated again.
  //
  void Normalize( double magnitude)
  {
    // The caller's value must be the plain length, not its square, since its reciprocal is applied
    // directly; only the small-vector branch recomputes it, because the rescale makes the passed
    // value stale.
    double residual = x*x + y*y + z*z;
    if( residual < .0001)
    {
      double q = Math.sqrt(.0001 / residual);  // make it .01 length
      x*= q;   y*= q;   z*= q;
      magnitude= Math.sqrt( x*x + y*y + z*z);
    }
    magnitude= 1.0/ magnitude;
    x*= magnitude;
    y*= magnitude;
    z*= magnitude;
  }

  //=== NPDblVector::Rotate ============================================================================
  // Just like NPDirect::Rotate except using doubles since repeated rotations of a previously
  // rotated quantity magnify rounding error.
  // The rotation is counterclockwise as viewed from above if rotationAxis points out of the
  // page towards your eye; a_cos and a_sin are the cosine and sine of the angle.
  //
  void Rotate( NPDblVector rotationAxis, double a_cos, double a_sin)
  {
    // Computes v cos + k (k·v)(1 - cos) + (k × v) sin, which assumes rotationAxis is unit length;
    // the original vector is saved in vx before MultScalar overwrites this, since both the dot and
    // cross terms need it.
    NPDblVector vx= this.Clone();
    MultScalar( a_cos);

    NPDblVector a2= rotationAxis.Clone();
    a2.MultScalar( (1 - a_cos) * rotationAxis.DotProduct(vx));

    Add( a2);

    // a2 is reloaded with the axis and reused for the cross term; the order axis × v sets the
    // counterclockwise sense.
    a2.Copy( rotationAxis);
    a2.CrossProduct( vx);
    a2.MultScalar(a_sin);
    Add( a2);
  }

}
