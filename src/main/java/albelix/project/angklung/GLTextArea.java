/*
 * Shows a vertical window onto a taller atlas region and scrolls it by moving texture coordinates
 * rather than vertices. setTexCoord here only stores the region bounds and image size. The
 * coordinate buffer is therefore filled only by setDy, which needs setVisibleAreaTextureHeight
 * first and must run before the first draw.
 */
package albelix.project.angklung;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLTextArea extends GLSprite 
{
	private boolean m_isScrollable;
	public float m_fLastY;	
	/**
	 * Scroll offset, in texture units, from the top of the region.
	 */
	private float m_fDy;	

	private float m_fTextureLeftCoord;
	private float m_fTextureRightCoord;
	private float m_fTextureTopCoord;
	private float m_fTextureBottomCoord;	
	private float m_fVisibleAreaTextureHeight;

	public GLTextArea(int TextureID, int iAtlasWidth, int iAtlasHeight) 
	{				
		super(TextureID, iAtlasWidth, iAtlasHeight);
		m_fDy = 0.0f;
		m_isScrollable = false;
	}

	@Override
	public void setTexCoord(float fUSta, float fUEnd, float fVSta, float fVEnd)
    {
		m_fTextureLeftCoord = fUSta;
		m_fTextureRightCoord = fUEnd;
		m_fTextureTopCoord = fVSta;
		m_fTextureBottomCoord = fVEnd;
		
        m_iImageWidth = (int)((fUEnd - fUSta) * m_iAtlasWidth);
        m_iImageHeight = (int)((fVEnd - fVSta) * m_iAtlasHeight); 
    }        
	
	/**
	 * The delta is accumulated, then clamped to 0 and to region height minus window height. With
	 * top 0.1, bottom 0.9 and window 0.3, the maximum is 0.5. An offset of 0.4 plus 0.2 therefore
	 * stops at 0.5, showing V 0.6 to 0.9.
	 */
	public void setDy(float fDy)
	{
		m_fDy += fDy;		
		
		if(m_fDy < 0)
			m_fDy = 0;

		if(m_fDy > (m_fTextureBottomCoord - m_fVisibleAreaTextureHeight - m_fTextureTopCoord))
			m_fDy = m_fTextureBottomCoord - m_fVisibleAreaTextureHeight - m_fTextureTopCoord;
		
		// Uses the same corner order as the parent, with only the V range shifted.
		float[] texCoords =
        { 
			m_fTextureLeftCoord, m_fTextureTopCoord + m_fDy, 
			m_fTextureRightCoord, m_fTextureTopCoord + m_fDy,
			m_fTextureLeftCoord, m_fTextureTopCoord + m_fDy + m_fVisibleAreaTextureHeight,
			m_fTextureLeftCoord, m_fTextureTopCoord + m_fDy + m_fVisibleAreaTextureHeight,
			m_fTextureRightCoord, m_fTextureTopCoord + m_fDy,
			m_fTextureRightCoord, m_fTextureTopCoord + m_fDy + m_fVisibleAreaTextureHeight			
        };
        
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        m_fbTexCoordsBuffer = byteBuf.asFloatBuffer();        
        m_fbTexCoordsBuffer.put(texCoords);
        ((Buffer) m_fbTexCoordsBuffer).position(0);	
	}

	/**
	 * Given in texture units, not pixels.
	 */
	public void setVisibleAreaTextureHeight(float height)
	{
		m_fVisibleAreaTextureHeight = height;
	}

	/**
	 * Only stored here; setDy scrolls whether or not this is set.
	 */
	public void setScrollable(boolean isScrollable)
	{
		m_isScrollable = isScrollable;
	}
	
	public boolean isScrollable()
	{
		return m_isScrollable;
	}
	
	public float getDy()
	{
		return m_fDy;
	}
}
