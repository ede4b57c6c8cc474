/*
 * Checks the whole start-up. Texture generation on the mock GL happens when the surface is
 * created, and every screen's background fills the 480x800 surface after it changes. The timed
 * splash then hands over to the option screen.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The launcher activity starts, shows the two splash images, then the option screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startLoadsLaysOutAndReachesOptionScreenAfterTwoSplashImages() throws Exception
	{
		long start = System.currentTimeMillis();
		AngklungTestApp app = new AngklungTestApp();
		// Atlases of the simulator, the option and about screens (3 each) and the help screen
		verify(app.gl).glGenTextures(eq(1), any(int[].class), eq(0));
		verify(app.gl, times(2)).glGenTextures(eq(3), any(int[].class), eq(0));
		verify(app.gl).glGenTextures(eq(2), any(int[].class), eq(0));
		for (Object screen : new Object[] { app.simulator, ReflectionHelpers.getField(app.simulator, "m_Option"),
				ReflectionHelpers.getField(app.simulator, "m_About"), ReflectionHelpers.getField(app.simulator, "m_Help") })
		{
			GLSprite background = ReflectionHelpers.getField(screen, "m_spBackground");
			// Every background matches the surface size, so layout used the size passed to
			// onSurfaceChanged.
			assertEquals(AngklungTestApp.WIDTH, background.getWidth());
			assertEquals(AngklungTestApp.HEIGHT, background.getHeight());
		}

		app.renderer.onDrawFrame(app.gl);
		assertEquals(AngklungSimulator.MODE_SPLASH, app.simulator.getMode());
		// A splash frame draws a quad as two triangles, six vertices starting at index 0.
		verify(app.gl, atLeastOnce()).glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		app.passSplash();
		assertEquals(AngklungSimulator.MODE_OPTION, app.simulator.getMode());
		// Timed from before the app was built, at least 4000 ms pass: two seconds for each splash
		// image.
		assertTrue(System.currentTimeMillis() - start >= 4000);
	}
}
