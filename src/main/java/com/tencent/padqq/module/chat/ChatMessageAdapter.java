/*
 * Turns a list of chat items into list rows. getView picks a row layout by item type or reuses a
 * recycled row, and bindItem hands the row to one bind method per kind: received or sent text,
 * picture, voice clip and location map, plus date-divider and tip rows. The picture and voice
 * binders read each message's transfer status and show progress, failure or resend controls. They
 * start transfers through Runnables kept in view tags, and may change, save and rebind a message's
 * status. Decoded pictures and size limits live in static fields shared by every adapter instance.
 * The adapter observes an attached Session and schedules a refresh on each change unless
 * doNotNotify is set.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.activity.MapBrigeActivity;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.adapter.QQBaseAdapter;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.module.chat.session.FileTransDataModel;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.lbs.LBSController;
import com.tencent.padqq.module.lbs.LBSPosition;
import com.tencent.padqq.module.ptt.Ptt;
import com.tencent.padqq.module.transfile.TransFileController;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ReverseInterpolater;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.UIThreadPool;
import com.tencent.padqq.utils.image.GIFDrawable;
import com.tencent.padqq.utils.image.GIFExceedMaxSizeException;
import com.tencent.padqq.utils.image.GIFFormatException;
import com.tencent.padqq.utils.image.ImagePreviewActivity;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import com.tencent.padqq.R;

public class ChatMessageAdapter extends QQBaseAdapter implements AbsListView.RecyclerListener, Observer
{
	/**
	 * Query suffix added to map links before download, shaped like "&size=270x99". It is static,
	 * so each new adapter overwrites it from its own theme.
	 */
	public static String			GOOGLE_MAP_SIZE;
	public static final String		TAG					= "ChatMessageAdapter";
	/**
	 * Delay in milliseconds before a bound picture's drawable is posted to uiHandler.
	 */
	public static final int			GIF_PLAY_DELAY		= 500;

	// 保留GIF图最大尺寸
	public static final int			MAX_GIF_SIZE		= (int) (700 * 1024);
	public static final int			MIN_PIC_SIZE		= 100;

	/**
	 * In resizeImageView, a scaled height below this gets this many pixels added, so 12 becomes
	 * 32.
	 */
	public static final int			MIN_PIC_HEIGHT		= 20;

	// 图片最大宽度
	public static final float		MAX_WIDTH_RATIO		= 0.63f;
	/**
	 * Fraction of the device screen height used for mPicMaxHeight.
	 */
	public static final float		MAX_HEIGHT_RATIO	= 0.65f;

	/**
	 * Shared by every adapter instance: bitmaps keyed by message id. It is created once with 20,
	 * and release empties it but keeps the object.
	 */
	private static ChatAdapterLruCache	mPicCache;
	/**
	 * Computed lazily from device screen width times MAX_WIDTH_RATIO, with 0 meaning not computed
	 * yet. A 480 px wide screen gives 302.
	 */
	private static int						mPicMaxWidth		= 0;
	private static int						mPicMaxHeight		= 0;

	/**
	 * Text width cap for converted messages that show a show-original link on screens under 800 px
	 * wide.
	 */
	private static final int				MAX_TXT_WIDTH_WHEN_DONOTNOTIFY = 243;

	Context									context2			= null;
	/**
	 * Backing list of ChatMessageItem. setItems replaces its contents, and every adapter callback
	 * reads it by position.
	 */
	List									messageItems				= new ArrayList();

	/**
	 * Receives delayed messages whose what is a row view's hash code and whose obj is that row's
	 * picture drawable.
	 */
	protected Handler						uiHandler			= new GifPlayHandler(this);
	private float							density;

	Session									session;
	/**
	 * Sender uin to TroopMemberInfo. It is null until resetTroopMembers runs, and while it is
	 * non-null bindAvatarAndName uses it instead of friendNickMap.
	 */
	HashMap									troopMemberMap;
	/**
	 * Sender uin to nickname String, filled by putFriendNick. It is consulted only while
	 * troopMemberMap is null.
	 */
	HashMap									friendNickMap;
	Object									extraData;

	/**
	 * Row layout per item kind, indexed by each item type's viewType. Its length of 13 is also the
	 * view type count, so every viewType must fall in 0..12.
	 */
	private final int						itemLayoutIds[]		= { R.layout.row_receive_text_chat,
																	R.layout.row_send_text_chat,
																	R.layout.row_receive_picture_chat,
																	R.layout.row_send_picture_chat,
																	R.layout.row_receive_voice_chat,
																	R.layout.row_send_voice_chat,
																	R.layout.row_tip_chat,
																	R.layout.row_tip_chat,
																	-1,
																	R.layout.row_date_chat,
																	R.layout.row_receive_location_chat,
																	R.layout.row_send_location_chat,
																	R.layout.row_tip_chat };
	/**
	 * calendar and timeBuffer are reused by every formatMessageTime call, so calls must not
	 * overlap across threads.
	 */
	private Calendar						calendar			= Calendar.getInstance();
	private StringBuffer					timeBuffer			= new StringBuffer();
	/**
	 * When true, time labels are always shown and Session changes trigger no refresh.
	 */
	boolean									doNotNotify			= false;
	/**
	 * Loading, retry and error images are loaded once in the constructor and set on picture rows
	 * according to status.
	 */
	private Drawable						loadingDrawable		= null;
	private Drawable						retryDrawable		= null;
	private Drawable						errorDrawable		= null;
	/**
	 * Both animations come from R.anim in the constructor. startPttAnimation and resetPttButton
	 * drive leftPttAnim.
	 */
	AnimationDrawable						leftPttAnim			= null;
	AnimationDrawable						rightPttAnim		= null;
	/**
	 * minBubbleWidth and maxBubbleWidth bound voice bubble widths in pixels; maxBubbleWidth is
	 * half the screen width.
	 */
	private final int						minBubbleWidth		= 70;
	private final int						screenWidth;
	private final int						maxBubbleWidth;
	private Handler							refreshHandler;
	/**
	 * Voice clips of this many seconds or more get the full maxBubbleWidth.
	 */
	private final int						maxPttDuration		= 60;
	/**
	 * Starts as mPicMaxWidth; text binders reset each text view to it and may narrow it further.
	 */
	private int								maxTextWidth;
	PopupWindow								popupWindow;
	/**
	 * Set by dismissPopup even when no popup is showing.
	 */
	boolean									dismissed;
	private View.OnClickListener			textClickListener;
	/**
	 * Raw offset of the default time zone in milliseconds, captured once here and added before
	 * times are split into day numbers.
	 */
	private int								timeZoneOffset;

	/**
	 * The context's theme should define chatMapWidth and chatMapHeight; otherwise the map size
	 * falls back to 270 by 99 px.
	 */
	public ChatMessageAdapter(String accountUin, Context paramContext, boolean paramBoolean)
	{
		super(paramContext, accountUin);

		this.context2 = paramContext;
		this.doNotNotify = paramBoolean;
		this.density = paramContext.getResources().getDisplayMetrics().density;

		leftPttAnim = (AnimationDrawable) this.context2.getResources().getDrawable(R.anim.voice_playing_send_chat);
		rightPttAnim = (AnimationDrawable) this.context2.getResources().getDrawable(R.anim.voice_playing_receive_chat);

		screenWidth = this.context2.getResources().getDisplayMetrics().widthPixels;
		// An 800 px wide screen gives a maxBubbleWidth of 400.
		maxBubbleWidth = (int) (0.500000000000000D * screenWidth);

		Resources localResources = this.context2.getResources();
		loadingDrawable = localResources.getDrawable(R.drawable.pic_loading_chat);
		retryDrawable = localResources.getDrawable(R.drawable.pic_retry_chat);
		errorDrawable = localResources.getDrawable(R.drawable.pic_error_chat);

		this.refreshHandler = new RefreshHandler(this);

		// Only the first adapter in the process creates the static cache and limits; later
		// adapters reuse them.
		if (mPicCache == null)
		{
			mPicCache = new ChatAdapterLruCache(20);
		}
		if (mPicMaxWidth == 0)
		{
			mPicMaxWidth = (int) (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() * MAX_WIDTH_RATIO);
		}
		if (mPicMaxHeight == 0)
		{
			mPicMaxHeight = (int) (GlobalFrameManager.getInstance().getDeviceInfo().getScreenHeight() * MAX_HEIGHT_RATIO);
		}
		this.maxTextWidth = mPicMaxWidth;

		int[] attrs = new int[] { R.attr.chatMapWidth, R.attr.chatMapHeight };
		TypedArray a = this.context2.getTheme().obtainStyledAttributes(attrs);
		// Both sizes come back in pixels, and the defaults apply when an attribute is missing from
		// the theme.
		int width = a.getDimensionPixelSize(0, 270);
		int height = a.getDimensionPixelSize(1, 99);
		a.recycle();
		// Rewritten by every constructor, so the most recently created adapter's theme decides the
		// size for all of them.
		GOOGLE_MAP_SIZE = "&size=" + width + "x" + height;

		// Captured at construction, so a time zone change after that is not seen by this adapter.
		timeZoneOffset = TimeZone.getDefault().getRawOffset();
	}

	/**
	 * Maps a clip length in seconds to a bubble width, piecewise linear over 0–15, 15–45 and 45–60
	 * s, using 9/16, 5/16 and 2/16 of the span between minBubbleWidth and maxBubbleWidth. Integer
	 * division truncates each term. With maxBubbleWidth 400 (span 330), 10 s gives 330*10*9/240+70
	 * = 193, 30 s gives 51+185+70 = 306, and 50 s gives 13+103+185+70 = 371. A length of 60 s or
	 * more gives 400, and 0 or less gives 70. Segment ends meet closely: 15 s gives 255 and 16 s
	 * gives 258.
	 */
	private int calcBubbleWidth(int seconds)
	{
		if (seconds >= maxPttDuration)
			return maxBubbleWidth;
		// 大于45s，小于60s区间气泡宽度
		else if ((seconds > 45) && (seconds < maxPttDuration))
		{
			return (seconds - 45) * (this.maxBubbleWidth - this.minBubbleWidth) * 2 / 240 + (this.maxBubbleWidth - this.minBubbleWidth) * 5 / 16
				+ (this.maxBubbleWidth - this.minBubbleWidth) * 9 / 16 + this.minBubbleWidth;
		}
		// 小于45s大于15s，气泡宽度
		else if ((seconds > 15) && (seconds <= 45))
		{
			return (seconds - 15) * (this.maxBubbleWidth - this.minBubbleWidth) * 5 / 480 + (this.maxBubbleWidth - this.minBubbleWidth) * 9 / 16
				+ this.minBubbleWidth;
		}
		// 小于15s，气泡宽度
		else if ((seconds > 0) && (seconds <= 15))
		{
			return (this.maxBubbleWidth - this.minBubbleWidth) * seconds * 9 / 240 + this.minBubbleWidth;
		}
		return minBubbleWidth;
	}

	/**
	 * Decodes a GIF file into a GIFDrawable, or returns null. A null file, or one longer than
	 * 102400 bytes, is skipped without trying. The decode limit passed, 716800, equals
	 * MAX_GIF_SIZE. Every exception and OutOfMemoryError is caught and printed, giving null. Only
	 * the size-limit case also calls markFinished on transData, and the picture binders then skip
	 * GIF decoding for that message and show the GIF mark.
	 */
	Drawable loadGifDrawable(File file, FileTransDataModel transData)
	{
		GIFDrawable gif = null;
		if (file != null && file.length() <= 102400L)
		{
			try
			{
				GIFDrawable decoded = new GIFDrawable(new FileInputStream(file), this.context2, 0, 0, 716800);
				gif = decoded;
			}
			catch (GIFExceedMaxSizeException localGIFExceedMaxSizeException)
			{
				localGIFExceedMaxSizeException.printStackTrace();
				if (transData != null)
				{
					transData.markFinished();
				}
			}
			catch (GIFFormatException localGIFFormatException)
			{
				localGIFFormatException.printStackTrace();
			}
			catch (FileNotFoundException localFileNotFoundException)
			{
				localFileNotFoundException.printStackTrace();
			}
			catch (SecurityException localSecurityException)
			{
				localSecurityException.printStackTrace();
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
			catch (OutOfMemoryError localOutOfMemoryError)
			{
				localOutOfMemoryError.printStackTrace();
			}
		}
		return gif;
	}

	/**
	 * Formats a message time given in seconds. Now and the message time each become a day number,
	 * (millis + timeZoneOffset) / 86400000. The same day gives zero-padded "HH:mm". One or two
	 * days earlier prefix the yesterday or day-before-yesterday string and a space. Any other day,
	 * future ones included, gives month, 月, day, 日, a space, then an unpadded hour, so 3 March at
	 * 09:05 becomes "3月3日 9:05".
	 */
	private String formatMessageTime(long time)
	{
		// The input is seconds, but the calendar and day arithmetic need milliseconds.
		time *= 1000;
		boolean recent;
		timeBuffer.setLength(0);
		long currentMillis = System.currentTimeMillis();
		calendar.setTimeInMillis(time);
		// Adding the offset before dividing puts day boundaries at local midnight instead of UTC
		// midnight.
		int at = (int) ((currentMillis + timeZoneOffset) / 86400000);
		int tomorrow = at - 1;
		int dayAfterTomorrow = at - 2;
		int now = (int) ((time + timeZoneOffset) / 86400000);
		if (now == at)
			recent = true;
		else if ((now == tomorrow))
		{
			recent = true;
			timeBuffer.append(this.context2.getString(R.string.chat_yesterday));
			timeBuffer.append(" ");
		}
		else if ((now == dayAfterTomorrow))
		{
			recent = true;
			timeBuffer.append(this.context2.getString(R.string.chat_day_before_yesterday));
			timeBuffer.append(" ");
		}
		else
		{
			recent = false;
		}

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (recent)
		{
			if (hour < 10)
				timeBuffer.append('0');
			timeBuffer.append(hour);
			timeBuffer.append(':');
			if (minute < 10)
				timeBuffer.append('0');
			timeBuffer.append(minute);
		}
		else
		{
			timeBuffer.append(calendar.get(Calendar.MONTH) + 1).append('月').append(calendar.get(Calendar.DAY_OF_MONTH)).append('日').append(' ');
			timeBuffer.append(hour);
			timeBuffer.append(':');
			if (minute < 10)
				timeBuffer.append('0');
			timeBuffer.append(minute);
		}
		return timeBuffer.toString();
	}

	private void releaseDrawable(Drawable drawable)
	{
	}

	/**
	 * Fills a date divider row. Unlike the message binders, it sets no ChatListKeyTag on the view.
	 */
	private void bindHistoryDate(View itemView, ChatHistoryDate historyDate)
	{
		((TextView) itemView.findViewById(R.id.chat_row_date)).setText(historyDate.getDateText());
	}

	/**
	 * Binds a received text row in this order: tag, left skinned bubble, time, avatar and name,
	 * then content. Empty content shows a placeholder string and hides the show-original link. A
	 * converted message that asks for it gets the link, which carries the message as its tag and
	 * the shared textClickListener.
	 */
	private void bindReceiveTxt(View itemView, QQMessage paramQQMessage)
	{
		// getView reads this tag later to decide whether a recycled row fits the next item's type.
		itemView.setTag(new ChatListKeyTag(paramQQMessage.getFriendUin(), paramQQMessage.getMsgId(), paramQQMessage));

		TextView nameView = (TextView) itemView.findViewById(R.id.chat_recv_text_name);
		RelativeLayout bubble = (RelativeLayout) itemView.findViewById(R.id.chat_recv_text_bubble);
		TextView contentView = (TextView) bubble.findViewById(R.id.chat_recv_text_content);
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_recv_text_time);

		ImageView avatarView = (ImageView) itemView.findViewById(R.id.chat_row_avatar);
		// 设置左侧气泡图片
		SkinTheme.getInstance().setSkinBackground(bubble, R.drawable.bubble_left_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);
		setTimeText(timeView, paramQQMessage);

		avatarView.setVisibility(View.VISIBLE);
		// Reset on every bind because a recycled row may still carry the narrower width set below.
		contentView.setMaxWidth(this.maxTextWidth);

		bindAvatarAndName(paramQQMessage, avatarView, nameView);

		CharSequence msg = paramQQMessage.getDisplayContent();
		TextView showOrignView = (TextView) itemView.findViewById(R.id.chat_recv_text_show_origin);
		if (TextUtils.isEmpty(msg))
		{
			contentView.setText(R.string.chat_empty_message);
			showOrignView.setVisibility(View.GONE);
		}
		else
		{
			if (paramQQMessage.isConverted())
			{
				if (paramQQMessage.needShowOrigin())
				{
					initTextClickListener();
					showOrignView.setTag(paramQQMessage);

					showOrignView.setVisibility(View.VISIBLE);
					showOrignView.setOnClickListener(this.textClickListener);
					// Screens narrower than 800 px make room for the show-original link by capping
					// the text at 243 px.
					if (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() < 800)
					{
						contentView.setMaxWidth(MAX_TXT_WIDTH_WHEN_DONOTNOTIFY);
					}

				}
				else
				{
					showOrignView.setVisibility(View.GONE);
				}

			}
			else
			{
				showOrignView.setVisibility(View.GONE);
			}
			contentView.setText(msg);
		}

		// One long-click listener instance serves every text row.
		contentView.setOnLongClickListener(this.textLongClickListener);
		contentView.setGravity(19);

	}

	/**
	 * Shared by all rows. itemClickListener goes on views whose tag holds a Runnable task, such as
	 * resend buttons and picture bubbles.
	 */
	private View.OnLongClickListener	textLongClickListener	= new TextLongClickListener(this);
	private View.OnClickListener		itemClickListener		= new TagClickListener(this);

	/**
	 * Runs the Runnable kept as a view's tag; a null view or any other tag does nothing. A
	 * TransFileRunnable is first told whether the run is automatic, and the bind methods pass true
	 * when they start a transfer themselves.
	 */
	void runTagAction(View view, boolean autoTrigger)
	{
		if ((view == null) || (!(view.getTag() instanceof Runnable)))
			return;
		Runnable action = (Runnable) view.getTag();
		if ((action instanceof TransFileRunnable))
		{
			((TransFileRunnable) action).setAutoTrigger(autoTrigger);
		}
		action.run();
	}

	/**
	 * Sizes a picture view from its drawable. Above density 1, the intrinsic size is multiplied by
	 * density, and a width reaching mPicMaxWidth is clamped, with the height divided by the same
	 * factor plus 10 px. With density 2, a 200x100 drawable and mPicMaxWidth 302, the size goes
	 * 400x200, the scale is about 1.32, and the result is 302x161. At density 1 or below, only
	 * wide drawables are clamped, without the extra 10; others and a null drawable get
	 * WRAP_CONTENT.
	 */
	private void resizeImageView(ImageView imageView, Drawable drawable)
	{
		final int w;
		final int h;
		if (drawable != null)
		{
			w = drawable.getIntrinsicWidth();
			h = drawable.getIntrinsicHeight();
		}
		else
		{
			w = 0;
			h = 0;
		}
		if ((this.density > 1.0F) && (w> 0) && (h > 0))
		{
			float a = h;
			imageView.getLayoutParams().width = ((int) (w* this.density));

			imageView.getLayoutParams().height = ((int) (a* this.density));
			// Heights that end up under MIN_PIC_HEIGHT after clamping get MIN_PIC_HEIGHT added.
			if (imageView.getLayoutParams().width >= mPicMaxWidth)
			{
				float scale = (float) imageView.getLayoutParams().width / mPicMaxWidth;
				imageView.getLayoutParams().width = mPicMaxWidth;

				imageView.getLayoutParams().height = ((int) (imageView.getLayoutParams().height / scale) + 10);
				if (imageView.getLayoutParams().height < MIN_PIC_HEIGHT)
				{
					imageView.getLayoutParams().height += MIN_PIC_HEIGHT;
				}
			}
		}
		else
		{
			if ((drawable != null) && (drawable.getIntrinsicWidth() >= mPicMaxWidth))
			{
				float scale = (float) drawable.getIntrinsicWidth() / mPicMaxWidth;
				imageView.getLayoutParams().width = mPicMaxWidth;

				imageView.getLayoutParams().height = ((int) (drawable.getIntrinsicHeight() / scale));
				if (imageView.getLayoutParams().height < MIN_PIC_HEIGHT)
				{
					imageView.getLayoutParams().height += MIN_PIC_HEIGHT;
				}
			}
			else
			{
				imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

				imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
	}

	// 失败后的显示逻辑
	private void showPttFailedState(ImageView processView, ImageView startStopView, ImageView statusView, View listenerView)
	{
		// Used by the received picture binder. It hides progress and start/stop, puts
		// errorDrawable in the status view, and leaves the listener view clickable so its existing
		// click listener is reachable again.
		processView.setVisibility(View.GONE);
		startStopView.setVisibility(View.GONE);
		statusView.setImageDrawable(errorDrawable);

		listenerView.setClickable(true);
	}

	/**
	 * Shows the formatted time unless the message asks to hide it. With doNotNotify set, the time
	 * always shows.
	 */
	private void setTimeText(TextView timeView, QQMessage paramQQMessage)
	{
		if ((!this.doNotNotify) && (paramQQMessage.isTimeHidden() == true))
		{
			timeView.setVisibility(View.GONE);
		}
		else
		{
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(formatMessageTime(paramQQMessage.getTime()));
		}
	}

	/**
	 * Chat types 0, 1000, 1001 and any unlisted type hide the name. Type 1 uses a
	 * TroopMemberInfo's troopnick, then its friendnick, then the sender uin. Type 2000 uses a
	 * String nick, else the sender uin. With null nameData, both named types show the sender uin.
	 */
	private void bindSenderName(TextView nameView, QQMessage paramQQMessage, Object nameData)
	{
		String msg = null;
		switch (paramQQMessage.getChatType())
		{
		case 0:
		case 1000:
		case 1001:
			nameView.setVisibility(View.GONE);
			break;
		case 1:
			if (nameData != null && nameData instanceof TroopMemberInfo)
			{
				TroopMemberInfo troopMember = (TroopMemberInfo) nameData;
				msg = troopMember.troopnick;
				msg = TextUtils.isEmpty(msg) ? troopMember.friendnick : msg;
			}

			msg = (TextUtils.isEmpty(msg)) ? paramQQMessage.getSenderUin() : msg;
			nameView.setText(msg);
			nameView.setVisibility(View.VISIBLE);
			SkinTheme.getInstance().setSkinTextColor(nameView, R.color.chat_sender_name);
			break;
		case 2000:

			if (nameData != null && nameData instanceof String)
			{
				msg = (String) nameData;
			}

			msg = TextUtils.isEmpty(msg) ? paramQQMessage.getSenderUin() : msg;
			nameView.setText(msg);
			nameView.setVisibility(View.VISIBLE);
			SkinTheme.getInstance().setSkinTextColor(nameView, R.color.chat_sender_name);

			break;
		default:
			nameView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Saves the message on a background task and pushes its current status to the session list.
	 * Bind methods call it right after setMsgStatus so both reflect the change.
	 */
	void markMessageRead(QQMessage message)
	{
		UIThreadPool.excuteTask(new SaveMessageTask(this, message));
		SessionManager.getInstance().setSessionMsgStatus(message.getSelfUin(), message.getFriendUin(), message.getChatType(),
			message.getMsgId(), message.getMsgStatus());
	}

	/**
	 * Sets the avatar from the face cache and binds the sender name. Nick lookups run only when a
	 * cached head was found. Otherwise the default face shows and LoadFaceTask's callback gets
	 * both views. The avatar's parent always receives a new profile click listener.
	 */
	private void bindAvatarAndName(QQMessage paramQQMessage, ImageView avatarView, TextView nameView)
	{
		Bitmap bitmap = null;
		// Chat types 1000 and 1001 look the head up by friend uin alone; other types pass self,
		// friend and sender uins.
		if (paramQQMessage.getChatType() == 1000)
		{
			FaceCache localFaceCache1 = FaceCache.getInstance(this.identifier);
			bitmap = localFaceCache1.getFriendHead(this.identifier, 0, null, paramQQMessage.getFriendUin(), 0);
		}
		else if (paramQQMessage.getChatType() == 1001)
		{
			FaceCache localFaceCache1 = FaceCache.getInstance(this.identifier);
			bitmap = localFaceCache1.getFriendHead(this.identifier, 0, null, paramQQMessage.getFriendUin(), 0);
		}
		else
		{
			FaceCache localFaceCache2 = FaceCache.getInstance(this.identifier);
			bitmap = localFaceCache2.getFriendHead(paramQQMessage.getSelfUin(), 0, paramQQMessage.getFriendUin(), paramQQMessage.getSenderUin(), 0);
		}
		avatarView.setTag(paramQQMessage.getSenderUin());

		// Bound first with no nick data, so a recycled row never keeps the previous sender's name
		// while lookups run.
		bindSenderName(nameView, paramQQMessage, null);
		if (bitmap != null)
		{
			avatarView.setImageBitmap(bitmap);
			// troopMemberMap takes precedence over friendNickMap. A miss in either map starts a
			// background lookup whose callback gets the avatar and name views.
			if (this.troopMemberMap != null)
			{
				TroopMemberInfo troopMember = (TroopMemberInfo) this.troopMemberMap.get(paramQQMessage.getSenderUin());
				if (troopMember != null)
				{
					bindSenderName(nameView, paramQQMessage, troopMember);
				}
				else
				{
					TroopMemberCallback faceCallback = new TroopMemberCallback(this, avatarView, nameView, paramQQMessage);
					UIThreadPool.excuteTask(new LoadTroopMemberTask(this, paramQQMessage, faceCallback));
				}
			}
			else if (this.friendNickMap != null)
			{
				String friendNick = (String) this.friendNickMap.get(paramQQMessage.getSenderUin());
				if (friendNick != null)
				{
					bindSenderName(nameView, paramQQMessage, friendNick);
				}
				else
				{
					NickCallback nick = new NickCallback(this, avatarView, nameView, paramQQMessage);
					UIThreadPool.excuteTask(new LoadNickTask(this, paramQQMessage, nick));
				}
			}
		}
		else
		{
			avatarView.setImageResource(R.drawable.face_friend_default);
			// 异步加载头像
			FaceCallback face = new FaceCallback(this, avatarView, nameView, paramQQMessage);
			UIThreadPool.excuteTask(new LoadFaceTask(this, paramQQMessage, face));
		}

		AllInOne allInOne = new AllInOne(paramQQMessage.getSelfUin(), paramQQMessage.getFriendUin(), -1, paramQQMessage.getChatType(),
			paramQQMessage.getSenderUin());
		// The avatar is made non-clickable and non-focusable so taps reach its parent, which holds
		// the click listener.
		View avatarParent = (View) avatarView.getParent();
		avatarView.setClickable(false);
		avatarView.setFocusable(false);
		avatarParent.setOnClickListener(new AvatarClickListener(this, allInOne, paramQQMessage));
	}

	/**
	 * Opens the picture preview and returns true only when path names an existing file; otherwise
	 * it returns false and starts nothing. The friend uin is put through Long.valueOf, so it must
	 * be numeric.
	 */
	boolean openImagePreview(QQMessage message, String path)
	{
		if ((!TextUtils.isEmpty(path)) && (new File(path).exists()))
		{
			Intent intent = new Intent(this.context2, ImagePreviewActivity.class);
			intent.setFlags(67108864);
			intent.setData(Uri.parse(path));
			intent.putExtra("selfUin", Long.valueOf(this.identifier));
			intent.putExtra("revUin", Long.valueOf(message.getFriendUin()));
			intent.putExtra("chatterType", message.getChatType());
			intent.putExtra("type", 100006);
			this.context2.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * Package-visible wrapper around calcBubbleWidth; the voice binders here call this one.
	 */
	int getBubbleWidth(int seconds)
	{
		return calcBubbleWidth(seconds);
	}

	/**
	 * Binds a sent text row. Status 1 shows the failed mark and a resend button, and narrows the
	 * text to 4/5 of maxTextWidth to leave them room, so 302 becomes 241. Other statuses hide
	 * both. The width is reset first because rows are recycled.
	 */
	final void bindSendTxt(View itemView, QQMessage message)
	{
		itemView.setTag(new ChatListKeyTag(message.getFriendUin(), message.getMsgId(), message));

		View bubble = itemView.findViewById(R.id.chat_send_text_bubble);
		TextView contentView = (TextView) itemView.findViewById(R.id.chat_send_text_content);
		contentView.setMaxWidth(this.maxTextWidth);
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_send_text_time);
		// 设置右侧气泡图片
		SkinTheme.getInstance().setSkinBackground(bubble, R.drawable.bubble_right_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);

		setTimeText(timeView, message);

		CharSequence msg = message.getDisplayContent();
		int msgStatus = message.getMsgStatus();
		if (msgStatus == 1)
		{
			contentView.setMaxWidth(maxTextWidth * 4 / 5);
			itemView.findViewById(R.id.chat_send_text_failed).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.chat_send_text_resend).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.chat_send_text_resend).setOnClickListener(new ResendTextClickListener(this, message, itemView));
		}
		else
		{
			itemView.findViewById(R.id.chat_send_text_failed).setVisibility(View.GONE);
			itemView.findViewById(R.id.chat_send_text_resend).setVisibility(View.GONE);
		}

		contentView.setOnLongClickListener(this.textLongClickListener);
		contentView.setGravity(19);
		contentView.setText(msg);
	}

	/**
	 * Takes latitude and longitude out of a map link and opens the map screen at that position,
	 * marked as not sent by us. Links that don't yield exactly two parts are ignored.
	 */
	void openMapLocation(String mapUrl)
	{
		String[] latlng = LBSController.getLatlng(mapUrl);
		if ((latlng != null) && (latlng.length == 2))
		{
			LBSPosition pos = new LBSPosition();
			pos.latitude = Double.valueOf(latlng[0]);
			pos.longitude = Double.valueOf(latlng[1]);
			Intent intent = new Intent();
			intent.putExtra("lbs_position", pos);
			intent.putExtra("is_send", false);
			intent.setClass(this.context2, MapBrigeActivity.class);
			this.context2.startActivity(intent);
		}
	}

	/**
	 * Binds a sent location row. The map image is cached at a path derived from the link. Without
	 * a cached file, a placeholder and the link's address show, and a download of the link plus
	 * GOOGLE_MAP_SIZE starts only when external storage is present and not full and the network is
	 * supported. The download listener gets the views to fill in later. A cached file that fails
	 * to decode leaves the views as they were.
	 */
	private void bindSendLbs(View itemView, QQMessage msg)
	{

		View mapBubble = itemView.findViewById(R.id.chat_send_loc_bubble);
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_send_loc_time);
		ImageView mapImage = (ImageView) itemView.findViewById(R.id.chat_send_loc_map);
		TextView addressText = (TextView) itemView.findViewById(R.id.chat_send_loc_address);

		SkinTheme.getInstance().setSkinBackground(mapBubble, R.drawable.bubble_right_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);

		mapImage.setVisibility(View.VISIBLE);
		String mapText = msg.getContentString();
		// Precondition: the content contains this prefix, and the link runs from it to the end of
		// the content.
		String mapUrl = mapText.substring(mapText.indexOf("http://maps.google.com/maps?q="));
		itemView.setTag(new ChatListKeyTag(msg.getFriendUin(), msg.getMsgId(), msg));
		setTimeText(timeView, msg);

		if (msg.getMsgStatus() == 1)
		{
			itemView.findViewById(R.id.chat_send_loc_failed).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.chat_send_loc_resend).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.chat_send_loc_resend).setOnClickListener(new ResendLbsClickListener(this, msg, itemView));
		}
		else
		{
			itemView.findViewById(R.id.chat_send_loc_failed).setVisibility(View.GONE);
			itemView.findViewById(R.id.chat_send_loc_resend).setVisibility(View.GONE);
		}
		String pictureRevPath = TransfileUtile.getPicRevPath(msg.getSelfUin(), mapUrl, false);
		mapImage.setOnClickListener(new SendMapClickListener(this, mapUrl));
		if (!new File(pictureRevPath).exists())
		{
			mapImage.setImageResource(R.drawable.map_placeholder_chat);
			mapImage.setClickable(true);
			addressText.setText(LBSController.getAddressFromLink(mapUrl));
			if ((ToolUtils.isExtStorageAvailable()) && (!ToolUtils.checkIfSDcardFull(true)) && (QQAppProxy.isnetSupport()))
			{
				SendMapDownloadListener lbs = new SendMapDownloadListener(this, pictureRevPath, mapImage, addressText, mapUrl);
				TransfileUtile.downloadFile(mapUrl + GOOGLE_MAP_SIZE, pictureRevPath, lbs);
			}
		}
		else
		{
			Bitmap Bitmap = BitmapFactory.decodeFile(pictureRevPath);
			if (Bitmap != null)
			{
				// Density 0 makes the BitmapDrawable draw the bitmap at its pixel size with no
				// density scaling.
				Bitmap.setDensity(0);
				mapImage.setImageDrawable(new BitmapDrawable(Bitmap));
				mapImage.setClickable(true);
				addressText.setText(LBSController.getAddressFromLink(mapUrl));
			}
		}

	}

	/**
	 * Follows bindSendLbs with a left bubble, avatar and name. The address view is hidden when the
	 * link yields no address, and the download check leaves out the network test.
	 */
	private void bindReceiveLbs(View itemView, QQMessage msg)
	{
		View mapBubble = itemView.findViewById(R.id.chat_recv_loc_bubble);
		ImageView avatarView = (ImageView) itemView.findViewById(R.id.chat_row_avatar);
		TextView name = (TextView) itemView.findViewById(R.id.chat_recv_loc_name);
		ImageView imageMap = (ImageView) itemView.findViewById(R.id.chat_recv_loc_map);
		TextView address = (TextView) itemView.findViewById(R.id.chat_recv_loc_address);

		imageMap.setVisibility(View.VISIBLE);
		ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.chat_recv_loc_progress);
		progressBar.setVisibility(View.GONE);
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_recv_loc_time);
		SkinTheme.getInstance().setSkinBackground(mapBubble, R.drawable.bubble_left_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);

		String mapText = msg.getContentString();
		String mapUrl = mapText.substring(mapText.indexOf("http://maps.google.com/maps?q="));

		bindAvatarAndName(msg, avatarView, name);

		setTimeText(timeView, msg);
		itemView.setTag(new ChatListKeyTag(msg.getFriendUin(), msg.getMsgId(), msg));
		String pictureRevPath = TransfileUtile.getPicRevPath(msg.getSelfUin(), mapUrl, false);
		imageMap.setOnClickListener(new ReceiveMapClickListener(this, mapUrl));
		if (!new File(pictureRevPath).exists())
		{
			imageMap.setImageResource(R.drawable.map_placeholder_chat);
			imageMap.setClickable(true);
			String addrFromLink = LBSController.getAddressFromLink(mapUrl);
			if (TextUtils.isEmpty(addrFromLink))
			{
				address.setVisibility(View.GONE);
			}
			else
			{
				address.setVisibility(View.VISIBLE);
				address.setText(addrFromLink);
			}
			if ((ToolUtils.isExtStorageAvailable()) && (!ToolUtils.checkIfSDcardFull(false)))
			{
				ReceiveMapDownloadListener lbs = new ReceiveMapDownloadListener(this, pictureRevPath, imageMap, mapUrl, address);
				TransfileUtile.downloadFile(mapUrl + GOOGLE_MAP_SIZE, pictureRevPath, lbs);
			}
		}
		else
		{
			Bitmap Bitmap = BitmapFactory.decodeFile(pictureRevPath);
			if (Bitmap != null)
			{
				Bitmap.setDensity(0);
				imageMap.setImageDrawable(new BitmapDrawable(Bitmap));
				imageMap.setClickable(true);
				String addrFromLink = LBSController.getAddressFromLink(mapUrl);
				if (TextUtils.isEmpty(addrFromLink))
				{
					address.setVisibility(View.GONE);
				}
				else
				{
					address.setVisibility(View.VISIBLE);
					address.setText(addrFromLink);
				}
			}

		}

	}

	private void bindSendPic(View itemView, QQMessage paramQQMessage)
	{
		// Transfer data is created from the message status on first bind and stored on the
		// message, so later binds see the same object.
		FileTransDataModel paramFileTransDataModel1 = paramQQMessage.getTransData();
		if (paramFileTransDataModel1 == null)
		{
			paramFileTransDataModel1 = new FileTransDataModel(paramQQMessage.getMsgStatus());
			paramQQMessage.setTransData(paramFileTransDataModel1);
		}
		final FileTransDataModel paramFileTransDataModel = paramFileTransDataModel1;

		itemView.setTag(new ChatListKeyTag(paramQQMessage.getFriendUin(), paramQQMessage.getMsgId(), paramQQMessage));
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_send_pic_time);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.chat_send_pic_image);
		imageView.setVisibility(View.VISIBLE);
		// Cleared first so a recycled row doesn't show the previous picture while this one
		// resolves.
		imageView.setImageDrawable(null);
		imageView.setClickable(false);

		imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.chat_send_pic_progress);
		progressBar.setVisibility(View.GONE);
		ImageView failedView = (ImageView) itemView.findViewById(R.id.chat_send_pic_failed);
		failedView.setVisibility(View.GONE);
		View pttResend = itemView.findViewById(R.id.chat_send_pic_resend);
		pttResend.setVisibility(View.GONE);
		ImageView gifMark = (ImageView) itemView.findViewById(R.id.chat_send_pic_gif_mark);
		gifMark.setVisibility(View.GONE);
		View bubble = itemView.findViewById(R.id.chat_send_pic_bubble);
		SkinTheme.getInstance().setSkinBackground(bubble, R.drawable.bubble_right_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);

		bubble.setTag(null);
		String content = paramQQMessage.getContentString();
		long msgId = paramQQMessage.getMsgId();
		int chatType = paramQQMessage.getChatType();
		int transStatus = paramFileTransDataModel.getStatus();

		setTimeText(timeView, paramQQMessage);
		String[] filePathPair = TransfileUtile.analysisTransFileProtocolData(content);
		String thumbPath = filePathPair[0];
		// Roaming messages read the picture from the received-file path; local sends use the path
		// from the content as it is.
		String originPath = TransfileUtile.getPicRevPath(paramQQMessage.getSelfUin(), filePathPair[0], false);
		boolean isRoaming = paramQQMessage.isRoaming();
		if (!isRoaming)
			originPath = thumbPath;
		if (isRoaming)
		{
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(loadingDrawable);
		}

		// The resend task lives in the resend view's tag. runTagAction below runs the same task
		// automatically for unsent pictures.
		pttResend.setTag(new SendPicResendTask(this, chatType, paramQQMessage, thumbPath, msgId));
		pttResend.setOnClickListener(this.itemClickListener);
		bubble.setOnClickListener(new SendPicClickListener(this, isRoaming, transStatus, pttResend, paramQQMessage, originPath));

		Drawable paramDrawable = null;
		// Sources are tried in order: GIF decode, shared cache by message id, thumbnail file, full
		// file. Each later step runs only if the earlier ones gave nothing. Roaming pictures are
		// loaded only once the transfer status is 2.
		if ((!isRoaming) || (transStatus == 2))
		{
			if (ImageUtil.isGifFile(originPath) && !paramFileTransDataModel.isFinished())
			{
				paramDrawable = loadGifDrawable(new File(originPath), paramFileTransDataModel);
				if (paramDrawable == null)
					gifMark.setVisibility(View.VISIBLE);
			}
			// loadGifDrawable sets the finished marker when a GIF exceeds its limit; the static
			// GIF mark then stands in for the animation.
			if (paramDrawable == null && paramFileTransDataModel.isFinished())
			{
				gifMark.setVisibility(View.VISIBLE);
			}

			if (paramDrawable == null)
			{
				Bitmap cachedBitmap = mPicCache.getBitmap(paramQQMessage.getMsgId());
				if (cachedBitmap != null)
				{
					cachedBitmap.setDensity(0);
					paramDrawable = new BitmapDrawable(cachedBitmap);
				}
			}

			if (paramDrawable == null)
			{
				String revThumbPath = TransfileUtile.getPicRevThumbPath(paramQQMessage.getSelfUin(), filePathPair[0], false, false);
				if (new File(revThumbPath).exists())
				{
					Bitmap thumbBitmap = BitmapFactory.decodeFile(revThumbPath);
					if (thumbBitmap != null)
					{
						mPicCache.put(paramQQMessage.getMsgId(), thumbBitmap);
						thumbBitmap.setDensity(0);
						paramDrawable = new BitmapDrawable(thumbBitmap);
					}
				}
			}

			if (paramDrawable == null)
			{
				Bitmap bitmap = BitmapFactory.decodeFile(originPath);
				if (bitmap != null)
				{
					bitmap.setDensity(0);
					paramDrawable = new BitmapDrawable(bitmap);
					mPicCache.put(paramQQMessage.getMsgId(), bitmap);
				}
			}
			imageView.setImageDrawable(paramDrawable);
			// Read back from the view so the sizing and the delayed message use the same drawable
			// the view holds.
			paramDrawable = imageView.getDrawable();
		}

		resizeImageView(imageView, paramDrawable);

		switch (transStatus)
		{
		case 0: // 未发送
			failedView.setVisibility(View.GONE);
			pttResend.setVisibility(View.GONE);
			// An unsent roaming picture whose file already exists counts as done: status 2 is
			// saved and the row is bound again. This pass then returns so it doesn't overwrite
			// that result.
			if (isRoaming)
			{
				if (new File(originPath).exists())
				{
					paramQQMessage.setMsgStatus(2);
					markMessageRead(paramQQMessage);
					bindSendPic(itemView, paramQQMessage);
					return;
				}
				// Otherwise the retry image shows and the transfer starts at once, with the bubble
				// disabled.
				imageView.setImageDrawable(retryDrawable);
				runTagAction(pttResend, true);
				bubble.setClickable(false);
				return;
			}
			runTagAction(pttResend, true);
			bubble.setClickable(true);
			return;
		case 1: // 发送失败
			failedView.setVisibility(View.VISIBLE);
			bubble.setClickable(true);
			if (isRoaming)
			{
				pttResend.setVisibility(View.GONE);
				imageView.setImageDrawable(errorDrawable);
				break;
			}
			pttResend.setVisibility(View.VISIBLE);
			break;

		case 2: // 发送成功
			failedView.setVisibility(View.GONE);
			pttResend.setVisibility(View.GONE);
			bubble.setClickable(true);
			// A roaming picture marked sent but with nothing to show is downgraded to failed and
			// saved.
			if (isRoaming && paramDrawable == null)
			{
				paramQQMessage.setMsgStatus(1);
				markMessageRead(paramQQMessage);
				pttResend.setVisibility(View.GONE);
				imageView.setImageDrawable(errorDrawable);
				failedView.setVisibility(View.VISIBLE);
			}
			break;
		case 3: // 发送中
			pttResend.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			gifMark.setVisibility(View.GONE);
			failedView.setVisibility(View.GONE);
			pttResend.setVisibility(View.GONE);
			if (paramFileTransDataModel != null)
			{
				progressBar.setProgress(paramFileTransDataModel.getProgress());
			}

			if (isRoaming)
			{
				bubble.setClickable(false);
				break;
			}
			bubble.setClickable(true);
			break;
		default:
			break;
		}

		// Case 0 always returns before reaching here. The row view's hash code is the message
		// what, and earlier messages with it are removed first, so each row has at most one
		// pending post while scrolling.
		Message localMessage = Message.obtain();
		localMessage.what = itemView.hashCode();
		localMessage.obj = paramDrawable;
		this.uiHandler.removeMessages(localMessage.what);
		this.uiHandler.sendMessageDelayed(localMessage, GIF_PLAY_DELAY);
	}

	/**
	 * Creates the show-original listener on first use; every row then reuses that one instance.
	 */
	private void initTextClickListener()
	{
		if (textClickListener == null)
		{
			this.textClickListener = new ShowOriginClickListener(this);
		}
	}

	/**
	 * Binds a received picture row. The transfer status decides between waiting for a tap,
	 * downloading automatically, showing failure, showing progress, or decoding the saved file. A
	 * status-2 row whose file is missing or won't decode is saved as failed.
	 */
	private void bindReceivePic(View itemView, QQMessage paramQQMessage)
	{
		FileTransDataModel paramFileTransDataModel1 = paramQQMessage.getTransData();
		if (paramFileTransDataModel1 == null)
		{
			paramFileTransDataModel1 = new FileTransDataModel(paramQQMessage.getMsgStatus());
			paramQQMessage.setTransData(paramFileTransDataModel1);
		}
		final FileTransDataModel paramFileTransDataModel = paramFileTransDataModel1;

		ImageView avatarView = (ImageView) itemView.findViewById(R.id.chat_row_avatar);
		TextView nameView = (TextView) itemView.findViewById(R.id.chat_recv_pic_name);
		View bubble = itemView.findViewById(R.id.chat_recv_pic_bubble);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.chat_recv_pic_image);
		imageView.setVisibility(View.VISIBLE);
		// The loading image stays until a status branch replaces it.
		imageView.setImageDrawable(loadingDrawable);

		ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.chat_recv_pic_progress);
		progressBar.setVisibility(View.GONE);
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_recv_pic_time);
		ImageView gifMark = (ImageView) itemView.findViewById(R.id.chat_recv_pic_gif_mark);
		final ImageView processView = (ImageView) itemView.findViewById(R.id.chat_recv_pic_process);
		final ImageView laStartStop = (ImageView) itemView.findViewById(R.id.chat_recv_pic_start_stop);

		SkinTheme.getInstance().setSkinBackground(bubble, R.drawable.bubble_left_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);
		gifMark.setVisibility(View.GONE);
		imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.setClickable(false);

		bindAvatarAndName(paramQQMessage, avatarView, nameView);
		setTimeText(timeView, paramQQMessage);
		String content = paramQQMessage.getContentString();
		long msgId = paramQQMessage.getMsgId();
		String revUin = paramQQMessage.getFriendUin();
		String senderUin = paramQQMessage.getSenderUin();
		int chatType = paramQQMessage.getChatType();
		int transStatus = paramFileTransDataModel.getStatus();
		itemView.setTag(new ChatListKeyTag(revUin, msgId, paramQQMessage));

		String[] filePathPair = TransfileUtile.analysisTransFileProtocolData(content);
		String originPath = TransfileUtile.getPicRevPath(paramQQMessage.getSelfUin(), filePathPair[0], false);

		// The download task lives in the bubble's tag; the shared click listener, or runTagAction
		// for an automatic start, runs it.
		bubble.setTag(new ReceivePicDownloadTask(this, chatType, paramQQMessage, revUin, senderUin, filePathPair[0], msgId));
		bubble.setOnClickListener(this.itemClickListener);

		switch (transStatus)
		{
		case 0:
			imageView.setImageDrawable(retryDrawable);

			// With connection info other than 1 and mobileNetAcceptPic off, the download waits for
			// a tap instead of starting.
			if ((BaseApplication.getConnInfo() != 1 && (!QQAppProxy.QQCore.getLoginParam(this.identifier).mobileNetAcceptPic)))
			{
				bubble.setClickable(true);
				break;
			}
			if (!new File(originPath).exists())
			{
				// A missing file starts the download automatically with the bubble disabled. An
				// existing file means the download is done: the task is removed, status 2 is saved
				// and the row is rebound.
				runTagAction(bubble, true);
				bubble.setClickable(false);
			}
			else
			{
				TransFileController.getInstance().removeTask(revUin, paramQQMessage.getMsgId());
				paramQQMessage.setMsgStatus(2);
				markMessageRead(paramQQMessage);
				bindReceivePic(itemView, paramQQMessage);
			}
			break;
		case 1:
			showPttFailedState(processView, laStartStop, imageView, bubble);
			break;
		case 2:
			bubble.setClickable(false);
			processView.setVisibility(View.GONE);
			laStartStop.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			File file = new File(originPath);
			if (file.exists())
			{
				Drawable drawable = null;
				// GIFs are decoded only while the size-limit marker is unset. The GIF mark shows
				// if decoding gives nothing or the marker is already set.
				if (ImageUtil.isGifFile(originPath) && !paramFileTransDataModel.isFinished())
				{
					drawable = loadGifDrawable(file, paramFileTransDataModel);
					if (drawable == null)
						gifMark.setVisibility(View.VISIBLE);
				}
				else
				{
					if ((drawable == null) && paramFileTransDataModel.isFinished())
						gifMark.setVisibility(View.VISIBLE);
					else
					{
						gifMark.setVisibility(View.GONE);
					}
				}

				if (drawable == null)
				{
					Bitmap cachedBitmap = mPicCache.getBitmap(paramQQMessage.getMsgId());
					if (cachedBitmap != null)
					{
						cachedBitmap.setDensity(0);
						drawable = new BitmapDrawable(cachedBitmap);
					}
				}

				if (drawable == null)
				{
					String revThumbPath = TransfileUtile.getPicRevThumbPath(paramQQMessage.getSelfUin(), filePathPair[0], false, false);

					File thumbFile = new File(revThumbPath);

					QQLog.d(TAG, "fight.............thumbnail path =  " + revThumbPath);
					if (thumbFile.exists())
					{
						Bitmap thumbBitmap = BitmapFactory.decodeFile(revThumbPath);
						if (thumbBitmap != null)
						{
							thumbBitmap.setDensity(0);
							drawable = new BitmapDrawable(thumbBitmap);
							mPicCache.put(paramQQMessage.getMsgId(), thumbBitmap);
						}
					}
				}

				if (drawable == null)
				{
					Bitmap bitmap = BitmapFactory.decodeFile(originPath);
					if (bitmap != null)
					{
						bitmap.setDensity(0);
						drawable = new BitmapDrawable(bitmap);
						mPicCache.put(paramQQMessage.getMsgId(), bitmap);
					}
				}

				// When no source decodes, the file is deleted, the task removed and status 1
				// saved, and the failed state makes the bubble clickable again.
				if (drawable == null)
				{
					file.delete();
					processView.setVisibility(View.GONE);
					laStartStop.setVisibility(View.GONE);
					drawable = errorDrawable;
					TransFileController.getInstance().removeTask(revUin, paramQQMessage.getMsgId());
					paramQQMessage.setMsgStatus(1);
					markMessageRead(paramQQMessage);
					showPttFailedState(processView, laStartStop, imageView, bubble);
				}
				else
				{
					bubble.setClickable(true);
					// A decoded picture replaces the download listener with a preview listener for
					// the saved file.
					bubble.setOnClickListener(new PicPreviewClickListener(this, paramQQMessage, originPath));
				}
				imageView.setImageDrawable(drawable);
				Drawable shownDrawable = imageView.getDrawable();

				Message localMessage = Message.obtain();
				localMessage.what = itemView.hashCode();
				localMessage.obj = shownDrawable;
				this.uiHandler.removeMessages(localMessage.what);
				this.uiHandler.sendMessageDelayed(localMessage, GIF_PLAY_DELAY);
				// Sized after the drawable is set, using the drawable the view actually holds.
				resizeImageView(imageView, shownDrawable);
			}
			else
			{
				// Status 2 with no file on disk is treated as a failed download.
				TransFileController.getInstance().removeTask(revUin, paramQQMessage.getMsgId());
				paramQQMessage.setMsgStatus(1);
				markMessageRead(paramQQMessage);
				showPttFailedState(processView, laStartStop, imageView, bubble);
			}
			break;
		case 3:
			processView.setVisibility(View.GONE);
			laStartStop.setVisibility(View.GONE);
			bubble.setClickable(false);
			progressBar.setVisibility(View.VISIBLE);
			processView.setVisibility(View.GONE);
			laStartStop.setVisibility(View.GONE);
			// The transfer data is never null here, so the bar always takes its current progress.
			if (paramFileTransDataModel != null)
				progressBar.setProgress(paramFileTransDataModel.getProgress());
			break;
		default:
			break;
		}
	}

	/**
	 * Lazily computes and caches the limit, so it can be used before any adapter exists; 0 means
	 * not computed yet.
	 */
	public static int getPicMaxHeight()
	{
		if (mPicMaxHeight == 0)
		{
			mPicMaxHeight = (int) (GlobalFrameManager.getInstance().getDeviceInfo().getScreenHeight() * MAX_HEIGHT_RATIO);
		}
		return mPicMaxHeight;
	}

	public static int getPicMaxWidth()
	{
		if (mPicMaxWidth == 0)
		{
			mPicMaxWidth = (int) (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() * MAX_WIDTH_RATIO);
		}
		return mPicMaxWidth;
	}

	/**
	 * Binds a sent voice row. A local clip's length, read from its file, sizes the bubble and
	 * shows the seconds, so 10 s on an 800 px screen gives 193 px. Roaming clips hide the duration
	 * until status 2 finds the file. Status 0 starts the resend task automatically, and status 1
	 * shows the failed mark, with a resend button for local clips. Status 3 blinks the bubble
	 * while a processor exists and otherwise downgrades the message to failed.
	 */
	private void bindSendPtt(View itemView, QQMessage paramQQMessage)
	{
		FileTransDataModel paramFileTransDataModel1 = paramQQMessage.getTransData();
		if (paramFileTransDataModel1 == null)
		{
			paramFileTransDataModel1 = new FileTransDataModel(paramQQMessage.getMsgStatus());
			paramQQMessage.setTransData(paramFileTransDataModel1);
		}
		final FileTransDataModel paramFileTransDataModel = paramFileTransDataModel1;

		View pttBubble = itemView.findViewById(R.id.chat_send_voice_bubble);
		TextView timeView = (TextView) itemView.findViewById(R.id.chat_send_voice_time);
		TextView pttButton = (TextView) itemView.findViewById(R.id.chat_send_voice_button);

		pttButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		pttButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		TextView durationText = (TextView) itemView.findViewById(R.id.chat_send_voice_duration);
		View pttResend = itemView.findViewById(R.id.chat_send_voice_resend);

		SkinTheme.getInstance().setSkinBackground(pttBubble, R.drawable.bubble_right_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);
		// Compound drawables are cleared because the row may come from another clip that showed
		// its icon.
		pttButton.setCompoundDrawables(null, null, null, null);
		setTimeText(timeView, paramQQMessage);

		long msgId = paramQQMessage.getMsgId();
		String selfUin = paramQQMessage.getSelfUin();
		String revUin = paramQQMessage.getFriendUin();
		String senderUin = paramQQMessage.getSenderUin();
		int chatType = paramQQMessage.getChatType();
		int transStatus = paramFileTransDataModel.getStatus();

		String[] filePathPair = TransfileUtile.analysisTransFileProtocolData(paramQQMessage.getContent().toString());
		String pttPath = TransfileUtile.getPttRevPath(paramQQMessage.getSelfUin(), filePathPair[0], false);
		boolean isRoaming = paramQQMessage.isRoaming();

		if (!isRoaming)
		{
			pttPath = filePathPair[0];
		}

		itemView.setTag(new ChatListKeyTag(paramQQMessage.getFriendUin(), paramQQMessage.getMsgId(), paramQQMessage));

		// One task serves as the resend button's tag and is also handed to the play button's
		// listener along with the play task.
		SendPttResendTask pttClick = new SendPttResendTask(this, chatType, paramQQMessage, revUin, senderUin, selfUin, filePathPair[0], msgId);
		Drawable leftDraw = this.context2.getResources().getDrawable(R.drawable.voice_send_idle_chat);

		leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
		pttButton.setClickable(false);
		pttResend.setTag(pttClick);
		pttResend.setOnClickListener(this.itemClickListener);

		if (isRoaming)
		{
			durationText.setVisibility(View.GONE);
			pttResend.setVisibility(View.GONE);
		}
		else
		{
			int seconds = Ptt.getAmrFilePlayTime(pttPath);
			pttButton.getLayoutParams().width = getBubbleWidth(seconds);

			durationText.setText(seconds + "\"");
			durationText.setVisibility(View.VISIBLE);
			pttButton.setCompoundDrawables(null, null, leftDraw, null);
		}
		PttAnimation anim = new PttAnimation(this, pttButton, this.leftPttAnim, leftDraw, true);
		PttPlayTask ptt = new PttPlayTask(this, pttPath, anim);
		pttButton.setOnClickListener(new SendPttClickListener(this, isRoaming, transStatus, pttClick, ptt));

		switch (transStatus)
		{
		case 0:
			itemView.findViewById(R.id.chat_send_voice_failed).setVisibility(View.GONE);
			pttResend.setVisibility(View.GONE);
			durationText.setVisibility(View.GONE);
			if (isRoaming)
			{
				// A roaming clip whose file already exists counts as sent. Status 2 is saved and
				// the row is rebound, which then reaches the status-2 branch.
				if (new File(pttPath).exists())
				{
					paramQQMessage.setMsgStatus(2);
					markMessageRead(paramQQMessage);
					bindSendPtt(itemView, paramQQMessage);
					break;
				}
				runTagAction(pttResend, true);
				break;
			}
			runTagAction(pttResend, true);
			break;
		case 1:
			itemView.findViewById(R.id.chat_send_voice_failed).setVisibility(View.VISIBLE);
			stopBlinkAnimation(pttBubble);
			durationText.setVisibility(View.VISIBLE);
			pttButton.setClickable(true);
			if (isRoaming)
			{
				pttResend.setVisibility(View.GONE);
				break;
			}
			pttResend.setVisibility(View.VISIBLE);
			break;
		case 2:
			itemView.findViewById(R.id.chat_send_voice_failed).setVisibility(View.GONE);
			pttResend.setVisibility(View.GONE);
			stopBlinkAnimation(pttBubble);
			pttButton.setClickable(true);
			durationText.setVisibility(View.VISIBLE);
			if (isRoaming)
			{
				// A roaming clip sizes its bubble only once the file is present; without the file
				// it is saved as failed.
				if (new File(pttPath).exists())
				{
					int seconds = Ptt.getAmrFilePlayTime(pttPath);
					pttButton.getLayoutParams().width = getBubbleWidth(seconds);

					durationText.setText(seconds + "\"");
					durationText.setVisibility(View.VISIBLE);
					pttButton.setCompoundDrawables(null, null, leftDraw, null);
					break;
				}

				paramQQMessage.setMsgStatus(1);
				markMessageRead(paramQQMessage);

				itemView.findViewById(R.id.chat_send_voice_failed).setVisibility(View.VISIBLE);
				stopBlinkAnimation(pttBubble);
				pttButton.setClickable(true);
				if (isRoaming)
				{
					pttResend.setVisibility(View.GONE);
					break;
				}
				pttResend.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			startBlinkAnimation(pttBubble);
			durationText.setVisibility(View.GONE);
			// An active processor means the send is still running. Without one, the sending state
			// is left over, so the task is removed and the message saved as failed.
			if (TransFileController.getInstance().getProcessor(revUin, msgId) != null)
			{
				itemView.findViewById(R.id.chat_send_voice_failed).setVisibility(View.GONE);
				pttResend.setVisibility(View.GONE);
				break;
			}
			TransFileController.getInstance().removeTask(revUin, paramQQMessage.getMsgId());
			paramQQMessage.setMsgStatus(1);
			markMessageRead(paramQQMessage);

			itemView.findViewById(R.id.chat_send_voice_failed).setVisibility(View.VISIBLE);
			stopBlinkAnimation(pttBubble);
			pttButton.setClickable(true);
			if (isRoaming)
			{
				pttResend.setVisibility(View.GONE);
				break;
			}
			pttResend.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds a received voice row. Unlike the other transfer binders, it switches on the message
	 * status, not the transfer data's status. Status 0 starts the download automatically, status 2
	 * enables playback when the file exists, and status 3 blinks while a processor exists. Any
	 * dead or missing transfer ends in the same failed display as status 1.
	 */
	private void bindReceivePtt(View view, QQMessage paramQQMessage)
	{
		if (paramQQMessage.getTransData() == null)
		{
			paramQQMessage.setTransData(new FileTransDataModel(paramQQMessage.getMsgStatus()));
		}

		TextView nameView = (TextView) view.findViewById(R.id.chat_recv_voice_name);
		ImageView avatarView = (ImageView) view.findViewById(R.id.chat_row_avatar);

		View bubbleLayout = view.findViewById(R.id.chat_recv_voice_bubble);// 气泡
		bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		bubbleLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		TextView timeView = (TextView) view.findViewById(R.id.chat_recv_voice_time);
		TextView pttButton = (TextView) view.findViewById(R.id.chat_recv_voice_button);

		SkinTheme.getInstance().setSkinBackground(bubbleLayout, R.drawable.bubble_left_chat);
		SkinTheme.getInstance().setSkinTextColor(timeView, R.color.chat_time_text);

		pttButton.setCompoundDrawables(null, null, null, null);
		pttButton.setClickable(false);
		pttButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		pttButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		TextView durationView = (TextView) view.findViewById(R.id.chat_recv_voice_duration);
		durationView.setText(null);

		bindAvatarAndName(paramQQMessage, avatarView, nameView);
		setTimeText(timeView, paramQQMessage);
		long msgId = paramQQMessage.getMsgId();
		String revUin = paramQQMessage.getFriendUin();
		int chatType = paramQQMessage.getChatType();
		int msgStatus = paramQQMessage.getMsgStatus();
		String[] filePathPair = TransfileUtile.analysisTransFileProtocolData(paramQQMessage.getContent().toString());

		view.setTag(new ChatListKeyTag(paramQQMessage.getFriendUin(), paramQQMessage.getMsgId(), paramQQMessage));
		ReceivePttDownloadTask pttClick = new ReceivePttDownloadTask(this, chatType, paramQQMessage, revUin, filePathPair[0], msgId);
		// Cleared because the row may be recycled from another voice message with its own task and
		// listener.
		pttButton.setTag(null);
		pttButton.setOnClickListener(null);
		switch (msgStatus)
		{
		case 0:
			view.findViewById(R.id.chat_recv_voice_failed).setVisibility(View.GONE);
			view.findViewById(R.id.chat_recv_voice_unread).setVisibility(View.GONE);

			durationView.setVisibility(View.GONE);
			bubbleLayout.setEnabled(false);
			pttButton.setTag(pttClick);
			pttButton.setOnClickListener(this.itemClickListener);

			runTagAction(pttButton, true);
			break;
		case 1:
			view.findViewById(R.id.chat_recv_voice_failed).setVisibility(View.VISIBLE);
			durationView.setVisibility(View.GONE);
			// Failed clips have no known length, so the button takes the 5-second width, 131 px
			// when maxBubbleWidth is 400.
			pttButton.getLayoutParams().width = getBubbleWidth(5);
			bubbleLayout.setEnabled(true);
			pttButton.setClickable(true);

			pttButton.setTag(pttClick);
			pttButton.setOnClickListener(this.itemClickListener);

			stopBlinkAnimation(bubbleLayout);
			break;
		case 2:
			view.findViewById(R.id.chat_recv_voice_failed).setVisibility(View.GONE);
			view.findViewById(R.id.chat_recv_voice_unread).setVisibility(View.GONE);
			stopBlinkAnimation(bubbleLayout);

			String pttRevPath = TransfileUtile.getPttRevPath(paramQQMessage.getSelfUin(), filePathPair[0], false);

			File file = new File(pttRevPath);

			// A downloaded file switches the button to playback, with the idle icon on the left, a
			// width from the clip length, and a play listener.
			if (file.exists())
			{
				Drawable rightDraw = this.context2.getResources().getDrawable(R.drawable.voice_receive_idle_chat);
				rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
				PttAnimation anim = new PttAnimation(this, pttButton, this.rightPttAnim, rightDraw, false);
				int seconds = Ptt.getAmrFilePlayTime(file.getAbsolutePath());
				pttButton.getLayoutParams().width = getBubbleWidth(seconds);

				durationView.setText(String.valueOf(seconds) + "\"");
				durationView.setVisibility(View.VISIBLE);
				ReceivedPttPlayTask ptt = new ReceivedPttPlayTask(this, file, anim);
				pttButton.setCompoundDrawables(rightDraw, null, null, null);
				bubbleLayout.setEnabled(true);
				pttButton.setClickable(true);
				pttButton.setOnClickListener(new ReceivedPttClickListener(this, ptt));
				break;
			}

			// Status 2 without the file is downgraded to failed and then shown exactly like case
			// 1.
			TransFileController.getInstance().removeTask(revUin, paramQQMessage.getMsgId());
			paramQQMessage.setMsgStatus(1);
			markMessageRead(paramQQMessage);
			bubbleLayout.setEnabled(false);

			view.findViewById(R.id.chat_recv_voice_failed).setVisibility(View.VISIBLE);
			durationView.setVisibility(View.GONE);
			pttButton.getLayoutParams().width = getBubbleWidth(5);
			bubbleLayout.setEnabled(true);
			pttButton.setClickable(true);

			pttButton.setTag(pttClick);
			pttButton.setOnClickListener(this.itemClickListener);

			stopBlinkAnimation(bubbleLayout);
			break;
		case 3:
			startBlinkAnimation(bubbleLayout);
			// An active processor means the download is still running; otherwise the message is
			// saved as failed, as for a missing file.
			if (TransFileController.getInstance().getProcessor(revUin, msgId) != null)
			{
				view.findViewById(R.id.chat_recv_voice_failed).setVisibility(View.GONE);
				view.findViewById(R.id.chat_recv_voice_unread).setVisibility(View.GONE);
				break;

			}
			TransFileController.getInstance().removeTask(revUin, paramQQMessage.getMsgId());
			paramQQMessage.setMsgStatus(1);
			markMessageRead(paramQQMessage);

			view.findViewById(R.id.chat_recv_voice_failed).setVisibility(View.VISIBLE);
			durationView.setVisibility(View.GONE);
			pttButton.getLayoutParams().width = getBubbleWidth(5);
			bubbleLayout.setEnabled(true);
			pttButton.setClickable(true);

			pttButton.setTag(pttClick);
			pttButton.setOnClickListener(this.itemClickListener);

			stopBlinkAnimation(bubbleLayout);
			break;
		default:
			break;
		}
	}

	/**
	 * The flag is set before the check, so it records the request even when nothing was showing.
	 */
	public void dismissPopup()
	{
		this.dismissed = true;
		if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
			this.popupWindow.dismiss();
	}

	/**
	 * Builds a tip for a discussion membership change. The sender shows as the "you" string when
	 * it is this account, else as the name PersonCacheManager resolves, falling back to the uin.
	 * Change type 1 lists the added members and type 2 says the sender left. Other types set null
	 * text.
	 */
	private void bindDiscussionChanged(View view, QQMessage paramQQMessage)
	{
		view.setTag(new ChatListKeyTag(paramQQMessage.getFriendUin(), paramQQMessage.getMsgId(), paramQQMessage));
		String senderNick = paramQQMessage.getSenderUin();
		if (senderNick.equals(this.identifier))
		{
			senderNick = this.context2.getString(R.string.chat_you);
		}
		else
		{
			String resolvedName = PersonCacheManager.getInstance(identifier).resolveName(senderNick, 1004, null);
			if (resolvedName != null)
			{
				senderNick = resolvedName;
			}
		}
		String tipText = null;
		if (paramQQMessage.getDiscussionChangeType() == 1)
		{
			String nicks = QQMessage.getDiscussionMemberAddedNameList(context2, identifier, paramQQMessage, null, null);
			tipText = this.context2.getString(R.string.chat_discussion_members_added, senderNick, nicks);
		}
		else if (paramQQMessage.getDiscussionChangeType() == 2)
		{
			tipText = this.context2.getString(R.string.chat_discussion_member_left, new Object[] { senderNick });

		}

		TextView tipView = (TextView) view.findViewById(R.id.chat_row_tip);
		tipView.setText(tipText);
		int gravity = tipView.getGravity();
		// Gravity changes only when it is exactly CENTER; any other gravity is left alone.
		if (gravity == Gravity.CENTER)
			tipView.setGravity(115);
	}

	/**
	 * Shows the message content as a plain tip line.
	 */
	private void bindReceiveVideo(View itemView, QQMessage paramQQMessage)
	{
		itemView.setTag(new ChatListKeyTag(paramQQMessage.getFriendUin(), paramQQMessage.getMsgId(), paramQQMessage));
		TextView tipView = (TextView) itemView.findViewById(R.id.chat_row_tip);
		tipView.setText(paramQQMessage.getContent());
	}

	/**
	 * Starts the blink only when the view has no animation or it hasn't started, so repeated binds
	 * during a transfer don't restart it.
	 */
	void startBlinkAnimation(View paramView)
	{
		QQLog.i(TAG, "startAlphaFadeAnimation v.hashcode:" + paramView.hashCode());
		if (paramView.getAnimation() == null || !paramView.getAnimation().hasStarted())
		{
			Animation animation = AnimationUtils.loadAnimation(context2, R.anim.blink_chat);
			animation.setInterpolator(new ReverseInterpolater());
			paramView.startAnimation(animation);
		}
	}

	/**
	 * Clearing and then nulling the animation lets the next startBlinkAnimation see none and start
	 * a fresh one.
	 */
	void stopBlinkAnimation(View paramView)
	{
		QQLog.i(TAG, "stopAlphaFadeAnimation v.hashcode:" + paramView.hashCode());
		paramView.clearAnimation();
		paramView.setAnimation(null);
	}

	@Override
	protected void handleUiMessage(Message paramMessage)
	{
	}

	@Override
	protected void handleWorkMessage(Message paramMessage)
	{

	}

	/**
	 * Dispatches by item type. Date rows use the item's history date instead of a message, and
	 * unlisted types leave the view untouched.
	 */
	public void bindItem(View view, ChatMessageItem item, int position)
	{
		ChatMessageItem.MessageItemType itemType = item.getItemType();
		QQMessage message = item.getMessage();
		switch (itemType)
		{
		case Chat_Receive_Txt:
			bindReceiveTxt(view, message);
			break;
		case Chat_Send_Txt:
			bindSendTxt(view, message);
			break;
		case Chat_Receive_Pic:
			bindReceivePic(view, message);
			break;
		case Chat_Send_Pic:
			bindSendPic(view, message);
			break;
		case Chat_Receive_Ptt:
			bindReceivePtt(view, message);
			break;
		case Chat_Send_Ptt:
			bindSendPtt(view, message);
			break;
		case Chat_Receive_Video:
			bindReceiveVideo(view, message);
			break;
		case Chat_His_Date:
			bindHistoryDate(view, item.getHistoryDate());
			break;
		case Chat_Receive_LBS:
			bindReceiveLbs(view, message);
			break;
		case Chat_Send_LBS:
			bindSendLbs(view, message);
			break;
		case Chat_Discussion_Member_Changed:
			bindDiscussionChanged(view, message);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops both shared animations, then puts leftPttAnim on the button's right side and starts
	 * it, so only that one runs afterwards.
	 */
	public void startPttAnimation(Button pttButton)
	{
		this.leftPttAnim.setBounds(0, 0, leftPttAnim.getMinimumWidth(), leftPttAnim.getMinimumHeight());
		pttButton.setCompoundDrawables(null, null, leftPttAnim, null);
		leftPttAnim.stop();
		rightPttAnim.stop();
		leftPttAnim.start();
	}

	/**
	 * Registers this adapter as an observer; each Session notification then reaches update.
	 */
	public void attachSession(Session chatSession)
	{
		this.session = chatSession;
		chatSession.addObserver(this);
	}

	/**
	 * Stores a nick and refreshes only when it replaced a different non-null nick and that uin has
	 * a message in the list. The first nick for a uin, or the same nick again, causes no refresh.
	 */
	public void putFriendNick(String uin, String nick)
	{
		if (friendNickMap == null)
		{
			friendNickMap = new HashMap();
		}

		String oldNick = (String) this.friendNickMap.put(uin, nick);
		if ((oldNick != null) && (!oldNick.equals(nick)))
		{
			if (!hasMessageFrom(uin))
				return;
			notifyDataSetChanged();
		}
		return;
	}

	/**
	 * Copies the collection's items into messageItems and refreshes; later changes to the passed
	 * collection aren't seen.
	 */
	public void setItems(Collection newItems, Object extra)
	{
		this.messageItems.clear();
		this.messageItems.addAll(newItems);
		this.extraData = extra;
		notifyDataSetChanged();
	}

	/**
	 * Linear scan over the items, skipping those without a message. It returns true at the first
	 * message whose sender equals senderUin.
	 */
	public boolean hasMessageFrom(String senderUin)
	{
		if (this.messageItems != null)
		{
			int count = this.messageItems.size();
			for (int j = 0;; ++j)
			{
				if (j >= count)
					return false;
				QQMessage msg = ((ChatMessageItem) this.messageItems.get(j)).getMessage();
				if (msg == null)
				{
					continue;
				}
				if ((senderUin).equals(msg.getSenderUin()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stops the shared animation and puts the reset icon on the button's right side.
	 */
	public void resetPttButton(Button pttButton)
	{
		leftPttAnim.stop();
		Drawable drawable = this.context2.getResources().getDrawable(R.drawable.voice_reset_chat);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		pttButton.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * A non-null map, even an empty one, makes bindAvatarAndName use troop lookups and ignore
	 * friendNickMap.
	 */
	public void resetTroopMembers()
	{
		this.troopMemberMap = new HashMap();
	}

	/**
	 * Drops all known nicks. The map is consulted only while troopMemberMap is null.
	 */
	public void resetFriendNicks()
	{
		this.friendNickMap = new HashMap();
	}

	/**
	 * Clears the static picture cache that other adapter instances share, removes every observer
	 * from the session and not just this adapter, and detaches the voice player's handler.
	 */
	public void release()
	{
		if (mPicCache != null)
		{
			mPicCache.clear();
		}
		if (session != null)
		{
			session.deleteObservers();
		}
		Ptt.getInstance().setHandler((Handler) null);
	}

	@Override
	public int getCount()
	{
		return (this.messageItems == null) ? 0 : this.messageItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return (this.messageItems == null) ? Integer.valueOf(0) : this.messageItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change whenever setItems reorders the list.
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The returned value indexes itemLayoutIds and must stay below getViewTypeCount.
		return ((ChatMessageItem) this.messageItems.get(position)).getItemType().viewType;
	}

	/**
	 * Reuses convertView unless its tag's message maps to a different item type from the one at
	 * this position. In that case the layout for the item's viewType is inflated through
	 * ThemeInflater. Every view is bound fresh, so bind methods must reset anything a recycled row
	 * might carry. Returns null when the list is empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if ((this.messageItems != null) && (this.messageItems.size() > 0))
		{
			ChatMessageItem item = (ChatMessageItem) this.messageItems.get(position);

			View outView = convertView;
			if (convertView != null)
			{
				ChatListKeyTag tag = (ChatListKeyTag) convertView.getTag();
				if ((tag != null)
					&& (ChatMessageItem.getMessageItemType(tag.getMessage()) != item.getItemType()))
				{
					outView = null;
				}
			}
			if (outView == null)
			{
				int viewType = item.getItemType().viewType;

				int itemLayId = this.itemLayoutIds[viewType];
				outView = ThemeInflater.inflate(context2, itemLayId, null);
			}
			bindItem(outView, item, position);
			// The row itself is not a focus target; its child views carry the clicks.
			outView.setFocusable(false);

			return outView;
		}
		return null;

	}

	@Override
	public int getViewTypeCount()
	{
		// One view type per layout slot, 13 in all, including repeated layouts.
		return this.itemLayoutIds.length;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// No row is selectable as a whole; taps work only through listeners on child views.
		return false;
	}

	@Override
	public void onMovedToScrapHeap(View view)
	{
		QLog.i("", "recycle onMovedToScrapHeap");

		// Layouts without these ids return null and are skipped.
		ImageView sendImage = (ImageView) view.findViewById(R.id.chat_send_pic_image);
		if (sendImage != null)
		{
			// 释放drawable
			releaseDrawable(sendImage.getDrawable());
			// Dropping the drawable keeps scrapped rows from holding on to picture bitmaps.
			sendImage.setImageDrawable(null);
		}

		ImageView recvImage = (ImageView) view.findViewById(R.id.chat_recv_pic_image);
		if (recvImage != null)
		{
			// 释放drawable
			releaseDrawable(recvImage.getDrawable());
			recvImage.setImageDrawable(null);
		}
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Session changes arrive here. The refresh is posted to refreshHandler rather than run
		// directly, and is skipped when doNotNotify is set.
		if (!this.doNotNotify)
		{
			refreshHandler.post(new RefreshRunnable(this));
		}
	}

}
