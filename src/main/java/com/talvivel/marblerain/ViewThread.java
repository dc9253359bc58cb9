package com.talvivel.marblerain;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The game loop: while running, it locks the panel's canvas, lets the panel animate and draw with
 * the milliseconds since the previous frame, and posts the frame. lockCanvas blocks until the
 * display takes the next frame.
 */
public class ViewThread extends Thread
{
	private Panel mPanel;
	private SurfaceHolder mHolder;
	/**
	 * volatile, so that setRunning(false) from another thread is seen by the loop and ends it.
	 */
	private volatile boolean mRun = false;
	
	public ViewThread(Panel panel)
	{
		mPanel = panel;
		mHolder = mPanel.getHolder();
	}
	
	public void setRunning(boolean run)
	{
		mRun = run;
	}
	
	@Override
	public void run()
	{
		long lastTime = System.currentTimeMillis();
		while (mRun)
		{
			Canvas canvas = mHolder.lockCanvas();
			// lockCanvas gives null while there is no surface; lastTime then stays, so the next
			// frame's elapsed includes the gap.
			if (canvas != null)
			{
				long now = System.currentTimeMillis();
				long elapsed = now - lastTime;
				lastTime = now;
				mPanel.animate(elapsed);
				mPanel.doDraw(elapsed, canvas);
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
