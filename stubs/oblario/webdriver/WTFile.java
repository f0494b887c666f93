/*
 * Stand-in for the 3D engine's file reader (the host engine is not shipped). The whole file is
 * read at once; numbers are little-endian. status() is 0 once read, -1 when the file could not
 * be read.
 */
package oblario.webdriver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WTFile {
  ByteBuffer data;

  WTFile(String path) {
    try {
      data = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
    } catch (Exception e) {
      data = null;
    }
  }

  public int status() { return data == null ? -1 : 0; }

  public byte readByte() { return data.get(); }
  public short readShort() { return data.getShort(); }
  public int readInt() { return data.getInt(); }
  public float readFloat() { return data.getFloat(); }

  /** The next line without its line end, or null at the end of the file. */
  public String readLine() {
    if (!data.hasRemaining()) return null;
    StringBuilder line = new StringBuilder();
    while (data.hasRemaining()) {
      char c = (char)(data.get() & 0xff);
      if (c == '\n') break;
      if (c != '\r') line.append(c);
    }
    return line.toString();
  }

  public void close() { }
}
