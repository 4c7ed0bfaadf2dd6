/*
 * Lets the user pick one of four skins and apply it across the app. onCreate wires the four option
 * views to skinClickListener and sizes the four preview thumbnails to a two-column width taken
 * from theme padding and screen width. It then calls showCurrentSkinCheck to mark the active skin.
 * The skin id held by the SkinTheme singleton is the shared state: showCurrentSkinCheck reads it
 * at start-up, and the click listener compares against it before writing the new one. A change
 * updates SkinTheme, swaps the application style through QQApplication and ends with
 * GlobalFrameManager.restartAllRunningActivity.
 */
package com.tencent.padqq.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.LoadingImage;

/**
 * Skin picker with four options. Option n sets skin id n and, in order, uses LightTheme/classic,
 * DarkTheme/quite_night, TgwTheme/tghy and GreenTheme/green. Only the check view whose index
 * equals the current id is visible.
 */
public class SkinSelectActivity extends PadQQActivityBase {

	/**
	 * Clickable option containers. Their ids are the cases skinClickListener switches on, and
	 * applySkin gives each the preview background.
	 */
	private View skinOption0;
	private View skinOption1;
	private View skinOption2;
	private View skinOption3;
	/**
	 * Check marks paired by index with the options. Each click case, and each id from 0 to 3 in
	 * showCurrentSkinCheck, leaves exactly one of them visible.
	 */
	private View skinCheck0;
	private View skinCheck1;
	private View skinCheck2;
	private View skinCheck3;
	/**
	 * Progress indicator. It is made visible at the start of a skin change and hidden again after
	 * the restart call in the same handler.
	 */
	LoadingImage loadingImage;
	/**
	 * Clicking the current skin does nothing. Otherwise the checks are updated, the style is reset
	 * and the new id is stored before the theme is cleared and changed. Restarting all running
	 * activities comes last, after the new style is set.
	 */
	private View.OnClickListener skinClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.skin_option0:
				// The stored id is read fresh on every click. Example: with current id 2, tapping
				// option0 gives 0 != 2, so the change runs; tapping option2 gives 2 != 2, which is
				// false, so nothing changes.
				if (0 != SkinTheme.getInstance().getSkinThemeId()) {
					loadingImage.setVisibility(View.VISIBLE);
					skinCheck0.setVisibility(View.VISIBLE);
					skinCheck1.setVisibility(View.GONE);
					skinCheck2.setVisibility(View.GONE);
					skinCheck3.setVisibility(View.GONE);
					SkinTheme.defaultStyle();
					SkinTheme.getInstance().setSkinThemeId(0);
					QQApplication.clearTheme();
					SkinTheme.getInstance().changeTheme();
					QQApplication.setTheme(R.style.LightTheme);

					// loadingImage is hidden only after this call returns, so the indicator covers
					// the whole theme switch.
					GlobalFrameManager.getInstance().restartAllRunningActivity();
					loadingImage.setVisibility(View.GONE);
				}
				break;
			case R.id.skin_option1:
				// Same sequence as option 0, with id 1 and DarkTheme. The four cases differ only
				// in id, visible check and style, so a fifth skin needs a new case here and one in
				// showCurrentSkinCheck.
				if (1 != SkinTheme.getInstance().getSkinThemeId()) {
					loadingImage.setVisibility(View.VISIBLE);
					skinCheck0.setVisibility(View.GONE);
					skinCheck1.setVisibility(View.VISIBLE);
					skinCheck2.setVisibility(View.GONE);
					skinCheck3.setVisibility(View.GONE);
					SkinTheme.defaultStyle();
					SkinTheme.getInstance().setSkinThemeId(1);
					QQApplication.clearTheme();
					SkinTheme.getInstance().changeTheme();
					QQApplication.setTheme(R.style.DarkTheme);

					GlobalFrameManager.getInstance().restartAllRunningActivity();
					loadingImage.setVisibility(View.GONE);
				}
				break;
			case R.id.skin_option2:
				if (2 != SkinTheme.getInstance().getSkinThemeId()) {
					loadingImage.setVisibility(View.VISIBLE);
					skinCheck0.setVisibility(View.GONE);
					skinCheck1.setVisibility(View.GONE);
					skinCheck2.setVisibility(View.VISIBLE);
					skinCheck3.setVisibility(View.GONE);
					SkinTheme.defaultStyle();
					SkinTheme.getInstance().setSkinThemeId(2);
					QQApplication.clearTheme();
					SkinTheme.getInstance().changeTheme();
					QQApplication.setTheme(R.style.TgwTheme);

					GlobalFrameManager.getInstance().restartAllRunningActivity();
					loadingImage.setVisibility(View.GONE);
				}
				break;
			case R.id.skin_option3:
				if (3 != SkinTheme.getInstance().getSkinThemeId()) {
					loadingImage.setVisibility(View.VISIBLE);
					skinCheck0.setVisibility(View.GONE);
					skinCheck1.setVisibility(View.GONE);
					skinCheck2.setVisibility(View.GONE);
					skinCheck3.setVisibility(View.VISIBLE);
					SkinTheme.defaultStyle();
					SkinTheme.getInstance().setSkinThemeId(3);
					QQApplication.clearTheme();
					SkinTheme.getInstance().changeTheme();
					QQApplication.setTheme(R.style.GreenTheme);

					GlobalFrameManager.getInstance().restartAllRunningActivity();
					loadingImage.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	/**
	 * No notify listener is supplied for this screen.
	 */
	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	/**
	 * Shows the check for the current id. An id outside 0–3 leaves the checks as inflated. Then
	 * re-skins the previews.
	 */
	final void showCurrentSkinCheck() {
		switch (SkinTheme.getInstance().getSkinThemeId()) {
		case 0:
			skinCheck0.setVisibility(View.VISIBLE);
			skinCheck1.setVisibility(View.GONE);
			skinCheck2.setVisibility(View.GONE);
			skinCheck3.setVisibility(View.GONE);
			break;
		case 1:
			skinCheck0.setVisibility(View.GONE);
			skinCheck1.setVisibility(View.VISIBLE);
			skinCheck2.setVisibility(View.GONE);
			skinCheck3.setVisibility(View.GONE);
			break;
		case 2:
			skinCheck0.setVisibility(View.GONE);
			skinCheck1.setVisibility(View.GONE);
			skinCheck2.setVisibility(View.VISIBLE);
			skinCheck3.setVisibility(View.GONE);
			break;
		case 3:
			skinCheck0.setVisibility(View.GONE);
			skinCheck1.setVisibility(View.GONE);
			skinCheck2.setVisibility(View.GONE);
			skinCheck3.setVisibility(View.VISIBLE);
			break;
		}

		// Re-applies the option backgrounds so they follow whatever skin SkinTheme currently
		// holds.
		applySkin();
	}

	/**
	 * Sets one preview background drawable on all four option containers through SkinTheme.
	 */
	private void applySkin() {
		SkinTheme.getInstance().setSkinBackground(skinOption0, R.drawable.ic_skin_preview_background);
		SkinTheme.getInstance().setSkinBackground(skinOption1, R.drawable.ic_skin_preview_background);
		SkinTheme.getInstance().setSkinBackground(skinOption2, R.drawable.ic_skin_preview_background);
		SkinTheme.getInstance().setSkinBackground(skinOption3, R.drawable.ic_skin_preview_background);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated through ThemeInflater with a null second argument. Every findViewById below
		// depends on this layout being set first.
		setContentView(ThemeInflater.inflate(R.layout.skin_select, null));

		setTitleText(getResources().getString(R.string.more_settings_skin));

		skinOption0 = findViewById(R.id.skin_option0);
		skinOption1 = findViewById(R.id.skin_option1);
		skinOption2 = findViewById(R.id.skin_option2);
		skinOption3 = findViewById(R.id.skin_option3);

		// Listeners are attached before the check views are looked up. This works because clicks
		// can only arrive after onCreate returns.
		skinOption0.setOnClickListener(skinClickListener);
		skinOption1.setOnClickListener(skinClickListener);
		skinOption2.setOnClickListener(skinClickListener);
		skinOption3.setOnClickListener(skinClickListener);

		skinCheck0 = findViewById(R.id.skin_check0);
		skinCheck1 = findViewById(R.id.skin_check1);
		skinCheck2 = findViewById(R.id.skin_check2);
		skinCheck3 = findViewById(R.id.skin_check3);

		// Index 0 is the left/right padding and index 1 the middle gap, matching the array order.
		// Both default to 10 px when the attribute is absent. The array is recycled after reading
		// and must not be used afterwards.
		TypedArray a = getTheme().obtainStyledAttributes(MultiProcessApp.getAppThemeResId(),
				new int[] { R.attr.user_options_vpadding_leftright, R.attr.user_options_vpadding_middle });
		int vPadding = a.getDimensionPixelSize(0, 10);
		int vWidth = a.getDimensionPixelSize(1, 10);
		a.recycle();

		// Two previews per row: width = (screen − both outer paddings − middle gap) / 2,
		// truncated. Example: screen 1280, padding 10, gap 10 gives (1280 − 20 − 10) / 2 = 625.
		int previewImageWidth = (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() - 2 * vPadding - vWidth) / 2;

		// One ImageView and one Drawable variable are reused for all four previews. Each preview
		// gets its thumbnail and is then passed previewImageWidth for sizing, in option order:
		// classic, quite_night, tghy, green.
		ImageView previewImage;
		Drawable drawable;

		previewImage = (ImageView) findViewById(R.id.skin_preview0);
		drawable = getResources().getDrawable(R.drawable.normal_skin_thumb_classic);
		previewImage.setImageDrawable(drawable);
		ToolUtils.ScaleImageSrcEqualByWidth(previewImage, drawable, previewImageWidth);

		previewImage = (ImageView) findViewById(R.id.skin_preview1);
		drawable = getResources().getDrawable(R.drawable.normal_skin_thumb_quite_night);
		previewImage.setImageDrawable(drawable);
		ToolUtils.ScaleImageSrcEqualByWidth(previewImage, drawable, previewImageWidth);

		previewImage = (ImageView) findViewById(R.id.skin_preview2);
		drawable = getResources().getDrawable(R.drawable.normal_skin_thumb_tghy);
		previewImage.setImageDrawable(drawable);
		ToolUtils.ScaleImageSrcEqualByWidth(previewImage, drawable,
				previewImageWidth);

		previewImage = (ImageView) findViewById(R.id.skin_preview3);
		drawable = getResources().getDrawable(R.drawable.normal_skin_thumb_green);
		previewImage.setImageDrawable(drawable);
		ToolUtils.ScaleImageSrcEqualByWidth(previewImage, drawable, previewImageWidth);

		// Must be assigned before any click reaches skinClickListener, which changes its
		// visibility.
		this.loadingImage = (LoadingImage) findViewById(R.id.skin_loading_img);

		// Runs only after all four check views are assigned. It marks the active skin and already
		// calls applySkin once.
		showCurrentSkinCheck();
		applySkin();
	}
}
