package albelix.project.angklung;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

/**
 * Help screen. It shows one of three pages chosen from the simulator's current state and has a
 * Back button.
 */
public class AngklungHelp
{

	// * **********
	// * VARIABLES
	// * **********

	// Other instances
	private AngklungSimulator m_Simulator;

	// Resources
	private GLSprite m_spBackground;
	private GLSprite m_spBack;
	private GLSprite[] m_spHelpPages = new GLSprite[NUMBER_OF_PAGES];
	private int[] m_TextureID;
	public final static int NUMBER_OF_PAGES = 3;


	// * **********
	// * METHODS
	// * **********

	public AngklungHelp(AngklungSimulator sim)
	{
		m_Simulator = sim;
	}


	public void onDestroy()
	{
		unloadSprites();
	}


	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			m_Simulator.playConfirmSound();
			// Back always leaves this screen through MODE_SIMULATION. There are no inner pages to
			// return to.
			m_Simulator.setMode(AngklungSimulator.MODE_SIMULATION);
		}
		return true;
	}

    /**
     * Needs the GL thread with a current context, and must run before initializeSprites. Texture
     * [0] is the help atlas, which also holds the Back button, and [1] is the background.
     */
    public void loadSprites(GL10 gl)
    {
		Bitmap helpBitmap = BitmapFactory.decodeResource(m_Simulator.getContext().getResources(), R.drawable.help);
		Bitmap backgroundBitmap = BitmapFactory.decodeResource(m_Simulator.getContext().getResources(), R.drawable.background2);

		// Load atlas texture id
		m_TextureID = new int[2];

		// Generate the texture to be used
		gl.glGenTextures(2, m_TextureID, 0);

		// Bind texture to texturing unit
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);

		// Setup mag and min filters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// Setup u and v wrap modes
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// Load texture data into texture bound currently
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, helpBitmap, 0);

		// Get texture width and height
		int iAtlasWidth = helpBitmap.getWidth();
		int iAtlasHeight = helpBitmap.getHeight();

		// Bind texture to texturing unit
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[1]);

		// Setup mag and min filters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// Setup u and v wrap modes
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// Load texture data into texture bound currently
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backgroundBitmap, 0);

		// Get texture width and height
		int iBackgroundWidth = backgroundBitmap.getWidth();
		int iBackgroundHeight = backgroundBitmap.getHeight();

		// Free the bitmap stuff for the opengl binded texture
		helpBitmap.recycle();
		backgroundBitmap.recycle();
		System.gc();

		// Create the sprites
		m_spBackground = new GLSprite(m_TextureID[1], iBackgroundWidth, iBackgroundHeight);
		m_spHelpPages[0] = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spHelpPages[1] = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spHelpPages[2] = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spBack = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
    }


	private void unloadSprites()
	{

	}


	public void initializeSprites()
	{
		// Background
		m_spBackground.setTexCoord(0, 0.625f, 0, 1);

		// Help pages
		m_spHelpPages[0].setTexCoord(0, 0.36621f, 0, 0.46289f);
		// Page regions are stacked in the atlas: pages 0 and 1 share a column, and page 2 sits to
		// the right of page 1.
		m_spHelpPages[1].setTexCoord(0, 0.36621f, 0.46289f, 0.92578f);
		m_spHelpPages[2].setTexCoord(0.43164f, 0.79785f, 0.46289f, 0.92578f);

		// Back
		m_spBack.setTexCoord(0.38428f, 0.43115f, 0.83007f, 0.89453f);

		// Set sprites sizes
		m_spBackground.setSpriteSize(m_Simulator.getScreenWidth(), m_Simulator.getScreenHeight());
		m_spBackground.setSpritePosition(0, 0);
		m_spBackground.setRotationDegree(180);

		// Help
		for (int i = 0; i < NUMBER_OF_PAGES; i++)
		{
			// All pages share one size and position, since only one is drawn per frame.
			m_spHelpPages[i].setSpriteSize((int)(0.78f * m_Simulator.getScreenHeight()), -1);
			m_spHelpPages[i].setSpritePosition(120 - 108, -8);
			m_spHelpPages[i].setRotationDegree(-90);
		}

		// Back
		m_spBack.setSpriteSize(m_Simulator.getScreenHeight()/8, -1);
		m_spBack.setSpritePosition(110 - 240, -221);
		m_spBack.setRotationDegree(-90);
	}	


	public void draw(GL10 gl)
	{
		m_spBackground.draw(gl);
		// Page choice is re-read every frame: single instrument gives page 0, otherwise shake
		// active gives page 1, and anything else gives page 2. Changing those settings switches
		// the page while the screen is open.
		if (m_Simulator.isSingleInstrument())
		{
			m_spHelpPages[0].draw(gl);
		}
		else
		{
			if (m_Simulator.isShakeActive())
			{
				m_spHelpPages[1].draw(gl);
			}
			else
			{
				m_spHelpPages[2].draw(gl);
			}
		}
		m_spBack.draw(gl);
	}


	public void handleTouch(View v, MotionEvent ev)
	{
		// *****
		// HANDLE TOUCH EVENTS
		// Highligting

		// BACK
		if (m_spBack.isTouched(ev.getX(), ev.getY()))
		{
			if (!m_spBack.isHighlighted())
			{
				m_Simulator.playHighlightSound();
				m_spBack.highlight();
			}
		}
		else
		{
			m_spBack.unhighlight();
		}

		// Confirming
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// BACK
			if (m_spBack.isTouched(ev.getX(), ev.getY()))
			{
				// The highlight is cleared before leaving so the button is not still lit when this
				// screen is shown again.
				m_spBack.unhighlight();
				m_Simulator.playConfirmSound();
				m_Simulator.setMode(AngklungSimulator.MODE_SIMULATION);
			}
		}
		// ******
	}

}
