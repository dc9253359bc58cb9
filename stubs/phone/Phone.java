/*
 * Phone stand-in, not part of the game: launches MarbleRainActivity under Robolectric as a
 * launcher does, gives its Panel a screen (ShadowScreen), calls the surface callbacks as a device
 * does and plays a command file against it:
 *   tap X Y    a touch at X,Y (down and up)
 *   wait MS    let the game run for MS milliseconds
 *   shot FILE  the last shown frame as PNG
 *   back       the back key
 *   relaunch   finish the activity and launch it again, as a user who leaves and comes back
 * Each activity that the game starts is printed when it starts. When the game calls
 * System.exit, the run ends.
 * Start: java phone.Phone COMMAND_FILE [WIDTHxHEIGHT]
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.talvivel.marblerain.MarbleRainActivity;
import com.talvivel.marblerain.Panel;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone
{
	private ActivityController<MarbleRainActivity> controller;
	public MarbleRainActivity activity;
	public Panel panel;
	public ShadowScreen.Screen screen;
	
	public static void main(String[] args)
	{
		System.setProperty("phone.commands", args[0]);
		System.setProperty("phone.screen", args.length > 1 ? args[1] : "480x800");
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	@Test
	public void play() throws Exception
	{
		String[] size = System.getProperty("phone.screen").split("x");
		launch(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("phone.commands"))))
		{
			String[] word = line.trim().split("\\s+");
			switch (word[0])
			{
			case "tap":
				tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
				break;
			case "wait":
				Thread.sleep(Long.parseLong(word[1]));
				shadowOf(Looper.getMainLooper()).idle();
				break;
			case "shot":
				shot(word[1]);
				break;
			case "back":
				back();
				break;
			case "relaunch":
				activity.finish();
				close();
				launch(ShadowScreen.width, ShadowScreen.height);
				break;
			default:
				break;
			}
		}
		close();
	}
	
	/** Launches the game as a launcher does and gives it a screen of the given size. */
	public void launch(int width, int height)
	{
		ShadowScreen.width = width;
		ShadowScreen.height = height;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(MarbleRainActivity.class, launcher).setup();
		activity = controller.get();
		panel = (Panel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		screen = (ShadowScreen.Screen) panel.getHolder();
		screen.created = true;
		for (SurfaceHolder.Callback callback : screen.getCallbacks())
			callback.surfaceCreated(screen);
		for (SurfaceHolder.Callback callback : screen.getCallbacks())
			callback.surfaceChanged(screen, PixelFormat.RGBA_8888, width, height);
	}
	
	/** The activity goes: its surface is destroyed and the activity ends. */
	public void close()
	{
		controller.pause();
		screen.created = false;
		for (SurfaceHolder.Callback callback : screen.getCallbacks())
			callback.surfaceDestroyed(screen);
		controller.stop().destroy();
	}
	
	public void tap(int x, int y)
	{
		long time = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
		panel.dispatchTouchEvent(down);
		panel.dispatchTouchEvent(up);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null)
			System.out.println("started activity: " + started.getAction() + " " + started.getData());
	}
	
	public void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	public void shot(String file) throws Exception
	{
		Bitmap frame = screen.frame();
		try (OutputStream out = new FileOutputStream(file))
		{
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
