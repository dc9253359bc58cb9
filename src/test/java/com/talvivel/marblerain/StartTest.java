package com.talvivel.marblerain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import phone.Phone;
import phone.ShadowScreen;

/** The app starts on the phone stand-in and its own ViewThread draws the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void theAppStartsAndItsViewThreadDrawsTheMainMenu() throws Exception
	{
		Phone phone = new Phone();
		phone.launch(480, 800);
		// The menu's light fill, and "Level 1" over it in the blue of the newest open level.
		Bitmap frame = phone.screen.frame();
		// The ViewThread draws on its own, so the test polls for up to 10 s until the menu's fill
		// appears.
		for (int i = 0; i < 100 && frame.getPixel(5, 5) != Color.rgb(0xe8, 0xe4, 0xd8); i++)
		{
			Thread.sleep(100);
			frame = phone.screen.frame();
		}
		phone.close();
		assertEquals(Color.rgb(0xe8, 0xe4, 0xd8), frame.getPixel(5, 5));
		int blue = 0;
		// This is the band where "Level 1" is drawn. More than 20 matching pixels allow for edge
		// smoothing.
		for (int x = 150; x < 330; x++)
			for (int y = 405; y < 445; y++)
				if (frame.getPixel(x, y) == Color.rgb(27, 70, 121))
					blue++;
		assertTrue(blue > 20);
	}
}
