package albelix.project.angklung;

import android.util.Log;

/**
 * Counts draw calls per second; call draw once per frame.
 */
public class FPS_Monitor {
	
	public static final short TEXT_SIZE = 18;              /* Default text size. */
    
    public static final long ONE_SECOND = 1000;            /* One second in milliseconds. */
    
    private int m_iFPS = 0;                                /* Frame per second. */
    
    private int m_iCounter = 0;                            /* FPS counter. */
    
    private long m_Ellapsed;                               /* Time ellapsed. */
    
    private long m_Last;                                   /* Last timestamp. */
    
    private boolean m_isInitialized;                       /* Initialized flag. */
	
    public void draw() {
        long _Now = System.currentTimeMillis();
        if( !m_isInitialized ) {
            m_iFPS = 0;
            m_iCounter = 0;
            m_Last = _Now;
            m_Ellapsed = 0;
            m_isInitialized = true;
        } else {
            m_Ellapsed += ( _Now - m_Last );
            m_Last = _Now;
        }
        m_iCounter++;
        // The counter, this frame included, is copied once at least ONE_SECOND has built up.
        if( m_Ellapsed >= FPS_Monitor.ONE_SECOND ) {
            // Overshoot is dropped: after 1016 ms, the extra 16 ms don't carry over into the next
            // second.
            m_Ellapsed = 0l;
            m_iFPS = m_iCounter;
            m_iCounter = 0;
            if( BuildConfig.DEBUG ) {
            	Log.d( "FPS", Integer.toString( m_iFPS ) );
            }
        }
    }
}
