/*
 * Stand-in for the 3D engine's sound (the host engine is not shipped; nothing is heard). Its
 * length and frequency come from the sound file it was loaded from; it plays for that length at
 * its own frequency, or until stopped when it loops.
 */
package oblario.webdriver;

public class WTAudioClip extends WTObject {
  long lengthMillis;
  int fileFrequency, frequency, volume;
  long startedAt;
  boolean playing, looping;

  public void start(boolean loop) {
    startedAt = System.currentTimeMillis();
    looping = loop;
    playing = true;
  }

  public void stop() { playing = false; }

  public boolean isPlaying() {
    if (playing && !looping && frequency > 0
        && (System.currentTimeMillis() - startedAt) * frequency >= lengthMillis * fileFrequency)
      playing = false;
    return playing;
  }

  public void setVolume(int volume) { this.volume = volume; }
  public void setFrequency(int frequency) { this.frequency = frequency; }
  public int getFrequency() { return frequency; }
}
