/*
 * Decodes one placement record from either source with the same field order: a fixed-width name,
 * an instance number, then twelve floats. The twelve floats fill a 4x3 matrix row by row. With the
 * current constants a record spans 16 + 4 + 48 = 68 bytes.
 */
package FileReader;

import java.io.RandomAccessFile;

class ZLDPlacement extends ZXDObject
{
    String		            typeName;	        // name of a type - object to place
    int			            instance;	        // placement instance
    float		            matrix[][];			// NPMatrix
    
    ZLDPlacement(RandomAccessFile inFile) throws java.io.IOException {
        typeName = ReadASCIIString(inFile,ZLD_NAME_LENGTH);
        instance = ReadInt(inFile);
        // File float k lands at [k/3][k%3], so the fifth float (k = 4) goes to row 1, column 1.
        matrix = new float[4][3];
        for (int row=0; row<4; row++) {
            for (int col=0; col<3; col++) {
                matrix[row][col] = ReadFloat(inFile);
            }
        }
    }

    ZLDPlacement(oblario.webdriver.WTFile inFile) {
        typeName = ReadASCIIString(inFile,ZLD_NAME_LENGTH);
        instance = ReadInt(inFile);
        matrix = new float[4][3];
        for (int row=0; row<4; row++) {
            for (int col=0; col<3; col++) {
                matrix[row][col] = ReadFloat(inFile);
            }
        }
    }
}
