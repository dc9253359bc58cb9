/*
 * Holds the settings and derived sizes of one game level. ResetLevelData first loads defaults,
 * then overrides them from this level's block in the raw level file. It then turns screen
 * percentages into pixel sizes and positions, picks the ball colour, and draws random bonus
 * seconds, intruder seconds and bomb start points. SetScreenWidth and SetScreenHeight must be
 * called before ResetLevelData, since every pixel value is derived from the screen size. All state
 * lives in public fields that other game code reads and changes directly, and each reset rewrites
 * the level settings and clears the per-level counters and started flags.
 */
package com.talvivel.marblerain;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Level 
{
	public int levelBalls;
	public int beginBalls;
	/**
	 * Ball diameter as a percent of screen width; ballSize and ballRadius are the pixel values
	 * derived from it in ResetLevelData.
	 */
	public int ballSizeProz;
	public int ballSize;
	public int ballRadius;
	public int ballLifeTime;
	public int ballReflexMode;
	public int runningBalls;
	public int ballColor;
	public int startBallSpeedX;
	public int startBallSpeedY;
	public int levelTime;
	public int bonusTime;
	public int levelBoni;
	public int bonusSize;
	public int levelIntruder;
	public int intruderSize;
	public boolean useTouchWindow;
	public int touchWindowDelay;
	public boolean touchWindowStarted;
	/**
	 * Touch window start position and size in percent of the screen, turned into touchWinWidth,
	 * touchWinHeight, startWinPosX and startWinPosY in pixels, but only when useTouchWindow is on.
	 */
	public int startTouchWinPosXProz;
	public int startTouchWinPosYProz;
	public int startTouchWinWidthProz;
	public int startTouchWinHeightProz;
	public int touchWinWidth;
	public int touchWinHeight;
	public int startTouchWinSpeedX;
	public int startTouchWinSpeedY;
	public int startWinPosX;
	public int startWinPosY;
	public boolean useBomb;
	public boolean displayRay;
	public boolean bomb1Started;
	public boolean bomb2Started;
	public boolean bomb3Started;
	/**
	 * Bomb diameter as a percent of screen width, converted into the even pixel value bombSize.
	 */
	public int bombSizeProz;
	public int bombSize;
	/**
	 * A type of 0 makes CalculateBombPositions skip that bomb; start positions are chosen at
	 * random, while speeds and delay come from the file.
	 */
	public int bomb1Type;
	public int startBomb1PosX;
	public int startBomb1PosY;
	public int startBomb1SpeedX;
	public int startBomb1SpeedY;
	public int bomb1Delay;
	public int bomb2Type;
	public int startBomb2PosX;
	public int startBomb2PosY;
	public int startBomb2SpeedX;
	public int startBomb2SpeedY;
	public int bomb2Delay;
	public int bomb3Type;
	public int startBomb3PosX;
	public int startBomb3PosY;
	public int startBomb3SpeedX;
	public int startBomb3SpeedY;
	public int bomb3Delay;
	
	/**
	 * Pixel size of the screen; it must be set before ResetLevelData, because every pixel size and
	 * start position is computed from it there.
	 */
	public int screenWidth;
	public int screenHeight;
	public long startTime;
	public long endTime;
	/**
	 * ResetLevelData zeroes collectedTime, pausedMS, the two bonus counters, extraLevelBonus and
	 * endTime, but leaves startTime as it is.
	 */
	public int collectedTime;
	public long pausedMS;
	public int cntExtraBonus;
	public int cntDoubleBonus;
	public int extraLevelBonus;
	
	/**
	 * Context from the last ResetLevelData call, used to open the level resource.
	 */
	private Context myCtx;
	
	/**
	 * Distinct second numbers between 1 and levelTime, drawn anew on each reset; each list is a
	 * view of a shuffled list, so its order is random as well.
	 */
	List<Integer> bonusTimeList = new ArrayList<Integer>();
	List<Integer> intruderTimeList = new ArrayList<Integer>();
	
	public void SetScreenWidth(int sw)
	{
		screenWidth = sw;
	}

	public void SetScreenHeight(int sh)
	{
		screenHeight = sh;
	}
	
	/**
	 * Rebuilds the level for the given number. Defaults come first, so any key missing from the
	 * file keeps its default; then the file block is read; then the derived values are computed.
	 * The order matters: the percentages, levelTime, levelBoni, useTouchWindow and useBomb read
	 * from the file feed every calculation below.
	 */
	public void ResetLevelData(int LevelNr, Context ctx)
	{
		myCtx = ctx;
	
		levelBalls = 30;
		beginBalls = 0;
		ballSizeProz = 10;
		ballLifeTime = 0;
		ballReflexMode = 1;
		startBallSpeedX = 0;
		startBallSpeedY = 6;
		levelTime = 60; //60s
		bonusTime = 10; //10s
		levelBoni = 5;
		levelIntruder = 0;
		useTouchWindow = false;
		touchWindowDelay = 0;
		startTouchWinPosXProz = 0;
		startTouchWinPosYProz = 0;
		startTouchWinWidthProz = 0;
		startTouchWinHeightProz = 0;
		startTouchWinSpeedX = 0;
		startTouchWinSpeedY = 0;
		useBomb = false;
		bombSizeProz = 10;
		displayRay = false;
		bomb1Type = 0;
		startBomb1SpeedX = 0;
		startBomb1SpeedY = 0;
		bomb1Delay = 0;
		bomb2Type = 0;
		startBomb2SpeedX = 0;
		startBomb2SpeedY = 0;
		bomb2Delay = 0;
		bomb3Type = 0;
		startBomb3SpeedX = 0;
		startBomb3SpeedY = 0;
		bomb3Delay = 0;
		
		//Lese Leveldaten aus Datei
		ReadLevelFile(LevelNr);
		
		// The file has no keys for these counters and flags, so they are set here, after the read,
		// and every level starts from zero.
		collectedTime = 0;
		pausedMS = 0;
		cntExtraBonus = 0;
		cntDoubleBonus = 0;
		extraLevelBonus = 0;
		touchWindowStarted = false;
		
		// Example with a 1000 px wide screen, width 20 % and X position 50 %: touchWinWidth = 200,
		// MidX = 100 + 0.5 * 800 = 500, startWinPosX = 400. The percent moves the left edge from 0
		// at 0 % to screenWidth - width at 100 %, so the window stays on screen.
		if (useTouchWindow)
		{
			touchWinWidth = (int) (screenWidth * (startTouchWinWidthProz / 100.0));
			touchWinHeight = (int) (screenHeight * (startTouchWinHeightProz / 100.0));
			
			int MidX = (int) (touchWinWidth/2.0) + (int) (((startTouchWinPosXProz / 100.0)*(screenWidth - touchWinWidth)));
			startWinPosX = MidX - (int) (touchWinWidth/2.0);
			int MidY = (int) (touchWinHeight/2.0) + (int) (((startTouchWinPosYProz / 100.0)*(screenHeight - touchWinHeight)));
			startWinPosY = MidY - (int) (touchWinHeight/2.0);
		}
		
		//Ballgroesse bestimmen
	    ballSize = (int) (screenWidth * (ballSizeProz / 100.0));
	    // Rounds an odd diameter up to even so that ballRadius is exact: a 730 px screen at 7 %
	    // gives 51, raised to 52, radius 26.
	    if ((ballSize % 2) != 0)
	    {
	    	ballSize += 1;
	    }
	    ballRadius = (int) (ballSize / 2.0); 
	    
	    runningBalls = 0;
	    
	    // Colours run 1, 2, 3 in blocks of five levels: levels 1 to 5 give 1, 6 to 10 give 2, 11
	    // to 15 give 3, and 16 starts over at 1. Each later test overrides the earlier ones, so
	    // the highest threshold passed wins, and every level above 95 gets 2.
	    ballColor = 1;
	    //Alle 5 Level Farbe aendern
	    if (LevelNr > 5)
	    	ballColor = 2;
	    if (LevelNr > 10)
	    	ballColor = 3;
	    if (LevelNr > 15)
	    	ballColor = 1;
	    if (LevelNr > 20)
	    	ballColor = 2;
	    if (LevelNr > 25)
	    	ballColor = 3;
	    if (LevelNr > 30)
	    	ballColor = 1;
	    if (LevelNr > 35)
	    	ballColor = 2;
	    if (LevelNr > 40)
	    	ballColor = 3;
	    if (LevelNr > 45)
	    	ballColor = 1;
	    if (LevelNr > 50)
	    	ballColor = 2;
	    if (LevelNr > 55)
	    	ballColor = 3;
	    if (LevelNr > 60)
	    	ballColor = 1;
	    if (LevelNr > 65)
	    	ballColor = 2;
	    if (LevelNr > 70)
	    	ballColor = 3;
	    if (LevelNr > 75)
	    	ballColor = 1;
	    if (LevelNr > 80)
	    	ballColor = 2;
	    if (LevelNr > 85)
	    	ballColor = 3;
	    if (LevelNr > 90)
	    	ballColor = 1;
	    if (LevelNr > 95)
	    	ballColor = 2;
	    
	    // Bonus and intruder icons are 12 % of screen width, e.g. 120 px on a 1000 px screen.
	    bonusSize = (int) (screenWidth * 0.12);
	    //Schaue ab, zu welchen Sekunden es Boni gibt
	    bonusTimeList = new ArrayList<Integer>();
	    getBonusTimes();

	    intruderSize = (int) (screenWidth * 0.12);
	    //Schaue ab, zu welchen Sekunden es Eindringlinge gibt
	    getIntruderTimes();
		
	    //Berechne Bombengroesse in Pixel und Startpositionen
	    if (useBomb)
	    {
		    // Rounded up to even like ballSize. Placement needs screenWidth and screenHeight each
		    // larger than bombSize + 1; otherwise Random.nextInt gets a bound that is not positive
		    // and throws IllegalArgumentException.
		    bombSize = (int) (screenWidth * (bombSizeProz / 100.0));
		    if ((bombSize % 2) != 0)
		    {
		    	bombSize += 1;
		    }
		    
		    CalculateBombPositions();
	    }
	    
	    // Start flags are cleared on every reset, even when useBomb is false.
	    bomb1Started = false;
	    bomb2Started = false;
	    bomb3Started = false;
	    
	    endTime = 0;
	}
	
	/**
	 * Picks levelBoni distinct seconds out of 1..levelTime by shuffling all seconds and keeping
	 * the first levelBoni. levelBoni is capped at levelTime, and the cap is written back to the
	 * field. With levelTime 60 and levelBoni 5, the list holds five different values between 1 and
	 * 60; with levelTime 0, it is empty.
	 */
	private void getBonusTimes()
	{
	    //Schaue ab, zu welchen Sekunden es Boni gibt
    	List<Integer> bonusTimeListTemp = new ArrayList<Integer>();
    	for (int i=1; i<=levelTime; i++)
    	{
    		bonusTimeListTemp.add(i);
    	}
    	Collections.shuffle(bonusTimeListTemp);
    	if (levelBoni > levelTime)
    		levelBoni = levelTime;
    	// subList returns a view backed by the shuffled temporary list, not a copy.
    	bonusTimeList = bonusTimeListTemp.subList(0,levelBoni);
	}
	
	/**
	 * Same draw as getBonusTimes, for levelIntruder seconds, with its own shuffle, so an intruder
	 * second can coincide with a bonus second.
	 */
	private void getIntruderTimes()
	{
	    //Schaue ab, zu welchen Sekunden es Eindringlinge gibt
    	List<Integer> intruderTimeListTemp = new ArrayList<Integer>();
    	for (int i=1; i<=levelTime; i++)
    	{
    		intruderTimeListTemp.add(i);
    	}
    	Collections.shuffle(intruderTimeListTemp);
    	if (levelIntruder > levelTime)
    		levelIntruder = levelTime;
    	intruderTimeList = intruderTimeListTemp.subList(0,levelIntruder);
	}
	
	/**
	 * Chooses random centre points for each bomb whose type is above 0. Bombs 2 and 3 try up to 50
	 * draws per axis to land more than bombSize away on that axis from the earlier bombs. If no
	 * draw succeeds, the last draw is kept, so the spacing is a preference, not a guarantee.
	 */
	private void CalculateBombPositions()
	{
	    // A fresh, unseeded Random on each call, so positions differ from one reset to the next.
	    Random rand = new Random();
		if (bomb1Type > 0)
		{
			// Centre X ranges from bombSize/2 + 1 up to screenWidth - bombSize/2 - 1, so the bomb
			// fits. With 1000 px and a 100 px bomb, that is 51 to 949.
			startBomb1PosX = (int) (bombSize/2.0) + (rand.nextInt(screenWidth - bombSize - 1) + 1);
			startBomb1PosY = (int) (bombSize/2.0) + (rand.nextInt(screenHeight - bombSize - 1) + 1);
		}

		if (bomb2Type > 0)
		{
			//2.Bombe startet moeglichst im Abstand bombSize zu 1.Bombe
			for (int i=0; i<50; i++)
		    {
		    	startBomb2PosX = (int) (bombSize/2.0) + (rand.nextInt(screenWidth - bombSize - 1) + 1);
		    	// Example: with bombSize 100 and bomb 1 at X 300, any X below 200 or above 400 is
		    	// accepted.
		    	if (Math.abs(startBomb1PosX - startBomb2PosX) > bombSize)
		    	{
		    		break;
		    	}
		    }

			for (int i=0; i<50; i++)
		    {
		    	startBomb2PosY = (int) (bombSize/2.0) + (rand.nextInt(screenHeight - bombSize - 1) + 1);
		    	if (Math.abs(startBomb1PosY - startBomb2PosY) > bombSize)
		    	{
		    		break;
		    	}
		    }
		}

		if (bomb3Type > 0)
		{
			//3.Bombe startet moeglichst im Abstand bombSize zu 1. und 2.Bombe
			for (int i=0; i<50; i++)
		    {
		    	startBomb3PosX = (int) (bombSize/2.0) + (rand.nextInt(screenWidth - bombSize - 1) + 1);
		    	// Must be more than bombSize from both earlier bombs on this axis at once;
		    	// otherwise the loop draws again.
		    	if (Math.abs(startBomb1PosX - startBomb3PosX) > bombSize && Math.abs(startBomb2PosX - startBomb3PosX) > bombSize)
		    	{
		    		break;
		    	}
		    }

			for (int i=0; i<50; i++)
		    {
		    	startBomb3PosY = (int) (bombSize/2.0) + (rand.nextInt(screenHeight - bombSize - 1) + 1);
		    	if (Math.abs(startBomb1PosY - startBomb3PosY) > bombSize && Math.abs(startBomb2PosY - startBomb3PosY) > bombSize)
		    	{
		    		break;
		    	}
		    }
		}
	}
	
    /**
     * Reads this level's settings from the raw resource marblerain. Lines before a header starting
     * with START_LEVEL_ plus the number are skipped. After the header, each line is checked
     * against every known key prefix until the next START_LEVEL_ line or the end of the file, and
     * lines that match no key are ignored.
     */
    private void ReadLevelFile(int levelNr)
    {
        // myCtx must already be set, which ResetLevelData does before calling this method.
        InputStream is = myCtx.getResources().openRawResource(R.raw.marblerain);

        try
        {
            InputStreamReader inputreader = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(inputreader);

            String line;
            String[] temp;
            
            boolean getLevel = false;
            
            while (( line = br.readLine()) != null)
            {
            	//Suche Levelstart
            	if (line.startsWith("START_LEVEL_" + levelNr))
            	{
            		getLevel = true;
            		// continue keeps the header itself from reaching the end-marker test below;
            		// the header also starts with START_LEVEL_ and would end the block at once.
            		continue;
            	}

            	if (getLevel)
            	{
                	// The next level's header ends the block, so keys from later levels never
                	// override this one.
                	if (line.startsWith("START_LEVEL_"))
                	{
                		break;
                	}

                	if (line.startsWith("LevelBalls"))
                	{
                		// Limit 2 splits only at the first '=', so 'LevelBalls = 40' yields ' 40',
                		// which trim turns into 40. A line without '=' gives one element and is
                		// skipped. The value must be a plain integer, or parseInt throws
                		// NumberFormatException.
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			levelBalls = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("BeginBalls"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			beginBalls = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("BallSizeProz"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			ballSizeProz = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("BallLifeTime"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			ballLifeTime = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("BallReflexMode"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			ballReflexMode = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("StartBallSpeedX"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBallSpeedX = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("StartBallSpeedY"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBallSpeedY = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("LevelTime"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			levelTime = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("BonusTime"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bonusTime = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("LevelBoni"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			// Capped at levelTime later by getBonusTimes, which also writes the
                			// capped value back.
                			levelBoni = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("LevelIntruder"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			levelIntruder = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("UseTouchWindow"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			// Only the exact text true, after trimming, turns the flag on; any
                			// other value, such as True or 1, turns it off.
                			useTouchWindow = false;
                			if (temp[1].trim().equals("true"))
                				useTouchWindow = true;
                		}
                	}

                	if (line.startsWith("TouchWindowDelay"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			touchWindowDelay = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("StartTouchWinPosXProz"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startTouchWinPosXProz = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("StartTouchWinPosYProz"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startTouchWinPosYProz = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("StartTouchWinWidthProz"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startTouchWinWidthProz = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("StartTouchWinHeightProz"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startTouchWinHeightProz = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("StartTouchWinSpeedX"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startTouchWinSpeedX = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("StartTouchWinSpeedY"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startTouchWinSpeedY = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("UseBomb"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			useBomb = false;
                			if (temp[1].trim().equals("true"))
                				useBomb = true;
                		}
                	}

                	if (line.startsWith("BombSizeProz"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bombSizeProz = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("DisplayRay"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			displayRay = false;
                			if (temp[1].trim().equals("true"))
                				displayRay = true;
                		}
                	}

                	if (line.startsWith("Bomb1Type"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			// File types 1 to 3 are stored as the element types ET_BOMB_V,
                			// ET_BOMB_H and ET_BOMB_C. Other values, including 0 for no bomb, pass
                			// through unchanged. Checking the results again later in the chain
                			// does not remap them.
                			bomb1Type = Integer.parseInt(temp[1].trim());
                			// Compares the stored value in turn, so a file value of 1 becomes
                			// ET_BOMB_V before the next two tests run.
                			if (bomb1Type == 1)
                				bomb1Type = Element.ET_BOMB_V;
                			if (bomb1Type == 2)
                				bomb1Type = Element.ET_BOMB_H;
                			if (bomb1Type == 3)
                				bomb1Type = Element.ET_BOMB_C;
                		}
                	}

                	if (line.startsWith("StartBomb1SpeedX"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBomb1SpeedX = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("StartBomb1SpeedY"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBomb1SpeedY = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("Bomb1Delay"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bomb1Delay = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("Bomb2Type"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bomb2Type = Integer.parseInt(temp[1].trim());
                			if (bomb2Type == 1)
                				bomb2Type = Element.ET_BOMB_V;
                			if (bomb2Type == 2)
                				bomb2Type = Element.ET_BOMB_H;
                			if (bomb2Type == 3)
                				bomb2Type = Element.ET_BOMB_C;
                		}
                	}

                	if (line.startsWith("StartBomb2SpeedX"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBomb2SpeedX = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("StartBomb2SpeedY"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBomb2SpeedY = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("Bomb2Delay"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bomb2Delay = Integer.parseInt(temp[1].trim());
                		}
                	}

                	if (line.startsWith("Bomb3Type"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bomb3Type = Integer.parseInt(temp[1].trim());
                			if (bomb3Type == 1)
                				bomb3Type = Element.ET_BOMB_V;
                			if (bomb3Type == 2)
                				bomb3Type = Element.ET_BOMB_H;
                			if (bomb3Type == 3)
                				bomb3Type = Element.ET_BOMB_C;
                		}
                	}
                	
                	if (line.startsWith("StartBomb3SpeedX"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBomb3SpeedX = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("StartBomb3SpeedY"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			startBomb3SpeedY = Integer.parseInt(temp[1].trim());
                		}
                	}
                	
                	if (line.startsWith("Bomb3Delay"))
                	{
                		temp = line.split("=", 2);
                		if (temp.length > 1)
                		{
                			bomb3Delay = Integer.parseInt(temp[1].trim());
                		}
                	}                	
            	}
            }
        } catch (IOException e) {
        } finally {
            // Runs in finally, so the stream is closed whether reading ends normally or through an
            // exception, a parse error included.
            try { is.close(); } catch (IOException e) { }
        }
    }

}
