/*
 * Starts the app for tests. It registers an accelerometer with the shadow sensor manager, starts
 * VirtualAngklungActivity through Robolectric, and reads the view, simulator and renderer by
 * reflection. No GL thread runs, so the constructor makes the renderer's surface calls itself on a
 * mock GL. The helpers then drive the app as a user would: frames to get past the splash, key
 * presses, answers to the exit dialog, accelerometer readings, and touches given in
 * reference-space coordinates.
 */
package albelix.project.angklung;

import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, with an accelerometer, and plays the GL thread's part with a
 * Mockito GL10 on a 480x800 surface. Sprite positions are in the 320x533 reference space.
 */
class AngklungTestApp
{
	static final int WIDTH = 480;
	static final int HEIGHT = 800;

	final ActivityController<VirtualAngklungActivity> controller;
	final VirtualAngklungActivity activity;
	final AngklungGLSurfaceView view;
	final AngklungSimulator simulator;
	final AngklungRenderer renderer;
	final ShadowSensorManager sensors;
	final GL10 gl = mock(GL10.class);

	AngklungTestApp()
	{
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(sensorManager);
		// The sensor is added before setup so it exists when the activity starts and registers its
		// listener.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(VirtualAngklungActivity.class).setup();
		activity = controller.get();
		view = ReflectionHelpers.getField(activity, "m_AngklungGLSurfaceView");
		simulator = ReflectionHelpers.getField(view, "m_AngklungSimulator");
		renderer = ReflectionHelpers.getField(view, "m_AngklungRenderer");
		// The calls come in the device order: onSurfaceCreated loads the sprites that
		// onSurfaceChanged then lays out for the 480x800 surface.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** Draws frames until the two splash images have had their two seconds each. */
	AngklungTestApp passSplash() throws InterruptedException
	{
		long start = System.currentTimeMillis();
		// The ten-second bound keeps a test from hanging if the mode never leaves the splash.
		while (simulator.getMode() == AngklungSimulator.MODE_SPLASH && System.currentTimeMillis() - start < 10000)
		{
			renderer.onDrawFrame(gl);
			Thread.sleep(50);
		}
		return this;
	}

	/** Releases Play (or Back) on the option screen and draws the simulation. */
	void play()
	{
		tap(-130, -221);
		renderer.onDrawFrame(gl);
	}

	void key(int keyCode)
	{
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** Clicks a button of the exit prompt. */
	void answer(int which)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, float x, float y)
	{
		// Converts a reference point (origin at the centre, y up, 320x533) to view pixels (origin
		// at the top left, y down). For example, -130,-221 becomes x 240-195 = 45 and y 400+331.7
		// = 731.7.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, WIDTH / 2 + x * WIDTH / 320, HEIGHT / 2 - y * HEIGHT / 533, 0));
	}

	void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void accelerate(float x, float y, float z)
	{
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0))
				.setValues(new float[] { x, y, z }).build());
	}

	ShadowSoundPool sounds()
	{
		return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(simulator, "m_SoundPool"));
	}
}
