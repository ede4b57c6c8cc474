/*
 * Plays the simulation through touches and accelerometer readings fed by
 * AngklungTestApp.accelerate. It checks which sound resources the shadow sound pool played. Every
 * test that uses the sensor first sends a resting reading with gravity on z. The thresholds appear
 * only through pairs of readings that do and do not sound.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The single and multiple angklung and the simulation's menu, with the accelerometer rules. */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest
{
	/**
	 * Standard gravity in m/s², the z reading of a device lying flat.
	 */
	private static final float G = 9.8f;

	@Test
	public void singleShakePlaysLongNoteAndSwingWithFingerHeldPlaysShortNote() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.tap(-12, 165 - 2 * 55);
		app.play();
		app.accelerate(0, 0, G);
		// In single mode a change of 4 on x plays the long note of the chosen tone. The next frame
		// moves both angklung halves off their rest positions of -45 and 55.
		app.accelerate(4, 0, G);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.long_mi));
		app.renderer.onDrawFrame(app.gl);
		assertNotEquals(-45.0f, ((GLSprite) ReflectionHelpers.getField(app.simulator, "m_spSingleLeft")).getPosX(), 0.0f);
		assertNotEquals(55.0f, ((GLSprite) ReflectionHelpers.getField(app.simulator, "m_spSingleRight")).getPosX(), 0.0f);

		app.touch(MotionEvent.ACTION_DOWN, 0, 0);
		// With a finger held on the screen, a swing of x from 2 to 4 plays the short note, and no
		// second long note is played.
		app.accelerate(2, 0, G);
		app.accelerate(4, 0, G);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.short_mi));
		assertEquals(1, app.sounds().getResourcePlaybacks(R.raw.long_mi).size());
	}

	@Test
	public void multipleTapChoosesTubeAndShakeOnPlaysItByFlipAndJolt() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.tap(80, -145);
		app.play();
		// With multiple instruments, a tap chooses the tube at y 24 and moves the hand there;
		// while shake is on, the tap plays nothing.
		app.tap(-10, 24);
		assertEquals(24.0f, ((GLSprite) ReflectionHelpers.getField(app.simulator, "m_spHand")).getPosY(), 0.0f);
		assertFalse(app.sounds().wasResourcePlayed(R.raw.short_fa));
		app.accelerate(0, 0, G);
		app.accelerate(-2, 0, G);
		// A flip of x from -2 to 1 plays only the short note, and the later jolt of 4 on z plays
		// the long note.
		app.accelerate(1, 0, G);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.short_fa));
		assertFalse(app.sounds().wasResourcePlayed(R.raw.long_fa));
		app.accelerate(1, 0, G + 4);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.long_fa));
	}

	@Test
	public void multipleShakeOffIgnoresSensorAndPlaysShortOnLeftAreaLongElsewhere() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.tap(80, -145);
		app.tap(-12, -83);
		app.play();
		app.accelerate(0, 0, G);
		app.accelerate(-5, -5, G - 5);
		app.accelerate(5, 5, G + 5);
		// With shake off, even changes of 5 on every axis play nothing.
		assertFalse(app.sounds().wasResourcePlayed(R.raw.short_do1) || app.sounds().wasResourcePlayed(R.raw.long_do1));

		// Mirrored at 180 degrees, a tube's left area lies on the screen's right
		app.tap(50, 24);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.short_fa));
		assertFalse(app.sounds().wasResourcePlayed(R.raw.long_fa));
		// A tap at -60 on the same row is outside the tube's left area, so it plays the long note.
		app.tap(-60, 24);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.long_fa));
	}

	@Test
	public void menuButtonsHighlightWithSoundAndOpenTheirScreenOnRelease() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.play();
		String[] buttons = { "m_spOption", "m_spAbout", "m_spHelp" };
		float[] x = { 133, 90, 47 };
		int[] modes = { AngklungSimulator.MODE_OPTION, AngklungSimulator.MODE_ABOUT, AngklungSimulator.MODE_HELP };
		for (int i = 0; i < buttons.length; i++)
		{
			GLSprite button = ReflectionHelpers.getField(app.simulator, buttons[i]);
			app.sounds().clearPlayed();
			// Pressing highlights the button and plays the highlight sound, but the screen opens
			// only on release. Back then returns to the simulation for the next button.
			app.touch(MotionEvent.ACTION_DOWN, x[i], 240);
			assertTrue(button.isHighlighted());
			assertTrue(app.sounds().wasResourcePlayed(R.raw.highlight));
			assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());
			app.touch(MotionEvent.ACTION_UP, x[i], 240);
			assertFalse(button.isHighlighted());
			assertEquals(modes[i], app.simulator.getMode());
			app.key(KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void singleAxesHaveTheirOwnStrengthAndOnlyANegativeToPositiveSwingWithFingerHeldPlaysShort() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.play();
		ShadowSoundPool sounds = app.sounds();
		app.accelerate(0, 0, G);
		app.accelerate(0.5f, 1.5f, G + 2);
		app.accelerate(3.9f, 1.5f, G + 6.5f);
		assertFalse(sounds.wasResourcePlayed(R.raw.long_do1));
		// Raising x to 3.9 and z by 4.5 stays silent, while raising y from 1.5 to 4.7 plays the
		// long note, so each axis has its own threshold.
		app.accelerate(3.9f, 4.7f, G + 6.5f);
		assertTrue(sounds.wasResourcePlayed(R.raw.long_do1));

		// Without a finger a swing is silent; with one, only negative to positive plays
		sounds.clearPlayed();
		app.accelerate(2.4f, 4.7f, G + 6.5f);
		app.accelerate(3.9f, 4.7f, G + 6.5f);
		app.touch(MotionEvent.ACTION_DOWN, 0, 0);
		app.accelerate(5.4f, 4.7f, G + 6.5f);
		// With the finger held, the swing from 5.4 to 3.9 is silent and only the next swing from
		// 3.9 to 5.4 plays the short note. After release the same swing plays nothing, neither
		// short nor long.
		app.accelerate(3.9f, 4.7f, G + 6.5f);
		assertFalse(sounds.wasResourcePlayed(R.raw.short_do1));
		app.accelerate(5.4f, 4.7f, G + 6.5f);
		assertTrue(sounds.wasResourcePlayed(R.raw.short_do1));
		app.touch(MotionEvent.ACTION_UP, 0, 0);
		app.accelerate(3.9f, 4.7f, G + 6.5f);
		app.accelerate(5.4f, 4.7f, G + 6.5f);
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.short_do1).size());
		assertFalse(sounds.wasResourcePlayed(R.raw.long_do1));
	}

	@Test
	public void multipleNoiseThresholdIsHigherOnYThanOnX() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		app.tap(80, -145);
		app.play();
		app.accelerate(0, 0, G);
		app.accelerate(0, -1.5f, G);
		app.accelerate(0, 0, G + 2.3f);
		assertFalse(app.sounds().wasResourcePlayed(R.raw.short_do1) || app.sounds().wasResourcePlayed(R.raw.long_do1));
		// Moving y by 1.5 and z by 2.3 stays silent, but the same 1.5 swing on x, out and back,
		// plays the short note.
		app.accelerate(-1.5f, 0, G + 2.3f);
		app.accelerate(0, 0, G + 2.3f);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.short_do1));
	}
}
