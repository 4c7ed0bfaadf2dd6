/*
 * Skins views by swapping resource ids for theme-specific variants through one shared instance.
 * The theme id comes from the account's login parameters in setAccount, or from setSkinTheme,
 * which saves it back and refreshes the home screen; setSkinThemeId only records a choice for
 * changeTheme to apply. The static working mode picks the look-up: mode 0 asks a separate skin
 * package context built by createSkinContext for the same resource name, and mode 1 asks the app's
 * own package for the name with a theme prefix. Every look-up falls back to the original resource
 * when no variant is found.
 */
package com.tencent.padqq.skin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.activity.QQApplication;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.qphone.base.util.BaseApplication;

public class SkinTheme {
	/**
	 * Theme ids also index the style array in setAccount: 0 LightTheme, 1 DarkTheme, 2 TgwTheme, 3
	 * GreenTheme.
	 */
	public static final int SKIN_THEME_ID_DEFAULT = 0;
	public static final int SKIN_THEME_ID_GREEN = 3;
	public static final int SKIN_THEME_ID_WHITE = 2;
	public static final int SKIN_THEME_ID_BLACK = 1;
	
	//支持的workingMode－0动态加载模式，1资源getIdentifier模式
	private static int mWorkingMode = 1;
	
	/**
	 * Prefixes for colour resources in mode 1; the black theme uses the dark prefix here.
	 */
	private static final String SKIN_WHITE_COLOR_PREFIX = "skin_white_";
	private static final String SKIN_GREEN_COLOR_PREFIX = "skin_green_";
	private static final String SKIN_DARK_COLOR_PREFIX = "skin_dark_";
	
	/**
	 * Prefixes for bitmaps and drawables in mode 1, so a drawable named bg under the black theme
	 * is looked up as zzz_skin_black_bg.
	 */
	private static final String SKIN_BLACK_PREFIX = "zzz_skin_black_";
	private static final String SKIN_GREEN_PREFIX = "zzz_skin_green_";
	private static final String SKIN_WHITE_PREFIX = "zzz_skin_white_";
	
	/**
	 * Skin package context; only createSkinContext in mode 0 sets it, and getSkinResources
	 * dereferences it.
	 */
	private Context context;
	private int skinThemeId = SKIN_THEME_ID_DEFAULT;
	/**
	 * Set by setSkinThemeId and applied only by changeTheme.
	 */
	private int requestedThemeId = SKIN_THEME_ID_DEFAULT;
	private String skinAccount;
	
	private static SkinTheme instance;

	public static SkinTheme getInstance() {
		if (instance == null)
			instance = new SkinTheme();
		return instance;
	}
	
	/**
	 * Returns at once for the same account, compared ignoring case, so the stored theme is not
	 * reread. Otherwise the login parameters come from the core when it is running, else from the
	 * account's shared preferences. The saved id then selects the style, so it must be 0 to 3 or
	 * the array index throws.
	 */
	public void setAccount(String account) {
		if (skinAccount != null && skinAccount.equalsIgnoreCase(account)) {
			return;
		}
		skinAccount = account;
		
		LoginParam loginParam = null;
		if (QQAppProxy.QQCore != null) {
			loginParam = QQAppProxy.QQCore.getLoginParam(account);
		} else {
			MsfQQSharedPre preference = new MsfQQSharedPre(account);
			loginParam = preference.getLoginParam();
		}
		skinThemeId = loginParam.skinThemeId;
		// The account's skin style (SkinSelectActivity's order) comes back with it.
		QQApplication.setTheme(new int[] { R.style.LightTheme, R.style.DarkTheme, R.style.TgwTheme, R.style.GreenTheme }[skinThemeId]);
		createSkinContext();
	}
	
	public static void onAccountExit(String account) {
	}
	
	/**
	 * Resets only the account and theme id; the skin context and application style stay as they
	 * are. With the account cleared, a later setAccount for the previous account no longer returns
	 * early.
	 */
	public void clearSkin() {
		skinAccount = "";
		skinThemeId = SKIN_THEME_ID_DEFAULT;
	}

	/**
	 * The default theme decodes the given id directly. Otherwise the variant's id is found and
	 * decoded, falling back to the original when the id is 0 or decoding yields null: in mode 1
	 * with the green theme a drawable bg resolves to zzz_skin_green_bg in the app package.
	 */
	public Bitmap getSkinBitmap(Resources res, int resId) {
		Bitmap bmp = null;
		boolean bSucceed = false;

		if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
			bmp = BitmapFactory.decodeResource(res, resId);
		} else {
			String resName = res.getResourceEntryName(resId);
			String resType = res.getResourceTypeName(resId);
			int skinId = 0;
			if (skinThemeId != SKIN_THEME_ID_DEFAULT) {
				if (mWorkingMode == 0) {
					skinId = getSkinResources().getIdentifier(resName, resType,
							getSkinContext().getPackageName());
				} else {
					String _prefix = "";
					if (skinThemeId == SKIN_THEME_ID_BLACK) {
						_prefix = SKIN_BLACK_PREFIX + resName;
					} else if (skinThemeId == SKIN_THEME_ID_GREEN) {
						_prefix = SKIN_GREEN_PREFIX + resName;
					} else if (skinThemeId == SKIN_THEME_ID_WHITE) {
						_prefix = SKIN_WHITE_PREFIX + resName;
					}
					skinId = res.getIdentifier(_prefix, resType,
							BaseApplication.getContext().getPackageName());
				}
			}
			if (skinId != 0) {
				if (mWorkingMode == 0) {
					// In mode 0 the id belongs to the skin package, so it must be decoded with
					// that package's resources, not res.
					bmp = BitmapFactory.decodeResource(context.getResources(),
					skinId);
				} else {
					bmp = BitmapFactory.decodeResource(res, skinId);
				}
				if (bmp != null) {
					bSucceed = true;
				}
			}
			if (!bSucceed) {
				bmp = BitmapFactory.decodeResource(res, resId);
			}
		}
		return bmp;
	}

	/**
	 * Returns 0 when no context is given. Any nonzero variant id is used, and only id 0 falls back
	 * to the original colour; a colour named text under the black theme is looked up as
	 * skin_dark_text.
	 */
	public int getSkinColor(Context _context, int resId) {
		int color = 0;
		boolean bSucceed = false;

		if (_context != null) {
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				color = _context.getResources().getColor(resId);
			} else {
				Resources res = _context.getResources();
				String resName = res.getResourceEntryName(resId);
				String resType = res.getResourceTypeName(resId);
				
				int skinId = 0;
				if (skinThemeId != SKIN_THEME_ID_DEFAULT) {
					if (mWorkingMode == 0) {
						skinId = getSkinResources().getIdentifier(resName, resType,
								getSkinContext().getPackageName());
					} else {
						String _prefix = "";
						if (skinThemeId == SKIN_THEME_ID_BLACK) {
							_prefix = SKIN_DARK_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_GREEN) {
							_prefix = SKIN_GREEN_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_WHITE) {
							_prefix = SKIN_WHITE_COLOR_PREFIX + resName;
						}
						skinId = res.getIdentifier(_prefix, resType, BaseApplication.getContext().getPackageName());
					}
				}
				if (skinId != 0) {
					if (mWorkingMode == 0) {
						color = getSkinResources().getColor(skinId);
						bSucceed = true;
					} else {
						color = res.getColor(skinId);
						bSucceed = true;
					}
				}
				if (!bSucceed) {
					color = _context.getResources().getColor(resId);
				}
			}
		}

		return color;
	}
	/**
	 * Same look-up as getSkinColor, but the colour is set on the button, and a null button is
	 * ignored.
	 */
	public void setSkinButtonTextColor(Button button, int resColorId) {
		if (button != null) {
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				button.setTextColor(button.getContext().getResources().getColor(resColorId));
			} else {
				Resources res = button.getContext().getResources();
				String resName = res.getResourceEntryName(resColorId);
				String resType = res.getResourceTypeName(resColorId);

				int skinId = 0;
				if (skinThemeId != SKIN_THEME_ID_DEFAULT) {
					if (mWorkingMode == 0) {
						skinId = getSkinResources().getIdentifier(resName, resType,
								getSkinContext().getPackageName());
					} else {
						String _prefix = "";
						if (skinThemeId == SKIN_THEME_ID_BLACK) {
							_prefix = SKIN_DARK_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_GREEN) {
							_prefix = SKIN_GREEN_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_WHITE) {
							_prefix = SKIN_WHITE_COLOR_PREFIX + resName;
						}
						skinId = res.getIdentifier(_prefix, resType,
						BaseApplication.getContext().getPackageName());
						
					}
				}
				boolean bSucceed = false;
				if (skinId != 0) {
					if (mWorkingMode == 0) {
						button.setTextColor(getSkinResources().getColor(skinId));
						bSucceed = true;
					} else {
						button.setTextColor(res.getColor(skinId));
						bSucceed = true;
					}
				}
				if (!bSucceed) {
					button.setTextColor(res.getColor(resColorId));
				}
			}
		}
	}

	/**
	 * Text views get the same treatment; a null view is ignored.
	 */
	public void setSkinTextColor(TextView textView, int resColorId) {
		if (textView != null) {
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				textView.setTextColor(textView.getContext().getResources().getColor(resColorId));
			} else {
				Resources res = textView.getContext().getResources();
				String resName = res.getResourceEntryName(resColorId);
				String resType = res.getResourceTypeName(resColorId);

				int skinId = 0;
				if (skinThemeId != SKIN_THEME_ID_DEFAULT) {
					if (mWorkingMode == 0) {
						skinId = getSkinResources().getIdentifier(resName, resType,
								getSkinContext().getPackageName());
					} else {
						String _prefix = "";
						if (skinThemeId == SKIN_THEME_ID_BLACK) {
							_prefix = SKIN_DARK_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_GREEN) {
							_prefix = SKIN_GREEN_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_WHITE) {
							_prefix = SKIN_WHITE_COLOR_PREFIX + resName;
						}
						skinId = res.getIdentifier(_prefix, resType,
						BaseApplication.getContext().getPackageName());
						
					}
				}
				boolean bSucceed = false;
				if (skinId != 0) {
					if (mWorkingMode == 0) {
						textView.setTextColor(getSkinResources().getColor(skinId));
						bSucceed = true;
					} else {
						textView.setTextColor(res.getColor(skinId));
						bSucceed = true;
					}
				}
				if (!bSucceed) {
					textView.setTextColor(res.getColor(resColorId));
				}
			}
		}
	}

	/**
	 * Has no early path for the default theme: skinId stays 0 there and the original drawable is
	 * returned. In mode 0 the variant comes from the skin context's resources, and a null drawable
	 * also falls back to the original.
	 */
	public Drawable getSkinDrawable(Resources res, int resId) {
		String resName = res.getResourceEntryName(resId);
		String resType = res.getResourceTypeName(resId);
		int skinId = 0;
		if (skinThemeId != SKIN_THEME_ID_DEFAULT) {
			if (mWorkingMode == 0) {
				skinId = getSkinContext().getResources().getIdentifier(resName, resType,
						getSkinContext().getPackageName());
			} else {
				String _prefix = "";
				if (skinThemeId == SKIN_THEME_ID_BLACK) {
					_prefix = SKIN_BLACK_PREFIX + resName;
				} else if (skinThemeId == SKIN_THEME_ID_GREEN) {
					_prefix = SKIN_GREEN_PREFIX + resName;
				} else if (skinThemeId == SKIN_THEME_ID_WHITE) {
					_prefix = SKIN_WHITE_PREFIX + resName;
				}
				skinId = res.getIdentifier(_prefix, resType,
						BaseApplication.getContext().getPackageName());
				
			}
		}
		
		Drawable d = null;
		boolean bSucceed = false;
		if (skinId != 0) {
			if (mWorkingMode == 0) {
				d = context.getResources().getDrawable(skinId);
			} else {
				d = res.getDrawable(skinId);
			}
			if (d != null) {
				bSucceed = true;
			}
		}

		if (!bSucceed) {
			d = res.getDrawable(resId);
		}
		return d;

	}
	
	
	/**
	 * The default theme reads the foreground straight from the layout's resources; other themes go
	 * through getSkinDrawable.
	 */
	public void setSkinForeground(FrameLayout frameLayout, int resId) {
		if (frameLayout != null) {
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				frameLayout.setForeground(frameLayout.getContext().getResources().getDrawable(resId));
			} else {
				frameLayout.setForeground(getSkinDrawable(frameLayout.getContext().getResources(), resId));
			}
		}
	}

	/**
	 * A nine-patch chunk produces a NinePatchDrawable with the given padding; without one the
	 * result is a plain BitmapDrawable.
	 */
	private static Drawable drawableFromBitmap(Resources res, Bitmap bm,
			byte[] np, Rect pad, String srcName) {
		if (np != null) {
			return new NinePatchDrawable(res, bm, np, pad, srcName);
		}

		return new BitmapDrawable(res, bm);
	}
	/**
	 * setBackgroundResource is used for the default theme, and getSkinDrawable's result otherwise.
	 */
	public void setSkinBackground(View view, int resId) {
		if (view != null) {
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				view.setBackgroundResource(resId);
			} else {
				view.setBackgroundDrawable(getSkinDrawable(view.getContext().getResources(), resId));
			}
		}
	}

	/**
	 * Colour backgrounds follow the same prefixed look-up as text colours, falling back to the
	 * original colour when no variant id is found.
	 */
	public void setSkinBackgroundColor(View view, int resId) {
		if (view != null) {
			Resources res = view.getContext().getResources();
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				view.setBackgroundColor(res.getColor(resId));
			} else {
				String resName = res.getResourceEntryName(resId);
				String resType = res.getResourceTypeName(resId);

				boolean bSucceed = false;
				int skinId = 0;
				if (skinThemeId != SKIN_THEME_ID_DEFAULT) {
					if (mWorkingMode == 0) {
						skinId = getSkinContext().getResources().getIdentifier(resName, resType,
								getSkinContext().getPackageName());
					} else {
						String _prefix = "";
						if (skinThemeId == SKIN_THEME_ID_BLACK) {
							_prefix = SKIN_DARK_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_GREEN) {
							_prefix = SKIN_GREEN_COLOR_PREFIX + resName;
						} else if (skinThemeId == SKIN_THEME_ID_WHITE) {
							_prefix = SKIN_WHITE_COLOR_PREFIX + resName;
						}
						skinId = res.getIdentifier(_prefix, resType,
								BaseApplication.getContext().getPackageName());
					}
						
					if (skinId != 0) {
						if (mWorkingMode == 0) {
							view.setBackgroundColor(getSkinResources().getColor(skinId));
							bSucceed = true;
						} else {
							view.setBackgroundColor(res.getColor(skinId));
							bSucceed = true;
						}
					}
				}
				if (!bSucceed) {
					view.setBackgroundColor(res.getColor(resId));
				}
			}
		}
	}

	/**
	 * Same split as setSkinBackground, applied to the image.
	 */
	public void setSkinImage(ImageView imageView, int resId) {
		if (imageView != null) {
			if (skinThemeId == SKIN_THEME_ID_DEFAULT) {
				imageView.setImageResource(resId);
			} else {
				imageView.setImageDrawable(getSkinDrawable(imageView.getContext().getResources(), resId));
			}
		}
	}

	/**
	 * Stores the id and writes it into the login parameters of the current skin account; this
	 * needs the core running and setAccount called first.
	 */
	private void persistSkinTheme(int skinThemeId) {
		this.skinThemeId = skinThemeId;
		LoginParam loginParam = QQAppProxy.QQCore.getLoginParam(skinAccount);
		loginParam.skinThemeId = this.skinThemeId;
		QQAppProxy.QQCore.saveLoginParam(loginParam);
	}

	/**
	 * Choosing the current id does nothing, so nothing is saved or refreshed. The skin context is
	 * rebuilt first, and if that resets the id to default, the default id is what gets saved. Each
	 * of the four known ids saves, refreshes the home activity's theme and logs the choice; any
	 * other id is kept in memory only.
	 */
	public void setSkinTheme(int skinThemeId) {
		if (this.skinThemeId == skinThemeId) {
			return;
		}
		this.skinThemeId = skinThemeId;
		createSkinContext();
		switch (skinThemeId) {
		case SKIN_THEME_ID_DEFAULT:
			persistSkinTheme(this.skinThemeId);
			PadQQHomeActivity.instance.refreshTheme();
			EUPHandler.onUserAction("actSelectSkinDefault",true);
			break;
		case SKIN_THEME_ID_GREEN:
			persistSkinTheme(this.skinThemeId);
			PadQQHomeActivity.instance.refreshTheme();
			EUPHandler.onUserAction("actSelectSkinGreen",true);
			break;
		case SKIN_THEME_ID_WHITE:
			persistSkinTheme(this.skinThemeId);
			PadQQHomeActivity.instance.refreshTheme();
			EUPHandler.onUserAction("actSelectSkinWhite",true);
			break;
		case SKIN_THEME_ID_BLACK:
			persistSkinTheme(this.skinThemeId);
			PadQQHomeActivity.instance.refreshTheme();
			EUPHandler.onUserAction("actSelectSkinBlack",true);
			break;
		}
	}
	/**
	 * Only mode 0 does anything: it opens the package com.tencent.padqq.skin plus .green, .white
	 * or .black, or the bare name for the default theme. If that package is not installed, the
	 * theme drops back to default.
	 */
	private void createSkinContext() {
		//采用动态加载模式的方式，启动apk获取上下文环境
		int mode = mWorkingMode;
		
		try {
			if (mode == 0) {
				String name = "";
			    switch (skinThemeId) {
			        case SKIN_THEME_ID_GREEN:{
			    	    name = ".green";
			    	    break;	
			        }
			        case SKIN_THEME_ID_WHITE:{
			    	    name = ".white";
			    	    break;	
			        }
			        case SKIN_THEME_ID_BLACK:{
			    	    name = ".black";
			    	    break;	
			        }
			    }
			    String pkgName = "com.tencent.padqq.skin" + name;
				context = BaseApplication.getContext().createPackageContext(pkgName,
				Context.CONTEXT_IGNORE_SECURITY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			skinThemeId = SKIN_THEME_ID_DEFAULT;
			e.printStackTrace();
		}
	}

	/**
	 * Back to the default look-up: prefixed names in the app's own resources.
	 */
	public static void defaultStyle() {
		mWorkingMode = 1;
	}

	/**
	 * Chooses the theme that changeTheme applies.
	 */
	public void setSkinThemeId(int skinThemeId) {
		requestedThemeId = skinThemeId;
	}

	/**
	 * Applies whatever setSkinThemeId last recorded, or 0 if it was never called.
	 */
	public void changeTheme() {
		setSkinTheme(requestedThemeId);
	}

	/**
	 * A colour goes to a text view's text (else the background), a drawable to an image view's
	 * image (else the background).
	 */
	public void applySkin(View view, int resId) {
		if (view == null) {
			return;
		}
		// Only resources of type color count as colours; every other type takes the drawable path.
		boolean isColor = "color".equals(view.getResources().getResourceTypeName(resId));
		if (isColor && view instanceof TextView) {
			setSkinTextColor((TextView) view, resId);
		} else if (isColor) {
			setSkinBackgroundColor(view, resId);
		} else if (view instanceof ImageView) {
			setSkinImage((ImageView) view, resId);
		} else {
			setSkinBackground(view, resId);
		}
	}

	public void applySkinRes(View view, int resId) {
		applySkin(view, resId);
	}

	public void applyBackground(View view, int resId) {
		setSkinBackground(view, resId);
	}

	public void setViewBackground(View view, int resId) {
		setSkinBackground(view, resId);
	}

	public void applyTextColor(TextView textView, int resColorId) {
		setSkinTextColor(textView, resColorId);
	}

	public Drawable getDrawable(Resources res, int resId) {
		return getSkinDrawable(res, resId);
	}

	/**
	 * Applies the style as given; text styles get no skin look-up.
	 */
	public void applyTextStyle(TextView textView, int styleId) {
		if (textView != null) {
			textView.setTextAppearance(textView.getContext(), styleId);
		}
	}

	public void applyImage(ImageView imageView, int resId) {
		setSkinImage(imageView, resId);
	}

	public void applyButtonImage(ImageView button, int resId) {
		setSkinImage(button, resId);
	}

	public int getSkinThemeId() {
		return skinThemeId;
	}

	public Context getSkinContext() {
		return context;
	}
	
	public Resources getSkinResources() {
		// Throws NullPointerException when no skin context was made, as in mode 1, so only the
		// mode 0 branches call it.
		return context.getResources();
	}
}
