/*
 * Checks Element.animate against a bare Level, with no activity or Panel instance. Each test
 * builds elements directly, runs one or two 20 ms frames and reads back position, speed and the
 * suspended flag. JUnit makes a new instance for each test, so the level field starts fresh every
 * time. The screen size, however, lives in Panel's static fields, so it is set again before each
 * test.
 */
package com.talvivel.marblerain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules of motion: steps, the three reflex modes, life-time and boni. */
@RunWith(RobolectricTestRunner.class)
public class ElementTest
{
	private final Level level = new Level();
	
	@Before
	public void screen()
	{
		// These static sizes give the edges the tests expect, 480 on the right and 800 at the
		// bottom, and they stay set for any later test.
		Panel.mWidth = 480;
		Panel.mHeight = 800;
		level.ballReflexMode = 1;
		// The wrap test sets this to -6 for a marble moving up, so this value's sign matches the
		// marble's direction in each wrap case.
		level.startBallSpeedY = 6;
	}
	
	/** A marble whose top-left corner is at x, y. */
	private static Element marble(int type, int x, int y, int speedX, int speedY)
	{
		// The constructor takes the centre, but mX and mY hold the top-left. For example,
		// marble(..., 100, 100, ...) passes 124,124, and after one frame mX is 101.
		return new Element(null, x + 24, y + 24, type, 48, 48, speedX, speedY, 0, "", 0, 0);
	}
	
	@Test
	public void aSlowElementStillMovesAPixelAFrame()
	{
		// Speed 1 moves 1 px in 20 ms, while speed 6 moves 2 px in the same frame, so the step
		// scales with time yet never rounds down to nothing.
		Element marble = marble(Element.ET_BALL_1, 100, 100, 1, -1);
		marble.animate(20, level);
		assertEquals(101, marble.mX);
		assertEquals(99, marble.mY);
		marble = marble(Element.ET_BALL_1, 100, 100, 0, 6);
		marble.animate(20, level);
		assertEquals(100, marble.mX);
		assertEquals(102, marble.mY);
	}
	
	@Test
	public void inModeOneAMarbleWrapsToTheOtherSideKeepingItsOvershoot()
	{
		// Top 799 plus 2 px is 801, one past the bottom edge. The marble reappears at -48 + 1,
		// fully above the top, with that 1 px overshoot kept. Going up, -47 - 2 = -49 is one
		// beyond -48 and becomes 799.
		Element marble = marble(Element.ET_BALL_1, 100, 799, 0, 6);
		marble.animate(20, level);
		assertEquals(-48 + 1, marble.mY);
		level.startBallSpeedY = -6;
		marble = marble(Element.ET_BALL_1, 100, -47, 0, -6);
		marble.animate(20, level);
		assertEquals(800 - 1, marble.mY);
	}
	
	@Test
	public void inModeTwoAMarbleBouncesAndBombsAndWindowsAlways()
	{
		level.ballReflexMode = 2;
		// The right edge is 431 + 48 = 479, and after 2 px it reaches 481. The marble is clamped
		// back to 432 and its x speed flips. Likewise y moves from 1 to -1, is clamped to 0 and
		// its speed flips.
		Element marble = marble(Element.ET_BALL_1, 431, 1, 6, -6);
		marble.animate(20, level);
		assertEquals(480 - 48, marble.mX);
		assertEquals(0, marble.mY);
		assertEquals(-6, marble.mSpeedX);
		assertEquals(6, marble.mSpeedY);
		level.ballReflexMode = 1;
		// Mode is back to 1, yet the bomb's x speed still flips, so bombs bounce whatever the
		// reflex mode.
		Element bomb = new Element(null, 431, 400, Element.ET_BOMB_C, 48, 48, 6, 0, 0, "", 0, 1);
		bomb.animate(20, level);
		assertEquals(-6, bomb.mSpeedX);
	}
	
	@Test
	public void inModeThreeAMarbleVanishesAtTheEdge()
	{
		level.ballReflexMode = 3;
		// The first frame moves the marble to 801 and suspends it; the second frame leaves it at
		// 801, because a suspended marble no longer moves.
		Element marble = marble(Element.ET_BALL_1, 100, 799, 0, 6);
		marble.animate(20, level);
		assertTrue(marble.suspended);
		marble.animate(20, level);
		assertEquals(801, marble.mY);
	}
	
	@Test
	public void aDroppedMarbleExpiresAfterItsLifeTime()
	{
		// Life-time is in seconds and is measured on Robolectric's clock, which advanceBy moves.
		level.ballLifeTime = 2;
		Element dropped = marble(Element.ET_BALL_1, 100, 100, 0, 0);
		Element begin = marble(Element.ET_BALL_2, 300, 100, 0, 0);
		Element frozen = marble(Element.ET_BALL_1, 200, 100, 0, 0);
		// With createTime 0 the marble is expected never to expire, and the ET_BALL_2 marble is
		// expected not to expire either.
		frozen.createTime = 0;
		// At 1999 ms the marble is still in play; the extra 1 ms reaches exactly 2000 and expires
		// it.
		ShadowSystemClock.advanceBy(1999, TimeUnit.MILLISECONDS);
		dropped.animate(20, level);
		assertFalse(dropped.suspended);
		ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
		for (Element element : new Element[] {dropped, begin, frozen})
			element.animate(20, level);
		assertTrue(dropped.suspended);
		assertFalse(begin.suspended || frozen.suspended);
	}
	
	@Test
	public void aBonusAlwaysFallsAndSinksAtTheBottom()
	{
		// For a bonus, an upward speed of -3 is replaced by 5, while a downward 2 is kept.
		assertEquals(5, new Element(null, 0, 0, Element.ET_BONUS, 57, 57, 0, -3, 10, "", 0, 0).mSpeedY);
		assertEquals(2, new Element(null, 0, 0, Element.ET_BONUS, 57, 57, 0, 2, 10, "", 0, 0).mSpeedY);
		// This centre is given directly. Once past the bottom, the bonus is suspended and parked
		// at y 900, below the 800 screen.
		Element bonus = new Element(null, 0, 799, Element.ET_BONUS, 57, 57, 0, 2, 10, "", 0, 0);
		bonus.animate(20, level);
		assertTrue(bonus.suspended);
		assertEquals(900, bonus.mY);
	}
}
