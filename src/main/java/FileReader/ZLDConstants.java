/*
 * Constants for the placement file format: the trace and main magic numbers, the one accepted
 * version, and the fixed byte width of each stored name.
 */
package FileReader;

public interface ZLDConstants
{
    public static final int ZLD_TRACE_MAGIC	= 0x55223344;		// magic number - trace block starts
    public static final int ZLD_MAGIC		= 0x13234321;		// magic number
    public static final int	ZLD_VERSION		= 102;

    public static final int ZLD_NAME_LENGTH  = 0x010;		    // length of a name string
}
