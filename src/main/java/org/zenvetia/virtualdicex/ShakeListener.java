package org.zenvetia.virtualdicex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shakes from accelerometer readings. A reading whose acceleration is well above gravity
 * is a shake; once readings stay calm for a while after a burst of shakes, the burst is finished.
 */
public class ShakeListener implements SensorEventListener {

	/** Acceleration, in multiples of gravity, above which a reading is a shake. */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.0F;
	/** Calm time, in nanoseconds of event timestamps, that ends a burst. */
	private static final long BURST_END_TIME_NS = 500000000L;

	/**
	 * Must be set before any reading arrives, since both callbacks are called without a null
	 * check.
	 */
	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount = 0;

	public interface OnShakeListener {
		void onShake(int count);

		void onFinish();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Length of the reading in g: a device at rest reads about 1; 3 g on one axis gives 3, a
		// shake.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			// Calm time is counted from the latest shake, so each shake extends the burst.
			mShakeTimestamp = event.timestamp;
			mShakeCount++;
			mListener.onShake(mShakeCount);
		} else if (mShakeCount > 0 && event.timestamp - mShakeTimestamp > BURST_END_TIME_NS) {
			mShakeCount = 0;
			mListener.onFinish();
		}
	}
}
