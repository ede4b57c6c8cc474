/*
 * Hosts the GL view, creating one simulator shared by the renderer and the touch listener and
 * passing lifecycle and key events to it.
 */
package albelix.project.angklung;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class AngklungGLSurfaceView extends GLSurfaceView
{

	// ***************
	// * VARIABLES
	// ***************

	// Another instances
	private AngklungSimulator	m_AngklungSimulator;
	private AngklungRenderer	m_AngklungRenderer;


	// ***************
	// * METHODS
	// ***************
	
	public AngklungGLSurfaceView(Context context)
	{
		super(context);

		m_AngklungSimulator = new AngklungSimulator(context);
		m_AngklungRenderer = new AngklungRenderer(context, m_AngklungSimulator);
		setRenderer(m_AngklungRenderer);

		setLongClickable(true);
		setOnTouchListener(m_AngklungSimulator);
	}


	// Handle some important app method
	@Override
	public void onResume()
	{
		// The simulator is notified before GLSurfaceView resumes or pauses its rendering thread.
		m_AngklungSimulator.onResume();
		super.onResume();
	}


	@Override
	public void onPause()
	{
		m_AngklungSimulator.onPause();
		super.onPause();
	}


	// Function called when the activity is destroyed
	protected void onDestroy()
	{
		// This is not a View callback, so it runs only when the owner calls it.
		m_AngklungSimulator.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		m_AngklungSimulator.onKeyDown(keyCode, msg);
		// Reports every key as handled, whatever the simulator does with it.
		return true;
	}

}
