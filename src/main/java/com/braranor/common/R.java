package com.braranor.common;

public final class R {

	public static final class dimen {

		public static final int _0_5dp = 2131427365;
		public static final int _10sp = 2131427366;
		public static final int _12sp = 2131427367;
		public static final int _13sp = 2131427368;
		public static final int _14sp = 2131427369;
		public static final int _15dp = 2131427370;
		public static final int _15sp = 2131427371;
		public static final int _16dp = 2131427372;
		public static final int _16sp = 2131427373;
		public static final int _17dp = 2131427374;
		public static final int _17sp = 2131427375;
		public static final int _20dp = 2131427376;
		public static final int _40dp = 2131427377;
		public static final int _5dp = 2131427378;
		public static final int body_font_size = 2131427440;
		public static final int bottombar_height = 2131427458;
		public static final int bottombar_height_margin = 2131427459;
		public static final int button_font_size = 2131427460;
		public static final int caption_font_size = 2131427461;
		public static final int cardElevation = 2131427462;
		public static final int title_font_size = 2131427673;

	}

	public static final class color {

		public static final int _0091ea = 2131558415;
		public static final int _2c5873 = 2131558440;
		public static final int _2f2f2f = 2131558441;
		public static final int _4babe5 = 2131558454;
		public static final int _4d4d4d = 2131558455;
		public static final int _666666 = 2131558469;
		public static final int _6a6b6c = 2131558474;
		public static final int _727374 = 2131558475;
		public static final int _b4b4b5 = 2131558514;
		public static final int _f0f0f0 = 2131558536;
		public static final int black_172027 = 2131558591;
		public static final int black_1b252e = 2131558593;
		public static final int black_1c252e = 2131558594;
		public static final int black_212121 = 2131558596;
		public static final int black_222629 = 2131558597;
		public static final int black_2a2c2e = 2131558599;
		public static final int black_2a2f33 = 2131558600;
		public static final int black_2f2f2f = 2131558601;
		public static final int black_333333 = 2131558602;
		public static final int black_393a3a = 2131558603;
		public static final int black_555555 = 2131558605;
		public static final int blue_00acea = 2131558609;
		public static final int blue_0f668a = 2131558612;
		public static final int blue_1f8ce2 = 2131558613;
		public static final int blue_262a2e = 2131558614;
		public static final int blue_3b88c8 = 2131558615;
		public static final int blue_b7cde6 = 2131558616;
		public static final int blue_d2e8f8 = 2131558617;
		public static final int blue_d3e8f8 = 2131558618;
		public static final int gray_3a3f43 = 2131558733;
		public static final int gray_464646 = 2131558734;
		public static final int gray_596067 = 2131558735;
		public static final int gray_6b6c6d = 2131558736;
		public static final int gray_787878 = 2131558738;
		public static final int gray_7f7f7f = 2131558739;
		public static final int gray_999B9E = 2131558741;
		public static final int gray_B9B9B9 = 2131558742;
		public static final int gray_a0a0a0 = 2131558743;
		public static final int gray_b1b0b1 = 2131558744;
		public static final int gray_b5b5b5 = 2131558745;
		public static final int gray_c0c2c3 = 2131558746;
		public static final int gray_d1d1d1 = 2131558747;
		public static final int gray_d5d5d5 = 2131558748;
		public static final int gray_eeeeee = 2131558749;
		public static final int navbar_text_color_selector = 2131559089;
		public static final int navbar_text_color_selector_night = 2131559090;
		public static final int search_box_outside_bg = 2131558886;
		public static final int search_box_outside_bg_transparent = 2131558887;
		public static final int splash_btn = 2131558946;
		public static final int white_44eaeaea = 2131559036;
		public static final int white_44ffffff = 2131559037;
		public static final int white_88000000 = 2131559038;
		public static final int white_dddddd = 2131559039;
		public static final int white_eaeaea = 2131559042;
		public static final int white_efc1f3 = 2131559043;
		public static final int white_eff2f2f2 = 2131559045;
		public static final int white_f4f4f4 = 2131559046;
		public static final int white_f7f7f7 = 2131559047;
		public static final int white_ffffff = 2131559048;

	}

	public static final class drawable {

		public static final int cleardata_dialog_day = 2130837674;
		public static final int cleardata_dialog_night = 2130837675;
		public static final int navbar_back_selector = 2130837937;
		public static final int navbar_back_selector_night = 2130837938;
		public static final int navbar_coin_selector = 2130837939;
		public static final int navbar_coin_selector_night = 2130837940;
		public static final int navbar_favorite_selector = 2130837941;
		public static final int navbar_favorite_selector_night = 2130837942;
		public static final int navbar_fortune_selector = 2130837943;
		public static final int navbar_fortune_selector_night = 2130837944;
		public static final int navbar_forward_selector = 2130837945;
		public static final int navbar_forward_selector_night = 2130837946;
		public static final int navbar_home_selector = 2130837947;
		public static final int navbar_home_selector_night = 2130837948;
		public static final int navbar_loading_selector = 2130837949;
		public static final int navbar_menu_dot_selector = 2130837950;
		public static final int navbar_menu_dot_selector_night = 2130837951;
		public static final int navbar_menu_selector = 2130837952;
		public static final int navbar_menu_selector_night = 2130837953;
		public static final int navbar_multiple_tab = 2130837954;
		public static final int navbar_multiple_tab_night = 2130837955;
		public static final int navbar_news_detail_selector = 2130837956;
		public static final int navbar_refresh_selector = 2130837957;
		public static final int navbar_refresh_selector_night = 2130837958;
		public static final int navbar_share_selector = 2130837959;
		public static final int navbar_stop_selector = 2130837960;
		public static final int navbar_text_color_selector = 2130837961;
		public static final int navbar_text_color_selector_night = 2130837962;
		public static final int ripple_bg = 2130838030;
		public static final int ripple_bg_night = 2130838031;
		public static final int shape_rectangle_card_bg = 2130838138;
		public static final int splash_btn = 2130838211;

	}

	public static final class id {
		public static final int back_news = 2131755575;
		public static final int cb_clear_history = 2131755578;
		public static final int cb_no_remind = 2131755579;
		public static final int iv_back = 2131755217;
		public static final int news_content = 2131755577;
		public static final int news_title = 2131755576;
		public static final int tv_title = 2131755218;

	}

	public static final class layout {
		public static final int back_app_dialog = 2130968660;
		public static final int public_title_bar = 2130968886;
	}

	public static final class mipmap {

		public static final int bottom_night_collection = 2130903062;
		public static final int bottom_night_collectioned = 2130903063;
		public static final int bottom_night_day = 2130903064;
		public static final int bottom_night_home = 2130903065;
		public static final int bottom_night_home_night = 2130903066;
		public static final int bottom_night_more = 2130903067;
		public static final int bottom_night_night = 2130903068;
		public static final int bottom_night_previous = 2130903069;
		public static final int bottom_night_previous_night = 2130903070;
		public static final int bottom_night_share = 2130903071;
		public static final int bottom_sun_collection = 2130903072;
		public static final int bottom_sun_collectioned = 2130903073;
		public static final int bottom_sun_day = 2130903074;
		public static final int bottom_sun_home = 2130903075;
		public static final int bottom_sun_more = 2130903076;
		public static final int bottom_sun_night = 2130903077;
		public static final int bottom_sun_previous = 2130903078;
		public static final int bottom_sun_share = 2130903079;
		public static final int btn_close = 2130903080;
		public static final int cleardata_checkbox_nomal_night = 2130903081;
		public static final int cleardata_checkbox_normal = 2130903082;
		public static final int cleardata_checkbox_on = 2130903083;
		public static final int cleardata_checkbox_on_night = 2130903084;
		public static final int home_tab_more_img_drawable_day = 2130903130;
		public static final int home_tab_more_img_drawable_night = 2130903131;
		public static final int ic_collapsed = 2130903133;
		public static final int ic_default_earth = 2130903135;
		public static final int ic_expanded = 2130903137;
		public static final int icon_back = 2130903164;
		public static final int icon_back_night = 2130903167;
		public static final int icon_homepage_back_arrow = 2130903207;
		public static final int icon_homepage_menu_bookmarks = 2130903208;
		public static final int icon_homepage_menu_downloads = 2130903209;
		public static final int icon_homepage_menu_feedback = 2130903210;
		public static final int icon_homepage_menu_history = 2130903211;
		public static final int icon_homepage_menu_new_private_window = 2130903212;
		public static final int icon_homepage_menu_new_window = 2130903213;
		public static final int icon_homepage_menu_settings = 2130903214;
		public static final int icon_homepage_menu_three_dots = 2130903215;
		public static final int icon_homepage_single_tab_icon = 2130903216;
		public static final int icon_intsertial_delete = 2130903219;
		public static final int icon_menu_three_dots_light = 2130903249;
		public static final int icon_search_bar_add_to_homescreen = 2130903285;
		public static final int icon_search_bar_desktop = 2130903286;
		public static final int icon_search_bar_downloads = 2130903287;
		public static final int icon_search_bar_feedback = 2130903288;
		public static final int icon_search_bar_find_in_page = 2130903289;
		public static final int icon_search_bar_incognito = 2130903290;
		public static final int icon_search_bar_menu_add_bookmark = 2130903291;
		public static final int icon_search_bar_menu_forward = 2130903292;
		public static final int icon_search_bar_page_info = 2130903293;
		public static final int icon_search_bar_phone = 2130903294;
		public static final int icon_search_bar_private_window_multiple_tabs_icon = 2130903295;
		public static final int icon_search_bar_refresh = 2130903296;
		public static final int icon_search_bar_share = 2130903297;
		public static final int icon_splash_default = 2130903307;
		public static final int icon_toolbar_clear = 2130903310;
		public static final int icon_toolbar_clear_night = 2130903311;
		public static final int icon_toolbar_refresh = 2130903312;
		public static final int icon_toolbar_refresh_night = 2130903313;
		public static final int icon_toolbar_web_icon = 2130903314;
		public static final int icon_toolbar_web_icon_night = 2130903315;
		public static final int icon_top_site_delete_night = 2130903317;
		public static final int icon_windows_menu_close = 2130903329;
		public static final int nav_coin_day = 2130903367;
		public static final int nav_coin_day_press = 2130903368;
		public static final int nav_coin_night = 2130903369;
		public static final int nav_coin_night_press = 2130903370;
		public static final int nav_fortune_day = 2130903371;
		public static final int nav_fortune_day_press = 2130903372;
		public static final int nav_fortune_night = 2130903373;
		public static final int nav_fortune_night_press = 2130903374;
		public static final int nav_fortune_unlogin_day = 2130903375;
		public static final int nav_fortune_unlogin_night = 2130903376;
		public static final int nav_multiple_tab_normal = 2130903377;
		public static final int nav_multiple_tab_normal_night = 2130903378;
		public static final int nav_multiple_tab_press = 2130903379;
		public static final int nav_multiple_tab_press_night = 2130903380;
		public static final int navbar_back_disable = 2130903381;
		public static final int navbar_back_disable_night = 2130903382;
		public static final int navbar_back_normal = 2130903383;
		public static final int navbar_back_press = 2130903384;
		public static final int navbar_back_press_night = 2130903385;
		public static final int navbar_forward_disable = 2130903386;
		public static final int navbar_forward_disable_night = 2130903387;
		public static final int navbar_forward_normal = 2130903388;
		public static final int navbar_forward_normal_night = 2130903389;
		public static final int navbar_forward_press = 2130903390;
		public static final int navbar_forward_press_night = 2130903391;
		public static final int navbar_home_normal = 2130903392;
		public static final int navbar_home_press = 2130903393;
		public static final int navbar_home_press_night = 2130903394;
		public static final int navbar_menu_normal = 2130903395;
		public static final int navbar_menu_normal_dot = 2130903396;
		public static final int navbar_menu_normal_night = 2130903397;
		public static final int navbar_menu_normal_night_dot = 2130903398;
		public static final int navbar_menu_press = 2130903399;
		public static final int navbar_menu_press_night = 2130903400;
		public static final int navbar_refresh_normal = 2130903401;
		public static final int navbar_refresh_normal_night = 2130903402;
		public static final int navbar_refresh_press = 2130903403;
		public static final int navbar_refresh_press_night = 2130903404;
		public static final int navbar_stop_normal = 2130903405;
		public static final int navbar_stop_press = 2130903406;
		public static final int omnibox_https_invalid = 2130903409;
		public static final int omnibox_https_valid = 2130903410;
		public static final int omnibox_https_valid_light = 2130903411;
		public static final int omnibox_https_warning = 2130903412;
		public static final int title_back = 2130903444;
		public static final int title_back_dark = 2130903445;
		public static final int topsite_default = 2130903448;

	}

	public static final class string {

		public static final int add_website_duplicate_tips = 2131361960;
		public static final int bookmark_del_folder_message = 2131362024;
		public static final int bookmark_folder = 2131362027;
		public static final int bookmark_moveto_folder = 2131362032;
		public static final int bookmark_name = 2131362033;
		public static final int bookmark_save_folder = 2131362038;
		public static final int bookmark_url = 2131362042;
		public static final int choose_folder = 2131362075;
		public static final int clear_browser_record = 2131362082;
		public static final int create_new_folder = 2131362144;
		public static final int dialog_button_cancel = 2131362173;
		public static final int dialog_button_delete = 2131362174;
		public static final int edit_website_tips = 2131362198;
		public static final int exit_clear_history_title = 2131362206;
		public static final int exit_popup_dialog_message = 2131362207;
		public static final int exit_popup_dialog_title = 2131362208;
		public static final int history_clear_all = 2131362233;
		public static final int history_clearall_dlg_content = 2131362234;
		public static final int history_del_item_message = 2131362235;
		public static final int history_group_today = 2131362238;
		public static final int history_group_twodaysago = 2131362239;
		public static final int history_group_yesterday = 2131362240;
		public static final int interested_news = 2131362264;
		public static final int modify_bookmark = 2131362336;
		public static final int more = 2131362337;
		public static final int no_remind = 2131362357;
		public static final int novel_channel = 2131362363;
		public static final int save_to_bookmarks = 2131362426;
		public static final int slidingmenu_bookmark_root_folder = 2131362511;
		public static final int tab_bookmarks = 2131362536;
		public static final int tab_history = 2131362537;
		public static final int wall_papaer_downlodaing = 2131362640;
		public static final int wall_papaer_setting_success = 2131362641;
	}
}
