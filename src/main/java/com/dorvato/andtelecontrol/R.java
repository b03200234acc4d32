package com.dorvato.andtelecontrol;

public final class R {
	public static final class attr {
		public static final int adSize = 2130771968;
	}
	public static final class dimen {
		public static final int padding_large = 2130968578;
		public static final int padding_medium = 2130968577;
		public static final int padding_small = 2130968576;
	}
	public static final class drawable {
		public static final int about = 2130837504;
		public static final int ic_action_search = 2130837505;
		public static final int ic_launcher = 2130837506;
		public static final int list_bg = 2130837507;
		public static final int list_down = 2130837508;
		public static final int list_parent = 2130837509;
		public static final int list_right = 2130837510;
		public static final int list_tname = 2130837511;
		public static final int login_bg = 2130837512;
		public static final int login_icon = 2130837513;
		public static final int login_text_bg = 2130837514;
		public static final int menu_draw = 2130837515;
		public static final int menu_exit = 2130837516;
		public static final int menu_notice = 2130837517;
		public static final int menu_ppt = 2130837518;
		public static final int menu_refresh = 2130837519;
		public static final int menu_system = 2130837520;
		public static final int mouse = 2130837521;
		public static final int mouse_bg = 2130837522;
		public static final int mouse_btn_bspace = 2130837523;
		public static final int mouse_btn_enter = 2130837524;
		public static final int mouse_btn_esc = 2130837525;
		public static final int mouse_btn_left = 2130837526;
		public static final int mouse_btn_rclick = 2130837527;
		public static final int mouse_btn_right = 2130837528;
		public static final int mouse_down = 2130837529;
		public static final int mouse_left = 2130837530;
		public static final int mouse_right = 2130837531;
		public static final int mouse_up = 2130837532;
		public static final int ppt_bg = 2130837533;
		public static final int ppt_esc = 2130837534;
		public static final int ppt_next = 2130837535;
		public static final int ppt_prev = 2130837536;
		public static final int ppt_show = 2130837537;
		public static final int splash_bg = 2130837538;
		public static final int student_apply = 2130837539;
		public static final int student_apply_cancel = 2130837540;
		public static final int student_bg = 2130837541;
		public static final int student_draw = 2130837542;
		public static final int student_note = 2130837543;
		public static final int student_ppt = 2130837544;
		public static final int system_bg = 2130837545;
		public static final int system_cancel = 2130837546;
		public static final int system_lock = 2130837547;
		public static final int system_restart = 2130837548;
		public static final int system_shutdown = 2130837549;
		public static final int teacher_bg = 2130837550;
		public static final int teacher_draw = 2130837551;
		public static final int teacher_ppt = 2130837552;
		public static final int teacher_user = 2130837553;
		public static final int teacher_vote = 2130837554;
		public static final int vote_bg = 2130837555;
		public static final int vote_text_bg = 2130837556;
	}
	public static final class id {
		public static final int aboutbq = 2131230772;
		public static final int aboutcy = 2131230773;
		public static final int aboutface = 2131230764;
		public static final int aboutid = 2131230765;
		public static final int aboutmail = 2131230770;
		public static final int aboutmailtext = 2131230771;
		public static final int aboutname = 2131230766;
		public static final int aboutnametext = 2131230767;
		public static final int aboutqq = 2131230768;
		public static final int aboutqqtext = 2131230769;
		public static final int adView = 2131230725;
		public static final int btnLogin = 2131230723;
		public static final int btnSet = 2131230724;
		public static final int exlist = 2131230721;
		public static final int idText = 2131230722;
		public static final int list_child = 2131230778;
		public static final int list_child_name = 2131230779;
		public static final int list_parent = 2131230780;
		public static final int list_parent_img = 2131230781;
		public static final int list_parent_name = 2131230782;
		public static final int list_tname = 2131230720;
		public static final int menu_settings = 2131230783;
		public static final int mouse = 2131230730;
		public static final int mouse_btn_bspace = 2131230739;
		public static final int mouse_btn_enter = 2131230736;
		public static final int mouse_btn_esc = 2131230735;
		public static final int mouse_btn_left = 2131230738;
		public static final int mouse_btn_rclick = 2131230737;
		public static final int mouse_btn_right = 2131230740;
		public static final int mousedown = 2131230733;
		public static final int mouseld = 2131230732;
		public static final int mouseleft = 2131230729;
		public static final int mouselu = 2131230726;
		public static final int mouserd = 2131230734;
		public static final int mouseright = 2131230731;
		public static final int mouseru = 2131230728;
		public static final int mouseup = 2131230727;
		public static final int pptbtn = 2131230742;
		public static final int pptimage = 2131230746;
		public static final int pptimagebtn = 2131230745;
		public static final int pptnext = 2131230743;
		public static final int pptprev = 2131230741;
		public static final int ppttext = 2131230744;
		public static final int serverCancel = 2131230777;
		public static final int serverSet = 2131230776;
		public static final int splash = 2131230747;
		public static final int student_apply = 2131230749;
		public static final int student_lesson = 2131230748;
		public static final int student_note = 2131230750;
		public static final int system_cancel = 2131230754;
		public static final int system_lock = 2131230755;
		public static final int system_restart = 2131230753;
		public static final int system_shutdown = 2131230752;
		public static final int teacher_draw = 2131230759;
		public static final int teacher_lesson = 2131230756;
		public static final int teacher_ppt = 2131230758;
		public static final int teacher_user = 2131230760;
		public static final int teacher_vote = 2131230757;
		public static final int textIP = 2131230774;
		public static final int textPort = 2131230775;
		public static final int view_apply = 2131230751;
		public static final int vote_create = 2131230762;
		public static final int vote_end = 2131230763;
		public static final int vote_result = 2131230761;
	}
	public static final class layout {
		public static final int activity_list = 2130903040;
		public static final int activity_login = 2130903041;
		public static final int activity_mouse = 2130903042;
		public static final int activity_ppt = 2130903043;
		public static final int activity_splash = 2130903044;
		public static final int activity_student = 2130903045;
		public static final int activity_system = 2130903046;
		public static final int activity_teacher = 2130903047;
		public static final int activity_vote = 2130903048;
		public static final int dialog_about = 2130903049;
		public static final int dialog_set = 2130903050;
		public static final int list_child = 2130903051;
		public static final int list_parent = 2130903052;
	}
	public static final class menu {
		public static final int activity_main = 2131165184;
	}
	public static final class string {
		public static final int app_name = 2131034112;
		public static final int btn_login = 2131034118;
		public static final int btn_set = 2131034119;
		public static final int hello_world = 2131034113;
		public static final int login_id = 2131034116;
		public static final int login_pwd = 2131034117;
		public static final int menu_settings = 2131034114;
		public static final int server_cancel = 2131034123;
		public static final int server_ip = 2131034120;
		public static final int server_port = 2131034121;
		public static final int server_set = 2131034122;
		public static final int student_apply = 2131034128;
		public static final int student_draw = 2131034131;
		public static final int student_note = 2131034129;
		public static final int student_ppt = 2131034130;
		public static final int system_cancel = 2131034137;
		public static final int system_lock = 2131034138;
		public static final int system_restart = 2131034136;
		public static final int system_shutdown = 2131034135;
		public static final int teacher_draw = 2131034126;
		public static final int teacher_ppt = 2131034125;
		public static final int teacher_user = 2131034127;
		public static final int teacher_vote = 2131034124;
		public static final int title_activity_main = 2131034115;
		public static final int vote_create = 2131034132;
		public static final int vote_end = 2131034133;
		public static final int vote_result = 2131034134;
	}
	public static final class style {
		public static final int AppTheme = 2131099648;
	}
	public static final class styleable {
		public static final int[] com_baidu_mobads_AdView = { 0x7f010000 };
		public static final int com_baidu_mobads_AdView_adSize = 0;
	}
}
