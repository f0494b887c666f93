/*
 * Turns WebDriver keyboard, mouse and per-frame render callbacks into game actions. Keys that are
 * held set public boolean flags, and onRenderEvent passes this object to Director.Update so the
 * level code can reach them. Esc, Space and Q to R act at once on Main or the camera. Mouse events
 * go only to the menu. Each frame advances either the menu or the director, chosen by
 * Main.gameMode, then Main's counters and the camera's ad banner; once BlockEvents is called,
 * every callback returns at once.
 */
package unnamed;

import Basics.Image.NPPoint2;

import Menu.UserMenu;

import oblario.webdriver.WT;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTEvent;
import oblario.webdriver.WTEventCallback;

/**
* Class for handling WebDriver user input.
*/
public class Io implements WTEventCallback, WTConstants {

  /***************************************************************************
  * References
  */

  /** Reference to the main class. */
  Main main;

  /** Reference to WebDriver. */
  WT wt;

  /** Reference to the camera. */
  Camera camera;

  /***************************************************************************
  * Keyboard control
  */

  /** Turn the bike left. */
  public boolean keyLt;
  /** Turn the bike right. */
  public boolean keyRt;
  /** Bike goes forward. */
  public boolean keyFd;
  /** Bike goes backwards. */
  public boolean keyBk;
  /** Debug camera moves backward. */
  public boolean keyDbgCamBk;
  /** Debug camera moves forward. */
  public boolean keyDbgCamFd;
  /** Debug camera moves upward. */
  public boolean keyDbgCamUp;
  /** Debug camera moves downward. */
  public boolean keyDbgCamDn;
  /** Debug camera moves left. */
  public boolean keyDbgCamLt;
  /** Debug camera moves right. */
  public boolean keyDbgCamRt;
  /** Performs a trick. */
  public boolean keyTrick1;
  /** Performs a trick. */
  public boolean keyTrick2;
  /** Performs a trick. */
  public boolean keyTrick3;
  /** Performs a trick. */
  public boolean keyTrick4;
  /** Performs a trick. */
  public boolean keyTrick5;
  /** Performs a trick. */
  public boolean keyTrick6;

  /** Prevents any more events from firing. */
  private boolean blockEvents = false;

  /** Debugging flag. */
  public boolean debugFlag = false;

  /** Called whenever a WebDriver callback returns an error. */
  public void onExceptionEvent(WTEvent e) {
	  if (blockEvents) return;
    e.getType();
    int exception = e.getExceptionType();
    switch(exception) {
    	default: return;
    }
  } /* end error handler for exceptions */

  /**
   * Keeps the Main, WebDriver and camera references that the callbacks use, and starts with every
   * key flag cleared so no movement or trick is active before the first key event.
   */
  public Io(Main main, WT wt, Camera camera) {
    this.main = main;
    this.wt = wt;
    this.camera = camera;
    keyBk = false;
    keyFd = false;
    keyRt = false;
    keyLt = false;
    keyDbgCamRt = false;
    keyDbgCamLt = false;
    keyDbgCamDn = false;
    keyDbgCamUp = false;
    keyDbgCamFd = false;
    keyDbgCamBk = false;
    keyTrick6 = false;
    keyTrick5 = false;
    keyTrick4 = false;
    keyTrick3 = false;
    keyTrick2 = false;
    keyTrick1 = false;
  } /* end constructor */

  /** Handle user keyboard input. */
  public void onKeyboardEvent(WTEvent e) {
	  if (blockEvents) return;
    e.getType();
    int key = e.getKey();
    int state = e.getKeyState();
    // A state of 1 counts as pressed and any other state as not pressed, so each bike and trick
    // flag holds whatever the last event for its key reported.
    boolean keyState = (state == 1);

    // Menu 14 takes typed characters for name entry
    if (main.menu != null && main.menu.CurrentMenu() == UserMenu.MENU_ENTERNAME) {
      // Only state-1 events reach name entry, but the method returns for every state, so while
      // menu 14 is shown no key, not even Esc or Space, changes a flag or toggles anything.
      if (state == 1) main.menu.EnterNameKeyboardEvent(key);
		return;
	  }

    switch (key) {

      /***********************************************************************
      * Game Control Key Presses
      */

      case 27: // Esc
        // Other states break out and do nothing. Passing true makes Main.ToggleFullscreen treat
        // this as a keyboard request: in window mode nothing changes, and in fullscreen it
        // switches the mode back to window without calling restoreResolution.
        if (state == 1) {
          main.ToggleFullscreen(true);
          return;
        }
        break;
      case 32: // Space
        // Main.TogglePauseGame ignores this in startup and menu modes, and in pause mode it
        // resumes only from menu 12.
        if (state == 1) {
          main.TogglePauseGame();
          return;
        }
        break;

      /***********************************************************************
      * Bike Key Presses
      */

      case 102:
      // Several codes share one flag: 102 and 39 both set keyRt, and four codes drive keyBk, so
      // releasing any one of them clears the flag even if another is still held.
      case 39:
        keyRt = keyState;
        return;
      case 100:
      case 37:
        keyLt = keyState;
        return;
      case 104:
      case 38:
        keyFd = keyState;
        return;
      case 12:
      case 40:
      case 98:
      case 101:
        keyBk = keyState;
        return;
      // Codes 49 to 54 map in order onto keyTrick1 to keyTrick6, with the same press-and-clear
      // rule.
      case 49:
        keyTrick1 = keyState;
        return;
      case 50:
        keyTrick2 = keyState;
        return;
      case 51:
        keyTrick3 = keyState;
        return;
      case 52:
        keyTrick4 = keyState;
        return;
      case 53:
        keyTrick5 = keyState;
        return;
      case 54:
        keyTrick6 = keyState;
        return;

      /***********************************************************************
      * Camera Key Presses
      */

      case 81: // Q
        // Q, W, E and R pick camera views 0 to 3, on press only.
        if (state == 1) {
          camera.KbdCameraView(Camera.CAMVIEW_0);
          return;
        }
        break;
      case 87: // W
        if (state == 1) {
          camera.KbdCameraView(Camera.CAMVIEW_1);
          return;
        }
        break;
      case 69: // E
        if (state == 1) {
          camera.KbdCameraView(Camera.CAMVIEW_2);
          return;
        }
        break;
      case 82: // R
        if (state == 1) {
          camera.KbdCameraView(Camera.CAMVIEW_3);
          return;
        }
        break;
    }
  }

  /**
   * This is a one-way switch, because nothing here resets it. Main.ExitGame and ErrorExitGame call
   * it so that all four callbacks return immediately during shutdown.
   */
  public  void BlockEvents() { blockEvents = true; }

  /** Called once per frame; updates the game state. */
  public void onRenderEvent(WTEvent e) {
	  if (blockEvents) return;

    // Time since the last render event, in milliseconds
    int dt = e.getInterval();
    // After a long stall, pretend only 100 ms went by
	if (dt > 1000) dt = 100;
    // With the clamp above, an interval of 2500 ms becomes 100, so deltaT is 0.1 s, and a 16 ms
    // frame gives 0.016 s; everything below takes seconds.
    float deltaT = dt / 1000.0f;

	// Menus advance in the startup, menu and pause modes, and the director only in play mode. Any
	// other value, including MODE_NONE, goes to Main.Error, which ends the game. Main.begin sets
	// startup mode before it registers this callback.
	switch (main.gameMode) {

		case Main.MODE_STARTUP:
		case Main.MODE_MENU:
		case Main.MODE_PAUSEGAME:
			if (main.menu != null) main.menu.Update(deltaT);
			break;
		case Main.MODE_PLAYGAME:
			if (main.director != null) main.director.Update(deltaT, this);
			break;
		default: Main.Error("bad game mode");
	}
    // Runs in every mode after the mode-specific update, adding one to Main.frameCounter and
    // deltaT to timeCounter.
    main.Update(deltaT);
	
    camera.UpdateAdBanner(deltaT);
  }

  /*****************************************************************************
  * Methods implementing the WTEventCallback interface.
  */

  /**
  * Handle user mouse input.
  * @param e Mouse event object.
  */
  public void onMouseEvent(WTEvent e) {
	  if (blockEvents) return;

    int type = e.getType();
    int x = e.getWTX();
    int y = e.getWTY();

    // Types 5 and 6 both go to MouseLeftDown, 7 goes to MouseLeftUp and 2 goes to MouseMove. Every
    // other type, and any event before the menu exists, is dropped.
    NPPoint2 p = new NPPoint2(x, y);
    switch(type) {

      /***********************************************************************
      * Menu Mouse Events
      */
      case 5:
      case 6:
        if (main.menu != null) { main.menu.MouseLeftDown(p); return; }
        break;
      case 7:
        if (main.menu != null) { main.menu.MouseLeftUp(p); return; }
        break;
      case 2:
        if (main.menu != null) { main.menu.MouseMove(p); return; }
        break;
    } /* end mouse event type switch */
  } /* end onMouseEvent */

} /* end Io class */
