/*
 * Adds location helpers to NPVector's x, y, z: distances, range tests, headings and offsets. Most
 * measurements build a fresh difference vector loc − this and read its Magnitude or
 * MagnitudeSquared. Offsets come in pairs. The instance methods move this point in place, while
 * the static overloads leave coord unchanged and return a new NPPoint.
 */
package Basics.Tuples;

import oblario.webdriver.WTVector3D;

/** An NPPoint is an NPVector used as a location. */

public class NPPoint extends NPVector {
   
   /**
    * Returns the positive distance between two coordinates.
    *
    * @param  loc     the NPPoint to measure distance to.
    */
   public float DistanceTo(NPPoint loc) {
	   // Magnitude returns a double, which is narrowed to float for the result.
	   F1: {
	      NPVector distVec = new NPVector(loc.x - this.x, loc.y - this.y, loc.z - this.z);
	      double dist = distVec.Magnitude();
	      return((float) dist);
      }
   }

   /**
    * Returns the squared distance between two coordinates.
    *
    * @param  loc     the NPPoint to measure distance to.
    */
   public float DistanceSquaredTo(NPPoint loc) {
	   // Skips the square root: from (0,0,0) to (3,4,0) this returns 25 where DistanceTo returns
	   // 5.
	   F1: {
	      NPVector distVec = new NPVector(loc.x - this.x, loc.y - this.y, loc.z - this.z);
	      double squareDist = distVec.MagnitudeSquared();
	      return((float) squareDist);
      }
   }
   
   /**
    * Returns a new copy of this location.
    */
   public NPPoint ClonePoint() {
	   // Builds a separate NPPoint, so moving the copy does not move this point.
	   F1: {
      	return(new NPPoint(this.x, this.y, this.z));
      }
   }

   public NPPoint() {
   }
   
   public NPPoint(float x, float y, float z) {
      super(x, y, z);
   }
   
   public NPPoint(NPVector v) {
      super(v);
   }

   /**
    * Reads the three components through WTVector3D's getters; NPVector's no-argument constructor
    * runs first implicitly.
    */
   public NPPoint(WTVector3D v) {
		x = v.getX();
		y = v.getY();
		z = v.getZ();
	}
   
   /**
    * Offset this point in the direction of <i>direction</i> by <i>offset</i> world units.
    */
   public void AddOffset(NPDirect direction, float offset) {
	   // Moves in place; the distance equals offset only when direction has unit length. Example:
	   // direction (1,0,0) with offset 3 adds 3 to x, and a negative offset moves backward.
	   F1: {
	      x += offset * direction.x;
	      y += offset * direction.y;
	      z += offset * direction.z;
      }
   }
   
   /**
    * Offset this point along <i>vector</i> scaled by <i>offset</i>.
    */
   public void AddOffset(NPVector vector, float offset) {
	   // The vector's own length scales the move: vector (2,0,0) with offset 3 adds 6 to x.
	   F1: {
	      x += offset * vector.x;
	      y += offset * vector.y;
	      z += offset * vector.z;
      }
   }
   
   /**
    * Offset in the direction of <i>direction</i> by <i>offset</i> world units.
    *
    * @param  direction the direction to offset by.
    * @param  offset the number of world units to offset.
    */
   public static NPPoint AddOffset(NPPoint coord, NPDirect direction, float offset) {
	   // Static form: coord is only read, and the moved position comes back as a new point.
	   F1: {
      	return(new NPPoint(
      	      coord.x + (offset * direction.x),
      	      coord.y + (offset * direction.y),
      	      coord.z + (offset * direction.z)
      	));
      }
   }
   
   /**
    * Offset along <i>vector</i> scaled by <i>offset</i>.
    *
    * @param  vector the vector to offset by.
    * @param  offset the scale of the offset.
    */
   public static NPPoint AddOffset(NPPoint coord, NPVector vector, float offset) {
	   F1: {
      return(new NPPoint(
            coord.x + (offset * vector.x),
            coord.y + (offset * vector.y),
            coord.z + (offset * vector.z)
      ));
      }
   }
   
   /**
    * Returns true if distance between this NPPoint and the input NPPoint is within the radius given.  Radius can be
    * negative.
    *
    * @param  loc       the center loc to measure distance to.
    * @param  radius    how far away can one be.
    */
   public boolean IsInRange(NPPoint loc, float radius) {
	   // Compares squared distance with squared radius to avoid a square root, and squaring makes
	   // the radius's sign irrelevant, so -5 acts like 5. Because the test is <=, a point exactly
	   // 5 away is in range.
	   F1: {
	      NPVector distVec = new NPVector(loc.x - this.x, loc.y - this.y, loc.z - this.z);
	      float squareDist = (float) distVec.MagnitudeSquared();
	      float squareRad = radius * radius;
	      if(squareDist <= squareRad) return(true);
	      return(false);
      }
   }
   
   /**
    * Returns the heading between two coordinates with y ignored (flattened to the xz plane)
    *
    * @param  loc     the NPPoint to find heading to.
    */
   public NPDirect HeadingTo(NPPoint loc) {
	   // The y difference is dropped. Example: from (0,0,0) to (3,10,4) the heading vector is
	   // (3,0,4), normalized to (0.6,0,0.8). Points with equal x and z return the shared
	   // NPDirect.NORTH.
	   F1: {
	      NPVector headingVec = new NPVector(loc.x - this.x, 0, loc.z - this.z);
	      if(headingVec.IsNull()) return(NPDirect.NORTH);
	      return(headingVec.Normalize());
      }
   }

   /**
    * Returns the positive distance between two coordinates with y ignored (flattened to the xz plane)
    *
    * @param  loc     the NPPoint to measure distance to.
    */
   public float GroundDistanceTo(NPPoint loc) {
	   F1: {
	      // Same flattening as HeadingTo: the example points above are 5 apart on the ground.
	      NPVector distVec = new NPVector(loc.x - this.x, 0, loc.z - this.z);
	      double dist = distVec.Magnitude();
	      return((float) dist);
      }
   }
   
   /**
    * Offset in the direction of -direction by <i>offset</i> world units.
    *
    * @param  direction the direction to offset by.
    * @param  offset the number of world units to offset.
    */
   public void SubtractOffset(NPDirect direction, float offset) {
	   // Mirror of AddOffset: the same products are subtracted, so a negative offset moves along
	   // direction.
	   F1: {
	      x -= offset * direction.x;
	      y -= offset * direction.y;
	      z -= offset * direction.z;
      }
   }
   
   /**
    * Offset along -vector scaled by <i>offset</i>.
    *
    * @param  vector the vector to offset by.
    * @param  offset the scale of the offset.
    */
   public void SubtractOffset(NPVector vector, float offset) {
	   F1: {
	      x -= offset * vector.x;
	      y -= offset * vector.y;
	      z -= offset * vector.z;
      }
   }
   
   /**
    * Offset in the direction of -direction by <i>offset</i> world units.
    *
    * @param  direction the direction to offset by.
    * @param  offset the number of world units to offset.
    */
   public static NPPoint SubtractOffset(NPPoint coord, NPDirect direction, float offset) {
	   F1: {
      	return(new NPPoint(
      	      coord.x - (offset * direction.x),
      	      coord.y - (offset * direction.y),
      	      coord.z - (offset * direction.z)
      	));
      }
   }
   
   /**
    * Offset in the direction of -vector by <i>offset</i> world units.
    *
    * @param  vector the vector direction to offset by.
    * @param  offset the number of world units to offset.
    */
   public static NPPoint SubtractOffset(NPPoint coord, NPVector vector, float offset) {
	   F1: {
      return(new NPPoint(
            coord.x - (offset * vector.x),
            coord.y - (offset * vector.y),
            coord.z - (offset * vector.z)
      ));
      }
   }
   
   /**
    * Adds <i>vector</i> to this point.
    *
    * @param  vector the vector to add.
    */
   public void AddVector(NPVector vector) {
	   // In-place sum with no scaling; the static overload below returns a new point instead.
	   F1: {
	      x += vector.x;
	      y += vector.y;
	      z += vector.z;
      }
   }
   
   /**
    * Returns a new point that is <i>coord</i> plus <i>vector</i>.
    *
    * @param  coord the starting point.
    * @param  vector the vector to add.
    */
   public static NPPoint AddVector(NPPoint coord, NPVector vector) {
	   F1: {
      return(new NPPoint(
            coord.x + vector.x,
            coord.y + vector.y,
            coord.z + vector.z
      ));
      }
   }
   
   /**
    * Returns the direction from a start coordinate to an end coordinate.
    *
    * @param  coord the destination coordinate.
    */
   public NPDirect DirectionTo(NPPoint coord) {
	   F1: {
	      // Unlike HeadingTo, y is kept, and coinciding points return the shared NPDirect.UP
	      // instead of NORTH.
	      NPVector transVec = new NPVector(coord.x - this.x, coord.y - this.y, coord.z - this.z);
	      if(transVec.IsNull()) return(NPDirect.UP);
	      return(transVec.Normalize());
      }
   }
   
   /**
    * Subtracts <i>vector</i> from this point.
    *
    * @param  vector the vector to subtract.
    */
   public void SubtractVector(NPVector vector) {
	   F1: {
	      x -= vector.x;
	      y -= vector.y;
	      z -= vector.z;
      }
   }
   
   /**
    * Returns a new point that is <i>coord</i> minus <i>vector</i>.
    *
    * @param  coord the starting point.
    * @param  vector the vector to subtract.
    */
   public static NPPoint SubtractVector(NPPoint coord, NPVector vector) {
	   // Static form: coord is left unchanged, and the difference comes back as a new point.
	   F1: {
      return(new NPPoint(
            coord.x - vector.x,
            coord.y - vector.y,
            coord.z - vector.z
      ));
      }
   }
}
