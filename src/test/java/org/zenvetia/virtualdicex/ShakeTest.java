/*
 * Feeds fake accelerometer readings to the launched app, with one D6 in the tray, and checks when
 * shaking rolls it. Readings go out with rising timestamps, and the main looper is then advanced
 * so that the app sees them as a timed sequence. A burst of readings over 2 g starts a roll, and
 * calm readings more than half a second after the last shake finish it.
 */
package org.zenvetia.virtualdicex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private static final float[] CALM = {1, 1, 1, 1, 1, 1, 1};
	/**
	 * SHAKE sends 3 g readings at 100, 200 and 300 ms, then calm ones. ShakeListener ends the
	 * burst at the first calm reading more than 500 ms after the last shake, here the one at 900
	 * ms, and both arrays have enough calm readings to reach it.
	 */
	private static final float[] SHAKE = {3, 3, 3, 1, 1, 1, 1, 1, 1, 1};

	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final SensorManager sensors =
			(SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	private ActivityController<? extends Activity> app;
	private View tray;
	private long timestamp;

	@Before
	public void launchWithADieAndShakeMode() throws Exception {
		// The accelerometer is registered before the launch so that it exists when the app starts.
		shadowOf(sensors).addSensor(accelerometer);
		app = Start.launchAccepted();
		app.get().findViewById(R.id.imageButtonD6).performClick();
		app.get().findViewById(R.id.checkBoxShake).performClick();
		tray = app.get().findViewById(R.id.resLayout);
	}

	/** Sends accelerometer readings of the given strengths in g, a tenth of a second apart. */
	private void send(float... readings) {
		for (float g : readings) {
			// Timestamps keep growing across calls, so readings stay 100 ms apart in order. Each
			// value lies on z alone, so its magnitude equals g.
			timestamp += 100000000L;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).setTimestamp(timestamp).build());
		}
		// 600 ms lets the looper run any roll work posted after the readings.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The die's value and the sum, as they show. */
	private String shown() {
		return ((TextView) ((ViewGroup) tray).getChildAt(1)).getText() + " "
				+ ((TextView) app.get().findViewById(R.id.textViewSum)).getText();
	}

	@Test
	public void shakingInShakeModeRollsTheDice() {
		// Turning on shake mode disables the roll button.
		assertFalse(app.get().findViewById(R.id.button1).isEnabled());
		send(3, 3, 3);
		assertEquals(View.INVISIBLE, tray.getVisibility());
		assertEquals(View.VISIBLE, app.get().findViewById(R.id.progressBar1).getVisibility());

		send(CALM);
		// With one die the sum equals its value, so the shown text repeats that value.
		String value = shown().split(" ")[1];
		assertEquals(value + " " + value, shown());
		assertEquals(View.VISIBLE, tray.getVisibility());
	}

	@Test
	public void shakingOutsideShakeModeRollsNothing() {
		app.get().findViewById(R.id.checkBoxShake).performClick();
		assertTrue(app.get().findViewById(R.id.button1).isEnabled());
		send(SHAKE);
		assertEquals("- 0", shown());
		assertEquals(View.VISIBLE, tray.getVisibility());
	}

	@Test
	public void shakingReachesTheAppOnlyWhileItIsResumed() {
		// Readings sent while the activity is paused must not reach the app; after resume, the
		// same shake rolls the die.
		app.pause();
		send(SHAKE);
		assertEquals("- 0", shown());

		app.resume();
		send(SHAKE);
		assertFalse(shown().startsWith("-"));
	}

	@Test
	public void aSingleWeakReadingIsNoShake() {
		// 1.5 g is under the 2 g threshold, so no roll starts, and the calm readings after it have
		// no burst to finish.
		send(1.5f);
		assertEquals(View.VISIBLE, tray.getVisibility());
		send(CALM);
		assertEquals("- 0", shown());
	}
}
