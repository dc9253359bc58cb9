/*
 * Plays levels through MarbleRainActivity and its Panel using Game. Game moves Robolectric's clock
 * and calls animate and doDraw for each frame itself, so the test sets the timing. Elements are
 * read out of Panel by reflection, and some are moved by hand to set up a catch. Levels are picked
 * for their features: 1 is plain, 3 has drift and a life-time, 4 and 5 have touch windows, and 6
 * and 7 have bombs. Random bonus and intruder seconds are fixed by schedule or removed by quiet.
 */
package com.talvivel.marblerain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level from its start to its end, played through the activity and Panel. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
	@Test
	public void startShowsTheLevelInfoAndClampsALockedLevel()
	{
		Game game = new Game();
		// Two plus taps reach level 3, which is locked, so start falls back to level 1's info
		// screen.
		game.tap(0.75, 0.54).tap(0.75, 0.54).frame(0);
		assertTrue(game.shows("Level 3") && game.shows("locked"));
		game.tap(0.5, 0.43).frame(0);
		for (String line : new String[] {"Level  1", "marbles  10", "life-time unlimited", "level time  60s", "bonus  3 x 5s", "ball_blue_64", "60s"})
			assertTrue(line, game.shows(line));
	}
	
	@Test
	public void aTapStartsTheClockAndEachTapDropsAMarble()
	{
		Game game = Game.playing(1).quiet();
		game.run(1);
		// After 1 s the countdown shows 59s, and no marble has been used yet.
		assertTrue(game.shows("59s") && game.shows("Marbles 10"));
		game.drop(1).frame(0);
		assertTrue(game.shows("Marbles 9") && game.shows("ball_blue_64"));
	}
	
	@Test
	public void aTapOntoAMarbleLosesTheLevel()
	{
		Game game = Game.playing(1);
		// The second centre is 47 px from the first, less than two 24 px radii, so the marbles
		// overlap and the level is lost.
		game.drop(1).tapAt(60 + 47, 150).frame(0);
		assertTrue(game.shows("ball_err_64") && game.shows("lost"));
	}
	
	@Test
	public void collisionRules()
	{
		// Centres 48 apart (two radii) do not touch; 47 apart they do.
		Game game = Game.playing(1);
		game.drop(1).tapAt(60 + 48, 150).frame(0);
		// Two marbles are placed, so 10 - 2 = 8 remain.
		assertTrue(game.shows("Marbles 8"));
		// The whole marble must stay inside the screen.
		game.tapAt(25, 700).frame(0);
		assertFalse(game.shows("lost"));
		game.tapAt(24, 500).frame(0);
		assertTrue(game.shows("lost"));
		
		// With a touch window, a marble must lie inside it: level 4's window is 288x400 at 96,200.
		game = Game.playing(4).quiet();
		// The window is in play by 4.5 s; at 2 s, in a later test, it is not yet there.
		game.run(4.5);
		Element window = game.first(Element.ET_WINDOW);
		// The centre is 30 px in from the window's corner, so the 24 px radius stays inside. Level
		// 4 has 15 marbles, which leaves 14.
		game.tapAt(window.mX + 30, window.mY + 30).frame(0);
		assertTrue(game.shows("Marbles 14"));
		// At 20 px in, the marble's left edge sticks out 4 px past the window.
		game.tapAt(window.mX + 20, window.mY + 100).frame(0);
		assertTrue(game.shows("lost"));
	}
	
	@Test
	public void marblesMoveWithTheLevelsSpeedAndExpireAfterTheirLifeTime()
	{
		Game game = Game.playing(1);
		game.drop(1);
		Element marble = game.first(Element.ET_BALL_1);
		int y = marble.mY;
		game.frame(20);
		// Level 1's speed of 5 gives 2 px in a 20 ms frame.
		assertEquals(y + 2, marble.mY);
		
		// Level 3: marbles drift left and live 4 s.
		game = Game.playing(3);
		game.tapAt(450, 400).run(3.5);
		marble = game.first(Element.ET_BALL_1);
		// The left edge started at 426, and after 3.5 s it is below 126, so the marble has drifted
		// more than 300 px.
		assertTrue(marble.mX < 450 - 24 - 300 && game.shows("ball_blue_64"));
		game.run(0.5);
		// At 4 s the life-time runs out, and the suspended marble is no longer drawn.
		assertTrue(marble.suspended && !game.shows("ball_blue_64"));
	}
	
	@Test
	public void aCaughtBonusAddsItsSecondsAndAPoint()
	{
		Game game = Game.playing(1);
		// until steps 100 ms frames until a bonus falls. The tap at the corner plus 28 hits the
		// middle of the 57 px bonus.
		Element bonus = game.until(Element.ET_BONUS);
		assertTrue(game.shows("bonus_100"));
		game.tapAt(bonus.mX + 28, bonus.mY + 28).frame(0);
		assertTrue(game.shows("5s") && game.shows("Marbles 10"));
		// The 5 matches level 1's bonus time, and catching a bonus uses no marble.
		assertEquals(5, game.level().collectedTime);
		assertEquals(1, game.level().extraLevelBonus);
		assertTrue(shadowOf((SoundPool) game.field("soundPool")).wasResourcePlayed(R.raw.bonus));
	}
	
	@Test
	public void anIntruderIsCaughtForAPointOrLosesTheLevelAtTheBottom()
	{
		// Level 2 gets no boni and two intruders, at 55 and 50 seconds left.
		Game game = Game.playing(2).schedule(new Integer[0], new Integer[] {55, 50});
		Element intruder = game.until(Element.ET_INTRUDER);
		game.frame(0);
		assertTrue(game.shows("intruder_100"));
		assertTrue(shadowOf((SoundPool) game.field("soundPool")).wasResourcePlayed(R.raw.intruder));
		game.tapAt(intruder.mX + 28, intruder.mY + 28).frame(0);
		// The caught intruder is suspended and earns one point.
		assertTrue(intruder.suspended && game.level().extraLevelBonus == 1);
		game.until(Element.ET_INTRUDER);
		// After 3 s the second intruder has not reached the bottom yet; 4 s more brings it there
		// and loses the level.
		game.run(3);
		assertFalse(game.shows("lost"));
		game.run(4);
		assertTrue(game.shows("intruder_100_err") && game.shows("lost"));
	}
	
	@Test
	public void catchesInsideTheTouchWindowAndDoubleCatchesEarnExtraPoints()
	{
		Game game = Game.playing(4).schedule(new Integer[] {50, 45, 40}, new Integer[] {50, 40});
		game.run(2);
		assertNull(game.first(Element.ET_WINDOW));
		// Intruder and bonus under one tap, inside the window: +500 x 1.
		Element intruder = game.until(Element.ET_INTRUDER);
		Element bonus = game.first(Element.ET_BONUS);
		Element window = game.first(Element.ET_WINDOW);
		// Both elements are put on one spot inside the window, so a single tap at their shared
		// middle catches both.
		bonus.mX = intruder.mX = window.mX + 100;
		bonus.mY = intruder.mY = window.mY + 100;
		game.tapAt(window.mX + 128, window.mY + 128).frame(1000);
		assertTrue(game.shows("+500"));
		// A bonus alone inside the window: +25 x 1.
		bonus = game.until(Element.ET_BONUS);
		bonus.mX = window.mX + 100;
		bonus.mY = window.mY + 100;
		game.tapAt(window.mX + 128, window.mY + 128).frame(1000);
		assertTrue(game.shows("+25"));
		// Intruder and bonus under one tap, outside the window: +25 x 2.
		intruder = game.until(Element.ET_INTRUDER);
		bonus = game.first(Element.ET_BONUS);
		bonus.mX = intruder.mX = 10;
		// The window is 400 px high. If it starts below 200 then y 10 is above it, and otherwise y
		// 700 is below it.
		bonus.mY = intruder.mY = window.mY > 200 ? 10 : 700;
		game.tapAt(38, bonus.mY + 28).frame(1000);
		assertTrue(game.shows("+50"));
		// The total adds, for each catch, its points and the extra shown: 2 and 500, 1 and 25, and
		// 2 and 50, giving 580.
		assertEquals(2 + 500 + 1 + 25 + 2 + 50, game.level().extraLevelBonus);
		
		// Level 5's window goes away after 10 s.
		game = Game.playing(5).quiet();
		game.run(0.5);
		window = game.first(Element.ET_WINDOW);
		assertNotNull(window);
		// By 11 s level 5's window is gone, so a drop at 240,100 counts as a normal drop.
		game.run(10.5);
		assertTrue(window.suspended);
		game.tapAt(240, 100).frame(0);
		assertTrue(game.shows("Marbles 14"));
	}
	
	@Test
	public void bombsBounceAroundAndAMarbleInARayLosesTheLevel()
	{
		// Level 6: bombs drawn as bombs; the second comes after 5 s, the third goes after 15 s.
		Game game = Game.playing(6);
		game.run(0.5);
		// At 0.5 s the vertical and circular bombs are in play; the horizontal bomb comes later.
		assertTrue(game.shows("bomb_100v") && game.shows("bomb_100c") && !game.shows("bomb_100h"));
		game.run(6);
		assertTrue(game.shows("bomb_100h"));
		game.run(10);
		assertTrue(game.shows("bomb_100v") && !game.shows("bomb_100c"));
		
		// Level 7: the rays are shown, and a marble in the vertical one's band loses.
		game = Game.playing(7).quiet();
		game.run(0.5);
		assertTrue(game.shows("bomb_ray_100v") && game.shows("bomb_ray_100h"));
		Element vertical = game.first(Element.ET_BOMB_V);
		Element horizontal = game.first(Element.ET_BOMB_H);
		// The y is kept away from the horizontal bomb's row, so that only the vertical ray's band
		// is hit.
		int y = horizontal.mY > 400 ? 100 : 700;
		game.tapAt(vertical.mX + 16, y).frame(0);
		assertTrue(game.shows("lost") && game.first(Element.ET_RAYV) != null);
	}
	
	@Test
	public void theClockTicksRedInTheLastSecondsAndLosesAtZero()
	{
		Game game = Game.playing(1);
		// At 55 s, 5 seconds remain and the clock sound has played.
		game.run(55);
		assertTrue(game.shows("5s"));
		assertTrue(shadowOf((SoundPool) game.field("soundPool")).wasResourcePlayed(R.raw.clock));
		// After 59.5 s there is half a second left and the level is not lost; the last 0.5 s
		// reaches zero.
		game.run(4.5);
		assertFalse(game.shows("lost"));
		game.run(0.5);
		assertTrue(game.shows("lost"));
	}
	
	@Test
	public void pauseStopsTheClockAndTheMarbles()
	{
		Game game = Game.playing(1);
		game.drop(1).run(10);
		Element marble = game.first(Element.ET_BALL_1);
		int y = marble.mY;
		// Bottom left pauses the game. Twenty seconds pass, yet the countdown stays at 50s and the
		// marble does not move.
		game.tapAt(10, 790).run(20);
		assertTrue(game.shows("paused") && game.shows("play") && game.shows("50s"));
		assertEquals(y, marble.mY);
		// One second after resuming, the countdown reads 49s, so the paused time is not counted.
		game.tapAt(10, 790).run(1);
		assertTrue(game.shows("49s") && !game.shows("paused") && marble.mY > y);
	}
	
	@Test
	public void aLevelStartedAfterASurfaceChangeInAPauseRuns()
	{
		Game game = Game.playing(1).quiet();
		game.run(1).tapAt(10, 790).frame(0);
		game.surfaceChanged();
		game.tap(0.5, 0.43).tap(0.5, 0.5).drop(1);
		Element marble = game.first(Element.ET_BALL_1);
		int y = marble.mY;
		game.run(2);
		// The level started after the surface change runs normally: 2 s take the countdown to 58s
		// and the marble moves.
		assertTrue(game.shows("58s") && marble.mY > y);
	}
	
	@Test
	public void startingALevelWhileTheLoopAnimatesKeepsTheElementListWhole() throws Exception
	{
		// With level 2 open, start at 0.43 begins level 2 again on each pass.
		Game.saved().edit().putInt("AllTimeCurLevel", 2).commit();
		// A loop thread animates while the main thread starts level 2 (three begin balls) again and again.
		final Game game = new Game();
		final Throwable[] failure = new Throwable[1];
		final AtomicBoolean stop = new AtomicBoolean();
		Thread loop = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Anything animate throws on this thread, such as a failure from the element
					// list changing under it, is stored in failure.
					while (!stop.get())
						game.panel.animate(1);
				} catch (Throwable e)
				{
					failure[0] = e;
				}
			}
		};
		loop.start();
		// isAlive stops the loop early once the animating thread has died.
		for (int i = 0; i < 100 && loop.isAlive(); i++)
		{
			game.surfaceChanged();
			game.tap(0.5, 0.43);
		}
		stop.set(true);
		// join waits for the thread to end and makes its write to failure visible here.
		loop.join();
		assertNull(failure[0]);
	}
	
	@Test
	public void theLastMarbleCompletesTheLevelAndSavesTheBestScore()
	{
		Game game = Game.playing(1).quiet();
		// After 10.5 s of the 60 s, ten drops finish the level, and the test expects a score of
		// 50.
		game.run(10.5).drop(10);
		game.frame(0);
		for (String line : new String[] {"completed", "Level 1", "your score: 50", "best score: 50", "time score: 50", "extra bonus: 0"})
			assertTrue(line, game.shows(line));
		assertEquals(50, Game.saved().getInt("LevelScore1", 0));
	}
	
	@Test
	public void theScoreGivesBackThePausedSecondsAsTheCountdownDoes()
	{
		Game game = Game.playing(1).quiet();
		// Ten seconds of play, 20 paused and 5 more make 15 s counted, giving 60 - 15 = 45.
		game.run(10);
		game.tapAt(10, 790).run(20);
		game.tapAt(10, 790).run(5).drop(10);
		game.frame(0);
		assertTrue(game.shows("time score: 45") && game.shows("your score: 45"));
	}
	
	@Test
	public void aTapOnTheCompletedScreenOpensTheNextLevel()
	{
		Game game = Game.playing(1);
		game.drop(10).frame(500);
		game.tap(0.5, 0.5).frame(0);
		// Level 2's info screen shows 12 marbles, and progress now stands at 2.
		assertTrue(game.shows("Level  2") && game.shows("marbles  12"));
		assertEquals(2, Game.saved().getInt("AllTimeCurLevel", 0));
	}
	
	@Test
	public void completedScreenTaps()
	{
		// A tap made while the level ends is ignored for 500 ms.
		Game game = Game.playing(1);
		// The tap comes 400 ms into the completed screen, under the 500 ms guard, so it is
		// ignored.
		game.drop(10).frame(400);
		game.tap(0.5, 0.5).frame(0);
		assertTrue(game.shows("completed"));
		// Bottom left: the menu, with the next level open.
		game.frame(100);
		game.tapAt(10, 790).frame(0);
		assertTrue(game.shows("menu") && game.shows("Level 2") && game.shows("open"));
		// An older level, completed again: any tap goes to the menu.
		game.tap(0.1, 0.54).tap(0.5, 0.43).tap(0.5, 0.5).drop(10).frame(500);
		game.tap(0.5, 0.5).frame(0);
		assertTrue(game.shows("menu") && game.shows("Level 1") && game.shows("best score: 60"));
		assertEquals(2, Game.saved().getInt("AllTimeCurLevel", 0));
	}
	
	@Test
	public void aTapOnTheLostScreenRestartsTheLevelOrGoesToTheMenu()
	{
		Game game = Game.playing(1).quiet();
		game.drop(3).run(20);
		// A drop centred at x 10 crosses the left edge and loses the level, after three marbles
		// and 20 s.
		game.tapAt(10, 400).frame(500);
		DynBitmaps lostBitmaps = game.panel.curBitmaps;
		Bitmap lostBall = lostBitmaps.mBitmapBall;
		// The centre tap restarts the level with all 10 marbles and 60 s.
		game.tap(0.5, 0.5).frame(0);
		assertTrue(game.shows("Marbles 10") && game.shows("60s") && !game.shows("lost"));
		// The lost level's bitmaps are let go, not recycled.
		assertTrue(lostBitmaps.mBitmapBall == null && !lostBall.isRecycled());
		game.tapAt(10, 400).frame(500);
		// After a second loss, a bottom-left tap goes to the menu.
		game.tapAt(10, 790).frame(0);
		assertTrue(game.shows("menu") && game.shows("Level 1") && game.shows("open"));
	}
	
	@Test
	public void soundPoolLoadsTheSixSoundsAndPlaysThem()
	{
		Game game = Game.playing(1);
		Map<?, ?> sounds = (Map<?, ?>) game.field("soundPoolMap");
		// Six sounds are loaded, and the click has already played on the taps that start the
		// level.
		assertEquals(6, sounds.size());
		SoundPool pool = (SoundPool) game.field("soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
		game.drop(10);
		// Valid drops play the yes sound and never the no sound.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.yes));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.no));
		game.frame(500);
		// The first two taps open level 2 and begin it. The off-edge drop then loses, and the no
		// sound plays.
		game.tap(0.5, 0.5).tap(0.5, 0.5).tapAt(10, 400);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.no));
	}
}
