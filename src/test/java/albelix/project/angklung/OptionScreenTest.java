/*
 * Drives the option screen, reached straight from the splash, with reference-space taps. It checks
 * the resulting settings through the simulator's getters and, by reflection, the active state of
 * the option buttons.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The option screen, and the radio rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class OptionScreenTest
{
	@Test
	public void choicesPlayTheirSoundsAndPlayOpensTheSimulationLaidOutForThem() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		// The tone buttons stand 55 apart starting at y 165, so 165 - 2*55 is tone index 2, which
		// plays mi.
		app.tap(-12, 165 - 2 * 55);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.short_mi));
		assertEquals(2, app.simulator.getSingleInstrumentTone());

		// 80,-145 is the multiple-instrument button and -12,-83 is shake off, as the pairs in the
		// last test confirm.
		app.tap(80, -145);
		assertTrue(app.sounds().wasResourcePlayed(R.raw.confirm));
		assertFalse(app.simulator.isSingleInstrument());
		app.tap(-12, -83);
		assertFalse(app.simulator.isShakeActive());

		app.play();
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());
		GLSprite option = ReflectionHelpers.getField(app.simulator, "m_spOption");
		// With multiple instruments and shake off, the option button is laid out at x 137 instead
		// of the 133 used with the default settings.
		assertEquals(137.0f, option.getPosX(), 0.0f);
	}

	@Test
	public void backKeyPromptsExitOnFirstVisitAndReturnsToSimulationLater() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		// Back on the option screen before the simulation has been visited prompts to exit. Once
		// the simulation has been visited, Back from the option screen returns to it.
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AngklungSimulator.MODE_CONFIRM, app.simulator.getMode());
		app.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(AngklungSimulator.MODE_OPTION, app.simulator.getMode());

		app.play();
		app.tap(133, 240);
		assertEquals(AngklungSimulator.MODE_OPTION, app.simulator.getMode());
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AngklungSimulator.MODE_SIMULATION, app.simulator.getMode());
	}

	@Test
	public void exactlyOneInstrumentOneToneAndOneShakeSettingStayActive() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		AngklungOption option = ReflectionHelpers.getField(app.simulator, "m_Option");
		GLButton[] tones = ReflectionHelpers.getField(option, "m_aBtnTones");
		app.tap(-12, 165 - 5 * 55);
		// A second tap on the tone that is already active neither deactivates it nor plays its
		// sound again.
		app.tap(-12, 165 - 5 * 55);
		for (int i = 0; i < tones.length; i++)
			assertEquals(i == 5, tones[i].isActive());
		assertEquals(1, app.sounds().getResourcePlaybacks(R.raw.short_la).size());

		String[][] pairs = { { "m_btnMultiple", "m_btnSingle" }, { "m_btnOff", "m_btnOn" }, { "m_btnOn", "m_btnOff" }, { "m_btnSingle", "m_btnMultiple" } };
		// Each tap activates its own button and deactivates its pair, in the order multiple, shake
		// off, shake on, single.
		float[][] taps = { { 80, -145 }, { -12, -83 }, { -12, -17 }, { 80, 100 } };
		for (int i = 0; i < pairs.length; i++)
		{
			app.tap(taps[i][0], taps[i][1]);
			assertTrue(((GLButton) ReflectionHelpers.getField(option, pairs[i][0])).isActive());
			assertFalse(((GLButton) ReflectionHelpers.getField(option, pairs[i][1])).isActive());
		}
		assertTrue(app.simulator.isSingleInstrument() && app.simulator.isShakeActive());
	}
}
