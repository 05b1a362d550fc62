/*
 * String constants shared by the listener wrappers. The event names become the eventName key, and
 * the FN_STATE values become the eventState key, that FNEventManager.notifyInternal writes into
 * each notification's params.
 */
package com.lanvelor.fnsdk.core.listener;

public class FNEvent {
	public static final String FN_EVENT_INIT = "init";
	public static final String FN_EVENT_LOGIN = "login";
	public static final String FN_EVENT_LOGOUT = "logout";
	public static final String FN_EVENT_REG = "reg";
	public static final String FN_EVENT_PAY = "pay";

	public static final String FN_EVENT_START_PAY = "start_pay";

	public static final String FN_EVENT_CREATE_ORDER = "create_order";
	public static final String FN_EVENT_NET_ERR = "net_err";
	public static final String FN_EVENT_EXIT = "exit";
	public static final String FN_EVENT_EXIT_DIALOG = "exit_dialog";
	public static final String SY_EVENT_CREATE_ORDER = "sy_create_order";
	public static final String FN_EVENT_INITCFG_RESPONSE = "initcfg_response";
	public static final String FN_EVENT_OAID = "oaid";
	public static final String FN_EVENT_HEGUI_SUER = "hegui_sure";
	/**
	 * State codes stay strings because notifyInternal takes the state as a String; start_pay
	 * notifications also use FN_STATE_SUCC.
	 */
	public static final String FN_STATE_SUCC = "1";
	public static final String FN_STATE_FAIL = "-1";
	public static final String FN_STATE_CANCEL = "-2";
	public static final String FN_EVENT_LOG_OPEN = "log_open";
	public static final String FN_STATE_START = "3";


	public FNEvent()
	{
		
	}

}
