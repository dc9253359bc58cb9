package com.talvivel.marblerain;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;


/**
 * Diese Klasse beinhaltet die Zeichnungen für Elemente aber auch die Eigenschaften
 */
public class Element {

    public int mX;                       // Position X
    public int mY;                       // Position Y
    public int mSpeedX;                  // Geschwindigkeit X
    public int mSpeedY;                  // Geschwindigkeit Y
    public int textType;                 // Textart (0, 1, 2)
    public String showText;              // Anzuzeigender Text
    public int myType;                   // Elementart oder Elementtype
    public int myWidth;                  // Elementbreite
    public int myHeight;                 // Elementhöhe
    public int bombCnt;                  // Bombenzähler
    public int bonusTime;                // Bonuszeit
    public long createTime;               // Erzeugungszeitpunkt
    public boolean suspended;            // soll der Ball ausgeblendet werden
    public int mode;                     // Zeichenmodus (DRAW_MODE_*)

    // Elementtypen
    public static final int ET_BALL_ERROR = 0;   // Fehlerball
    public static final int ET_BALL_1 = 1;   // Ball 1
    public static final int ET_BALL_2 = 2;   // Ball 2
    public static final int ET_BALL_3 = 3;   // Ball 3
    public static final int ET_BALL_4 = 4;   // Ball 4
    public static final int ET_BOMB_V = 5;   // Bombe Vertical
    public static final int ET_BOMB_H = 6;   // Bombe Horizontal
    public static final int ET_BOMB_C = 7;   // Bombe Circular
    public static final int ET_WINDOW = 8;   // Window
    public static final int ET_RAYV = 9;   // Ray Vertical
    public static final int ET_RAYH = 10;   // Ray Horizontal
    public static final int ET_BONUS = 11;   // Bonusinformation
    public static final int ET_INTRUDER = 12;   // Test Ziel Intruder
    public static final int ET_INTRUDER_ERR = 13;   // Test Ziel Intruder ERROR
    public static final int ET_QUICK_TEXT = 14; // Kurzzeitig angezeigter Text

    // Consts
    private static final int DISPLAY_QUICKTEXT_TIME_MS = 750;
    public static final int DRAW_MODE_NORMAL = 1;   // im Normalenmodus drawen
    public static final int DRAW_MODE_HG = 2;     // im Hilfsgittermodus drawen

    /**
     * SpeedX and SpeedY are in units of 1/1000 of panel width per 20 ms. createTime starts the
     * quick-text timing and the ball lifetime.
     */
    public Element(Resources res, int x, int y, int ElementType, int width, int height, int SpeedX, int SpeedY, int bonus_time, String myTxt, int TxtType, int bomb_cnt) {
        myWidth = width;
        myHeight = height;
        myType = ElementType;

        // Bälle mittig auf den Punkt setzen
        if (myType <= ET_BALL_4) {
            mX = x - (int) (myWidth / 2.0);      // Mittig des TP einstellen
            mY = y - (int) (myWidth / 2.0);      // Mittig des TP einstellen
        } else {
            mX = x;
            mY = y;
        }

        // Elementtypeinfos
        showText = myTxt;
        textType = TxtType;
        bombCnt = bomb_cnt;
        mSpeedX = SpeedX;
        mSpeedY = SpeedY;
        bonusTime = bonus_time;
        // Bonus items need a downward speed of at least 2. Anything slower, including upward
        // speed, is replaced by 5 so the bonus always falls.
        if (ElementType == ET_BONUS && mSpeedY < 2) {
            mSpeedY = 5;
        }// Min Geschwindigkeit für Boni

        // Laufvariablen
        createTime = System.currentTimeMillis();

        suspended = false;
        mode = DRAW_MODE_NORMAL;
    }

    // Zeichnet das Element
    public void doDraw(Canvas canvas, DynBitmaps ElementBitmaps, Paint mPaint) {
        // A suspended element is neither drawn nor animated.
        if (!suspended) {
            // Ball Error
            if (myType == ET_BALL_ERROR) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBallErr, mX, mY, null);
            }

            // Ball 1
            if (myType == ET_BALL_1) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBall, mX, mY, null);
            }
            // Ball 2
            if (myType == ET_BALL_2) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBallBegin, mX, mY, null);
            }
            // Ball 3 u. 4
            if (myType == ET_BALL_3 || myType == ET_BALL_4) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBall, mX, mY, null);
            }
            // Bombe V
            if (myType == ET_BOMB_V) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBombV, mX, mY, null);
            }

            // Bombe H
            if (myType == ET_BOMB_H) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBombH, mX, mY, null);
            }

            // Bombe C
            if (myType == ET_BOMB_C) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBombC, mX, mY, null);
            }
            // Window
            if (myType == ET_WINDOW) {
                mPaint.setARGB(255, 125, 73, 0);

                int oben = mY;
                int unten = mY + myHeight;
                int links = mX;
                int rechts = mX + myWidth;
                // Frame thickness is 1/80 of panel width, with a minimum of 1. For example, 1080 /
                // 80 gives 13 px.
                int line = (int) (Panel.mWidth / 80.0);
                if (line < 1) {
                    line = 1;
                }

                if (mode == DRAW_MODE_NORMAL) {
                    canvas.drawBitmap(ElementBitmaps.mBitmapWindowH, links, oben, null);
                    canvas.drawBitmap(ElementBitmaps.mBitmapWindowV, links, oben, null);
                    // The right and bottom bars are shifted in by the line thickness so the frame
                    // stays inside the element's bounds.
                    canvas.drawBitmap(ElementBitmaps.mBitmapWindowV, rechts - line, oben, null);
                    canvas.drawBitmap(ElementBitmaps.mBitmapWindowH, links, unten - line, null);
                } else {
                    // This overrides the colour set above with alpha 30, so the helper grid mode
                    // draws a faint filled box instead of the frame bitmaps.
                    mPaint.setARGB(30, 125, 73, 0);
                    canvas.drawRect(links, oben, rechts, unten, mPaint);
                }
            }
            // RayV
            if (myType == ET_RAYV) {
                canvas.drawBitmap(ElementBitmaps.mBitmapRayV, mX, mY, null);
            }
            // Rayh
            if (myType == ET_RAYH) {
                canvas.drawBitmap(ElementBitmaps.mBitmapRayH, mX, mY, null);
            }

            // Spezialsymbole
            // Bonus
            if (myType == ET_BONUS) {
                canvas.drawBitmap(ElementBitmaps.mBitmapBonus, mX, mY, null);
            }

            // Intruder
            if (myType == ET_INTRUDER) {
                canvas.drawBitmap(ElementBitmaps.mBitmapIntruder, mX, mY, null);
            }
            // Intruder ERROR
            if (myType == ET_INTRUDER_ERR) {
                canvas.drawBitmap(ElementBitmaps.mBitmapIntruderErr, mX, mY, null);
            }
            // Freier Text
            if (myType == ET_QUICK_TEXT) {

                // Textart 0: gelb, sofort sichtbar
                if (textType == 0 && System.currentTimeMillis() - createTime < DISPLAY_QUICKTEXT_TIME_MS) {
                    Paint mPaint1 = new Paint();
                    mPaint1.setColor(Color.YELLOW);
                    mPaint1.setTextAlign(Paint.Align.CENTER);
                    mPaint1.setTextSize(20);
                    // With CENTER alignment, mX is the horizontal centre of the text and mY is its
                    // baseline. The position is not offset like the balls' position.
                    canvas.drawText(showText, mX, mY, mPaint1);
                }

                // Textart 1: blau, sofort sichtbar
                if (textType == 1 && System.currentTimeMillis() - createTime < DISPLAY_QUICKTEXT_TIME_MS) {
                    Paint mPaint1 = new Paint();
                    mPaint1.setColor(Color.BLUE);
                    mPaint1.setTextAlign(Paint.Align.CENTER);
                    mPaint1.setTextSize(24);
                    canvas.drawText(showText, mX, mY, mPaint1);
                }

                // Textart 2: blau, verzögert sichtbar
                if (textType == 2 && System.currentTimeMillis() - createTime > DISPLAY_QUICKTEXT_TIME_MS && System.currentTimeMillis() - createTime < (DISPLAY_QUICKTEXT_TIME_MS * 2)) {
                    Paint mPaint1 = new Paint();
                    mPaint1.setColor(Color.BLUE);
                    mPaint1.setTextAlign(Paint.Align.CENTER);
                    mPaint1.setTextSize(24);
                    canvas.drawText(showText, mX, mY, mPaint1);
                }
            }
        }    // Ende Suspended
    }   // Ende doDraw


    // Setzt neuen Modus
    public void setMode(int myMode) {
        mode = myMode;
    }

    // Animiert das Element
    public void animate(long elapsedTime, Level MyLevel) {
        if (!suspended) {
            // Verschiebe XY-Werte
            int xSchritt = (int) (mSpeedX * (Panel.mWidth / 1000.0) * (elapsedTime / 20f));

            // Pruefe min. Schritt
            if (mSpeedX < 0 && xSchritt == 0) {
                xSchritt = -1;
            }
            if (mSpeedX > 0 && xSchritt == 0) {
                xSchritt = 1;
            }
            mX += xSchritt;

            // Nun Y-Schritte
            int ySchritt = (int) (mSpeedY * (Panel.mWidth / 1000.0) * (elapsedTime / 20f));
            // Prüfe min Schritt
            if (mSpeedY < 0 && ySchritt == 0) {
                ySchritt = -1;
            }
            if (mSpeedY > 0 && ySchritt == 0) {
                ySchritt = 1;
            }
            mY += ySchritt;

            // Feste Rahmen (Wände auf/abprallen)
            checkBorders(MyLevel);

            // Lebensdauer nur für Bälle
            if (myType == ET_BALL_1 && MyLevel.ballLifeTime > 0 && createTime > 0) {
                // Age is counted in whole seconds and truncated, so a lifetime of 3 ends the ball
                // once 3.0 s have passed. Only ET_BALL_1 expires, and a createTime of 0 disables
                // expiry.
                int ballAge = (int) ((System.currentTimeMillis() - createTime) / 1000.0);
                if (ballAge >= MyLevel.ballLifeTime) {
                    suspended = true; // setze Flag für suspended
                }
            }
        }    // ENDE  Suspended


    } // Ende animate

    /**
     * Applies edge handling after each move. Balls follow the level's reflex mode: 1 wraps, 2
     * bounces and 3 hides. Bonuses sink at the bottom, and bombs and windows bounce.
     */
    private void checkBorders(Level myLevel) {
        // Nur für Bälle im Reflexmodus 1 (am gegenüberliegenden Rand wieder einblenden)
        if (myType <= ET_BALL_4 && myLevel.ballReflexMode == 1) {
            // The wrap direction follows the level's start speed, not this element's current
            // speed, so only the edge the balls travel towards is checked.
            if (myLevel.startBallSpeedY > 0 && mY >= Panel.mHeight) {
                // The ball wraps to just above the top and keeps its overshoot. For example, with
                // height 800, mY 810 and ball height 40, the new mY is -40 + 10 = -30.
                mY = -myHeight + (mY - Panel.mHeight);
            }                                        // Von unten nach oben
            if (myLevel.startBallSpeedY < 0 && mY <= 0 - myHeight) {
                // This mirrors the top-to-bottom wrap. For example, with mY -50 and ball height
                // 40, the new mY is 800 - (50 - 40) = 790.
                mY = Panel.mHeight - (Math.abs(mY) - myHeight);
            }         // Von oben nach unten
            if (myLevel.startBallSpeedX > 0 && mX >= Panel.mWidth) {
                mX = -myWidth + (mX - Panel.mWidth);
            }                                  // Von rechts nach links
            if (myLevel.startBallSpeedX < 0 && mX <= 0 - myWidth) {
                mX = Panel.mWidth - (Math.abs(mX) - myWidth);
            }               // Von links nach rechts
        }

        // Nur für Bälle im Reflexmodus 3 (am Rand ausblenden)
        if (myType <= ET_BALL_4 && myLevel.ballReflexMode == 3) {
            // In reflex mode 3, a ball that leaves on its direction of travel is hidden for good.
            // Nothing in this class clears suspended again.
            if (myLevel.startBallSpeedY > 0 && mY >= Panel.mHeight) {
                suspended = true;
            }                                               // Unten hinaus
            if (myLevel.startBallSpeedY < 0 && mY <= 0 - myHeight) {
                suspended = true;
            }         // Oben hinaus
            if (myLevel.startBallSpeedX > 0 && mX >= Panel.mWidth) {
                suspended = true;
            }                                            // Rechts hinaus
            if (myLevel.startBallSpeedX < 0 && mX <= 0 - myWidth) {
                suspended = true;
            }               // Links hinaus
        }

        // Boni unten ->Versenken
        if (myType == ET_BONUS && mY >= Panel.mHeight) {
            // The bonus is pushed well below the panel before suspending, so its position stays
            // off screen.
            mY = Panel.mHeight + 100;
            suspended = true;
        }

        // Feste Raender abprallen
        if ((myType > ET_BALL_4 && myType <= ET_WINDOW) || (myType <= ET_BALL_4 && myLevel.ballReflexMode == 2)) {    // Element u. Panel Grenzen (Reflexmodus 2 = Abprallen)
            // Links / Rechts
            if (mX < 0) {
                mSpeedX *= -1;
                mX = 0;
            }                                   // Links abp
            // An element wider than the panel gets a negative limit here, so it is placed at a
            // negative X.
            if (mX > Panel.mWidth - myWidth) {
                mSpeedX *= -1;
                mX = Panel.mWidth - myWidth;
            }             // Rechts abp
            // Oben/Unten
            if (mY < 0) {
                mSpeedY *= -1;
                mY = 0;
            }                                    // Oben abp
            if (mY > Panel.mHeight - myHeight) {
                mSpeedY *= -1;
                mY = Panel.mHeight - myHeight;
            } // Unten abp
        }
    } // Ende checkBorders
}
