/*
 * Click handler that throws a NullPointerException out of onClick on every click, so each click
 * crashes the thread dispatching it.
 */
package unnamed;

import android.view.View;

import cooperation.qzone.util.QzonePerformanceTracer;

public class CrashClickListener
  implements View.OnClickListener
{
  final QzonePerformanceTracer tracer;
  
  public CrashClickListener(QzonePerformanceTracer paramQzonePerformanceTracer)
  {
    this.tracer = paramQzonePerformanceTracer;
  }
  
  public void onClick(View paramView)
  {
    // Nothing here catches the exception, so it reaches the caller of onClick.
    throw new NullPointerException("人工抛空指针异常");
  }
}
