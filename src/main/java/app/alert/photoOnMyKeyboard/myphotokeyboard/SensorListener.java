package app.alert.photoOnMyKeyboard.myphotokeyboard;

/**
 * SensorListener interface must be
 * implemented in order to receive 
 * callbacks from ShakeDetector.
 * 
 */
public interface SensorListener {
	
	/**
	 * 
	 * @param force The force of the given shake
	 */
	public void onShake(float force);

	/**
	 * Called for every accelerometer event, shake or not.
	 */
	public void onAccelerate(float x, float y, float z);

}
