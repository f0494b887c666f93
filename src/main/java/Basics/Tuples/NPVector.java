/*
 * Mutable single-precision 3D vector offering in-place arithmetic on x, y and z alongside static
 * forms that build a new NPVector and leave their operands alone. Most operations have overloads
 * for NPDirect operands, reading the same public x, y, z fields. Normalization, rotation and angle
 * work copy components into NPDblVector, compute in double and narrow back to float only at the
 * end. SetPosition pushes the components into a webdriver container.
 */
package Basics.Tuples;

import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTVector3D;

/**
 * Fields are public and mutated in place by most instance methods, so any reference handed out
 * shares state with its holder; use Clone or the copy constructor to get an independent vector.
 */
public class NPVector {

	public float x;
	public float y;
	public float z;

	/**
	 * Shared instance: final fixes only the reference, not the public fields, so pass it only to
	 * methods that do not modify their argument.
	 */
	public final static NPVector NULL_VECTOR = new NPVector(0, 0, 0);

	/**
	 * sets the position of the WTContainer, WTGeomobj, WTEntity, WTView, etc to
	 * this position
	 * 
	 * @param group
	 */
	public void SetPosition(WTGroup group) {
		((WTContainer) group).setPosition(x, y, z);
	}

	/**
	 * Normalizes the passed in vector using "magnitude" and creates a new NPDirect
	 * which is a copy of the normalized vector
	 * 
	 * @param magnitude
	 *            length of the vector, already computed
	 * @return normalized vector in form of NPDirect
	 */
	public static NPDirect Normalize(NPVector vector, double magnitude) {
		// to maintain accuracy normalization (which uses square root) must be
		// done
		// with doubles
		NPDblVector vd = new NPDblVector(vector);
		// The double result is narrowed to float only when the NPDirect is built, so each
		// component is rounded once.
		vd.Normalize(magnitude);
		return new NPDirect((float) vd.x, (float) vd.y, (float) vd.z);
	}

	/**
	 * Computes cos and sin of theta (radians) once and hands them to NPDblVector.Rotate about axis
	 * r; a theta of exactly zero returns early and leaves the vector untouched.
	 */
	public void Rotate(NPDirect r, float theta) {
		if (theta == 0)
			return;
		// convert to double prevision
		NPDblVector vd = new NPDblVector(this);
		NPDblVector r0 = new NPDblVector(r);

		// perform the rotation
		double ct = Math.cos(theta);
		double st = Math.sin(theta);
		vd.Rotate(r0, ct, st);

		// copy back to single precision
		this.x = (float) vd.x;
		// Components are written back only after the double rotation finishes, so all three come
		// from the same rotated vector.
		this.y = (float) vd.y;
		this.z = (float) vd.z;
	}

	/**
	 * rotate vector radians about the axis r using the passed in cosine(theta)
	 * cosine theta and sine theta
	 * 
	 * @param r
	 * @param ct
	 *            cos theta
	 * @param st
	 *            sin theta
	 */
	public void Rotate(NPDblVector r, double ct, double st) {
		// For callers that already hold an NPDblVector axis and precomputed cos and sin, so many
		// vectors can share one trig evaluation; unlike the float overload there is no zero-angle
		// shortcut.
		NPDblVector vd = new NPDblVector(this);
		vd.Rotate(r, ct, st);
		this.x = (float) vd.x;
		this.y = (float) vd.y;
		this.z = (float) vd.z;
	}

	/**
	 * returns the cosine of the angle between two vectors
	 * 
	 * @param v0
	 * @param v1
	 * @return
	 */
	public static double CosineBetween(NPVector v0, NPVector v1) {
		NPDblVector dv0 = new NPDblVector(v0);
		NPDblVector dv1 = new NPDblVector(v1);
		// Multiplying the squared magnitudes before a single square root gives |v0|·|v1| with one
		// sqrt call; e.g. (1,0,0) and (0,2,0) give sqrt(1*4) = 2 and a dot product of 0, so cosine
		// 0.
		double mag = Math.sqrt(dv0.MagnitudeSquared()
				* dv1.MagnitudeSquared());

		double cartCos = dv0.DotProduct(dv1) / mag;
		// Rounding can push the ratio slightly past ±1 for parallel vectors; clamping keeps the
		// result in [-1, 1], which Math.acos requires.
		if (cartCos > 1)
			cartCos = 1;
		else if (cartCos < -1)
			cartCos = -1;
		return cartCos;
	}

	/**
	 * Returns true if this vector is EXACTLY the same as compVec.
	 * 
	 * @param compVec
	 * @return
	 */
	public boolean Equals(NPVector compVec) {
		// Exact float comparison with no tolerance: values that differ only by rounding compare
		// unequal, while 0.0f and -0.0f compare equal under ==.
		if (this.x == compVec.x && this.y == compVec.y && this.z == compVec.z)
			return true;
		return false;
	}

	/**
	 * adds the source vector back into itself
	 * 
	 * @param source
	 */
	public void Add(NPVector source) {
		// Accumulates into this; passing this as source doubles the vector.
		this.x += source.x;
		this.y += source.y;
		this.z += source.z;
	}

	/**
	 * adds the source vector back into itself
	 * 
	 * @param source
	 */
	public void Add(NPDirect source) {
		this.x += source.x;
		this.y += source.y;
		this.z += source.z;
	}

	/**
	 * This vector returned will be of basic type NPVector, so if you want the
	 * destination to be a specific type of vector you must create a new vector
	 * like so
	 * 
	 * NPVelocity c = new NPVelocity(); c.Copy(NPVelocity.Add(a,b));
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector = a + b
	 */
	public static NPVector Add(NPVector v0, NPVector v1) {
		// Static adds never modify either operand, and the result is a plain NPVector whatever the
		// operand types.
		NPVector result = new NPVector(v0.x + v1.x, v0.y + v1.y,
				v0.z + v1.z);

		return result;
	}

	/**
	 * This vector returned will be of basic type NPVector, so if you want the
	 * destination to be a specific type of vector you must create a new vector
	 * like so
	 * 
	 * NPVelocity c = new NPVelocity(); c.Copy(NPVelocity.Add(a,b));
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector = a + b
	 */
	public static NPVector Add(NPVector v0, NPDirect v1) {
		NPVector result = new NPVector(v0.x + v1.x, v0.y + v1.y,
				v0.z + v1.z);

		return result;
	}

	/**
	 * copies the components of v0 into this vector
	 * 
	 * @param v0
	 */
	public void Copy(NPVector v0) {
		// Passing this is harmless, since each component is assigned from itself.
		this.x = v0.x;
		this.y = v0.y;
		this.z = v0.z;
	}

	public void Copy(NPDirect v0) {
		this.x = v0.x;
		this.y = v0.y;
		this.z = v0.z;
	}

	/**
	 * This vector returned will be of basic type NPVector, so if you want the
	 * destination to be a specific type of vector you must create a new vector
	 * like so
	 * 
	 * NPVelocity c = new NPVelocity(); c.Copy(NPVelocity.Add(a,b));
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector = a + b
	 */
	public static NPVector Add(NPDirect v0, NPDirect v1) {
		NPVector result = new NPVector(v0.x + v1.x, v0.y + v1.y,
				v0.z + v1.z);

		return result;
	}

	/**
	 * This vector returned will be of basic type NPVector, so if you want the
	 * destination to be a specific type of vector you must create a new vector
	 * like so
	 * 
	 * NPVelocity c = new NPVelocity(); c.Copy(NPVelocity.Add(a,b));
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector = a + b
	 */
	public static NPVector Add(NPDirect v0, NPVector v1) {
		NPVector result = new NPVector(v0.x + v1.x, v0.y + v1.y,
				v0.z + v1.z);

		return result;
	}

	/**
	 * returns the angle of the smallest angle between a and b
	 * 
	 * @param a
	 * @param b
	 * @return angle in radians
	 */
	public static float AngleBetween(NPVector a, NPVector b) {
		// Same clamped-cosine computation as CosineBetween, then Math.acos gives an angle in [0,
		// π]; e.g. (1,0,0) and (1,1,0) give cosine about 0.7071 and about 0.785 radians.
		NPDblVector A = new NPDblVector(a);
		NPDblVector B = new NPDblVector(b);
		double mag = Math.sqrt(A.MagnitudeSquared() * B.MagnitudeSquared());
		double cartCos = A.DotProduct(B) / mag;
		if (cartCos > 1)
			cartCos = 1;
		else if (cartCos < -1)
			cartCos = -1;
		return (float) Math.acos(cartCos);
	}

	/**
	 * returns the square of the magnitude of the vector ( x*x + y*y + z*z)
	 * 
	 * @return
	 */
	public double MagnitudeSquared() {
		// Widening to double before squaring keeps components above about 1.8e19 from overflowing,
		// since their float squares would exceed the float range.
		double xd = this.x;
		double yd = this.y;
		double zd = this.z;
		return (xd * xd + yd * yd + zd * zd);
	}

	public void ApplyDrag(float drag) {
		// A zero vector has no direction to normalize, so it is left as is.
		if (IsNull())
			return;
		// Shortens the vector by drag along its own direction: (3,4,0) with drag 1 gives unit
		// (0.6,0.8,0) and becomes (2.4,3.2,0); a drag larger than the magnitude carries it past
		// zero and reverses its direction.
		NPDblVector n = new NPDblVector(this);
		n.Normalize();
		x -= (float) n.x * drag;
		y -= (float) n.y * drag;
		z -= (float) n.z * drag;
	}

	/**
	 * returns the magnitude of the vector (sqrt(x*x + y*y + z*z))
	 * 
	 * @return magnitude of the vector (sqrt(x*x + y*y + z*z))
	 */
	public double Magnitude() {
		double xd = this.x;
		double yd = this.y;
		double zd = this.z;
		return Math.sqrt(xd * xd + yd * yd + zd * zd);
	}

	/**
	 * returns the inverse of the magnitude of the vector - 1/sqrt(x*x + y*y +
	 * z*z)
	 * 
	 * @return inverse magnitude of the vector (1/sqrt(x*x + y*y + z*z))
	 */
	public double InverseMagnitude() {
		double xd = this.x;
		double yd = this.y;
		double zd = this.z;
		// For a zero vector this is 1/0.0, which in double arithmetic is positive infinity rather
		// than an exception.
		return 1.0 / Math.sqrt(xd * xd + yd * yd + zd * zd);
	}

	/**
	 * sets x,y,z to zero leaving a null vector.
	 * 
	 */
	public void Clear() {
		this.x = 0;
		this.y = 0;
		this.z = 0;

	}

	/**
	 * rotates the passed in vectors v0 & v1 about the axis r by theta radians
	 * 
	 * @param r
	 * @param theta
	 * @param v0
	 * @param v1
	 */
	public static void RotateTwo(NPDirect r, float theta, NPVector v0,
			NPVector v1) {
		// Both vectors share one cos and sin pair, so the trig runs once per call; a zero theta
		// leaves both untouched.
		if (theta == 0)
			return;
		// convert to double prevision
		NPDblVector dv0 = new NPDblVector(v0);
		NPDblVector dv1 = new NPDblVector(v1);
		NPDblVector r0 = new NPDblVector(r);

		// perform the rotation
		double ct = Math.cos(theta);
		double st = Math.sin(theta);
		dv0.Rotate(r0, ct, st);
		dv1.Rotate(r0, ct, st);

		// copy back to single precision
		v0.x = (float) dv0.x;
		// v0 and v1 are written only after both rotations, so passing the same vector twice still
		// rotates it exactly once.
		v0.y = (float) dv0.y;
		v0.z = (float) dv0.z;
		v1.x = (float) dv1.x;
		v1.y = (float) dv1.y;
		v1.z = (float) dv1.z;
	}

	/**
	 * Scales in place; a scalar of -1 has the same effect as Negate.
	 */
	public void MultScalar(float scalar) {
		this.x *= scalar;
		this.y *= scalar;
		this.z *= scalar;
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.MultScalar(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param scalar
	 * @return = vector * scalar
	 */
	public static NPVector MultScalar(NPVector v0, float scalar) {
		return new NPVector(v0.x * scalar, v0.y * scalar, v0.z * scalar);
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.MultScalar(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param scalar
	 * @return = vector * scalar
	 */
	public static NPVector MultScalar(NPDirect v0, float scalar) {
		return new NPVector(v0.x * scalar, v0.y * scalar, v0.z * scalar);
	}
		
	/**
	 * Subtracts in place; passing this as source zeroes the vector.
	 */
	public void Subtract(NPVector source) {
		this.x -= source.x;
		this.y -= source.y;
		this.z -= source.z;
	}
	
	public void Subtract(NPDirect source) {
		this.x -= source.x;
		this.y -= source.y;
		this.z -= source.z;
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.Subtract(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector v0 - v1
	 */
	public static NPVector Subtract(NPVector v0, NPVector v1) {
		return (new NPVector(v0.x - v1.x, v0.y - v1.y, v0.z - v1.z));
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.Subtract(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector v0 - v1
	 */
	public static NPVector Subtract(NPVector v0, NPDirect v1) {
		return (new NPVector(v0.x - v1.x, v0.y - v1.y, v0.z - v1.z));
	}

	public static NPVector Subtract(NPDirect v0, NPVector v1) {
		return (new NPVector(v0.x - v1.x, v0.y - v1.y, v0.z - v1.z));
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.Subtract(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return new vector v0 - v1
	 */
	public static NPVector Subtract(NPDirect v0, NPDirect v1) {
		return (new NPVector(v0.x - v1.x, v0.y - v1.y, v0.z - v1.z));
	}

	/**
	 * Same state as Clear leaves: all three components zero.
	 */
	public NPVector() {
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}

	/**
	 * Standard cartesian constructor
	 * 
	 * @param x
	 *            component
	 * @param y
	 *            component
	 * @param z
	 *            component
	 */
	public NPVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Returns a copy of the instantiating vector, useful if the source vector
	 * is defined by a subclass and needs to be assigned to one of that type
	 * 
	 * @param source
	 */
	public NPVector(NPVector source) {
		// Delegates to Copy, so the new vector holds the values of source and no reference to it.
		Copy(source);
	}
	
		
	/**
	 * Returns a copy of the instantiating vector, useful if the source vector
	 * is defined by a subclass and needs to be assigned to one of that type
	 * 
	 * @param source
	 */
	public NPVector(NPDirect source) {
		this.x = source.x;
		this.y = source.y;
		this.z = source.z;
	}

	/**
	 * Convert to a recognized type
	 * 
	 * @param source
	 */
	public NPVector(WTVector3D source) {
		// Components are read once through the WTVector3D getters; later changes to source are not
		// seen here.
		this.x = source.getX();
		this.y = source.getY();
		this.z = source.getZ();
	}

	/**
	 * clones a copy of the instantiating vector
	 * 
	 * @return
	 */
	public NPVector Clone() {
		// The result is a base NPVector even when called on a subclass instance.
		return new NPVector(x, y, z);
	}

	/**
	 * returns true if x,y,z = 0.0f
	 * 
	 * @return
	 */
	public boolean IsNull() {
		// Exact zero test; a vector with tiny nonzero components is not null and ApplyDrag will
		// still normalize it.
		if (this.x == 0 && this.y == 0 && this.z == 0)
			return true;
		return false;
	}

	/**
	 * vector/scalar
	 * 
	 * @param scalar
	 */
	public void DivScalar(float scalar) {
		// Multiplies by the reciprocal computed once; a scalar of 0 gives infinite or NaN
		// components, since float division does not throw.
		float rscalar = 1.0f / scalar;
		this.x *= rscalar;
		this.y *= rscalar;
		this.z *= rscalar;
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.DivScalar(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param scalar
	 * @return vector v0 / scalar
	 */
	public static NPVector DivScalar(NPVector v0, float scalar) {
		float rscalar = 1.0f / scalar;
		return new NPVector(v0.x * rscalar, v0.y * rscalar, v0.z * rscalar);
	}

	/**
	 * <code>
	 * NPVelocity c = NPVelocity.DivScalar(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param scalar
	 * @return vector v0 / scalar
	 */
	public static NPVector DivScalar(NPDirect v0, float scalar) {
		float rscalar = 1.0f / scalar;
		return new NPVector(v0.x * rscalar, v0.y * rscalar, v0.z * rscalar);
	}

	/**
	 * <code>
	 * NPAcceleration c = NPAcceleration.CrossProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 x v1
	 */
	public static NPVector CrossProduct(NPVector v0, NPVector v1) {
		// Right-handed cross product, e.g. (1,0,0)×(0,1,0) = (0,0,1); the static forms leave both
		// operands unchanged.
		float x = v0.y * v1.z - v1.y * v0.z;
		float y = v0.z * v1.x - v1.z * v0.x;
		float z = v0.x * v1.y - v1.x * v0.y;
		return (new NPVector(x, y, z));

	}

	/**
	 * <code>
	 * NPAcceleration c = NPAcceleration.CrossProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 x v1
	 */
	public static NPVector CrossProduct(NPVector v0, NPDirect v1) {
		float x = v0.y * v1.z - v1.y * v0.z;
		float y = v0.z * v1.x - v1.z * v0.x;
		float z = v0.x * v1.y - v1.x * v0.y;
		return (new NPVector(x, y, z));

	}

	/**
	 * <code>
	 * NPAcceleration c = NPAcceleration.CrossProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 x v1
	 */
	public static NPVector CrossProduct(NPDirect v0, NPVector v1) {
		float x = v0.y * v1.z - v1.y * v0.z;
		float y = v0.z * v1.x - v1.z * v0.x;
		float z = v0.x * v1.y - v1.x * v0.y;
		return (new NPVector(x, y, z));

	}

	/**
	 * <code>
	 * NPAcceleration c = NPAcceleration.CrossProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 x v1
	 */
	public static NPVector CrossProduct(NPDirect v0, NPDirect v1) {
		float x = v0.y * v1.z - v1.y * v0.z;
		float y = v0.z * v1.x - v1.z * v0.x;
		float z = v0.x * v1.y - v1.x * v0.y;
		return (new NPVector(x, y, z));
	}

	/**
	 * this = this x vector
	 * 
	 * @param vector
	 */
	public void CrossProduct(NPVector vector) {
		// Temporaries hold all three results before any field is written; assigning x first would
		// corrupt the y and z formulas that still read it. Passing this yields the zero vector.
		float tx = this.y * vector.z - vector.y * this.z;
		float ty = this.z * vector.x - vector.z * this.x;
		float tz = this.x * vector.y - vector.x * this.y;
		this.x = tx;
		this.y = ty;
		this.z = tz;
	}

	/**
	 * Flips each component in place; the static Negate forms return a new vector instead.
	 */
	public void Negate() {
		this.x = -this.x;
		this.y = -this.y;
		this.z = -this.z;
	}

	public static NPVector Negate(NPVector v0) {
		return new NPVector(-v0.x, -v0.y, -v0.z);		
	}
	
	public static NPVector Negate(NPDirect v0) {
		return new NPVector(-v0.x, -v0.y, -v0.z);		
	}
	
	/**
	 * this = this x vector
	 * 
	 * @param vector
	 */
	public void CrossProduct(NPDirect vector) {
		float tx = this.y * vector.z - vector.y * this.z;
		float ty = this.z * vector.x - vector.z * this.x;
		float tz = this.x * vector.y - vector.x * this.y;
		this.x = tx;
		this.y = ty;
		this.z = tz;
	}

	/**
	 * <code>
	 * float ab = NPAcceleration.DotProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 . v1
	 */
	public static float DotProduct(NPVector v0, NPVector v1) {
		// Computed in float, unlike the double path CosineBetween and AngleBetween use.
		return v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;
	}

	/**
	 * <code>
	 * float ab = NPAcceleration.DotProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 . v1
	 */
	public static float DotProduct(NPVector v0, NPDirect v1) {
		return v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;
	}
	
	
	/**
	 * <code>
	 * float ab = NPAcceleration.DotProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 . v1
	 */
	public static float DotProduct(NPDirect v0, NPVector v1) {
		return v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;
	}
	
	/**
	 * <code>
	 * float ab = NPAcceleration.DotProduct(a,b);
	 * </code>
	 * 
	 * @param v0
	 * @param v1
	 * @return v0 . v1
	 */
	public static float DotProduct(NPDirect v0, NPDirect v1) {
		return v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;
	}

	/**
	 * normalizes a copy of the instantiating NPVector
	 * 
	 * @return a new NPDirect which is a copy of the normalized vector
	 */
	public NPDirect Normalize() {
		// Leaves this unchanged; only the returned NPDirect holds the normalized values.
		NPDblVector vd = new NPDblVector(this);
		vd.Normalize();
		return new NPDirect((float) vd.x, (float) vd.y, (float) vd.z);
	}

	/**
	 * normalizes a copy of the source NPVector
	 * 
	 * @return a new NPDirect which is a copy of the normalized vector
	 */
	public static NPDirect Normalize(NPVector source) {

		// to maintain accuracy normalization (which uses square root) must be
		// done
		// with doubles
		NPDblVector vd = new NPDblVector(source);
		vd.Normalize();
		return new NPDirect((float) vd.x, (float) vd.y, (float) vd.z);
	}

	/**
	 * Normalizes a copy of the instantiating vector using "magnitude" and creates a
	 * new NPDirect which is a copy of the normalized vector
	 * 
	 * @param magnitude
	 *            length of the vector, already computed
	 * @return normalized vector in form of NPDirect
	 */
	public NPDirect Normalize(double magnitude) {
		// to maintain accuracy normalization (which uses square root) must be
		// done
		// with doubles
		NPDblVector vd = new NPDblVector(this);
		// magnitude is passed unchanged to NPDblVector.Normalize(double); this vector is not modified.
		vd.Normalize(magnitude);
		return new NPDirect((float) vd.x, (float) vd.y, (float) vd.z);
	}

	/**
	 * sets the position of the WTContainer, WTGeomobj, WTEntity, WTView, etc to
	 * this position
	 * 
	 * @param container
	 */
	public void SetPosition(WTContainer container) {
		// Direct call with no cast; the WTGroup overload casts and reaches the same setPosition.
		container.setPosition(x, y, z);
	}
}
