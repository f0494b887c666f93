/*
 * An integer pixel point on the screen, as menus and rectangles use it. MoveBy changes it in place.
 */
package Basics.Image;

public class NPPoint2 {
	public int x, y;

	public NPPoint2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void MoveBy(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
