/*
 * Represents an integer pixel rectangle whose left and top belong to it while right and bottom lie
 * one past it, so the width is right minus left. The union, clip, expand and move methods change
 * the rectangle in place and return this for chaining. The tests, size getters and corner getters
 * leave it unchanged.
 */
package Basics.Image;

public class NPRect {
	//left and top are inside the area, right and bottom lie one past it
	public int left, top;
	public int right, bottom;

	public void Clear() {
		left = top = right = bottom = 0;
	}

	public boolean IsEmpty() {
		// Only equality is tested, so any zero-width or zero-height rectangle counts as empty
		// wherever it lies.
		if (left == right || top == bottom) {
			return true;
		}
		return false;
	}

	public boolean Equals(NPRect rhs) {
		if ( (left == rhs.left) && (top == rhs.top) && (right == rhs.right) &&
			(bottom == rhs.bottom)) {
			return true;
		}
		return false;
	}

	public boolean IsBounding(NPPoint2 pp) {
		// This is a half-open test: for (0,0,10,10), pixel (9,9) is inside and (10,5) is not.
		if ( (left <= pp.x) && (top <= pp.y) && (right > pp.x) &&
			(bottom > pp.y)) {
			return true;
		}
		return false;
	}

	public boolean IsBounding(NPRect bb) {
		// Right and bottom compare with >= because those edges are exclusive in both rectangles.
		if ( (left <= bb.left) && (top <= bb.top) && (right >= bb.right) &&
			(bottom >= bb.bottom)) {
			return true;
		}
		return false;
	}

	public boolean IsIntersecting(NPRect bb) {
		// Strict comparisons mean rectangles that only touch do not intersect; (0,0,10,10) and
		// (10,0,20,10) share no pixel.
		if ( (left < bb.right) && (top < bb.bottom) && (right > bb.left) &&
			(bottom > bb.top)) {
			return true;
		}
		return false;
	}

	public int GetWidth() {
		return (right - left);
	}

	public int GetHeight() {
		return (bottom - top);
	}

	public int GetArea() {
		return (GetHeight() * GetWidth());
	}

	public boolean IsSameSize(NPRect bb) {
		if ( (right - left) == (bb.right - bb.left) &&
			(bottom - top) == (bb.bottom - bb.top)) {
			return true;
		}
		return false;
	}

	public NPPoint2 GetBottomRight() {
		// The corner getters return the last pixel inside, one less than right or bottom.
		return (new NPPoint2(right - 1, bottom - 1));
	}

	public NPPoint2 GetBottomLeft() {
		return (new NPPoint2(left, bottom - 1));
	}

	public NPPoint2 GetTopRight() {
		return (new NPPoint2(right - 1, top));
	}

	public NPPoint2 GetTopLeft() {
		return (new NPPoint2(left, top));
	}

	public NPRect CenterRect(NPRect bb) {
		return (CenterRect(bb.GetWidth(), bb.GetHeight()));
	}

	public NPRect CenterRect(int w, int h) {
		NPRect compRect = new NPRect(w, h);
		// Integer division truncates toward zero. Centering width 3 in a rectangle at left 0 with
		// width 10 gives an offset of 3, so left 3 and right 6; a wider inner rectangle gets a
		// negative offset.
		compRect.MoveBy(left + ( (GetWidth() - w) / 2), top + ( (GetHeight() - h) / 2));
		return compRect;
	}

	public NPRect Clone() {
		return new NPRect(left, top, right, bottom);
	}

	public void Copy(NPRect bb) {
		left = bb.left;
		top = bb.top;
		right = bb.right;
		bottom = bb.bottom;
	}

	public NPRect AddRect(NPRect bb) {
		// Grows to the union. Starting from a cleared (0,0,0,0) rectangle, the result always
		// includes the origin.
		if (left > bb.left) {
			left = bb.left;
		}
		if (top > bb.top) {
			top = bb.top;
		}
		if (right < bb.right) {
			right = bb.right;
		}
		if (bottom < bb.bottom) {
			bottom = bb.bottom;
		}

		return this;
	}

	public NPRect AddPoint(NPPoint2 p) {
		// Grows so that pixel p is inside, which makes right and bottom at least p + 1.
		if (left > p.x) {
			left = p.x;
		}
		if (top > p.y) {
			top = p.y;
		}
		if (right < p.x + 1) {
			right = p.x + 1;
		}
		if (bottom < p.y + 1) {
			bottom = p.y + 1;
		}

		return this;
	}

	public NPRect ClipToRect(NPRect bb) {
		if (this.IsIntersecting(bb)) {
			if (left < bb.left) {
				left = bb.left;
			}
			if (top < bb.top) {
				top = bb.top;
			}
			if (right > bb.right) {
				right = bb.right;
			}
			if (bottom > bb.bottom) {
				bottom = bb.bottom;
			}
		}
		else {
			// With no overlap, the rectangle collapses to zero size at its own left and top, so
			// IsEmpty then returns true.
			right = left;
			bottom = top;
		}

		return this;
	}

	public NPRect ExpandWidth(int extendLeftBy, int extendRightBy) {
		left -= extendLeftBy;
		right += extendRightBy;

		return this;
	}

	public NPRect ExpandHeight(int extandTopBy, int extandBottomBy) {
		bottom += extandBottomBy;
		top -= extandTopBy;

		return this;
	}

	public NPRect Expand(int extandWidthBy, int extandHeightBy) {
		bottom += extandHeightBy;
		right += extandWidthBy;
		top -= extandHeightBy;
		left -= extandWidthBy;

		return this;
	}

	public NPRect MoveBy(int byX, int byY) {
		left += byX;
		right += byX;
		top += byY;
		bottom += byY;

		return this;
	}

	public NPRect MoveTo(NPPoint2 pp) {
		// Right and bottom are shifted first because they use the old left and top; the other
		// order would lose the size.
		right += (pp.x - left);
		bottom += (pp.y - top);
		left = pp.x;
		top = pp.y;

		return this;
	}

	public NPRect() {
		left = top = right = bottom = 0;
	}

	public NPRect(int L, int T, int R, int B) {
		left = L;
		top = T;
		right = R;
		bottom = B;
	}

	public NPRect(NPRect a, NPRect b) {
		left = a.left < b.left ? a.left : b.left;
		top = a.top < b.top ? a.top : b.top;
		right = a.right > b.right ? a.right : b.right;
		bottom = a.bottom > b.bottom ? a.bottom : b.bottom;
	}

	public NPRect(NPRect r) {
		left = r.left;
		top = r.top;
		right = r.right;
		bottom = r.bottom;
	}

	public NPRect(int w, int h) {
		left = 0;
		top = 0;
		right = w;
		bottom = h;
	}

	public NPRect(NPPoint2 pp, int w, int h) {
		left = pp.x;
		top = pp.y;
		right = pp.x + w;
		bottom = pp.y + h;
	}

	private void Verify() {
	}

	public NPRect(NPPoint2 p) {
		left = p.x;
		top = p.y;
		right = p.x + 1;
		bottom = p.y + 1;
	}

	public NPRect(NPPoint2 p1, NPPoint2 p2) {
		left = (p1.x < p2.x) ? p1.x : p2.x;
		top = (p1.y < p2.y) ? p1.y : p2.y;
		// Both points are treated as inclusive pixels, so the exclusive edges lie one past the
		// larger coordinate: (2,3) and (5,1) give (2,1,6,4).
		right = 1 + ( (p1.x > p2.x) ? p1.x : p2.x);
		bottom = 1 + ( (p1.y > p2.y) ? p1.y : p2.y);
	}
}
