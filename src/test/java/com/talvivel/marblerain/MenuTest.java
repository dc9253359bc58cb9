/*
 * Drives the menu and help screens through Game, which taps at fractions of the screen and reads
 * each frame back as drawn bitmap names and text lines. Progress and best scores are written into
 * Game.saved() before launch whenever a test needs more than level 1 open. The buttons used are:
 * start at 0.43 height, the level row at 0.54, help at 0.68, its links at 0.5 and 0.76, and back
 * at 0.93. Robolectric clears the preferences between tests, which is why an empty map can be
 * asserted.
 */
package com.talvivel.marblerain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu, the help screen, progress and exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/** Types a help code: 0 on the left, 1 on the right, then the middle checks it. */
	private static void type(Game game, String code)
	{
		// Each digit is one tap at 14% height, on the left for 0 and on the right for 1.
		for (char digit : code.toCharArray())
			game.tap(digit == '0' ? 0.1 : 0.9, 0.14);
		// The middle tap checks the code, and frame(20) draws the result.
		game.tap(0.5, 0.14).frame(20);
	}
	
	@Test
	public void theLevelButtonsChooseTheShownLevel()
	{
		Game game = new Game();
		assertTrue(game.shows("menu") && game.shows("Level 1") && game.shows("open"));
		// The plus button moves to level 2, which is locked because only level 1 is open with
		// nothing saved.
		game.tap(0.75, 0.54).frame(0);
		assertTrue(game.shows("Level 2") && game.shows("locked"));
		game.tap(0.1, 0.54).frame(0);
		assertTrue(game.shows("Level 1") && game.shows("open"));
	}
	
	@Test
	public void levelSteppingStopsAtOneAndTurnsAtTheNewestOpenLevelAndAt100()
	{
		Game.saved().edit().putInt("AllTimeCurLevel", 3).commit();
		Game game = new Game();
		assertTrue(game.shows("Level 3"));
		// Button (first 0.1, minus 0.25, plus 0.75, last 0.9) and the level it shows.
		double[] buttons = {0.9, 0.75, 0.1, 0.25, 0.9, 0.75, 0.1, 0.1};
		// Trace with level 3 open: last goes 3→100, minus goes back to 3, first goes to 1, minus
		// stays at 1, last goes to 3, plus goes to 4, first goes to 3, and first again goes to 1.
		// So first and last stop at the newest open level before moving on to 1 or 100.
		int[] levels = {100, 3, 1, 1, 3, 4, 3, 1};
		for (int i = 0; i < buttons.length; i++)
		{
			game.tap(buttons[i], 0.54).frame(0);
			assertTrue("step " + i, game.shows("Level " + levels[i]));
		}
	}
	
	@Test
	public void helpShowsTheSkillLevelAndAllPoints()
	{
		// Levels 1 and 2 are scored at 40 and 35, and help shows level 2 with their sum of 75.
		Game.saved().edit().putInt("AllTimeCurLevel", 3).putInt("LevelScore1", 40).putInt("LevelScore2", 35).commit();
		Game game = new Game();
		game.tap(0.5, 0.68).frame(0);
		assertTrue(game.shows("help") && game.shows("level 2    75 pts"));
	}
	
	@Test
	public void theHelpLinksStartABrowser()
	{
		Game game = new Game();
		game.tap(0.5, 0.68).tap(0.5, 0.5);
		// The browser intent is read from the shadow activity's queue of started activities.
		Intent web = shadowOf(game.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.game-studio.example", web.getDataString());
		game.tap(0.5, 0.76);
		Intent fanPage = shadowOf(game.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fanPage.getAction());
		assertEquals("http://www.facebook.com/ExampleGamePage", fanPage.getDataString());
	}
	
	@Test
	public void backOnTheHelpScreenGoesToTheMenu()
	{
		Game game = new Game();
		game.tap(0.5, 0.68).tap(0.5, 0.93).frame(0);
		assertTrue(game.shows("menu") && game.shows("Level 1") && !game.shows("help"));
	}
	
	@Test
	public void helpCodesOpenAllLevelsResetProgressAndShowFps()
	{
		Game game = new Game();
		game.tap(0.5, 0.68);
		// This code opens all 100 levels, and the menu then shows a best score of 1 for level 1.
		type(game, "1011100");
		game.tap(0.5, 0.93).frame(0);
		assertTrue(game.shows("Level 1") && game.shows("best score: 1"));
		assertEquals(100, Game.saved().getInt("AllTimeCurLevel", 0));
		game.tap(0.5, 0.68);
		// This code resets progress to level 1.
		type(game, "11010");
		game.tap(0.5, 0.93).frame(0);
		assertTrue(game.shows("Level 1") && game.shows("open"));
		assertEquals(1, Game.saved().getInt("AllTimeCurLevel", 0));
		game.tap(0.5, 0.68);
		type(game, "111000");
		// contains is used because the FPS line carries a changing number, which shows() could not
		// match as a whole line.
		assertTrue(game.frame.contains("\nFPS: "));
	}
	
	@Test
	public void aHelpCodeTypedWrongDoesNothing()
	{
		Game game = new Game();
		game.tap(0.5, 0.68);
		// This is the opening code with its last digit flipped, followed by a lone 0. Neither
		// matches a code, so nothing is saved and no FPS line appears.
		type(game, "1011101");
		type(game, "0");
		game.tap(0.5, 0.93).frame(0);
		assertTrue(game.shows("Level 1") && game.shows("open") && !game.frame.contains("FPS"));
		assertEquals(0, Game.saved().getAll().size());
	}
	
	@Test
	public void exitEndsTheProcess() throws Exception
	{
		// System.exit would end the test run itself, so the phone stand-in plays it in a process of its own.
		File commands = File.createTempFile("exit", ".txt");
		File shot = new File(commands.getPath() + ".png");
		// The tap at 240,690 presses the exit button. If the process ends there, the shot line is
		// never reached and no PNG file appears.
		Files.write(commands.toPath(), ("tap 240 690\nshot " + shot + "\n").getBytes());
		Process phone = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Drobolectric.usePreinstrumentedJars=false",
			"-cp", System.getProperty("java.class.path"), "phone.Phone", commands.getPath()).inheritIO().start();
		// The 300 s limit makes a hung process fail the test rather than block it.
		assertTrue(phone.waitFor(300, TimeUnit.SECONDS));
		assertEquals(0, phone.exitValue());
		assertFalse(shot.exists());
	}
	
	@Test
	public void theBackKeyLeavesTheGameWhereItIs()
	{
		Game game = Game.playing(1).quiet();
		// Back is sent as key down and key up. The activity keeps running, and its clock goes on,
		// from 60s to 59s in one second.
		game.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(game.controller.get().isFinishing());
		game.run(1);
		assertTrue(game.shows("59s") && game.shows("Marbles 10"));
	}
	
	@Test
	public void progressAndBestScoresSurviveARelaunch()
	{
		Game game = Game.playing(1);
		// Ten drops finish level 1. frame(500) lets the 500 ms guard on the completed screen pass,
		// so the tap opens level 2 and saves it.
		game.drop(10).frame(500);
		game.tap(0.5, 0.5);
		// The activity is torn down and launch builds a new one, so what remains comes from the
		// preferences alone.
		game.controller.pause().stop().destroy();
		game.launch();
		assertTrue(game.shows("Level 2") && game.shows("open"));
		game.tap(0.25, 0.54).frame(0);
		// The level was finished at once, so the score is the full 60 s.
		assertTrue(game.shows("Level 1") && game.shows("best score: 60"));
	}
	
	@Test
	public void aBestScoreIsReplacedOnlyByAHigherOne()
	{
		// A saved 70 beats 60 and stays, while a saved 59 is replaced by 60.
		int[] before = {70, 59};
		int[] after = {70, 60};
		for (int i = 0; i < before.length; i++)
		{
			Game.saved().edit().putInt("AllTimeCurLevel", 2).putInt("LevelScore1", before[i]).commit();
			Game game = new Game();
			// Minus goes to level 1, then start, then begin. quiet() removes the boni so that no
			// drop catches one, and ten drops end the level at 60.
			game.tap(0.1, 0.54).tap(0.5, 0.43).tap(0.5, 0.5).quiet().drop(10).frame(0);
			assertTrue(game.shows("your score: 60") && game.shows("best score: " + after[i]));
			assertEquals(after[i], Game.saved().getInt("LevelScore1", 0));
		}
	}
}
