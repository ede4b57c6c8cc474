/*
 * Checks that FPS_Monitor's second log message equals the number of draw calls made after its
 * first log appeared.
 */
package albelix.project.angklung;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each second's log holds every frame drawn since the previous log. */
@RunWith(RobolectricTestRunner.class)
public class FPS_MonitorTest
{
	@Test
	public void logsTheFramesDrawnSinceThePreviousLog() throws Exception
	{
		FPS_Monitor monitor = new FPS_Monitor();
		int calls = 0;
		while (ShadowLog.getLogsForTag("FPS").size() < 2)
		{
			// This is read before draw, so the call that writes the first log is not counted but
			// the call that writes the second log is.
			boolean logged = !ShadowLog.getLogsForTag("FPS").isEmpty();
			monitor.draw();
			if (logged)
				calls++;
			Thread.sleep(10);
		}
		assertEquals(Integer.toString(calls), ShadowLog.getLogsForTag("FPS").get(1).msg);
	}
}
