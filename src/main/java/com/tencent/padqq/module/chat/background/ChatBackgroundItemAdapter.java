/*
 * Feeds a three-column grid of chat background tiles from one list of ChatBgItemInfo, ordered as a
 * skin-dependent default tile, then server pictures, then local album pictures, then an add tile.
 * getView inflates or reuses a grid item view and passes it to one bind method per tile type. Each
 * bind method resets overlays, listeners and alpha, because a reused view may have shown another
 * type. A long click on a tile enters editing mode, which drops the add tile and shows delete
 * buttons on local tiles; removeItem and exitEditMode bring the add tile back. albumCount counts
 * local tiles, and the add tile is shown only while there are fewer than ALBUM_MAX_COUNT.
 */
package com.tencent.padqq.module.chat.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.activity.ChatBackgroundActivity;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.skin.SkinTheme;

import java.util.ArrayList;

public class ChatBackgroundItemAdapter extends BaseAdapter
		implements View.OnLongClickListener {

	public static final int COLOR_TRANSPARENT_WHITE = 0xffffffff;
	public static final int COLOR_TRANSPARENT_DEFAULT = 0xfff0f3f6;
	public static final int COLOR_TRANSPARENT_GREEN = 0xffcccccc;
	public static final int COLOR_TRANSPARENT_BLACK = 0x0ff33333;

	public static final int COLOR_ITEM_BG = 0xffc8cdd0;

	/**
	 * Alpha out of 255 for the current mark of every tile in editing mode, and also for the images
	 * of default and server tiles.
	 */
	public static final int TRANSPARENT_ALPHA = 0x45;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_EDITTING_MODE = 1;

	public static final int COLUMN_COUNT = 3;
	/**
	 * Fraction of the screen width used as a tile's side; the constructor shows the spacing it
	 * leaves.
	 */
	public static final double GRID_ITEM_LENGTH_RATE = 0.3020833333333333;

	public static final int ALBUM_MAX_COUNT = 6;

	private Context context;
	private View.OnClickListener clickListener;
	private int itemSize;
	private int spacing;
	/**
	 * Tiles in display order: the theme tile at index 0, then server tiles, then local tiles, then
	 * the add tile when present.
	 */
	private ArrayList items;
	/**
	 * Key of the selected background, compared with ChatBgItemInfo.getKey() to place the mark;
	 * "defBg" selects the theme tile.
	 */
	private String currentBg;
	private int state = 0;
	/**
	 * Number of local tiles in items; reaching ALBUM_MAX_COUNT takes the add tile out.
	 */
	private int albumCount;
	private ChatBgItemInfo themeItemInfo;
	/**
	 * Add tile reused by removeItem and exitEditMode. List lookups match it through equals, which
	 * compares add tiles by iconRes only, so the fresh add tile that setItems creates also matches
	 * it.
	 */
	private ChatBgItemInfo addItemInfo = new ChatBgItemInfo(R.drawable.pad_chat_bg_add_icon, false);
	/**
	 * Fill colour behind tile images, chosen from the skin in the constructor.
	 */
	private int itemBgColor;

	/**
	 * Sizes tiles from the screen width. On a 1280 px screen itemSize is (int)(1280 × 0.3020833) =
	 * 386 and spacing is (1280 − 3 × 386) / 4 = 30, so the leftover width is split into four
	 * gutters around three columns. The list starts as the theme tile plus the add tile.
	 */
	public ChatBackgroundItemAdapter(Context context, View.OnClickListener clickListener, String currentBg) {
		super();

		this.context = context;
		this.clickListener = clickListener;
		// String.valueOf turns a null argument into the text "null", so the later currentBg.equals
		// calls cannot throw.
		this.currentBg = String.valueOf(currentBg);

		//item size
		itemSize = (int)(GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() * GRID_ITEM_LENGTH_RATE);

		//spacing
		spacing = (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() - itemSize * COLUMN_COUNT) / (COLUMN_COUNT + 1);

		items = new ArrayList();

		//theme item
		int iconId;

		// Each known skin id picks its own theme tile icon and tile colour; any other id falls
		// back to the default pair.
		switch (SkinTheme.getInstance().getSkinThemeId())
		{
			case 3:
				iconId = R.drawable.qq_chat_bg_img_green;
				itemBgColor = COLOR_TRANSPARENT_GREEN;
				break;

			case 2:
				iconId = R.drawable.qq_chat_bg_img_white;
				itemBgColor = COLOR_TRANSPARENT_WHITE;
				break;

			case 1:
				iconId = R.drawable.qq_chat_bg_img_black;
				itemBgColor = COLOR_TRANSPARENT_BLACK;
				break;

			default:
				iconId = R.drawable.qq_chat_bg_img_default;
				itemBgColor = COLOR_TRANSPARENT_DEFAULT;
				break;
		}

		themeItemInfo = new ChatBgItemInfo(iconId, true);
		items.add(themeItemInfo);

		items.add(addItemInfo);
	}

	/**
	 * Binds the theme tile with the title shown and no delete button. The mark shows only when
	 * currentBg is "defBg", the key getKey returns for this type. In editing mode the long click
	 * is removed and the image and mark drop to TRANSPARENT_ALPHA.
	 */
	private void bindDefaultItem(ChatBgItemInfo itemInfo, View itemView)
	{
		itemView.setTag(itemInfo);
		ImageView ivBg = (ImageView)itemView.findViewById(R.id.ivBg);
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		RelativeLayout rlTransparent = (RelativeLayout) itemView
				.findViewById(R.id.rlTransparent);
		setViewVisibility(rlTransparent, View.VISIBLE);

		ImageView ivCurrent = (ImageView) rlTransparent
				.findViewById(R.id.ivCurrent);
		ProgressBar progressBar = (ProgressBar) rlTransparent
				.findViewById(R.id.progressBar);
		setViewVisibility(progressBar, View.INVISIBLE);
		FrameLayout flGridItem = (FrameLayout) itemView
				.findViewById(R.id.flGridItem);
		View ivDel = flGridItem.findViewById(R.id.ivDel);

		// Reused views keep their layout params, so only their height is updated; new views get
		// fill-width params at tile height.
		if (ivBg.getLayoutParams() == null) {
			ivBg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			ivBg.getLayoutParams().height = itemSize;
		}

		if (flGridItem.getLayoutParams() == null) {
			flGridItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			flGridItem.getLayoutParams().height = itemSize;
		}

		ivBg.setOnClickListener(clickListener);
		ivBg.setBackgroundColor(itemBgColor);
		ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
		setViewVisibility(ivDel, View.GONE);
		ivDel.setOnClickListener(null);

		if (state == STATE_NORMAL) {
			SkinTheme.getInstance().setSkinBackground(flGridItem, R.drawable.skin_slice_bg_round_corners);
			ivBg.setOnLongClickListener(this);
			ivCurrent.setAlpha(255);
			ivBg.setAlpha(255);
		}
		else {
			ivBg.setOnLongClickListener(null);
			ivCurrent.setAlpha(TRANSPARENT_ALPHA);
			ivBg.setAlpha(TRANSPARENT_ALPHA);
		}

		setViewVisibility(tvTitle, View.VISIBLE);
		rlTransparent.setBackgroundColor(Color.TRANSPARENT);

		if ("defBg".equals(currentBg)) {//ivCurrent
			setViewVisibility(ivCurrent, View.VISIBLE);
			ivCurrent.setImageResource(R.drawable.mark);
		}
		else {
			setViewVisibility(ivCurrent, View.INVISIBLE);
		}

		ivBg.setImageResource(itemInfo.iconRes);
	}

	/**
	 * Binds a server tile. The thumbnail comes from the bitmap cache or is decoded from the
	 * thumbnail file; if no thumbnail file exists, the hosting ChatBackgroundActivity is asked to
	 * download it. The overlay shows the mark, a download icon, or a progress bar with a cancel
	 * icon, depending on whether the full background file exists and on downloadState.
	 */
	private void bindServerItem(ChatBgItemInfo chatBgItemInfo, View itemView)
	{
		itemView.setTag(chatBgItemInfo);

		ImageView ivBg = (ImageView)itemView.findViewById(R.id.ivBg);
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		RelativeLayout rlTransparent = (RelativeLayout)itemView.findViewById(R.id.rlTransparent);
		ImageView ivCurrent = (ImageView)rlTransparent.findViewById(R.id.ivCurrent);
		ProgressBar progressBar = (ProgressBar)rlTransparent.findViewById(R.id.progressBar);
		FrameLayout flGridItem = (FrameLayout)itemView.findViewById(R.id.flGridItem);
		View ivDel = flGridItem.findViewById(R.id.ivDel);

		if (ivBg.getLayoutParams() == null) {
			ivBg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			ivBg.getLayoutParams().height = itemSize;
		}

		if (flGridItem.getLayoutParams() == null) {
			flGridItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			flGridItem.getLayoutParams().height = itemSize;
		}

		setViewVisibility(ivDel, View.GONE);
		ivDel.setOnClickListener(null);

		ivBg.setOnClickListener(clickListener);
		ivBg.setBackgroundColor(itemBgColor);
		ivBg.setScaleType(ImageView.ScaleType.FIT_XY);

		if (state == STATE_NORMAL) {
			SkinTheme.getInstance().setSkinBackground(flGridItem, R.drawable.skin_slice_bg_round_corners);
			ivBg.setOnLongClickListener(this);
			ivCurrent.setAlpha(255);
			ivBg.setAlpha(255);
		}
		else {
			ivBg.setOnLongClickListener(null);
			ivCurrent.setAlpha(TRANSPARENT_ALPHA);
			ivBg.setAlpha(TRANSPARENT_ALPHA);
		}

		//ivBg: Bitmap
		if (chatBgItemInfo.hasThumb()) {
			// The cache key is the thumbnail path plus the tile size as text, the same key
			// clearThumbCache evicts.
			Bitmap bitmap = BitmapManager.getFromCache(chatBgItemInfo.getThumbFile().getAbsolutePath(), Integer.toString(itemSize));

			if (bitmap == null) {
				bitmap = BitmapManager.decodeFile(chatBgItemInfo.getThumbFile().getAbsolutePath(),
						Integer.toString(itemSize), itemSize);
			}

			ivBg.setImageBitmap(bitmap);
		}
		else if (context instanceof ChatBackgroundActivity) {
			((ChatBackgroundActivity)context).downloadThumbnail
					(chatBgItemInfo.picInfo.thumbUrl, chatBgItemInfo.getThumbFile());
		}

		setViewVisibility(rlTransparent, View.VISIBLE);

		// With the full background on disk the tile can be selected, so it only needs the mark
		// when its key, the final .bg path, equals currentBg.
		if (chatBgItemInfo.hasLocalBg()) {//ivCurrent
			rlTransparent.setBackgroundColor(Color.TRANSPARENT);
			setViewVisibility(progressBar, View.INVISIBLE);

			if (currentBg.equals(chatBgItemInfo.getKey())) {
				setViewVisibility(ivCurrent, View.VISIBLE);
				ivCurrent.setImageResource(R.drawable.mark);
			}
			else {
				setViewVisibility(ivCurrent, View.INVISIBLE);
			}
		}
		else {
			rlTransparent.setBackgroundResource(R.drawable.transparent_all);
			setViewVisibility(ivCurrent, View.VISIBLE);

			// Both the downloading and the cancel state show the progress bar with the cancel
			// icon; only STATE_UNDOWNLOAD shows the plain download icon.
			if (chatBgItemInfo.downloadState == ChatBgItemInfo.STATE_DOWNLOADING || chatBgItemInfo.downloadState
					== ChatBgItemInfo.STATE_DOWNLOAD_CANCEL) {
				setViewVisibility(progressBar, View.VISIBLE);
				// Percent of bytes received: 512 of 2048 bytes gives (int)25.0 = 25.
				progressBar.setProgress((int)(chatBgItemInfo.downloadedSize * 100.0 / chatBgItemInfo.totalSize));
				ivCurrent.setImageResource(R.drawable.download_cancel_bg);
			}
			else {
				setViewVisibility(progressBar, View.INVISIBLE);
				setViewVisibility(ivCurrent, View.VISIBLE);
				ivCurrent.setImageResource(R.drawable.download);
			}
		}

		setViewVisibility(tvTitle, View.INVISIBLE);

		ivBg.setImageResource(chatBgItemInfo.iconRes);
	}

	/**
	 * Binds a local album tile, whose picInfo.thumbUrl holds the image path used both as cache key
	 * and as the file to decode. Unlike other tiles, editing mode keeps the image at full alpha
	 * and shows the delete button wired to clickListener.
	 */
	private void bindLocalItem(ChatBgItemInfo chatBgItemInfo, View itemView)
	{
		itemView.setTag(chatBgItemInfo);
		itemView.setBackgroundColor(COLOR_ITEM_BG);
		ImageView ivBg = (ImageView) itemView.findViewById(R.id.ivBg);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
		RelativeLayout rlTransparent = (RelativeLayout) itemView
				.findViewById(R.id.rlTransparent);
		ImageView ivCurrent = (ImageView) rlTransparent
				.findViewById(R.id.ivCurrent);
		ProgressBar progressBar = (ProgressBar) rlTransparent
				.findViewById(R.id.progressBar);
		FrameLayout flGridItem = (FrameLayout) itemView
				.findViewById(R.id.flGridItem);
		View ivDel = flGridItem.findViewById(R.id.ivDel);

		if (ivBg.getLayoutParams() == null) {
			ivBg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			ivBg.getLayoutParams().height = itemSize;
		}

		if (flGridItem.getLayoutParams() == null) {
			flGridItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			flGridItem.getLayoutParams().height = itemSize;
		}

		ivBg.setOnClickListener(clickListener);
		ivBg.setAlpha(255);
		SkinTheme.getInstance().setSkinBackground(flGridItem, R.drawable.skin_slice_bg_round_corners);

		if (state == STATE_NORMAL) {
			ivBg.setOnLongClickListener(this);
			setViewVisibility(ivDel, View.GONE);
			ivDel.setOnClickListener(null);
			ivCurrent.setAlpha(255);
		}
		else {
			ivBg.setOnLongClickListener(null);
			setViewVisibility(ivDel, View.VISIBLE);
			ivDel.setOnClickListener(clickListener);
			ivCurrent.setAlpha(TRANSPARENT_ALPHA);
		}

		setViewVisibility(tvTitle, View.INVISIBLE);

		Bitmap bitmap = BitmapManager.getFromCache(chatBgItemInfo.picInfo.thumbUrl, Integer.toString(itemSize));

		if (null == bitmap) {
			bitmap = BitmapManager.decodeFileToFitGridItem(
					chatBgItemInfo.picInfo.thumbUrl, itemSize,
					Integer.toString(itemSize));
		}

		// A decoded picture is centred on black; a failed decode falls back to the placeholder
		// drawable stretched over the tile colour.
		if (bitmap != null) {
			ivBg.setScaleType(ImageView.ScaleType.CENTER);
			ivBg.setBackgroundColor(Color.BLACK);
			ivBg.setImageBitmap(bitmap);
		}
		else {
			ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
			ivBg.setBackgroundColor(itemBgColor);
			ivBg.setImageResource(R.drawable.load_pic_bg);
		}

		//ivCurrent, pbLocal
		setViewVisibility(rlTransparent, View.VISIBLE);
		rlTransparent.setBackgroundColor(Color.TRANSPARENT);

		setViewVisibility(progressBar, View.INVISIBLE);

		if (currentBg.equals(chatBgItemInfo.getKey())) {
			setViewVisibility(ivCurrent, View.VISIBLE);
			ivCurrent.setImageResource(R.drawable.mark);
		}
		else {
			setViewVisibility(ivCurrent, View.INVISIBLE);
		}
	}

	/**
	 * Binds the add tile with no long click and with the overlay and delete button hidden, so it
	 * can neither start editing mode nor be deleted.
	 */
	private void bindAddItem(ChatBgItemInfo chatBgItemInfo, View itemView)
	{
		itemView.setTag(chatBgItemInfo);
		itemView.setBackgroundColor(COLOR_ITEM_BG);
		ImageView ivBg = (ImageView)itemView.findViewById(R.id.ivBg);
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		RelativeLayout rlTransparent = (RelativeLayout)itemView.findViewById(R.id.rlTransparent);
		FrameLayout flGridItem = (FrameLayout)itemView.findViewById(R.id.flGridItem);
		View ivDel = flGridItem.findViewById(R.id.ivDel);

		ivBg.setOnClickListener(clickListener);
		ivBg.setAlpha(255);

		if (ivBg.getLayoutParams() == null) {
			ivBg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			ivBg.getLayoutParams().height = itemSize;
		}

		if (flGridItem.getLayoutParams() == null) {
			flGridItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemSize));
		}
		else {
			flGridItem.getLayoutParams().height = itemSize;
		}

		ivBg.setOnLongClickListener(null);
		ivBg.setBackgroundColor(itemBgColor);
		ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
		SkinTheme.getInstance().setSkinBackground(flGridItem, R.drawable.skin_slice_bg_round_corners);
		setViewVisibility(tvTitle, View.INVISIBLE);
		setViewVisibility(rlTransparent, View.INVISIBLE);
		setViewVisibility(ivDel, View.INVISIBLE);
		ivBg.setImageResource(chatBgItemInfo.iconRes);
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * Skips null views and any value other than VISIBLE, INVISIBLE and GONE, and calls
	 * setVisibility only when the value changes.
	 */
	public void setViewVisibility(View v, int visibility)
	{
		if (v != null)
		{
			if (visibility == View.VISIBLE
					|| visibility == View.INVISIBLE
					|| visibility == View.GONE)
			{
				if (v.getVisibility() != visibility) {
					v.setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Inserts a local tile at index size − 1, just before the last tile, which is the add tile
	 * outside editing mode: [theme, add] becomes [theme, new, add]. If this insert brings
	 * albumCount to ALBUM_MAX_COUNT, the tile after it at pos + 1 is removed. Once the cap is
	 * reached, further calls do nothing.
	 */
	public void insertItem(ChatBgItemInfo itemInfo) {
		if (albumCount != ALBUM_MAX_COUNT) {
			int pos = items.size() + 1 - 1 - 1;

			items.add(pos, itemInfo);
			albumCount++;

			if (albumCount == ALBUM_MAX_COUNT) {
				items.remove(pos + 1);
			}
		}
	}

	public void setCurrentBg(String namePath) {
		currentBg = namePath;
	}

	/**
	 * Rebuilds items from scratch: the theme tile, each non-null server picture, each non-null
	 * local picture, then a new add tile if albumCount stays below ALBUM_MAX_COUNT. albumCount is
	 * reset only when localPicList is non-null; otherwise the earlier count decides the add tile.
	 */
	public void setItems(ArrayList serverPicList, ArrayList localPicList) {
		items = new ArrayList();
		items.add(themeItemInfo);

		ChatBgPicInfo chatBgPicInfo;

		if (serverPicList != null) {
			int size = serverPicList.size();
			ChatBgItemInfo chatBgItemInfo;

			for (int i = 0; i < size; i++) {
				chatBgPicInfo = (ChatBgPicInfo) serverPicList.get(i);

				if (chatBgPicInfo != null) {
					chatBgItemInfo = new ChatBgItemInfo(ChatBgItemInfo.BG_SERVER, chatBgPicInfo);
					items.add(chatBgItemInfo);
				}
			}
		}

		if (localPicList != null) {
			int size = localPicList.size();
			albumCount = 0;

			ChatBgItemInfo chatBgItemInfo;

			for (int i = 0; i < size; i++) {
				//local
				chatBgPicInfo = (ChatBgPicInfo) localPicList.get(i);

				if (chatBgPicInfo != null) {
					chatBgItemInfo = new ChatBgItemInfo(ChatBgItemInfo.BG_LOCAL, chatBgPicInfo);
					items.add(chatBgItemInfo);
					albumCount++;
				}
			}
		}

		//add
		if (albumCount < ALBUM_MAX_COUNT) {
			ChatBgItemInfo chatBgItemInfo = new ChatBgItemInfo(R.drawable.pad_chat_bg_add_icon, false);
			items.add(chatBgItemInfo);
		}
	}

	/**
	 * Returns the first server tile whose bgUrl equals bgUrl, or local tile whose thumbUrl does,
	 * else null; String.valueOf makes a null argument compare as "null".
	 */
	public ChatBgItemInfo findItem(String bgUrl) {
		if (items != null) {
			ChatBgItemInfo itemInfo;

			for (Object item : items) {
				itemInfo = (ChatBgItemInfo) item;

				if (itemInfo != null) {
					if (itemInfo.type == ChatBgItemInfo.BG_SERVER) {//网络图
						if (String.valueOf(bgUrl).equals(itemInfo.picInfo.bgUrl)) {
							return itemInfo;
						}
					}
					else if (itemInfo.type == ChatBgItemInfo.BG_LOCAL) {//本地图
						if (String.valueOf(bgUrl).equals(itemInfo.picInfo.thumbUrl)) {
							return itemInfo;
						}
					}
				}
			}
		}

		return null;
	}

	public String getCurrentBg() {
		return currentBg;
	}

	/**
	 * ArrayList.remove uses ChatBgItemInfo.equals, so another instance with the same URL removes
	 * the stored tile. Outside editing mode the add tile comes back once the count is below the
	 * cap. In editing mode, deleting the last local tile leaves editing mode, which also redraws
	 * the grid.
	 */
	public void removeItem(ChatBgItemInfo chatBgItemInfo) {
		items.remove(chatBgItemInfo);
		albumCount--;

		if (state == STATE_NORMAL && albumCount < ALBUM_MAX_COUNT) {
			if (!items.contains(addItemInfo)) {
				items.add(addItemInfo);
			}
		}

		if (state == STATE_EDITTING_MODE && albumCount == 0) {
			exitEditMode();
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns to normal mode, re-appends the add tile at the end where onLongClick took it from,
	 * and redraws.
	 */
	public void exitEditMode() {
		if (state == STATE_EDITTING_MODE) {
			state = STATE_NORMAL;

			if (albumCount < ALBUM_MAX_COUNT && !items.contains(addItemInfo)) {
				items.add(addItemInfo);
			}

			notifyDataSetChanged();
		}
	}

	public int getItemSize() {
		return itemSize;
	}

	/**
	 * Evicts the cached thumbnails of server and local tiles, keyed by thumbnail file path plus
	 * tile size text.
	 */
	public void clearThumbCache()
	{
		if (items != null)
		{
			for (Object item : items) {
				ChatBgItemInfo info = (ChatBgItemInfo) item;

				if (info.type == ChatBgItemInfo.BG_LOCAL
						|| info.type == ChatBgItemInfo.BG_SERVER) {
					BitmapManager.removeFromCache(info.getThumbFile().getAbsolutePath(),
							Integer.toString(getItemSize()));
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position < 0 || items == null || position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a grid item only when no recycled view is offered; the bind method for the tile
	 * type then overwrites all per-tile state. Unknown types leave the view as it was.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ThemeInflater.inflate(R.layout.pad_chat_background_grid_item);
			convertView.setPadding(0, 0, 0, 0);
		}

		ChatBgItemInfo itemInfo = (ChatBgItemInfo) items.get(position);

		switch (itemInfo.type) {
			case ChatBgItemInfo.BG_DEFAULT://默认背景
				bindDefaultItem(itemInfo, convertView);
				break;

			case ChatBgItemInfo.BG_SERVER://服务器图
				bindServerItem(itemInfo, convertView);
				break;

			case ChatBgItemInfo.BG_LOCAL://本地图
				bindLocalItem(itemInfo, convertView);
				break;

			case ChatBgItemInfo.BG_ADD_ICON://添加图标
				bindAddItem(itemInfo, convertView);
				break;

			default:
				break;
		}

		return convertView;
	}

	/**
	 * Enters editing mode. Below the cap the add tile is last, so removing the last index drops
	 * it. Returns true to consume the click; a call made while already editing returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (state == STATE_NORMAL) {
			state = STATE_EDITTING_MODE;

			if (albumCount < ALBUM_MAX_COUNT) {
				items.remove(items.size() - 1);
			}

			notifyDataSetChanged();
			return true;
		}

		return false;
	}
}
