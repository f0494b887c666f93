/*
 * Reads the shipped layout file and expects its 15 placements in file order, a column first and a
 * tree last, with the tree's matrix putting its origin near x -93, z -8 and its up axis one unit
 * up.
 */
package FileReader;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Basics.Tuples.NPPoint;

class ZLDReaderTest {
  @Test
  void readsNamesAndPlacementsInFileOrder() {
    ZLDReader reader = new ZLDReader();
    reader.ReadZLD("src/main/resources/Media/Layout/Data", "layout.wdat");
    assertEquals(15, reader.objects.size());
    ZLDReader.Placement column = (ZLDReader.Placement)reader.objects.firstElement();
    ZLDReader.Placement tree = (ZLDReader.Placement)reader.objects.lastElement();
    assertEquals("CKPTCOLUMN", column.name);
    assertEquals("TREE", tree.name);
    NPPoint at = tree.ntw.Transform(new NPPoint());
    assertEquals(-93, Math.round(at.x));
    assertEquals(-8, Math.round(at.z));
    NPPoint above = tree.ntw.Transform(new NPPoint(0, 1, 0));
    assertEquals(1f, above.y - at.y, 1e-4f);
  }
}
