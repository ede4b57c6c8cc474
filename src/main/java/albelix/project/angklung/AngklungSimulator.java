/*
 * Runs an angklung simulator whose current screen is held in one mode field, and that field
 * decides what the draw, key, touch and accelerometer handlers do. The constructor loads the
 * sounds and finds the accelerometer. loadSprites must then run with a GL context to build every
 * sprite from one atlas texture, and setScreenSize lays them out afterwards. onResume and onPause
 * start and stop sensor events. In simulation mode, shakes or touches play SoundPool tones and
 * vibrate the instrument sprites, in either a single-instrument or a multiple-instrument layout.
 * The option, about and help screens are handled by sub-module objects that receive the draw, key
 * and touch calls.
 */
package albelix.project.angklung;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the accelerometer listener, registered in onResume, and as a touch listener whose events
 * are routed by mode.
 */
public class AngklungSimulator implements SensorEventListener,
View.OnTouchListener
{
	/**
	 * m_iMode holds one of these values. MODE_CONFIRM is active while the exit dialog is open, and
	 * m_iCallConfirm remembers which mode to return to.
	 */
	public static final int MODE_SPLASH = 0;
	public static final int MODE_SIMULATION = 1;
	public static final int MODE_OPTION = 2;
	public static final int MODE_ABOUT = 3;
	public static final int MODE_HELP = 4;
	public static final int MODE_CONFIRM = 5;
	/**
	 * Sizes the sound-ID and tone-sprite arrays; a tone index runs from 0 to 7 and indexes both.
	 */
	public static final int NUMBER_OF_TONES = 8;
	
	/**
	 * Base shake threshold, scaled per axis in onSensorChanged: direction deltas below 0.9 (X),
	 * 1.8 (Y) and 2.4 (Z) are ignored, and vibration needs at least 3.6 on X or 3.0 on Y or Z.
	 */
	private final float NOISE = 3.0f;
	
    /**
     * Raw readings from the previous sensor event, so each event's change is measured against the
     * one before it.
     */
    private float m_fLastXSensor;
    private float m_fLastYSensor;
    private float m_fLastZSensor;
    /**
     * Last non-zero filtered change per axis; a switch from negative to positive marks a change of
     * shake direction.
     */
    private float m_fLastDeltaX;
    private float m_fLastDeltaY;
    private float m_fLastDeltaZ;
	/**
	 * False until the first sensor event after initializeAccelerometerSensor; that first event
	 * only seeds the readings.
	 */
	private boolean m_isAccelerometerInitialized;
	
	private Sensor m_AccelerometerSensor;
    private SensorManager m_SensorManager;
	private SoundPool m_SoundPool;
    
	/**
	 * Set at the end of loadSprites; onTouch ignores every event until then.
	 */
	private boolean m_isLoaded;
    
	private Context m_Context;
    /**
     * m_iCallConfirm is the mode restored when the exit dialog is answered with No or Back.
     */
    private int m_iMode,m_iCallConfirm;
	
	/**
	 * m_isShortSound is true while a finger is down in single mode and picks short or long notes
	 * on shake; with m_isShake false, multiple mode plays on touch and ignores the sensor.
	 */
	private boolean m_isSingle,m_isShortSound,m_isShake;

	/**
	 * IDs returned by SoundPool.load; each array is indexed by tone.
	 */
	private int m_iConfirmSoundID,m_iHighlightSoundID;
	private int[] m_aiLongSoundIDs,m_aiShortSoundIDs;
    
    // Texture ID
    private int[] m_TextureID;
    
    // Life Monitor
	private FPS_Monitor m_FPS_Monitor;
    
    // Sub Modules
	private AngklungOption m_Option;
	private AngklungAbout m_About;
	private AngklungHelp m_Help;
    
	private GLSprite m_spBackground;
    private GLSprite m_spOption,m_spAbout,m_spHelp;
	// For Single Instrument
	private GLSprite m_spSingleBig,m_spSingleLeft,m_spSingleRight;
	/**
	 * Tone used by the single instrument, an index into m_aspTones and the sound arrays.
	 */
	private int m_iSingleTone;
	// For Multiple Instrument
	private GLSprite m_spMultipleBig,m_spHand;
	/**
	 * Arrays are allocated here but filled only in loadSprites.
	 */
	private GLSprite[] m_aspMultipleSmall = new GLSprite[NUMBER_OF_TONES];
	/**
	 * Selected small instrument in multiple mode; playback code skips it when it is -1.
	 */
	private int m_iMultipleTone;
	// For All Tones
	private GLSprite[] m_aspTones = new GLSprite[NUMBER_OF_TONES];
	
	// Screen size
    private int m_iScreenWidth,m_iScreenHeight;

    /**
     * Starts on the splash screen with the single instrument, shake on and tone 0. Sprites are not
     * built here because they need a GL context.
     */
    public AngklungSimulator(Context context)
    {
		m_Context = context;
		m_iMode = MODE_SPLASH;
		m_isSingle=true;
		m_isShake=true;
		m_Option = new AngklungOption(this);
		m_About = new AngklungAbout(this);
		m_Help = new AngklungHelp(this);
		m_iMultipleTone=0;
		m_iSingleTone=0;
		// Enable Sound Effect
		loadSounds();
		// Setup All Sensor
		initializeAccelerometerSensor();
		// Initialize Life Monitor
		m_FPS_Monitor = new FPS_Monitor();
    }

    /**
     * Enters MODE_CONFIRM while remembering the caller's mode, so draw keeps showing that screen
     * behind the dialog. Yes finishes the activity, which requires the context to be an Activity.
     */
    public void promptExit(int mode)
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
		alertDialog.setMessage("Do you want to exit this application?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 Activity act = (Activity)m_Context;
			     act.finish();
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			    
				m_iMode = m_iCallConfirm;
			}
		});
		// Back restores the previous mode; returning false leaves the key to the dialog's own
		// handling.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
	        @Override  
	        public boolean onKey(DialogInterface dialog,  
	                int keyCode, KeyEvent event)   
	        {  
	        	if (keyCode == KeyEvent.KEYCODE_BACK)  
	            {
	        		m_iMode = m_iCallConfirm;
	            }  
	            return false;  
	        }  
	    }); 
	    
	    // While in MODE_CONFIRM no branch of onKeyDown or onTouch matches and onSensorChanged
	    // returns early, so input is ignored until the dialog closes.
	    m_iCallConfirm = mode;
	    m_iMode = MODE_CONFIRM;
	    
	    alertDialog.show();
    }
    
    /**
     * Must run on the GL thread. It decodes one atlas bitmap into a single texture, and every
     * sprite shares that texture and is given the full atlas size, so setTexCoord can later select
     * a region by fractions.
     */
    public void loadSprites(GL10 gl)
    {
        // loading texture
        Bitmap qTexture = BitmapFactory.decodeResource(m_Context.getResources(),R.drawable.simulator);

        m_TextureID = new int[1];
        // Writes one new texture name into m_TextureID[0] and binds it for the parameter calls
        // below.
        gl.glGenTextures(1,m_TextureID,0);
        gl.glBindTexture(gl.GL_TEXTURE_2D,m_TextureID[0]);

        // Setup texture parameters
        gl.glTexParameterf(gl.GL_TEXTURE_2D,
        		gl.GL_TEXTURE_MIN_FILTER,gl.GL_LINEAR);
        gl.glTexParameterf(gl.GL_TEXTURE_2D,
        		gl.GL_TEXTURE_MAG_FILTER,gl.GL_LINEAR);
        gl.glTexParameterf(gl.GL_TEXTURE_2D,
        		gl.GL_TEXTURE_WRAP_S,gl.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(gl.GL_TEXTURE_2D,
                gl.GL_TEXTURE_WRAP_T,gl.GL_CLAMP_TO_EDGE);

        // Create Texture
        GLUtils.texImage2D(gl.GL_TEXTURE_2D,0,qTexture,0);
        
        // Save texture image size
        int nTextureWidth,nTextureHeight;
        // The size is read before recycle, because the bitmap can't be used afterwards.
        nTextureWidth = qTexture.getWidth();
        nTextureHeight = qTexture.getHeight();
        
        // Dispose source image
        qTexture.recycle();
        System.gc();
        
        // Inisialisasi Sprite
        m_spBackground = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spOption = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spAbout = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spHelp = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spSingleBig = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spSingleLeft = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spSingleRight = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spMultipleBig = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        for(int i=0;i<NUMBER_OF_TONES;i++)
        	m_aspMultipleSmall[i] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_aspTones[0] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_aspTones[1] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_aspTones[2] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
    	m_aspTones[3] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
    	m_aspTones[4] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
    	m_aspTones[5] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
    	m_aspTones[6] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
    	m_aspTones[7] = new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        m_spHand= new GLSprite(m_TextureID[0],nTextureWidth,nTextureHeight);
        // Resource For Sub Module
        m_Option.loadSprites(gl);
        m_About.loadSprites(gl);
        m_Help.loadSprites(gl);
    	
        // Set last so touches are not handled until every sprite exists.
        m_isLoaded=true;
    }
 
    private void unloadSprites()
    {
    }
    
	/**
	 * Creates a pool of up to 40 streams on the music stream. Each load returns its ID at once,
	 * and the array slot it goes into fixes the tone index that play calls use.
	 */
	public void loadSounds()
	{
		m_SoundPool = new SoundPool(40, AudioManager.STREAM_MUSIC, 0);
		m_iConfirmSoundID = m_SoundPool.load(m_Context, R.raw.confirm, 1);
		m_iHighlightSoundID = m_SoundPool.load(m_Context, R.raw.highlight, 1);
		m_aiLongSoundIDs = new int[NUMBER_OF_TONES];
		// Load order sets the tone order, from do1 at index 0 to do2 at index 7, and matches the
		// short sounds below.
		m_aiLongSoundIDs[0] = m_SoundPool.load(m_Context, R.raw.long_do1, 1);
		m_aiLongSoundIDs[1] = m_SoundPool.load(m_Context, R.raw.long_re, 1);
		m_aiLongSoundIDs[2] = m_SoundPool.load(m_Context, R.raw.long_mi, 1);
		m_aiLongSoundIDs[3] = m_SoundPool.load(m_Context, R.raw.long_fa, 1);
		m_aiLongSoundIDs[4] = m_SoundPool.load(m_Context, R.raw.long_sol, 1);
		m_aiLongSoundIDs[5] = m_SoundPool.load(m_Context, R.raw.long_la, 1);
		m_aiLongSoundIDs[6] = m_SoundPool.load(m_Context, R.raw.long_si, 1);
		m_aiLongSoundIDs[7] = m_SoundPool.load(m_Context, R.raw.long_do2, 1);
		m_aiShortSoundIDs = new int[NUMBER_OF_TONES];
		m_aiShortSoundIDs[0] = m_SoundPool.load(m_Context, R.raw.short_do1, 1);
		m_aiShortSoundIDs[1] = m_SoundPool.load(m_Context, R.raw.short_re, 1);
		m_aiShortSoundIDs[2] = m_SoundPool.load(m_Context, R.raw.short_mi, 1);
		m_aiShortSoundIDs[3] = m_SoundPool.load(m_Context, R.raw.short_fa, 1);
		m_aiShortSoundIDs[4] = m_SoundPool.load(m_Context, R.raw.short_sol, 1);
		m_aiShortSoundIDs[5] = m_SoundPool.load(m_Context, R.raw.short_la, 1);
		m_aiShortSoundIDs[6] = m_SoundPool.load(m_Context, R.raw.short_si, 1);
		m_aiShortSoundIDs[7] = m_SoundPool.load(m_Context, R.raw.short_do2, 1);
	}
	
	/**
	 * After release the pool is null, so no sound method may be called after onDestroy.
	 */
	private void unloadSounds()
	{
		m_SoundPool.release();
		m_SoundPool = null;
	}
	
	/**
	 * A loop count of 0 plays the sound once, and rate 1 is normal speed; left and right volume
	 * are both 0.2.
	 */
	public void playConfirmSound()
	{
		m_SoundPool.play(m_iConfirmSoundID, 0.2f, 0.2f, -1, 0, 1); 
	}
	
	public void playHighlightSound()
	{
		m_SoundPool.play(m_iHighlightSoundID, 0.6f, 0.6f, -1, 0, 1); 
	}
	
	/**
	 * note must be 0 to 7 or the array access throws.
	 */
	public void playShortSound(int note)
	{
		m_SoundPool.play(m_aiShortSoundIDs[note], 1.0f, 1.0f, -1, 0, 1); 
	}

	/**
	 * Clears the seed flag so the next sensor event starts fresh instead of comparing against
	 * stale readings.
	 */
	public void initializeAccelerometerSensor()
	{
		m_isAccelerometerInitialized = false;
		m_SensorManager = (SensorManager)m_Context.getSystemService(Context.SENSOR_SERVICE);
		m_AccelerometerSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
    /**
     * Stores the size, passes it to GLSprite, and lays out this screen and all three sub-modules.
     * It needs loadSprites to have run first, because the sprites it changes are created there.
     */
    public void setScreenSize(int width,int height)
    {
    	// Save screen size
    	m_iScreenWidth = width;
    	m_iScreenHeight = height;
    
    	// Set screen size
    	GLSprite.setScreenSize(width,height);
    	
    	// Initialize Sprites
    	initializeSprites();
    	m_Option.initializeSprites();
    	m_About.initializeSprites();
    	m_Help.initializeSprites();
    }
	
	/**
	 * Sets each sprite's atlas region, size, position and rotation. The layout follows m_isSingle
	 * at the time of the call, and setSingleInstrument alone does not redo it.
	 */
	public void initializeSprites()
	{
	    m_spBackground.setTexCoord(0.62646f,0.93896f,0.00000f,1.00000f);
	    m_spOption.setTexCoord(0.00000f,0.05078f,0.00000f,0.09961f);
	    m_spHelp.setTexCoord(0.05078f,0.10156f,0.00000f,0.09961f);
	    m_spAbout.setTexCoord(0.10156f,0.15234f,0.00000f,0.09961f);
	    m_spSingleBig.setTexCoord(0.00000f,0.22070f,0.10449f,1.00000f);
	    m_spSingleLeft.setTexCoord(0.22070f,0.25879f,0.00000f,0.61816f);
	    m_spSingleRight.setTexCoord(0.22070f,0.25879f,0.61816f,1.00000f);
	    m_spMultipleBig.setTexCoord(0.25879f,0.52490f,0.08203f,1.00000f);
	    for(int i=0;i<NUMBER_OF_TONES;i++)
	    {
	    	m_aspMultipleSmall[i].setTexCoord(0.25879f,0.62600f,0.00000f,0.08203f);
	    	// Tone i uses the i-th strip of height 0.104492; for example, i = 2 spans 0.208984 to
	    	// 0.313476.
	    	m_aspTones[i].setTexCoord(0.94000f,1.00000f, (i * 0.104492f), (i + 1) * 0.104492f);
	    }
	    m_spHand.setTexCoord(0.52520f,0.58643f,0.08203f,0.28027f);
	    
		m_spBackground.setSpriteSize(m_iScreenWidth,m_iScreenHeight);
		m_spOption.setSpriteSize(m_iScreenWidth/7,-1);
		m_spAbout.setSpriteSize(m_iScreenWidth/7,-1);
		m_spHelp.setSpriteSize(m_iScreenWidth/7,-1);
		m_spSingleBig.setSpriteSize(-1,(int)(m_iScreenHeight*0.8f));
		// The left and right pieces copy the big body's scale so all three stay in proportion.
		m_spSingleLeft.setSpriteScaleFactor(m_spSingleBig.getScaleX(),m_spSingleBig.getScaleY());
		m_spSingleRight.setSpriteScaleFactor(m_spSingleBig.getScaleX(),m_spSingleBig.getScaleY());
		m_spMultipleBig.setSpriteSize((int)(m_iScreenWidth*0.90f),-1);
		for(int i=0;i<NUMBER_OF_TONES;i++)
		{
			// Sizes shrink with the index. On an 800x480 screen, i = 0 gives 400 by 53 and i = 7
			// gives 288 by 44, using integer division.
			m_aspMultipleSmall[i].setSpriteSize((m_iScreenHeight/2)-(m_iScreenHeight*i/50),(m_iScreenWidth/9)-(m_iScreenWidth*i/350));
			if(m_isSingle==true)
				m_aspTones[i].setSpriteSize(m_iScreenWidth/6,-1);
			else
				m_aspTones[i].setSpriteSize(m_iScreenWidth/10,-1);
		}
		m_spHand.setSpriteSize(m_iScreenHeight/9,-1);
	    
	    // Positions are fixed offsets, not scaled to the screen. In multiple mode the buttons form
	    // a column and are rotated -90 further down.
	    m_spBackground.setSpritePosition(0,0);
	    if(m_isSingle)
	    {
	    	m_spOption.setSpritePosition(133,240);
	    	m_spAbout.setSpritePosition(90,240);
	    	m_spHelp.setSpritePosition(47,240);
	    }
	    else
	    {
	    	m_spOption.setSpritePosition(137,-240);
	    	m_spAbout.setSpritePosition(137,-197);
	    	m_spHelp.setSpritePosition(137,-153);
	    }
	    m_spSingleBig.setSpritePosition(0,0);
	    m_spSingleLeft.setSpritePosition(-45,-31);
	    m_spSingleRight.setSpritePosition(55,-92);
	    m_spMultipleBig.setSpritePosition(-60,0);
	    for(int i=0;i<NUMBER_OF_TONES;i++)
	    {
	    	// Instruments are stacked 53 apart, each shifted 4 left: i = 0 sits at (2, 183) and i
	    	// = 7 at (-26, -188).
	    	m_aspMultipleSmall[i].setSpritePosition(2-i*4,183-i*53);
	    	if(m_isSingle==true)
	    		m_aspTones[i].setSpritePosition(0,-230);
	    	else
	    		m_aspTones[i].setSpritePosition(-145,m_aspMultipleSmall[i].getPosY()+2.0f);
	    }
	    // Places the hand at the selected instrument; m_iMultipleTone must be a valid index here.
	    m_spHand.setSpritePosition(-120,m_aspMultipleSmall[m_iMultipleTone].getPosY());
	    
	    m_spMultipleBig.setRotationDegree(180);
	    for(int i=0;i<NUMBER_OF_TONES;i++)
	    {
	    	m_aspMultipleSmall[i].setRotationDegree(180);
	    	if(m_isSingle==true)
	    		m_aspTones[i].setRotationDegree(0);
	    	else
	    		m_aspTones[i].setRotationDegree(-90);
	    }
	    if(m_isSingle==false)
	    {
	    	m_spOption.setRotationDegree(-90);
	    	m_spAbout.setRotationDegree(-90);
	    	m_spHelp.setRotationDegree(-90);
	    }
	    else
	    {
	    	m_spOption.setRotationDegree(0);
	    	m_spAbout.setRotationDegree(0);
	    	m_spHelp.setRotationDegree(0);
	    }
	    m_spHand.setRotationDegree(-90);
	}
	
    /**
     * Sensor events arrive only between onResume and onPause.
     */
    public void onResume()
    {
    	m_SensorManager.registerListener(this,m_AccelerometerSensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause()
    {
    	m_SensorManager.unregisterListener(this);
    }

    public void onDestroy()
    {
        unloadSprites();
        unloadSounds();
    }
    
    /**
     * Returns true even in the splash and confirm modes, so every key is reported as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		if(m_iMode==AngklungSimulator.MODE_SIMULATION)
		{
	    	if(keyCode == KeyEvent.KEYCODE_BACK)
	    	{
	    		playConfirmSound();
	        	promptExit(AngklungSimulator.MODE_SIMULATION);
	    	}
	    }
		else if(m_iMode==AngklungSimulator.MODE_OPTION)
		{
			m_Option.onKeyDown(keyCode, event);
		}
		else if(m_iMode==AngklungSimulator.MODE_ABOUT)
		{
			m_About.onKeyDown(keyCode, event);
		}
		else if(m_iMode==AngklungSimulator.MODE_HELP)
		{
			m_Help.onKeyDown(keyCode, event);
		}
    	return true;
    }
    
    /**
     * Draws one screen per mode. During MODE_CONFIRM, the simulation or option screen stays
     * visible only if it was the caller, and the FPS monitor is drawn on every frame.
     */
    public void draw(GL10 gl)
    {	
	    if(m_iMode==AngklungSimulator.MODE_SPLASH)
	    {
	        m_Option.draw(gl);
	    }
	    else if((m_iMode==AngklungSimulator.MODE_SIMULATION)
	    		||
	    		(m_iMode==AngklungSimulator.MODE_CONFIRM&&m_iCallConfirm==AngklungSimulator.MODE_SIMULATION)
	    		)
	    {
		    m_spBackground.draw(gl);
		    
		    m_spOption.draw(gl);
		    m_spAbout.draw(gl);
		    m_spHelp.draw(gl);
		    
		    if(m_isSingle==false)
		    {
		    	m_spMultipleBig.draw(gl);
			    for(int i=0;i<NUMBER_OF_TONES;i++)
			    {
			    	m_aspMultipleSmall[i].draw(gl);
			    	m_aspTones[i].draw(gl);
			    }
			    m_spHand.draw(gl);
		    }
		    else
		    {
		    	m_spSingleBig.draw(gl);
		    	m_spSingleLeft.draw(gl);
		    	m_spSingleRight.draw(gl);
		    	// Single mode shows only the label of the selected tone.
		    	m_aspTones[m_iSingleTone].draw(gl);
		    }
	    }
	    else if(m_iMode==AngklungSimulator.MODE_OPTION||
	    		(m_iMode==AngklungSimulator.MODE_CONFIRM&&m_iCallConfirm==AngklungSimulator.MODE_OPTION))
	    {
	    	m_Option.draw(gl);
	    }
	    else if(m_iMode==AngklungSimulator.MODE_ABOUT)
	    {
	    	m_About.draw(gl);
	    }
	    else if(m_iMode==AngklungSimulator.MODE_HELP)
	    {
	    	m_Help.draw(gl);
	    }
	    
	    m_FPS_Monitor.draw();
    }
    
	public void onAccuracyChanged(Sensor sensor,int accuracy)
	{
		// method to keep interface
	}
    
	/**
	 * Works only in simulation mode when the single instrument is shown or shake is on. Each event
	 * takes per-axis changes, zeroes small ones, and counts a direction change when a stored
	 * negative delta meets a positive one. For example, a stored X delta of -1.5 followed by +1.2
	 * (above 0.9) is a change, and the stored delta then becomes +1.2.
	 */
	public void onSensorChanged(SensorEvent event)
	{
		if((m_iMode!=AngklungSimulator.MODE_SIMULATION)||(m_isSingle!=true&&m_isShake!=true))
			return;
		
		float xSensor = event.values[0]; // left & right
		float ySensor = event.values[1]; // forward & backward
		float zSensor = event.values[2]; // top & down
		
		// The first event has nothing to compare against, so it only seeds the readings.
		if(m_isAccelerometerInitialized==false)
		{
			m_fLastXSensor = xSensor;
			m_fLastYSensor = ySensor;
			m_fLastZSensor = zSensor;
			m_fLastDeltaX = 0;
			m_fLastDeltaY = 0;
			m_fLastDeltaZ = 0;
			m_isAccelerometerInitialized = true;
		}
		else
		{
			float deltaX = xSensor-m_fLastXSensor;
			float deltaY = ySensor-m_fLastYSensor;
			float deltaZ = zSensor-m_fLastZSensor;
			float vibrateX = Math.abs(deltaX);
			float vibrateY = Math.abs(deltaY);
			float vibrateZ = Math.abs(deltaZ);
			// A zeroed delta can never trigger a reversal and leaves the stored delta alone,
			// because its product with anything is 0.
			deltaX = (Math.abs(deltaX)<NOISE*0.3f)?(0):deltaX;
			deltaY = (Math.abs(deltaY)<NOISE*0.6f)?(0):deltaY;
			deltaZ = (Math.abs(deltaZ)<NOISE*0.8f)?(0):deltaZ;
			vibrateX = (vibrateX<NOISE*1.2f)?(0):vibrateX;
			vibrateY = (vibrateY<NOISE)?(0):vibrateY;
			vibrateZ = (vibrateZ<NOISE)?(0):vibrateZ;
			// Updated on every event, so the deltas are changes per event rather than drift from a
			// rest position.
			m_fLastXSensor = xSensor;
			m_fLastYSensor = ySensor;
			m_fLastZSensor = zSensor;
			boolean isChangeDirection = false;
			
			if(m_isSingle==true)
			{
				// In single mode a reversal gives a short note only while a finger is held down.
				if((m_fLastDeltaX<0)&&(deltaX>0)&&m_isShortSound==true)
				{
					isChangeDirection = true;
				}
				// Replaced only when the sign flips, so the stored value keeps the last direction
				// through steady motion.
				if((m_fLastDeltaX*deltaX)<0)
					m_fLastDeltaX = deltaX;
			}
			if(m_isSingle!=true)
			{
				if((m_fLastDeltaY<0)&&(deltaY>0))
				{
					isChangeDirection = true;
				}
				if((m_fLastDeltaY*deltaY)<0)
					m_fLastDeltaY = deltaY;
				if((m_fLastDeltaX<0)&&(deltaX>0))
				{
					isChangeDirection = true;
				}
				if((m_fLastDeltaX*deltaX)<0)
					m_fLastDeltaX = deltaX;
			}
			
			if(isChangeDirection==true)
			{
				if(m_isSingle==true)
				{
					m_SoundPool.play(m_aiShortSoundIDs[m_iSingleTone], 1.0f, 1.0f, -1, 0, 1); 
					m_spSingleLeft.vibrate(1.0f,false);
			    	m_spSingleRight.vibrate(1.0f,false);
				}
				else if(m_isSingle!=true&&m_iMultipleTone!=-1)
				{
					m_SoundPool.play(m_aiShortSoundIDs[m_iMultipleTone], 1.0f, 1.0f, 1, 0, 1); 
					m_aspMultipleSmall[m_iMultipleTone].vibrate(1.0f,false);
					m_spHand.vibrate(1.0f,false);
				}
			}
			// Without a held finger, any strong X or Y jolt plays the long note instead.
			if(m_isSingle==true&&m_isShortSound==false&&(vibrateX>0||vibrateY>0))
			{
				m_SoundPool.play(m_aiLongSoundIDs[m_iSingleTone], 1.0f, 1.0f, -1, 0, 1); 
				m_spSingleLeft.vibrate(1.0f,true);
		    	m_spSingleRight.vibrate(1.0f,true);
			}
			// In multiple mode, Z jolts give long notes, while X or Y reversals give short ones.
			if(m_isSingle!=true&&m_iMultipleTone!=-1&&vibrateZ>0)
			{
				m_SoundPool.play(m_aiLongSoundIDs[m_iMultipleTone], 1.0f, 1.0f, 1, 0, 1); 
				m_aspMultipleSmall[m_iMultipleTone].vibrate(1.0f,true);
				m_spHand.vibrate(1.0f,true);
			}
			// A stored zero, as after seeding, takes the current delta, so the first real movement
			// sets the direction.
			if(m_fLastDeltaX==0)
				m_fLastDeltaX = deltaX;
			if(m_fLastDeltaY==0)
				m_fLastDeltaY = deltaY;
			if(m_fLastDeltaZ==0)
				m_fLastDeltaZ = deltaZ;
		}
	}
    
	/**
	 * Ignored until the sprites are loaded. In simulation mode it picks the instrument, plays
	 * tones when shake is off, highlights the buttons under the finger, and switches mode on
	 * release. The return value is false on every path.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		if(m_isLoaded!=true)
			return false;
		
		if(m_iMode==AngklungSimulator.MODE_SIMULATION)
	    {
			if(m_isSingle!=true)
			{
				for(int i=0;i<NUMBER_OF_TONES;i++)
				{
					if(m_aspMultipleSmall[i].isTouched(event.getX(),event.getY()))
					{
						m_iMultipleTone=i;
						// The hand follows the selected instrument's y position.
						m_spHand.setSpritePosition(-1,m_aspMultipleSmall[m_iMultipleTone].getPosY());
						if(m_isShake!=true)
						{
							if(event.getAction()==MotionEvent.ACTION_DOWN)
							{
								// On touch-down, touching outside the instrument's left area plays
								// the long note, and touching inside it plays the short one.
								if(m_aspMultipleSmall[i].isLeftAreaTouched(event.getX(),event.getY())!=true)
								{
									m_SoundPool.play(m_aiLongSoundIDs[m_iMultipleTone], 1.0f, 1.0f, 1, 0, 1); 
									m_aspMultipleSmall[m_iMultipleTone].vibrate(1.0f,true);
									m_spHand.vibrate(1.0f,true);
								}
								else
								{
									m_SoundPool.play(m_aiShortSoundIDs[m_iMultipleTone], 1.0f, 1.0f, 1, 0, 1); 
									m_aspMultipleSmall[m_iMultipleTone].vibrate(1.0f,false);
									m_spHand.vibrate(1.0f,false);
								}
							}
						}
					}
				}
			}
			
			if(m_spOption.isTouched(event.getX(),event.getY()))
			{
				// The highlight sound plays only when the highlight is newly set, so dragging
				// within a button doesn't repeat it.
				if(m_spOption.isHighlighted()!=true)
				{
					m_spOption.highlight();
					playHighlightSound();
				}
			}
			else
				m_spOption.unhighlight();
			
			if(m_spAbout.isTouched(event.getX(),event.getY()))
			{
				if(m_spAbout.isHighlighted()!=true)
				{
					m_spAbout.highlight();
					playHighlightSound();
				}
			}
			else
				m_spAbout.unhighlight();
			
			if(m_spHelp.isTouched(event.getX(),event.getY()))
			{
				if(m_spHelp.isHighlighted()!=true)
				{
					m_spHelp.highlight();
					playHighlightSound();
				}
			}
			else
				m_spHelp.unhighlight();
			
			// In single mode, finger-down makes shakes play short notes, and finger-up below
			// returns them to long notes.
			if(event.getAction()==MotionEvent.ACTION_DOWN
			   &&
			   m_isSingle==true
			   )
			{
				m_isShortSound = true;
			}
			
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				if(m_isSingle==true)
				{
					m_isShortSound = false;
				}
			
				// Releasing over a button opens its screen; the exit key is not involved here.
				if(m_spOption.isTouched(event.getX(),event.getY()))
				{
					m_iMode = AngklungSimulator.MODE_OPTION;
					playConfirmSound();
					m_spOption.unhighlight();
				}
				if(m_spAbout.isTouched(event.getX(),event.getY()))
				{
					m_iMode = AngklungSimulator.MODE_ABOUT;
					playConfirmSound();
					m_spAbout.unhighlight();
				}
				if(m_spHelp.isTouched(event.getX(),event.getY()))
				{
					m_iMode = AngklungSimulator.MODE_HELP;
					playConfirmSound();
					m_spHelp.unhighlight();
				}
			}
			
			return false;
	    }
	    else if(m_iMode==AngklungSimulator.MODE_OPTION)
	    {
	    	m_Option.handleTouch(v, event);
	    }
	    else if(m_iMode==AngklungSimulator.MODE_ABOUT)
	    {
	    	m_About.handleTouch(v, event);
	    }
	    else if(m_iMode==AngklungSimulator.MODE_HELP)
	    {
	    	m_Help.handleTouch(v, event);
	    }
	    
	    return false;
	}
	
	public Context getContext()
	{
		return m_Context;
	}
	
	public int getScreenWidth()
	{
		return m_iScreenWidth;
	}
	
	public int getScreenHeight()
	{
		return m_iScreenHeight;
	}
	
	public int getMode()
	{
		return m_iMode;
	}
	
	public boolean isSingleInstrument()
	{
		return m_isSingle;
	}
	
	public boolean isShakeActive()
	{
		return m_isShake;
	}
	
	/**
	 * Returns the tone index used by single mode.
	 */
	public int getSingleInstrumentTone()
	{
		return m_iSingleTone;
	}
	
	/**
	 * Sets the mode directly, with no dialog or sound.
	 */
	public void setMode(int mode)
	{
		m_iMode=mode;
	}
	
	/**
	 * The layout changes only on the next initializeSprites call.
	 */
	public void setSingleInstrument(boolean single)
	{
		m_isSingle=single;
	}
	
	/**
	 * The value isn't range-checked; it must be 0 to 7 because draw and onSensorChanged use it as
	 * an index.
	 */
	public void setSingleInstrumentTone(int i)
	{
		m_iSingleTone=i;
	}
	
	/**
	 * In multiple mode, false stops sensor handling and enables playing by touch.
	 */
	public void setShakeMode(boolean mode)
	{
		m_isShake=mode;
	}
}
