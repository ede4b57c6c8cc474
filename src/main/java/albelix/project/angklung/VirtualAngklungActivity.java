/*
 * Runs the angklung surface view full screen in portrait. It forwards the activity lifecycle and
 * every key press to that view, and lets the volume keys change the music stream.
 */
package albelix.project.angklung;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

public class VirtualAngklungActivity extends Activity {

	private AngklungGLSurfaceView m_AngklungGLSurfaceView;
	private AudioManager m_AudioManager;
	    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   	

		m_AudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		m_AngklungGLSurfaceView = new AngklungGLSurfaceView(this);

		setContentView(m_AngklungGLSurfaceView);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();		
		m_AngklungGLSurfaceView.onResume();
	}	

	@Override
	protected void onPause() 
	{
		super.onPause();		
		m_AngklungGLSurfaceView.onPause();
	}
	
	/**
	 * The view is shut down before the activity finishes its own teardown.
	 */
	@Override
	protected void onDestroy()
	{				
		m_AngklungGLSurfaceView.onDestroy();	
		super.onDestroy();
	}		

	/**
	 * Volume keys change the music stream and show the volume UI. Every key is then passed to the
	 * view and true is returned, so the default Activity handling, such as Back closing the
	 * activity, never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) 
		{		    	 
		    m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);		   
		}		
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) 
		{
			m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);		    
		}
			
		m_AngklungGLSurfaceView.onKeyDown(keyCode, event);
		return true;
	}
}
