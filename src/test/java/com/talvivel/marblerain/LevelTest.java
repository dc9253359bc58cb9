/*
 * Checks what Level.ResetLevelData derives from the app's level file, using Robolectric's
 * application context. Each test builds a fresh Level with a chosen width and an 800 height.
 * Random draws, such as bomb positions and bonus seconds, are checked against ranges, and the test
 * repeats draws where one run could pass by luck.
 */
package com.talvivel.marblerain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a level rests on: the level file, sizes, colours, positions and the seconds of boni and intruders. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest
{
	private static Level level(int levelNr, int width)
	{
		Level level = new Level();
		// The screen size is set before ResetLevelData, because sizes and positions are derived
		// from it, as the 475 width test shows.
		level.SetScreenWidth(width);
		level.SetScreenHeight(800);
		level.ResetLevelData(levelNr, RuntimeEnvironment.getApplication());
		return level;
	}
	
	@Test
	public void aLevelReadsItsOwnSectionAndStopsAtTheNext()
	{
		Level level = level(1, 480);
		// These are the values that level 1's section sets.
		assertEquals(10, level.levelBalls);
		assertEquals(5, level.startBallSpeedY);
		assertEquals(5, level.bonusTime);
		assertEquals(3, level.levelBoni);
		// Level 2's section sets these; they keep their defaults here.
		assertEquals(0, level.beginBalls);
		assertEquals(1, level.ballReflexMode);
		assertEquals(0, level.levelIntruder);
	}
	
	@Test
	public void aLevelWithoutASectionKeepsTheDefaults()
	{
		// Level 20 has no section, so every field keeps its default.
		Level level = level(20, 480);
		assertEquals(30, level.levelBalls);
		assertEquals(6, level.startBallSpeedY);
		assertEquals(60, level.levelTime);
		assertEquals(10, level.bonusTime);
		assertEquals(5, level.levelBoni);
		assertEquals(48, level.ballSize);
		assertFalse(level.useTouchWindow || level.useBomb);
	}
	
	@Test
	public void bombTypesOneToThreeBecomeBombElements()
	{
		Level level = level(6, 480);
		// Bomb types 1, 2 and 3 map to the vertical, horizontal and circular bomb elements.
		assertEquals(Element.ET_BOMB_V, level.bomb1Type);
		assertEquals(Element.ET_BOMB_H, level.bomb2Type);
		assertEquals(Element.ET_BOMB_C, level.bomb3Type);
		// The negative delay matches PlayTest, where level 6's third bomb goes after 15 s.
		assertEquals(-15, level.bomb3Delay);
		level = level(7, 480);
		assertTrue(level.displayRay);
		// Level 7 sets no third bomb, so its type stays 0.
		assertEquals(0, level.bomb3Type);
	}
	
	@Test
	public void theMarbleColourChangesEveryFiveLevels()
	{
		// The colour cycles 1, 2, 3 in blocks of five levels, which is ((level - 1) / 5) % 3 + 1.
		// For level 96 that gives 95 / 5 = 19, 19 % 3 = 1, and 1 + 1 = 2.
		int[] levels = {1, 5, 6, 11, 16, 95, 96, 100};
		int[] colours = {1, 1, 2, 3, 1, 1, 2, 2};
		for (int i = 0; i < levels.length; i++)
			assertEquals("level " + levels[i], colours[i], level(levels[i], 480).ballColor);
	}
	
	@Test
	public void marbleAndBombSizesAreRoundedUpToEven()
	{
		// A 475 width still gives a size of 48, an even value, with the radius exactly half of it.
		Level level = level(6, 475);
		assertEquals(48, level.ballSize);
		assertEquals(24, level.ballRadius);
		assertEquals(48, level.bombSize);
	}
	
	@Test
	public void theTouchWindowLiesWithinTheFreeSpace()
	{
		Level level = level(4, 480);
		// Level 4's window is centred: (480 - 288) / 2 = 96 and (800 - 400) / 2 = 200.
		assertEquals(288, level.touchWinWidth);
		assertEquals(400, level.touchWinHeight);
		assertEquals(96, level.startWinPosX);
		assertEquals(200, level.startWinPosY);
		level = level(5, 480);
		assertEquals(28, level.startWinPosX);
		assertEquals(800 - 320 - 96, level.startWinPosY);
	}
	
	@Test
	public void bombsStartOnTheScreen()
	{
		// Positions are random, so 200 draws cover the range. Each bomb must start more than 24 px
		// in from the left and top. Bombs 2 and 3 must also stay 24 px in from the right and
		// bottom.
		for (int i = 0; i < 200; i++)
		{
			Level level = level(6, 480);
			int[] x = {level.startBomb1PosX, level.startBomb2PosX, level.startBomb3PosX};
			int[] y = {level.startBomb1PosY, level.startBomb2PosY, level.startBomb3PosY};
			for (int b = 0; b < 3; b++)
			{
				int right = b == 0 ? 480 - 1 : 480 - 24 - 1;
				int bottom = b == 0 ? 800 - 1 : 800 - 24 - 1;
				assertTrue(x[b] > 24 && x[b] <= right && y[b] > 24 && y[b] <= bottom);
			}
		}
	}
	
	@Test
	public void boniAndIntrudersFallAtDistinctSecondsOfTheLevelTime()
	{
		Level level = level(4, 480);
		for (List<Integer> seconds : java.util.Arrays.asList(level.bonusTimeList, level.intruderTimeList))
		{
			// A set the same size as the list proves that no second is drawn twice.
			assertEquals(seconds.size(), new HashSet<Integer>(seconds).size());
			for (int second : seconds)
				assertTrue(second >= 1 && second <= 60);
		}
		assertEquals(5, level.bonusTimeList.size());
		assertEquals(4, level.intruderTimeList.size());
	}
}
