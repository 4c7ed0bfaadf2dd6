// Stand-in for the local-service SDK's listener base (com.tencent.qphone.base.util.BaseActionListener).
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.IBaseActionListener;

public abstract class BaseActionListener implements IBaseActionListener {
}
