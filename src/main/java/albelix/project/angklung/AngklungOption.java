package albelix.project.angklung;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

/**
 * Option screen. It first shows two splash images in turn. Then it shows the Single/Multiple
 * choice, either the eight tone buttons or the shake ON/OFF pair, and a Play or Back sprite.
 * Selections are written straight into the simulator.
 */
public class AngklungOption {
	// Default animation time for splash screen
	private final long SPLASH_TIME = 2000;
	
	// AngklungSimulator object
	private AngklungSimulator m_Simulator;
	
	// Texture IDs
	private int[] m_TextureID;
	
	// Initialized flag
	private boolean m_isInitialized;
	
	// Splash screen flag
	private boolean m_isSplashShow;
	
	// Splash calculation flag
	private boolean m_isSplashInitialized;
	
	// Splash screen flag
	private boolean m_isFirstSplashShow;
	
	// Animation start time
	private long m_lSplashStartTime;
	
	// Sprite Object
	private GLSprite m_spSplash;
	private GLSprite m_spSplash2;
	private GLSprite m_spBackground;
	private GLButton m_btnSingle;
	private GLButton m_btnMultiple;
	private GLButton[] m_aBtnTones;
	private GLSprite m_spShake;
	private GLButton m_btnOn;
	private GLButton m_btnOff;
	private GLSprite m_spBack;
	private GLSprite m_spPlay;
	
	/**
	 * Starts on the first splash image. m_isInitialized stays false until Play is released once.
	 * Until then Play is shown and the back key prompts exit; afterwards Back is shown and the
	 * back key goes to MODE_SIMULATION.
	 */
	public AngklungOption(AngklungSimulator oAngklungSimulator)
	{
		m_aBtnTones = new GLButton[AngklungSimulator.NUMBER_OF_TONES];
		m_Simulator = oAngklungSimulator;
		m_isSplashShow = true;
		m_isInitialized = false;
		m_isFirstSplashShow = true;
	}
	
	public void onDestroy()
	{
		unloadSprites();
	}
	
	/**
	 * The back key acts like the on-screen Play or Back sprite, whichever is showing, and clears
	 * its highlight first.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if( m_isInitialized )
			{
				m_spBack.unhighlight();
				m_Simulator.setMode( AngklungSimulator.MODE_SIMULATION );
				m_Simulator.initializeSprites();
			}
			else
			{
				m_spPlay.unhighlight();
				m_Simulator.promptExit( AngklungSimulator.MODE_OPTION );
			}
			m_Simulator.playConfirmSound();
		}
		// Returns true for every key code, so no key event passes on from here.
		return true;
	}
	
	/**
	 * Needs a current GL context. This creates every sprite, so it must run before
	 * initializeSprites or draw.
	 */
	public void loadSprites( GL10 oGl )
	{
		int iSpriteSheetWidth;
		int iSpriteSheetHeight;
		int iBackgroundWidth;
		int iBackgroundHeight;
		int iSplash2Width;
		int iSplash2Height;
		
		// Load bitmap from drawable folder
        Bitmap oBitmapSpriteSheet = BitmapFactory.decodeResource( m_Simulator.getContext().getResources(), R.drawable.option );
        Bitmap oBitmapBackground = BitmapFactory.decodeResource( m_Simulator.getContext().getResources(), R.drawable.background2 );
        Bitmap oBitmapSplash2 = BitmapFactory.decodeResource( m_Simulator.getContext().getResources(), R.drawable.logopaziaangklung );
        
        // Load the texture for this sprite
        m_TextureID = new int[3];
        // Slot 0 holds the option sprite sheet, slot 1 the background, slot 2 the second splash
        // image. The sprite constructors below depend on this order.
        oGl.glGenTextures( 3, m_TextureID, 0 );
        
        // Create OpenGL Texture
        oGl.glBindTexture( GL10.GL_TEXTURE_2D, m_TextureID[0] );
        
        // Set OpenGL filtering properties parameter
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
        
        // Set OpenGL wrapping properties parameter
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
        
        // Copy the texture into OpenGL Texture
        GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, oBitmapSpriteSheet, 0 );
        
        // Get texture size
        iSpriteSheetWidth = oBitmapSpriteSheet.getWidth();
        // Sizes are read here because the bitmaps are recycled below and can't be queried after
        // that.
        iSpriteSheetHeight = oBitmapSpriteSheet.getHeight();
        
        // Create OpenGL Texture
        oGl.glBindTexture( GL10.GL_TEXTURE_2D, m_TextureID[1] );
        
        // Set OpenGL filtering properties parameter
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
        
        // Set OpenGL wrapping properties parameter
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
        
        // Copy the texture into OpenGL Texture
        GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, oBitmapBackground, 0 );
        
        // Get texture size
        iBackgroundWidth = oBitmapBackground.getWidth();
        iBackgroundHeight = oBitmapBackground.getHeight();
        
        // Create OpenGL Texture
        oGl.glBindTexture( GL10.GL_TEXTURE_2D, m_TextureID[2] );
        
        // Set OpenGL filtering properties parameter
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
        
        // Set OpenGL wrapping properties parameter
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
        oGl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
        
        // Copy the texture into OpenGL Texture
        GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, oBitmapSplash2, 0 );
        
        // Get texture size
        iSplash2Width = oBitmapSplash2.getWidth();
        iSplash2Height = oBitmapSplash2.getHeight();
        
        // Release the temporary bitmaps and its pixels then call for
        // Garbage collection
        oBitmapSpriteSheet.recycle();
        oBitmapBackground.recycle();
        oBitmapSplash2.recycle();
        System.gc();
        
        // Create GLSprite objects
        m_spSplash = new GLSprite( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        m_spSplash2 = new GLSprite( m_TextureID[2], iSplash2Width, iSplash2Height );
        m_spBackground = new GLSprite( m_TextureID[1], iBackgroundWidth, iBackgroundHeight );
        // Every button and small sprite shares the sheet texture with the full sheet size. Each
        // one picks its region with the texture coordinates set in initializeSprites.
        m_btnSingle = new GLButton( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        m_btnMultiple = new GLButton( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        for( int i=0; i<AngklungSimulator.NUMBER_OF_TONES; i++ )
        {
        	m_aBtnTones[i] = new GLButton( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        }
        m_spShake = new GLSprite( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        m_btnOn = new GLButton( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        m_btnOff = new GLButton( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        m_spBack = new GLSprite( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
        m_spPlay = new GLSprite( m_TextureID[0], iSpriteSheetWidth, iSpriteSheetHeight );
	}
	
	private void unloadSprites()
	{
		
	}
	
	/**
	 * Needs loadSprites first. Texture coordinates are fractions of the sheet (0 to 1). Sizes
	 * follow the screen: on an 800-pixel-high screen the first splash gets 560 (0.7 of it) and
	 * Single/Multiple get 275 (800 / 2.9 = 275.86, truncated by the int cast). Positions are in
	 * units of a 320x533 reference screen. Radio states are copied from the simulator, so calling
	 * this again reflects its current settings.
	 */
	public void initializeSprites()
	{
		// Setup sprite texture coordinate
        m_spSplash.setTexCoord( 0.0f, 0.50000f, 0.00000f, 0.291992f ); // Full SplashScreen
        m_spSplash2.setTexCoord( 0.0f, 1.00000f, 0.00000f, 1.00000f ); // Full SplashScreen 2
        m_spBackground.setTexCoord( 0.0f, 0.62500f, 0.0f, 1.0f ); // Background
        
        // The normal and active regions of each button sit in adjacent bands of the same column.
        // For example, Single active is V 0.29199–0.45703 and normal is 0.45703–0.62207.
        m_btnSingle.setTexCoord( 0.0f, 0.54296f, 0.45703f, 0.62207f ); // Single Text
        m_btnSingle.setActiveTexCoord( 0.0f, 0.54296f, 0.29199f, 0.45703f ); // Single Text Active
        
        m_btnMultiple.setTexCoord( 0.0f, 0.54296f, 0.79883f, 0.97558f ); // Multiple Text
        m_btnMultiple.setActiveTexCoord( 0.0f, 0.54296f, 0.62207f, 0.79883f ); // Multiple Text Active
        
        m_spShake.setTexCoord( 0.76953f, 0.98046f, 0.33886f, 0.40332f ); // Shake
        // ON uses the same two columns as the tones, in its own band 0.83593–0.94042, which starts
        // where the eighth tone band ends (0.10449 * 8).
        m_btnOn.setActiveTexCoord( 0.54296f, 0.65625f, 0.83593f, 0.94042f ); // ON Text Active
        m_btnOn.setTexCoord( 0.65625f, 0.76953f, 0.83593f, 0.94042f ); // ON Text
        m_btnOff.setActiveTexCoord( 0.76953f, 0.88281f, 0.00000f, 0.10449f ); // OFF Text Active
        m_btnOff.setTexCoord( 0.76953f, 0.88281f, 0.10449f, 0.20898f ); // OFF Text
        
        m_spPlay.setTexCoord( 0.76953f, 0.86425f, 0.20898f, 0.27539f ); // Play
        m_spBack.setTexCoord( 0.76953f, 0.86425f, 0.27539f, 0.33886f ); // Back
        
        // Setup sprite size
        m_spSplash.setSpriteSize( (int)( (float)m_Simulator.getScreenHeight() * 0.7f ), -1 );
        
        // Setup sprite screen position
        m_spSplash.setSpritePosition( 0.0f, 0.0f );
        
        // Set sprite rotation angle in degrees
        m_spSplash.setRotationDegree( -90.0f );
        
        // Setup sprite size
        m_spSplash2.setSpriteSize( (int)( (float)m_Simulator.getScreenHeight() * 0.7f ), -1 );
        
        // Setup sprite screen position
        m_spSplash2.setSpritePosition( 0.0f, 0.0f );
        
        // Set sprite rotation angle in degrees
        m_spSplash2.setRotationDegree( -90.0f );
        
        // Setup sprite size
        m_spBackground.setSpriteSize( m_Simulator.getScreenWidth(), m_Simulator.getScreenHeight() );
        
        // Setup sprite screen position
        m_spBackground.setSpritePosition( 0.0f, 0.0f );
        
        // Only the background turns 180 degrees; every other sprite turns -90.
        m_spBackground.setRotationDegree( 180.0f );
        
        // Setup Radio Button
        if( m_Simulator.isSingleInstrument() )
        {
        	// Exactly one of Single and Multiple is active. draw and handleTouch rely on this to
        	// choose which controls appear.
        	m_btnSingle.activate();
            m_btnMultiple.deactivate();
        }
        else
        {
        	m_btnMultiple.activate();
            m_btnSingle.deactivate();
        }
        
        // Setup sprite size
        m_btnSingle.setSpriteSize( (int)( (float)GLSprite.s_iScreenHeight / 2.9f ), -1 );
        
        // Setup sprite screen position
        m_btnSingle.setSpritePosition( 80.0f, 100.0f );
        
        // Set sprite rotation angle in degrees
        m_btnSingle.setRotationDegree( -90.0f );
        
        // Setup sprite size
        m_btnMultiple.setSpriteSize( (int)( (float)GLSprite.s_iScreenHeight / 2.9f ), -1 );
        
        // Setup sprite screen position
        m_btnMultiple.setSpritePosition( 80.0f, -145.0f );
        
        // Set sprite rotation angle in degrees
        m_btnMultiple.setRotationDegree( -90.0f );
        
        // Setup sprite for Tone in single mode
        for( int i=0; i<AngklungSimulator.NUMBER_OF_TONES; i++ )
        {
        	// Tone i takes the V band 0.10449*i to 0.10449*(i+1); for example, i=3 gives
        	// 0.31347–0.41796. Active uses the left column, normal the right. Each tone is 1/6 of
        	// the screen width and sits at y = 165 - 55*i, from 165 for i=0 down to -220 for i=7.
        	m_aBtnTones[i].setActiveTexCoord( 0.54296f, 0.65625f, 0.10449f * (float)i, 0.10449f * (float)(i+1) ); // Tone Active
        	m_aBtnTones[i].setTexCoord( 0.65625f, 0.76953f, 0.10449f * (float)i, 0.10449f * (float)(i+1) ); // Tone
        	
        	// Setup sprite size
        	m_aBtnTones[i].setSpriteSize( GLSprite.s_iScreenWidth / 6, -1 );
            
            // Setup sprite screen position
        	m_aBtnTones[i].setSpritePosition( -12.0f, 165 - ( i * 55 ) );
            
            // Set sprite rotation angle in degrees
        	m_aBtnTones[i].setRotationDegree( -90.0f );
        	
        	// All tones are cleared first so only the stored tone ends up active. A stored tone
        	// outside 0..7 leaves none active.
        	m_aBtnTones[i].deactivate();
        	
        	if( m_Simulator.getSingleInstrumentTone() == i )
        	{
        		m_aBtnTones[i].activate();
        	}
        }
        
        // Setup sprite for Shake
        m_spShake.setSpriteSize( m_Simulator.getScreenHeight() / 5, -1 );
        m_spShake.setSpritePosition( -12.0f, 83.0f );
        m_spShake.setRotationDegree( -90.0f );
        m_btnOn.setSpriteSize( GLSprite.s_iScreenWidth / 5, -1 );
        m_btnOn.setSpritePosition( -12.0f, -17.0f );
        m_btnOn.setRotationDegree( -90.0f );
        // ON and OFF both mirror isShakeActive, so exactly one of them is active.
        if( m_Simulator.isShakeActive() )
        {
        	m_btnOn.activate();
        }
        else
        {
        	m_btnOn.deactivate();
        }
        m_btnOff.setSpriteSize( GLSprite.s_iScreenWidth / 5, -1 );
        m_btnOff.setSpritePosition( -12.0f, -83.0f );
        m_btnOff.setRotationDegree( -90.0f );
        if( !m_Simulator.isShakeActive() )
        {
        	m_btnOff.activate();
        }
        else
        {
        	m_btnOff.deactivate();
        }
        
        // Back and Play share size and position. Only one is drawn and hit-tested at a time,
        // chosen by m_isInitialized.
        m_spBack.setSpriteSize( m_Simulator.getScreenHeight() / 8, -1 );
        m_spBack.setSpritePosition( -130.0f, -221.0f );
        m_spBack.setRotationDegree( -90.0f );
        
        // Setup sprite size
        m_spPlay.setSpriteSize( m_Simulator.getScreenHeight() / 8, -1 );
        
        // Setup sprite screen position
        m_spPlay.setSpritePosition( -130.0f, -221.0f );
        
        // Set sprite rotation angle in degrees
        m_spPlay.setRotationDegree( -90.0f );
	}
	
	/**
	 * Timing starts at the first drawn frame, not at construction. The first image shows for
	 * SPLASH_TIME (2000 ms), then the timer restarts for the second image. When that also runs
	 * out, the splash ends and the simulator goes to MODE_OPTION. The check runs only when a frame
	 * is drawn, so each image lasts until the first frame past the 2000 ms mark.
	 */
	public void drawSplashScreen( GL10 oGl )
	{
		// Draw splash screen sprite
		if( m_isFirstSplashShow )
		{
			m_spSplash.draw( oGl );
		}
		else
		{
			m_spSplash2.draw( oGl );
		}
        
        // Check if it is the first time we render this splash
        if( !m_isSplashInitialized )
        {
            // Get current system time
            m_lSplashStartTime = System.currentTimeMillis();
            
            // Set splash flag to true
            m_isSplashInitialized = true;
        }
        else
        {
            // Check elapsed time
            if( ( System.currentTimeMillis() - m_lSplashStartTime ) >= SPLASH_TIME )
            {
            	if( m_isFirstSplashShow )
            	{
            		// Restart the timer so the second image also gets the full SPLASH_TIME.
            		m_isFirstSplashShow = false;
            		
            		// Get current system time
                    m_lSplashStartTime = System.currentTimeMillis();
            	}
            	else
            	{
                	// Clear flag
                	m_isSplashShow = false;
                	
                	// Move to option mode
                	m_Simulator.setMode( AngklungSimulator.MODE_OPTION );
            	}
            }
        }
	}
	
	/**
	 * Tone buttons appear only while Single is active, and the shake controls only while Multiple
	 * is active.
	 */
	public void draw( GL10 oGl )
	{
		if( m_isSplashShow )
		{
			drawSplashScreen( oGl );
		}
		else
		{
			// Draw
			m_spBackground.draw( oGl );
			m_btnSingle.draw( oGl );
			m_btnMultiple.draw( oGl );
			if( m_isInitialized )
			{
				m_spBack.draw( oGl );
			}
			else
			{
				m_spPlay.draw( oGl );
			}
			
			if( m_btnSingle.isActive() )
			{
				for( int i=0; i<AngklungSimulator.NUMBER_OF_TONES; i++ )
				{
					m_aBtnTones[i].draw( oGl );
				}
			}
			
			if( m_btnMultiple.isActive() )
			{
				m_spShake.draw( oGl );
				m_btnOn.draw( oGl );
				m_btnOff.draw( oGl );
			}
		}
	}
	
	/**
	 * Takes any touch action. Highlighting follows the finger on every event, but Play and Back
	 * fire only on ACTION_UP over them. Radio, tone and shake touches act on any action, but their
	 * guards skip a button that is already active, so move events don't replay sounds.
	 */
	public void handleTouch( View oView, MotionEvent oEvent )
	{
		if( m_btnSingle.isTouched( oEvent.getX(), oEvent.getY() ) && !m_Simulator.isSingleInstrument() )
		{
			m_Simulator.setSingleInstrument( true );
			m_Simulator.playConfirmSound();
			m_btnSingle.activate();
			m_btnMultiple.deactivate();
		}
		
		if( m_btnMultiple.isTouched( oEvent.getX(), oEvent.getY() ) && m_Simulator.isSingleInstrument() )
		{
			m_Simulator.setSingleInstrument( false );
			m_Simulator.playConfirmSound();
			m_btnMultiple.activate();
			m_btnSingle.deactivate();
		}
		
		if( m_btnSingle.isActive() )
		{
			for( int i=0; i<AngklungSimulator.NUMBER_OF_TONES; i++ )
			{
				if( m_aBtnTones[i].isTouched( oEvent.getX(), oEvent.getY() ) && !m_aBtnTones[i].isActive() )
				{
					// Indexes by the stored tone, so that tone must be in 0..7 and match the
					// button currently active.
					m_aBtnTones[m_Simulator.getSingleInstrumentTone()].deactivate(); // Deactivate previous active button
					m_aBtnTones[i].activate();
					m_Simulator.playShortSound( i );
					
					// Store activated tone here
					m_Simulator.setSingleInstrumentTone( i );
				}
			}
		}
		
		if( m_btnMultiple.isActive() )
		{
			// ON and OFF are kept mutually exclusive, and the shake setting follows the one
			// chosen.
			if( m_btnOn.isTouched( oEvent.getX(), oEvent.getY() ) && !m_btnOn.isActive() )
			{
				m_btnOff.deactivate();
				m_btnOn.activate();
				m_Simulator.playConfirmSound();
				m_Simulator.setShakeMode( true );
			}
			if( m_btnOff.isTouched( oEvent.getX(), oEvent.getY() ) && !m_btnOff.isActive() )
			{
				m_btnOn.deactivate();
				m_btnOff.activate();
				m_Simulator.playConfirmSound();
				m_Simulator.setShakeMode( false );
			}
		}
		
		// Check if any button is being pressed, highlight if so
		if( m_isInitialized )
		{
			if( m_spBack.isTouched( oEvent.getX(), oEvent.getY() ) )
			{
				// The highlight sound plays only on the change into highlighted, not on every move
				// event.
				if( !m_spBack.isHighlighted() )
				{
					m_spBack.highlight();
					m_Simulator.playHighlightSound();
				}
			}
			else
			{
				m_spBack.unhighlight();
			}
		}
		else
		{
			if( m_spPlay.isTouched( oEvent.getX(), oEvent.getY() ) )
	        {
	        	if( !m_spPlay.isHighlighted() )
	        	{
	        		m_spPlay.highlight();
	        		
	        		// Play sound here
	        		m_Simulator.playHighlightSound();
	        	}
	        }
	        else
	        {
	        	m_spPlay.unhighlight();
	        }
		}
		
		// Check if any button is being released, remove highlight if so, generate event if yes
		if( oEvent.getAction() == MotionEvent.ACTION_UP )
		{
			if( m_isInitialized )
			{
				if( m_spBack.isTouched( oEvent.getX(), oEvent.getY() ) )
		        {
		        	m_spBack.unhighlight();
		        	m_Simulator.playConfirmSound();
		        	
					m_Simulator.setMode( AngklungSimulator.MODE_SIMULATION );
					m_Simulator.initializeSprites();
		        }
			}
			else
			{
				if( m_spPlay.isTouched( oEvent.getX(), oEvent.getY() ) )
		        {
		        	m_spPlay.unhighlight();
		        	// Set before switching modes so the next visit to this screen shows Back and
		        	// the back key no longer prompts exit.
		        	m_isInitialized = true;
		        	m_Simulator.playConfirmSound();
		        	
					m_Simulator.setMode( AngklungSimulator.MODE_SIMULATION );
					m_Simulator.initializeSprites();
		        }
			}
		}
	}
}
