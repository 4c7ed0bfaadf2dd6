/*
 * Loads, rounds, grays and caches contact, group and discussion head bitmaps through one
 * process-wide instance. When a head PNG is missing from the per-account directories, it falls
 * back to bundled default drawables and queues a download on AsynchPicDownloadTask. Most getters
 * follow the same path: look in one or two in-memory maps keyed by picName or group id, then
 * decode the PNG from the custom (type 0) or HD (type 1) directory at a theme-supplied size, round
 * its corners, store it and return it. Default pictures are returned without being stored, so
 * later calls retry the disk. Group heads can also be composed from member heads into one image
 * that is written back to disk. getInstance must run before the getters, since it sets the shared
 * account and loads the default friend, system and nearby heads that the fallbacks use.
 */
package com.tencent.padqq.utils;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.utils.image.Tools;
import com.tencent.padqq.utils.picdownload.AsynchPicDownloadTask;
import com.tencent.padqq.utils.picdownload.FaceDownloadItem;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import com.tencent.padqq.R;

public class FaceCache {
    /**
     * Type values choose the directory and the download kind: 0 reads from getCustomHeadPath and 1
     * from getHDHeadPath. With any other value the getters build no file and downloadFace queues
     * nothing.
     */
    public static final int FACE_TYPE_COMMON = 0;
    public static final int FACE_TYPE_HD = 1;
    public static final int PICL = 90;
    /**
     * Created once under initLocker by getInstance; every static field below is shared by all
     * callers, whatever account they pass.
     */
    private static FaceCache instance;
    /**
     * Account whose directories getHeadBitmap, the member lookups in composeGroupHead,
     * getTroopHead, getHdHeadPath and saveTroopHead use. A later getInstance call with a different
     * account replaces it.
     */
    private static String mAccount;
    private static Bitmap mDiscussionHead;
    private static Bitmap mDiscussionHeadSmall;
    /**
     * Fallback used by the friend getters when no head decodes; set once by initDefaultHead and
     * reshaped per call rather than stored rounded. Callers of getHeadBitmap with isCircle false
     * and gray false receive it unscaled.
     */
    private static Bitmap mFriendHead;
    private static Bitmap mGroupHead;
    private static Bitmap mGroupHeadSmall;
    private static Bitmap mNearbyIcon;
    private static Bitmap mSystemIcon;
    private static Object initLocker = new Object();
    /**
     * faceCache holds FaceBitmap entries written by getFaceBitmap and keyed by picName.
     * hdFaceCache holds large rounded heads written by getCachedHead. getFaceBitmap and
     * getCachedHead both read both maps.
     */
    private final LRULinkedHashMap faceCache = new LRULinkedHashMap(80);
    private final LRULinkedHashMap hdFaceCache = new LRULinkedHashMap(20);
    /**
     * troopHeadCache maps a group id to a rounded group head, thumbCache receives small thumbnails
     * from getCachedHead, and bitmapCache serves getFriendHead. These three store plain Bitmaps
     * rather than FaceBitmap, so they carry no gray flag.
     */
    private final LRULinkedHashMap troopHeadCache = new LRULinkedHashMap(20);
    private final LRULinkedHashMap thumbCache = new LRULinkedHashMap(60);
    private final LRULinkedHashMap bitmapCache = new LRULinkedHashMap(20);

    /**
     * The constant 2 is forwarded as the fourth argument of ToolUtils.getThumbnailBitmap;
     * getCachedHead's small path calls the three-argument ToolUtils overload directly instead of
     * going through here.
     */
    private Bitmap getThumbnail(Bitmap bmp, int width, int height) {
        return ToolUtils.getThumbnailBitmap(bmp, width, height, 2);
    }

    /**
     * Common and HD requests differ only in the second and fifth byte arguments, while getPicType
     * supplies the fourth. A type other than 0 or 1 falls through the switch and queues nothing.
     * url may be null; getFaceBitmap and getHeadBitmap always pass null.
     */
    private void downloadFace(String uin, String url, String picName, int type, int faceSize) {
        byte asynchDownloadFlag = getPicType(faceSize);

        switch (type) {
            case FACE_TYPE_COMMON:
                FaceDownloadItem item = new FaceDownloadItem(uin, (byte) 1,
                        (byte) 3, asynchDownloadFlag,
                        (byte) 0,
                        (short) faceSize, picName, url, null);
                AsynchPicDownloadTask.getInstance().addTask(item);
                break;
            case FACE_TYPE_HD:
                FaceDownloadItem item1 = new FaceDownloadItem(uin, (byte) 1,
                        (byte) 4, asynchDownloadFlag,
                        (byte) 1,
                        (short) faceSize, picName, url, null);
                AsynchPicDownloadTask.getInstance().addTask(item1);
        }
    }

    // 0 for sizes between the small and big picture bounds, 1 otherwise
    private byte getPicType(int faceSize) {
        // Worked values: faceSize 100 gives 34 and type 0; 410 gives 137 and type 0; 411 gives 138
        // and type 1; 0 to 2 give 1 and type 1. So type 0 covers faceSize 3 through 410, and any
        // negative size also yields 1.
        int needPicSize = faceSize / 3 + 1;
        if (needPicSize > 1 && needPicSize < 138)
            return (byte) 0;

        return (byte) 1;
    }


    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two racing first callers from both constructing it. Only the first call
     * loads the default heads. Later calls just re-point mAccount when it differs, and a null
     * mAccount always counts as different. The maps keep entries from the previous account until
     * clearCache or removeFromCache drops them.
     */
    public static FaceCache getInstance(String account) {
        if (instance == null) {
            synchronized (initLocker) {
                if (instance == null) {
                    instance = new FaceCache();
                    setAccount(account);
                    initDefaultHead();

                }
            }
        } else {
            if (mAccount == null || !mAccount.equals(account)) {
                setAccount(account);
            }
        }

        return instance;
    }

    /**
     * Converts three drawables to bitmaps. mFriendHead is the fallback for missing files, while
     * mSystemIcon and mNearbyIcon answer two fixed picNames in getFaceBitmap. A FaceCache built
     * with new instead of getInstance sees these as null.
     */
    private static void initDefaultHead() {
        mFriendHead = ImageUtil.drawable2Bitmap(BaseApplication.getContext().getResources().getDrawable(R.drawable.face_friend_default));

        mSystemIcon = ImageUtil.drawable2Bitmap(BaseApplication.getContext().getResources().getDrawable(R.drawable.face_system_icon));

        mNearbyIcon = ImageUtil.drawable2Bitmap(BaseApplication.getContext().getResources().getDrawable(R.drawable.face_nearby_icon));

    }

    /**
     * Runs on every account change, not only at creation, so the new account's custom, HD and
     * troop directories are prepared before any getter builds a path under them.
     */
    private static void setAccount(String account) {
        mAccount = account;
        AppFilePaths.makeAppFilePath(AppFilePaths.getCustomHeadPath(mAccount));
        AppFilePaths.makeAppFilePath(AppFilePaths.getHDHeadPath(mAccount));
        AppFilePaths.makeAppFilePath(AppFilePaths.getTroopHeadPath(mAccount));
    }

    /**
     * Built only on the first call, so that call's faceSize fixes the size; later calls with
     * another size get the same bitmap. This is also what composeGroupHead returns for an empty
     * member list.
     */
    public Bitmap getGroupHead(int faceSize) {
        if (mGroupHead == null) {
            Bitmap groupHeadBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),
                    R.drawable.face_group_default);
            groupHeadBitmap = getThumbnail(groupHeadBitmap, faceSize, faceSize);
            mGroupHead = Tools.getRoundedCornerBitmap(groupHeadBitmap, 8.0F, faceSize, faceSize);

        }

        return mGroupHead;
    }

    /**
     * Reads the medium theme size (43 px if the attribute is absent) and serves heads from
     * bitmapCache keyed by picName. A missing file queues a download with the given url and
     * returns a rounded copy of the default friend head that is not stored, so the next call
     * checks the disk again. A null picName skips the disk and the download. If rounding a decoded
     * head runs out of memory, the unrounded decoded bitmap is returned uncached.
     */
    public Bitmap getFriendHead(String uin, int faceSize, String picName, String url, int type) {
        int[] iconSize = new int[]{R.attr.faceSizeMedium};
        TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
        int headSize = a.getDimensionPixelSize(0, 43);

        Bitmap face = (Bitmap) bitmapCache.get(picName);
        if (face == null) {
            if (picName != null) {
                File headFile = null;
                switch (type) {
                    case FACE_TYPE_COMMON:
                        // The path is built from uin here, whereas getHeadBitmap builds it from
                        // mAccount; the file name is picName plus .png.
                        headFile = new File(AppFilePaths.getCustomHeadPath(uin) + picName + ".png");
                        break;
                    case FACE_TYPE_HD:
                        headFile = new File(AppFilePaths.getHDHeadPath(uin) + picName + ".png");
                }
                if (headFile != null && headFile.exists()) {

                    Bitmap bitmap = ToolUtils.decodeBitmapFile(headFile.getPath(), headSize, headSize);

                    if (bitmap != null) {
                        face = bitmap;
                    }

                } else {
                    downloadFace(uin, url, picName, type, faceSize);
                }

            }
            // Flag marks the default picture so it is never written into bitmapCache under this
            // picName.
            int Flag = 0;
            if (face == null) {
                face = Tools.getRoundedCornerBitmap(mFriendHead, 8.0F, headSize, headSize);
                Flag = 1;
            }

            boolean isDefaultPic = Flag != 0;
            if (!isDefaultPic && face != null) {
                try {
                    face = Tools.getRoundedCornerBitmap(face, 8.0F, headSize, headSize);
                    if (face != null) {
                        bitmapCache.put(picName, face);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return face;
    }

    /**
     * Same as getFaceBitmap, with headSize taken from the large theme size, 53 px when the
     * attribute is missing.
     */
    public Bitmap getFaceBitmapDefault(String uin, int faceSize, String picName,
                                       boolean gray, int type, long msgTimeSend, boolean genMissPic) {
        int[] iconSize = new int[]{R.attr.faceSizeLarge};
        TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
        int headSize = a.getDimensionPixelSize(0, 53);

        return getFaceBitmap(uin, faceSize, picName, gray, type, msgTimeSend, genMissPic, headSize);
    }

    /**
     * Lookup order: faceCache, then hdFaceCache, then the fixed picNames, then the PNG on disk,
     * then the default friend head. A cache entry counts only when its gray flag equals the
     * requested one. A hit whose side is not headSize is re-rounded into a new bitmap that is
     * returned but not stored. Only heads that did not fall back to the default are stored in
     * faceCache, tagged with gray, so a request with the opposite gray misses, rebuilds and
     * replaces that entry.
     */
    public Bitmap getFaceBitmap(String uin, int faceSize, String picName,
                                boolean gray, int type, long msgTimeSend, boolean genMissPic, int headSize) {
        // With genMissPic the download is queued before any lookup, even when a cached or on-disk
        // copy exists. The missing-file branch below then skips its own request, so the same
        // picture is not queued twice in one call.
        if (genMissPic) {
            downloadFace(uin, null, picName, type, faceSize);
        }
        FaceCache.FaceBitmap faceBitmap = (FaceCache.FaceBitmap) this.faceCache.get(picName);
        if (faceBitmap != null && gray == faceBitmap.isGray()) {

            Bitmap cacheFace = faceBitmap.getBitmap();
            int width = cacheFace.getWidth();
            int height = cacheFace.getHeight();
            if (width != headSize || height != headSize) {
                cacheFace = Tools.getRoundedCornerBitmap(cacheFace, 8.0F, headSize, headSize);
            }

            return cacheFace;
        }

        faceBitmap = (FaceCache.FaceBitmap) this.hdFaceCache.get(picName);
        if (faceBitmap != null && gray == faceBitmap.isGray()) {

            Bitmap cacheFace = faceBitmap.getBitmap();
            int width = cacheFace.getWidth();
            int height = cacheFace.getHeight();
            if (width != headSize || height != headSize) {
                cacheFace = Tools.getRoundedCornerBitmap(cacheFace, 8.0F, headSize, headSize);
            }

            return cacheFace;
        }

        Bitmap face = null;
        if (picName != null) {
            // picName 10000 maps to the system icon and 9999 to the nearby icon. Both skip the
            // disk, but because Flag stays 0 they are grayed, rounded and cached like any decoded
            // head.
            if (picName.equals(String.valueOf(10000L))) {
                face = mSystemIcon;
            } else if (picName.equals(String.valueOf(9999L))) {
                face = mNearbyIcon;
            } else {
                File headFile = null;
                switch (type) {
                    case FACE_TYPE_COMMON:
                        headFile = new File(AppFilePaths.getCustomHeadPath(uin) + picName + ".png");
                        break;
                    case FACE_TYPE_HD:
                        headFile = new File(AppFilePaths.getHDHeadPath(uin) + picName + ".png");
                }
                if (headFile != null && headFile.exists()) {
                    Bitmap bitmap = ToolUtils.decodeBitmapFile(headFile.getPath(), headSize, headSize);

                    face = bitmap == null ? null : bitmap;
                } else {
                    if (!genMissPic) {
                        downloadFace(uin, null, picName, type, faceSize);
                    }

                }

            }

        }
        int Flag = 0;
        if (face == null) {
            face = mFriendHead;
            Flag = 1;
        }

        // Gray conversion runs before rounding, so the stored bitmap is both grayed and rounded.
        // If either step throws OutOfMemoryError, face keeps what the last successful step
        // produced and is returned without being cached.
        try {
            if (gray) {
                face = ImageUtil.toGrayscale(face);
            }

            // The default head is rounded in this branch; decoded heads are rounded in the next
            // branch, which alone stores its result.
            if (Flag != 0) {
                face = Tools.getRoundedCornerBitmap(face, 8.0F, headSize, headSize);
            }

            boolean isDefaultPic = Flag != 0;
            if (!isDefaultPic && face != null) {
                face = Tools.getRoundedCornerBitmap(face, 8.0F, headSize, headSize);
                if (face != null) {
                    this.faceCache.put(picName, new FaceCache.FaceBitmap(this, face, gray));
                }

            }

        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }

        return face;
    }

    /**
     * Uncached variant that decodes straight to width by height from mAccount's directory; uin
     * only feeds the download request. Missing or undecodable files fall back to mFriendHead.
     * isCircle adds corner radius 8 at width by height. A null picName skips the disk, the
     * download and the default.
     */
    public Bitmap getHeadBitmap(String uin, int faceSize, String picName,
                                boolean gray,
                                boolean isCircle, int type, int width, int height, boolean genMissPic) {
        Bitmap bitmap = null;
        if (picName != null) {
            if (genMissPic) {
                downloadFace(uin, null, picName, type, faceSize);
            }
            File headFile = null;

            switch (type) {
                case FACE_TYPE_COMMON:
                    headFile = new File(AppFilePaths.getCustomHeadPath(mAccount) + picName + ".png");
                    break;
                case FACE_TYPE_HD:
                    headFile = new File(AppFilePaths.getHDHeadPath(mAccount) + picName + ".png");
            }

            if (headFile != null && headFile.exists()) {
                Bitmap cache = ToolUtils.decodeBitmapFile(headFile.getPath(), width, height);

                bitmap = cache == null ? null : cache;

            } else {
                if (!genMissPic) {
                    downloadFace(uin, null, picName, type, faceSize);
                }

            }

            if (bitmap == null) {
                bitmap = mFriendHead;
            }
        }
        // An OutOfMemoryError from grayscale or rounding is swallowed, and the bitmap from the
        // last step that succeeded is returned.
        try {
            if (gray) {
                bitmap = ImageUtil.toGrayscale(bitmap);
            }
            if (bitmap != null && isCircle) {
                bitmap = Tools.getRoundedCornerBitmap(bitmap, 8.0F, width, height);

            }
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Small mode checks only faceCache and turns a gray-matched hit into a faceSizeSmall thumbnail
     * (20 px by default) with corner radius 4, which is stored in thumbCache. Large mode returns a
     * gray-matched hit from hdFaceCache, then from faceCache, exactly as stored, without resizing.
     * The gray flag only selects and tags entries; nothing in this method converts to grayscale.
     */
    public Bitmap getCachedHead(String uin, int faceSize, boolean gray,
                                String picName,
                                String url, int type, boolean genMissPic, boolean isSmall) {

        if (genMissPic) {
            downloadFace(uin, url, picName, type, faceSize);
        }

        Bitmap cacheFace = null;
        if (isSmall) {
            FaceCache.FaceBitmap faceBitmap = (FaceCache.FaceBitmap) this.faceCache.get(picName);
            if (faceBitmap != null && gray == faceBitmap.isGray()) {
                int[] iconSize = new int[]{R.attr.faceSizeSmall};
                TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                int headSize = a.getDimensionPixelSize(0, 20);
                cacheFace = ToolUtils.getThumbnailBitmap(faceBitmap.getBitmap(), headSize, headSize);
                cacheFace = Tools.getRoundedCornerBitmap(cacheFace, 4.0f, headSize, headSize);
                if (cacheFace != null) {
                    thumbCache.put(picName, cacheFace);
                }

                return cacheFace;
            }

        } else {

            FaceCache.FaceBitmap fb = (FaceCache.FaceBitmap) this.hdFaceCache.get(picName);
            if (fb != null && fb.isGray() == gray) {
                return fb.getBitmap();

            }
            fb = (FaceCache.FaceBitmap) this.faceCache.get(picName);
            if (fb != null && fb.isGray() == gray) {
                return fb.getBitmap();
            }
        }
        // The disk decode always uses the large theme size (53 px default), whatever the mode; the
        // small thumbnail is cut from that decoded bitmap afterwards.
        Bitmap face = null;
        if (picName != null) {
            File headFile = null;
            switch (type) {
                case FACE_TYPE_COMMON:
                    headFile = new File(AppFilePaths.getCustomHeadPath(uin) + picName + ".png");
                    break;
                case FACE_TYPE_HD:
                    headFile = new File(AppFilePaths.getHDHeadPath(uin) + picName + ".png");

            }

            if (headFile != null && headFile.exists()) {

                int[] iconSize = new int[]{R.attr.faceSizeLarge};
                TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                int headSize = a.getDimensionPixelSize(0, 53);
                Bitmap cache = ToolUtils.decodeBitmapFile(headFile.getPath(), headSize, headSize);
                face = cache == null ? null : cache;

            } else {
                if (!genMissPic) {
                    downloadFace(uin, url, picName, type, faceSize);
                }

            }
        }

        // Default heads are shaped for the requested mode but left out of every cache, so a later
        // call reaches the disk again once the file exists.
        int Flag = 0;
        if (face == null) {
            face = mFriendHead;
            if (isSmall) {
                int[] iconSize = new int[]{R.attr.faceSizeSmall};
                TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                int headSize = a.getDimensionPixelSize(0, 20);
                cacheFace = ToolUtils.getThumbnailBitmap(face, headSize, headSize);
                cacheFace = Tools.getRoundedCornerBitmap(cacheFace, 4.0f, headSize, headSize);
            } else {
                int[] iconSize = new int[]{R.attr.faceSizeLarge};
                TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                int headSize = a.getDimensionPixelSize(0, 53);
                cacheFace = Tools.getRoundedCornerBitmap(face, 8.0F, headSize, headSize);

            }

            Flag = 1;
        }

        boolean isDefaultPic = Flag != 0;
        // A decoded small head is stored in thumbCache, while the small-mode lookup above reads
        // faceCache, so repeated small requests for a picName absent from faceCache decode from
        // disk each time. A decoded large head goes into hdFaceCache, tagged with gray.
        if (!isDefaultPic && face != null) {
            try {
                if (isSmall) {
                    if (face != null) {
                        int[] iconSize = new int[]{R.attr.faceSizeSmall};
                        TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                        int headSize = a.getDimensionPixelSize(0, 20);
                        cacheFace = ToolUtils.getThumbnailBitmap(face, headSize, headSize);
                        cacheFace = Tools.getRoundedCornerBitmap(cacheFace, 4.0f, headSize, headSize);
                        if (cacheFace != null) {
                            thumbCache.put(picName, cacheFace);
                        }

                    }

                } else {
                    int[] iconSize = new int[]{R.attr.faceSizeLarge};
                    TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                    int headSize = a.getDimensionPixelSize(0, 53);
                    cacheFace = Tools.getRoundedCornerBitmap(face, 8.0F, headSize, headSize);

                    if (cacheFace != null) {
                        hdFaceCache.put(picName, new FaceCache.FaceBitmap(this, cacheFace, gray));
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // fall back to the decoded, unprocessed head
                cacheFace = face;
            }
        }
        return cacheFace;
    }

    /**
     * Uncached disk read of a group head under the given account: decoded at the large size (53 px
     * default) and rounded with radius 8. Returns null when the file is missing or decoding yields
     * null.
     */
    public Bitmap loadTroopHead(String account, String groupId) {
        Bitmap bitmap = null;
        File Flag = new File(AppFilePaths.getTroopHeadPath(account) + groupId + ".png");
        if (Flag != null && Flag.exists()) {
            int[] iconSize = new int[]{R.attr.faceSizeLarge};
            TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
            int headSize = a.getDimensionPixelSize(0, 53);
            bitmap = ToolUtils.decodeBitmapFile(Flag.getPath(), headSize, headSize);

            if (bitmap != null) {
                bitmap = Tools.getRoundedCornerBitmap(bitmap, 8.0F, headSize, headSize);

            }
        }
        return bitmap;
    }

    /**
     * Resolution order: a null or empty member list returns mGroupHead, which stays null until
     * getGroupHead or getDefaultGroupHead has run. Next comes troopHeadCache, then the saved group
     * PNG under account, which is decoded, rounded and cached. Last, a new composite is built from
     * up to six member heads. Member heads are read from mAccount's custom directory even when
     * account differs, and saveTroopHead saves and caches the finished composite under mAccount.
     */
    public Bitmap composeGroupHead(String account, String groupId, List membersAccount, int imageSize) {
        if (membersAccount == null || membersAccount.size() <= 0) {
            return mGroupHead;
        } else {

            if (troopHeadCache.get(groupId) != null) {
                Bitmap heads = (Bitmap) troopHeadCache.get(groupId);
                if (heads != null) {
                    return heads;
                }
            }

            File groupFile = new File(AppFilePaths.getTroopHeadPath(account) + groupId + ".png");
            if (groupFile.exists()) {
                int[] iconSize = new int[]{R.attr.faceSizeLarge};
                TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);

                int headSize = a.getDimensionPixelSize(0, 53);

                Bitmap troopHead = ToolUtils.decodeBitmapFile(groupFile.getPath(), headSize, headSize);

                if (troopHead != null) {
                    Bitmap tHead = Tools.getRoundedCornerBitmap(troopHead, 8.0F, headSize, headSize);

                    if (tHead != null) {
                        troopHeadCache.put(groupId, tHead);
                    }

                    return tHead;
                }
            }

            int totalMemberCount = membersAccount.size();
            Canvas canvas = null;
            int op_x = 0;
            int op_y = 0;
            Bitmap des = null;
            // Paint colour -1 is opaque white, used both to draw the tiles and the separating
            // lines.
            Paint mPaint = new Paint();
            mPaint.setColor(-1);

            // The first head takes the top-left 2/3 square, the others fill the remaining cells of a 3x3 grid
            for (int i = 0; i < 6 && i != 6; i++) {
                Bitmap bitmap = null;
                // Slots beyond the member count are filled with the bundled member placeholder, so
                // a group with fewer than six members still fills all six cells.
                if (i < totalMemberCount) {
                    String uin = (String) membersAccount.get(i);
                    File headFile = new File(AppFilePaths.getCustomHeadPath(mAccount) + uin + ".png");

                    if (headFile != null && headFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(headFile.getPath());
                    }

                } else {
                    bitmap = BitmapFactory.decodeResource(
                            BaseApplication.getContext().getResources(), R.drawable.face_member_default);
                }

                // A member whose PNG is missing or undecodable aborts the whole composite with
                // null. Nothing is cached or saved, and no download is queued here, so the call
                // keeps returning null until that member's file exists.
                if (bitmap == null) {
                    return null;
                } else {

                    Bitmap source = null;
                    if (i == 0) {
                        source = getThumbnail(bitmap, imageSize * 2 / 3, imageSize * 2 / 3);
                    } else {
                        source = getThumbnail(bitmap, imageSize / 3, imageSize / 3);
                    }

                    // The cell side is a third of imageSize with integer division; for example,
                    // imageSize 90 gives 30, and the first tile is requested at 60. An imageSize
                    // below 3 gives 0 and returns null, a check made only after the first member
                    // has been decoded and scaled.
                    int pic_width = imageSize / 3;
                    int pic_height = imageSize / 3;
                    if (pic_width <= 0 || pic_height <= 0) {

                        return null;
                    }
                    if (des == null || canvas == null) {
                        des = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(des);
                    }

                    // Traced for imageSize 90: tile 0 at (0,0), then a vertical line at x 60. Tile
                    // 1 at (60,0), then a line at y 30 across the right column. Tile 2 at (60,30),
                    // after which the position moves to (0,60), with a full-width line at y 60 and
                    // a vertical line at x 30 in the bottom row. Tiles 3, 4 and 5 land at (0,60),
                    // (30,60) and (60,60) as op_x steps by 30.
                    canvas.drawBitmap(source, op_x, op_y, mPaint);
                    if (i == 0) {
                        op_x = pic_width * 2;
                        canvas.drawLine(op_x, op_y, (float) op_x, (float) pic_height * 3, mPaint);
                    } else if (i == 1) {
                        canvas.drawLine((float) op_x, (float) pic_height, (float) pic_width * 3, (float) pic_height, mPaint);
                        op_y = pic_height;
                    } else if (i == 2) {
                        op_x = 0;
                        op_y = 2 * pic_height;
                        canvas.drawLine(0, (float) op_y, (float) pic_width * 3, (float) op_y, mPaint);
                        canvas.drawLine((float) pic_width, (float) op_y, (float) pic_width, (float) pic_width * 3, mPaint);
                    } else {
                        op_x += pic_width;
                    }
                }
            }
            // The first tile creates the canvas, so it is non-null whenever the loop completes.
            // The unrounded composite is returned, while saveTroopHead caches a rounded copy, so
            // the next call gets the rounded version from troopHeadCache.
            if (null == canvas) {

                return null;

            } else {
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                saveTroopHead(des, groupId);

                return des;
            }
        }
    }

    /**
     * Serves troopHeadCache by troopUin; otherwise it decodes the PNG from mAccount's troop
     * directory at the large size and caches the rounded result. Without a file it returns the
     * shared small group default, built rounded if this is its first use. That fallback is not
     * cached, so the disk is checked again next time.
     */
    public Bitmap getTroopHead(String account, String troopUin, boolean gray,
                               boolean isSmall) {
        Bitmap cacheFace = (Bitmap) troopHeadCache.get(troopUin);
        if (cacheFace == null) {
            File headFile = new File(AppFilePaths.getTroopHeadPath(mAccount) + troopUin + ".png");

            if (headFile != null && headFile.exists()) {
                int[] iconSize = new int[]{R.attr.faceSizeLarge};
                TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
                int headSize = a.getDimensionPixelSize(0, 53);

                Bitmap bitmap = ToolUtils.decodeBitmapFile(headFile.getPath(), headSize, headSize);

                if (bitmap != null) {
                    cacheFace = Tools.getRoundedCornerBitmap(bitmap, 8.0F, headSize, headSize);
                    if (cacheFace != null) {
                        troopHeadCache.put(troopUin, cacheFace);
                    }
                }
            } else {

                cacheFace = getGroupHeadSmall(true);
            }
        }

        return cacheFace;
    }

    /**
     * Built once at the medium theme size (43 px default). isSmall matters only on that first
     * call, where it chooses rounded corners or the plain thumbnail; every later call returns the
     * same bitmap whatever it passes.
     */
    public Bitmap getGroupHeadSmall(boolean isSmall) {
        if (mGroupHeadSmall == null) {
            int[] iconSize = new int[]{R.attr.faceSizeMedium};
            TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
            int headSize = a.getDimensionPixelSize(0, 43);
            Bitmap groupHeadBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),
                    R.drawable.face_group_default);
            groupHeadBitmap = getThumbnail(groupHeadBitmap, headSize, headSize);

            if (isSmall) {
                mGroupHeadSmall = Tools.getRoundedCornerBitmap(groupHeadBitmap,
                        8.0F, headSize, headSize);
            } else {
                mGroupHeadSmall = groupHeadBitmap;
            }

        }

        return mGroupHeadSmall;
    }

    /**
     * Returns a file path, not a bitmap. When the HD PNG is absent, it queues an HD download whose
     * fourth byte is fixed at 1 instead of coming from getPicType. It then returns the path of
     * system_default.png in the same directory, writing the face_group_bg drawable there as PNG
     * the first time. Exceptions while writing are ignored, and the path is returned either way.
     */
    public String getHdHeadPath(String uin, String picName, int faceSize) {
        String headFile = AppFilePaths.getHDHeadPath(mAccount) + picName + ".png";
        if (!new File(headFile).exists()) {

            FaceDownloadItem item = new FaceDownloadItem(uin, (byte) 1,
                    (byte) 4,
                    (byte) 1,
                    (byte) 1,
                    (short) faceSize, picName, null, null);
            AsynchPicDownloadTask.getInstance().addTask(item);
            headFile = AppFilePaths.getHDHeadPath(mAccount) + "system_default.png";
            File bg = new File(headFile);

            if (!bg.exists()) {
                bg.getParentFile().mkdirs();
                try {
                    bg.createNewFile();
                    FileOutputStream fos = new FileOutputStream(bg);
                    BitmapDrawable bgDrawable = (BitmapDrawable) BaseApplication.getContext().getResources().getDrawable(R.drawable.face_group_bg);
                    bgDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                }
            }
        }
        return headFile;
    }

    /**
     * Drops faceCache, troopHeadCache and hdFaceCache but keeps thumbCache, bitmapCache and the
     * static default bitmaps. getFriendHead can therefore still answer from memory, and default
     * sizes fixed by earlier calls remain.
     */
    public void clearCache() {
        this.faceCache.clear();
        this.troopHeadCache.clear();

        hdFaceCache.clear();
    }

    /**
     * Replaces the group's PNG under mAccount at PNG quality 100, which the lossless format
     * ignores, then stores a rounded large-size copy in troopHeadCache for later getTroopHead and
     * composeGroupHead calls. The old file is deleted first, so a failed write leaves no saved
     * head. On IOException the trace is printed and the cache is left as it was.
     */
    public void saveTroopHead(Bitmap bitmap, String groupId) {
        File file = new File(AppFilePaths.getTroopHeadPath(mAccount));
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(AppFilePaths.getTroopHeadPath(mAccount) + groupId + ".png");
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            FileOutputStream ou = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ou);
            ou.flush();
            ou.close();

            int[] iconSize = new int[]{R.attr.faceSizeLarge};
            TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
            int headSize = a.getDimensionPixelSize(0, 53);

            Bitmap roundHead = Tools.getRoundedCornerBitmap(bitmap, 8.0F, headSize, headSize);
            if (troopHeadCache.containsKey(groupId)) {
                troopHeadCache.remove(groupId);
            }
            if (roundHead != null)
                troopHeadCache.put(groupId, roundHead);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears one picture from the four picName-keyed maps and leaves troopHeadCache untouched. The
     * argument must equal the picName the getters were given.
     */
    public void removeFromCache(String uin) {
        if (faceCache.containsKey(uin)) {
            faceCache.remove(uin);
        }
        if (hdFaceCache.containsKey(uin)) {
            hdFaceCache.remove(uin);
        }
        if (thumbCache.containsKey(uin)) {
            thumbCache.remove(uin);
        }
        if (bitmapCache.containsKey(uin)) {
            bitmapCache.remove(uin);
        }
    }

    /**
     * Passes the large theme size (53 px default) to getGroupHead, so that size is kept only if
     * this is the first call to build mGroupHead.
     */
    public Bitmap getDefaultGroupHead() {
        int[] iconSize = new int[]{R.attr.faceSizeLarge};
        TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
        int headSize = a.getDimensionPixelSize(0, 53);

        return getGroupHead(headSize);
    }

    /**
     * Same lazy pattern as getGroupHead for the discussion drawable: the first iconSize is the one
     * kept.
     */
    public Bitmap getDiscussionHead(int iconSize) {
        if (mDiscussionHead == null) {
            Bitmap groupHeadBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),
                    R.drawable.face_discussion_default);
            groupHeadBitmap = getThumbnail(groupHeadBitmap, iconSize, iconSize);
            mDiscussionHead = Tools.getRoundedCornerBitmap(groupHeadBitmap, 8.0F, iconSize, iconSize);

        }

        return mDiscussionHead;
    }

    /**
     * Mirrors getGroupHeadSmall for discussions; the first call's isSmall decides rounding for
     * good.
     */
    public Bitmap getDiscussionHeadSmall(boolean isSmall) {
        if (mDiscussionHeadSmall == null) {
            int[] iconSize = new int[]{R.attr.faceSizeMedium};
            TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(iconSize);
            int headSize = a.getDimensionPixelSize(0, 43);
            Bitmap groupHeadBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),
                    R.drawable.face_discussion_default);
            groupHeadBitmap = getThumbnail(groupHeadBitmap, headSize, headSize);

            if (isSmall) {
                mDiscussionHeadSmall = Tools.getRoundedCornerBitmap(groupHeadBitmap,
                        8.0F, headSize, headSize);
            } else {
                mDiscussionHeadSmall = groupHeadBitmap;
            }

        }

        return mDiscussionHeadSmall;
    }

    /**
     * A cached head picture and whether it was turned gray (offline look).
     */
    static class FaceBitmap {
        private final FaceCache cache;
        private final Bitmap bitmap;
        /**
         * getFaceBitmap and getCachedHead compare this with the requested gray flag; a mismatch
         * counts as a miss even when the picture matches.
         */
        private final boolean gray;

        FaceBitmap(FaceCache cache, Bitmap bitmap, boolean gray) {
            this.cache = cache;
            this.bitmap = bitmap;
            this.gray = gray;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public boolean isGray() {
            return gray;
        }
    }
}
