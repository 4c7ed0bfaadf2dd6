/*
 * Shared content-provider constants: the authority plus URIs for message records and the
 * recent-user list.
 */
package com.tencent.padqq.content;

import android.net.Uri;

public interface Message {
  String AUTHORITY = "qq.message";
  String uriPrefix = "content://qq.message/";
  String PATH_RECENT_LIST = "RecentUser";
  Uri MSG_RECORD_URI_PREFIX = Uri.parse(uriPrefix);
 
  /**
   * Parsed from the bare prefix, so it equals MSG_RECORD_URI_PREFIX.
   */
  Uri RECENT_LIST_URI =Uri.parse(uriPrefix);
}
