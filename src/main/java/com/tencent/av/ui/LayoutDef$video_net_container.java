/*
 * Holds two integer constants; Java makes interface fields public, static and final.
 */
package com.tencent.av.ui;

public interface LayoutDef$video_net_container {
    int VIDEO_NET_CONTAINER_ID = 2131298447;
    int VIDEO_NET_CONTAINER_ALT_ID = 2131300810;
}
