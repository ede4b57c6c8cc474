/*
 * Unit tests on a bare GLSprite and GLTextArea. Before each test the screen size is fixed and a
 * 100x20 sprite built from a 128x32 image is placed at the centre; draw runs against a mock GL.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;

/**
 * The sprite rules the screens rest on: hit tests, size, shake, and the history text's scrolling.
 * The screen is the 320x533 reference space, so positions are pixels from its centre.
 */
public class GLSpriteTest
{
	private GLSprite m_Sprite;

	@Before
	public void setUp()
	{
		GLSprite.setScreenSize(320, 533);
		m_Sprite = new GLSprite(0, 128, 32);
		m_Sprite.setTexCoord(0, 1, 0, 1);
		m_Sprite.setSpriteSize(100, 20);
		m_Sprite.setSpritePosition(0, 0);
	}

	@Test
	public void hitBoxSwapsSidesOnlyAtPlusOrMinus90Degrees()
	{
		float[] degrees = { 0, 45, -90, 90 };
		for (float degree : degrees)
		{
			m_Sprite.setRotationDegree(degree);
			boolean swapped = Math.abs(degree) == 90;
			// The point 45 right of the centre (160,266) lies inside the 100-wide side but outside
			// the 20-high side, so it hits only while the box is not swapped. The point at +8,+8
			// hits at every angle.
			assertEquals(!swapped, m_Sprite.isTouched(160 + 45, 266));
			assertEquals(swapped, m_Sprite.isTouched(160, 266 + 45));
			assertTrue(m_Sprite.isTouched(160 + 8, 266 + 8));
		}
	}

	@Test
	public void leftAreaIsMirroredAt180Degrees()
	{
		assertTrue(m_Sprite.isLeftAreaTouched(160 - 20, 266));
		assertFalse(m_Sprite.isLeftAreaTouched(160 + 20, 266));
		m_Sprite.setRotationDegree(180);
		assertFalse(m_Sprite.isLeftAreaTouched(160 - 20, 266));
		assertTrue(m_Sprite.isLeftAreaTouched(160 + 20, 266));
	}

	@Test
	public void sizeDerivesTheMissingSideFromTheImage()
	{
		m_Sprite.setSpriteSize(-1, 64);
		// A side of -1 follows the image ratio. A height of 64 on a 128x32 image gives a width of
		// 256, a width of 64 gives a height of 16, and 16 against 32 gives a scale of 0.5.
		assertEquals(256, m_Sprite.getWidth());
		m_Sprite.setSpriteSize(64, -1);
		assertEquals(16, m_Sprite.getHeight());
		assertEquals(0.5f, m_Sprite.getScaleY(), 0.0f);
	}

	@Test
	public void weakerHitKeepsTheStrongerShakeAndTheSpriteComesBackToRest() throws Exception
	{
		GL10 gl = mock(GL10.class);
		m_Sprite.setSpritePosition(10, 0);
		m_Sprite.vibrate(1.0f, false);
		m_Sprite.vibrate(0.5f, true);
		m_Sprite.draw(gl);
		// The stronger first hit is kept, so the first frame moves the sprite by the full MAX_DX.
		assertEquals(10 + GLSprite.MAX_DX, m_Sprite.getPosX(), 0.0f);

		Thread.sleep(GLSprite.VIBRATION_TIME_SHORT + 50);
		for (int i = 0; i < 8; i++)
			m_Sprite.draw(gl);
		assertEquals(10.0f, m_Sprite.getPosX(), 0.0f);
		m_Sprite.vibrate(0.5f, false);
		m_Sprite.draw(gl);
		// Once the short vibration has ended, eight frames bring the sprite back to 10, and a new
		// hit of 0.5 moves it by 2.
		assertEquals(12.0f, m_Sprite.getPosX(), 0.0f);
	}

	@Test
	public void historyScrollIsClampedAtBothEnds()
	{
		GLTextArea text = new GLTextArea(0, 512, 2048);
		text.setTexCoord(0, 1, 0.1f, 0.9f);
		text.setVisibleAreaTextureHeight(0.3f);
		text.setDy(-1);
		// The 0.8 texture span minus 0.3 visible keeps dy between 0 and 0.5. setDy adds to the
		// current value, as 0.5 - 0.1 = 0.4 shows.
		assertEquals(0.0f, text.getDy(), 0.0f);
		text.setDy(0.2f);
		assertEquals(0.2f, text.getDy(), 0.0001f);
		text.setDy(5);
		assertEquals(0.5f, text.getDy(), 0.0001f);
		text.setDy(-0.1f);
		assertEquals(0.4f, text.getDy(), 0.0001f);
	}
}
