package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Game.Bike;
import Menu.UserOptions;
import Terrain.TerrainPoint;
import Terrain.Terrain;

/**
 * Plays the game in this process through HostPage, the engine stand-in and the shipped data. Each
 * test starts and ends on main menu 7.
 */
class GameTest {
  /**
   * Holds the score file, so saved scores land in a temporary folder and not in the shipped
   * resources.
   */
  @TempDir static Path dir;
  static HostPage page;
  static Main main;
  static final List<String> documents = new Vector<String>();

  @BeforeAll
  static void loadHighQuality() throws Exception {
    // This page records opened documents instead of printing them, and lists an extra terminal
    // with no terminal name ahead of its own two applets, so the check that Main.debugWindow is
    // the page's terminal does not rest on applet order.
    page = new HostPage(new File("src/main/resources"), dir.resolve("scores").toFile()) {
      final AppletTerminal unnamed = new AppletTerminal();
      { unnamed.setStub(new Stub(null)); }
      public void showDocument(URL url, String target) { documents.add(url + " " + target); }
      public Enumeration<Applet> getApplets() {
        Vector<Applet> applets = new Vector<Applet>(List.of(unnamed));
        applets.addAll(Collections.list(super.getApplets()));
        return applets.elements();
      }
    };
    page.open();
    main = page.applet;
    waitFor(() -> main.menu.CurrentMenu() == 5);
    click(240, 245);
    waitFor(() -> main.menu.CurrentMenu() == 7);
  }

  @BeforeEach
  void onMainMenu() throws Exception {
    waitFor(() -> main.menu.CurrentMenu() == 7);
    documents.clear();
  }

  /**
   * Posts a move, a left button down and a left button up at one point; the render loop delivers
   * queued events in that order.
   */
  static void click(int x, int y) {
    page.wt.postMouseEvent(2, x, y);
    page.wt.postMouseEvent(5, x, y);
    page.wt.postMouseEvent(7, x, y);
  }

  static void press(int key) {
    page.wt.postKeyboardEvent(key, 1);
    page.wt.postKeyboardEvent(key, 0);
  }

  /**
   * Polls every 20 ms and fails once 20 seconds have passed, naming the menu it was stuck on.
   */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20))
      assertTrue(System.currentTimeMillis() < end, "timed out on menu " + main.menu.CurrentMenu());
  }

  /**
   * getDeclaredField searches only the object's own class, so a field declared in a superclass is
   * not found and get or set throws AssertionError.
   */
  static Field field(Object object, String name) throws ReflectiveOperationException {
    Field field = object.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  static Object get(Object object, String name) {
    try {
      return field(object, name).get(object);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Returns true so a write can sit inside a waitFor condition, as the time game does.
   */
  static boolean set(Object object, String name, Object value) {
    try {
      field(object, name).set(object, value);
      return true;
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Picks the game on menu 7, accepts the showroom and waits for GO. */
  static void startGame(int buttonY, int showroom) throws Exception {
    click(240, buttonY);
    waitFor(() -> main.menu.CurrentMenu() == showroom);
    click(80, 210);
    waitFor(() -> main.gameMode == Main.MODE_PLAYGAME && (Boolean)get(main.director, "isScoreTime"));
  }

  /** Pauses, puts the bike at (x, z) facing heading, resumes and rides forward. */
  static void rideFrom(float x, float z, NPDirect heading) throws Exception {
    press(32);
    waitFor(() -> main.menu.CurrentMenu() == 12);
    assertEquals(Main.MODE_PAUSEGAME, main.gameMode);
    main.bike.MsgNewGame(x, z, heading);
    main.bike.MsgGo();
    click(240, 148);
    waitFor(() -> main.gameMode == Main.MODE_PLAYGAME);
    // The forward key stays held until the test or quitGame releases it.
    page.wt.postKeyboardEvent(38, 1);
  }

  /** Stops riding, pauses and restarts to menu 7. */
  static void quitGame() throws Exception {
    page.wt.postKeyboardEvent(38, 0);
    press(32);
    waitFor(() -> main.menu.CurrentMenu() == 12);
    click(240, 316);
  }

  @Test
  void loadsEveryPartAndPlaysMenuMusic() {
    assertNotNull(main.director);
    assertEquals(Main.MODE_MENU, main.gameMode);
    assertTrue(main.sound.IsPlaying(16));
    assertSame(page.terminal, Main.debugWindow);
  }

  @Test
  void timeGamePassesCheckpointForBonusTime() throws Exception {
    // Button y 180 opens showroom 8 and the time game, gameType 0; button y 212 opens showroom 9
    // and the point game, gameType 1.
    startGame(180, 8);
    assertEquals(0, get(main.director, "gameType"));
    waitFor(() -> main.sound.IsPlaying(17));
    rideFrom(15f, -25.3f, NPDirect.EAST);
    // Time left is read before riding, so the checkpoint bonus shows as an increase even though
    // the clock runs down.
    float before = (Float)get(main.director, "playerTimeLeft");
    waitFor(() -> (Integer)get(main.director, "playerCheckpoint") == 1
        && (Float)get(main.director, "playerTimeLeft") > before);
    page.wt.postKeyboardEvent(38, 0);
    // The time left is forced to 0.01 on every poll until menu 13 appears, and the click at (240,
    // 188) then leads back to menu 7.
    waitFor(() -> set(main.director, "playerTimeLeft", 0.01f) && main.menu.CurrentMenu() == 13);
    click(240, 188);
  }

  @Test
  void pointGameScoresTokenAndTrickOffTheJump() throws Exception {
    startGame(212, 9);
    assertEquals(1, get(main.director, "gameType"));
    rideFrom(45f, 65f, NPDirect.WEST);
    // The token brings 50 points; holding key 49 while riding past x = -3 adds 500 for the trick,
    // reaching 550.
    waitFor(() -> (Integer)get(main.director, "playerPoints") == 50);
    waitFor(() -> main.bike.TestMode(Bike.BIKEMODE_RIDING) && main.bike.GetPosition().x < -3);
    page.wt.postKeyboardEvent(49, 1);
    waitFor(() -> (Integer)get(main.director, "playerPoints") == 550);
    page.wt.postKeyboardEvent(49, 0);
    quitGame();
  }

  @Test
  void hittingRockBailsAndRestartsBike() throws Exception {
    startGame(180, 8);
    rideFrom(28f, -30f, NPDirect.EAST);
    // Riding east from (28, -30) puts the bike in bail mode, and the next wait shows it leaves
    // that mode again.
    waitFor(() -> main.bike.GetMode() == Bike.BIKEMODE_BAIL);
    page.wt.postKeyboardEvent(38, 0);
    waitFor(() -> main.bike.GetMode() != Bike.BIKEMODE_BAIL);
    quitGame();
  }

  @Test
  void cameraViewsFollowKeys() throws Exception {
    startGame(180, 8);
    press(69);
    waitFor(() -> (Integer)get(main.camera, "cameraView") == 2);
    press(81);
    waitFor(() -> (Integer)get(main.camera, "cameraView") == 0);
    click(100, 440);
    // The click at (100, 440) during play opens one document and pauses on menu 12.
    waitFor(() -> main.menu.CurrentMenu() == 12 && documents.size() == 1);
    assertEquals(Main.MODE_PAUSEGAME, main.gameMode);
    click(240, 316);
  }

  @Test
  void winningEntersNameAndSavesHighScore() throws Exception {
    startGame(180, 8);
    waitFor(() -> (Float)get(main.director, "playerTime") > 0);
    main.director.DebugVictory();
    waitFor(() -> main.menu.CurrentMenu() == 14);
    // Codes 65 and 66 type the name AB, as the saved score shows.
    press(65);
    press(66);
    click(240, 208);
    waitFor(() -> main.menu.CurrentMenu() == 10);
    String saved = new String(Files.readAllBytes(dir.resolve("scores")));
    // Properties writes the newline after the name as a backslash and n, hence the doubled
    // backslash here; a fresh page loading the file reads it back as a real newline under level
    // key 11.
    assertTrue(saved.contains("11=AB\\n"), saved);
    HostPage restarted = new HostPage(new File("src/main/resources"), dir.resolve("scores").toFile());
    assertTrue(restarted.scores.getProperty("11").startsWith("AB\n"));
    click(440, 368);
    waitFor(() -> main.menu.CurrentMenu() == 13);
    click(240, 188);
    waitFor(() -> main.menu.CurrentMenu() == 7);
  }

  @Test
  void highScoresSaveSortedAndReadBackThroughThePage() {
    // The stored text for key 21 is name and score lines sorted high to low, with the earlier of
    // the two 90s kept first; the exact string assumes no earlier scores for this key.
    main.highscores.EnterPointScore("LOW", 10);
    main.highscores.EnterPointScore("", 90);
    main.highscores.EnterPointScore("TIE", 90);
    assertEquals("\n90\nTIE\n90\nLOW\n10\n", page.scores.getProperty("21"));
    // Only three entries exist, so name slot 3 stays null after reading back through the page.
    main.ReadHighScores(21);
    assertEquals("", Main.hsNames[0]);
    assertEquals("TIE", Main.hsNames[1]);
    assertEquals(10, Main.hsScores[2]);
    assertNull(Main.hsNames[3]);
  }

  @Test
  void terrainGivesHeightsTypesAndTrackCentre() {
    Terrain terrain = main.terrain;
    // Heights are checked within 0.2; x = 180.5 lies off the terrain and gives HEIGHT_NONE.
    assertEquals(4.2f, terrain.FindSurfaceHeight(-111.6f, -46.8f), 0.2f);
    assertEquals(-4.5f, terrain.FindSurfaceHeight(91.5f, 65f), 0.2f);
    assertEquals(Terrain.HEIGHT_NONE, terrain.FindSurfaceHeight(180.5f, 0));
    TerrainPoint point = new TerrainPoint();
    assertTrue(terrain.FindSurface(-111.6f, -46.8f, point));
    assertTrue(point.Equals(point.Clone()));
    assertEquals(Terrain.TYPE_TRACKCNTR, point.type);
    assertTrue(terrain.FindSurface(-100f, -46.8f, point));
    assertEquals(Terrain.TYPE_GRASS, point.type);
    assertEquals(1f, point.plane.n.GetY(), 0.05f);
    NPPoint centre = new NPPoint();
    NPDirect heading = new NPDirect();
    // From (-108, -46.8) the centre found is (-112, -47), heading along -z.
    assertTrue(terrain.FindTrackCenter(-108f, -46.8f, centre, heading));
    assertEquals(-112f, centre.x);
    assertEquals(-47f, centre.z);
    assertEquals(-1f, heading.GetZ(), 1e-4f);
  }

  @Test
  void optionsAcceptReloadsAndBackDiscards() throws Exception {
    set(main, "isADPCMCapable", false);
    // With isADPCMCapable false a fresh UserOptions picks MEDIA_HI; the flag is then set back to
    // true for the rest of the game.
    assertEquals(UserOptions.MEDIA_HI, new UserOptions(main, page.wt).soundQuality);
    set(main, "isADPCMCapable", true);
    click(240, 276);
    waitFor(() -> main.menu.CurrentMenu() == 11);
    click(260, 140);
    click(255, 260);
    // Accepting at (440, 208) applies the choices: texture quality becomes 1 and the menu music
    // stops.
    click(440, 208);
    waitFor(() -> main.menu.CurrentMenu() == 7);
    assertEquals(1, main.options.textureQuality);
    assertFalse(main.sound.IsPlaying(16));
    click(240, 276);
    waitFor(() -> main.menu.CurrentMenu() == 11);
    click(290, 140);
    // Back at (440, 272) drops the change made at (290, 140), so texture quality stays 1.
    click(440, 272);
    waitFor(() -> main.menu.CurrentMenu() == 7);
    assertEquals(1, main.options.textureQuality);
    click(240, 276);
    waitFor(() -> main.menu.CurrentMenu() == 11);
    click(285, 260);
    click(440, 208);
    waitFor(() -> main.menu.CurrentMenu() == 7 && main.sound.IsPlaying(16));
  }

  @Test
  void helpAndAdsOpenTheirPages() throws Exception {
    click(240, 308);
    click(100, 440);
    click(500, 440);
    waitFor(() -> documents.size() == 3);
    assertTrue(documents.get(0).endsWith("/instructions.htm INSTRUCTIONS"), documents.get(0));
    assertTrue(documents.get(1).matches("http://localhost/ad[1-4].htm AD"), documents.get(1));
    assertEquals("http://localhost/cobrand.htm AD", documents.get(2));
  }

  @Test
  void fullscreenButtonAndEscape() throws Exception {
    click(240, 340);
    // WT.setResolution always returns true here, so the button reaches full screen, and key 27
    // returns to the window.
    waitFor(() -> (Integer)get(main, "displayMode") == Main.DISPLAY_FULLSCREEN);
    press(27);
    waitFor(() -> (Integer)get(main, "displayMode") == Main.DISPLAY_WINDOW);
  }
}
