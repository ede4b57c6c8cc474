package albelix.project.angklung;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the simulator as flat textured sprites with alpha, on an orthographic screen whose origin
 * is its centre, x to the right and y up.
 */
public class AngklungRenderer implements GLSurfaceView.Renderer
{
	private AngklungSimulator m_Simulator;

	public AngklungRenderer(Context context, AngklungSimulator sim)
	{
		m_Simulator = sim;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Must run before setScreenSize, which lays out the sprites created here.
		m_Simulator.loadSprites(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-width / 2.0f, width / 2.0f, -height / 2.0f, height / 2.0f, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		m_Simulator.setScreenSize(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		m_Simulator.draw(gl);
	}
}
