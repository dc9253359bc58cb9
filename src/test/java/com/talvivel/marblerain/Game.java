package com.talvivel.marblerain;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test helper: the game as the app joins it (MarbleRainActivity and its Panel on a 480x800
 * surface), taps as MotionEvents, and frames and the game's clock (Robolectric's, see
 * robolectric.properties) in the test's hand. A frame is read back as the bitmaps and texts it drew.
 */
class Game
{
	static final int W = 480;
	static final int H = 800;
	
	ActivityController<MarbleRainActivity> controller;
	Panel panel;
	String frame;
	
	Game()
	{
		launch();
	}
	
	/** Where the game keeps its progress and best scores. */
	static SharedPreferences saved()
	{
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TalviVel_MR", 0);
	}
	
	/** The game with levels up to newest open, started on that level and running. */
	static Game playing(int newest)
	{
		saved().edit().putInt("AllTimeCurLevel", newest).commit();
		Game game = new Game();
		// The first tap opens the level's info screen; the second starts the clock.
		game.tap(0.5, 0.43).tap(0.5, 0.5);
		return game;
	}
	
	/** Fixes the seconds left at which boni and intruders fall, which the level draws at random. */
	Game schedule(Integer[] boni, Integer[] intruders)
	{
		Level level = level();
		level.bonusTimeList = new ArrayList<Integer>(Arrays.asList(boni));
		// The counts are kept equal to the lists, so the level expects exactly these falls.
		level.levelBoni = boni.length;
		level.intruderTimeList = new ArrayList<Integer>(Arrays.asList(intruders));
		level.levelIntruder = intruders.length;
		return this;
	}
	
	/** No boni and no intruders, so that no tap catches one by chance. */
	Game quiet()
	{
		return schedule(new Integer[0], new Integer[0]);
	}
	
	void launch()
	{
		controller = Robolectric.buildActivity(MarbleRainActivity.class).setup();
		panel = (Panel) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// setup() leaves the surface unsized, so it is sized here before the first frame is drawn.
		surfaceChanged();
		frame(0);
	}
	
	/** The surface (again) at 480x800, as a device reports it. */
	void surfaceChanged()
	{
		panel.surfaceChanged(panel.getHolder(), PixelFormat.RGBA_8888, W, H);
	}
	
	/** A tap at the fractions x and y of the screen. */
	Game tap(double x, double y)
	{
		return tapAt((int) (x * W), (int) (y * H));
	}
	
	Game tapAt(int x, int y)
	{
		// Only the down event is sent; the panel acts on it.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		return this;
	}
	
	/** Drops marbles with their centres on a grid, count of them, none touching another. */
	Game drop(int count)
	{
		for (int i = 0; i < count; i++)
			tapAt(60 + (i % 5) * 90, 150 + (i / 5) * 100);
		return this;
	}
	
	/** Lets ms pass on the game's clock, then animates and draws one frame. */
	String frame(long ms)
	{
		// The clock moves first, so life-times and delays see the same milliseconds that animate
		// is given.
		ShadowSystemClock.advanceBy(ms, TimeUnit.MILLISECONDS);
		panel.animate(ms);
		// The legacy shadow canvas records the draw calls, so a 1x1 bitmap is enough.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		panel.doDraw(ms, canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		StringBuilder text = new StringBuilder(drawn.getDescription());
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			text.append("\n").append(drawn.getDrawnTextEvent(i).text);
		return frame = text.toString();
	}
	
	/** Frames of 100 ms for the given seconds. */
	Game run(double seconds)
	{
		for (int i = 0; i < seconds * 10; i++)
			frame(100);
		return this;
	}
	
	/** Whether the last frame drew this text as a whole line, or a bitmap of this drawable. */
	boolean shows(String textOrDrawable)
	{
		// The trailing space keeps "intruder_100" from matching "intruder_100_err".
		return Arrays.asList(frame.split("\n")).contains(textOrDrawable) || frame.contains("drawable/" + textOrDrawable + " ");
	}
	
	Level level()
	{
		return (Level) field("myLevel");
	}
	
	@SuppressWarnings("unchecked")
	List<Element> elements()
	{
		return (List<Element>) field("mElements");
	}
	
	/** Runs frames of 100 ms, a minute at most, until an element of this type is in play. */
	Element until(int type)
	{
		// 600 frames of 100 ms make 60 s.
		for (int i = 0; i < 600 && first(type) == null; i++)
			frame(100);
		return first(type);
	}
	
	Element first(int type)
	{
		for (Element element : elements())
			if (element.myType == type && !element.suspended)
				return element;
		return null;
	}
	
	Object field(String name)
	{
		try
		{
			Field field = Panel.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(panel);
		} catch (ReflectiveOperationException e)
		{
			// Failing the test is better than playing on with a renamed field.
			throw new AssertionError(e);
		}
	}
}
