/*
 * Click handler that starts tracing: it sets the tracer's tracing flag, calls update, then hides
 * the trace and crash views and shows the finish-trace view.
 */
package unnamed;

import android.view.View;

import com.tencent.qphone.base.util.QLog;

import cooperation.qzone.util.QzonePerformanceTracer;

public class TraceClickListener
  implements View.OnClickListener
{
  final QzonePerformanceTracer tracer;
  
  public TraceClickListener(QzonePerformanceTracer paramQzonePerformanceTracer)
  {
    this.tracer = paramQzonePerformanceTracer;
  }
  
  public void onClick(View paramView)
  {
    if (QLog.isColorLevel()) {
      QLog.d(QzonePerformanceTracer.getLogTag(), 2, "mOnTraceClickListener onclick");
    }
    QzonePerformanceTracer.setTracing(this.tracer, true);
    // update runs after the flag is set, so it sees the tracer in the tracing state.
    this.tracer.update();
    // 8 is View.GONE and 0 is View.VISIBLE, the reverse of FinishTraceClickListener.
    QzonePerformanceTracer.getTraceView(this.tracer).setVisibility(8);
    QzonePerformanceTracer.getCrashView(this.tracer).setVisibility(8);
    QzonePerformanceTracer.getFinishTraceView(this.tracer).setVisibility(0);
  }
}
