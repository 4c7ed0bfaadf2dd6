/*
 * Constants for the qq.profile authority: path names for full info, basic info and refresh, with
 * content URIs built only for the first two.
 */
package com.tencent.padqq.content;

import android.net.Uri;

public interface Profile {
  public static final String AUTHORITY = "qq.profile";
  public static final String PATH_FULL = "full";
  public static final String PATH_INFO = "info";
  public static final String PATH_REFRESH = "refresh";
  public static final Uri FULL_INFO_CONTENT_URI = Uri.parse("content://qq.profile/" + PATH_FULL);
  public static final Uri INFO_CONTENT_URI = Uri.parse("content://qq.profile/" + PATH_INFO);
}
