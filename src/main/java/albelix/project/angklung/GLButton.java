package albelix.project.angklung;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite with two texture regions, the normal one and an active one, chosen at draw time by the
 * active flag.
 */
public class GLButton extends GLSprite{
	
	// Interface Flag
	private boolean m_isActive;
	
	// Texture IDs
	protected int[] m_ActiveTextureID;
	
	// Buffer which contains textures coordinates
	protected FloatBuffer m_fbActiveTexCoordsBuffer;
	
	
	public GLButton( int iTextureID, int iTextureWidth, int iTextureHeight )
	{
		super( iTextureID, iTextureWidth, iTextureHeight );
		m_isActive = false;
	}
	
	public void activate()
	{
		m_isActive = true;
	}
	
	public void deactivate()
	{
		m_isActive = false;
	}
	
	/**
	 * Must be called before the button is drawn while active. Two triangles of three vertices with
	 * (u, v) each make 12 floats, or 48 bytes.
	 */
	public void setActiveTexCoord( float fMinU, float fMaxU, float fMinV, float fMaxV )
	{
		// Coordinates to map the texture rectangle swap on Y axis
        float fTexCoords[] =
        {
            fMinU, fMinV,
            fMaxU, fMinV, 
            fMinU, fMaxV,
            fMinU, fMaxV,
            fMaxU, fMinV,
            fMaxU, fMaxV
        };
        
		// Initialize buffer for texture coordinates
        ByteBuffer oBufferTexCoords = ByteBuffer.allocateDirect( fTexCoords.length * 4 );
        // GL reads the buffer outside the Java heap, so it must be direct and in native byte
        // order.
        oBufferTexCoords.order( ByteOrder.nativeOrder() );
        m_fbActiveTexCoordsBuffer = oBufferTexCoords.asFloatBuffer();
        m_fbActiveTexCoordsBuffer.put( fTexCoords );
        // Rewind so GL reads from the first coordinate.
        m_fbActiveTexCoordsBuffer.position( 0 );
	}
	
	/**
	 * Positions are in units of a 320x533 reference screen. On a 720x1280 screen, x=80 becomes 180
	 * and y=100 becomes about 240. The push and pop keep this translation and rotation from
	 * affecting the next sprite. Six vertices are drawn, matching the six coordinate pairs.
	 */
	@Override
    public void draw( GL10 oGl )
    {
		// Bind OpenGL Texture
        oGl.glBindTexture( GL10.GL_TEXTURE_2D, m_TextureID );
            
        // Begin matrix operation
        oGl.glPushMatrix();
            
        // Move sprite in 3D World according to Orthographic Matrix
        oGl.glTranslatef( ( m_fPosX * (float) s_iScreenWidth / 320.0f ),
                          ( m_fPosY * (float) s_iScreenHeight / 533.0f ),
                          0.0f );
            
        // Rotate sprite
        oGl.glRotatef( m_fInitialDegree, 0.0f, 0.0f, 1.0f );
            
        // Enable vertex buffer for drawing
        oGl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
            
        // Enable texture coordinate buffer for drawing
        oGl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
            
        // Set vertex buffer for drawing
        oGl.glVertexPointer( 3, GL10.GL_FLOAT, 0, m_fbVerticesBuffer );
            
        // Set texture coordinate buffer for drawing
        if( m_isActive )
        {
        	oGl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, m_fbActiveTexCoordsBuffer );
        }
        else
        {
        	oGl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, m_fbTexCoordsBuffer );
        }
            
        // Draw the vertices as triangles
        oGl.glDrawArrays( GL10.GL_TRIANGLES, 0, 6 );
            
        // Disable vertex buffer after drawing
        oGl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
            
        // Disable texture coordinate buffer after drawing                
        oGl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
            
        // End matrix operation
        oGl.glPopMatrix();
    }
	
	public boolean isActive()
	{
		return m_isActive;
	}
}
