/*
 * Loads and plays the game's audio clips, each addressed by an index constant into the sounds
 * array. Indices below FIRST_SOUND are interface sounds, loaded once in the constructor from the
 * common media path. FIRST_SOUND up to FIRST_MUSIC are effects and FIRST_MUSIC onward are music;
 * LoadMedia loads each group at the quality the options name and reloads it only when that quality
 * changes. Play, loop and stop calls are gated on the options' enable flags, and play and loop
 * reset each clip's frequency from soundFreqs.
 */
package Sound;

import Menu.UserOptions;

import unnamed.Main;
import unnamed.MediaLoader;

import oblario.webdriver.WT;
import oblario.webdriver.WTAudioClip;

public class SoundManager
	implements MediaLoader
{
	public static final int MOUSEOVER = 0;
	public static final int MOUSECLICK = 1;
	public static final int FIRST_SOUND = 2;

	public static final int VOICE_READY = 2;
	public static final int VOICE_SET = 3;
	public static final int VOICE_GO = 4;
	public static final int VOICE_CHECKPOINT = 5;
	public static final int VOICE_FINALLAP = 6;
	public static final int VOICE_TIMESUP = 7;

	public static final int CROWD_CHEER = 8;
	public static final int CROWD_BOO = 9;

	public static final int BIKE_TOKENPOINTS = 10;
	public static final int BIKE_TRICKPOINTS = 11;
	public static final int BIKE_PEDAL = 12;
	public static final int BIKE_BAIL = 13;
	public static final int BIKE_LAND = 14;
	public static final int BIKE_HITPROP = 15;

	public static final int FIRST_MUSIC = 16;
	public static final int MENUMUSIC = 16;
	public static final int GAMEMUSIC = 17;

	/**
	 * The order must match the index constants above, since each name is stored at the slot its
	 * constant names and loaded as path plus name plus ".wwv".
	 */
	private static final String soundFiles[] =
		{
			"mouseover",
			"mouseclick",

			"voiceready",
			"voiceset",
			"voicego",
			"voicecheckpoint",
			"voicefinallap",
			"voicetimesup",

			"crowdcheer",
			"crowdboo",

			"biketokenpoints",
			"biketrickpoints",
			"bikepedal",
			"bikebail",
			"bikeland",
			"bikehitprop",

			"menumusic",
			"gamemusic"
		};

	private WTAudioClip sounds[] = new WTAudioClip[soundFiles.length];
	/**
	 * Frequency each clip had when loaded, so pitch changes scale from it and each play or loop
	 * restores it.
	 */
	private int soundFreqs[] = new int[soundFiles.length];

	private Main main;
	private WT wt;

	private static final int NOT_LOADED = -1;
	private boolean mediaLoaded = false;
	/**
	 * Quality currently loaded for each group; NOT_LOADED differs from every quality, so the first
	 * LoadMedia loads both groups.
	 */
	private int soundMedia = NOT_LOADED;
	private int musicMedia = NOT_LOADED;



	//stop music at sound index
	public
	void StopMusic(int sound)
	{
		if (main.options.enableMusic)
			sounds[sound].stop();
	}


	public
	void StopAllSounds()
	{
		for (int i=0; i<soundFiles.length; i++)
			if (sounds[i] != null)
				sounds[i].stop();
	}


	public
	void StopSound(int sound)
	{
		if (main.options.enableSound)
			sounds[sound].stop();
	}


	//loop music at sound index
	public
	void LoopMusic(int sound)
	{
		LoopMusic(sound, 127);
	}


	public
	void LoopMusic(int sound, int vol)
	{
		if (main.options.enableMusic)
		{
			WTAudioClip s = sounds[sound];
			s.setVolume(vol);
			s.setFrequency(soundFreqs[sound]);
			// LoopMusic and LoopSound differ from PlaySound only in passing true to start.
			s.start(true);
		}
	}


	public
	SoundManager(Main main, WT wt)
	{
		this.main = main;
		this.wt = wt;

		String path = this.main.MediaCommonPath("Sounds");
		for (int i=0; i<FIRST_SOUND; i++)
		{
			String file = path + soundFiles[i] + ".wwv";
			sounds[i] = this.main.LoadSound(file);
			soundFreqs[i] = sounds[i].getFrequency();
		}
	}


	//loop sound at sound index
	public
	void LoopSound(int sound)
	{
		LoopSound(sound, 127);
	}


	public
	void LoopSound(int sound, int vol)
	{
		if (main.options.enableSound)
		{
			WTAudioClip s = sounds[sound];
			s.setVolume(vol);
			s.setFrequency(soundFreqs[sound]);
			s.start(true);
		}
	}


	//load music
	private
	void LoadMusic(int mediaType)
	{
		// MEDIA_LO loads nothing, so the music slots stay null.
		if (mediaType == UserOptions.MEDIA_LO)
			return;

		String path = main.MediaPath("Sounds", mediaType);
		for (int i=FIRST_MUSIC; i<soundFiles.length; i++)
		{
			String file = path + soundFiles[i] + ".wwv";
			sounds[i] = main.LoadSound(file);
			soundFreqs[i] = sounds[i].getFrequency();
		}
	}


	public
	void Destroy()
	{
		StopAllSounds();
		DestroyMedia();

		// Interface sounds are handled here because DestroyMedia only clears slots from
		// FIRST_SOUND up.
		for (int i=0; i<FIRST_SOUND; i++)
		{
			sounds[i].stop();
			sounds[i] = null;
		}
	}


	private
	void DestroyMusic()
	{
		for (int i=FIRST_MUSIC; i<soundFiles.length; i++)
		{
			if (sounds[i] != null)
			{
				sounds[i].stop();
				sounds[i] = null;
			}
		}
	}


	public
	void LoadMedia(UserOptions options)
	{
		// Example: moving from sound HI and music HI to sound MD and music HI destroys and reloads
		// only the effect slots.
		if (soundMedia == options.soundQuality && musicMedia == options.musicQuality)
			return;

		if (soundMedia != options.soundQuality)
		{
			if (soundMedia != NOT_LOADED)
				DestroySounds();
			LoadSounds(options.soundQuality);
			soundMedia = options.soundQuality;
		}

		if (musicMedia != options.musicQuality)
		{
			if (musicMedia != NOT_LOADED)
				DestroyMusic();
			LoadMusic(options.musicQuality);
			musicMedia = options.musicQuality;
		}

		mediaLoaded = true;
	}


	public
	void PlaySound(int sound)
	{
		PlaySound(sound, 127);
	}


	public
	void PlaySound(int sound, int vol)
	{
		// Only enableSound is checked, not whether the slot holds a clip, so callers rely on the
		// flag being false whenever the needed clip isn't loaded.
		if (main.options.enableSound)
		{
			WTAudioClip s = sounds[sound];
			s.setVolume(vol);
			s.setFrequency(soundFreqs[sound]);
			s.start(false);
		}
	}


	public
	boolean IsPlaying(int sound)
	{
		if (sounds[sound] != null)
			return sounds[sound].isPlaying();
		else
			return false;
	}


	public
	void AdjustSoundFreq(int snd, float pct)
	{
		// Scales from the stored base frequency, so repeated calls don't compound; for example, a
		// 22050 base with pct 1.5 sets 33075.
		if (main.options.enableSound)
			sounds[snd].setFrequency((int) (soundFreqs[snd] * pct));
	}


	public
	void DestroyMedia()
	{
		if (soundMedia != NOT_LOADED)
		{
			DestroySounds();
			soundMedia = NOT_LOADED;
		}

		if (musicMedia != NOT_LOADED)
		{
			DestroyMusic();
			musicMedia = NOT_LOADED;
		}

		mediaLoaded = false;
	}


	private
	void LoadSounds(int mediaType)
	{
		if (mediaType == UserOptions.MEDIA_LO)
			return;

		String path = main.MediaPath("Sounds", mediaType);
		for (int i=FIRST_SOUND; i<FIRST_MUSIC; i++)
		{
			String file = path + soundFiles[i] + ".wwv";
			sounds[i] = main.LoadSound(file);
			soundFreqs[i] = sounds[i].getFrequency();
		}
	}


	private
	void DestroySounds()
	{
		for (int i=FIRST_SOUND; i<FIRST_MUSIC; i++)
		{
			if (sounds[i] != null)
			{
				sounds[i].stop();
				sounds[i] = null;
			}
		}
	}

}
