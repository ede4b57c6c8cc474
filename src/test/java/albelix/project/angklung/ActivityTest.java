/*
 * Checks two activity duties through AngklungTestApp. The volume keys step the music stream by
 * exactly one. The simulator is registered as an accelerometer listener while resumed and
 * unregistered on pause, and its sound pool field is cleared on destroy.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The volume keys and the activity's life cycle. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	@Test
	public void volumeKeysChangeTheMusicStreamVolume() throws Exception
	{
		AngklungTestApp app = new AngklungTestApp().passSplash();
		AudioManager audio = (AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 leaves room in both directions, so one press up reaching 6 and two presses
		// down reaching 4 show that each key moves exactly one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		app.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		app.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		app.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void resumeListensToAccelerometerPauseStopsAndDestroyReleasesSounds()
	{
		AngklungTestApp app = new AngklungTestApp();
		// setup in the AngklungTestApp constructor has already resumed the activity, so the
		// simulator listens before any explicit resume.
		assertTrue(app.sensors.hasListener(app.simulator));
		app.controller.pause();
		assertFalse(app.sensors.hasListener(app.simulator));
		app.controller.resume();
		assertTrue(app.sensors.hasListener(app.simulator));
		// Destroy is reached through pause and stop, as in the Android life cycle.
		app.controller.pause().stop().destroy();
		assertNull(ReflectionHelpers.getField(app.simulator, "m_SoundPool"));
	}
}
