/*
 * Runs a marble-placing game on a SurfaceView: the player taps to drop marbles into free space
 * before a countdown ends, while bonus items, intruders, a touch window and bombs appear on a
 * schedule taken from the Level object. currentPanelState drives a screen state machine:
 * onTouchEvent moves between states and adds elements, animate advances elements, timers and
 * spawns, and doDraw paints the background, the element layers, overlays and a status bar for the
 * current state. These three share mElements, guarded by mElementsLock, as well as myLevel and
 * curBitmaps. Unlocked level and best scores are loaded from SharedPreferences in the constructor
 * and written back when they change. doDraw paints nothing until both the constructor and
 * surfaceChanged have run.
 */
package com.talvivel.marblerain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Registered as its own SurfaceHolder callback in the constructor, so surface creation, size
 * changes and destruction arrive at the three overrides below, which start and stop the worker
 * thread and reset the game to the main menu.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback
{
	
	/**
	 * Worker thread handed this panel. surfaceCreated replaces it with a fresh, started ViewThread
	 * whenever the current one is not alive, and surfaceDestroyed stops and joins it, so through
	 * these two methods no second thread is started while one still runs.
	 */
	private ViewThread mThread;			
	
	public static final ArrayList<String> DebugTxtList = new ArrayList<String>();
			
	/**
	 * Screen width in pixels, set in surfaceChanged; it is zero until then, and doDraw draws
	 * nothing while it is zero. mWidth below holds the same value in a static field and is used
	 * for text sizes and positions.
	 */
	private int panScreenWidth  = 0;
	public  static  int mWidth  = 0;	
	
	/**
	 * Screen height, set alongside panScreenWidth. Its static twin mHeight is used for text layout
	 * and, in animate, as the floor an intruder must not pass.
	 */
	private int panScreenHeight = 0;
	public  static  int mHeight = 0;	
	
	/**
	 * All live game objects in one list: marbles, bombs, ray markers, the touch window, bonus
	 * items, intruders, floating texts and collision markers. Drawing and hit tests tell them
	 * apart by myType; the code here marks elements suspended instead of removing them.
	 */
	private ArrayList<Element> mElements = new ArrayList<Element>();
	// The touch handler replaces mElements, so the list's users lock this object instead of the list.
	private final Object mElementsLock = new Object();
    		
	/**
	 * Screen states held in currentPanelState; the values are only compared for equality. Flow:
	 * main menu to start level (a tap starts the clock) to running, which toggles with paused,
	 * then completed or lost, then next level, retry or main menu; help is reached from the main
	 * menu.
	 */
	private static final int STATE_MAIN_SCREEN = 1;
	private static final int STATE_LEVEL_RUNNING = 2;
	private static final int STATE_LEVEL_COMPLETED = 3;
	private static final int STATE_LEVEL_LOST = 4;   
	private static final int STATE_START_LEVEL = 5;
	private static final int STATE_HELP = 6;	
	private static final int STATE_LEVEL_PAUSED = 7;
    
	private int currentPanelState;
	
	/**
	 * Bonus point units. Extra and double bonuses grow with their count within the level: the n-th
	 * extra bonus adds n*25 and the n-th double bonus n*500, so a third extra bonus is worth 75. A
	 * single catch adds 1 to extraLevelBonus directly.
	 */
	private static final int PTS_SINGLEBONUS = 1;	
	private static final int PTS_EXTRABONUS  = 25;	
	private static final int PTS_DOUBLEBONUS = 500;
	
	private Level myLevel;
	
	/**
	 * Highest level number. The score array is sized maxLevel+1 so a level number indexes it
	 * directly; loops run from 1, leaving index 0 unused.
	 */
	private int maxLevel = 100;
	/**
	 * Level shown on the main menu and played. It may be moved above allTimeCurLevel for browsing,
	 * but starting a level clamps it back.
	 */
	private int levelNr;
	/**
	 * Highest unlocked level, loaded by ReadHighscore and raised only when that level itself is
	 * completed.
	 */
	private int allTimeCurLevel;
		
	/**
	 * Score of the last completed run (seconds left plus extra bonus), set in ChangeLevelCompleted
	 * and shown by DrawGameResult; zeroed when a level is prepared from the menu or the next one
	 * is prepared.
	 */
	private int displayLeftTime;
	/**
	 * Best score per level, indexed by level number; zero means never completed. Persisted under
	 * the keys LevelScore1 to LevelScore100.
	 */
	private int[] allTimeLevelScores = new int[maxLevel+1];
	/**
	 * One Paint reused for all drawing; each step sets the color, alpha, size and alignment it
	 * needs, and any setting it skips keeps the value left by the previous step.
	 */
	private Paint mPaint = new Paint();
	/**
	 * True while a touch branch tears down and rebuilds the level; doDraw and WriteLevelStatus
	 * draw nothing while it is set.
	 */
	private boolean prepareLevelData=false;
	
	/**
	 * Level-specific bitmaps, built from myLevel each time a level is prepared and released when
	 * leaving it; null after a return to the main menu until the next level is prepared.
	 */
	public DynBitmaps     curBitmaps;
	/**
	 * Screen-sized backgrounds and buttons, built on the first frame that has a known size.
	 */
	public BitmapsPanel   curPanelBitmaps;
	
	private static final int DELAY_TOUCH_TIME_MS = 500;	
	/**
	 * When a level ends, this records the moment; a finger-down arriving less than
	 * DELAY_TOUCH_TIME_MS later is ignored, so a quick extra tap does not dismiss the result
	 * screen. It stays 0 until the first level ends, which disables the wait.
	 */
	public long touchDelayTime = 0;
	/**
	 * Timestamp of the latest switch to the main menu, set in surfaceChanged and on each touch
	 * path that returns there.
	 */
	public long callMainTime = 0;
	
	/**
	 * Countdown value from the latest status-bar frame, -1 before the first. It lets the clock
	 * sound play once per new second, is the value frozen on pause, and is shown as the time
	 * score.
	 */
	public int displayedLeveltime = -1;
	
	/**
	 * Digits collected from taps in the top band of the help screen; cleared on entering help and
	 * compared in full when the middle of that band is tapped.
	 */
	private String gameResetCheat = "";
	
	/**
	 * Top of the marble picture drawn by DrawLevelInfo; while a level runs with no marbles yet,
	 * doDraw draws a gray ring at the same spot.
	 */
	private int yPosShowBall;
	 
	/**
	 * Set in the constructor; the first frame with a known size builds curPanelBitmaps and clears
	 * it.
	 */
	private boolean firstDraw;
	
	/**
	 * Counts the constructor and each surfaceChanged call; doDraw requires at least 2, meaning
	 * both have run.
	 */
	private int initOk = 0;
	
	/**
	 * Set by a help-screen tap sequence; doDraw then prints the averaged frame rate.
	 */
	public boolean showFPS = false;  
	/**
	 * myFPS is the mean over 50 frames; FpsCallCounter is the iFps slot written last, -1 before
	 * the first sample.
	 */
	private long myFPS=0;
	private int FpsCallCounter=-1;
	private long[] iFps = new long[50];
	
	// SOUND ---------------------------
	public static final int SOUND_CLICK   = 1;
	public static final int SOUND_YES     = 2;
	public static final int SOUND_NO      = 3;
	public static final int SOUND_BONUS   = 4;
	public static final int SOUND_CLOCK   = 5;
	public static final int SOUND_INTRUDER   = 6;
	
	/**
	 * Rebuilt by setupSound on every surfaceChanged and null before the first call, so playSound
	 * needs the surface to have had a size first.
	 */
	private SoundPool soundPool;
	/**
	 * Maps the SOUND_ constants to the sample IDs returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	
	/**
	 * While true, animate leaves every element and timer untouched.
	 */
	private boolean gamePaused = false;
	
	/**
	 * When the pause began; on resume, the time since then is added to myLevel.pausedMS, which the
	 * countdown adds back.
	 */
	private long beginPauseTime;
	/**
	 * Countdown value frozen at the moment of pausing; WriteLevelStatus shows it while paused.
	 */
	private int  displayTimeInPause;
		
	//-----------------------------
	
    public Panel(Context context)
    {
         super(context);
         // myContext must be set before ReadHighscore, which opens SharedPreferences through it.
         myContext = context;
         ReadHighscore();
         // The menu opens on the highest unlocked level.
         levelNr = allTimeCurLevel;
         firstDraw=true;        
         
         for ( int i = 0; i<=49; i++ ) iFps[i] = 0;        		
         
         // Surface events then supply the size (surfaceChanged) and start the worker thread
         // (surfaceCreated).
         getHolder().addCallback(this);
         mThread = new ViewThread(this); 
         
         // First of the two increments doDraw waits for; surfaceChanged adds the second.
         initOk++;
    }
    
    /**
     * Paints one frame: the state's background, then, for running, paused, completed and lost, the
     * elements in fixed layers, then overlays and text for the state. elapsed feeds the FPS
     * average.
     */
    public void doDraw(long elapsed, Canvas canvas)
    {
        // The whole frame is skipped while a touch branch rebuilds level data, so drawing never
        // reads the list or bitmaps mid-rebuild.
        if (prepareLevelData==false)
        {
            if (panScreenWidth!=0 && panScreenHeight!=0 && initOk>=2)
            {
                // Built here and not in the constructor because it takes the screen size, known
                // only after surfaceChanged.
                if (firstDraw) curPanelBitmaps = new BitmapsPanel(getResources(),panScreenWidth, panScreenHeight);
                firstDraw=false;
                
                boolean drawElements = false;
               
                if (currentPanelState==STATE_MAIN_SCREEN)  
                {
                    canvas.drawBitmap(curPanelBitmaps.mBitmapMainMenu,0,0, null);
                    drawElements = false;
                }
                
                if (currentPanelState==STATE_LEVEL_RUNNING) 
                { 
                    canvas.drawBitmap(curPanelBitmaps.mBitmapHG,0,0, null);
                    drawElements = true;
                    
                    // Before any marble is placed in a level that has no starting marbles, a ring
                    // marks where the level-info screen showed the marble: a dark gray disc with a
                    // gray disc 2 px smaller on top.
                    if ((myLevel.runningBalls==0) && (myLevel.beginBalls==0))
                    {
                        mPaint.setColor(Color.DKGRAY);
                        // Centre x is mid-screen and centre y is yPosShowBall plus half the ball
                        // bitmap width; with a 40 px bitmap and yPosShowBall 500 the disc centres
                        // at (width/2, 520) with radius 20.
                        canvas.drawCircle((float) (panScreenWidth/2.0), yPosShowBall + (float) (curBitmaps.mBitmapBall.getWidth()/2.0), (float) (curBitmaps.mBitmapBall.getWidth()/2.0),mPaint);
                        mPaint.setColor(Color.GRAY);
                        canvas.drawCircle((float) (panScreenWidth/2.0), yPosShowBall + (float) (curBitmaps.mBitmapBall.getWidth()/2.0), (float) (curBitmaps.mBitmapBall.getWidth()/2.0-2.0),mPaint);
                    }
                }
                
                if (currentPanelState==STATE_LEVEL_PAUSED) 
                { 
                    canvas.drawBitmap(curPanelBitmaps.mBitmapHG,0,0, null);
                    drawElements = true;
                }
                
                if (currentPanelState==STATE_LEVEL_COMPLETED) 
                { 
                    canvas.drawBitmap(curPanelBitmaps.mBitmapHG,0,0, null);
                    drawElements = true;
                }                    
                if (currentPanelState==STATE_HELP) 
                { 
                    canvas.drawBitmap(curPanelBitmaps.mBitmapInfo,0,0, null);
                }                    
                if (currentPanelState==STATE_LEVEL_LOST) 
                { 
                    canvas.drawBitmap(curPanelBitmaps.mBitmapHG,0,0, null);
                    drawElements = true;
                }
            
                if (currentPanelState==STATE_START_LEVEL) 
                { 
                    canvas.drawBitmap(curPanelBitmaps.mBitmapHG,0,0, null);
                    DrawLevelInfo(canvas);
                    drawElements = false;
                }                    
                
                // Layer order decides overlap: ray markers under marbles, then bomb rays, the
                // window, bombs, bonus items, bonus texts, intruders, intruder explosions, and
                // collision markers on top.
                if (drawElements)
                {
                    // Held across every layer because the touch handler adds to the list; adding
                    // to an ArrayList during a for-each makes the iteration throw
                    // ConcurrentModificationException.
                    synchronized (mElementsLock) {
                        
                        for (Element element : mElements) {
                            if (element.myType==Element.ET_RAYV || element.myType==Element.ET_RAYH) element.doDraw(canvas, curBitmaps, mPaint);
                        }
                        for (Element element : mElements) {
                            if (element.myType>=Element.ET_BALL_1 && element.myType<=Element.ET_BALL_4) element.doDraw(canvas, curBitmaps, mPaint);
                        }
                        
                        // With displayRay, bombs (ET_BOMB_V to ET_BOMB_C) are drawn as full-screen ray
                        // bitmaps through their position. Otherwise they are drawn as ordinary
                        // elements below.
                        if (myLevel.displayRay) 
                        {    
                            for (Element element : mElements) 
                            {
                                // The vertical ray bitmap is placed at the bomb's x from the top
                                // edge, the horizontal one at its y from the left edge; a cross
                                // bomb gets both.
                                if (element.myType==Element.ET_BOMB_V) canvas.drawBitmap(curBitmaps.mBitmapRayV,element.mX,0,null);
                                if (element.myType==Element.ET_BOMB_H) canvas.drawBitmap(curBitmaps.mBitmapRayH,0,element.mY,null);
                                if (element.myType==Element.ET_BOMB_C) 
                                {
                                    canvas.drawBitmap(curBitmaps.mBitmapRayV,element.mX,0,null);
                                    canvas.drawBitmap(curBitmaps.mBitmapRayH,0,element.mY,null);
                                }                        
                            }
                        }
                    
                        
                        // The window is drawn only in levels that use one, above marbles and bomb
                        // rays.
                        if (myLevel.useTouchWindow) 
                        {    
                            for (Element element : mElements) 
                            {
                                if (element.myType==Element.ET_WINDOW) element.doDraw(canvas, curBitmaps, mPaint);
                            }
                        }                    
                                            
                        if (myLevel.displayRay==false) for (Element element : mElements) {
                            if (element.myType==Element.ET_BOMB_V || element.myType==Element.ET_BOMB_H || element.myType==Element.ET_BOMB_C) element.doDraw(canvas, curBitmaps, mPaint);
                        }
                        
                        for (Element element : mElements) {
                            if (element.myType==Element.ET_BONUS) element.doDraw(canvas, curBitmaps, mPaint);
                        }
                    
                        for (Element element : mElements) {  // bonus text
                            if (element.myType==Element.ET_QUICK_TEXT) element.doDraw(canvas, curBitmaps, mPaint);
                        }
                        for (Element element : mElements) {  // intruder
                            if (element.myType==Element.ET_INTRUDER) element.doDraw(canvas, curBitmaps, mPaint);
                        }   
                        for (Element element : mElements) {  // explosion
                            if (element.myType==Element.ET_INTRUDER_ERR) element.doDraw(canvas, curBitmaps, mPaint);
                        }                        
                        for (Element element : mElements) {
                            if (element.myType==Element.ET_BALL_ERROR) element.doDraw(canvas, curBitmaps, mPaint);
                        }                                    
                    }
                }
                    
                // Pause overlay: a translucent gray wash (alpha 100 of 255) over the whole frame,
                // the paused bitmap centred, and the play button in the bottom-left corner where
                // the resume tap is tested.
                if (currentPanelState==STATE_LEVEL_PAUSED)
                {
                    mPaint.setARGB(100,100,100,100);
                    canvas.drawRect(0,0,panScreenWidth,panScreenHeight,mPaint);
                    // Centring is half the screen minus half the bitmap; for a 480 px screen and a
                    // 200 px bitmap, left is 240 - 100 = 140.
                    double left = (panScreenWidth/2.0)-(curPanelBitmaps.mBitmapPaused.getWidth()/2.0);
                    double top  = (panScreenHeight/2.0)-(curPanelBitmaps.mBitmapPaused.getHeight()/2.0);
                    canvas.drawBitmap(curPanelBitmaps.mBitmapPaused, (float) left, (float) top, null);
    
                    top = (panScreenHeight - curPanelBitmaps.mBitmapPlay.getHeight());
                    canvas.drawBitmap(curPanelBitmaps.mBitmapPlay, 0, (float) top, null); 
                }
                
                if (currentPanelState==STATE_LEVEL_RUNNING)
                {
                    // Pause button in the bottom-left corner, the same corner the running-state
                    // touch test checks.
                    double top = (panScreenHeight - curPanelBitmaps.mBitmapPause.getHeight());
                    canvas.drawBitmap(curPanelBitmaps.mBitmapPause, 0, (float) top, null); 
                }                    
                
                if (currentPanelState==STATE_HELP)
                {
                    DrawSkill(canvas);
                }
                
                // Lost overlay, with the X button in the bottom-left corner; the touch test for it
                // uses the last 1/12 of the height and the first 1/8 of the width.
                if (currentPanelState==STATE_LEVEL_LOST)
                {
                    mPaint.setARGB(100,100,100,100);
                    canvas.drawRect(0,0,panScreenWidth,panScreenHeight,mPaint);
                    double left = (panScreenWidth/2.0)-(curPanelBitmaps.mBitmapLost.getWidth()/2.0);
                    double top  = (panScreenHeight/2.0)-(curPanelBitmaps.mBitmapLost.getHeight()/2.0);
                    canvas.drawBitmap(curPanelBitmaps.mBitmapLost, (float) left, (float) top, null);
    
                    top = (panScreenHeight - curPanelBitmaps.mBitmapX.getHeight());
                    canvas.drawBitmap(curPanelBitmaps.mBitmapX, 0, (float) top, null); 
                }            
            
                if (currentPanelState==STATE_LEVEL_COMPLETED)
                {
                    mPaint.setARGB(100,100,100,100);
                    canvas.drawRect(0,0,panScreenWidth,panScreenHeight,mPaint);
                    double left = panScreenWidth/2.0-curPanelBitmaps.mBitmapCompleted.getWidth()/2.0;
                    double top  = panScreenHeight/2.0-curPanelBitmaps.mBitmapCompleted.getHeight()/2.0;
                    canvas.drawBitmap(curPanelBitmaps.mBitmapCompleted, (float) left, (float) top, null);
    
                    top = (panScreenHeight - curPanelBitmaps.mBitmapX.getHeight());
                    canvas.drawBitmap(curPanelBitmaps.mBitmapX, 0, (float) top, null); 
                    // Result text is drawn after the wash so it stays at full brightness.
                    DrawGameResult(canvas);
                }
                
                // Main menu: the selected level and its status are printed over the menu bitmap.
                if (currentPanelState==STATE_MAIN_SCREEN)             
                {
                    String Zeile;
                    mPaint.setTextAlign(Paint.Align.CENTER);
    
                    // Level
                    mPaint.setTextSize(mWidth/14);        
                    // The level line sits at 7/14 plus 1/20 of the height; at 800 px high that is
                    // 400 + 40 = 440.
                    int yPos=(int) (mHeight*7.0/14.0)+(int)(mHeight/20.0);                
                    Zeile = "Level " + levelNr;
                    mPaint.setColor(Color.DKGRAY);
                    // Each text is drawn twice: in dark gray 1 px down and right as a shadow, then
                    // in its color on top.
                    canvas.drawText(Zeile, mWidth/2+1, yPos+1, mPaint);
                    
                    // Green for completed levels (below the unlocked one, or the last level once
                    // scored), blue for the unlocked level still open, gray for locked ones.
                    if ((levelNr<allTimeCurLevel)  || 
                        ((levelNr==maxLevel) && (allTimeLevelScores[levelNr]>0))
                       )
                    {    
                        mPaint.setColor(Color.rgb(52,83,5));
                    } else
                    {
                        if (levelNr==allTimeCurLevel) mPaint.setColor(Color.rgb(27,70,121));
                        if (levelNr>allTimeCurLevel)  mPaint.setColor(Color.GRAY);
                    }
                    canvas.drawText(Zeile, mWidth/2, yPos, mPaint);
                    
                    // A level with a best score shows it; with none, the unlocked level reads open
                    // and a level beyond it locked.
                    if (allTimeLevelScores[levelNr]>0)
                    {
                        Zeile = "best score: " + allTimeLevelScores[levelNr];
                    } else
                    {
                        if (levelNr==allTimeCurLevel) Zeile = "open"; 
                        if (levelNr>allTimeCurLevel)  Zeile = "locked";
                    }    
                    yPos = yPos + (int)(mHeight/31.0);
                    mPaint.setTextSize(mWidth/20);
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(Zeile, mWidth/2+1, yPos+1, mPaint);
                    if ((levelNr<allTimeCurLevel) ||  
                         ((levelNr==maxLevel) && (allTimeLevelScores[levelNr]>0))
                         )
                    {    
                        mPaint.setColor(Color.rgb(52,83,5));
                    } else
                    {
                        if (levelNr==allTimeCurLevel) mPaint.setColor(Color.rgb(27,70,121));
                        if (levelNr>allTimeCurLevel)  mPaint.setColor(Color.GRAY);
                    }
                    canvas.drawText(Zeile, mWidth/2, yPos, mPaint);
                    
                }
                
                
                // The status bar is shown in every state except the main menu and help.
                if ((currentPanelState!=STATE_MAIN_SCREEN) && (currentPanelState!=STATE_HELP)) WriteLevelStatus(elapsed, canvas);            
    
                // FPS text comes last so it sits above every overlay.
                if (showFPS)
                {
                    mPaint.setTextSize(mWidth/30);
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    CalculateFPS(elapsed);
                    canvas.drawText("FPS: " + myFPS, 10, 50, mPaint);
                }
            }
        }
    }
    
    /**
     * Receives the surface size, once after creation and again on each change, and stores it in
     * both the instance and static fields before anything reads them.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        mWidth = width;
        mHeight = height;
        panScreenWidth  = width;        
        panScreenHeight = height;
        
        // Each surface change creates a new Level and returns to the main menu, so a running level
        // is dropped, and with it a pause.
        myLevel = new Level();
        currentPanelState = STATE_MAIN_SCREEN;
        gamePaused = false;
        
        callMainTime = System.currentTimeMillis();
        
        // Sounds are loaded again on every surface change, and each call replaces the SoundPool.
        setupSound();
        
        // Second increment doDraw waits for.
        initOk++;
    }

    /**
     * A finished Java Thread cannot be started again, so a new ViewThread is built whenever the
     * current one is not alive.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if(!mThread.isAlive())
        {
            mThread = new ViewThread(this);
            mThread.setRunning(true);
            mThread.start();
        }            
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if(mThread.isAlive())
        {
            // The thread is told to stop and joined, so that it has ended when surfaceCreated
            // checks for a running thread.
            mThread.setRunning(false);
            try { mThread.join(); } catch (InterruptedException e) { }
        }
    }

    
	/**
	 * Handles only the finger-down of each touch, dispatching on currentPanelState. Returning
	 * false for the down event tells Android this view does not take the rest of the gesture, so
	 * moves and ups are not delivered.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
		// Set when a tapped marble would cross the screen edge, overlap a marble, leave the active
		// window or touch a bomb band; a collision ends the level.
		boolean kollidiert = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
           	// Taps in the 500 ms after a level ended are dropped.
           	if (touchDelayTime<=0 || System.currentTimeMillis()-touchDelayTime>=DELAY_TOUCH_TIME_MS)
           	{
        		// Taken before reading the tap so all of one tap's state changes and list edits
        		// fall between two passes of animate and doDraw, which take the same lock.
        		synchronized (mElementsLock) {
        		
        		int tX = (int)event.getX();
        		int tY = (int)event.getY();
    
        		switch (currentPanelState)
        		{
        		case STATE_LEVEL_PAUSED:
                        {
                        // Resume button area: a square of 8% of the screen width in the
                        // bottom-left corner; at 480 px wide that is about 38 px.
                        double bereichUntenLinks = 0.08*panScreenWidth;
                        if (tY>(int) (panScreenHeight-bereichUntenLinks) && tX<(int)(bereichUntenLinks) )
                        {
                            gamePaused=false;
                            currentPanelState = STATE_LEVEL_RUNNING;
                            // Adds the pause length to pausedMS, which animate, WriteLevelStatus
                            // and ChangeLevelCompleted add back to the countdown.
                            myLevel.pausedMS = myLevel.pausedMS + (System.currentTimeMillis()-beginPauseTime);
                        }
                        }
        			break;
        		
        		case STATE_HELP:        			
        			// Top band of help, 1/14 to 3/14 of the height: the left third appends 0, the
        			// right third appends 1, the middle checks the collected digits. A check needs
        			// the whole string to match, so a wrong digit spoils it until help is entered
        			// again.
        			if (tY>(int) (panScreenHeight*1.0/14.0) && tY<(int) (panScreenHeight*3.0/14.0))
        			{
        			   if (tX<(int)(panScreenWidth*0.33))
        			   {    
        			   	  gameResetCheat = gameResetCheat + "0";
        			   }
        			   if (tX>(int)(panScreenWidth*0.66))
        			   {    
        			      gameResetCheat = gameResetCheat + "1";
        			   }
        			   if (tX>(int)(panScreenWidth*0.33) && tX<(int)(panScreenWidth*0.66))
        			   {
        			      // Three sequences act: one wipes progress, one unlocks every level, one
        			      // turns on the FPS text. After a wipe or unlock the menu returns to
        			      // level 1.
        			      if (gameResetCheat.equals("11010")) 
        			      {
        			    	  playSound(SOUND_CLICK);
        			    	  ResetGameHighscore();
        			    	  levelNr = 1;        			    	  
        			      }
        			      if (gameResetCheat.equals("1011100"))  
        			      {
        			    	  playSound(SOUND_CLICK);
        			    	  OpenGameHighscore();
        			    	  levelNr = 1;        			    	  
        			      }	  
             			  if (gameResetCheat.equals("111000"))  
            			  {
                			 playSound(SOUND_CLICK);            			       
                			 showFPS = true;            			        
            			  }        			      
   			        }
        			}    
    			   
        			// This band and the next each open a web page through an ACTION_VIEW intent
        			// started from myContext.
        			if (tY>(int) (panScreenHeight*6.5/14.0) && tY<(int) (panScreenHeight*7.5/14.0))
        			{
        				playSound(SOUND_CLICK); 
                		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.game-studio.example"));
                		myContext.startActivity(myIntent);        				
        			}
        			if (tY>(int) (panScreenHeight*9.8/14.0) && tY<(int) (panScreenHeight*11.5/14.0))
        			{
        				playSound(SOUND_CLICK); 
                		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleGamePage"));
                		myContext.startActivity(myIntent);        				
        			}
        			
        			// Bottom band, middle third: back to the main menu.
        			if (tY>(int) (panScreenHeight*12.5/14.0) && tY<(int) (panScreenHeight*13.5/14.0))
        			{
        			   if (tX>(int)(panScreenWidth*0.33) && tX<(int)(panScreenWidth*0.66))
        			   {
        				   playSound(SOUND_CLICK); 
        				   currentPanelState = STATE_MAIN_SCREEN;
        				   callMainTime = System.currentTimeMillis();
      			        }
        			}
    				
        			
        			break;        			
        		
        		case STATE_MAIN_SCREEN:
        			// Start button: 5.5/14 to 6.75/14 of the height, between 15% and 85% of the
        			// width.
        			if (tY>(int) (panScreenHeight*5.5/14.0) && tY<(int) (panScreenHeight*6.75/14.0) &&
        				tX>(int)(panScreenWidth*0.15) && tX<(int)(panScreenWidth*0.85))
        			{
        				playSound(SOUND_CLICK);
        				prepareLevelData=true;
        				displayLeftTime = 0;
        				// A locked level cannot be started; the selection falls back to the
        				// highest unlocked one.
        				if (levelNr>allTimeCurLevel)  levelNr = allTimeCurLevel;
        				        				
        				// reset Level-Data!
        				myLevel.SetScreenWidth(panScreenWidth);
        				myLevel.SetScreenHeight(panScreenHeight);       
        				myLevel.ResetLevelData(levelNr, myContext);
        				
                        // A new list drops every element of the previous run; the lock is held, so
                        // no frame is iterating the old list meanwhile.
                        mElements = null;
                        mElements = new ArrayList<Element>();

                        // The old level bitmaps are released before the new set is built, with a
                        // garbage-collection request in between.
                        if (curBitmaps!=null) curBitmaps.ReleaseAllBitmaps();
                        curBitmaps = null;
                        System.gc();        			
                        
                        curBitmaps = new DynBitmaps(getResources(),myLevel);
                        
                        // Fills the new list with the level's starting marbles at random free
                        // spots.
                        PrepareBeginBalls();
                        
        				prepareLevelData=false;    					
        				// START_LEVEL shows the level info; the clock starts only on the next tap.
        				currentPanelState=STATE_START_LEVEL;
        			}
        			
        			// Level selector row, 7/14 to 8.5/14 of the height, split by tenths of the
        			// width: the first button jumps, the second steps down, the third steps up,
        			// the fourth jumps. At 480 px wide the step-down zone is x 84 to 156.
        			if (tY>(int) (panScreenHeight*7.0/14.0) && tY<(int) (panScreenHeight*8.5/14.0))
        			{
        				if (tX>(int)(panScreenWidth*0.25/10.0) && tX<(int)(panScreenWidth*1.75/10.0))
        				{
        					// First button: from a locked level back to the unlocked one,
        					// otherwise to level 1.
        					if (levelNr>allTimeCurLevel) levelNr = allTimeCurLevel;
        					else 
        					{
        						levelNr = 1;
        					}	
        				}
        				
        				if (tX>(int)(panScreenWidth*1.75/10.0) && tX<(int)(panScreenWidth*3.25/10.0))
        				{
        					// Step down, never below 1.
        					levelNr = levelNr - 1;
        					if (levelNr<1) 	levelNr=1;
        				}
        
        				if (tX>(int)(panScreenWidth*6.75/10.0) && tX<(int)(panScreenWidth*8.25/10.0))
        				{
        					// Step up; going past maxLevel wraps to the highest unlocked level.
        					// Locked levels can be browsed but not started.
        					levelNr = levelNr + 1;
        					if (levelNr>maxLevel) 	levelNr = allTimeCurLevel;
        				}
        				
        				if (tX>(int)(panScreenWidth*8.5/10.0) && tX<(int)(panScreenWidth*9.75/10.0))
        				{
        					// Last button: to the unlocked level if below it, else to maxLevel.
        					if (levelNr<allTimeCurLevel) levelNr = allTimeCurLevel;
        					else
        					{    
        					    levelNr = maxLevel;
        					}    
        				}    
        			}
        			
        			if (tY>(int) (panScreenHeight*9.0/14.0) && tY<(int) (panScreenHeight*10.0/14.0)&& 
        				tX>(int)(panScreenWidth*0.25) && tX<(int)(panScreenWidth*0.75)
        				)
        			{
        				// Help button; the digit sequence is cleared so help-screen taps start
        				// afresh.
        				playSound(SOUND_CLICK);        				
        				gameResetCheat = "";
        				currentPanelState=STATE_HELP;
        			}
        			
        			if (tY>(int) (panScreenHeight*11.5/14.0) && tY<(int) (panScreenHeight*12.5/14.0)&& 
        					tX>(int)(panScreenWidth*0.25) && tX<(int)(panScreenWidth*0.75)
        					)
        			{
        			  // The exit button ends the process at once.
        			  System.exit(0);
        			}    				
        			break;
        		case STATE_LEVEL_RUNNING:  
        			// Pause - Button
           			{
           			 // The same 8%-of-width bottom-left square as the resume button.
           			 double bereichUntenLinks = 0.08*panScreenWidth;
        			 if (tY>(int) (panScreenHeight-bereichUntenLinks) && tX<(int)(bereichUntenLinks) )
        			 {
        			    gamePaused = true;
        			    beginPauseTime = System.currentTimeMillis();
        			    // The last drawn countdown is kept for display during the pause; animate
        			    // stops while gamePaused is set.
        			    displayTimeInPause = displayedLeveltime;
        			    currentPanelState = STATE_LEVEL_PAUSED;
        			 } else {
                    // catch intruder!
                    int delta = ((int)(panScreenWidth/100.0));
                    boolean takeIntruder = false;
                    int xTreffer=0;
                    int yTreffer=0;
                    // At most one intruder is caught per tap: the loop breaks at the first whose
                    // distance from the tap is below intruderSize/2 plus delta.
                    for (Element elementIntruder : mElements)
                    {
                        if (elementIntruder.myType == Element.ET_INTRUDER && elementIntruder.suspended==false)
                        {
                            int Abstand = (int) Math.sqrt((tX-(elementIntruder.mX+((int)(myLevel.bonusSize/2.0))))*(tX-(elementIntruder.mX+((int)(myLevel.bonusSize/2.0)))) + (tY-(elementIntruder.mY+((int)(myLevel.bonusSize/2.0))))*(tY-(elementIntruder.mY+((int)(myLevel.bonusSize/2.0)))));
                            if (Abstand < (int)(myLevel.intruderSize/2.0)+delta)  
                            {    
                                playSound(SOUND_BONUS); 
                                takeIntruder = true;
                                // Each catch adds one point; the caught item is suspended and its
                                // centre kept for the texts and the window test.
                                myLevel.extraLevelBonus = myLevel.extraLevelBonus + 1;
                               // bonus Points!
                               xTreffer = elementIntruder.mX + ((int)(myLevel.bonusSize/2.0));
                               yTreffer = elementIntruder.mY + ((int)(myLevel.bonusSize/2.0));
                               elementIntruder.suspended = true;
                               break;
                            }    
                        }
                    }    
                    // catch bonus!
                    boolean takeBonus = false;
                    for (Element elementBonus : mElements)
                    {
                        if (elementBonus.myType == Element.ET_BONUS && elementBonus.suspended==false)
                        {
                            // Distance from the tap to the item centre, its top-left plus half of
                            // bonusSize. With bonusSize 40 at (100,200) the centre is (120,220); a
                            // tap at (125,223) gives sqrt(25+9), truncated to 5, under 20+4, so it
                            // catches.
                            int Abstand = (int) Math.sqrt((tX-(elementBonus.mX+((int)(myLevel.bonusSize/2.0))))*(tX-(elementBonus.mX+((int)(myLevel.bonusSize/2.0)))) + (tY-(elementBonus.mY+((int)(myLevel.bonusSize/2.0))))*(tY-(elementBonus.mY+((int)(myLevel.bonusSize/2.0)))));
                            if (Abstand < (int)(myLevel.bonusSize/2.0)+delta)  
                            {    
                                playSound(SOUND_BONUS);
                                // Caught bonus seconds extend the countdown through collectedTime.
                                myLevel.collectedTime = myLevel.collectedTime + elementBonus.bonusTime;
                                myLevel.extraLevelBonus = myLevel.extraLevelBonus + 1;
                                takeBonus = true;
                               // bonus Points!
                               xTreffer = elementBonus.mX + ((int)(myLevel.bonusSize/2.0));
                               yTreffer = elementBonus.mY + ((int)(myLevel.bonusSize/2.0));
                               elementBonus.suspended = true;
                               String bonusText = ""+elementBonus.bonusTime+"s";
                               // An ET_QUICK_TEXT element shows the seconds gained at the spot
                               // where the item was caught.
                               mElements.add(new Element(getResources(), xTreffer, yTreffer, Element.ET_QUICK_TEXT, 0, 0, 0, 0, 0, bonusText, 0, 0)); // bonusNews Text                               
                               break;
                            }    
                        }
                    }
                    boolean imFenster = false;
                    // Window bonus: the caught item must lie fully inside an active window, tested
                    // with strict inequalities, so an item touching the window edge does not
                    // count.
                    if ((takeIntruder || takeBonus) && myLevel.useTouchWindow) // Extra-Fenster 
                    {
                        for (Element elementFenster : mElements)
                        {
                            if (elementFenster.myType==Element.ET_WINDOW && elementFenster.suspended==false)
                            {
                                if ((xTreffer-(int)(myLevel.bonusSize/2.0))>elementFenster.mX &&
                                    (xTreffer+(int)(myLevel.bonusSize/2.0))<(elementFenster.mX+myLevel.touchWinWidth) &&
                                    (yTreffer-(int)(myLevel.bonusSize/2.0))>elementFenster.mY && 
                                    (yTreffer+(int)(myLevel.bonusSize/2.0))<(elementFenster.mY+myLevel.touchWinHeight)
                                    ) 
                                   {
                                    imFenster=true;
                                    break;
                                   }                             
                            }    
                        }    
                    }                                            
                    
                    // extra Bonus!
                    if (takeIntruder && takeBonus) // everytime extra bonus
                    {
                        if (imFenster)           
                        {
                            myLevel.cntDoubleBonus = myLevel.cntDoubleBonus+1;
                            int curPoints = myLevel.cntDoubleBonus*PTS_DOUBLEBONUS;
                            myLevel.extraLevelBonus = myLevel.extraLevelBonus + curPoints;
                            String bonusText = "+" + curPoints;
                            mElements.add(new Element(getResources(), xTreffer, yTreffer, Element.ET_QUICK_TEXT, 0, 0, 0, 0, 0, bonusText, 2, 0)); // bonusNews Text
                        } else
                        {
                            myLevel.cntExtraBonus = myLevel.cntExtraBonus+1;
                            int curPoints = myLevel.cntExtraBonus*PTS_EXTRABONUS;
                            myLevel.extraLevelBonus = myLevel.extraLevelBonus + curPoints;
                            String bonusText = "+" + curPoints;
                            mElements.add(new Element(getResources(), xTreffer, yTreffer, Element.ET_QUICK_TEXT, 0, 0, 0, 0, 0, bonusText, 2, 0)); // bonusNews Text
                        }    
                    } else
                    {
                        // Only one item caught, but inside the window: an extra bonus, counted
                        // with the same counter as above.
                        if (imFenster) // fenster-bonus
                        {
                            myLevel.cntExtraBonus = myLevel.cntExtraBonus+1;
                            int curPoints = myLevel.cntExtraBonus*PTS_EXTRABONUS;
                            myLevel.extraLevelBonus = myLevel.extraLevelBonus + curPoints;
                            String bonusText = "+" + curPoints;
                            if (takeIntruder)
                            {    
                                mElements.add(new Element(getResources(), xTreffer, yTreffer, Element.ET_QUICK_TEXT, 0, 0, 0, 0, 0,bonusText, 1, 0)); // bonusNews Text
                            } else mElements.add(new Element(getResources(), xTreffer, yTreffer, Element.ET_QUICK_TEXT, 0, 0, 0, 0, 0,bonusText, 2, 0)); // bonusNews Text                            
                        }    
                    }    
                    
						// A tap that catches nothing places a new marble centred on the tap.
						if (!takeIntruder && !takeBonus )  // neue Kugel producieren
						{
						  // The marble must lie strictly inside the screen; with ballRadius 20, a
						  // tap at x=15 gives 15-20 <= 0, a collision.
						  if (tX-myLevel.ballRadius<=0 || myLevel.ballRadius+tX>=panScreenWidth   || 
            			      tY-myLevel.ballRadius<=0 || myLevel.ballRadius+tY>=panScreenHeight) kollidiert=true;
						  if (!kollidiert)
        
						  {
							  // check Kollision!							  
        					  for (Element element : mElements)
        					  {
        					       // Marbles overlap when their centres are at most 2r-1 apart;
        					       // positions are top-left, so a centre is mX+r. With r=20 and a
        					       // marble at mX=100, a tap at x=150 on the same row is 30 from
        					       // centre 120, within 39: collision.
        					       if (element.myType>=Element.ET_BALL_1 && element.myType<=Element.ET_BALL_4 && element.suspended==false)
        						   {
         						       int dX = (tX-(element.mX+myLevel.ballRadius));
         						       int dY = (tY-(element.mY+myLevel.ballRadius));
 						           	  
        						       int Abstand = (int) Math.sqrt(dX*dX+dY*dY);
 							          
        						       if (Abstand<=(myLevel.ballRadius*2)-1) 
        						 	   {
 						    	  		  kollidiert=true; 						    	  
 						    	  		  break;
        								}
        						   } // Kollision
        					      
        					       // While a window is active, a new marble must sit fully inside
        					       // it; touching or crossing any window edge is a collision.
        					       if (element.myType==Element.ET_WINDOW  && element.suspended==false) // Touch-Window
        					       { 
        					    	  boolean collisionPrimary = false;
        					    	  
        					    	  if ((tX-myLevel.ballRadius)<=element.mX) collisionPrimary = true;
        					       	  if ((myLevel.ballRadius+tX)>=(element.mX+myLevel.touchWinWidth)) collisionPrimary = true;
        					       	  if ((tY-myLevel.ballRadius)<=element.mY) collisionPrimary = true;
        					       	  if ((myLevel.ballRadius+tY)>=(element.mY+myLevel.touchWinHeight)) collisionPrimary = true;
        					       	  
        					       	  if (collisionPrimary)
        					       	  {     	  
        						    	  kollidiert=true; 							    	  
 						    	  		  break;
        					       	  }                             
        					       }
                                   // Ray hit
        					       if (element.myType==Element.ET_BOMB_V  && element.suspended==false) // VRay
        					       { 
                                    // A vertical ray spans from mX to mX + bombSize. Widening that
                                    // range by the ball radius on each side catches a marble whose
                                    // edge overlaps the ray. A hit element of type ET_RAYV marks the
                                    // struck ray.
                                    if (((myLevel.ballRadius +tX)>=(element.mX)) && (tX<=(element.mX+myLevel.bombSize+(myLevel.ballRadius))))
                                    {
                                       kollidiert=true;
                                       mElements.add(new Element(getResources(), element.mX, 0, Element.ET_RAYV, -1, -1, 0, 0, 0, "", 0, 0)); // Hit
                                       break;
                                    }        					       	  
        					       }
                                   // Ray hit
        					       if (element.myType==Element.ET_BOMB_H  && element.suspended==false) // HRay
        					       { 
                                    // Horizontal band: the same test on y, from mY to mY+bombSize
                                    // widened by the radius, with a horizontal marker on a hit.
                                    if (((myLevel.ballRadius +tY)>=(element.mY)) && (tY<=(element.mY+myLevel.bombSize+(myLevel.ballRadius))))
                                    {
                                       kollidiert=true;
                                       mElements.add(new Element(getResources(), 0, element.mY, Element.ET_RAYH, -1, -1, 0, 0, 0, "", 0, 0)); // Hit
                                       break;
                                    }        					       	  
        					       }
                                   // Ray hit
        					       if (element.myType==Element.ET_BOMB_C  && element.suspended==false) // RayX
        					       { 
                                    if (((myLevel.ballRadius +tX)>=(element.mX)) && (tX<=(element.mX+myLevel.bombSize+(myLevel.ballRadius))))
                                    {
                                       kollidiert=true;
                                       mElements.add(new Element(getResources(), element.mX, 0, Element.ET_RAYV, -1, -1, 0, 0, 0, "", 0, 0)); // Hit
                                       break;
                                    }
                                    if (((myLevel.ballRadius +tY)>=(element.mY)) && (tY<=(element.mY+myLevel.bombSize+(myLevel.ballRadius))))
                                    {
                                       kollidiert=true;
                                       mElements.add(new Element(getResources(), 0, element.mY, Element.ET_RAYH, -1, -1, 0, 0, 0, "", 0, 0)); // Hit
                                       break;
                                    }        					       	  
        					       }
        					  } // for 
                    	  }
 							    						
							  // Any collision loses the level at once; the marker shows the tap
							  // spot.
							  if (kollidiert) // display explosion/kollision - bitmap
							  {    
							    	 playSound(SOUND_NO);
									 // An ET_BALL_ERROR element is the collision marker drawn at the tap
									 // point.
									 mElements.add(new Element(getResources(), tX, tY, Element.ET_BALL_ERROR, myLevel.ballSize, myLevel.ballSize, 0, 0, 0, "", 0, 0));
									 ChangeLevelLost();
							    } else 
							    {
							    	// Tapped marbles use type ET_BALL_1 and the level's start
							    	// speed; starting marbles use ET_BALL_2.
							    	mElements.add(new Element(getResources(), tX, tY, Element.ET_BALL_1, myLevel.ballSize, myLevel.ballSize, myLevel.startBallSpeedX, myLevel.startBallSpeedY, 0, "", 0, 0));
        							
							    	// runningBalls counts marbles placed by taps; reaching
							    	// levelBalls completes the level, so with levelBalls 10 the
							    	// tenth good tap completes it.
							    	myLevel.runningBalls=myLevel.runningBalls+1;
							        if (myLevel.runningBalls>=myLevel.levelBalls)
    							        {
    						       		 // Hurray!
    								     playSound(SOUND_YES);
				    					 ChangeLevelCompleted();
    							        }
							    }
        			    }
         			 }
        			 }
        			break;
        		case STATE_LEVEL_LOST:	
        			// Lost screen: the bottom-left corner (last 1/12 of the height, first 1/8 of
        			// the width) goes to the main menu; any other tap retries the same level.
        			if (tY>panScreenHeight*0 && tY<panScreenHeight*1) 
        			{
                        if (tY>(int) (panScreenHeight - (panScreenHeight/12.0)) && tX<(int)(panScreenWidth/8.0) )
                        {
                            playSound(SOUND_CLICK);
                            // go to main menu
                            prepareLevelData=true;
                            // Level data is reset for the same level; the bitmaps are released and
                            // not rebuilt until a level is prepared again.
                            myLevel.ResetLevelData(levelNr, myContext);               
                            
                            myLevel.SetScreenWidth(panScreenWidth);
                            myLevel.SetScreenHeight(panScreenHeight);       
                            
                            
                            mElements = null;
                            mElements = new ArrayList<Element>();
                            
                            if (curBitmaps!=null) curBitmaps.ReleaseAllBitmaps();
                            curBitmaps = null;
                            System.gc();   
                            
                            prepareLevelData=false;                            
                            currentPanelState = STATE_MAIN_SCREEN;
                            
                            callMainTime = System.currentTimeMillis();
                        } else
                        {
    					// Retry skips the START_LEVEL screen: level data, list, bitmaps and
    					// starting marbles are rebuilt and the clock starts now.
    					prepareLevelData=true;
    					
    					myLevel.ResetLevelData(levelNr, myContext);               
    					
        				myLevel.SetScreenWidth(panScreenWidth);
        				myLevel.SetScreenHeight(panScreenHeight);       
        				
        				mElements = null;
        				mElements = new ArrayList<Element>();
        				
                        if (curBitmaps!=null) curBitmaps.ReleaseAllBitmaps();
                        curBitmaps = null;
                        System.gc();        			
                        
        				curBitmaps = new DynBitmaps(getResources(),myLevel);
        				
        				PrepareBeginBalls();
        				
        				myLevel.startTime   = System.currentTimeMillis();        				
        				
        				currentPanelState=STATE_LEVEL_RUNNING;
    					prepareLevelData=false;    					
        			}
                        }
        			break;
        		case STATE_LEVEL_COMPLETED:
        			if (tY>panScreenHeight*0 && tY<panScreenHeight*1) 
        			{
    					prepareLevelData=true;
        				// Only completing the highest unlocked level unlocks the next; replays of
        				// earlier levels leave progress alone. With both at 7 they become 8 and
        				// are saved; at maxLevel the number stays 100.
        				if (levelNr==allTimeCurLevel) 
        				{
        					levelNr++;
        					
        					if (levelNr>maxLevel) levelNr = maxLevel; // max Level erreicht!
        					allTimeCurLevel = levelNr;
        					WriteHighscore();
        				}
                        // Bottom-left corner: main menu with the new or same level selected.
                        if (tY>(int) (panScreenHeight - (panScreenHeight/12.0)) && tX<(int)(panScreenWidth/8.0) )
                        {
                            playSound(SOUND_CLICK);
                            // go to main menu
                           
                            // reset Level-Data!
                            myLevel.ResetLevelData(levelNr, myContext);	
                            myLevel.SetScreenWidth(panScreenWidth);
                            myLevel.SetScreenHeight(panScreenHeight);                    
                            
                            mElements = null;
                            mElements = new ArrayList<Element>();
                            
                            if (curBitmaps!=null) curBitmaps.ReleaseAllBitmaps();
                            curBitmaps = null;
                            System.gc();                                
                            
                            currentPanelState = STATE_MAIN_SCREEN;
                            
                            callMainTime = System.currentTimeMillis();
                        } else
                        {    

    					displayLeftTime = 0;
                        // reset Level-Data!
                        myLevel.ResetLevelData(levelNr, myContext);	
                        myLevel.SetScreenWidth(panScreenWidth);
                        myLevel.SetScreenHeight(panScreenHeight);
                        
                        
                        
                        mElements = null;
                        mElements = new ArrayList<Element>();

                        if (curBitmaps!=null) curBitmaps.ReleaseAllBitmaps();
                        curBitmaps = null;
                        System.gc();        			
                        
                        curBitmaps = new DynBitmaps(getResources(),myLevel);
                        
                        PrepareBeginBalls();
                        
        				// A replayed earlier level returns to the menu; a freshly unlocked one
        				// goes straight to its START_LEVEL screen. After the last level, that
        				// level is offered again.
        				if (levelNr!=allTimeCurLevel) currentPanelState = STATE_MAIN_SCREEN;
        				else
        				{
        					currentPanelState = STATE_START_LEVEL;
        				}	
                        }
    					prepareLevelData=false;        						
        			}
        			break;
        		// Any tap on the level-info screen starts the clock and the run.
        		case STATE_START_LEVEL:
        			myLevel.startTime   = System.currentTimeMillis();        			
        			currentPanelState   = STATE_LEVEL_RUNNING;
        			break;
        		}	
        		}
           	}	
		} // ACTION_DOWN event
        
        return false;
    }


    /**
     * Advances one tick: moves every element, then, while a level runs, derives the countdown,
     * schedules window, bombs, bonus items and intruders, and ends the level when time runs out or
     * an intruder reaches the bottom. Does nothing while paused.
     */
    public void animate(long elapsedTime)
    {
        if (!gamePaused)
        {    
        	synchronized (mElementsLock) 
        	{
        		// Runs in every unpaused state, including the level-info screen before the clock
        		// starts; after a level ends, the element speeds have been zeroed.
        		for (Element element : mElements) {
        			element.animate(elapsedTime, myLevel);
        		}
           
        		if (currentPanelState==STATE_LEVEL_RUNNING) // check Level Time over, and bonus
        		{
        			// Seconds left: levelTime minus whole seconds since start, plus collected
        			// bonus seconds and paused seconds. With levelTime 60, 25 s since start, 10
        			// collected and 5000 ms paused: 60-25+10+5 = 50.
        			int LeftTime = myLevel.levelTime-((int)((System.currentTimeMillis()-myLevel.startTime)/(1000.0)))+myLevel.collectedTime+((int)(myLevel.pausedMS/(1000.0)));
        			
        			// Seconds actually played, pause excluded: 25 - 5 = 20 in the same example;
        			// window and bomb delays compare against it.
        			int RunningTime = (int)((System.currentTimeMillis()-myLevel.startTime)/(1000.0) - myLevel.pausedMS/(1000.0));
        			
        			CreateAndDestroyTouchWindow(RunningTime,LeftTime);        		
                           			
        			CreateAndDestroyBombs(RunningTime,LeftTime);        		
        			
        			// bonusTimeList holds countdown values at which a bonus item drops; the first
        			// equal to LeftTime fires.
        			if (myLevel.levelBoni>0) // bonus vorhanden?
        			{
        				boolean setBonus = false;
        				int i;
        				for (i = 0; i < myLevel.levelBoni; i++)
        					 if (LeftTime==myLevel.bonusTimeList.get(i).intValue())
        						 {
        						 	setBonus = true;
        						 	break;
        						 }
        				
        				if (setBonus)
        				{
        					Random rand = new Random();        	        
        			    	// Random x from 1 to width-bonusSize-1, so the item starts fully on
        			    	// screen; at 480 px and size 40 that is 1 to 439. It falls straight
        			    	// down from y 0.
        			    	int bonusX = rand.nextInt(panScreenWidth-myLevel.bonusSize-1)+1;
        			    	int bonusSpeedDelta = 0;
        			    	
        			    	// Fall speed is the larger absolute start speed of the marbles.
        			    	int bonusSpeed = Math.abs(myLevel.startBallSpeedY);
        			    	if (Math.abs(myLevel.startBallSpeedX)>Math.abs(myLevel.startBallSpeedY))
        			    	    bonusSpeed = Math.abs(myLevel.startBallSpeedX);
        			    	bonusSpeed = bonusSpeed + bonusSpeedDelta;
        					mElements.add(new Element(getResources(), bonusX, 0, Element.ET_BONUS, myLevel.bonusSize, myLevel.bonusSize, 0, bonusSpeed, myLevel.bonusTime, "", 0, 0)); // bonus item
        					// remove(int) drops the entry by index, so the same second does not
        					// spawn another item on the next tick.
        					myLevel.bonusTimeList.remove(i);
        		        	myLevel.levelBoni--;
        					
        				}
        			}    		

        			// Intruders are scheduled the same way, from intruderTimeList.
        			if (myLevel.levelIntruder>0) // intruder vorhanden?
        			{
        				boolean setintruder = false;
        				int i;
        				for (i = 0; i < myLevel.levelIntruder; i++)
        					 if (LeftTime==myLevel.intruderTimeList.get(i).intValue())
        						 {
                                    setintruder = true;
                                    break;
                                }
                                
                                if(setintruder)
                                {
                                    Random rand = new Random();

                                    int intruderX = rand.nextInt(panScreenWidth - myLevel.intruderSize - 1) + 1;
                                    // Intruders fall 1 to 3 faster than the marble speed, chosen
                                    // at random.
                                    int SpeedDelta = rand.nextInt(3) + 1;
                                    
                                    int bonusSpeed = Math.abs(myLevel.startBallSpeedY);
			            			if (Math.abs(myLevel.startBallSpeedX)>Math.abs(myLevel.startBallSpeedY))
        			    			    bonusSpeed = Math.abs(myLevel.startBallSpeedX);
        			    			bonusSpeed = bonusSpeed + SpeedDelta;                                    
                                    
                                    mElements.add(new Element(getResources(), intruderX, 0, Element.ET_INTRUDER, myLevel.intruderSize, myLevel.intruderSize, 0, bonusSpeed, 0, "", 0, 0));
                                    myLevel.intruderTimeList.remove(i);
                                    myLevel.levelIntruder--;
                                    
                                    playSound(SOUND_INTRUDER);
                                }
                            }
        			
        			// Time out loses the level.
        			if (LeftTime<=0)  // Level-Lost!
        			{
        				playSound(SOUND_NO);
        				ChangeLevelLost();
        			}	
        			
        			boolean intruderLost = false;
        			int errX = 0;
        			int errY = 0;
        					
                    // An intruder whose top passes mHeight minus its height has reached the
                    // bottom; the first one found is suspended and an explosion is placed on the
                    // bottom edge, which loses the level.
                    for (Element elementIntruder : mElements)
                    {
                        if (elementIntruder.myType == Element.ET_INTRUDER)
                        {
                            if (elementIntruder.mY>(mHeight-elementIntruder.myHeight))
                            {    
                                intruderLost = true;
                                errX = elementIntruder.mX;
                                errY = mHeight-elementIntruder.myHeight;
                                elementIntruder.suspended = true;
                                break;
                            }                            
                        }    
                    }
                                        
                    if (intruderLost)
                    {
                        playSound(SOUND_NO);
                        mElements.add(new Element(getResources(), errX, errY, Element.ET_INTRUDER_ERR, myLevel.intruderSize, myLevel.intruderSize, 0, 0, 0, "", 0, 0));
                        ChangeLevelLost();
                    }
        		}
          		
        	}    	
        }    
    }

    
	/**
	 * Help-screen summary: number of levels completed and the total of their best scores. The
	 * unlocked level counts only once it has a score; for example, allTimeCurLevel 8 with no score
	 * on level 8 shows level 7.
	 */
	private void DrawSkill(Canvas canvas)
	{
		mPaint.setTextAlign(Paint.Align.CENTER);

		int yPos;
		String strZeile;
		int all_pts=0;
		
		for (int i = 1; i<=allTimeCurLevel; i++) all_pts += allTimeLevelScores[i];
		
		int level;
		if (allTimeLevelScores[allTimeCurLevel]==0) 
			 level = allTimeCurLevel-1;
		else level = allTimeCurLevel;
				
		yPos = (int) (mHeight*0.35);
	    strZeile = "level " + level + "    " + all_pts + " pts";
		mPaint.setTextSize(mWidth/12);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		// Red once the last level is done.
		if (level==maxLevel) mPaint.setColor(Color.RED); else mPaint.setColor(Color.WHITE);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);
	    		
		
	} // DrawSkill

	/**
	 * Result screen text: the level, this run's score and the best score, then lower down the
	 * seconds left as last shown and the extra bonus.
	 */
	private void DrawGameResult(Canvas canvas)
	{
		mPaint.setTextAlign(Paint.Align.CENTER);

		int yPos;
		String strZeile;
		
		yPos = (int) (mHeight*0.2);
	    strZeile = "Level " + levelNr;
		mPaint.setTextSize(mWidth/12);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.YELLOW);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);

		yPos = yPos + mHeight/14;
	    strZeile = "your score: " + displayLeftTime;
		mPaint.setTextSize(mWidth/14);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);

		yPos = yPos + mHeight/14;
	    strZeile = "best score: " + allTimeLevelScores[levelNr];
		mPaint.setTextSize(mWidth/14);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);

		yPos = (int) (mHeight*0.7);
	    strZeile = "time score: " + displayedLeveltime;
		mPaint.setTextSize(mWidth/14);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.GRAY);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);

		yPos = yPos + mHeight/14;		
	    strZeile = "extra bonus: " + myLevel.extraLevelBonus;
		mPaint.setTextSize(mWidth/14);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.GRAY);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);
		
		
		
	} // DrawGameResult
	
	/**
	 * Level-info screen shown before the clock starts: level, marble count, marble life time,
	 * level time and bonus items, each line a fixed fraction of the height below the last, then
	 * the marble bitmap.
	 */
	private void DrawLevelInfo(Canvas canvas)
	{
		mPaint.setTextAlign(Paint.Align.CENTER);
	
		int yPos;
		String strZeile;
				
		mPaint.setTextSize(mWidth/8);
		
		yPos = (int) (mHeight/6.0);        
	    strZeile = "Level  " + levelNr;
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setARGB(255,55,91,141);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);

		mPaint.setTextSize(mWidth/10);
		yPos = yPos + (int) (mHeight/10.0);
		strZeile =  "marbles  " + myLevel.levelBalls;
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);
		
		mPaint.setTextSize(mWidth/20);
		yPos = yPos + (int) (mHeight/20.0);
		// A life time of zero or less is shown as unlimited.
		if (myLevel.ballLifeTime>0) strZeile = "life-time  " + myLevel.ballLifeTime + "s";
		else strZeile = "life-time unlimited";
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+1, yPos+1, mPaint);
		mPaint.setColor(Color.GRAY);
	    canvas.drawText(strZeile, mWidth/2, yPos, mPaint);
		
		mPaint.setTextSize(mWidth/10);
		yPos = yPos + (int) (mHeight/10.0);
	    strZeile = "level time  " + myLevel.levelTime + "s";
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);
		
		yPos = yPos + (int) (mHeight/10.0);
	    strZeile = "bonus  " + myLevel.levelBoni + " x " + myLevel.bonusTime + "s";
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(strZeile, mWidth/2+2, yPos+2, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(strZeile, mWidth/2, yPos, mPaint);

		
		yPos = yPos + (int) (mHeight/10.0);
		
		// Kept for the placeholder ring doDraw draws while the level runs.
		yPosShowBall = yPos;
		canvas.drawBitmap(curBitmaps.mBitmapBall,mWidth/2-myLevel.ballRadius,yPos,null);
		

	} // DrawLevelInfo


	/**
	 * Top status bar: marbles left on the left, countdown in the middle, level on the right, in
	 * fixed 20 px text.
	 */
	private void WriteLevelStatus(long elapsed, Canvas canvas)
	{
		mPaint.setTextSize(20);
		if (prepareLevelData==false)
		{    
			mPaint.setColor(Color.WHITE);
			mPaint.setTextAlign(Paint.Align.LEFT);
			
			// Below 320 px wide the marble label shortens to M.
			if (panScreenWidth<320)
			{    
	        	canvas.drawText("M " + (myLevel.levelBalls-myLevel.runningBalls),8,20,mPaint);
			} else
			{    
	        	canvas.drawText("Marbles " + (myLevel.levelBalls-myLevel.runningBalls),8,20,mPaint);
			}
			
  			// Before the clock starts, the full level time is shown.
  			if (currentPanelState==STATE_START_LEVEL)
			{
				mPaint.setColor(Color.WHITE);
				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(myLevel.levelTime+"s",(int) (panScreenWidth*0.5),20,mPaint);
			} else
  			{
  			 int LeftTime;
  			 // endTime 0 means the level has not ended and the count runs against now; once set,
  			 // the count freezes at that moment.
  			 if (myLevel.endTime==0)    			
				 LeftTime = myLevel.levelTime-((int)((System.currentTimeMillis()-myLevel.startTime)/(1000.0)));
  			 else   				
  				 LeftTime = myLevel.levelTime-((int)((myLevel.endTime-myLevel.startTime)/(1000.0)));
  			 
   			 // Same formula as in animate: bonus and paused seconds are added back.
   			 LeftTime = LeftTime + myLevel.collectedTime+((int)(myLevel.pausedMS/(1000.0)));
			 if (gamePaused) LeftTime = displayTimeInPause;
			  			 
  			 // The last five seconds are red, with a clock tick only when the value changes, so
  			 // one per second and none at zero.
  			 if (LeftTime<=5) 
				 {
  					 if (displayedLeveltime!=LeftTime && LeftTime>0) playSound(SOUND_CLOCK);
  					 mPaint.setColor(Color.RED);
				 } else
				 {    
					 mPaint.setColor(Color.WHITE);
				 }	
				 
 				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(LeftTime+"s",(int) (panScreenWidth*0.5),20,mPaint);
	  			displayedLeveltime = LeftTime; // Globale Variable
  			}	
			
			mPaint.setColor(Color.WHITE);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("Level " + levelNr,panScreenWidth-8,20,mPaint);
		}	
	} // WriteLevelStatus()
	    
	/**
	 * Freezes play: stops every element, records endTime so the status bar stops counting,
	 * switches to the lost screen and starts the touch delay.
	 */
	private void ChangeLevelLost()
	{
			for (Element element : mElements) {
			 element.mSpeedX = 0;
			 element.mSpeedY = 0;
			 element.createTime = 0;
			}	   			
   			myLevel.endTime = System.currentTimeMillis();
    		currentPanelState = STATE_LEVEL_LOST;
     		touchDelayTime=System.currentTimeMillis();    			
	}

	/**
	 * Stops every element, computes the score, saves it if it beats the stored best, starts the
	 * touch delay and switches to the result screen.
	 */
	private void ChangeLevelCompleted()
	{
		for (Element element : mElements) {
		 element.mSpeedX = 0;
		 element.mSpeedY = 0;
		 element.createTime = 0;
		}


		
		// The score is seconds left plus collected bonus seconds plus any extra bonus. Paused time
		// is given back, as in the on-screen countdown. For example, 60 - 40 + 10 = 30, and
		// with extraLevelBonus 26 the score is 56.
		int level_points = myLevel.levelTime-((int)((System.currentTimeMillis()-myLevel.startTime)/(1000.0))) + myLevel.collectedTime+((int)(myLevel.pausedMS/(1000.0)));
		myLevel.endTime = System.currentTimeMillis();
		// Only a positive extra bonus is added.
		if (myLevel.extraLevelBonus>0) level_points = level_points + myLevel.extraLevelBonus;
		displayLeftTime = level_points;		
		boolean writeHS = false;
		// Strictly higher only; an equal score is not written.
		if (level_points>allTimeLevelScores[levelNr])
		{    
		 	allTimeLevelScores[levelNr] = level_points; // neuer Highscore
		 	writeHS = true;
		}	
		if (writeHS) WriteHighscore();
		touchDelayTime=System.currentTimeMillis();    			
		currentPanelState = STATE_LEVEL_COMPLETED;			 
	}
	
	
	/**
	 * Rewrites the whole store: clear, then the unlocked level under AllTimeCurLevel and each best
	 * score under LevelScore plus its number, such as LevelScore7. commit writes synchronously.
	 */
	private void WriteHighscore()
	{
	   SharedPreferences myData = myContext.getSharedPreferences("TalviVel_MR",Context.MODE_PRIVATE);
	   SharedPreferences.Editor edit = myData.edit();
	   edit.clear();
	   edit.putInt("AllTimeCurLevel",allTimeCurLevel);
	   for (int i=1; i<=maxLevel; i++) edit.putInt("LevelScore" + i,allTimeLevelScores[i]);	   
	   edit.commit();
	}
	
	/**
	 * Defaults are set first (level 1, all scores 0), so a failed read leaves a fresh game;
	 * missing keys fall back to the same defaults.
	 */
	private void ReadHighscore()
	{    
      for (int i=1; i<=maxLevel; i++) allTimeLevelScores[i] = 0;
      allTimeCurLevel  = 1;
	  try
	  {
		  SharedPreferences myData = myContext.getSharedPreferences("TalviVel_MR",Context.MODE_PRIVATE);
		  allTimeCurLevel  = myData.getInt("AllTimeCurLevel",1);
		  for (int i=1; i<=maxLevel; i++) allTimeLevelScores[i] = myData.getInt("LevelScore" + i,0);
	  } catch (Exception e)
	  {
	  }	  
	}
	
	/**
	 * Stores 1000/elapsed, that frame's rate, in a 50-slot ring, and each time slot 49 is written
	 * sets myFPS to the mean. The figure therefore refreshes every 50 frames and stays 0 for the
	 * first 49; an elapsed of 20 ms stores 50.
	 */
	private void CalculateFPS(long elapsed)
	{
		if (FpsCallCounter<0) FpsCallCounter=0; else FpsCallCounter++;
		
		if (FpsCallCounter>49) FpsCallCounter=0;
		
		iFps[FpsCallCounter] = Math.round(1000/(float)elapsed);
		
		if (FpsCallCounter==49)
		{
			myFPS = 0;
			for ( int i = 0; i<=49; i++ ) myFPS += iFps[i];		
			myFPS = (long) (myFPS/50.0f);
		}	
	}
	
	/**
	 * Wipes progress and saves it: only level 1 unlocked, no scores.
	 */
	private void ResetGameHighscore()
	{
		allTimeCurLevel = 1;
		for (int i=1; i<=maxLevel; i++) allTimeLevelScores[i] = 0;
		WriteHighscore();
	}	

	/**
	 * Unlocks every level and gives each a score of 1, so the menu shows all as completed, then
	 * saves.
	 */
	private void OpenGameHighscore()
	{
		allTimeCurLevel = maxLevel;
		for (int i=1; i<=maxLevel; i++) allTimeLevelScores[i] = 1;		
		WriteHighscore();
	}	
	
	/**
	 * Context from the constructor; used for SharedPreferences and for starting intents.
	 */
	Context myContext;
	
	
	// -------------------------------------------------------------------- SOUND --------------------------------------------------------
	private void setupSound() 
	{
		
		// The previous pool is released before it is replaced. The new one plays up to 4 sounds at
		// once on the music stream.
		if (soundPool!=null) soundPool.release();
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		
		// load returns a sample ID and loads in the background, so a sound played right after
		// setup may not be ready yet.
		soundPoolMap = new HashMap<Integer, Integer>();  
		soundPoolMap.put(SOUND_CLICK, soundPool.load(getContext(), R.raw.click, 1));  
		soundPoolMap.put(SOUND_YES, soundPool.load(getContext(), R.raw.yes, 1));  
		soundPoolMap.put(SOUND_NO, soundPool.load(getContext(), R.raw.no, 1));  
		soundPoolMap.put(SOUND_BONUS, soundPool.load(getContext(), R.raw.bonus, 1));  
		soundPoolMap.put(SOUND_CLOCK, soundPool.load(getContext(), R.raw.clock, 1));  
		soundPoolMap.put(SOUND_INTRUDER, soundPool.load(getContext(), R.raw.intruder, 1));  
	}

	/**
	 * Plays once, at normal rate, with the music stream's current volume as a fraction of its
	 * maximum on both channels; 7 of 15 gives about 0.47. The argument must be one of the SOUND_
	 * constants, and setupSound must have run.
	 */
	public void playSound(int sound) 
	{

		AudioManager  mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;

		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		
	}

	
	/**
	 * Creates the level's window once and may later suspend it, driven by touchWindowDelay in
	 * seconds of play: zero or less shows it at once, positive shows it after that many seconds,
	 * and negative also suspends it after its absolute value. With -15 the window appears at once
	 * and is suspended after 15 s.
	 */
	private void CreateAndDestroyTouchWindow(int RunningTime, int LeftTime)
	{
        if (myLevel.useTouchWindow) // Touch-Window vorhanden? 
        { 
			if (myLevel.touchWindowStarted==false)
			{        						
				boolean startIt = false;
				
				if (myLevel.touchWindowDelay<=0) startIt = true;
				// Strictly greater: with delay 10 the window appears once 11 whole seconds have
				// been played.
				if (myLevel.touchWindowDelay>0 && RunningTime>myLevel.touchWindowDelay) startIt = true;
						
				if (startIt)
				{        
					mElements.add(new Element(getResources(), myLevel.startWinPosX, myLevel.startWinPosY, Element.ET_WINDOW, myLevel.touchWinWidth, myLevel.touchWinHeight, myLevel.startTouchWinSpeedX, myLevel.startTouchWinSpeedY, 0, "", 0, 0)); // Touch Window
					myLevel.touchWindowStarted = true;
				}
			}	
			
			if (myLevel.touchWindowStarted)
			{    
			 if (myLevel.touchWindowDelay<0 && RunningTime>Math.abs(myLevel.touchWindowDelay)) // Window kann detroyed werden
				{    
					for (Element element : mElements) 
					{
						// Every window element is suspended, on each tick past the limit.
						if (element.myType==Element.ET_WINDOW) element.suspended = true;
					}	
				}	
			}	
        }
	}
	
	
	/**
	 * Same schedule as the window for up to three bomb slots, each enabled by a positive bombNType
	 * that is used as the element type. Each bomb is created with its slot number as the last
	 * constructor argument, and removal suspends the first element whose bombCnt equals that slot.
	 */
	private void CreateAndDestroyBombs(int RunningTime, int LeftTime)
	{
        if (myLevel.useBomb) // Bomben vorhanden? 
        { 
        	if (myLevel.bomb1Type>0)
        	{    
        		if (myLevel.bomb1Started==false)
        		{        						
        			boolean startIt = false;
        			
        			if (myLevel.bomb1Delay<=0) startIt = true;
        			if (myLevel.bomb1Delay>0 && RunningTime>myLevel.bomb1Delay) startIt = true;
        					
        			if (startIt)
        			{        
        				mElements.add(new Element(getResources(), myLevel.startBomb1PosX, myLevel.startBomb1PosY, myLevel.bomb1Type, myLevel.bombSize, myLevel.bombSize, myLevel.startBomb1SpeedX, myLevel.startBomb1SpeedY, 0, "", 0, 1)); // Bombe
        				myLevel.bomb1Started = true;
        			}
        		}	
        		
        		if (myLevel.bomb1Started)
        		{    
        		 if (myLevel.bomb1Delay<0 && RunningTime>Math.abs(myLevel.bomb1Delay)) // bombe kann verschwinden
        			{    
        				for (Element element : mElements) 
        				{
        					if (element.bombCnt==1)
        					{
        						element.suspended = true;
        						break;
        					}						
        				}	
        			}	
        		}	
        	} // b1Type
        	
        	// Second slot, same rules as the first.
        	if (myLevel.bomb2Type>0)
        	{    
        		if (myLevel.bomb2Started==false)
        		{        						
        			boolean startIt = false;
        			
        			if (myLevel.bomb2Delay<=0) startIt = true;
        			if (myLevel.bomb2Delay>0 && RunningTime>myLevel.bomb2Delay) startIt = true;
        					
        			if (startIt)
        			{        
        				mElements.add(new Element(getResources(), myLevel.startBomb2PosX, myLevel.startBomb2PosY, myLevel.bomb2Type, myLevel.bombSize, myLevel.bombSize, myLevel.startBomb2SpeedX, myLevel.startBomb2SpeedY, 0, "", 0, 2)); // Bombe
        				myLevel.bomb2Started = true;
        			}
        		}	
        		
        		if (myLevel.bomb2Started)
        		{    
        		 if (myLevel.bomb2Delay<0 && RunningTime>Math.abs(myLevel.bomb2Delay)) // beomb kann vershwinden
        			{    
        				for (Element element : mElements) 
        				{
        					if (element.bombCnt==2)
        					{
        						element.suspended = true;
        						break;
        					}						
        				}	
        			}	
        		}	
        	} // b2Type
        	
        	// Third slot, same rules.
        	if (myLevel.bomb3Type>0)
        	{    
        		if (myLevel.bomb3Started==false)
        		{        						
        			boolean startIt = false;
        			
        			if (myLevel.bomb3Delay<=0) startIt = true;
        			if (myLevel.bomb3Delay>0 && RunningTime>myLevel.bomb3Delay) startIt = true;
        					
        			if (startIt)
        			{        
        				mElements.add(new Element(getResources(), myLevel.startBomb3PosX, myLevel.startBomb3PosY, myLevel.bomb3Type, myLevel.bombSize, myLevel.bombSize, myLevel.startBomb3SpeedX, myLevel.startBomb3SpeedY, 0, "", 0, 3)); // Bombe
        				myLevel.bomb3Started = true;
        			}
        		}	
        		
        		if (myLevel.bomb3Started)
        		{    
        		 if (myLevel.bomb3Delay<0 && RunningTime>Math.abs(myLevel.bomb3Delay)) // beomb kann vershwinden
        			{    
        				for (Element element : mElements) 
        				{
        					if (element.bombCnt==3)
        					{
        						element.suspended = true;
        						break;
        					}						
        				}	
        			}	
        		}	
        	} // b3Type
        }
	}
	
	/**
	 * Places myLevel.beginBalls starting marbles at random spots clear of earlier ones. It stops
	 * after 1001 attempts in all, successful ones included, so fewer marbles are placed if free
	 * spots are hard to find.
	 */
	private void PrepareBeginBalls()
	{
		if (myLevel.beginBalls>0)
		{    			        
			Random rand = new Random();
			
			boolean prepareBeginBalls = false;
            int x;
            int y;
            boolean kollidiert;
            int tryIt = 0;
            int anzElements = 0;
            
            while (prepareBeginBalls==false)
            {
            	tryIt++;
            	// Reflex mode 1: an axis with a non-zero start speed takes any coordinate across
            	// the screen, and an axis without speed keeps half a ball from the edge. Other
            	// modes keep that margin on both axes.
            	if (myLevel.ballReflexMode==1)
            	{    
            		if (Math.abs(myLevel.startBallSpeedX)>0)
            			 x = rand.nextInt(panScreenWidth);
            		else x = rand.nextInt(panScreenWidth-myLevel.ballSize-1)+1+((int)(myLevel.ballSize/2.0));
            		
            		if (Math.abs(myLevel.startBallSpeedY)>0)
            			 y = rand.nextInt(panScreenHeight);
            		else y = rand.nextInt(panScreenHeight-myLevel.ballSize-1)+1+((int)(myLevel.ballSize/2.0));            		
            		
            	} else
            	{
            		// With width 480 and ballSize 40, nextInt(439)+1+20 gives x from 21 to 459.
            		x = rand.nextInt(panScreenWidth-myLevel.ballSize-1)+1+((int)(myLevel.ballSize/2.0));
            		y = rand.nextInt(panScreenHeight-myLevel.ballSize-1)+1+((int)(myLevel.ballSize/2.0));
            	}
            	
            	kollidiert = false;
              // check Kollision!...
               for (Element element : mElements)
               {
               	if (kollidiert==false)
               	{
               	   if (element.myType>=Element.ET_BALL_1 && element.myType<=Element.ET_BALL_4) {
               	       int Abstand = (int) Math.sqrt((x-(element.mX+myLevel.ballRadius))*(x-(element.mX+myLevel.ballRadius)) + (y-(element.mY+myLevel.ballRadius))*(y-(element.mY+myLevel.ballRadius)));
               	       // Rejects a spot within 2r of an existing marble's centre, taken as mX+r.
               	       if (Abstand<=(myLevel.ballRadius*2)) 
               	 	   {
               		    kollidiert = true;
               		    break;
               		   }
               	   } 
               	 }
               }
               
               if (!kollidiert) // erzeuge begin-ball
               {
            	   	int vorZ1=1; // vorzeichen start-speed
           			int vorZ2=1; // vorzeichen start-speed
            	   	int delta1=0; // delta-startSpeed
            	   	int delta2=0;
            	   	// Mode 2 flips each speed's sign with even odds and shifts each speed by -1
            	   	// (draw below 33), +1 (33 to 65) or 0 (66 and up) before the sign; with start
            	   	// speed 3, a -1 shift and a flip give -2.
            	   	if (myLevel.ballReflexMode==2)
           			{
            	   	 int zufall = rand.nextInt(100);
           		     if (zufall<50) vorZ1 = -1; else vorZ1 = 1;
       					 zufall = rand.nextInt(100);
       				 if (zufall<50) vorZ2 = -1; else vorZ2 = 1;
       				 
       				 zufall = rand.nextInt(100);
       				 delta1 = 0;
       				 if (zufall<66) delta1 = 1;
       				 if (zufall<33) delta1 = -1;

       				 zufall = rand.nextInt(100);
       				 delta2 = 0;
       				 if (zufall<66) delta2 = 1;
       				 if (zufall<33) delta2 = -1;
       				 
           			}	
                mElements.add(new Element(getResources(), x, y, Element.ET_BALL_2, myLevel.ballSize, myLevel.ballSize, (myLevel.startBallSpeedX+delta1)*vorZ1, (myLevel.startBallSpeedY+delta2)*vorZ2, 0, "", 0, 0)); // filing ball in free space
                anzElements++;
                // Stops once the wanted count is reached.
                if (anzElements>=myLevel.beginBalls) prepareBeginBalls = true;

               }	

               
               if (tryIt>1000) 
            	{
            		prepareBeginBalls = true;
            	}
            }
		}    	
	}



}
