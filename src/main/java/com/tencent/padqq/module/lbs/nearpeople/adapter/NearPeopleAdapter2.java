/*
 * Adapts a list of encounter records to either list rows or square grid cells, followed by an
 * optional footer cell that shows either a load-more prompt or a spinner, depending on isLoading.
 * Text, sex badges and age are filled at once by bindInfo. Portraits and up to two photo
 * thumbnails are decoded either into an ItemBindData by getData, whose result bindData applies, or
 * inline by updateView. Photo ids come from the map given to setPhotoMap, and files missing on
 * disk are queued for download with the shared progressObserver. When a portrait or thumbnail is
 * replaced, or a view is scrapped, the old drawable is released, except the shared placeholder.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

import EncounterSvc.RespEncounterInfo;

import NeighborSvc.RespNeighborInfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.service.lbs.ProgressObserver;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.module.lbs.nearpeople.NearPeopleViewModeBase;
import com.tencent.padqq.module.lbs.nearpeople.Photo8DownloadItem;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.UIThreadPool;
import com.tencent.padqq.utils.picdownload.AsynchPicDownloadTask;
import com.tencent.padqq.widget.LoadingImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Relies on the SmoothAdapterBase hooks (getData, bindData, prepareView, updateView,
 * executeBackground) and also listens for views being moved to the scrap heap so their bitmaps can
 * be released.
 */
public class NearPeopleAdapter2 extends
		SmoothAdapterBase implements		
		AbsListView.RecyclerListener {

	public static final int TYPE_LIST = 1;

	public static final int TYPE_GRID = 2;

	public static final String TAG = "NearPeopleAdapter";

	/**
	 * Built-in pixel defaults; the constructor overrides portraitSize, thumbSize and itemHeight
	 * only when the resource value is positive.
	 */
	private int minThumbSize = 60;

	private int portraitSize = 140;

	private int thumbSize = 120;

	private int itemHeight = 140;

	private int horizontalSpacing = 0;

	private int topPadding = 0;

	private int bottomPadding = 0;

	private int viewMode = TYPE_LIST;

	private String subtitle = "";

	private String selfSignature = "";

	private String selfUin = "";

	/**
	 * Records to show, mostly RespEncounterInfo; bindInfo, getData, updateView and getTagInfo cast
	 * each entry to that type, so other entries must not reach those paths.
	 */
	public List items;

	/**
	 * When true, getCount reports one extra position past the end of items, which getItemViewType
	 * maps to a footer type.
	 */
	public boolean hasFooter;

	public boolean isLoading;

	Handler handler2 = new Handler();

	NearPeopleViewModeBase viewModel;

	private int columnCount;

	private Drawable maleIcon;

	private Drawable femaleIcon;

	private Drawable iconBgA;

	private Drawable iconBgB;

	private Drawable maleBackground;

	private Drawable femaleBackground;

	private Drawable placeholderDrawable;

	/**
	 * Maps a uin string to a LinkedList of photo id strings, which are used both as file names and
	 * as hex input for the download request.
	 */
	private HashMap photoMap;

	public NearPeopleAdapter2(Context context, String uin, int viewMode, NearPeopleViewModeBase model) {
		super(context);
		this.selfUin = uin;
		this.viewModel = model;
		// Any value other than TYPE_GRID falls back to list mode.
		if (TYPE_GRID == viewMode) {
			this.viewMode = TYPE_GRID;
		} else {
			this.viewMode = TYPE_LIST;
		}
		items = null;

		int localPortraitSize = context.getResources()
				.getDimensionPixelSize(R.dimen.near_people_portrait_size);

		if (localPortraitSize > 0) {
			portraitSize = localPortraitSize;
		}

		int localThumbSize = context.getResources()
				.getDimensionPixelSize(R.dimen.near_people_thumb_size);

		if (localThumbSize > 0) {
			thumbSize = localThumbSize;
		}

		int gridSpacing = context.getResources()
				.getDimensionPixelSize(R.dimen.near_people_grid_spacing);

		int columnNum = context.getResources()
				.getInteger(R.integer.near_people_grid_num_columns);

		// Four columns unless the integer resource gives a positive count.
		columnCount = 4;

		if (columnNum > 0) {
			columnCount = columnNum;
		}

		int containerPadding = context.getResources()
				.getDimensionPixelSize(R.dimen.near_people_container_padding);

		// Cell width is the screen width less the gaps between columns and the padding on both
		// sides, split evenly; e.g. 800 px, 4 columns, 10 px spacing and 20 px padding give (800 -
		// 30 - 40) / 4 = 182 with remainder 2.
		int width = (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth()
				- (columnCount - 1) * gridSpacing - containerPadding * 2)
				/ columnCount;

		int remainder = (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth()
				- (columnCount - 1) * gridSpacing - containerPadding * 2)
				% columnCount;

		// Grid cells are square, so the computed width becomes the row height; a non-positive
		// width keeps the default.
		if (width > 0) {
			itemHeight = width;
		}

		// With remainder 3, the loop gives top one pixel at i = 0 and i = 2 and bottom one at i =
		// 1, so top ends at padding + 2 and bottom at padding + 1.
		int t = containerPadding, b = containerPadding;

		// spread the leftover pixels alternately between top and bottom padding
		for (int i = 0; i < remainder; i++) {
			if (0 == (i % 2)) {
				t++;
			} else {
				b++;
			}
		}

		horizontalSpacing = gridSpacing;

		topPadding = t;
		bottomPadding = b;

		// Each drawable is decoded once here and shared by every row, which is why the release
		// paths compare against placeholderDrawable before releasing.
		Resources res = context.getResources();

		Bitmap mbimg = BitmapFactory.decodeResource(res,
				R.drawable.g_idt_icon_male_s);

		maleIcon = new BitmapDrawable(res, mbimg);

		mbimg = BitmapFactory.decodeResource(res,
				R.drawable.g_idt_icon_female_s);

		femaleIcon = new BitmapDrawable(res, mbimg);

		mbimg = BitmapFactory.decodeResource(res,
				R.drawable.g_idt_icon_background_male);

		iconBgA = new BitmapDrawable(res, mbimg);

		mbimg = BitmapFactory.decodeResource(res,
				R.drawable.g_idt_icon_background_female);

		iconBgB = new BitmapDrawable(res, mbimg);

		mbimg = BitmapFactory.decodeResource(res,
				R.drawable.lbs_near_people_background_male);

		maleBackground = new BitmapDrawable(res, mbimg);

		mbimg = BitmapFactory.decodeResource(res,
				R.drawable.lbs_near_people_background_female);

		femaleBackground = new BitmapDrawable(res, mbimg);

		mbimg = BitmapFactory.decodeResource(res,
				R.drawable.lbs_near_people_default);

		placeholderDrawable = new BitmapDrawable(res, mbimg);
	}

	/**
	 * Clears the view before releasing its old drawable so the view never keeps a released bitmap;
	 * the shared placeholder is never released.
	 */
	private void recycleImage(ImageView v) {
		if (null != v) {
			Drawable drawable = null;

			if (null != v) {
				drawable = v.getDrawable();
			}

			v.setImageDrawable(null);
			if (null != drawable) {
				if (placeholderDrawable != drawable) {
					ToolUtils.releaseDrawable(drawable);
				}
			}

		}
	}

	/**
	 * Queues a download for each photo id whose file is absent or empty under the 120-scale
	 * portrait folder; existing non-empty files are skipped, so repeated calls for the same list
	 * only retry the missing ones.
	 */
	private void downloadPhotos(LinkedList list, long udw) {

		String tip = String.valueOf(udw);

		if (tip != null && tip.length() > 0 && list != null) {

			for (String strid : (LinkedList<String>) list) {
				String img = AppFilePaths.getPortraitPath(selfUin)
						+ LbsPortraitUtil.IMG_SCALE_120 + "/" + strid + ".jpg";

				File file = new File(img);

				if (file.exists() && 0 != file.length()) {
					QQLog.i(TAG, "file exits: " + file.getPath());
					continue;
				}

				if (!file.exists() || 0 == file.length()) {
					QQLog.i(TAG, "downloadphoto8: file: " + file.getPath());
					try {
						// The id is converted from a hex string to bytes for the request; a
						// malformed id throws here and lands in the catch below.
						Photo8DownloadItem downItem = new Photo8DownloadItem(
								this, selfUin, HexUtil.hexStr2Bytes(strid),
								LbsPortraitUtil.IMG_SCALE_120, udw, img, progressObserver);
						AsynchPicDownloadTask.getInstance().addTask(downItem);
					} catch (Exception e) {
						QQLog.i(TAG, "file exception: " + e.getMessage());
						// Deletes any file at that path after a failed attempt, so the next check
						// sees it as absent.
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		}
	}

	public int getTopPadding() {
		return topPadding;
	}

	/**
	 * Types 0 and 2 are people rows (list and grid), and types 1 and 3 are the list and grid
	 * footers; convertView is reused as is because getViewTypeCount keeps each type's scrap
	 * separate.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		switch (getItemViewType(position)) {
		case 0:
			if (view == null) {
				view = ThemeInflater.inflate(
						R.layout.nearpeople_listview_item);
			}

			// Only encounter records are bound; other entries leave the inflated or recycled view
			// unchanged.
			if (items.get(position) instanceof RespEncounterInfo) {
				bindInfo(position, view);				
			}

			break;

		case 1: {

			if (view == null) {
				view = ThemeInflater.inflate(
						R.layout.lbs_near_people_listview_footer_view);
			}

			((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);

			TextView label = (TextView) view
					.findViewById(R.id.NearPeopleFooterViewStatus);

			// The footer label, spinner and icon all follow isLoading, so the footer must be
			// redrawn after that flag changes.
			label.setText(isLoading ? R.string.near_people_moreloading
					: R.string.near_people_footer_loadmore);

			LoadingImage loading = (LoadingImage) view
					.findViewById(R.id.NearPeopleFooterViewLoading);

			loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);

			if (isLoading) {
				loading.startSpin();
			} else {
				loading.stopSpin();
			}

			ImageView icon = (ImageView) view
					.findViewById(R.id.NearPeopleFooterViewIcon);

			icon.setVisibility(isLoading ? View.GONE : View.VISIBLE);

		}

			break;

		case 2:

			if (view == null) {
				view = ThemeInflater.inflate(
						R.layout.nearpeople_grid_item);
			}

			if (items.get(position) instanceof RespEncounterInfo) {
				bindInfo(position, view);
			}

			// Padding is reset first because recycled cells may carry the extra top or bottom
			// padding from another row.
			view.setPadding(0, 0, 0, 0);
			// Both counts are bumped only when nonzero; e.g. 4 columns and getCount 10 (footer
			// included) give totalRows 2 then 3, and position 8 gives currRow 2 then 3, so that
			// cell gets the extra bottom padding while position 4 (currRow 2) gets none.
			int totalRows = getCount() / columnCount;
			int currRow = position / columnCount;

			if (0 != totalRows) {
				totalRows++;
			}

			if (0 != currRow) {
				currRow++;
			}

			// The first grid row always takes the extra top padding, and the else-if means it
			// never also takes the bottom padding.
			if (0 == position / columnCount) {
				view.setPadding(view.getPaddingLeft(), topPadding,
						view.getPaddingRight(), view.getPaddingBottom());
			} else if (totalRows == currRow) {
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
						view.getPaddingRight(), topPadding);
			}

			break;

		case 3: {
			if (view == null) {
				view = ThemeInflater.inflate(
						R.layout.lbs_near_people_grid_footer_view);
			}

			ImageView icon = (ImageView) view
					.findViewById(R.id.NearPeopleGridFooterViewIcon);

			LoadingImage loading = (LoadingImage) view
					.findViewById(R.id.NearPeopleGridFooterViewLoading);

			FrameLayout container = (FrameLayout) view
					.findViewById(R.id.NearPeopleFooterViewContainer);

			if (!isLoading) {
				loading.stopSpin();
				icon.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				loading.startSpin();
			}

			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), topPadding);

			// The grid footer container is sized to itemHeight so the footer lines up with the
			// square cells; existing layout params are changed in place.
			if (null == container.getLayoutParams()) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, itemHeight);
				container.setLayoutParams(params);
			} else if (null != container.getLayoutParams()) {
				container.getLayoutParams().height = itemHeight;
			}
		}
			break;
		}

		return view;
	}
	
	/**
	 * Shared by every photo download queued from downloadPhotos.
	 */
	private ProgressObserver progressObserver = new PhotoProgressObserver(this);

	/**
	 * Builds the bitmaps for a people row: the portrait at portraitSize and, for list rows only,
	 * the first two decodable photo thumbnails from photoMap.
	 */
	@Override
	protected Object getData(int position) {
		QQLog.i(TAG, "processInThread pos: " + position);
		// A null entry in items returns null, and bindData ignores a null result.
		RespEncounterInfo buddyInfo = (RespEncounterInfo) items.get(position);
		ItemBindData data = null;

		if (null != buddyInfo) {
			data = new ItemBindData(this);

			data.head = FaceCache.getInstance(selfUin).getHeadBitmap(
					selfUin, buddyInfo.getFaceId(),
					String.valueOf(buddyInfo.uin), false, true, 1, portraitSize, portraitSize, false);

			if (getItemViewType(position) == 0) {
				String uin = String.valueOf(buddyInfo.uin);
				LinkedList info = null;

				if (null != photoMap) {
					info = (LinkedList) photoMap.get(uin);
				}

				if (info != null) {
					Bitmap bmp = null;
					for (int i = 0; i < info.size(); i++) {
						String id = (String) info.get(i);
						String img = AppFilePaths.getPortraitPath(selfUin)
								+ LbsPortraitUtil.IMG_SCALE_120 + "/" + id
								+ ".jpg";

						// Decoding runs for every id in the list, but only the results at index 0
						// and 1 are kept; any id that fails to decode triggers downloadPhotos for
						// the whole list.
						bmp = ToolUtils.decodeBitmapFile(img, thumbSize, thumbSize);
						if (i == 0) {
							data.photo1 = bmp;
						}
						if (i == 1) {
							data.photo2 = bmp;
						}
						if (bmp == null) {
							downloadPhotos(info, buddyInfo.uin);
						}
					}
				}
			}
		}
		return data;
	}

	/**
	 * Carries the bitmaps from getData to bindData; a null field means that image was not
	 * available and the view keeps what prepareView set.
	 */
	class ItemBindData {
		public Bitmap head;

		public Bitmap photo1;

		public Bitmap photo2;

		public ItemBindData(NearPeopleAdapter2 adapter) {
		}
	}

	/**
	 * Fills the parts of a row that need no file decoding; for type 1 nothing is bound, and the
	 * footer types are not routed here by getItemView.
	 */
	public void bindInfo(int position, View view) {
		RespEncounterInfo buddyInfo = (RespEncounterInfo) items
				.get(position);
		TextView subLine = (TextView) view.findViewById(android.R.id.text2);
		ImageView faceImage = (ImageView) view
				.findViewById(R.id.NearPeopleHead);

		String lastUin = String.valueOf(buddyInfo.uin);
		int viewType = getItemViewType(position);

		switch (viewType) {
		case 0: {

			TextView nickname = (TextView) view
					.findViewById(android.R.id.text1);

			SkinTheme.getInstance().setSkinTextColor(nickname,
					R.color.LbsNearPeopleNickNameColor);

			nickname.setText("");

			// A null or empty nickname falls back to the uin as text.
			nickname.setText(null == buddyInfo.nick
					|| buddyInfo.nick.equals("") ? String
					.valueOf(buddyInfo.uin)
					: buddyInfo.nick);

			subLine.setText("");

			if (!"".equals(buddyInfo.getSummary())) {
				subLine.setVisibility(View.VISIBLE);
				subLine.setText(buddyInfo.getSummary());
			} else {
				// INVISIBLE rather than GONE keeps the summary line's space, so the row height
				// stays the same whether or not a summary exists.
				subLine.setVisibility(View.INVISIBLE);
			}

			SkinTheme.getInstance().setSkinTextColor(subLine,
					R.color.LbsNearPeopleSummaryColor);

			LinearLayout backdrop = (LinearLayout) view
					.findViewById(R.id.NearPeopleSexAgeBackground);

			ImageView icon = (ImageView) view
					.findViewById(R.id.NearPeopleSexAgeIcon);

			TextView age = (TextView) view.findViewById(R.id.NearPeopleAge);

			age.setVisibility(View.VISIBLE);

			age.setText("" + (int) buddyInfo.getAge());

			// Sex 0 selects the male badge, 1 the female badge, and any other value shows the
			// question background with no icon.
			if (buddyInfo.getSex() == 0) {
				backdrop.setBackgroundResource(R.drawable.g_idt_icon_background_male);
				icon.setImageDrawable(maleIcon);
				icon.setVisibility(View.VISIBLE);
			} else if (buddyInfo.getSex() == 1) {
				backdrop.setBackgroundResource(R.drawable.g_idt_icon_background_female);
				icon.setImageDrawable(femaleIcon);
				icon.setVisibility(View.VISIBLE);
			} else {
				backdrop.setBackgroundResource(R.drawable.g_idt_question);
				icon.setVisibility(View.GONE);
			}

			TextView signature = (TextView) view
					.findViewById(R.id.NearPeopleSignature);

			signature.setText("");

			SkinTheme.getInstance().setSkinTextColor(signature,
					R.color.LbsNearPeopleSignatureColor);

			// The user's own row shows the signature passed to setLabels, and a blank or
			// whitespace-only value is shown as empty; other rows decode the signature bytes as
			// UTF-8.
			if (String.valueOf(buddyInfo.uin).equals(selfUin)) {
				if (signature != null) {
					if (selfSignature == null
							|| "".equals(selfSignature.trim())) {
						signature.setText("");
					} else {
						signature.setText(selfSignature);
					}
				}
			} else {
				if (signature != null) {
					if (null == buddyInfo.signature) {
						signature.setText(null);
					} else {
						try {
							signature.setText((new String(buddyInfo.signature, "utf-8")));
						} catch (UnsupportedEncodingException e) {
							signature.setText(null);
						}
					}
				}
			}

		}
			break;

		case 1:
			break;

		case 2:
			// Once the face view has been measured, its width is stored in itemWidth and reused as
			// its height to keep the grid portrait square; unmeasured views reuse the last stored
			// width.
			if (faceImage.getMeasuredWidth() > 0) {
				itemWidth = faceImage.getMeasuredWidth();
			}

			faceImage.getLayoutParams().height = itemWidth;

			TextView distance = (TextView) view
					.findViewById(R.id.NearPeopleDistance);

			distance.setVisibility(View.VISIBLE);
			distance.setText(buddyInfo.getDistance() + "米");

			ImageView bg = (ImageView) view
					.findViewById(R.id.NearPeopleSexAgeIcon);

			// Every sex value other than 0, including unknown, gets the female background, while
			// the icon itself follows the same three-way rule as list rows.
			Drawable background = (buddyInfo.getSex() == 0) ? maleBackground
					: femaleBackground;

			if (buddyInfo.getSex() == 0) {
				bg.setImageDrawable(maleIcon);
				bg.setVisibility(View.VISIBLE);
			} else if (buddyInfo.getSex() == 1) {
				bg.setImageDrawable(femaleIcon);
				bg.setVisibility(View.VISIBLE);
			} else {
				bg.setVisibility(View.GONE);
			}

			bg.setBackgroundDrawable(background);

			break;
		}
	}

	/**
	 * Last measured grid portrait width, shared across all grid cells by bindInfo.
	 */
	private int itemWidth;

	/**
	 * Puts the placeholder into the portrait before the new bitmaps arrive, so a recycled view
	 * never shows another person's face; list rows also hide and release their photo strip.
	 */
	@Override
	protected void prepareView(View view, int position) {

		ImageView head = (ImageView) view.findViewById(R.id.NearPeopleHead);

		Drawable recycle = head.getDrawable();

		head.setImageDrawable(placeholderDrawable);

		// The old drawable is read before the placeholder is set and released after, so the view
		// is never left holding a released bitmap.
		if (null != recycle && (recycle instanceof BitmapDrawable)) {
			if (placeholderDrawable != recycle) {
				ToolUtils.releaseDrawable(recycle);
			}
		}

		if (getItemViewType(position) == 0) {

			ImageView photo1 = (ImageView) view
					.findViewById(R.id.LBSNearPeopleLaunchPhoto1);

			ImageView photo2 = (ImageView) view
					.findViewById(R.id.LBSNearPeopleLaunchPhoto2);

			LinearLayout aa = (LinearLayout) view
					.findViewById(R.id.LBSNearPeopleLaunchPhotoLayout);

			if (null != photo1 && null != photo2) {
				Drawable recycled1 = photo1.getDrawable();

				Drawable recycled2 = photo2.getDrawable();

				photo1.setVisibility(View.GONE);
				photo2.setVisibility(View.GONE);
				aa.setVisibility(View.GONE);

				if (recycled1 instanceof BitmapDrawable) {
					ToolUtils.releaseDrawable(recycled1);
				}

				if (recycled2 instanceof BitmapDrawable) {
					ToolUtils.releaseDrawable(recycled2);
				}
			}
		}
	}

	/**
	 * Applies an ItemBindData to the view; a missing portrait leaves the current drawable,
	 * normally the placeholder from prepareView, in place.
	 */
	@Override
	protected void bindData(View view, Object data) {

		QQLog.i(TAG, "processInThread setupAdvancedView: ");

		if (null != data && (data instanceof ItemBindData)) {

			ItemBindData bindData = (ItemBindData) data;

			ImageView head = (ImageView) view
					.findViewById(R.id.NearPeopleHead);

			Drawable recycle = head.getDrawable();

			if (null != bindData.head) {
				head.setImageBitmap(bindData.head);
			}

			// The replaced portrait is released only after the new bitmap is set, and the shared
			// placeholder is never released.
			if (null != recycle && (recycle instanceof BitmapDrawable)) {
				if (placeholderDrawable != recycle) {
					ToolUtils.releaseDrawable(recycle);
				}
			}

			ImageView photo1 = (ImageView) view
					.findViewById(R.id.LBSNearPeopleLaunchPhoto1);

			ImageView photo2 = (ImageView) view
					.findViewById(R.id.LBSNearPeopleLaunchPhoto2);

			LinearLayout aa = (LinearLayout) view
					.findViewById(R.id.LBSNearPeopleLaunchPhotoLayout);

			// The photo strip is shown only if at least one thumbnail is present, and each image
			// view is cleared before its old drawable is released.
			if (null != photo1 && null != photo2) {
				Drawable recycled1 = photo1.getDrawable();

				Drawable recycled2 = photo2.getDrawable();

				photo1.setImageBitmap(null);
				photo2.setImageBitmap(null);

				if (null != bindData.photo1) {
					photo1.setVisibility(View.VISIBLE);
					aa.setVisibility(View.VISIBLE);
					photo1.setImageBitmap(bindData.photo1);
				}

				if (null != bindData.photo2) {
					photo2.setVisibility(View.VISIBLE);
					aa.setVisibility(View.VISIBLE);
					photo2.setImageBitmap(bindData.photo2);
				}

				if (recycled1 instanceof BitmapDrawable) {
					ToolUtils.releaseDrawable(recycled1);
				}

				if (recycled2 instanceof BitmapDrawable) {
					ToolUtils.releaseDrawable(recycled2);
				}
			}
		}
	}



	
	@Override
	public void bindAsync(AdapterViewTag tag, View view, int position) {
		// Wraps the item at this position in a fresh smooth tag and passes both it and the
		// caller's tag to loadSmooth.
		AdapterViewTag viewTag = new AdapterViewTag();	
		viewTag.smoothTag = new SmoothAdapterBase.TagSmoothAdapter(this,
				getItem(position));
		loadSmooth(tag, viewTag, position, view);	
	}


	/**
	 * Background work from the base class goes through UIThreadPool, and cancelBackground removes
	 * the same runnable from that pool.
	 */
	@Override
	protected void executeBackground(Runnable runnable) {
		UIThreadPool.excuteTask(runnable);
	}

	public void setLabels(String sigature, String sub) {
		selfSignature = sigature;
		subtitle = sub;
	}

	public void setPhotoMap(HashMap map) {
		photoMap = map;
	}

	public int getBottomPadding() {
		return bottomPadding;
	}

	/**
	 * Binds a row in one pass, with the text from bindInfo and the portrait and thumbnails decoded
	 * on the calling thread; the portrait here is decoded at 100x100 rather than portraitSize.
	 */
	@Override
	protected void updateView(View view, int position) {
		bindInfo(position, view);

		RespEncounterInfo buddyInfo = (RespEncounterInfo) items
		.get(position);

		if (null != buddyInfo) {
			ImageView head = (ImageView) view.findViewById(R.id.NearPeopleHead);

			Drawable recycle = head.getDrawable();

			Bitmap headBmp = FaceCache.getInstance(selfUin).getHeadBitmap(
					selfUin, buddyInfo.getFaceId(),
					String.valueOf(buddyInfo.uin), false, true, 1, 100, 100, false);

			// A missing portrait shows the shared placeholder, which the release check below then
			// leaves alone.
			if (headBmp != null) {
				head.setImageBitmap(headBmp);
			} else {
				head.setImageDrawable(placeholderDrawable);
			}

			if (null != recycle && (recycle instanceof BitmapDrawable)) {
				if (placeholderDrawable != recycle) {
					ToolUtils.releaseDrawable(recycle);
				}
			}

			if (getItemViewType(position) == 0) {
				ImageView photo1 = (ImageView) view
						.findViewById(R.id.LBSNearPeopleLaunchPhoto1);

				ImageView photo2 = (ImageView) view
						.findViewById(R.id.LBSNearPeopleLaunchPhoto2);

				LinearLayout aa = (LinearLayout) view
						.findViewById(R.id.LBSNearPeopleLaunchPhotoLayout);

				if (null != photo1 && null != photo2) {
					Drawable recycled1 = photo1.getDrawable();

					Drawable recycled2 = photo2.getDrawable();

					String uin = String.valueOf(buddyInfo.uin);
					LinkedList info = null;

					boolean showPic1 = false;
					boolean showPic2 = false;

					if (null != photoMap) {
						info = (LinkedList) photoMap.get(uin);
					}

					if (info != null) {
						Bitmap bmp = null;
						for (int i = 0; i < info.size(); i++) {
							String id = (String) info.get(i);
							String img = AppFilePaths
									.getPortraitPath(selfUin)
									+ LbsPortraitUtil.IMG_SCALE_120 + "/" + id + ".jpg";

							bmp = ToolUtils.decodeBitmapFile(img, thumbSize, thumbSize);

							if (i == 0 && null != bmp) {
								photo1.setVisibility(View.VISIBLE);
								aa.setVisibility(View.VISIBLE);
								photo1.setImageBitmap(bmp);
								showPic1 = true;
							}

							if (i == 1 && null != bmp) {
								photo2.setVisibility(View.VISIBLE);
								aa.setVisibility(View.VISIBLE);
								photo2.setImageBitmap(bmp);
								showPic2 = true;
							}

							// A photo that fails to decode queues downloads for the list while the
							// slot stays hidden, so it shows only on a later bind after the file
							// arrives.
							if (bmp == null) {
								// 后台加载
								downloadPhotos(info, buddyInfo.uin);
							}
						}
					}

					if (!showPic1) {
						photo1.setVisibility(View.GONE);
					}

					if (!showPic2) {
						photo2.setVisibility(View.GONE);
					}

					// The whole strip is hidden only when neither slot got a bitmap.
					if (showPic1 == false && showPic2 == false) {
						aa.setVisibility(View.GONE);
					}

					if (recycled1 instanceof BitmapDrawable) {
						ToolUtils.releaseDrawable(recycled1);
					}

					if (recycled2 instanceof BitmapDrawable) {
						ToolUtils.releaseDrawable(recycled2);
					}
				}
			}
		}
	}

	@Override
	protected void cancelBackground(Runnable runnable) {
		UIThreadPool.removeTask(runnable);
	}

	/**
	 * Only the people row types use the smooth path; footers are drawn directly in getItemView.
	 */
	@Override
	protected boolean isSmoothType(int type) {
		return type == 0 || type == 2;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}



	/**
	 * Keys the tag by the row's uin string together with its position; a null entry yields a null
	 * tag.
	 */
	@Override
	protected TagDirectUpdate getTagInfo(int position) {
		TagDirectUpdate tag = null;
		RespEncounterInfo info = (RespEncounterInfo) items
				.get(position);

		if (null != info) {
			String key = String.valueOf(info.uin);
			tag = new TagDirectUpdate(key, position);
		}
		return tag;
	}

	/**
	 * With items null the adapter is empty even if hasFooter is set; otherwise e.g. 10 items and a
	 * footer give 11.
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size() + (hasFooter ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Positions past the last item, such as the footer, map to null.
		Object obj = items != null && position <= items.size() - 1 ? items
				.get(position) : null;

		return obj;
	}

	/**
	 * Returns the record's uin for either encounter or neighbor records, and -1 for the footer,
	 * null items or any other entry type.
	 */
	@Override
	public long getItemId(int position) {
		long uin = -1;

		if (items != null) {
			if (position > items.size() - 1) {
				uin = -1;
			} else {

				Object object = items.get(position);
				if (object instanceof RespEncounterInfo) {
					RespEncounterInfo info = (RespEncounterInfo) items
							.get(position);
					uin = info.uin;
				} else if (object instanceof RespNeighborInfo) {
					RespNeighborInfo info = (RespNeighborInfo) items
							.get(position);
					uin = info.uin;
				}
			}
		}

		return uin;
	}


	/**
	 * Every position past the last item is a footer: 1 in list mode, 3 in grid mode; with items
	 * null every position reports type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (items != null) {
			if (viewMode == TYPE_LIST) {
				type = position > items.size() - 1 ? 1 : 0;
			} else {
				type = position > items.size() - 1 ? 3 : 2;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * The footer can be clicked only while not loading; people rows defer to the base class, and
	 * everything is disabled while items is null.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean ret = false;

		if (items != null) {
			if (position > items.size() - 1) {
				ret = isLoading ? false : true;
			} else {
				ret = super.isEnabled(position);
			}
		}
		return ret;
	}

	/**
	 * Releases the portrait and both thumbnails of a view leaving the screen and stops any footer
	 * spinner; ids missing from that view's layout give null, which recycleImage and the checks
	 * below skip.
	 */
	@Override
	public void onMovedToScrapHeap(View v) {
		View view = v;

		recycleImage((ImageView) view.findViewById(R.id.NearPeopleHead));

		recycleImage((ImageView) view
				.findViewById(R.id.LBSNearPeopleLaunchPhoto1));

		recycleImage((ImageView) view
				.findViewById(R.id.LBSNearPeopleLaunchPhoto2));

		{
			LoadingImage loading = (LoadingImage) view
					.findViewById(R.id.NearPeopleGridFooterViewLoading);

			if (null != loading) {
				loading.stopSpin();
			}
		}

		{
			LoadingImage loading = (LoadingImage) view
					.findViewById(R.id.NearPeopleFooterViewLoading);

			if (null != loading) {
				loading.stopSpin();
			}
		}
	}

}
