/*
 * Forwards each non-null message to a listener held only weakly, so queued messages don't keep it
 * alive; after it is collected, messages are dropped.
 */
package app.msghandler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

	public WeakReference<Listener> listenerRef;

	public WeakHandler(Listener listener) {
		listenerRef = new WeakReference<>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		Listener listener = listenerRef.get();
		if(listener!=null&&msg!=null){
			listener.onMessage(msg);
		}
	}


	public interface Listener{
		 void onMessage(Message msg);
	}
}
