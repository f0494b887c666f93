/*
 * The screen shows at once; once its watched bitmap has loaded, an update calls the listener,
 * counted in completed, and hides it, and watching and updating again neither calls it twice nor
 * shows it.
 */
package oblario.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;

class LoadScreenTest {
  int completed;

  @Test
  void tellsListenerOnceWhenAllWatchedObjectsLoadThenHides() {
    WT wt = new WT("src/main/resources/");
    WTBitmap bitmap = wt.createBitmap("Media/Ads/ad1.gif");
    LoadScreen screen = new LoadScreen(wt.createStage().createCamera(), "Media/Ads/ad2.gif", () -> completed++, Color.black);
    assertTrue(screen.isVisible());
    screen.watchObject(bitmap);
    screen.update(null);
    assertEquals(1, completed);
    assertFalse(screen.isVisible());
    screen.watchObject(bitmap);
    screen.update(null);
    assertEquals(1, completed);
    assertFalse(screen.isVisible());
  }
}
