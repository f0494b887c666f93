package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the game in this process through HostPage, the engine stand-in and the shipped data. */
class GameTest {
  @TempDir static Path dir;
  static HostPage page;
  static Main main;

  @BeforeAll
  static void loadHighQuality() throws Exception {
    page = new HostPage(new File("src/main/resources"), dir.resolve("scores").toFile());
    page.open();
    main = page.applet;
    waitFor(() -> main.menu.CurrentMenu() == 5);
    click(240, 245);
    waitFor(() -> main.menu.CurrentMenu() == 7);
  }

  static void click(int x, int y) {
    page.wt.postMouseEvent(2, x, y);
    page.wt.postMouseEvent(5, x, y);
    page.wt.postMouseEvent(7, x, y);
  }

  static void key(int code, int state) { page.wt.postKeyboardEvent(code, state); }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  @Test
  void loadsEveryPartAndShowsMainMenu() {
    assertNotNull(main.director);
    assertEquals(7, main.menu.CurrentMenu());
    assertEquals(Main.MODE_MENU, main.gameMode);
  }
}
