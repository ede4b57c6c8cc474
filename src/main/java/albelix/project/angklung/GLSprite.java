/*
 * Draws one textured rectangle cut from a texture atlas with OpenGL ES 1.x. Its position is given
 * on a 320x533 reference screen and scaled to the real screen size that setScreenSize stores for
 * every sprite. setTexCoord must run before setSpriteSize or setSpriteScaleFactor, because both
 * read the image size it derives. vibrate starts a horizontal shake around the rest position set
 * by setSpritePosition, and draw advances that shake one step per frame until the step decays to
 * zero. The touch tests map the same position back to screen pixels, treating (0,0) as the screen
 * centre with y pointing up.
 */
package albelix.project.angklung;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLSprite 
{
	/**
	 * Shared by all sprites: the real screen size in pixels, used to scale reference coordinates
	 * in draw and in the touch tests.
	 */
	static int s_iScreenWidth;
	static int s_iScreenHeight;

	protected FloatBuffer m_fbVerticesBuffer;
	protected FloatBuffer m_fbTexCoordsBuffer;
	
	protected int m_TextureID;
	        
    protected float m_fPosX;
    protected float m_fPosY;    

    /**
     * Rest position that a shake swings around and returns to. m_fInitialDegree is the rotation
     * applied on every draw, not only at the start.
     */
    protected float m_fInitialPosX;
    protected float m_fInitialPosY;    
    protected float m_fInitialDegree;
    protected boolean m_isHighlighted;
    
    protected float m_fScaleX;
    protected float m_fScaleY;     
    
    protected int m_iWidth;
    protected int m_iHeight;    

    protected long m_lVibrationTriggeredTime;
    protected boolean m_isVibratedLong;

    /**
     * m_iCount counts direction reversals within one swing. m_fDX is the signed per-frame step,
     * and 0 means the sprite is still.
     */
    protected int m_iCount;
    protected float m_fDX;
    public static final float MAX_DX = 4.0f;
    
    public static final long VIBRATION_TIME_SHORT = 300;
    public static final long VIBRATION_TIME_LONG = 800;    

    /**
     * Atlas size and the size of the chosen region within it, all in pixels.
     */
    protected int m_iAtlasWidth;
    protected int m_iAtlasHeight;
    protected int m_iImageWidth;
    protected int m_iImageHeight;
    
    public GLSprite(int TextureID, int iAtlasWidth, int iAtlasHeight)
    {
    	m_TextureID = TextureID;
    	m_fInitialDegree = 0;
    	m_isHighlighted = false;
    	m_iAtlasWidth = iAtlasWidth;
    	m_iAtlasHeight = iAtlasHeight;
    }

    /**
     * The six entries follow the vertex order of setSpriteSize: top-left, top-right, bottom-left,
     * then bottom-left, top-right, bottom-right, so each corner gets its matching texel.
     */
    public void setTexCoord(float fUSta, float fUEnd, float fVSta, float fVEnd)
    {
        float[] texCoords =
        { 
            fUSta, fVSta,
            fUEnd, fVSta,
            fUSta, fVEnd,
            fUSta, fVEnd,
            fUEnd, fVSta,
            fUEnd, fVEnd
        };
        
        // A direct buffer in native byte order, 4 bytes per float, is what glTexCoordPointer reads
        // from.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        m_fbTexCoordsBuffer = byteBuf.asFloatBuffer();        
        m_fbTexCoordsBuffer.put(texCoords);
        ((Buffer) m_fbTexCoordsBuffer).position(0);
                
        // For example, an atlas 512 wide with U from 0.25 to 0.5 gives an image width of 128;
        // fractional pixels are truncated.
        m_iImageWidth = (int)((fUEnd - fUSta) * m_iAtlasWidth);
        m_iImageHeight = (int)((fVEnd - fVSta) * m_iAtlasHeight); 
    }        

	static void setScreenSize(int iWidth, int iHeight)
	{
		s_iScreenWidth = iWidth;
		s_iScreenHeight = iHeight;
	}

	/**
	 * Passing -1 for one side keeps the image aspect ratio. An image of 128x64 with height 32 and
	 * width -1 gives 32*128/64 = 64. The image size must be non-zero.
	 */
	public void setSpriteSize(int width, int height)
	{
		m_iWidth = width;
		m_iHeight = height;
		
		if(m_iWidth == -1)
			m_iWidth = m_iHeight * m_iImageWidth / m_iImageHeight;				

		if(m_iHeight == -1)
			m_iHeight = m_iWidth * m_iImageHeight / m_iImageWidth;
		
		m_fScaleX = (float)m_iWidth / (float)m_iImageWidth;
		m_fScaleY = (float)m_iHeight / (float)m_iImageHeight;

		// The quad is centred on the origin, and half sizes use integer division, so a width of 65
		// spans -32 to 32.
		float[] Vertices =
        { 
            -(m_iWidth/2), (m_iHeight/2), 0.0f,
             (m_iWidth/2),(m_iHeight/2), 0.0f,
            -(m_iWidth/2), -(m_iHeight/2), 0.0f,
            -(m_iWidth/2), -(m_iHeight/2), 0.0f,
            (m_iWidth/2),(m_iHeight/2), 0.0f,
            (m_iWidth/2), -(m_iHeight/2), 0.0f
        };
        
        if(m_fbVerticesBuffer != null)        	
        	((Buffer) m_fbVerticesBuffer).clear();
        
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(Vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        m_fbVerticesBuffer = byteBuf.asFloatBuffer();        
        m_fbVerticesBuffer.put(Vertices);
        ((Buffer) m_fbVerticesBuffer).position(0);				
	}

	/**
	 * The reverse of setSpriteSize: the size is scale times image size, truncated, so scale 1.5 on
	 * a 128-wide image gives 192.
	 */
	public void setSpriteScaleFactor(float scale_x, float scale_y)
	{
		m_fScaleX = scale_x;
		m_fScaleY = scale_y;
		
		m_iWidth = (int)(m_fScaleX * m_iImageWidth);
		m_iHeight = (int)(m_fScaleY * m_iImageHeight);

		float[] Vertices =
        { 
            -(m_iWidth/2), (m_iHeight/2), 0.0f,
             (m_iWidth/2),(m_iHeight/2), 0.0f,
            -(m_iWidth/2), -(m_iHeight/2), 0.0f,
            -(m_iWidth/2), -(m_iHeight/2), 0.0f,
            (m_iWidth/2),(m_iHeight/2), 0.0f,
            (m_iWidth/2), -(m_iHeight/2), 0.0f
        };                      
        
        if(m_fbVerticesBuffer != null)        	
        	((Buffer) m_fbVerticesBuffer).clear();
        
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(Vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        m_fbVerticesBuffer = byteBuf.asFloatBuffer();        
        m_fbVerticesBuffer.put(Vertices);
        ((Buffer) m_fbVerticesBuffer).position(0);	
	}	
	
	/**
	 * -1 on either axis leaves that axis unchanged. Any other value moves both the current and the
	 * rest position.
	 */
	public void setSpritePosition(float posx, float posy)
	{
		if(posx != -1)
		{
			m_fPosX = posx;
			m_fInitialPosX = posx;		
		}
		 if(posy != -1)
		{
			m_fPosY = posy;
			m_fInitialPosY = posy;
		}						
	}

	/**
	 * The step is rounded: velocity 0.6 gives round(2.4) = 2. Only a step larger than the current
	 * signed m_fDX restarts the shake from the rest position, with a fresh timer and count.
	 */
	public void vibrate(float velocity, boolean isLong)
	{		
		float new_dx = Math.round(MAX_DX * velocity);					
		if(new_dx > m_fDX)
		{
			m_fPosX = m_fInitialPosX;
			m_fDX = new_dx;
			m_isVibratedLong = isLong;			
			m_lVibrationTriggeredTime = System.currentTimeMillis();
			m_iCount = 0;
		}
	}

	public void highlight()
	{
		m_isHighlighted = true;
	}

	public void unhighlight()
	{
		m_isHighlighted = false;
	}

	public void draw(GL10 gl)
	{	
		// Trace with rest 100 and step 2: 102 reverses the step (count 1), then 100, then 98
		// reverses it again (count 2). Back at 100 the step is recomputed and the count resets.
		if(m_fDX != 0)
		{
			m_fPosX += m_fDX;
			
			if(m_fPosX <= m_fInitialPosX - Math.abs(m_fDX) || m_fPosX >= m_fInitialPosX + Math.abs(m_fDX))
			{
				m_fDX = -m_fDX;
				m_iCount++;
			}
			
			if(m_iCount >= 2)
			{
				
				// The recomputed step is not rounded, so float drift is snapped back to the rest
				// position.
				if(Math.abs(m_fPosX - m_fInitialPosX) < 0.001f)
				{
					m_fPosX = m_fInitialPosX;					
				}	
				if(m_fPosX == m_fInitialPosX)
				{
					// The step shrinks with time left: a short shake 150 ms in gives 4*150/300 =
					// 2. Once the duration has passed the step is 0, which ends the shake.
					long ellapsed = System.currentTimeMillis() - m_lVibrationTriggeredTime;
					if(m_isVibratedLong)
						m_fDX = MAX_DX * ((float)Math.max(VIBRATION_TIME_LONG - ellapsed, 0) / (float)VIBRATION_TIME_LONG);
					else
						m_fDX = MAX_DX * ((float)Math.max(VIBRATION_TIME_SHORT - ellapsed, 0) / (float)VIBRATION_TIME_SHORT);					
					
					m_iCount = 0;					
				}
			}
		}
		else
		{
			m_fPosX = m_fInitialPosX;
			m_fPosY = m_fInitialPosY;			
		}
		
		// The transforms apply translate, then rotate about z, then the 1.2 highlight scale. The
		// scale grows the quad about its own centre because the vertices are centred.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID);
        
        gl.glPushMatrix();        
        // positions are given for a 320x533 reference screen
        gl.glTranslatef(m_fPosX * s_iScreenWidth / 320, m_fPosY * s_iScreenHeight / 533, 0);         
        gl.glRotatef(m_fInitialDegree, 0, 0, 1);
        
        if(m_isHighlighted)
        	gl.glScalef(1.2f, 1.2f, 1.0f);
          
        // Point to our vertex buffer
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);     
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fbVerticesBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fbTexCoordsBuffer);        
        // Six vertices make the two triangles, matching the six texture coordinates.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glPopMatrix();		          
	}

	/**
	 * Converts to a top-left pixel box, negating y because touch y grows downwards. On a 640x1066
	 * screen with position (0,0) and size 100x50, the box spans x 270-370 and y 508-558. The
	 * highlight scale is ignored.
	 */
	public boolean isTouched(float touched_x, float touched_y)
	{
		float sprite_x = (m_fPosX * s_iScreenWidth / 320) - (m_iWidth/2) + (s_iScreenWidth / 2);
		float sprite_y = (-m_fPosY * s_iScreenHeight / 533)- (m_iHeight/2) + (s_iScreenHeight / 2);
		float sprite_width = m_iWidth;
		float sprite_height = m_iHeight;

		// Only exactly 90 or -90 swaps width and height. Other angles, such as 180, use the
		// unrotated box.
		if(m_fInitialDegree == -90 || m_fInitialDegree == 90)
		{		
			sprite_x = (m_fPosX * s_iScreenWidth / 320) - (m_iHeight/2) + (s_iScreenWidth / 2);
			sprite_y = (-m_fPosY * s_iScreenHeight / 533)- (m_iWidth/2) + (s_iScreenHeight / 2);
			sprite_width = m_iHeight;
			sprite_height = m_iWidth;
		}
		
		if( (touched_x >= sprite_x) && (touched_x <= (sprite_x + sprite_width)) && 
			(touched_y >= sprite_y) && (touched_y <= (sprite_y + sprite_height)))    
		{			
			return true;
		}
		
		return false;		
	}

	/**
	 * Does not check that the touch is inside the sprite. It is true for the lower half by y, or
	 * at ±90 for the right half by x, since the rotated width there is m_iHeight.
	 */
	public boolean isBottomAreaTouched(float touched_x, float touched_y)
	{			
		float sprite_x = (m_fPosX * s_iScreenWidth / 320) - (m_iWidth/2) + (s_iScreenWidth / 2);
		float sprite_y = (-m_fPosY * s_iScreenHeight / 533)- (m_iHeight/2) + (s_iScreenHeight / 2);
		float sprite_bottom_height = m_iHeight;
		
		if(m_fInitialDegree != -90  && m_fInitialDegree != 90)
		{
			if(touched_y < sprite_y + sprite_bottom_height / 2)		
				return false;

			return true;
		}

		// rotated by 90 degrees: width and height are swapped
		sprite_x = (m_fPosX * s_iScreenWidth / 320) - (m_iHeight/2) + (s_iScreenWidth / 2);
		sprite_y = (-m_fPosY * s_iScreenHeight / 533)- (m_iWidth/2) + (s_iScreenHeight / 2);
		sprite_bottom_height = m_iHeight;

		if(touched_x < sprite_x + sprite_bottom_height / 2)		
			return false;		
		
		return true;
	}

	/**
	 * Tests only x against the sprite's middle, ignoring y, and inverts the answer when the
	 * rotation is exactly 180.
	 */
	public boolean isLeftAreaTouched(float touched_x, float touched_y)
	{			
		float sprite_x = (m_fPosX * s_iScreenWidth / 320) - (m_iWidth/2) + (s_iScreenWidth / 2);		
		float sprite_left_width = m_iWidth;
		
		boolean ret = false;
		
		if(touched_x <= sprite_x + sprite_left_width / 2)		
			ret = true;		
		
		if(m_fInitialDegree == 180)
		{
			if(ret)
				ret = false;
			else
				ret = true;
		}
		
		return ret;
	}
	public boolean isHighlighted()
	{
		return m_isHighlighted;		
	}

	public void setRotationDegree(float degree)
	{
		m_fInitialDegree = degree;
	}

	public float getPosX()
	{
		return m_fPosX;
	}
	
	public float getPosY()
	{
		return m_fPosY;
	}

	public float getScaleX()
	{
		return m_fScaleX;
	}
	
	public float getScaleY()
	{
		return m_fScaleY;
	}
	
	public int getWidth()
	{
		return m_iWidth;		
	}
	
	public int getHeight()
	{
		return m_iHeight;		
	}
}
