/*
 * String constants only. Each value is the wire name the server receives and the exact text a
 * custom_event_close entry must match; renaming a constant changes neither.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * Names of the SDK's own custom events, sent as "eventname".
 */
public class CustomEventName {
    /**
     * Names come in families such as start, succ and fail. A close-list entry matches one whole
     * string, so closing a family means listing each member.
     */
    public static final String FN_LAUNCH = "fn_launch";
    public static final String FN_INIT_START = "fn_init_start";
    public static final String FN_INIT_SUCC = "fn_init_succ";
    public static final String FN_INIT_FAIL = "fn_init_fail";
    public static final String FN_CFG_INIT_REQ_START = "fn_cfg_init_req_start";
    public static final String FN_CFG_INIT_REQ_FINISH = "fn_cfg_init_req_finish";
    public static final String FN_ON_SHOW = "fn_on_show";
    public static final String FN_ON_HIDE = "fn_on_hide";
    public static final String FN_LOGIN_START = "fn_login_start";
    public static final String FN_LOGIN_SUCC = "fn_login_succ";
    public static final String FN_LOGIN_FAIL = "fn_login_fail";
    public static final String FN_LOGIN_CANCEL = "fn_login_cancel";
    public static final String FN_LOGIN_LOGOUT_SUCC = "fn_login_logout_succ";
    public static final String FN_LOGIN_LOGOUT_FAIL = "fn_login_logout_fail";
    public static final String FN_LOGIN_SWITCH_USER_SUCC = "fn_login_switch_user_succ";
    public static final String FN_LOGIN_SWITCH_USER_FAIL = "fn_login_switch_user_fail";
    /**
     * These four follow the fn_log_ pattern; a close entry "fn_log" matches none of them, since
     * the match is exact.
     */
    public static final String FN_LOG_LOGIN_FINISH = "fn_log_login_finish";
    public static final String FN_LOG_SELECT_SERVER = "fn_log_select_server";
    public static final String FN_LOG_CREATE_ROLE = "fn_log_create_role";
    public static final String FN_LOG_ENTER_GAME = "fn_log_enter_game";
    public static final String FN_PAY_START = "fn_pay_start";
    public static final String FN_PAY_SUCC = "fn_pay_succ";
    public static final String FN_PAY_FAIL = "fn_pay_fail";
    public static final String FN_PAY_CANCEL = "fn_pay_cancel";
    /**
     * The get_oaid_, hegui_ and initcfg_ names lack the fn_ prefix. A "fn_sdk" entry in
     * custom_event_close still makes checkNeedPostEvent false for event fn_sdk under any of these
     * names.
     */
    public static final String GET_OAID_START = "get_oaid_start";
    public static final String GET_OAID_FAIL = "get_oaid_fail";
    public static final String GET_OAID_TIMEOUT = "get_oaid_timeout";
    /**
     * The second-dialog names are separate strings from the first ones, so each can be closed on
     * its own.
     */
    public static final String HEGUI_SHOW = "hegui_show";
    public static final String HEGUI_CLICK_AGREE = "hegui_click_agree";
    public static final String HEGUI_CLICK_REJECT = "hegui_click_reject";
    public static final String HEGUI_SECOND_SHOW = "hegui_second_show";
    public static final String HEGUI_SECOND_CLICK_AGREE = "hegui_second_click_agree";
    public static final String HEGUI_SECOND_CLICK_REJECT = "hegui_second_click_reject";
    public static final String INITCFG_START = "initcfg_start";
    public static final String INITCFG_SUCC = "initcfg_succ";
    public static final String INITCFG_FAIL = "initcfg_fail";
}
