package com.lanvelor.fnsdk.crashcatch2;

public final class R {

    public static final class drawable {
        public static final int fnsdk_demo_app_icon = 2130771968;
    }
    
    public static final class layout {
        public static final int activity_fnsdk_crashcatch2 = 2130968605;
        
        public static final int fnsdk_demo_activity_main_v2 = 2130968613;
        public static final int fnsdk_demo_div_line = 2130968614;
        public static final int fnsdk_demo_panel_view = 2130968615;
        public static final int fnsdk_demo_panel_view_tab_btn = 2130968616;
        public static final int fnsdk_demo_trace_list_item = 2130968617;
    }

    public static final class xml {
        public static final int fn_file_paths = 2131165184;
        public static final int network_security_config = 2131165189;
    }

    public static final class string {
        public static final int fnsdk_demo_app_name = 2131099726;
    }
    
    public static final class id {
        public static final int fn_btn_clear = 2130903194;
        public static final int fn_div_line_title = 2130903267;
        public static final int fn_layout_all = 2130903295;
        public static final int fn_layout_custom = 2130903296;
        public static final int fn_layout_trace = 2130903297;
        public static final int fn_line_for_horizontal = 2130903298;
        public static final int fn_line_for_vertical = 2130903299;
        public static final int fn_list = 2130903300;
        public static final int fn_panel_layout = 2130903302;
        public static final int fn_panel_layout_content = 2130903303;
        public static final int fn_panel_layout_title = 2130903304;
        public static final int fn_panel_layout_title_extra = 2130903305;
        public static final int fn_panel_layout_title_tab = 2130903306;
        public static final int fn_panel_tab_btn = 2130903307;
        public static final int fn_panel_tab_btn_bg = 2130903308;
        public static final int fn_title = 2130903320;
        public static final int fn_trace_tv_expand = 2130903321;
        public static final int fn_trace_tv_msg = 2130903322;
    }
}
