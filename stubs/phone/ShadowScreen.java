/*
 * Phone stand-in, not part of the game: the screen behind the game's SurfaceView under
 * Robolectric. Its holder hands out a Canvas over a bitmap at a display's pace (about 60 frames
 * a second) while the surface exists, and keeps the last posted frame.
 */
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView
{
	private static final long FRAME_MS = 16;
	
	public static int width = 480;
	public static int height = 800;
	
	private final Screen screen = new Screen();
	
	@Override
	@Implementation
	protected SurfaceHolder getHolder()
	{
		return screen;
	}
	
	public static class Screen extends FakeSurfaceHolder
	{
		private Bitmap back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		private Bitmap front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		private long nextFrame = 0;
		public volatile boolean created = false;
		
		@Override
		public Canvas lockCanvas()
		{
			if (!created)
				return null;
			long now = System.currentTimeMillis();
			if (nextFrame > now)
			{
				try
				{
					Thread.sleep(nextFrame - now);
				} catch (InterruptedException e)
				{
					return null;
				}
			}
			nextFrame = Math.max(now, nextFrame) + FRAME_MS;
			return new Canvas(back);
		}
		
		/**
		 * Ignores the canvas and just swaps buffers; Android throws unless it is the canvas
		 * lockCanvas gave out.
		 */
		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas)
		{
			Bitmap shown = front;
			front = back;
			back = shown;
		}
		
		/** The last frame that was posted. */
		public synchronized Bitmap frame()
		{
			return front.copy(Bitmap.Config.ARGB_8888, false);
		}
		
		@Override
		public Rect getSurfaceFrame()
		{
			return new Rect(0, 0, width, height);
		}
	}
}
