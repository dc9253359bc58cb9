/*
 * Starts the game as a title-less activity whose whole content is a Panel, lets the volume keys
 * control music volume, and ignores the Back key.
 */
package com.talvivel.marblerain;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;

public class MarbleRainActivity extends Activity 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(new Panel(this));
    }

	@Override
	public void onBackPressed() 
	{
	}
}
