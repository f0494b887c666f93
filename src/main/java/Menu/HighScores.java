/*
 * Keeps two ten-entry high-score tables, one for timed games and one for points, each held as
 * parallel name and score arrays sorted highest score first. Times are stored as TTSMAX minus
 * milliseconds, so a faster time gives a larger score and both tables use the same insertion and
 * eligibility logic. The constructor loads both tables through Main's shared hsNames and hsScores
 * buffers. Each Enter method inserts an entry where it qualifies, then writes both tables back
 * through the same buffers.
 */
package Menu;

import unnamed.Main;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;

public class HighScores
{
	Main main;
	WT wt;

	/**
	 * A null name marks an empty slot; filled slots come first, and timeCount counts them.
	 */
	private String timeNames[] = new String[10];
	private int timeScores[] = new int[10];
	private int timeCount = 0;

	private String pointNames[] = new String[10];
	private int pointScores[] = new int[10];
	private int pointCount = 0;

	private final static int TIMEGAME_INDEX = 11;
	private final static int POINTGAME_INDEX = 21;
	private final static int TTSMAX = 600000;

	private static int minuteTens, minuteOnes, secondTens, secondOnes, centiTens, centiOnes;


	/**
	 * Main.hsNames and hsScores act as one staging buffer, so each table is copied in and saved
	 * before the next table overwrites it.
	 */
	private void SaveHighScores()
	{
		for (int i=0; i<10; i++)
		{
			Main.hsNames[i] = timeNames[i];
			Main.hsScores[i] = timeScores[i];
		}
		main.SaveHighScores(TIMEGAME_INDEX);


		for (int i=0; i<10; i++)
		{
			Main.hsNames[i] = pointNames[i];
			Main.hsScores[i] = pointScores[i];
		}
		main.SaveHighScores(POINTGAME_INDEX);
	}


	public HighScores(Main main, WT wt)
	{
		this.main = main;
		this.wt = wt;
		ReadHighScores();

	}


	public void Destroy()
	{

	}


	public
	void EnterPointScore(String name, int score)
	{
		int i;
		for (i=0; i<10; i++)
		{
			// Picks the first slot the new score beats, or the first empty slot; the entries below
			// shift down one and the tenth falls off. A tie goes after the existing entry.
			// Example: with scores 90, 50 and then empty slots, entering 70 lands at index 1 and
			// pushes 50 to index 2. With ten entries and none beaten, nothing is inserted, but
			// both tables are still saved.
			if (score > pointScores[i] || pointNames[i] == null)
			{
				for (int j=9; j>i; j--)
				{
					pointNames[j] = pointNames[j-1];
					pointScores[j] = pointScores[j-1];
				}

				pointNames[i] = name;
				pointScores[i] = score;
				if (pointCount < 10)
					pointCount++;
				break;
			}
		}

		SaveHighScores();
	}


	private
	float ScoreToTime(int score)
	{
		return (TTSMAX - score) / 1000F;
	}


	public
	boolean IsPointScoreEligible(int score)
	{
		if (score == 0)
			return false;

		if (pointCount < 10)
			return true;

		// The table is sorted, so beating any entry means beating the last one.
		for (int i=0; i<pointCount; i++)
			if (score > pointScores[i])
				return true;
		return false;
	}


	public
	void EnterTimeScore(String name, float time)
	{
		int convertedTime = TimeToScore(time);

		int i;
		for (i=0; i<10; i++)
		{
			if (convertedTime > timeScores[i] || timeNames[i] == null)
			{
				for (int j=9; j>i; j--)
				{
					timeNames[j] = timeNames[j-1];
					timeScores[j] = timeScores[j-1];
				}

				timeNames[i] = name;
				timeScores[i] = convertedTime;
				if (timeCount < 10)
					timeCount++;
				break;
			}
		}

		SaveHighScores();
	}


	private
	int TimeToScore(float time)
	{
		// Example: 75.5 seconds becomes 75500 ms and a score of 524500; ScoreToTime reverses this
		// to 75.5.
		return TTSMAX - (int) (time * 1000);
	}


	/**
	 * Splits seconds into minute, second and hundredth digits held in the static digit fields, so
	 * callers must read them right after the call; 75.5 gives 0,1 then 1,5 then 5,0.
	 */
	private static
	void SecondsToSixDigits(float time)
	{
		int minutes = (int) (time / 60);
		time -= minutes * 60;
		int seconds = (int) (time);
		time -= seconds;
		int hundredths = (int) (time / .01);

		minuteTens = minutes / 10;
		minuteOnes = minutes - minuteTens * 10;
		secondTens = seconds / 10;
		secondOnes = seconds - secondTens * 10;
		centiTens = hundredths / 10;
		centiOnes = hundredths - centiTens * 10;
	}


	public
	void DrawHighScores(WTBitmap bmp, int TIMEX, int POINTSX, int STARTY)
	{
		String str;

		int y = STARTY;
		for (int i=0; i<timeCount; i++)
		{
			float time = ScoreToTime(timeScores[i]);
			SecondsToSixDigits(time);
			str = minuteTens + "" + minuteOnes + ":" + secondTens + "" +
							secondOnes + ":" + centiTens + "" + centiOnes;
			str = str + "  " + timeNames[i];
			main.font.DrawSmallText(bmp, str, TIMEX, y, false);
			// Rows are 22 pixels apart, and the points column restarts at STARTY, so the two
			// tables are drawn side by side.
			y += 22;
		}

		y = STARTY;
		final int NAMEX_OFFSET = 110;
		for (int i=0; i<pointCount; i++)
		{
			str = pointScores[i] + "";
			main.font.DrawSmallText(bmp, str, POINTSX, y, false);
			main.font.DrawSmallText(bmp, pointNames[i], POINTSX + NAMEX_OFFSET, y, false);
			y += 22;
		}
	}


	private
	void ReadHighScores()
	{
		main.ReadHighScores(TIMEGAME_INDEX);
		timeCount = 0;
		for (int i=0; i<10; i++)
		{
			if (Main.hsNames[i] == null)
			{
				timeNames[i] = null;
				timeScores[i] = 0;
			}
			else
			{
				timeNames[i] = Main.hsNames[i];
				timeScores[i] = Main.hsScores[i];
				timeCount++;
			}
		}


		main.ReadHighScores(POINTGAME_INDEX);
		pointCount = 0;
		for (int i=0; i<10; i++)
		{
			if (Main.hsNames[i] == null)
			{
				pointNames[i] = null;
				pointScores[i] = 0;
			}
			else
			{
				pointNames[i] = Main.hsNames[i];
				pointScores[i] = Main.hsScores[i];
				pointCount++;
			}
		}
	}


	public
	boolean IsTimeScoreEligible(float time)
	{
		if (time == 0)
			return false;

		if (timeCount < 10)
			return true;

		int convertedTime = TimeToScore(time);

		for (int i=0; i<timeCount; i++)
			if (convertedTime > timeScores[i])
				return true;

		return false;
	}

}
