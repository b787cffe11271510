package app.common

import android.os.Process
import java.util.concurrent.ThreadFactory

/**
 * Threads that run their work at the given android.os.Process priority.
 */
class PriorityThreadFactory(private val priority: Int) : ThreadFactory {
    /**
     * The priority is set inside the new thread, because setThreadPriority applies to the calling
     * thread.
     */
    override fun newThread(runnable: Runnable): Thread = Thread {
        Process.setThreadPriority(priority)
        runnable.run()
    }
}
