/*
 * Turns handwriting into a row-by-row line of small glyphs. Touch strokes are drawn full size on
 * the doodle bitmap and also recorded at 1/mdiv scale. Strokes that follow one another within
 * ADD_TEXT_TIME are committed together as one glyph through handler message 20. commitStroke
 * shifts each glyph to its own left edge, stores its paths, width and color in three parallel
 * lists, and paints it at the cursor position on a separate text bitmap. The lists are parked in
 * static fields by onPauseDoodle, so a later instance can redraw them until onRelease drops them.
 */
package com.tencent.padqq.module.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.padqq.R;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.widget.PadQQToast;

import java.util.ArrayList;

public class DoodleTextView
  extends DoodlePicView
{
  /**
   * The static lists hold the instance's texts, rects and colors between onPauseDoodle and the
   * next initFields, so the written glyphs outlive one view instance.
   */
  private static ArrayList sColors;
  private static ArrayList sRects;
  private static ArrayList sTexts;
  /**
   * Horizontal gap in pixels left after each glyph, also used as the half-width of the cursor's
   * invalidate area.
   */
  private static int mSeam = 5;
  // Strokes are scaled down by this factor; it is also the number of text rows.
  private static int mdiv = 8;
  private Canvas textCanvas;
  private Paint paint;
  private float pathX;
  private float pathY;
  /**
   * texts, rects and colors are parallel lists, so index i of each describes the same glyph; every
   * add and remove must touch all three.
   */
  private ArrayList<ArrayList<Path>> texts;
  private ArrayList<RectF> rects;
  private ArrayList<Integer> colors;
  private ArrayList<Path> strokes;
  /**
   * Cursor cell: right is the x where the next glyph starts, top and bottom bound the current row,
   * and left is the previous glyph's start.
   */
  private RectF textBounds;
  /**
   * Horizontal extent, in scaled units, of all strokes waiting to be committed; reset to a high
   * sentinel and 0 so the first min/max replaces them.
   */
  private float minStrokeX;
  private float maxStrokeX;
  private float minPathX;
  private float maxPathX;
  private boolean cursorVisible;
  private Path scaledPath;
  private Bitmap textBitmap;
  private final int gridColor = -2368549;
  private final int cursorColor = -9142919;
  private final int maxRows = 2;
  private float lineHeight = 0.0F;
  
  public DoodleTextView(Context context)
  {
    super(context);
    initFields();
  }
  
  public DoodleTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initFields();
  }
  
  public DoodleTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initFields();
  }
  
  /**
   * Once the cursor row has moved below the canvas there is no room left, so touches are refused
   * and message 21 shows the no-room toast.
   */
  private boolean checkBounds()
  {
    if (this.textBounds.bottom > this.canvasHeight)
    {
      if (this.handler != null) {
        this.handler.sendEmptyMessage(21);
      }
      return false;
    }
    return true;
  }
  
  public static void onRelease()
  {
    sTexts = null;
    sRects = null;
    sColors = null;
  }
  
  /**
   * Reuses the lists saved by a paused instance, or starts empty ones when onRelease has cleared
   * them or none were saved.
   */
  private void initFields()
  {
    this.texts = sTexts;
    if (this.texts == null) {
      this.texts = new ArrayList();
    }
    this.rects = sRects;
    if (this.rects == null) {
      this.rects = new ArrayList();
    }
    this.colors = sColors;
    if (this.colors == null) {
      this.colors = new ArrayList();
    }
    this.strokes = new ArrayList();
    this.textBounds = new RectF();
    this.textBounds.left = 5.0F;
    this.textBounds.right = 5.0F;
    this.scaledPath = new Path();
    this.handler = new DoodleTextView.DoodleTextHandler(this);
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setColor(-13118168);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setStrokeWidth(2.0F);
    this.minPathX = 0.0F;
    this.maxPathX = 0.0F;
    this.minStrokeX = 1280.0F;
    this.maxStrokeX = 0.0F;
  }
  
  /**
   * Rebuilds the text bitmap from the stored glyphs in order, wrapping to a new row when the next
   * glyph would pass canvasWidth; needed after a delete or after the bitmap was recreated.
   */
  private void redrawTexts()
  {
    QLog.v("DoodlePicView", "refreshTexts: mTexts.size = " + this.texts.size());
    this.textCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    this.textBounds.top = 0.0F;
    this.textBounds.bottom = this.lineHeight;
    this.textBounds.left = 5.0F;
    this.textBounds.right = 5.0F;
    int n = this.texts.size();
    Path drawPath = new Path();
    for (int i = 0; i < n; i++)
    {
      ArrayList<Path> textStrokes = this.texts.get(i);
      int j = textStrokes.size();
      RectF textRect = this.rects.get(i);
      this.paint.setColor(this.colors.get(i).intValue());
      // Example: canvasWidth 600, right 580 and a glyph 40 wide give 620 > 600, so the glyph
      // starts a new row one lineHeight lower.
      if (this.textBounds.right + textRect.width() > this.canvasWidth)
      {
        this.textBounds.top = this.textBounds.bottom;
        this.textBounds.bottom = this.textBounds.top + this.lineHeight;
        this.textBounds.right = 0.0F;
        this.textBounds.left = 0.0F;
      }
      for (int k = 0; k < j; k++)
      {
        drawPath.reset();
        drawPath.addPath(textStrokes.get(k));
        drawPath.offset(this.textBounds.right, this.textBounds.top);
        this.textCanvas.drawPath(drawPath, this.paint);
      }
      this.textBounds.left = this.textBounds.right;
      this.textBounds.right = (textRect.width() + mSeam + this.textBounds.right);
    }
  }
  
  @Override
  protected void startStroke(float x, float y)
  {
    if (this.handler != null) {
      this.handler.removeMessages(20);
    }
    this.path.reset();
    this.path.moveTo(x, y);
    this.touchX = x;
    this.touchY = y;
    this.scaledPath = new Path();
    // Example: with mdiv 8, a touch at x=400 is stored at 50 in the scaled path.
    this.pathX = (x / mdiv);
    this.pathY = (y / mdiv);
    this.scaledPath.moveTo(this.pathX, this.pathY);
    this.minPathX = this.pathX;
    this.maxPathX = this.pathX;
    this.pointOnly = true;
  }
  
  /**
   * Draws mdiv-1 ruling lines, one at each multiple of lineHeight, so the rows of text sit on a
   * grid.
   */
  protected void drawInsertedImage(Canvas canvas)
  {
    saveState();
    this.strokePaint.setColor(-2368549);
    this.strokePaint.setStrokeWidth(1.0F);
    float f = this.lineHeight;
    for (int i = 1;; i++)
    {
      if (i >= mdiv)
      {
        restoreState();
        return;
      }
      canvas.drawLine(5.0F, f, this.canvasWidth - 10, f, this.strokePaint);
      f += this.lineHeight;
    }
  }
  
  protected void drawCursor(Canvas canvas, boolean visible)
  {
    if (!visible) {
      return;
    }
    saveState();
    this.strokePaint.setColor(-9142919);
    this.strokePaint.setStrokeWidth(2.0F);
    // The cursor sits just right of textBounds.right: right 105.3 gives x=(int)106.8=106, and it
    // is pulled back to canvasWidth-2 when it would fall off the edge.
    int i = (int)(1.5D + this.textBounds.right);
    if (i + 2 > this.canvasWidth) {
      i = this.canvasWidth - 2;
    }
    canvas.drawLine(i, (int)(5.5D + this.textBounds.top), i, (int)(-5.0F + this.textBounds.bottom), this.strokePaint);
    restoreState();
  }
  
  @Override
  protected void continueStroke(float x, float y)
  {
    if ((y < 0.0F) || (y > this.canvasHeight)) {
      return;
    }
    float dx = Math.abs(x - this.touchX);
    float dy = Math.abs(y - this.touchY);
    if ((dx < 4.0F) && (dy < 4.0F)) {
      return;
    }
    // Both paths curve to the midpoint of the last two points, with the previous point as control,
    // which smooths the line; the scaled path uses the same step at 1/mdiv size.
    this.path.quadTo(this.touchX, this.touchY, (x + this.touchX) / 2.0F, (y + this.touchY) / 2.0F);
    this.touchX = x;
    this.touchY = y;
    float scaledX = x / mdiv;
    float scaledY = y / mdiv;
    this.scaledPath.quadTo(this.pathX, this.pathY, (this.pathX + scaledX) / 2.0F, (this.pathY + scaledY) / 2.0F);
    this.pathX = scaledX;
    this.pathY = scaledY;
    this.minPathX = Math.min(this.minPathX, this.pathX);
    this.maxPathX = Math.max(this.maxPathX, this.pathX);
    this.pointOnly = false;
  }
  
  @Override
  protected void endStroke()
  {
    if (this.bitmapCanvas == null)
    {
      QLog.e("DoodlePicView", "touch_up mCanvas = null");
    }
    else if (this.pointOnly)
    {
      if (this.handler != null) {
        this.handler.sendEmptyMessageDelayed(20, DoodleTextView.DoodleTextHandler.ADD_TEXT_TIME);
      }
    }
    else
    {
      this.path.lineTo(this.touchX, this.touchY);
      this.bitmapCanvas.drawPath(this.path, this.strokePaint);
      this.path.reset();
      this.scaledPath.lineTo(this.pathX, this.pathY);
      this.minStrokeX = Math.min(this.minPathX, this.minStrokeX);
      this.maxStrokeX = Math.max(this.maxPathX, this.maxStrokeX);
      this.strokes.add(this.scaledPath);
      if (this.handler != null) {
        this.handler.sendEmptyMessageDelayed(20, DoodleTextView.DoodleTextHandler.ADD_TEXT_TIME);
      }
    }
  }
  
  @Override
  public Bitmap getDoodle()
  {
    Bitmap bitmap;
    if ((this.bitmapCanvas != null) && (this.textBitmap != null))
    {
      int height;
      int width;
      // Example: lineHeight 100 and bottom 300 mean three rows were used, so the result is
      // canvasWidth by 300.
      if (this.textBounds.bottom > this.lineHeight + 1.0F)
      {
        height = (int)this.textBounds.bottom;
        if (height > this.canvasHeight) {
          height = this.canvasHeight;
        }
        width = this.canvasWidth;
      }
      else
      {
        height = (int)this.lineHeight;
        width = (int)this.textBounds.right;
        if (width > this.canvasWidth) {
          width = this.canvasWidth;
        }
      }
      if ((width > 0) && (height > 0))
      {
        try
        {
          bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        catch (OutOfMemoryError error)
        {
          QLog.e("DoodlePicView", "getDoodle() OutOfMemoryError");
          bitmap = null;
        }
        if (bitmap != null)
        {
          // bitmapCanvas is borrowed to paint the result and then pointed back at doodleBitmap so
          // later strokes still land on the doodle layer.
          this.bitmapCanvas.setBitmap(bitmap);
          this.bitmapCanvas.drawColor(-1);
          this.bitmapCanvas.drawBitmap(this.textBitmap, 0.0F, 0.0F, this.bitmapPaint);
          this.bitmapCanvas.setBitmap(this.doodleBitmap);
        }
      }
      else
      {
        bitmap = null;
      }
    }
    else
    {
      bitmap = null;
    }
    return bitmap;
  }
  
  @Override
  public void clear()
  {
    // Resets to an empty page: stored glyphs, pending strokes, cursor and both bitmaps are cleared
    // and the doodle state is reported as empty.
    if (this.texts.size() > 0)
    {
      this.rects.clear();
      this.texts.clear();
      this.colors.clear();
    }
    this.strokes.clear();
    this.minStrokeX = this.canvasWidth;
    this.maxStrokeX = 0.0F;
    this.textBounds.top = 0.0F;
    this.textBounds.bottom = this.lineHeight;
    this.textBounds.left = 5.0F;
    this.textBounds.right = 5.0F;
    this.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    this.textCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    sendInvalidate();
    postDoodleState(false);
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    int i = getWidth();
    int j = getHeight();
    if ((i == 0) || (j == 0)) {
      return;
    }
    if ((this.canvasWidth != i) || (this.canvasHeight != j))
    {
      this.canvasWidth = i;
      this.canvasHeight = j;
    }
    // Bitmaps are created lazily at the measured view size; after onPauseDoodle recycled them, the
    // next draw recreates them.
    if (this.doodleBitmap == null)
    {
      this.doodleBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_4444);
      if (this.bitmapCanvas != null) {
        this.bitmapCanvas.setBitmap(this.doodleBitmap);
      }
    }
    if (this.textBitmap == null)
    {
      this.textBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_4444);
      if (this.textCanvas != null) {
        this.textCanvas.setBitmap(this.textBitmap);
      }
    }
    // This branch runs once per set of canvases: it fixes lineHeight as one mdiv-th of the height,
    // starts the cursor blink (message 22) and redraws any glyphs restored from the static lists.
    if ((this.bitmapCanvas == null) || (this.textCanvas == null))
    {
      this.bitmapCanvas = new Canvas(this.doodleBitmap);
      this.textCanvas = new Canvas(this.textBitmap);
      this.lineHeight = ((float)this.canvasHeight / mdiv);
      this.textBounds.top = 0.0F;
      this.textBounds.bottom = this.lineHeight;
      this.textBounds.left = 5.0F;
      this.textBounds.right = 5.0F;
      if (this.handler != null)
      {
        this.handler.removeMessages(22);
        this.handler.sendEmptyMessage(22);
      }
      if (this.texts.size() > 0)
      {
        redrawTexts();
        postDoodleState(true);
      }
    }
    // Layer order: ruling, committed text, cursor, uncommitted strokes, then the stroke still
    // being drawn.
    drawInsertedImage(canvas);
    canvas.drawBitmap(this.textBitmap, 0.0F, 0.0F, this.bitmapPaint);
    drawCursor(canvas, this.cursorVisible);
    canvas.drawBitmap(this.doodleBitmap, 0.0F, 0.0F, this.bitmapPaint);
    canvas.drawPath(this.path, this.strokePaint);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!checkBounds()) {
      return true;
    }
    return super.onTouchEvent(event);
  }
  
  @Override
  public void onPauseDoodle()
  {
    QLog.v(" exit doodleTextview");
    if ((this.canvasWidth != 0) && (this.canvasHeight != 0))
    {
      finishPendingStroke();
      if (this.textBitmap != null)
      {
        this.textBitmap.recycle();
        this.textBitmap = null;
        this.textCanvas = null;
      }
      QLog.v("clen text mCanvasBitmap ");
      if (this.doodleBitmap != null)
      {
        this.doodleBitmap.recycle();
        this.doodleBitmap = null;
        this.bitmapCanvas = null;
      }
      this.textBounds.top = 0.0F;
      this.textBounds.bottom = this.lineHeight;
      this.textBounds.left = 5.0F;
      this.textBounds.right = 5.0F;
      sTexts = this.texts;
      sRects = this.rects;
      sColors = this.colors;
      this.listener = null;
      if (this.handler != null) {
        this.handler.removeMessages(22);
      }
      this.handler = null;
    }
  }
  
  /**
   * Called by the blink message: toggles the cursor and invalidates only a strip mSeam wide on
   * each side of it.
   */
  public void initPaint()
  {
    this.cursorVisible = !this.cursorVisible;
    invalidate((int)this.textBounds.right - mSeam, (int)this.textBounds.top, (int)this.textBounds.right + mSeam, (int)this.textBounds.bottom);
  }
  
  /**
   * Turns the pending strokes into one glyph of width maxStrokeX-minStrokeX. It is refused only
   * when it overflows the row and no further row fits; either way the pending strokes and the
   * doodle layer are cleared.
   */
  public void commitStroke()
  {
    int i = this.strokes.size();
    float textWidth = this.maxStrokeX - this.minStrokeX;
    if (i > 0)
    {
      boolean fits;
      if ((this.textBounds.right + textWidth > this.canvasWidth) && (this.textBounds.bottom + this.lineHeight > this.canvasHeight))
      {
        this.handler.sendEmptyMessage(21);
        fits = false;
      }
      else
      {
        fits = true;
      }
      if (fits)
      {
        // Shifting by -minStrokeX makes every glyph start at x=0, so it can be placed at any
        // cursor x later.
        for (int k = 0; k < i; k++) {
          this.strokes.get(k).offset(-this.minStrokeX, 0.0F);
        }
        this.rects.add(new RectF(0.0F, 0.0F, textWidth, this.lineHeight));
        this.texts.add(this.strokes);
        this.colors.add(Integer.valueOf(this.strokePaint.getColor()));
        // Wraps when the glyph would end within 5 pixels of the right edge: canvasWidth 600, right
        // 560, width 40 gives 600 > 595, so it goes to x=5 on the next row.
        if (this.textBounds.right + textWidth > -5 + this.canvasWidth)
        {
          this.textBounds.top = this.textBounds.bottom;
          this.textBounds.bottom = (this.textBounds.top + this.lineHeight);
          this.textBounds.left = 5.0F;
          this.textBounds.right = 5.0F;
        }
        int n = this.strokes.size();
        Path drawPath = new Path();
        this.paint.setColor(this.strokePaint.getColor());
        for (int k = 0; k < n; k++)
        {
          drawPath.reset();
          drawPath.addPath(this.strokes.get(k));
          drawPath.offset(this.textBounds.right, this.textBounds.top);
          this.textCanvas.drawPath(drawPath, this.paint);
        }
        this.textBounds.left = this.textBounds.right;
        this.textBounds.right += mSeam + textWidth;
        postDoodleState(true);
      }
      // A new list is needed because the old one is now owned by texts; clearing it would erase
      // the stored glyph.
      this.strokes = new ArrayList();
      this.minStrokeX = this.canvasWidth;
      this.maxStrokeX = 0.0F;
      this.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      invalidate(0, 0, this.canvasWidth, this.canvasHeight);
    }
  }
  
  /**
   * Commits pending strokes first so they are not lost, then removes the newest glyph from all
   * three lists and redraws the rest.
   */
  public void deleteLastText()
  {
    QLog.v("text", "deleteText()");
    finishPendingStroke();
    if (this.texts.size() > 0)
    {
      this.rects.remove(-1 + this.rects.size());
      this.texts.remove(-1 + this.texts.size());
      this.colors.remove(-1 + this.colors.size());
      redrawTexts();
      if (this.texts.size() == 0) {
        postDoodleState(false);
      }
      sendInvalidate();
    }
  }
  
  public void finishPendingStroke()
  {
    if (this.handler != null) {
      this.handler.removeMessages(20);
    }
    commitStroke();
  }

  public static class DoodleTextHandler
    extends DoodlePicView.DoodlePicHandler
  {
    public static final int ADD_TEXT_TIME = 800;
    public static final int TWINKLE_TIME = 600;
    final DoodleTextView textView;

    public DoodleTextHandler(DoodleTextView view)
    {
      super(view);
      this.textView = view;
    }

    /**
     * 20 commits the pending glyph, 21 shows the no-room toast, and 22 toggles the cursor and
     * re-posts itself every TWINKLE_TIME, producing the blink; other codes go to the base handler.
     */
    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      default: 
        super.handleMessage(message);
        return;
      case 20: 
        this.textView.commitStroke();
        return;
      case 21: 
        PadQQToast.makeText(this.textView.getContext(), R.string.doodle_no_room, 0).showOnMainThread();
        return;
      case 22: 
        this.textView.initPaint();
        sendEmptyMessageDelayed(22, TWINKLE_TIME);
        return;
      }
    }
  }
}
