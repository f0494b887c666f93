/*
 * Constants for a second file format read by the same base reader: magic numbers, the accepted
 * version and a count limit. It also holds codes for texture map kinds, transparency modes, alpha
 * sources and UV channel indices, plus geometric thresholds given both as numbers and as display
 * strings. The trace magic has the same value as the ZLD one, so both formats open with an
 * identical trace-block marker. The numeric thresholds and their strings are separate literals, so
 * changing one needs the matching change in the other.
 */
package FileReader;

public interface ZMDConstants
{
    public static final int ZMD_TRACE_MAGIC	            = 0x55223344;	// magic number - trace block starts
    public static final int ZMD_MAGIC 	                = 0x03273264;	// magic number
    public static final int	ZMD_VERSION 	            = 111;

    /**
     * 0xffff is 65535.
     */
    public static final int ZMD_COUNT_LIMIT	            = 0x0000ffff;	// count limit

    /**
     * Names in this format take 24 bytes, wider than the 16-byte ZLD names.
     */
    public static final int ZMD_NAME_LENGTH	            = 0x018;		// length of a name string
    public static final int	ZMD_UV_CHANNELS             = 0x002;		// # of UV channels, outside of base UV
    public static final int ZMD_COMPOSITE_MAPCOUNT	    = 0x006;		// surface texture count
    /**
     * Map kinds 0 to 3; ZMD_MAP_NONE is 0.
     */
    public static final int ZMD_MAP_NONE	            = 0x000;		// no map
    public static final int	ZMD_MAP_BMP    	            = 0x001;		// BMP map
    public static final int ZMD_MAP_TGA		            = 0x002;		// TGA map
    public static final int ZMD_MAP_AVI     	        = 0x003;		// AVI map
    /**
     * Transparency modes 0 to 2.
     */
    public static final int ZMD_TRANS_FILTER            = 0x000;        // filter transparency
    public static final int ZMD_TRANS_SUBTRACT          = 0x001;        // subtract transparency
    public static final int ZMD_TRANS_ADD	            = 0x002;		// add transparency
    /**
     * Alpha source codes 0 to 2.
     */
    public static final int ZMD_ASRC_OPAQUE	            = 0x000;	    // Alpha opaque
    public static final int ZMD_ASRC_IMAGE		        = 0x001;		// Alpha taken from image
    public static final int ZMD_ASRC_RGBINT	            = 0x002;		// Alpha taken from RGB intensity
    /**
     * UV indices 0 to 7 map straight to their values.
     */
    public static final int ZMD_UV0			            = 0x000;		// UV 0
    public static final int ZMD_UV1			            = 0x001;		// UV 1
    public static final int ZMD_UV2			            = 0x002;		// UV 2
    public static final int ZMD_UV3			            = 0x003;		// UV 3
    public static final int ZMD_UV4			            = 0x004;		// UV 4
    public static final int ZMD_UV5			            = 0x005;		// UV 5
    public static final int ZMD_UV6			            = 0x006;		// UV 6
    public static final int ZMD_UV7			            = 0x007;		// UV 7

    public static final double MIN_EDGE_LENGTH              = 0.05;             // model baging minimum edge length
    /**
     * Display text only; it must be edited by hand whenever MIN_EDGE_LENGTH changes.
     */
    public static final String MIN_EDGE_LENGTH_STRING       = "0.05 feet";
    /**
     * 0.05 * 0.05 = 0.0025, so a squared length can be compared against it without taking a square
     * root.
     */
    public static final double MIN_EDGE_LENGTH_SQUARED      = MIN_EDGE_LENGTH*MIN_EDGE_LENGTH;
    
    /**
     * 0.999847695 is cos(1 degree), which matches MIN_FACE_ANGLE_STRING.
     */
    public static final double MAX_FACE_ANGLE_COS           = 0.999847695;      // cosine of model baging maximum angle between faces
    public static final String MIN_FACE_ANGLE_STRING        = "1.0 degree";

   }
