/*
 * Holds a 3-D orientation as three axis objects, right (drx), up (duy) and forward (dfz), and
 * converts vectors, directions and points between world space and that basis with dot products.
 * Builders fill the axes from one or two given directions and derive the missing axis with
 * NPDirect.OrthoCrossProduct. For an upright basis, up comes from the Y axis instead. Rotations
 * and quarter-turn helpers then change the axes in place. Most setters write into the existing
 * axis objects with Copy, so the fields must be non-null first; this is why constructors and
 * factories start from the default identity basis. Some methods swap or replace the axis objects,
 * so a reference taken from Forward(), Up() or Right() may later stand for another axis or for
 * none.
 */
package Basics.Tuples;

import Basics.Geometry.NPPlane;

import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;

/**
 * Describe an orthonormal basis in 3-D space.
 */

public class NPOrient {

   /** X axis of the basis. */ 
   NPDirect drx; 
   /** Y axis of the basis. */ 
   NPDirect duy;
   /** Z axis of the basis. */ 
   NPDirect dfz;
   
   /**
    * Each constant is one shared instance built with the single-direction constructor, so its axes
    * follow the SetUpright(NPDirect) rules for the matching NPDirect.
    */
   public static final NPOrient NORTHUP = new NPOrient(NPDirect.NORTHUP);

   public static final NPOrient NORTHEASTUP = new NPOrient(NPDirect.NORTHEASTUP);

   public static final NPOrient EASTUP = new NPOrient(NPDirect.EASTUP);
   
   public static final NPOrient SOUTHEASTUP = new NPOrient(NPDirect.SOUTHEASTUP);
   
   public static final NPOrient SOUTHUP = new NPOrient(NPDirect.SOUTHUP);
   
   public static final NPOrient SOUTHWESTUP = new NPOrient(NPDirect.SOUTHWESTUP);
   
   public static final NPOrient WESTUP = new NPOrient(NPDirect.WESTUP);
   
   public static final NPOrient NORTHWESTUP = new NPOrient(NPDirect.NORTHWESTUP);
   
   public static final NPOrient NORTH = new NPOrient(NPDirect.NORTH);

   public static final NPOrient NORTHEAST = new NPOrient(NPDirect.NORTHEAST);

   public static final NPOrient EAST = new NPOrient(NPDirect.EAST);
   
   public static final NPOrient SOUTHEAST = new NPOrient(NPDirect.SOUTHEAST);
   
   public static final NPOrient SOUTH = new NPOrient(NPDirect.SOUTH);
   
   public static final NPOrient SOUTHWEST = new NPOrient(NPDirect.SOUTHWEST);
   
   public static final NPOrient WEST = new NPOrient(NPDirect.WEST);
   
   public static final NPOrient NORTHWEST = new NPOrient(NPDirect.NORTHWEST);
   
   public static final NPOrient NORTHDOWN = new NPOrient(NPDirect.NORTHDOWN);

   public static final NPOrient NORTHEASTDOWN = new NPOrient(NPDirect.NORTHEASTDOWN);

   public static final NPOrient EASTDOWN = new NPOrient(NPDirect.EASTDOWN);
   
   public static final NPOrient SOUTHEASTDOWN = new NPOrient(NPDirect.SOUTHEASTDOWN);
   
   public static final NPOrient SOUTHDOWN = new NPOrient(NPDirect.SOUTHDOWN);
   
   public static final NPOrient SOUTHWESTDOWN = new NPOrient(NPDirect.SOUTHWESTDOWN);
   
   public static final NPOrient WESTDOWN = new NPOrient(NPDirect.WESTDOWN);
   
   public static final NPOrient NORTHWESTDOWN = new NPOrient(NPDirect.NORTHWESTDOWN);
   
   
   private void Verify() {
   }
   
   /** The tolerance that is considered equal when performing cos(a) and cos(b) comparisons for a and b in an Ortho matrix */
   private static final float ORTHO_TOLERANCE = 0.0001f;
   
   /**
    * Create an orthonormal basis from given up and forward vectors.
    *
    * @param  forward face forward along this axis
    * @param  up      point up along this axis
    */ 
   public NPOrient(NPDirect forward, NPDirect up) {
	   // this() must run first: it creates the three axis objects that SetUpright copies into, and
	   // without it those fields would be null.
	   this();
	   F1: {
	      SetUpright(forward, up);
	   }
  }
   
   /**
    * Create an orthonormal basis from given up and forward vectors.
    * @param  up      point up along this axis
    * @param  forward face forward along this axis
    * @pre    forward and up are perpendicular
    */ 
   public static NPOrient FromUF(NPDirect up, NPDirect forward) {
      // The default basis supplies axis objects for SetFromUF to copy into; the argument objects
      // are not stored, so later changes to up or forward do not reach the result.
      NPOrient result = new NPOrient();
  	  F1: {
		  result.SetFromUF(up, forward);
      return(result);
      }
   }
   
   /**
    * Create an orthonormal basis from given right and forward vectors.
    *
    * @param  right   point this way after orienting
    * @param  forward face forward along this axis
    * @pre    right and forward are perpendicular
    */ 
   public static NPOrient FromRF(NPDirect right, NPDirect forward) {
      // Same pattern as FromUF: start from the identity basis, then overwrite its axes.
      NPOrient result = new NPOrient();
 	  F1: {
	 	 result.SetFromRF(right, forward);
      return(result);
      }
   }


   /**
    * Create an orthonormal basis from given right and up vectors.
    *
    * @param  right   point this way after orienting
    * @param  up      point up along this axis
    * @pre    right and up are perpendicular
    */
   public static NPOrient FromRU(NPDirect right, NPDirect up) {
	   NPOrient result = new NPOrient();
    	  F1: {
   		  result.SetFromRU(right, up);
       return(result);
       }
      }
   
   /**
    * Constructs unrotated basis in the OblaRio coordinate system:
    *
    * <pre>
    *    +y 
    *    ^ 
    *    |
    *    -----> +x 
    *   /     
    * +z      
    * </pre>
    */
   public NPOrient() {
	   F1: {
	      // Clones keep the shared XAXIS, YAXIS and ZAXIS constants apart from this basis, since
	      // later Copy and Negate calls change the axis objects in place.
	      drx = NPDirect.XAXIS.Clone();
	      duy = NPDirect.YAXIS.Clone();
	      dfz = NPDirect.ZAXIS.Clone();
      }
   }

   /**
    * Sets this NPOrient to an NPOrient up in the Y axis and aligned with zForward in the xz plane
    * @param  zForward the tentative forward vector
    */
   public NPOrient(NPDirect zForward) {
	   // As in the two-direction constructor, this() must create the axis objects before
	   // SetUpright copies into them.
	   this();
	   F1: {
	      SetUpright(zForward);
      }
   }

   /**
    * Creates a basis from copies of the given axes.
    * @param  right   the right axis
    * @param  up      the up axis
    * @param  forward the forward axis
    */
   public NPOrient(NPDirect right, NPDirect up, NPDirect forward) {
	   F1: {
	      // Each axis is cloned, so the caller keeps its own objects; nothing here checks that the
	      // three are perpendicular or unit length.
	      drx = right.Clone();
	      duy = up.Clone();
	      dfz = forward.Clone();
      }
   }
   
   /**
    * Creates a copy of this basis.
    */
   public NPOrient Clone() {
	   F1: {
      	// Goes through the three-axis constructor, which clones every axis, so the copy shares no
      	// axis object with this basis.
      	return(new NPOrient(drx, duy, dfz));
      }
   }

   /**
    * Find facing direction.
    */
   public NPDirect GetForward() {
	   F1: {
      	// Returns a clone, unlike Forward(), so the caller can change it without moving this
      	// basis.
      	return(dfz.Clone());
      }
   }
   
   /**
    * Find backward direction.
    */
   public NPDirect GetBackward() {
	   F1: {
      	return(NPDirect.Negate(dfz));
      }
   }
   
   /**
    * Find facing direction.
    */
   public NPDirect Forward() {
	   F1: {
      	// Returns the live axis object: changing it changes this basis, and after FaceUp, FaceLeft
      	// or a similar swap it may hold a different axis.
      	return(dfz);
      }
   }
   
   public NPDirect GetDown() {
	   F1: {
	   	return(NPDirect.Negate(this.duy));
      }
    }
   
   /**
    * Find up direction.
    */
   public NPDirect GetUp() {
	   F1: {
      	return(duy.Clone());
      }
   }

   /**
    * Find up direction.
    */
   public NPDirect Up() {
	   F1: {
      	// Live reference, with the same sharing rules as Forward().
      	return(duy);
      }
   }

   /**
    * Find right direction.
    */
   public NPDirect GetRight() {
	   F1: {
      	return(drx.Clone());
      }
   }

   /**
    * Find left direction.
    */
   public NPDirect GetLeft() {
      return(NPDirect.Negate(this.drx));
   }
   
   /**
    * Find right direction.
    */
   public NPDirect Right() {
      // Live reference, with the same sharing rules as Forward().
      return(drx);
   }

   /**
    * Aligns a basis with given up and forward vectors.
    *
    * @param  up      point up along this axis
    * @param  forward face forward along this axis
    * @pre    forward and up are perpendicular
    */
   public void SetFromUF(NPDirect up, NPDirect forward) {
	   F1: {
	      // Right is derived: drx takes up's components and then OrthoCrossProduct with forward.
	      // Up and forward are copied unchanged, so they must already be perpendicular for the
	      // result to be orthonormal.
	      drx.Copy(up);
	      drx.OrthoCrossProduct(forward);
	      duy.Copy(up);
	      dfz.Copy(forward);
       }
   }

   /**
    * Aligns a basis with given right and forward vectors.
    *
    * @param  right   point this way after orienting
    * @param  forward face forward along this axis
    * @pre    right and forward are perpendicular
    */
   public void SetFromRF(NPDirect right, NPDirect forward) {
	   F1: {
	      // Up is derived from right and forward with OrthoCrossProduct and then negated; the
	      // negation picks which of the two perpendicular directions becomes up.
	      drx.Copy(right);
	      duy.Copy(right);
	      duy.OrthoCrossProduct(forward);
	      duy.Negate();
	      dfz.Copy(forward);
      }
   }

   /**
    * Aligns a basis with given right and up vectors.
    *
    * @param  right   point this way after orienting
    * @param  up      point up along this axis
    * @pre    right and up are perpendicular
    */
   public void SetFromRU(NPDirect right, NPDirect up) {
	   F1: {
	      // Forward is derived from right and up with OrthoCrossProduct; the two given axes are
	      // copied as they are.
	      drx.Copy(right);
	      duy.Copy(up);
	      dfz.Copy(right);
	      dfz.OrthoCrossProduct(up);
       }
   }
   
   /**
    * Convert <i>v</i> from worldspace to this basis.
    */
   public NPVector WorldToBasis(NPVector v) {
	    F1: {
	    	// Each output component is the dot product of v with one axis, that is, v times the
	    	// transpose of the axis matrix. This undoes BasisToWorld only while the axes stay
	    	// orthonormal. Example: with right (0,0,-1), up (0,1,0) and forward (1,0,0), world v
	    	// (2,0,0) gives (0,0,2).
	    	float v2x = v.x * drx.x + v.y * drx.y + v.z * drx.z;
		    float v2y = v.x * duy.x + v.y * duy.y + v.z * duy.z;
		    float v2z = v.x * dfz.x + v.y * dfz.y + v.z * dfz.z;
		    return (new NPVector(v2x, v2y, v2z)); 
		    
	    }
   }
   
   /**
    * Convert <i>d</i> from worldspace to this basis.
    */
   public NPDirect WorldToBasis(NPDirect d) {
	   F1: {
		   // Same dot products as the NPVector overload, returned as an NPDirect.
		   float v2x = d.x * drx.x + d.y * drx.y + d.z * drx.z;
		   float v2y = d.x * duy.x + d.y * duy.y + d.z * duy.z;
		   float v2z = d.x * dfz.x + d.y * dfz.y + d.z * dfz.z;   
		   return (new NPDirect(v2x, v2y, v2z));
	   }
   }

   /**
    * Convert <i>v</i> from this basis to worldspace.
    */
   public NPVector BasisToWorld(NPVector v) {
	   F1: {
   	   // Sums the axes weighted by v's components: v.x*right + v.y*up + v.z*forward. With the axes
   	   // from the WorldToBasis example, (0,0,2) maps back to 2*forward = (2,0,0).
   	   float v2x = v.x * drx.x + v.y * duy.x + v.z * dfz.x;
       float v2y = v.x * drx.y + v.y * duy.y + v.z * dfz.y;
       float v2z = v.x * drx.z + v.y * duy.z + v.z * dfz.z;   
	   return (new NPVector(v2x, v2y, v2z));  
	   }
   }
   
   /**
    * Convert <i>d</i> from this basis to worldspace.
    */
   public NPDirect BasisToWorld(NPDirect d) {
	   F1: {
		   float v2x = d.x * drx.x + d.y * duy.x + d.z * dfz.x;
		   float v2y = d.x * drx.y + d.y * duy.y + d.z * dfz.y;
		   float v2z = d.x * drx.z + d.y * duy.z + d.z * dfz.z;   
		   return (new NPDirect(v2x, v2y, v2z));
	   }
   }
   
   /**
    * Convert <i>p</i> from worldspace to this basis.
    */
   public NPPoint WorldToBasis(NPPoint p) {
	  F1: {
	    // The point is treated as a vector from the origin: the axes rotate it, but no translation
	    // is applied.
	    float v2x = p.x * drx.x + p.y * drx.y + p.z * drx.z;
	    float v2y = p.x * duy.x + p.y * duy.y + p.z * duy.z;
	    float v2z = p.x * dfz.x + p.y * dfz.y + p.z * dfz.z;
	    return (new NPPoint(v2x, v2y, v2z)); 
	  }
   }
   
   /**
    * Convert <i>v</i> from basis <i>o</i> to this basis.
    */
   public NPVector BasisToBasis(NPVector v, NPOrient o) {
	   F1: {
		   // First maps v from basis o into world space using the BasisToWorld sum with o's axes,
		   // then into this basis using the WorldToBasis dot products; wx, wy, wz hold the
		   // intermediate world vector.
		   float wx = v.x * o.drx.x + v.y * o.duy.x + v.z * o.dfz.x;
		   float wy = v.x * o.drx.y + v.y * o.duy.y + v.z * o.dfz.y;
		   float wz = v.x * o.drx.z + v.y * o.duy.z + v.z * o.dfz.z;
		   float v2x = wx * drx.x + wy * drx.y + wz * drx.z;
		   float v2y = wx * duy.x + wy * duy.y + wz * duy.z;
		   float v2z = wx * dfz.x + wy * dfz.y + wz * dfz.z;
		   return (new NPVector(v2x, v2y, v2z));
	   }
   }
   
   /**
    * Convert <i>d</i> from basis <i>o</i> to this basis.
    */
   public NPDirect BasisToBasis(NPDirect d, NPOrient o) {
	   F1: {
		   float wx = d.x * o.drx.x + d.y * o.duy.x + d.z * o.dfz.x;
		   float wy = d.x * o.drx.y + d.y * o.duy.y + d.z * o.dfz.y;
		   float wz = d.x * o.drx.z + d.y * o.duy.z + d.z * o.dfz.z;
		   float v2x = wx * drx.x + wy * drx.y + wz * drx.z;
		   float v2y = wx * duy.x + wy * duy.y + wz * duy.z;
		   float v2z = wx * dfz.x + wy * dfz.y + wz * dfz.z;
		   return (new NPDirect(v2x, v2y, v2z));
	   }
   }
   
   /**
    * Rotates this basis around the axis <i>a</i> by theta.
    * <i>a</i> is assumed to be normalized.
    */
   public void Rotate(NPDirect a, float theta) {
	   // No field is reassigned here, so any change to the basis happens inside the three axis
	   // objects handed to OrthoRotate.
	   NPDirect.OrthoRotate(this.drx, this.duy, this.dfz, a, theta);
   }

   /**
    * Rotates this basis around the axis of <i>vector</i> by the magnitude of
    * <i>vector</i> times <i>portion</i>.
    *
    * @param  vector    the vector to rotate by.
    * @param  portion   the portion to rotate by.
    */
   public void RotateByTime(NPVector vector, float portion) {
      // Returns without rotating when vector is null, when its magnitude is 0, or when magnitude
      // times portion is 0, for example portion 0.
      if(vector.IsNull()) return;
	  double magnitude = vector.Magnitude();
	  if(magnitude == 0) return;
	  // theta = magnitude × portion. Example: vector (0,2,0) with portion 0.5 gives theta 1
	  // about axis (0,1,0).
	  float theta = (float)magnitude * portion;
	  if(theta == 0) return;
	  // The already computed magnitude is passed in to build the unit rotation axis.
	  NPDirect bodyAxis = vector.Normalize(magnitude); 
	  
      NPDirect.OrthoRotate(
            this.drx,
            this.duy,
            this.dfz,
            bodyAxis,
            theta
      );
   }
   
   /**
    * Rotates the right and up axes by theta.
    *
    * @param  theta the amount to rotate by.
    */
   public void RotateRoll(float theta) {
	  // Right and up go in as the pair and forward as the third argument; pitch passes up and
	  // forward with right, and yaw passes right and forward with up.
	  NPDirect.RotateTwo(
			  this.drx,
			  this.duy,
			  this.dfz,
			  theta
	  );
   }

   public void RotatePitch(float theta) {
       NPDirect.RotateTwo(
               this.duy,
               this.dfz,
               this.drx,
               theta
       );
    }
   
   public void RotateYaw(float theta) {
	   NPDirect.RotateTwo(
	    		  this.drx,
	    		  this.dfz,
			  this.duy,
	 			  theta
	  );
   }


   /**
    * Sets this NPOrient to an NPOrient up in the Y axis and aligned with zForward in the xz plane
    * @param  zForward the tentative forward vector
    */
   public void SetUpright(NPDirect zForward) {
	   // Forward is copied as given; up is then chosen case by case, and right is derived from the
	   // two.
	   F1: {
	      dfz.Copy(zForward);
	      // A forward with y exactly 0 lies in the xz plane, so world Y is already perpendicular
	      // to it and becomes up.
	      if (zForward.y == 0.0f) {
	      	duy.Copy(NPDirect.YAXIS);
	      }
	      else {
	      	// A forward along ±Y has no horizontal part, so Z is used as up.
	      	if (zForward.x == 0.0f && zForward.z == 0.0f) {
	      		duy.Copy(NPDirect.ZAXIS);
	      	}
	      	else {
	        	// (-z,0,x) is horizontal and perpendicular to forward, and its cross product with
	        	// forward is perpendicular to both. Example: forward (0.6,0.8,0) gives helper
	        	// (0,0,0.6) and, as helper × forward, (-0.48,0.36,0), which normalizes to
	        	// (-0.8,0.6,0).
	        	NPVector temp = new NPVector(-zForward.z, 0.0f, zForward.x);
	        	temp.CrossProduct(new NPVector(zForward));
	        	if (temp.IsNull()) {
	        		duy.Copy(NPDirect.ZAXIS);
	        	}
	        	else {
	        		// Unlike the other branches, this replaces the duy object rather than copying
	        		// into it, so an earlier Up() reference no longer tracks the basis.
	        		duy = temp.Normalize();
	        	}
	      	}
      	}
	      // In every branch right is derived last, from the chosen up and the copied forward.
	      drx.Copy(duy);
      	drx.OrthoCrossProduct(dfz);
      }
   }
   
   /**
    * Sets this NPOrient as close to this up as possible, using the up vector
    * 
    * @param forward the forward axis
    * @param up the axis to align toward
    */
   public void SetUpright(NPDirect forward, NPDirect up) {
	   
	   // The cosine picks one of three cases: parallel, perpendicular, or in between.
	   double cosine = NPDirect.CosineBetween(forward, up);
	   
	   // Parallel or opposite inputs span no plane, so the one-argument SetUpright picks up.
	   // Cosines within ORTHO_TOLERANCE (0.0001) of 0 count as perpendicular, and up is then used
	   // directly.
	   if (cosine >= 1.0f || cosine <= -1.0f) SetUpright(forward);
	   else if (Math.abs(cosine) <= ORTHO_TOLERANCE) {
		   this.dfz.Copy(forward);
		   this.duy.Copy(up);
		   this.drx.Copy(duy);
		   this.drx.OrthoCrossProduct(dfz);
	   }
	   else {
		   //vector orth to fwd lying in fwd-up plane using fwd as a normal
		   NPPlane fwd = new NPPlane(forward);
		   // Example: forward (0,0,1) and up (0,0.707,0.707) give cosine ≈ 0.707. The projection
		   // drops the forward part, leaving (0,0.707,0), which normalizes to up (0,1,0).
		   NPVector temp = fwd.ProjectVector(up);
		   // A null projection falls back to the one-argument rule.
		   if (temp.IsNull()) SetUpright(forward);
		   else {
			   this.dfz.Copy(forward);
			   // Replaces the duy object, as the one-argument SetUpright may do.
			   this.duy = temp.Normalize();
			   this.drx.Copy(duy);
			   this.drx.OrthoCrossProduct(dfz);
		   }
	   } 
   }

 public void FaceUp() {
	 // Quarter turn about right: the new up is the old forward negated, and the new forward is the
	 // old up. From the default basis this gives up (0,0,-1) and forward (0,1,0). The axis objects
	 // are swapped, not copied.
	 NPDirect temp = this.duy;
	 this.duy = this.dfz;
	 this.duy.Negate();
   this.dfz = temp;
 } 
 
 public void FaceDown() {
	 // Opposite quarter turn: up takes the old forward, and forward takes the old up negated.
	 NPDirect temp = this.duy;
	 this.duy = this.dfz;
   this.dfz = temp;
   this.dfz.Negate();
 } 
 
 public void TwistLeft() {
	 // Quarter turn about forward: right takes the old up, and up takes the old right negated.
	 NPDirect temp = this.drx;
	 this.drx = this.duy;
   this.duy = temp;
   this.duy.Negate();
 } 
 
 public void TwistRight() {
	 // Opposite turn about forward: right takes the old up negated, and up takes the old right.
	 NPDirect temp = this.drx;
	 this.drx = this.duy;
	 this.drx.Negate();
   this.duy = temp;
 } 
 
 public void FaceLeft() {
	 // Quarter turn about up: right takes the old forward, and forward takes the old right
	 // negated.
	 NPDirect temp = this.drx;
	 this.drx = this.dfz;
   this.dfz = temp;
   this.dfz.Negate();
 } 
 
 public void FaceRight() {
	 // Opposite turn about up: right takes the old forward negated, and forward takes the old
	 // right.
	 NPDirect temp = this.drx;
	 this.drx = this.dfz;
	 this.drx.Negate();
   this.dfz = temp;
 } 
 
 public void FlipDownLeft() {
   // Negating two axes is a half turn about the third, here forward, so handedness is kept;
   // FlipDownBack turns about right and FlipBackLeft about up.
   this.drx.Negate();
   this.duy.Negate();
 } 
 
 public void FlipDownBack() {
   this.duy.Negate();
   this.dfz.Negate();
 } 
 
 public void FlipBackLeft() {
   this.drx.Negate();
   this.dfz.Negate();
 } 
 
 public void SetNorth() {
	 // Resets to the default-constructor axes by copying into the existing objects, so live
	 // references from Forward(), Up() or Right() keep tracking the basis.
	 this.drx.Copy(NPDirect.XAXIS);
	 this.duy.Copy(NPDirect.YAXIS);
	 this.dfz.Copy(NPDirect.ZAXIS);
 } 
 
 public void Copy(NPOrient o) {
	 // Copies values into this basis's own axis objects, so no axis object is shared with o.
	 this.drx.Copy(o.drx);
	 this.duy.Copy(o.duy);
	 this.dfz.Copy(o.dfz);
 }
 
 //a, b, c together are expected to make up an orthonormal system
 public void SetFromAxes(NPDirect a, NPDirect b, NPDirect c) {
		// Unlike Copy, this replaces the axis objects with clones, so earlier Forward(), Up() or
		// Right() references stop tracking the basis.
		this.drx = a.Clone();
		this.duy = b.Clone();
		this.dfz = c.Clone();
 }
 
 
 /**
  * The group is cast to WTContainer, which throws ClassCastException if it is not one; forward and
  * then up are passed as the six components.
  */
 public void SetOrientation(WTGroup group) {
	 ((WTContainer)group).setOrientationVector(dfz.x, dfz.y, dfz.z, duy.x, duy.y, duy.z);
 }
 
 public void SetOrientation(WTContainer container) {
	 container.setOrientationVector(dfz.x, dfz.y, dfz.z, duy.x, duy.y, duy.z);
 }
 
 /**
  * returns true if equal.  does not use tolerances.
  */
 public boolean Equals(NPOrient orient){
	 // Compares axis by axis with NPDirect.Equals; a null orient throws NullPointerException.
	 if (this.drx.Equals(orient.drx)
	 &&	 this.duy.Equals(orient.duy)
	 &&	 this.dfz.Equals(orient.dfz)) return true;
	 return false;
 }
 
}
