/*
 * Builds the per-level sprite set, taking every size, colour choice and optional group from the
 * Level passed in, which is read only while the constructor runs. Loading decodes each drawable,
 * scales it to its target box and keeps the scaled copy in a public field, so one instance matches
 * one level's settings. Bomb and touch-window images are made only when the level asks for them
 * and otherwise stay null. ReleaseAllBitmaps empties the set, and nothing reloads it afterwards,
 * so another level needs a new instance.
 */
package com.talvivel.marblerain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class DynBitmaps {
	
	/**
	 * When false, ReleaseAllBitmaps only clears the references and leaves reclaiming pixel memory
	 * to the garbage collector; when true it also recycles each bitmap, after which any other
	 * holder of one must not draw it.
	 */
	private static final boolean USE_RECYCLE = false;
	
	Resources myRes;
	/**
	 * Source of every size and flag used in loading; even the screen dimensions used here are read
	 * from this object rather than passed in.
	 */
	private Level myBLevel=null;
	  
	public Bitmap mBitmapBall = null;
	public Bitmap mBitmapBallBegin = null;
	public Bitmap mBitmapBallErr = null;
	public Bitmap mBitmapBombV = null;
	public Bitmap mBitmapBombH = null;
	public Bitmap mBitmapBombC = null;
	public Bitmap mBitmapRayV = null;
	public Bitmap mBitmapRayH = null;
	public Bitmap mBitmapBonus = null;
	public Bitmap mBitmapIntruder = null;
	public Bitmap mBitmapIntruderErr = null;
	public Bitmap mBitmapWindowV = null;
	public Bitmap mBitmapWindowH = null;
	  
	  
	public DynBitmaps(Resources res, Level mlevel) {
		myRes = res;
		myBLevel = mlevel;
		 
		CreateAllBitmaps();
	  }
	  
	private void CreateAllBitmaps()
	{
		// Chooses the source set by ball size: ballSize up to 32 uses the 32 set, 33 to 64 the 64
		// set, anything larger the 300 set. For ballSize 48 and a 64-pixel-wide source, the scale
		// is 48 / 64 = 0.75; above 300 the image is scaled up.
		int BallImageNr=32;
		if(myBLevel.ballSize>32) BallImageNr=64;
		if(myBLevel.ballSize>64) BallImageNr=300;
		Bitmap mBitmapOrig=null;
		int width = 0;
		int height = 0;
		int newWidth = 0;
		int newHeight = 0;
		float scaleWidth = 0;
		float scaleHeight = 0;
		Matrix matrix=null;
		  
		// ballColor must be 1, 2 or 3 for a source image to be chosen; the error and begin
		// variants below depend only on the size set, not on colour.
		if(myBLevel.ballColor==1)
		{
			if(BallImageNr==32) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_blue_32);
			if(BallImageNr==64) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_blue_64);
			if(BallImageNr==300) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_blue_300);
		}
		
		if(myBLevel.ballColor==2)
		{
			if(BallImageNr==32) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_green_32);
			if(BallImageNr==64) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_green_64);
			if(BallImageNr==300) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_green_300);
		}
		
		if(myBLevel.ballColor==3)
		{
			if(BallImageNr==32) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_grey_32);
			if(BallImageNr==64) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_grey_64);
			if(BallImageNr==300) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_grey_300);
		}
		
		width = mBitmapOrig.getWidth();
		height = mBitmapOrig.getHeight();
		newWidth = myBLevel.ballSize;
		newHeight = myBLevel.ballSize;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mBitmapBall = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		
		// Drops the reference to the previous source before the next decode, so only the scaled
		// copy stays reachable.
		mBitmapOrig=null;
		
		if(BallImageNr==32) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_err_32);
		if(BallImageNr==64) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_err_64);
		if(BallImageNr==300) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_err_300);
		
		width = mBitmapOrig.getWidth();
		height = mBitmapOrig.getHeight();
		newWidth = myBLevel.ballSize;
		newHeight = myBLevel.ballSize;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mBitmapBallErr = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		
		mBitmapOrig=null;
		
		if(BallImageNr==32) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_gold_32);
		if(BallImageNr==64) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_gold_64);
		if(BallImageNr==300) mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.ball_gold_300);
		  
		width = mBitmapOrig.getWidth();
		height = mBitmapOrig.getHeight();
		newWidth = myBLevel.ballSize;
		newHeight = myBLevel.ballSize;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mBitmapBallBegin = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		// Bonus and intruder images are square boxes of bonusSize and intruderSize, each from a
		// single source resolution whatever the target size.
		mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.bonus_100);
		width = mBitmapOrig.getWidth();
		height = mBitmapOrig.getHeight();
		newWidth = myBLevel.bonusSize;
		newHeight = myBLevel.bonusSize;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mBitmapBonus = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		
		//create horizontal and vertical images
		if(myBLevel.useTouchWindow==true)
		{
			// Frame thickness is 1/80 of screen width, truncated, but never below 1 pixel: 720
			// gives 9, while a width under 80 would give 0 and is raised to 1 so the scale factor
			// cannot be zero.
			int thick=(int)(myBLevel.screenWidth/80.0);
			if(thick<1) thick=1;
			// The same window drawable is stretched into a horizontal bar touchWinWidth long here
			// and, below, into a vertical bar touchWinHeight long, both thick pixels across.
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.window);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = myBLevel.touchWinWidth;
			newHeight = thick;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapWindowH = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
			
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.window);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = thick;
			newHeight = myBLevel.touchWinHeight;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapWindowV = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		}
		
		mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.intruder_100);
		width = mBitmapOrig.getWidth();
		height = mBitmapOrig.getHeight();
		newWidth = myBLevel.intruderSize;
		newHeight = myBLevel.intruderSize;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mBitmapIntruder = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
				  
		mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.intruder_100_err);
		width = mBitmapOrig.getWidth();
		height = mBitmapOrig.getHeight();
		newWidth = myBLevel.intruderSize;
		newHeight = myBLevel.intruderSize;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mBitmapIntruderErr = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		
		// Asks the runtime to collect the discarded source bitmaps before the bomb group is
		// decoded; the runtime may ignore the request.
		System.gc();
		
		if(myBLevel.useBomb==true) //only if bomb should appear in the game
		{
			// Without useBomb these five bomb and ray fields stay null after construction.
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.bomb_100v);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = myBLevel.bombSize;
			newHeight = myBLevel.bombSize;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapBombV = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
			
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.bomb_100h);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = myBLevel.bombSize;
			newHeight = myBLevel.bombSize;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapBombH = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
			
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.bomb_100c);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = myBLevel.bombSize;
			newHeight = myBLevel.bombSize;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapBombC = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
			
			// Rays span the whole screen along one axis: the vertical ray is bombSize wide and
			// screenHeight tall, the horizontal one screenWidth wide and bombSize tall.
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.bomb_ray_100v);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = myBLevel.bombSize;
			newHeight = myBLevel.screenHeight;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapRayV = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
			
			mBitmapOrig = BitmapFactory.decodeResource(myRes, R.drawable.bomb_ray_100h);
			width = mBitmapOrig.getWidth();
			height = mBitmapOrig.getHeight();
			newWidth = myBLevel.screenWidth;
			newHeight = myBLevel.bombSize;
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			mBitmapRayH = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		}
		
		// Second collection request, made after the last optional group has been decoded.
		System.gc();
	}
	
	/**
	 * Drops every bitmap this set holds, so the next set can be loaded without this one; each is
	 * recycled first only where USE_RECYCLE says so.
	 */
	public void ReleaseAllBitmaps()
	{
		// The array is built before the fields are cleared, because once nulled the bitmaps can no
		// longer be reached for recycling; null entries, such as bomb or window images never made
		// for this level, are skipped.
		Bitmap[] allBitmaps = {mBitmapBall, mBitmapBallBegin, mBitmapBallErr, mBitmapBombV, mBitmapBombH, mBitmapBombC,
			mBitmapRayV, mBitmapRayH, mBitmapBonus, mBitmapIntruder, mBitmapIntruderErr, mBitmapWindowV, mBitmapWindowH};
		if (USE_RECYCLE)
		{
			for (Bitmap bitmap : allBitmaps)
			{
				if (bitmap != null) bitmap.recycle();
			}
		}
		// Clearing runs whether or not recycling happened, so after this call every field is null
		// and the object holds no image.
		mBitmapBall = null;
		mBitmapBallBegin = null;
		mBitmapBallErr = null;
		mBitmapBombV = null;
		mBitmapBombH = null;
		mBitmapBombC = null;
		mBitmapRayV = null;
		mBitmapRayH = null;
		mBitmapBonus = null;
		mBitmapIntruder = null;
		mBitmapIntruderErr = null;
		mBitmapWindowV = null;
		mBitmapWindowH = null;
	}

}
