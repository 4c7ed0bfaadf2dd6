package com.tencent.padqq.module.doodle;

import android.os.Message;

import com.tencent.padqq.widget.PadQQToast;
import com.tencent.padqq.R;

public class DoodleTextView$DoodleTextHandler
  extends DoodlePicView.DoodlePicHandler
{
  public static final int ADD_TEXT_TIME = 800;
  public static final int TWINKLE_TIME = 600;
  final DoodleTextView textView;
  
  public DoodleTextView$DoodleTextHandler(DoodleTextView view)
  {
    super(view);
    this.textView = view;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      super.handleMessage(message);
      return;
    // Fired ADD_TEXT_TIME ms after a stroke ends, with no new stroke begun.
    case 20: 
      this.textView.commitStroke();
      return;
    case 21: 
      PadQQToast.makeText(this.textView.getContext(), R.string.doodle_no_room, 0).showOnMainThread();
      return;
    // Toggles the cursor and re-posts itself every TWINKLE_TIME ms until message 22 is removed.
    case 22: 
      this.textView.initPaint();
      sendEmptyMessageDelayed(22, TWINKLE_TIME);
      return;
    }
  }
}
