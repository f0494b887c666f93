/*
 * Stand-in for the browser's JavaScript bridge (no browser hosts the applet here). The page that
 * hosts the applet registers itself as its window; calls go to that page.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.function.BiFunction;

public class JSObject {
  static JSObject window;
  BiFunction<String, Object[], Object> page;

  public JSObject(BiFunction<String, Object[], Object> page) { this.page = page; }

  /** Makes this object the window that every applet on the page sees. */
  public void register() { window = this; }

  public static JSObject getWindow(Applet applet) { return window; }

  public Object call(String method, Object args[]) { return page.apply(method, args); }
}
