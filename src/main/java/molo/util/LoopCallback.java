package molo.util;

/**
 * The work of a LoopThread: set up once, one step per turn, tear down once.
 */
public interface LoopCallback {
	void onStart();

	/**
	 * Must return now and then, or requestStop never takes effect.
	 */
	void onTick();

	void onStop();
}
