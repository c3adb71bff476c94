/*
 * Stand-in for libgame, the game's native part, which is not rebuilt here: a Robolectric shadow
 * of com.mm.jni.NativeInterface whose native methods record each call, in order.
 */
package libgame;

import com.mm.jni.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

	private static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void payResult(int payId, boolean success) {
		record("payResult " + payId + " " + success);
	}

	@Implementation
	protected static void playVideoOver(int flag) {
		record("playVideoOver " + flag);
	}

	private static void record(String call) {
		synchronized (calls) {
			calls.add(call);
			calls.notifyAll();
		}
	}

	/** The calls so far. */
	public static List<String> calls() {
		synchronized (calls) {
			return new ArrayList<>(calls);
		}
	}

	/** Waits up to timeoutMs until at least count calls were made; gives the calls so far. */
	public static List<String> awaitCalls(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (calls) {
			while (calls.size() < count && System.currentTimeMillis() < end) {
				calls.wait(50);
			}
			return new ArrayList<>(calls);
		}
	}

	public static void clear() {
		synchronized (calls) {
			calls.clear();
		}
	}
}
