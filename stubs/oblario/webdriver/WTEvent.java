/*
 * Stand-in for the 3D engine's event (the host engine is not shipped). Keyboard events carry a key
 * code and state (1 pressed, 0 released), mouse events a type and window position, render events
 * the milliseconds since the last frame, exception events the exception's type.
 */
package oblario.webdriver;

public class WTEvent {
  int type, exceptionType, interval, key, keyState, time, x, y;

  WTEvent(int type, int time) { this.type = type; this.time = time; }

  public int getType() { return type; }
  public int getExceptionType() { return exceptionType; }
  public int getInterval() { return interval; }
  public int getKey() { return key; }
  public int getKeyState() { return keyState; }
  public int getTime() { return time; }
  public int getWTX() { return x; }
  public int getWTY() { return y; }
}
