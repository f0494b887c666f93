/*
 * Holds the player's menu choices and the media and effects settings derived from them. SetDetail
 * maps detailChoice to sound, music, texture and effects qualities. It then calls SetSpecialFX,
 * which turns effectsQuality into the individual effect flags and the dust and skid levels. Each
 * quality is an index from MEDIA_LO to MEDIA_HI that also indexes its matching string array.
 */
package Menu;

import unnamed.Main;

import oblario.webdriver.WT;
import oblario.webdriver.WTConstants;

public class UserOptions implements WTConstants, Cloneable
{
	/**
	 * DETAIL_MAX and MEDIA_MAX equal the number of levels, matching the lengths of odcStrings and
	 * the three-entry quality string arrays.
	 */
	public static final int DETAIL_BARE = 0, DETAIL_LOW = 1, DETAIL_MEDIUM = 2, DETAIL_HIGH = 3, DETAIL_MAX = 4;
	public static final int MEDIA_LO = 0, MEDIA_MD = 1, MEDIA_HI = 2, MEDIA_MAX = 3;

	/**
	 * Starts at DETAIL_HIGH.
	 */
	public int detailChoice = DETAIL_HIGH;
	public static final String[] odcStrings = {"BARE", "LOW", "MEDIUM", "HIGH"};

	public int bikeChoice = 0;
	public static final int BIKE_CHOICES = 3;
	public static final String[] obcStrings = {"LIGHTNING", "SPEED PRO", "HOUND"};

	public int riderChoice = 0;
	public static final int RIDER_CHOICES = 3;
	public static final String[] orcStrings = {"MARLOW", "KESTER", "TREMONT"};

	public int soundQuality = MEDIA_HI;
	public static final String[] osqStrings = {"OFF", "ADPCM", "WAV"};

	public int musicQuality = MEDIA_HI;
	public static final String[] omqStrings = {"OFF", "ADPCM", "WAV"};

	public int textureQuality = MEDIA_HI;
	public static final String[] otqStrings = {"LOW", "MEDIUM", "HIGH"};

	public int effectsQuality = MEDIA_HI;
	public static final String[] oeqStrings = {"NONE", "SOME", "ALL"};

	public boolean enableSound = true;
	public boolean enableMusic = true;
	public boolean enableSky = true;
	public boolean enableFarView = true;
	public boolean enableShadows = true;
	public boolean enableLights = true;
	public boolean enableLensFlare = true;
	public int dustFXLevel = 20;
	public int skidFXLevel = 60;


	/**
	 * Any value outside MEDIA_LO to MEDIA_HI goes to Main.Error and leaves the flags and levels as
	 * they were.
	 */
	public
	void SetSpecialFX()
	{
		switch (effectsQuality)
		{
			case MEDIA_LO:
				dustFXLevel = 0;
				skidFXLevel = 0;
				enableSky = false;
				enableFarView = false;
				enableShadows = false;
				enableLights = false;
				enableLensFlare = false;
				break;

			case MEDIA_MD:
				dustFXLevel = 10;
				skidFXLevel = 0;
				enableSky = true;
				enableFarView = true;
				enableShadows = true;
				enableLights = true;
				enableLensFlare = true;
				break;

			case MEDIA_HI:
				dustFXLevel = 20;
				skidFXLevel = 60;
				enableSky = true;
				enableFarView = true;
				enableShadows = true;
				enableLights = true;
				enableLensFlare = true;
				break;

			default:
				Main.Error("bad effects quality");
		}
	}


	public
	UserOptions(Main main, WT wt)
	{
		if (main.IsADPCMCapable())
		{
			if (soundQuality == MEDIA_HI)
				soundQuality = MEDIA_MD;
			if (musicQuality == MEDIA_HI)
				musicQuality = MEDIA_MD;
		}
	}


	/**
	 * Object.clone gives a field-by-field copy, and every instance field is a primitive, so the
	 * copy changes independently. The class implements Cloneable, so the catch branch that returns
	 * null isn't reached.
	 */
	public
	UserOptions Clone()
	{
		UserOptions obj;
		try
		{
			obj = (UserOptions) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			obj = null;
		}

		return obj;
	}


	/**
	 * With ADPCM capability, the LOW to HIGH levels choose MD for sound and music, otherwise HI.
	 * BARE and LOW switch music off, and BARE also switches sound off, by setting both the quality
	 * and the enable flag.
	 */
	public
	void SetDetail(Main main)
	{
		switch (detailChoice)
		{
			case DETAIL_BARE:
				soundQuality = MEDIA_LO;
				musicQuality = MEDIA_LO;
				enableSound = false;
				enableMusic = false;
				textureQuality = MEDIA_LO;
				effectsQuality = MEDIA_LO;
				SetSpecialFX();
				break;

			case DETAIL_LOW:
				if (main.IsADPCMCapable())
				{
					soundQuality = MEDIA_MD;
					enableSound = true;
				}
				else
				{
					soundQuality = MEDIA_LO;
					enableSound = false;
				}
				musicQuality = MEDIA_LO;
				enableMusic = false;
				textureQuality = MEDIA_LO;
				effectsQuality = MEDIA_LO;
				SetSpecialFX();
				break;

			case DETAIL_MEDIUM:
				if (main.IsADPCMCapable())
				{
					soundQuality = MEDIA_MD;
					musicQuality = MEDIA_MD;
				}
				else
				{
					soundQuality = MEDIA_HI;
					musicQuality = MEDIA_HI;
				}
				enableSound = true;
				enableMusic = true;
				textureQuality = MEDIA_MD;
				effectsQuality = MEDIA_MD;
				SetSpecialFX();
				break;

			case DETAIL_HIGH:
				if (main.IsADPCMCapable())
				{
					soundQuality = MEDIA_MD;
					musicQuality = MEDIA_MD;
				}
				else
				{
					soundQuality = MEDIA_HI;
					musicQuality = MEDIA_HI;
				}
				enableSound = true;
				enableMusic = true;
				textureQuality = MEDIA_HI;
				effectsQuality = MEDIA_HI;
				SetSpecialFX();
				break;

			default:
				Main.Error("bad initial option");
		}
	}

}
