/*
 * Click handler that ends a trace: it clears the tracer's tracing flag, shows the trace and crash
 * views, hides the finish-trace view, then calls finishTrace, undoing the start handler's
 * visibility changes.
 */
package unnamed;

import android.view.View;

import com.tencent.qphone.base.util.QLog;

import cooperation.qzone.util.QzonePerformanceTracer;

public class FinishTraceClickListener
  implements View.OnClickListener
{
  final QzonePerformanceTracer tracer;
  
  public FinishTraceClickListener(QzonePerformanceTracer paramQzonePerformanceTracer)
  {
    this.tracer = paramQzonePerformanceTracer;
  }
  
  public void onClick(View paramView)
  {
    if (QLog.isColorLevel()) {
      QLog.d(QzonePerformanceTracer.getLogTag(), 2, "mOnFinishTraceClickListener onclick");
    }
    QzonePerformanceTracer.setTracing(this.tracer, false);
    // 0 is View.VISIBLE and 8 is View.GONE; TraceClickListener sets these three views the opposite
    // way.
    QzonePerformanceTracer.getTraceView(this.tracer).setVisibility(0);
    QzonePerformanceTracer.getCrashView(this.tracer).setVisibility(0);
    QzonePerformanceTracer.getFinishTraceView(this.tracer).setVisibility(8);
    QzonePerformanceTracer.finishTrace(this.tracer);
  }
}
