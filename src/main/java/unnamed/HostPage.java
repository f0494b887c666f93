/*
 * The web page's part: it hosts the applet Main and its debug window AppletTerminal, hands Main
 * the engine, answers the page calls that Main makes, and reads typed commands that drive the
 * engine, so the game can be played without a mouse:
 *   key CODE STATE   a key press (STATE 1) or release (STATE 0)
 *   mouse TYPE X Y   a mouse event: 2 move, 5 left button down, 7 left button up
 *   wait SECONDS     pause before the next command
 *   quit             close the page
 * Usage: HostPage [files folder [high score file]]; the folder defaults to src/main/resources.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import netscape.javascript.JSObject;
import oblario.webdriver.WT;

public class HostPage implements AppletContext {
  final File folder, scoreFile;
  final Properties scores = new Properties();
  final WT wt;
  final Main applet = new Main();
  final AppletTerminal terminal = new AppletTerminal();
  final Frame frame = new Frame("Bike racing");

  HostPage(File folder, File scoreFile) throws Exception {
    this.folder = folder.getAbsoluteFile();
    this.scoreFile = scoreFile;
    if (scoreFile.isFile()) scores.load(new FileReader(scoreFile));
    wt = new WT(this.folder.getPath() + "/");
    new JSObject(this::call).register();
  }

  /** Loads the page: both applets are set up and shown, then the game begins. */
  void open() throws Exception {
    terminal.setStub(new Stub("debugwindow"));
    terminal.init();
    terminal.start();
    applet.setStub(new Stub(null));
    applet.setPreferredSize(new Dimension(640, 480));
    applet.init();
    applet.start();
    frame.add(applet, BorderLayout.WEST);
    frame.add(terminal, BorderLayout.SOUTH);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { call("destroy", null); }
    });
    frame.pack();
    frame.setVisible(true);
    applet.begin(wt, true, true);
  }

  /** The page's script functions that the applet calls. */
  Object call(String function, Object args[]) {
    try {
      switch (function) {
        case "readHighScores":
          applet.ReturnScores(scores.getProperty((String)args[0], ""));
          break;
        case "saveHighScores":
          scores.setProperty((String)args[0], (String)args[1]);
          try (FileWriter out = new FileWriter(scoreFile)) { scores.store(out, "high scores per level"); }
          break;
        case "destroy":
          applet.end();
          System.exit(0);
        case "errordestroy":
          System.out.println("errordestroy: " + args[0]);
          break;
      }
    } catch (java.io.IOException e) {
      System.out.println("cannot save high scores: " + e);
    }
    return null;
  }

  /** Runs the typed commands until the input ends or says quit. */
  void run(InputStream input) throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(input));
    for (String line; (line = in.readLine()) != null; ) {
      String w[] = line.trim().split("\\s+");
      switch (w[0]) {
        case "key": wt.postKeyboardEvent(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
        case "mouse": wt.postMouseEvent(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); break;
        case "wait": Thread.sleep((long)(Double.parseDouble(w[1]) * 1000)); break;
        case "quit": call("destroy", null); break;
        case "": break;
        default: System.out.println("unknown command: " + line);
      }
    }
  }

  public static void main(String args[]) throws Exception {
    HostPage page = new HostPage(new File(args.length > 0 ? args[0] : "src/main/resources"),
        new File(args.length > 1 ? args[1] : "highscores.properties"));
    page.open();
    page.run(System.in);
  }

  class Stub implements AppletStub {
    final String terminalName;

    Stub(String terminalName) { this.terminalName = terminalName; }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return getCodeBase(); }

    public URL getCodeBase() {
      try { return folder.toURI().toURL(); } catch (Exception e) { return null; }
    }

    public String getParameter(String name) { return "terminalname".equals(name) ? terminalName : null; }
    public AppletContext getAppletContext() { return HostPage.this; }
    public void appletResize(int width, int height) { }
  }

  public void showDocument(URL url) { showDocument(url, "_self"); }

  public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  public Enumeration<Applet> getApplets() {
    Vector<Applet> applets = new Vector<Applet>();
    applets.add(applet);
    applets.add(terminal);
    return applets.elements();
  }

  public Applet getApplet(String name) { return null; }
  public AudioClip getAudioClip(URL url) { return null; }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
