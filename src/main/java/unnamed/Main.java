/*
 * Applet entry point that owns the WebDriver instance and every game subsystem, and moves the game
 * between its modes. begin connects to WebDriver and probes its capabilities, then builds the
 * options, high scores, stage, camera, font, sound and menu, picks a startup menu, and only then
 * registers Io for input and render callbacks. Menus report back through ResumeFromMenu: on menu 5
 * it builds and loads the terrain, screen, scene, props, lights, bike and director in the order
 * their constructors need, and later starts, reloads or resumes games. The static main and wt
 * fields let the static Error helper stop everything, while JavaScript calls on the host page save
 * and read high scores and report an exit.
 */
package unnamed;

import Game.Bike;
import Game.Director;
import Game.GameProps;
import Game.GameScene;
import Game.GameScreen;

import Menu.HighScores;
import Menu.UserMenu;
import Menu.UserOptions;

import Sound.SoundManager;

import Terrain.Terrain;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

import oblario.util.LoadScreenListener;
import oblario.webdriver.WT;
import oblario.webdriver.WTAudioClip;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTStage;
import oblario.webdriver.wt3dLib;

/**
* Main applet class.
*/
public class Main extends Applet implements WTConstants, LoadScreenListener {

  /***************************************************************************
  * Access to Main from other classes
  */

  /** Main class instance. */
  private static Main main;

  /***************************************************************************
  * Debug Information
  */

  /** The Java window for debugging. */
  static AppletTerminal debugWindow;

  /***************************************************************************
  * WebDriver properties
  */

  /** Reference to WebDriver. */
  public static WT wt;

  /***************************************************************************
  * Time keeping
  */

  /** Current frame count. */
  public static int frameCounter = 0;

  /** Current total elapsed frame time. */
  static float timeCounter = 0.0f;

  /***************************************************************************
  * Debugging variables
  */

  /** Number of debug messages written. */
  private static int messageCount = 0;

  /***************************************************************************
  * Pathnames.
  */

  /** Document base URL of the applet. */
  public URL baseURL;

  /** Base directory containing media assets. */
  public String basePath;

  /** Directory containing media assets. */
  public String mediaPath;

  /***************************************************************************
  * JavaScript / WebPage Communication
  */

  /** Reference to the host web page. */
  private JSObject hostPage;

  /***************************************************************************
  * WebDriver Properties
  */

  /** Set to true if the ADPCM default audio format is available. */
  private boolean isADPCMCapable = true;

  /** Set to true if alpha transparency is available. */
  private boolean isAlphaBlendCapable = true;

  /***************************************************************************
  * Game Engine Objects
  */

  /** WebDriver stage object for rendering. */
  WTStage stage;
  /** User options. */
  public UserOptions options;
  /** High Score Data. */
  public HighScores highscores;
  /** Font used for textual On-screen messages. */
  public Font font;
  /** Handles keyboard, mouse and render events. */
  public Io io;
  /** Camera control. */
  public Camera camera;
  /** Handles menu screens. */
  public UserMenu menu;
  /** Game sounds. */
  public SoundManager sound;
  /** The game terrain. */
  public Terrain terrain;
  /** Stage lights. */
  public StageLights lights;
  /** Game screen. */
  public GameScreen gameScreen;
  /** Game scene. */
  public GameScene gameScene;
  /** Game props. */
  public GameProps gameProps;
  /** The bike. */
  public Bike bike;
  /** Runs a single game level. */
  public Director director;

  /***************************************************************************
  * Game Mode Constants
  */

  public static final int MODE_NONE      = -1;
  /**
   * gameMode holds MODE_NONE only from begin until SetStartupMenuMode runs there. TogglePauseGame
   * and Io.onRenderEvent send any value outside 0 to 3 to Error.
   */
  public static final int MODE_STARTUP   = 0;
  public static final int MODE_MENU      = 1;
  public static final int MODE_PLAYGAME  = 2;
  public static final int MODE_PAUSEGAME = 3;

  /** Current game mode (see constants). */
  public int gameMode;

  /** The current display mode. */
  public static final int DISPLAY_WINDOW = 0;
  /**
   * After begin, only ToggleFullscreen changes displayMode, and only it switches the screen
   * resolution.
   */
  public static final int DISPLAY_FULLSCREEN = 1;
  private int displayMode;

  /***************************************************************************
  * Scores
  */

  public static String[] hsNames = new String[10];
  /**
   * Ten shared slots, filled by ReturnScores. A null name ends the list for SaveHighScores, while
   * a slot whose name is empty still counts as an entry.
   */
  public static int[]    hsScores = new int[10];

  /***************************************************************************
  * Methods
  */

  public void TogglePauseGame() {
	// Play mode opens pause menu 12. Pause mode resumes only while menu 12 itself is showing, so
	// pressing pause in another menu reached from the pause screen does nothing.
	switch (gameMode) {
	  case MODE_STARTUP:    break;
	  case MODE_MENU:       break;
	  case MODE_PLAYGAME:   SetPauseMode(UserMenu.MENU_PAUSEGAME); break;
	  case MODE_PAUSEGAME:  if (menu != null && menu.CurrentMenu() == UserMenu.MENU_PAUSEGAME) SetGameMode(); break;
	  default: Main.Error("bad game mode");
	}
  }

  public static void Trace(String message) {
  }

  public void SaveHighScores(int hsLevel) {
    // Writes a name line and a score line per entry until the first null name. Two entries A/5 and
    // B/3 give "A\n5\nB\n3\n", which is the layout ReturnScores reads back.
    String scores = "";
    for(int i = 0; i < 10; i++) {
      if (hsNames[i] == null) break;
      scores += hsNames[i] + "\n";
      scores += hsScores[i] + "\n";
    }
    
    Object args[] = new Object[2];
    args[0] = "" + hsLevel;
    args[1] = scores;
    // The level goes as text, so 2 becomes "2". hostPage comes from begin.
    if (hostPage != null) hostPage.call("saveHighScores", args);
  }

  /**
  * Loads a bitmap into WebDriver.
  * @param  path  Path name of the gif image to read.
  * @return       WTBitmap containing the image.
  */
  public WTBitmap LoadBitmap(String path) {
    // Polls every 50 ms until WebDriver reports the bitmap loaded, so the caller blocks; a nonzero
    // error number goes to Error, which exits the program.
    WTBitmap bitmap = wt.createBitmap(path, 0);
    while (!bitmap.isLoaded()) wt.sleep(50);
    int errNo = bitmap.getErrorNumber();
    if (errNo != 0) Error("Failed to load " + path);
    return bitmap;
  }

  public void Update(float deltaT) {
	// Called once per render event from Io.
	frameCounter++;
	timeCounter += deltaT;
  }

  public void end() {

	// Sound and rendering stop, and all three notifications are switched off, before anything is
	// destroyed, so no callback reaches a half-torn-down object.
	if (sound != null) sound.StopAllSounds();
	wt.stop();

	wt.setNotifyKeyboardEvent(false);
    wt.setNotifyMouseEvent(0);
    wt.setNotifyRenderEvent(false);

	if (menu != null) {
	  menu.HideMenus();
    }

    debugWindow = null;
    // The director goes first because it was built holding the bike, lights, terrain, screen,
    // scene and props. Each object is destroyed and then its field is set to null.
    if (director != null) { director.Destroy(); director = null; }
    if (bike != null) { bike.Destroy(); bike = null; }
	if (lights != null) { lights.Destroy(); lights = null; }
	if (gameProps != null) { gameProps.Destroy(); gameProps = null; }
	if (gameScene != null) { gameScene.Destroy(); gameScene = null; }
    if (gameScreen != null) { gameScreen.Destroy(); gameScreen = null; }
    if (terrain != null) { terrain.Destroy(); terrain = null; }
	// Io has no Destroy here; only its back reference to Main is cleared.
	if (io != null) { io.main = null; io = null; }
	if (menu != null) { menu.DestroyMedia(); menu = null; }
	if (sound != null) { sound.Destroy(); sound = null; }
	if (font != null) { font.Destroy(); font = null; }
	if (camera != null) { camera.Destroy(); camera = null; }
	if (highscores != null) { highscores.Destroy(); highscores = null; }

	options = null;

    // WebDriver is shut down only after every object made from it has been destroyed.
    wt.shutdown();
	wt = null;

	System.gc();
  }

  /**
  * Load a gif image.
  * @param  path  Path name of the gif image to read.
  * @return       Image object reference.
  */
  public Image LoadImage(String path) {
    // Resolved against the page's document base, not against basePath.
    return this.getImage(baseURL, path);
  }

  /**
  * Loads a bitmap into WebDriver.
  * @param  bm    WebDriver bitmap object to store gif image.
  * @param  path  Path name of the gif image to read.
  */
  public void LoadImage(WTBitmap bm, String path) {
    int w = bm.getWidth();
    int h = bm.getHeight();
    Image image = LoadImage(path);
    PixelGrabber grabber
       = new PixelGrabber(image, 0, 0, -1, -1, true);
    try {
      // An interrupt is swallowed; the ABORT status check below still runs.
      if (!grabber.grabPixels()) {
        Error("Failed to read gif image: " + path);
      }
    } catch (InterruptedException e) {
    }
    if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
      Error("image fetch aborted or errored");
    }
    int[] data = (int[])grabber.getPixels();
    bm.copyRectFromIntArray(data, 0, 0, 0, w, h, 0, 0, w, h, -1, -1);
  }

  /**
  * Loads a model into WebDriver.
  * @param  path  Path name of the modeler file to open.
  * @return       WTModel containing the model.
  */
  public WTModel LoadModel(String path) {
    // Blocks in the same way as LoadBitmap, polling every 50 ms; a load error exits through Error.
    WTModel model = wt.createModel(path, 0);
    while (!model.isLoaded()) wt.sleep(50);
    int errNo = model.getErrorNumber();
    if (errNo != 0) Main.Error("Failed to load " + path);
    return model;
  }

  /**
  * return the path to the models
  */
  public String MediaModelPath(String fig) {
	// For fig "Bike" this gives mediaPath + "Bike/Models/", where mediaPath already ends in
	// "Media/".
	return mediaPath + fig + "/Models/";
  }

  public void ResumeFromMenu(int menuId) {

    switch (menuId) {

      /*************************************************************************
      * Startup checks done: create and load all game objects.
      */

      case UserMenu.MENU_INITOPTIONS: {

    	// Menu 6 is shown in startup mode and rendering is suspended while everything loads; DoPip
    	// is called between each step.
    	SetStartupMenuMode(UserMenu.MENU_LOADING);
    	camera.SuspendRendering();

		menu.DoPip();
        camera.LoadMedia(options);
		menu.DoPip();
        sound.LoadMedia(options);
		menu.DoPip();
		menu.LoadMedia(options);

		menu.DoPip();
		// Construction order follows the constructor arguments: the terrain comes before the
		// screen and scene, the scene before the props and lights, those before the bike, and all
		// of them before the director. Reordering these would pass null references.
		terrain = new Terrain(this, wt, basePath);
		menu.DoPip();
        gameScreen = new GameScreen(this, wt, stage, camera, terrain);
        menu.DoPip();
        gameScreen.LoadMedia(options);
    	menu.DoPip();
		gameScene = new GameScene(this, wt, stage, camera, terrain);
    	menu.DoPip();
    	gameScene.LoadMedia(options);
    	menu.DoPip();
    	gameProps = new GameProps(this, wt, stage, camera, terrain, gameScene);
    	menu.DoPip();
    	gameProps.LoadMedia(options);
        menu.DoPip();
        lights = new StageLights(this, wt, stage, gameScene);
        menu.DoPip();
        lights.LoadMedia(options);
        menu.DoPip();
    	bike = new Bike(this, wt, sound, gameScreen, gameScene, gameProps, terrain);
    	menu.DoPip();
        bike.LoadMedia(options);
    	menu.DoPip();
        director = new Director(this, wt, highscores, sound, stage,
    	  camera, lights, terrain, gameScreen, gameScene,
    	  gameProps, bike);
        menu.DoPip();

        // Once loading ends, the game moves to menu mode showing menu 7 and rendering resumes.
        SetMenuMode(UserMenu.MENU_MAIN);
        camera.ResumeRendering();
      } break;

      /*************************************************************************
      * Start a new game.
      */

      case UserMenu.MENU_TGCHOOSEBIKE: {
        SetGameMode();
        // NewGame gets 0 here and 1 for the practice case below.
        director.NewGame(Director.TYPE_TIMEGAME);
      } break;

      /*************************************************************************
      * Start a practice game.
      */

      case UserMenu.MENU_PGCHOOSEBIKE: {
        SetGameMode();
        director.NewGame(Director.TYPE_POINTGAME);
      } break;

      /*************************************************************************
      * Reload all media, then return to the pause or main menu.
      */

      case UserMenu.MENU_USEROPTIONS: {
    	// Reloads into objects that case 5 created, so this path needs that setup to have run
    	// first.
    	menu.ShowMenu(UserMenu.MENU_LOADING);
    	camera.SetMenuMode(UserMenu.MENU_LOADING);
    	camera.SuspendRendering();
    	sound.StopAllSounds();

		menu.DoPip();
        camera.LoadMedia(options);
		menu.DoPip();
        sound.LoadMedia(options);
		menu.DoPip();
		menu.LoadMedia(options);

		menu.DoPip();
        gameScreen.LoadMedia(options);
    	menu.DoPip();
    	gameScene.LoadMedia(options);
    	menu.DoPip();
		gameProps.LoadMedia(options);
        menu.DoPip();
        lights.LoadMedia(options);
        menu.DoPip();
        bike.LoadMedia(options);
    	menu.DoPip();

    	// This block does not itself set gameMode, so a reload started while paused returns to
    	// pause menu 12 and any other reload returns to menu 7.
    	if(gameMode == MODE_PAUSEGAME) SetPauseMode(UserMenu.MENU_PAUSEGAME);
        else SetMenuMode(UserMenu.MENU_MAIN);
        camera.ResumeRendering();
      } break;

      /*************************************************************************
      * Pause menu: continue the game.
      */
      case UserMenu.MENU_PAUSEGAME: {
        SetGameMode();
      } break;

      /*************************************************************************
      * Unexpected scene.
      */

      default: Main.Error("resume from unexpected menu");
    }
  } /* end Resume method */

  public static float RadiansToDegrees(float angle_F) {
    // For example, Math.PI radians gives 180 degrees.
    return (float)(angle_F / Math.PI * 180.0f);
  }

  public static float DegreesToRadians(float angle_F) {
    return (float)(angle_F / 180.0f * Math.PI);
  }

  public void SetPauseMode(int menuId) {
	// The screen and scene are hidden while the camera and lights keep their game settings and the
	// bike's animations pause.
	if (gameScreen != null) gameScreen.SetVisible(false);
	if (gameScene  != null) gameScene.SetVisible(false);
	if (camera     != null) camera.SetGameMode();
	if (lights     != null) lights.SetGameMode();
	if (bike       != null) bike.PauseAnims();

    gameMode = MODE_PAUSEGAME;
	// Track 16 is restarted only if it is not already playing, so moving between menus does not
	// restart the music. sound and menu must exist.
	if (!sound.IsPlaying(SoundManager.MENUMUSIC)) {
      sound.StopAllSounds();
	  sound.LoopMusic(SoundManager.MENUMUSIC, 100);
	}
    menu.ShowMenu(menuId);
  }

  public void SetGameMode() {
    // The visibility and animation changes happen only on entry to play mode, but track 17 is
    // checked on every call and started if it is silent.
    if (gameMode != MODE_PLAYGAME) {

      menu.HideMenus();

      if (gameScreen != null) gameScreen.SetVisible(true);
      if (gameScene  != null) gameScene.SetVisible(true);
      if (camera     != null) camera.SetGameMode();
      if (lights     != null) lights.SetGameMode();
      if (bike       != null) bike.ResumeAnims();

      gameMode = MODE_PLAYGAME;
    }

    if (!sound.IsPlaying(SoundManager.GAMEMUSIC)) {
      sound.StopAllSounds();
      sound.LoopMusic(SoundManager.GAMEMUSIC);
    }
  }

  public boolean IsAlphaBlendCapable() {
    return isAlphaBlendCapable;
  }
  
  public boolean IsADPCMCapable() {
    return isADPCMCapable;
  }

  public void begin(Object driver, boolean wdriver, boolean isAutoStart) {

	// The static main is set first so that Error can reach this instance.
	main = this;

    PolicyEngine.assertPermission(PermissionID.SYSTEM);

    debugWindow = AppletTerminal.Find("debugwindow");

    wt = wt3dLib.getWT(driver);

    basePath = wt.getFilesPath();
    baseURL = this.getDocumentBase();
    // mediaPath is basePath with "Media/" appended; every Media*Path helper builds on it.
    mediaPath = basePath + "Media/";

	try {
      // If the page cannot be reached, the exception is ignored and hostPage stays null. The
      // score, exit and error methods use it later, when it is there.
      hostPage = JSObject.getWindow(this);
    } catch (Exception e) { }

    // Check WebDriver capabilities.
	if (wt.checkVersion("1.1.0.10") > 0) {
      if (!wt.getInitStatus(4)) isAlphaBlendCapable = false;
	} else {
	  isAlphaBlendCapable = false;
    }

    if (wt.getInitStatus(3)) isADPCMCapable = false;

	// The frame rate is capped at 60 per second, which bounds how often Io.onRenderEvent runs.
	wt.setMaxFramesPerSecond(60);
	wt.setErrorHandling(1);

	gameMode = MODE_NONE;
	displayMode = DISPLAY_WINDOW;

	options = new UserOptions(this, wt);

	highscores = new HighScores(this, wt);
	
    stage = wt.createStage();
    stage.setBGColor(0, 0, 0);

	camera = new Camera(this, wt, stage);

	font = new Font(this, wt);

	sound = new SoundManager(this, wt);
    
	menu = new UserMenu(this, wt, stage, camera, sound);


	// The first init status found true picks menu 1, 2, 3 or 4. Only when none of them is set does
	// menu 5 appear, and ResumeFromMenu(5) is where full loading begins.
	if (wt.getInitStatus(0)) {
	  SetStartupMenuMode(UserMenu.MENU_NODIRECTX);
    } else if (wt.getInitStatus(2)) {
      SetStartupMenuMode(UserMenu.MENU_NOHARDACCEL);
    } else if (wt.getInitStatus(1)) {
      SetStartupMenuMode(UserMenu.MENU_BADCOLORDEPTH);
    } else if (wt.getInitStatus(7) ||
		       wt.getInitStatus(8)) {
      SetStartupMenuMode(UserMenu.MENU_NOT16BITCOLOR);
    } else {
      SetStartupMenuMode(UserMenu.MENU_INITOPTIONS);
    }

	// Setup keyboard, mouse and render events
    io = new Io(this, wt, camera);
    wt.setOnKeyboardEvent(io);
    wt.setNotifyKeyboardEvent(true);
    wt.setOnMouseEvent(io);
    wt.setNotifyMouseEvent(1);
    wt.setOnRenderEvent(io);
    wt.setNotifyRenderEvent(true);
    wt.focus();
    wt.start();

  } /* end begin method */

  /**
  * return a path to the media
  */

  public String MediaPath(String fig) {
	return mediaPath + fig + "/";
  }

  public String MediaPath(String fig, int quality) {
	// MediaPath("Bike", 2) gives mediaPath + "Bike/Hi/".
	return mediaPath + fig + "/" + QualityToPath(quality);
  }

  private String QualityToPath(int quality) {

	switch (quality) {
	  case UserOptions.MEDIA_LO: return "Lo/";
	  case UserOptions.MEDIA_MD: return "Md/";
	  case UserOptions.MEDIA_HI: return "Hi/";
	  // Error exits the program, so the empty string is returned only if it returns.
	  default: Main.Error("bad quality"); return "";
	}
  }

  public WTAudioClip LoadSound(String path) {
    WTAudioClip audioClip = wt.createAudioClip(path, 0);
    while (!audioClip.isLoaded()) wt.sleep(50);
  	int errNo = audioClip.getErrorNumber();
  	if (errNo != 0) Error("Failed to load " + path);
	return audioClip;
  }

  public void LaunchHelp() {
    URL url = null;
    try {
      String s = getDocumentBase() + "";
      // Everything after the last slash of the document base is replaced: a base ending in
      // "/game/index.htm" becomes one ending in "/game/instructions.htm".
      String base = s.substring(0, s.lastIndexOf("/"));
      url = new URL(base + "/instructions.htm");
    } catch (MalformedURLException e) {
    }
    if (url != null) {
      // Fullscreen is left through the non-keyboard path, which restores the resolution before the
      // page opens in the frame named INSTRUCTIONS.
      if (displayMode == DISPLAY_FULLSCREEN) ToggleFullscreen(false);
      getAppletContext().showDocument(url, "INSTRUCTIONS");
    }
  }

  public void ToggleFullscreen(boolean keyboard) {

    if (displayMode == DISPLAY_WINDOW) {
	  // From window mode, only a non-keyboard call switches to 640x480 at 16 bits, and only if
	  // setResolution succeeds. From fullscreen, any call returns to window mode, but only a
	  // non-keyboard call restores the resolution.
	  if (!keyboard) { if (wt.setResolution(Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT, 16)) displayMode = DISPLAY_FULLSCREEN; wt.focus(); }
    } else {
      if (!keyboard) { wt.restoreResolution(); }
      wt.focus();
      displayMode = DISPLAY_WINDOW;
    }

	// The camera is told after every call, even when the mode did not change.
	if (camera != null) camera.AdBannerModified();
  }

  /*****************************************************************************
  * Assertion Methods
  */

  /**
  * Assertion; does nothing in this build.
  * @param condition Test to ensure true.
  * @param txt       Supplemental error message.
  */
  public static void Assert(boolean condition, String txt) {
  }

  /*****************************************************************************
  * Exit and Debugging Methods
  */

  public void ExitGame() {

	// Rendering and sound stop and Io is blocked before leaving fullscreen and calling the page's
	// destroy function.
	wt.stop();
	if (sound != null) sound.StopAllSounds();

	if (io != null) io.BlockEvents();
	if (displayMode == DISPLAY_FULLSCREEN) ToggleFullscreen(false);
	if (hostPage != null) hostPage.call("destroy", null);
  }

  private static void DebugOut(String mess) {
    // Each line is prefixed with the frame count, as in "120 **ERROR**: Failed to load x".
    // messageCount is incremented even when no window was found.
    if (debugWindow != null) debugWindow.AddText(frameCounter + " " + mess);
	messageCount++;
  }

  /** return a path to the media */
  public String MediaCommonPath(String fig) {
	return mediaPath + fig + "/Common/";
  }

  public void SetStartupMenuMode(int menuId) {

	// Unlike the other mode setters, this one leaves the music alone.
	if (camera != null) { camera.SetMenuMode(menuId); }
	if (lights != null) { lights.SetMenuMode(); }
    
	gameMode = MODE_STARTUP;

    menu.ShowMenu(menuId);
  }

  public void SetMenuMode(int menuId) {

	// The screen and scene are hidden, and track 16 is started only if it is not already playing.
	if (gameScreen != null) gameScreen.SetVisible(false);
	if (gameScene  != null) gameScene.SetVisible(false);
	if (camera     != null) camera.SetMenuMode(menuId);
	if (lights     != null) lights.SetMenuMode();

    gameMode = MODE_MENU;
	if (!sound.IsPlaying(SoundManager.MENUMUSIC)) {
      sound.StopAllSounds();
	  sound.LoopMusic(SoundManager.MENUMUSIC, 100);
	}
    menu.ShowMenu(menuId);
  }

  public static void Error(String sError) {
	// This needs begin to have set main and wt. It ends in ErrorExitGame, which calls System.exit,
	// so callers do not continue.
	DebugOut("**ERROR**: " + sError);
    wt.stop();
	main.ErrorExitGame(sError);
  }

  public void ReadHighScores(int hsLevel) {
    Object args[] = new Object[1];
    args[0] = "" + hsLevel;
    // Only the request is sent here; ReturnScores parses the text layout that SaveHighScores
    // writes.
    if (hostPage != null) hostPage.call("readHighScores", args);
  }

  public void ReturnScores(Object args) {
    String scoreString = args.toString();
    // With returnDelims set to true, each "\n" comes back as its own token.
    StringTokenizer st = new StringTokenizer(scoreString, "\n", true);
    for(int i = 0; i < 10; i++) {
      if (st.hasMoreTokens()) {
    	String name = st.nextToken();
    	// A newline token in the name position means the name line was empty. That newline was
    	// also the separator, so the next token is already the score.
    	if (name.equals("\n")) {
      	  hsNames[i] = "";
     	} else {
      	  hsNames[i] = name;
      	  st.nextToken();
    	}
    	// For "A\n5\n\n3\n": slot 0 gets A and 5, slot 1 gets "" and 3, and slots 2 to 9 get null
    	// and 0. A score that is not numeric throws NumberFormatException.
    	hsScores[i] = Integer.parseInt(st.nextToken());
    	st.nextToken();
      } else {
    	hsNames[i] = null;
    	hsScores[i] = 0;
      }
    }
  }

  public void onLoadScreenComplete() { }

  public void LaunchAd(String url) {

    // The game is paused even when the URL turns out to be malformed and nothing opens.
    if (gameMode == MODE_PLAYGAME) SetPauseMode(12);

    URL urlA = null;
    try { urlA = new URL(url); } catch (MalformedURLException e) { }
    if (urlA != null) {
      if (displayMode == DISPLAY_FULLSCREEN) ToggleFullscreen(false);
      getAppletContext().showDocument(urlA, "AD");
    }
  }

  public void ErrorExitGame(String error) {

    // Works like ExitGame, but passes the error text to the page's errordestroy function and then
    // ends the process with status 1.
    wt.stop();
	if (sound != null) sound.StopAllSounds();

	if (io != null) io.BlockEvents();
	if (displayMode == DISPLAY_FULLSCREEN) ToggleFullscreen(false);
	Object args[] = new Object[1]; args[0] = error;
	if (hostPage != null) hostPage.call("errordestroy", args);

  	System.exit(1);
  }

} /* end Main class */
