/*
 * Holds an RGBA color as four floats, normally 0 to 1, and converts it to and from 8-bit and
 * 16-bit integer channels by scaling with 255 or 65535. Shared named constants cover common
 * colors. ColorDistance compares two colors by weighted channel differences, and Copy, Clone and
 * Equals move or compare all four channels at once.
 */
package Basics.Image;

public class NPColor {

	public static final NPColor WHITE = new NPColor(1.0f, 1.0f, 1.0f);
	public static final NPColor BLACK = new NPColor(0.0f, 0.0f, 0.0f);
	public static final NPColor BRIGHT_RED = new NPColor(1.0f, 0.0f, 0.0f);
	public static final NPColor BRIGHT_GREEN = new NPColor(0.0f, 1.0f, 0.0f);
	public static final NPColor BRIGHT_BLUE = new NPColor(0.0f, 0.0f, 1.0f);
	public static final NPColor RED = new NPColor(0.5f, 0.0f, 0.0f);
	public static final NPColor GREEN = new NPColor(0.0f, 0.5f, 0.0f);
	public static final NPColor BLUE = new NPColor(0.0f, 0.0f, 0.5f);
	public static final NPColor GREY = new NPColor(0.5f, 0.5f, 0.5f);
	public static final NPColor LIGHT_GREY = new NPColor(0.75f, 0.75f, 0.75f);
	public static final NPColor DARK_GREY = new NPColor(0.25f, 0.25f, 0.25f);
	public static final NPColor TEAL = new NPColor(0.0f, 0.5f, 0.5f);
	public static final NPColor PURPLE = new NPColor(0.5f, 0.0f, 0.5f);
	public static final NPColor PUKE = new NPColor(0.5f, 0.5f, 0.0f);
	public static final NPColor MAGENTA = new NPColor(1.0f, 0.0f, 0.75f);
	public static final NPColor CYAN = new NPColor(0.0f, 1.0f, 1.0f);
	public static final NPColor YELLOW = new NPColor(1.0f, 1.0f, 0.0f);
	public static final NPColor LAVENDER = new NPColor(1.0f, 0.0f, 1.0f);
	public static final NPColor ORANGE = new NPColor(1.0f, 0.5f, 0.0f);
	public static final NPColor BROWN = new NPColor(0.5f, 0.25f, 0.0f);
	public static final NPColor DARK_BLUE = new NPColor(0.0f, 0.0f, 0.25f);
	public static final NPColor DARK_GREEN = new NPColor(0.0f, 0.25f, 0.0f);
	public static final NPColor DARK_RED = new NPColor(0.25f, 0.0f, 0.0f);
        public static final NPColor BABYSHIT = new NPColor(0.75f, 0.86f, 0.75f);
        public static final NPColor SKY_BLUE = new NPColor(0.65f, 0.79f, 0.94f);
        public static final NPColor OFF_WHITE = new NPColor(1.0f, 0.98f, 0.94f);
        public static final NPColor MEDIUM_GREY = new NPColor(0.625f, 0.625f, 0.64f);


	/**
	 * The same instance as LAVENDER, so the two match both by value and by reference, with alpha
	 * 1.
	 */
	public static final NPColor TRANSPARENT = LAVENDER;
	// per-channel weights used by ColorDistance
	private static final float RCOEFF = 0.300f;
	private static final float GCOEFF = 0.590f;
	private static final float BCOEFF = 0.110f;

	private float r, g, b, a;

        /**
         * The weighted differences are squared, so each channel counts by the square of its
         * weight, and alpha is ignored. WHITE against BLACK gives 0.09 + 0.3481 + 0.0121 = 0.4502,
         * the largest value possible for channels within 0 to 1.
         */
        public static float ColorDistance( NPColor color1, NPColor color2){
          float rDistance = color1.GetR() - color2.GetR();
          float gDistance = color1.GetG() - color2.GetG();
          float bDistance = color1.GetB() - color2.GetB();

          rDistance *= RCOEFF;
          gDistance *= GCOEFF;
          bDistance *= BCOEFF;

          return (rDistance * rDistance) + (gDistance * gDistance) + (bDistance * bDistance);
        }

	public int GetR16Bit() {
		// Adding 0.5 before floor rounds to the nearest step, with halves going up. For example,
		// 0.5 becomes 32768 here and 128 in 8-bit. Nothing clamps, so a channel of 1.2 gives 306
		// in 8-bit.
		return ( (int) Math.floor(r * 65535.0f + 0.5f));
	}

	public int GetG16Bit() {
		return ( (int) Math.floor(g * 65535.0f + 0.5f));
	}

	public int GetB16Bit() {
		return ( (int) Math.floor(b * 65535.0f + 0.5f));
	}

	public int GetA16Bit() {
		return ( (int) Math.floor(a * 65535.0f + 0.5f));
	}

	public int GetR8Bit() {
		return ( (int) Math.floor(r * 255.0f + 0.5f));
	}

	public int GetG8Bit() {
		return ( (int) Math.floor(g * 255.0f + 0.5f));
	}

	public int GetB8Bit() {
		return ( (int) Math.floor(b * 255.0f + 0.5f));
	}

	public int GetA8Bit() {
		return ( (int) Math.floor(a * 255.0f + 0.5f));
	}

	public boolean Equals(NPColor rhs) {
		// Compares all four floats exactly, so CreateFrom8Bit(128, 128, 128) does not equal a
		// color built from 0.5f. This method does not override Object.equals, so hash collections
		// still compare by identity.
		if ( (r == rhs.r) && (g == rhs.g) && (b == rhs.b) && (a == rhs.a)) {
			return true;
		}
		return false;
	}

	/**
	 * Copies BLACK's channels, so a default color is opaque black.
	 */
	public NPColor() {
		this.Copy(BLACK);
	}

	public NPColor(float rr, float gg, float bb) {
		r = rr;
		g = gg;
		b = bb;
		a = 1.0f;
	}

	public NPColor(float r1, float g1, float b1, float a1) {
		r = r1;
		g = g1;
		b = b1;
		a = a1;
	}

	public static NPColor CreateFrom16Bit(int RR, int GG, int BB) {
		return new NPColor( (float) RR / 65535.0f, (float) GG / 65535.0f,
							(float) BB / 65535.0f);
	}

	public static NPColor CreateFrom16Bit(int RR, int GG, int BB, int AA) {
		return new NPColor( (float) RR / 65535.0f, (float) GG / 65535.0f,
						   (float) BB / 65535.0f, (float) AA / 65535.0f);
	}

	public static NPColor CreateFrom8Bit(int RR, int GG, int BB) {
		// Dividing by 255 inverts GetR8Bit and its peers: 128 becomes 0.50196, which rounds back
		// to 128.
		return new NPColor( (float) RR / 255.0f, (float) GG / 255.0f,
						   (float) BB / 255.0f);
	}

	public static NPColor CreateFrom8Bit(int RR, int GG, int BB, int AA) {
		return new NPColor( (float) RR / 255.0f, (float) GG / 255.0f,
						   (float) BB / 255.0f, (float) AA / 255.0f);
	}

	public void Copy(NPColor source) {
		r = source.r;
		g = source.g;
		b = source.b;
		a = source.a;
	}

	public float GetR() {
		return (r);
	}

	public float GetG() {
		return (g);
	}

	public float GetB() {
		return (b);
	}

	public float GetA() {
		return (a);
	}

	public NPColor Clone() {
		return new NPColor(r, g, b, a);
	}
}
