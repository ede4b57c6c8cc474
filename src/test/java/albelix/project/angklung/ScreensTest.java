/*
 * Drives the about screen, the help screen and the exit prompt from the simulation. To learn which
 * help page a frame drew, the test captures the texture-coordinate buffers passed to the mock GL.
 * It matches them by identity against each page sprite's own buffer.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The about and help screens and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Test
	public void aboutPagesScrollHistoryOpenLinksAndGoBack() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.play();
		app.tap(90, 240);
		assertEquals(AngklungSimulator.MODE_ABOUT, app.simulator.getMode());
		AngklungAbout about = ReflectionHelpers.getField(app.simulator, "m_About");
		GLTextArea history = ReflectionHelpers.getField(about, "m_taTextHistory");
		GLSprite scrollBar = ReflectionHelpers.getField(about, "m_spScrollBar");

		// On the about menu, -58,37 opens the history page.
		app.tap(-58, 37);
		assertEquals(AngklungAbout.MODE_HISTORY, (int) ReflectionHelpers.getField(about, "m_iMode"));
		app.touch(MotionEvent.ACTION_DOWN, -25, -15);
		// A drag of 96 reference units to the right scrolls dy by 0.1. The scroll bar moves left
		// 335 units per unit of dy from its rest at x 20.
		app.touch(MotionEvent.ACTION_MOVE, -25 + 96, -15);
		assertEquals(0.1f, history.getDy(), 0.0001f);
		assertEquals(20 - 0.1f * 335, scrollBar.getPosX(), 0.01f);
		app.touch(MotionEvent.ACTION_MOVE, 200, -15);
		app.touch(MotionEvent.ACTION_MOVE, 2000, -15);
		// Drags far past either end are clamped: to the upper bound of dy on the right, and to 0
		// with the bar back at 20 on the left.
		assertEquals(0.535156f - 0.08496f - 0.180664f, history.getDy(), 0.0001f);
		app.touch(MotionEvent.ACTION_MOVE, -2000, -15);
		app.touch(MotionEvent.ACTION_UP, -2000, -15);
		assertEquals(0.0f, history.getDy(), 0.0f);
		assertEquals(20.0f, scrollBar.getPosX(), 0.0f);

		// Back leaves the history page for the about menu without leaving the about screen.
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AngklungAbout.MODE_MENU, (int) ReflectionHelpers.getField(about, "m_iMode"));
		assertEquals(AngklungSimulator.MODE_ABOUT, app.simulator.getMode());
		app.tap(74, 77);
		app.tap(-56, -9);
		// After the tap at 74,77, the link buttons each start an ACTION_VIEW intent for a web
		// page, read from the shadow activity's queue of started activities.
		Intent twitter = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("http://www.twitter.com/@sampleshop", twitter.getDataString());
		app.tap(-74, 87);
		assertEquals("http://www.facebook.com/sampleshop", shadowOf(app.activity).getNextStartedActivity().getDataString());

		// The bottom-left button, which is Play on the option screen, goes back one level per tap:
		// from a sub-page to the about menu, then from the menu to the simulation.
		app.tap(-130, -221);
		assertEquals(AngklungAbout.MODE_MENU, (int) ReflectionHelpers.getField(about, "m_iMode"));
		app.tap(-130, -221);
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());
	}

	@Test
	public void helpShowsThePageOfTheSettingsAndGoesBack() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.tap(80, -145);
		app.tap(-12, -83);
		app.play();
		app.tap(137, -153);
		assertEquals(AngklungSimulator.MODE_HELP, app.simulator.getMode());
		// Multiple instruments with shake off show page 2. Turning shake on gives page 1, and
		// switching to a single instrument gives page 0.
		assertEquals(2, drawnHelpPage(app));
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());

		// Changing the settings between frames shows that the page is chosen at draw time.
		app.simulator.setMode(AngklungSimulator.MODE_HELP);
		app.simulator.setShakeMode(true);
		assertEquals(1, drawnHelpPage(app));
		app.simulator.setSingleInstrument(true);
		assertEquals(0, drawnHelpPage(app));
		app.tap(-130, -221);
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());
	}

	/** Draws a frame and tells which help page it drew. */
	private static int drawnHelpPage(AngklungTestApp app)
	{
		GLSprite[] pages = ReflectionHelpers.getField(ReflectionHelpers.getField(app.simulator, "m_Help"), "m_spHelpPages");
		// Clearing first limits the capture to the buffers of this one frame.
		clearInvocations(app.gl);
		app.renderer.onDrawFrame(app.gl);
		ArgumentCaptor<Buffer> texCoords = ArgumentCaptor.forClass(Buffer.class);
		verify(app.gl, atLeastOnce()).glTexCoordPointer(anyInt(), anyInt(), anyInt(), texCoords.capture());
		int drawn = -1;
		for (int i = 0; i < pages.length; i++)
		{
			Object page = ReflectionHelpers.getField(pages[i], "m_fbTexCoordsBuffer");
			// The inner assertion fails if a frame draws more than one page; if it draws none, -1
			// is returned.
			if (texCoords.getAllValues().stream().anyMatch(buffer -> buffer == page))
			{
				assertEquals(-1, drawn);
				drawn = i;
			}
		}
		return drawn;
	}

	@Test
	public void exitPromptFinishesOnYesAndReturnsOnNoOrBack() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.play();
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AngklungSimulator.MODE_CONFIRM, app.simulator.getMode());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit this application?", shadowOf(dialog).getMessage().toString());
		// A frame is drawn while the prompt is showing, so drawing in MODE_CONFIRM is also
		// exercised.
		app.renderer.onDrawFrame(app.gl);
		app.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());
		assertFalse(app.activity.isFinishing());

		app.key(KeyEvent.KEYCODE_BACK);
		// Back on the dialog itself cancels it and returns to the simulation, as answering no
		// does.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());

		app.key(KeyEvent.KEYCODE_BACK);
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(app.activity.isFinishing());
	}
}
