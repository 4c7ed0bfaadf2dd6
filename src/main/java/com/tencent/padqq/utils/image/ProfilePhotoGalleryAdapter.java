/*
 * A gallery adapter for profile photos that turns each item's file path into an ImageLookerModel
 * and binds it to a TouchableImageView. loadImageModel calls loadBitmap, which decodes the local
 * file if it can. Otherwise it falls back to the 120-scale copy, scaled to the screen width less
 * 150, and starts an LbsPortraitDownloadFsm that reports through DownloadCallback.
 * setupViewWithData then shows the bitmap, the drawable or an error image and passes position and
 * state to the listener. resetView returns a view to the error image with loading on.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.service.lbs.LbsPortraitDownloadFsm;
import com.tencent.padqq.R;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

import java.io.File;

public class ProfilePhotoGalleryAdapter extends ImageGalleryAdapter {

    private Context context;
    private long uin;
    private long sessionId;
    /**
     * Read from device info at construction; the fallback thumbnail is scaled to a square of this
     * width minus 150.
     */
    private int screenWidth;

    /**
     * Passed as the scale type to every download; nothing in this class changes it from 0.
     */
    private static int imageScaleType = 0;

    /**
     * Pixel cap handed to Tools.tryGetBitmap for both the cached decode and the fallback decode.
     */
    public static final int MAX_PIXELS = 5000000;

    public ProfilePhotoGalleryAdapter(Context context,
                               int layouts, long uin, long sessionId, ImageGalleryAdapter.ImageGalleryAdapterListener listener) {
        super(context, layouts, listener);

        this.context = context;
        this.uin = uin;
        this.sessionId = sessionId;

        GlobalFrameManager.getInstance().getDeviceInfo().init(this.context);
        this.screenWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
    }

    /**
     * 同步加载图片文件
     *
     *@param requestScaleType  意在请求post大小的图，结果却可能返回120的图
     * @return 永远不会为空
     */
    public ProfilePhotoGalleryAdapter.AsycBitmap loadBitmap(View view, final int position, long uin, long sessionId, final String fullFilePath,
                                 int requestScaleType, boolean isScrollable) {
        final ProfilePhotoGalleryAdapter.AsycBitmap bitmap;

        // A null or empty path returns UNKNOWN_ERROR at once, and loadImageModel turns that into
        // state 1.
        if (fullFilePath != null && fullFilePath.length() > 0) {
            bitmap = new ProfilePhotoGalleryAdapter.AsycBitmap();
        } else {
            bitmap = new ProfilePhotoGalleryAdapter.AsycBitmap();
            bitmap.status = ProfilePhotoGalleryAdapter.AsycBitmap.UNKNOWN_ERROR;
            return bitmap;
        }

        final Bitmap cacheBitmap;
        int cacheFileSize = 0;

        /**
         * 加载缓存图片到内存，无论任何决定先展示小图
         */
        File file = new File(fullFilePath);
        //存在本地缓存文件
        if (file.exists() && file.length() == 0) {
            //删除大小为0的文件
            file.delete();
        }
        //把本地文件解码成Bitmap
        cacheBitmap = Tools.tryGetBitmap(fullFilePath, -1, MAX_PIXELS);
        // This size is used only when the cached decode succeeds; the fallback branch measures its
        // own file.
        cacheFileSize = (int) Tools.getFileSizes(fullFilePath, false);
	// A decodable local file wins: it is returned with its size and the loading indicator off, and
	// no download starts.
	if (cacheBitmap != null) {
			bitmap.status = ProfilePhotoGalleryAdapter.AsycBitmap.OK;
			bitmap.bitmap = cacheBitmap;
			bitmap.fileSize = cacheFileSize;
		setViewLoading(view, false);
	} else {
		// 尝试拿120的图
		final String resultFullPath = fullFilePath.replaceFirst(
		                                    "/" + requestScaleType + "/",
		                                    "/" + LbsPortraitUtil.IMG_SCALE_120 + "/");
		// resultFullPath swaps the first /requestScaleType/ segment for the IMG_SCALE_120 one.
		// picKey is the file name after the last slash minus its last four characters, so a path
		// ending /ab12.jpg gives ab12, which is hex-decoded for the download.
		String picKey = resultFullPath.substring(resultFullPath.lastIndexOf("/") + 1,
		                                         resultFullPath.length() - 4);

		// 读入目标文件
		Bitmap temp = Tools.tryGetBitmap(resultFullPath, -1, MAX_PIXELS);
		Bitmap tempResult = null;
		if (temp != null) {
			try {
				// The thumbnail is stretched to a square of screenWidth - 150 per side; for
				// example, an 800-pixel screen gives 650 by 650. If that allocation runs out of
				// memory, the unscaled bitmap is used instead.
				tempResult = Bitmap.createScaledBitmap(temp,
				    screenWidth - 150,
				    screenWidth - 150,
				    true);

				temp.recycle();
				temp = null;
			} catch (OutOfMemoryError e) {
				tempResult = temp;
				e.printStackTrace();
			}

			bitmap.status = ProfilePhotoGalleryAdapter.AsycBitmap.OK;
			bitmap.bitmap = tempResult;
			bitmap.fileSize = (int) Tools.getFileSizes(resultFullPath, false);
		} else {
			// Even with no thumbnail the status is OK with a null bitmap, so loadImageModel still
			// records state 0.
			bitmap.status = ProfilePhotoGalleryAdapter.AsycBitmap.OK;
			bitmap.bitmap = null;
			bitmap.fileSize = 0;
		}
		// 判断外部存储是否可用
		if (!ToolUtils.isExtStorageAvailable()) {
			setViewLoading(view, false);
			scrollToPosition(R.string.noStorage);
		} else {
			// 下载大图
			try {
				QQLog.i("photo8download", "start download: fileKey:" + picKey);

				// Fetches the requested image into fullFilePath; the callback gets this adapter,
				// the position, the path and the view so it can update the right page.
				LbsPortraitDownloadFsm downloadFsm = new LbsPortraitDownloadFsm(
				    String.valueOf(uin),
				    HexUtil.hexStr2Bytes(picKey),
				    ProfilePhotoGalleryAdapter.imageScaleType,
				    sessionId,
				    fullFilePath, true);
				downloadFsm.setCallBack(new DownloadCallback(this, position,
				                                   fullFilePath, view));
				downloadFsm.start();
			} catch (final Exception e) {
				// 下载失败，和耗时任务都失败了。
				e.printStackTrace();
			} catch (final OutOfMemoryError e) {
				// 下载失败，和耗时任务都失败了。
				e.printStackTrace();
			} finally {
				if (cacheBitmap != null) {
					bitmap.status = ProfilePhotoGalleryAdapter.AsycBitmap.OK;
					bitmap.bitmap = cacheBitmap;
					bitmap.fileSize = cacheFileSize;
				}
			}
		}
	}
 
        return bitmap;
    }

    /** 重置单张图片状态 */
    @Override
    protected void resetView(View view, int position) {
        // The old drawable is detached and unscheduled before it is released, so any pending
        // animation callbacks are removed from the view first.
        TouchableImageView imageView = (TouchableImageView)view;
        Drawable d = imageView.getDrawable();
        imageView.setImageDrawable(null);
        imageView.unscheduleDrawable(d);
        ImageUtil.releaseDrawable(d);
        
        // The view shows the error image with loading on until setupViewWithData binds new data.
        imageView.resetWithBitmap(null);
        imageView.resetWithDrawable(context.getResources().getDrawable(R.drawable.error_load));
        this.setViewLoading(view, true);

        if (listener != null) {
            listener.onViewReset(position);
        }
    }

    /** 设置单张图片，定位到当前图片 */
    @Override
    protected void setupViewWithData(View view, Object data) {
        ImageView animImageView;
        int position = 0;
        // These defaults report position 0 and state 1 when data is not an ImageLookerModel.
        int state = 1;

        if (listener != null) {
            animImageView = listener.getCurrentImageView();
        } else {
            animImageView = null;
        }

        // The listener's current view is left untouched while it shows a GIFDrawable, and no
        // onImageLoaded is sent for it.
        if (view == animImageView && animImageView.getDrawable() instanceof GIFDrawable) {
            //如果是gif图则不做任何处理
        } else {
            if (data instanceof ImageLookerModel) {
                ImageLookerModel model = (ImageLookerModel)data;

                // Only state 0 changes the view; failures still reach the listener with their
                // state code.
                if (model.state == 0) {
                    TouchableImageView imageView = (TouchableImageView)view;

                    // A bitmap takes precedence over a drawable; with neither, the error image is
                    // shown.
                    if (model.utils != null) {
                        imageView.resetWithBitmap(model.utils);
                    } else {
                        if (model.drawable != null) {
                            imageView.resetWithDrawable(model.drawable);
                        } else {
                            imageView.resetWithBitmap(null);
                            imageView.resetWithDrawable(context.getResources().getDrawable(R.drawable.error_load));
                        }
                    }

                    if (model.rotateDegree > 0) {
                        imageView.rotateBy(model.rotateDegree);
                    }
                }

                position = model.position;
                state = model.state;
            }

            if (listener != null) {
                listener.onImageLoaded(position, state);
            }
        }
    }

    /**
     *  加载或下载图片
     *
     *  @param view 视图
     *
     *  @param position 当前位置
     *
     *  @return  图片model
     */
    @Override
    protected Object loadImageModel(View view, final int position) {
        final String fullfilePath  = (String)getItem(position);
        final ImageLookerModel model = new ImageLookerModel();
        model.position = position;

        try {
            ProfilePhotoGalleryAdapter.AsycBitmap result;

            if (fullfilePath != null && fullfilePath.length() > 0) {
                // 读缓存
                //缓存是指本地已经存在的图片
                int size = Tools.determineBigImageScale(this.context);
                result = loadBitmap(view, position,
                                    this.uin,
                                    this.sessionId,
                                    fullfilePath,
                                    size, false);

                // On OK the model takes the bitmap, which may be null, and the rotation from
                // ImageUtil.getRotateDegree, which setupViewWithData applies when it is above
                // zero.
                if (result.status == ProfilePhotoGalleryAdapter.AsycBitmap.OK) {
                    model.utils = result.bitmap;
                    model.path = fullfilePath;
                    model.state = 0;
                    model.rotateDegree = ImageUtil.getRotateDegree(fullfilePath);
                } else {
                    model.state = 1;
                }
            } else {
                model.state = 1;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            model.state = 1;
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
            model.state = 2;
        }

        return model;
    }

    /**
     * Result holder for loadBitmap. Status starts as UNKNOWN_ERROR, and loadBitmap sets it to OK
     * whenever the path is non-empty.
     */
    public static class AsycBitmap {
        public static final int OK = 0;
        public static final int TOO_LARGE = -1;
        public static final int NET_ERROR = -2;
        public static final int SAVE_ERROR = -3;
        public static final int UNKNOWN_ERROR = -4;

        public Bitmap bitmap = null;
        public int status = UNKNOWN_ERROR;
        public int fileSize = 0;
    }
}
