/*
 * Runnable that stops and refreshes the shared tracer instance, doing nothing when no trace is
 * running.
 */
package unnamed;

import cooperation.qzone.util.QzonePerformanceTracer;

public final class TraceStopRunnable
  implements Runnable
{
  public void run()
  {
    if (QzonePerformanceTracer.getInstance().isTracing())
    {
      QzonePerformanceTracer.getInstance().stopTrace();
      QzonePerformanceTracer.getInstance().update();
    }
  }
}
