/*
 * A 4x3 node-to-world matrix as layout files store it: rows 0, 1 and 2 are the right, up and
 * forward axes of the node in world space, and row 3 is its position. A node point p maps to
 * p.x * row0 + p.y * row1 + p.z * row2 + row3.
 */
package Basics.Tuples;

public class NPMatrix {
   float m[][] = new float[4][3];

   /**
    * Copies the rows of a 4x3 array.
    */
   public NPMatrix(float rows[][]) {
      for (int row = 0; row < 4; row++)
         for (int col = 0; col < 3; col++)
            m[row][col] = rows[row][col];
   }

   /**
    * Builds the matrix from a position and a basis; type 0 is the only layout (axes, then
    * position) that the files use.
    */
   public NPMatrix(int type, NPPoint pos, NPOrient orient) {
      SetRow(0, orient.drx);
      SetRow(1, orient.duy);
      SetRow(2, orient.dfz);
      SetRow(3, pos);
   }

   /**
    * Splits the matrix into its position and basis; type as for the constructor.
    */
   public void MatrixToBasis(int type, NPPoint pos, NPOrient orient) {
      GetRow(0, orient.drx);
      GetRow(1, orient.duy);
      GetRow(2, orient.dfz);
      GetRow(3, pos);
   }

   /**
    * Returns the world position of node point p as a new point.
    */
   public NPPoint Transform(NPPoint p) {
      NPPoint w = new NPPoint();
      Transform(p, w);
      return w;
   }

   /**
    * Writes the world position of node point p into w; p and w may be the same object.
    */
   public void Transform(NPPoint p, NPPoint w) {
      float x = p.x, y = p.y, z = p.z;
      w.x = x * m[0][0] + y * m[1][0] + z * m[2][0] + m[3][0];
      w.y = x * m[0][1] + y * m[1][1] + z * m[2][1] + m[3][1];
      w.z = x * m[0][2] + y * m[1][2] + z * m[2][2] + m[3][2];
   }

   private void SetRow(int row, NPVector v) {
      m[row][0] = v.x;
      m[row][1] = v.y;
      m[row][2] = v.z;
   }

   private void SetRow(int row, NPDirect d) {
      m[row][0] = d.x;
      m[row][1] = d.y;
      m[row][2] = d.z;
   }

   private void GetRow(int row, NPVector v) {
      v.x = m[row][0];
      v.y = m[row][1];
      v.z = m[row][2];
   }

   private void GetRow(int row, NPDirect d) {
      d.x = m[row][0];
      d.y = m[row][1];
      d.z = m[row][2];
   }
}
