/*
 * Runs the about screen: a menu of three headers, each opening a page, with the current page held
 * in m_iMode and read by draw, handleTouch and onKeyDown. Call loadSprites with a GL context first
 * to create the textures and sprites. Then call initializeSprites to size and place them from the
 * screen dimensions. Touches highlight buttons as the finger moves and act only on release. A drag
 * started inside the history text scrolls it and moves the scroll bar. The back key or button
 * returns from a page to the menu, and from the menu hands control back to the simulator.
 */
package albelix.project.angklung;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

public class AngklungAbout
{

	// * **********
	// * VARIABLES
	// * **********

	// Other instances
	private AngklungSimulator m_Simulator;

	// Resources
	private GLSprite m_spBackground;
	private GLSprite m_spTitle;
	private GLSprite m_spWhatIsAngklung;
	private GLSprite m_spHistoryOfAngklung;
	private GLSprite m_spAboutPazia;
	private GLSprite m_spCopyright;
	private GLSprite m_spLinkTwitter;
	private GLSprite m_spLinkFacebook;
	private GLSprite m_spBack;
	private GLSprite m_spScrollBackground;
	private GLSprite m_spScrollBar;
	private GLSprite m_spTextWhatIsAngklung;
	private GLTextArea m_taTextHistory;
	private GLSprite m_spTextAboutPazia;
	/**
	 * Holds three texture names: 0 is the about atlas, 1 the background and 2 the page texts. Each
	 * sprite is built on one of them.
	 */
	private int[] m_TextureID;

	// Modes and transitions
	private int m_iMode;
	/**
	 * m_iMode holds one of these values. Only MODE_MENU lets the three headers open their pages.
	 */
	public final static int MODE_MENU = 0;
	public final static int MODE_ABOUT_PAZIA = 1;
	public final static int MODE_WHAT_IS_ANGKLUNG = 2;
	public final static int MODE_HISTORY = 3;


	// * **********
	// * METHODS
	// * **********

	public AngklungAbout(AngklungSimulator sim)
	{
		m_Simulator = sim;

		// The sprites stay null until loadSprites runs. After that, initializeSprites must also
		// run before draw or handleTouch is called.
		m_iMode = MODE_MENU;
	}


	public void onDestroy()
	{
		unloadSprites();
	}


	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Clears the back button's highlight so it does not stay lit when the screen is left
			// by key rather than by touch.
			m_spBack.unhighlight();
			m_Simulator.playConfirmSound();
			switch (m_iMode)
			{
				// Back from the menu leaves this screen through MODE_SIMULATION. From any page it
				// returns to the menu.
				case MODE_MENU:	m_Simulator.setMode(AngklungSimulator.MODE_SIMULATION);	break;
				case MODE_ABOUT_PAZIA:
				case MODE_WHAT_IS_ANGKLUNG:
				case MODE_HISTORY:
					// Must run before going back to the menu. It restores the header positions
					// moved when a page opened and the scroll bar. The history offset is reset when
					// that page opens.
					initializeSprites();
					m_iMode = MODE_MENU; break;
			}
		}
		// Reports every key as handled, including keys other than back.
		return true;
	}

    public void loadSprites(GL10 gl)
    {
		// All three bitmaps are decoded through the simulator's context before any GL call. Each
		// is uploaded into its own texture below.
		Bitmap aboutBitmap = BitmapFactory.decodeResource(m_Simulator.getContext().getResources(), R.drawable.about);
		Bitmap backgroundBitmap = BitmapFactory.decodeResource(m_Simulator.getContext().getResources(), R.drawable.background2);
		Bitmap textsBitmap = BitmapFactory.decodeResource(m_Simulator.getContext().getResources(), R.drawable.texts);

		// Load atlas texture id
		m_TextureID = new int[3];

		// Generate the texture to be used
		gl.glGenTextures(3, m_TextureID, 0);

		// Bind texture to texturing unit
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);

		// Setup mag and min filters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// Setup u and v wrap modes
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// Load texture data into texture bound currently
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, aboutBitmap, 0);

		// Get texture width and height
		int iAtlasWidth = aboutBitmap.getWidth();
		// The atlas size is captured here and passed to every GLSprite built on texture 0.
		int iAtlasHeight = aboutBitmap.getHeight();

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

		// Bind texture to texturing unit
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[2]);

		// Setup mag and min filters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// Setup u and v wrap modes
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// Load texture data into texture bound currently
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textsBitmap, 0);

		// Get texture width and height
		int iTextsWidth = textsBitmap.getWidth();
		int iTextsHeight = textsBitmap.getHeight();

		// Free the bitmap stuff for the opengl binded texture
		aboutBitmap.recycle();
		backgroundBitmap.recycle();
		System.gc();

		// Create the sprites
		m_spBackground = new GLSprite(m_TextureID[1], iBackgroundWidth, iBackgroundHeight);
		m_spTitle = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spAboutPazia = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spWhatIsAngklung = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spHistoryOfAngklung = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spCopyright = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spBack = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spTextAboutPazia = new GLSprite(m_TextureID[2], iTextsWidth, iTextsHeight);
		m_spTextWhatIsAngklung = new GLSprite(m_TextureID[2], iTextsWidth, iTextsHeight);
		// The history text is a GLTextArea rather than a plain sprite, so it can hold a scroll
		// offset set through setDy.
		m_taTextHistory = new GLTextArea(m_TextureID[2], iTextsWidth, iTextsHeight);
		// The two link sprites are never drawn. They serve only as touch areas for the release
		// handling in MODE_ABOUT_PAZIA.
		m_spLinkTwitter = new GLSprite(m_TextureID[1], iBackgroundWidth, iBackgroundHeight);
		m_spLinkFacebook = new GLSprite(m_TextureID[1], iBackgroundWidth, iBackgroundHeight);
		m_spScrollBackground = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
		m_spScrollBar = new GLSprite(m_TextureID[0], iAtlasWidth, iAtlasHeight);
    }

	private void unloadSprites()
	{

	}

	/**
	 * Sets texture coordinates, sizes, positions and rotations. It is also called when returning
	 * to the menu, so it undoes the header moves made when a page opens.
	 */
	public void initializeSprites()
	{
		// ABOUT
		// Background
		m_spBackground.setTexCoord(0, 0.625f, 0, 1);
		m_spBackground.setSpriteSize(m_Simulator.getScreenWidth(), m_Simulator.getScreenHeight());
		m_spBackground.setSpritePosition(0, 0);
		m_spBackground.setRotationDegree(180);

		// Title
		m_spTitle.setTexCoord(0, 0.196280f, 0, 0.08984f);
		// Sizes scale with the screen height. For example, on a 480 pixel tall screen the title
		// gets (int)(0.2 * 480) = 96.
		m_spTitle.setSpriteSize((int)(0.2f * m_Simulator.getScreenHeight()), -1);
		m_spTitle.setSpritePosition(120 + 12, -190);
		m_spTitle.setRotationDegree(-90);

		// About button
		m_spAboutPazia.setTexCoord(0, 0.411130f, 0.08984f, 0.238280f);
		m_spAboutPazia.setSpriteSize((int)(0.35f * m_Simulator.getScreenHeight()), -1);
		m_spAboutPazia.setSpritePosition(120 - 46, 77);
		m_spAboutPazia.setRotationDegree(-90);

		// What is angklung
		m_spWhatIsAngklung.setTexCoord(0, 0.569330f, 0.238280f, 0.457030f);
		m_spWhatIsAngklung.setSpriteSize((int)(0.46f * m_Simulator.getScreenHeight()), -1);
		m_spWhatIsAngklung.setSpritePosition(120 - 114, 50);
		m_spWhatIsAngklung.setRotationDegree(-90);

		// History of angklung
		m_spHistoryOfAngklung.setTexCoord(0, 0.659170f, 0.457030f, 0.683590f);
		m_spHistoryOfAngklung.setSpriteSize((int)(0.50f * m_Simulator.getScreenHeight()), -1);
		m_spHistoryOfAngklung.setSpritePosition(120 - 178, 37);
		m_spHistoryOfAngklung.setRotationDegree(-90);

		// ABOUT TEXT
		m_spTextAboutPazia.setTexCoord(0, 1, 0, 0.084472f);
		m_spTextAboutPazia.setSpriteSize((int)(0.70f * m_Simulator.getScreenHeight()), -1);
		m_spTextAboutPazia.setSpritePosition(120 - 140, -15);
		m_spTextAboutPazia.setRotationDegree(-90);

		// WHAT IS ANGKLUNG 
		m_spTextWhatIsAngklung.setTexCoord(0, 1, 0.0844725f, 0.180664f);
		m_spTextWhatIsAngklung.setSpriteSize((int)(0.70f * m_Simulator.getScreenHeight()), -1);
		m_spTextWhatIsAngklung.setSpritePosition(120 - 155, -15);
		m_spTextWhatIsAngklung.setRotationDegree(-90);

		// Text History 
		m_taTextHistory.setTexCoord(0, 1, 0.180664f, 0.535156f);
		m_taTextHistory.setVisibleAreaTextureHeight(0.08496f);
		m_taTextHistory.setDy(0);
		m_taTextHistory.setSpriteSize((int)(0.70f * m_Simulator.getScreenHeight()), (int)(0.25f * m_Simulator.getScreenHeight()));
		m_taTextHistory.setSpritePosition(120 - 145, -15);
		m_taTextHistory.setRotationDegree(-90);

		// Link twitter 
		m_spLinkTwitter.setTexCoord(0, 0.625f, 0, 1);
		// The link sizes come from m_spTextAboutPazia, so its setSpriteSize above must run first.
		// For example, a text width of 336 gives (int)(0.18 * 336) = 60 for this link.
		m_spLinkTwitter.setSpriteSize((int)(0.18f * m_spTextAboutPazia.getWidth()), m_spTextAboutPazia.getHeight()/7);
		m_spLinkTwitter.setSpritePosition(120 - 176, -9);
		m_spLinkTwitter.setRotationDegree(-90);

		// Link facebook 
		m_spLinkFacebook.setTexCoord(0, 0.625f, 0, 1);
		m_spLinkFacebook.setSpriteSize((int)(0.45f * m_spTextAboutPazia.getWidth()), m_spTextAboutPazia.getHeight()/7);
		m_spLinkFacebook.setSpritePosition(120 - 194, 87);
		m_spLinkFacebook.setRotationDegree(-90);

		// SCROLL BACKGROUND
		m_spScrollBackground.setTexCoord(0.72363f,0.76855f,0,0.75195f);
		// The scroll track length follows the screen width, unlike most sizes here, which follow
		// the height.
		m_spScrollBackground.setSpriteSize(-1, (int)(0.45f * m_Simulator.getScreenWidth()));
		m_spScrollBackground.setSpritePosition(120 - 145, -230);
		m_spScrollBackground.setRotationDegree(-90);

		// SCROLL BAR
		m_spScrollBar.setTexCoord(0.76855f,0.80664f,0,0.61133f);
		// On an 800 pixel wide screen the bar length is (int)(0.35 * 800 * 0.239670) = 67.
		m_spScrollBar.setSpriteSize((int)(0.027f * m_Simulator.getScreenHeight()),(int)(0.35f * (m_Simulator.getScreenWidth()) * 0.239670f));
		m_spScrollBar.setSpritePosition(20, -230);
		m_spScrollBar.setRotationDegree(-90);

		// COPYRIGHT
		m_spCopyright.setTexCoord(0.19629f, 0.72363f, 0, 0.046875f);
		m_spCopyright.setSpriteSize((int)(0.53f * m_Simulator.getScreenHeight()), -1);
		m_spCopyright.setSpritePosition(120 - 258, 60);
		m_spCopyright.setRotationDegree(-90);

		// BACK
		// Back
		m_spBack.setTexCoord(0.41113f, 0.50586f, 0.08984f, 0.21875f);
		m_spBack.setSpriteSize(m_Simulator.getScreenHeight()/8, -1);
		m_spBack.setSpritePosition(110 - 240, -221);
		m_spBack.setRotationDegree(-90);
	}	


	public void draw(GL10 gl)
	{
		m_spBackground.draw(gl);
		m_spTitle.draw(gl);

		switch (m_iMode)
		{
			// The menu shows all three headers. Each page shows only its own header, moved by
			// handleTouch, above its content.
			case MODE_MENU:
				m_spAboutPazia.draw(gl);
				m_spWhatIsAngklung.draw(gl);
				m_spHistoryOfAngklung.draw(gl);
				break;
			case MODE_ABOUT_PAZIA:
				m_spAboutPazia.draw(gl);
				m_spTextAboutPazia.draw(gl);
				break;
			case MODE_WHAT_IS_ANGKLUNG:
				m_spWhatIsAngklung.draw(gl);
				m_spTextWhatIsAngklung.draw(gl);
				break;
			// The scroll track is drawn after the text and the bar after the track, so the bar
			// lies on top.
			case MODE_HISTORY:
				m_spHistoryOfAngklung.draw(gl);
				m_taTextHistory.draw(gl);
				m_spScrollBackground.draw(gl);
				m_spScrollBar.draw(gl);
				break;
		}
		m_spCopyright.draw(gl);
		m_spBack.draw(gl);
	}


	/**
	 * Each event first updates the highlights, then handles scrolling, then acts on ACTION_UP.
	 * Buttons only react in the mode each check names.
	 */
	public void handleTouch(View v, MotionEvent ev)
	{
		// *****
		// HANDLE TOUCH EVENTS
		// Highligting
		// ABOUT
		// About button
		if (m_spAboutPazia.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_MENU)
		{
			// The sound plays only when the highlight turns on. Further moves over the same button
			// stay silent until the finger leaves and re-enters.
			if (!m_spAboutPazia.isHighlighted())
			{
				m_Simulator.playHighlightSound();
				m_spAboutPazia.highlight();
			}
		}
		else
		{
			// The else branch also runs in every page mode, which keeps the header lit neither
			// there nor after a mode change.
			m_spAboutPazia.unhighlight();
		}
		// What is angklung
		if (m_spWhatIsAngklung.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_MENU)
		{
			if (!m_spWhatIsAngklung.isHighlighted())
			{
				m_Simulator.playHighlightSound();
				m_spWhatIsAngklung.highlight();
			}
		}
		else
		{
			m_spWhatIsAngklung.unhighlight();
		}
		// History of angklung
		if (m_spHistoryOfAngklung.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_MENU)
		{
			if (!m_spHistoryOfAngklung.isHighlighted())
			{
				m_Simulator.playHighlightSound();
				m_spHistoryOfAngklung.highlight();
			}
		}
		else
		{
			m_spHistoryOfAngklung.unhighlight();
		}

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

		// Text history scrolling interaction
		if (ev.getAction() == MotionEvent.ACTION_DOWN && m_taTextHistory.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_HISTORY)
		{
			// Scrolling starts only on a DOWN inside the text area on the history page. The drag
			// is tracked on screen X, in line with the -90 degree rotation of the sprites.
			m_taTextHistory.setScrollable(true);
			m_taTextHistory.m_fLastY = ev.getX();
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE && m_taTextHistory.isScrollable() && m_iMode == MODE_HISTORY)
		{
			// Get dy
			float dy = ev.getX() - m_taTextHistory.m_fLastY;

			// The pixel delta is scaled by three screen widths. For example, a 48 pixel drag on a
			// 480 wide screen passes 48 / 1440 ≈ 0.033.
			m_taTextHistory.setDy(dy / (m_Simulator.getScreenWidth() *3));
			// The bar moves 335 units per unit of text offset, starting from x = 20 at the top.
			m_spScrollBar.setSpritePosition(20 - m_taTextHistory.getDy()*335, -230);
			// Storing the current position makes each move event add only its own delta.
			m_taTextHistory.m_fLastY = ev.getX();
		}

		// UP HANDLING
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// Ends any drag, so a later MOVE without a fresh DOWN on the text does not scroll.
			m_taTextHistory.setScrollable(false);

			// ABOUT
			// About button
			if (m_spAboutPazia.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_MENU)
			{
				m_spAboutPazia.unhighlight();
				m_Simulator.playConfirmSound();
				// Later checks in this block require MODE_MENU, so one release opens at most one
				// page.
				m_iMode = MODE_ABOUT_PAZIA;
			}
			// What is angklung
			if (m_spWhatIsAngklung.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_MENU)
			{
				m_spWhatIsAngklung.unhighlight();
				m_Simulator.playConfirmSound();
				// The header moves to its page position here. initializeSprites puts it back when
				// returning to the menu.
				m_spWhatIsAngklung.setSpritePosition(120-51, -1);
				m_iMode = MODE_WHAT_IS_ANGKLUNG;
			}
			// History of angklung
			if (m_spHistoryOfAngklung.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_MENU)
			{
				m_spHistoryOfAngklung.unhighlight();
				m_Simulator.playConfirmSound();
				m_spHistoryOfAngklung.setSpritePosition(120-53, -1);
				// The offset -1 is clamped to 0, so the history page always opens at the top.
				// setDy(0) in initializeSprites adds nothing.
				m_taTextHistory.setDy(-1);
				m_iMode = MODE_HISTORY;
			}

			// ABOUT TEXT
			// Open twitter link
			if (m_spLinkTwitter.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_ABOUT_PAZIA)
			{
				// Open twitter page
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/@sampleshop"));
				// The link opens only while the about page is shown. ACTION_VIEW hands the URI to
				// whichever activity can show it.
				m_Simulator.playConfirmSound();
				m_Simulator.getContext().startActivity(myIntent);
			}
			// Open facebook link
			if (m_spLinkFacebook.isTouched(ev.getX(), ev.getY()) && m_iMode == MODE_ABOUT_PAZIA)
			{
				// Open facebook page
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sampleshop"));
				m_Simulator.playConfirmSound();
				m_Simulator.getContext().startActivity(myIntent);
			}

			// BACK
			if (m_spBack.isTouched(ev.getX(), ev.getY()))
			{
				m_spBack.unhighlight();
				m_Simulator.playConfirmSound();

				switch (m_iMode)
				{
					case MODE_MENU:	m_Simulator.setMode(AngklungSimulator.MODE_SIMULATION);	break;
					case MODE_ABOUT_PAZIA:
					case MODE_WHAT_IS_ANGKLUNG:
					case MODE_HISTORY:
						// Same as the back key: the layout is restored before the mode switches
						// back to the menu.
						initializeSprites();
						m_iMode = MODE_MENU; break;
				}
			}
		}
		// ******
	}

}
