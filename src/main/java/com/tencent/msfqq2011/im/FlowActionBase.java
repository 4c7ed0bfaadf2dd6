/*
 * Base for response listeners that each drive one step-by-step flow of service requests, named by
 * the string from getFlowType. It keeps the downstream listener given to the constructor. The
 * subclasses shown handle a response first, then forward it to that listener, or to the service
 * controller's default listener when it is null.
 */
package com.tencent.msfqq2011.im;

import com.tencent.qphone.base.util.BaseActionListener;

public abstract class FlowActionBase extends BaseActionListener{
    public static final String FLOW_TYPE_GENERAL = "flow_type_general";
    public static final String FLOW_TYPE_FRIENDLIST_LOGIN = "flow_type_friendlist_login";
    public static final String FLOW_TYPE_DEFAULT = "flow_type_default";
    public static final String FLOW_TYPE_RECENT_LIST = "flow_type_recent_list";
    public static final String FLOW_TYPE_TROOPLIST_LOGIN = "flow_type_friendlist_login";
    public static final String FLOW_TYPE_ADD_FRINED_ONLINE = "flow_type_add_frined_online";
    public static final String FLOW_TYPE_ADD_FRINED_DETAILS = "flow_type_add_frined_details";
    public static final String FLOW_TYPE_GET_GROUP_MEMBER = "flow_type_getGroupMember";
    public static final String FLOW_TYPE_GET_STRANGER_INFO = "flow_type_get_stranger_info";
	BaseActionListener listener;
    
    public FlowActionBase(BaseActionListener listener) {
		this.listener = listener;
	}
    
	public abstract String getFlowType();

}
