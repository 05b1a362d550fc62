/*
 * Shared constants for the realname code: storage key names, event and request parameter names,
 * result codes, default values and time amounts. The class holds only static final fields.
 */
package com.lanvelor.fn.common.realname;

public class RealNameConstant {

    public static final String REAL_NAME_VERSION = "1.0.11";

    public static final String SP_REAL_NAME_FILE_NAME = "";

    public static final String SP_CUR_SERVER_TIME = "cur_server_time";

    public static final String SP_REPORT_FAILED_COUNT = "report_failed_count";
    public static final String SP_REPORT_TIME = "report_time";

    /**
     * 当一天玩的时间
     */
    public static final String SP_THE_DAY_PLAY_TIME = "the_day_play_time";
    /**
     * The value "oneline_time" differs from RECORD_ONLINE_TIME's "online_time", so these two keys
     * never name the same entry.
     */
    public static final String SP_PLAY_ONLINE_TINE = "oneline_time";

    /**
     * 今天剩余时间
     */
    public static final String SP_REMAIN_PLAY_TIME = "remain_play_time";
    /**
     * 游客第一次玩游戏的时间
     */
    public static final String SP_FIRST_GUEST_PLAY_TIME = "guest_first_play_time";

    public static final String SP_HEARTBEAT_FORE_ONLINE_TIME = "sp_heartbeat_fore_online_time";
    public static final String SP_HEARTBEAT_TOTAL_ONLINE_TIME = "sp_heartbeat_total_online_time";
    public static final String SP_IS_CLEAN_BEFORE_CACHE = "before_cache";


    /**
     * Evaluates to 5000. It is scaled by 1000, while the amounts documented in seconds below are
     * built from 60.
     */
    public static final int TIMER_SCHEDULE_TIME = 5 * 1000;
    public static final String SUMBIE_REAL_DATA_EVENT = "submit_data";

    public static final String RECORD_ONLINE_TIME_EVENT = "record_online_time";
    public static final String LOGIN_INIT_EVENT = "login_init";
    public static final String PARAM_PLAYER_UID = "uid";
    public static final String PARAM_PLAYER_START_TIME = "start";
    public static final String PARAM_PLAYER_PLAY_TIME = "playTime";
    public static final String PARAM_PLAYER_VISIT_GAP = "visitorGap";
    public static final String PARAM_PLAYER_END_TIME = "end";
    public static final String PARAM_AGE = "age";
    /**
     * The exit and guest-later codes are negative, while 13 and 14 below are positive. The sign
     * therefore separates -14, named for a guest, from 14, named for a player.
     */
    public static final int CODE_PLAYER_EXIT_GAME = -13;
    public static final int CODE_PLAYER_GUEST_REAL_LATER = -14;

    public static final int CODE_PLAY_IN_BAN_TIME = 10;
    public static final int CODE_PLAY_OUT_OF_DURATION = 12;
    public static final int CODE_PLAYER_REAL_NAME_SUC = 13;
    public static final int CODE_PLAYER_REAL_NAME_LATER = 14;

    /**
     * These defaults are held as strings, including numeric ones such as "90" and "0".
     */
    public static final String DEFAULT_IS_ANTI_ADDICTION = "0";
    public static final String DEFAULT_REAL_NAME_TYPE = "0";
    public static final String DEFAULT_BAN_TIME = "";
    public static final String DEFAULT_GAME_TIME = "90";
    public static final String DEFAULT_SERVER_TIME = "0";
    public static final String DEFAULT_RECORD_SERVER_TIME = "1440";

    /**
     * 默认游客玩游戏多少天提示实名
     */
    public static final int GUEST_PLAY_DEFAULT_DAY = 15;

    public static final int ONE_MINUTE = 60;
    /**
     * 60 * 60 * 24 is 86400, the number of seconds in a day, consistent with ONE_MINUTE being 60.
     */
    public static final int ONE_DAY = 60 * 60 * 24;
    /**
     * 默认计算在线时长时间
     * 单位：秒
     */
    public static final int DEFAULT_RECORD_LOCAL_TIME = 2 * 60;

    /**
     * 默认上报的游戏游玩时间间隔
     * 单位：秒
     */
    public static final int DEFAULT_REPORT_GAME_TIME = 5 * 60;

    /**
     * 最多提升用户还剩10分钟可以玩的时间
     */
    public static final int REMAIN_MINUTE_TIP_TIME = 10 * 60;

    public static final String RECORD_SERVER_TIME = "server_time";
    public static final String SHOW_KEFU = "rn_show_kefu";
    public static final String IS_SHOW_KEFU = "rn_is_show_kefu";

    public static final String RECORD_ONLINE_TIME = "online_time";


    //Api 请求参数定义
    public static final String CHECK_CHARGE = "check_charge";

    /**
     * "authentication" is a prefix of "authentication_examine", so matching these action names
     * needs whole-string equality.
     */
    public static final String GET_REAL_NAME_INFO = "authentication_examine";
    public static final String AUTHENTICATION = "authentication";

    public static final String LOGIN_TYPE_GUEST = "guest";
    public static final String LOGIN_TYPE_NORMAL = "normal";


    /**
     * 1 pairs with SSJJ_PLAT_STYLE's 0 below; the two values are distinct, so one int can carry
     * either style.
     */
    public static final int SSJJ_FN_STYLE = 1;

    /**
     * 平台版
     */
    public static final int SSJJ_PLAT_STYLE = 0;
}
