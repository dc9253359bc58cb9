/*
 * Loads the fixed screen-overlay images once, at construction, and scales each one to a size
 * derived from the screen dimensions passed in. The constructor stores the dimensions and
 * resources first. It then runs one loading pass that decodes every drawable and keeps a resized
 * copy in a public field. Three images are stretched to the full screen, three banners to a
 * fraction of it, and three icons to a small square. Nothing is reloaded if the screen size
 * changes later.
 */
package com.talvivel.marblerain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapsPanel {
	
	  /**
	   * Target size in pixels for the full-screen images; every other size here is a fraction of
	   * these, so both must be set before loading starts.
	   */
	  private int screenWidth;
	  private int screenHeight;
	  Resources PanelRes;
	  
	  public Bitmap mBitmapHG = null;
	  public Bitmap mBitmapMainMenu = null;
	  public Bitmap mBitmapInfo = null;
	  public Bitmap mBitmapCompleted = null;
	  public Bitmap mBitmapLost = null;
	  public Bitmap mBitmapPaused =null;
	  public Bitmap mBitmapPause =null;
	  public Bitmap mBitmapX =null;
	  public Bitmap mBitmapPlay =null;
	  
	  
	  
	  /**
	   * The three assignments must come before CreateAllBitmaps because it reads all three fields;
	   * all nine bitmaps are filled when the constructor returns.
	   */
	  public BitmapsPanel(Resources res, int myScreenWidth, int myScreenHeight) {
		 screenWidth = myScreenWidth;
		 screenHeight = myScreenHeight;
		 PanelRes = res;
		 
		 CreateAllBitmaps();
	  }
	  
	  private void CreateAllBitmaps()
	  {
		  Bitmap mBitmapOrig=null;
		  int width = 0;
		  int height = 0;
		  int newWidth = 0;
		  int newHeight = 0;
		  float scaleWidth = 0;
		  float scaleHeight = 0;
		  Matrix matrix=null;
		  
		  // Each scale factor is target size divided by source size on its own axis, so the image
		  // is stretched independently in width and height and its aspect ratio is not kept; the
		  // final true asks for filtered (smoothed) resizing.
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.hg);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  newWidth = screenWidth;
		  newHeight = screenHeight;
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapHG = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.menu);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  newWidth = screenWidth;
		  newHeight = screenHeight;
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapMainMenu = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.help);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  newWidth = screenWidth;
		  newHeight = screenHeight;
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapInfo = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.completed);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  // Banner box is 80% of screen width by 10% of screen height, truncated to int; on a
		  // 720x1280 screen that gives 576x128.
		  newWidth = (int) (screenWidth * 0.8);
		  newHeight = (int) (screenHeight * 0.1);
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapCompleted = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.lost);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  // 0.66 of width gives 720 * 0.66 = 475.2, truncated to 475 pixels, with the same 10%
		  // height as the other banners.
		  newWidth = (int) (screenWidth * 0.66);
		  newHeight =  (int) (screenHeight * 0.1);
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapLost = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.paused);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  newWidth = (int) (screenWidth * 0.8);
		  newHeight = (int) (screenHeight * 0.1);
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapPaused = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.x);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  // Icons are square with side 8% of screen width; height is copied from width so they
		  // stay square on any screen shape, and 720 wide gives 57.6, truncated to 57.
		  newWidth = (int) (screenWidth * 0.08);
		  newHeight = newWidth;
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapX = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.play);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  newWidth = (int) (screenWidth * 0.08);
		  newHeight = newWidth;
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapPlay = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
		  
		  mBitmapOrig = BitmapFactory.decodeResource(PanelRes, R.drawable.pause);
		  width = mBitmapOrig.getWidth();
		  height = mBitmapOrig.getHeight();
		  newWidth = (int) (screenWidth * 0.08);
		  newHeight = newWidth;
		  scaleWidth = ((float) newWidth) / width;
		  scaleHeight = ((float) newHeight) / height;
		  matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  mBitmapPause = Bitmap.createBitmap(mBitmapOrig, 0, 0, width, height, matrix, true);
	  }

}
