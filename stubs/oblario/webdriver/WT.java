/*
 * Stand-in for the 3D engine (the host engine is not shipped; nothing is rendered or heard).
 * It loads files from disk at once, keeps the scene's state, and once started runs the render
 * loop on its own thread: each frame delivers the keyboard and mouse events that the host posted,
 * turns spinning containers, advances model animations, then sends a render event with the
 * milliseconds since the last frame, no more often than setMaxFramesPerSecond allows. An
 * exception thrown by a callback goes to that callback's onExceptionEvent.
 *
 * The engine's init status flags are read from the system property wt.initStatus, a comma
 * separated list of the flags that are set (default "4", alpha blending available).
 */
package oblario.webdriver;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class WT {
  static final int RENDER = 0, KEYBOARD = 1, EXCEPTION = 3;

  String filesPath;
  int width = 640, height = 480;
  boolean fullscreen;
  int maxFramesPerSecond = 30, errorHandling;
  boolean notifyKeyboard, notifyRender;
  int notifyMouse;
  WTEventCallback onKeyboard, onMouse, onRender;
  volatile boolean running;
  Thread renderThread;
  long startTime = System.currentTimeMillis();
  ConcurrentLinkedQueue<WTEvent> events = new ConcurrentLinkedQueue<WTEvent>();
  Set<WTContainer> spinning = new CopyOnWriteArraySet<WTContainer>();
  Set<WTModel> animated = new CopyOnWriteArraySet<WTModel>();

  /** The engine as the page hands it to the applet, with the folder that its files paths start from. */
  public WT(String filesPath) { this.filesPath = filesPath; }

  /** Queues a key press (state 1) or release (state 0) for the next frame. */
  public void postKeyboardEvent(int key, int state) {
    WTEvent e = new WTEvent(KEYBOARD, now());
    e.key = key;
    e.keyState = state;
    events.add(e);
  }

  /** Queues a mouse event of the given type at window position (x, y) for the next frame. */
  public void postMouseEvent(int type, int x, int y) {
    WTEvent e = new WTEvent(type, now());
    e.x = x;
    e.y = y;
    events.add(e);
  }

  public int checkVersion(String version) { return 1; }

  public boolean getInitStatus(int flag) {
    return Arrays.asList(System.getProperty("wt.initStatus", "4").split(",")).contains(String.valueOf(flag));
  }

  public String getFilesPath() { return filesPath; }
  public int getWidth() { return width; }
  public int getHeight() { return height; }

  public boolean setResolution(int w, int h, int bits) {
    width = w;
    height = h;
    return fullscreen = true;
  }

  public void restoreResolution() { fullscreen = false; }

  public void setErrorHandling(int mode) { errorHandling = mode; }
  public void setMaxFramesPerSecond(int fps) { maxFramesPerSecond = fps; }
  public void setNotifyKeyboardEvent(boolean on) { notifyKeyboard = on; }
  public void setNotifyMouseEvent(int mode) { notifyMouse = mode; }
  public void setNotifyRenderEvent(boolean on) { notifyRender = on; }
  public void setOnKeyboardEvent(WTEventCallback cb) { onKeyboard = cb; }
  public void setOnMouseEvent(WTEventCallback cb) { onMouse = cb; }
  public void setOnRenderEvent(WTEventCallback cb) { onRender = cb; }

  public void focus() { }

  /** Runs queued drawing at once; there is none here. */
  public void exec() { }

  public void sleep(int millis) {
    try { Thread.sleep(millis); } catch (InterruptedException e) { }
  }

  public void start() {
    if (running) return;
    running = true;
    renderThread = new Thread(this::renderLoop, "WT render loop");
    renderThread.start();
  }

  public void stop() { running = false; }

  public void shutdown() {
    stop();
    events.clear();
  }

  void renderLoop() {
    long last = System.currentTimeMillis();
    while (running) {
      long wait = last + 1000 / Math.max(1, maxFramesPerSecond) - System.currentTimeMillis();
      if (wait > 0) sleep((int)wait);
      long time = System.currentTimeMillis();
      int interval = (int)(time - last);
      last = time;
      for (WTEvent e; running && (e = events.poll()) != null; ) {
        if (e.type == KEYBOARD) {
          if (notifyKeyboard) deliver(onKeyboard, e);
        } else if (notifyMouse != 0) {
          deliver(onMouse, e);
        }
      }
      for (WTContainer c : spinning) c.spin(interval / 1000f);
      for (WTModel m : animated) m.animate(interval / 1000f);
      if (running && notifyRender) {
        WTEvent e = new WTEvent(RENDER, now());
        e.interval = interval;
        deliver(onRender, e);
      }
    }
  }

  void deliver(WTEventCallback cb, WTEvent e) {
    if (cb == null) return;
    try {
      if (e.type == RENDER) cb.onRenderEvent(e);
      else if (e.type == KEYBOARD) cb.onKeyboardEvent(e);
      else cb.onMouseEvent(e);
    } catch (RuntimeException ex) {
      ex.printStackTrace();
      WTEvent x = new WTEvent(EXCEPTION, now());
      x.exceptionType = e.type + 1;
      cb.onExceptionEvent(x);
    }
  }

  int now() { return (int)(System.currentTimeMillis() - startTime); }

  <T extends WTObject> T init(T object) {
    object.creator = this;
    return object;
  }

  public WTStage createStage() { return init(new WTStage()); }
  public WTContainer createContainer() { return init(new WTContainer()); }
  public WTGroup createGroup() { return init(new WTGroup()); }

  public WTLight createLight(int type) {
    WTLight light = init(new WTLight());
    light.type = type;
    return light;
  }

  public WTModel createModel(String path, int flags) {
    WTModel model = init(new WTModel());
    if (!new File(path).isFile()) model.errorNumber = 1;
    return model;
  }

  public WTModel createPatch(int columns, int rows, float tileWidth, float tileDepth, float x, float z) {
    return init(new WTModel());
  }

  public WTModel createPlane(float width, float height, boolean centered, float x, float y, int sides) {
    return init(new WTModel());
  }

  public WTBitmap createBlankBitmap(int w, int h) {
    WTBitmap bitmap = init(new WTBitmap());
    bitmap.width = w;
    bitmap.height = h;
    return bitmap;
  }

  public WTBitmap createBitmap(String path) { return createBitmap(path, 0); }

  /** Takes the size from the image file; a missing or unreadable file gives error 1. */
  public WTBitmap createBitmap(String path, int flags) {
    WTBitmap bitmap = init(new WTBitmap());
    try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
      ImageReader reader = ImageIO.getImageReaders(in).next();
      reader.setInput(in);
      bitmap.width = reader.getWidth(0);
      bitmap.height = reader.getHeight(0);
      reader.dispose();
    } catch (Exception e) {
      bitmap.errorNumber = 1;
    }
    return bitmap;
  }

  /** Takes the length and frequency from the sound file; a missing or unreadable file gives error 1. */
  public WTAudioClip createAudioClip(String path, int flags) {
    WTAudioClip clip = init(new WTAudioClip());
    try {
      AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
      clip.fileFrequency = clip.frequency = (int)format.getFormat().getSampleRate();
      clip.lengthMillis = (long)(format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
    } catch (Exception e) {
      clip.errorNumber = 1;
    }
    return clip;
  }

  public WTFile readFile(String path) { return new WTFile(path); }
  public WTFile readFile(String path, int mode, int flags) { return new WTFile(path); }
}
