package com.melrelia.cards2;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int smenu_h_gone = 2130772025;
        public static final int smenu_h_view = 2130772026;
        public static final int smenu_v_gone = 2130772027;
        public static final int smenu_v_view = 2130772028;
    }

    public static final class array {
        private array() {
        }

        public static final int LangCodes = 2130903040;
        public static final int LangNames = 2130903041;
        public static final int SetCodes = 2130903042;
        public static final int SetNames = 2130903043;
    }

    public static final class color {
        private color() {
        }

        public static final int ask_back_butt = 2131099713;
        public static final int ask_back_main = 2131099714;
        public static final int ask_back_wind = 2131099715;
        public static final int cardstheme_color_accent = 2131099744;
        public static final int cardstheme_color_control_activated = 2131099745;
        public static final int cardstheme_color_control_highlight = 2131099746;
        public static final int cardstheme_color_control_normal = 2131099747;
        public static final int cardstheme_color_gradient_center = 2131099748;
        public static final int cardstheme_color_gradient_dark = 2131099749;
        public static final int cardstheme_color_gradient_light = 2131099750;
        public static final int cardstheme_color_primary = 2131099751;
        public static final int cardstheme_color_primary_dark = 2131099752;
        public static final int cardstheme_color_secondary = 2131099753;
        public static final int cardstheme_color_secondary_dark = 2131099754;
        public static final int cardstheme_color_switch_thumb_normal = 2131099755;
        public static final int cardstheme_text_black = 2131099756;
        public static final int cardstheme_text_color = 2131099757;
        public static final int cardstheme_text_color_accent = 2131099758;
        public static final int cardstheme_text_color_pressed = 2131099759;
        public static final int cardstheme_text_color_primary = 2131099760;
        public static final int cardstheme_text_color_secondary = 2131099761;
        public static final int cardstheme_text_color_secondary_dark = 2131099762;
        public static final int ic_launcher_background = 2131099880;
        public static final int recl_buket_back = 2131100649;
        public static final int recl_cards_back = 2131100650;
        public static final int recl_congr_back = 2131100651;
        public static final int send_btn_back_norm = 2131100659;
        public static final int send_btn_back_pres = 2131100660;
        public static final int vk_btn_background = 2131100699;
        public static final int vk_btn_textcolor = 2131100700;
        public static final int vk_edit_back_border = 2131100701;
        public static final int vk_edit_back_norm = 2131100702;
        public static final int vk_edit_back_sel = 2131100703;
        public static final int vk_frm_background1 = 2131100704;
        public static final int vk_frm_background2 = 2131100705;
        public static final int vk_frm_hintcolor = 2131100706;
        public static final int vk_frm_textcolor1 = 2131100707;
        public static final int vk_frm_textcolor2 = 2131100708;
        public static final int vk_sec_background = 2131100709;
        public static final int vk_sec_textcolor = 2131100710;
        public static final int vk_sub_background = 2131100711;
        public static final int vk_sub_textcolor = 2131100712;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int WhatsGDPR_w1 = 2131165184;
        public static final int WhatsGDPR_w2 = 2131165185;
        public static final int WhatsNew0_w1 = 2131165186;
        public static final int WhatsNew0_w2 = 2131165187;
        public static final int WhatsNew1_w1 = 2131165188;
        public static final int WhatsNew1_w2 = 2131165189;
        public static final int WhatsPerm_w1 = 2131165190;
        public static final int WhatsPerm_w2 = 2131165191;
        public static final int activity_horizontal_margin = 2131165273;
        public static final int activity_vertical_margin = 2131165274;
        public static final int item_list_padding = 2131165554;
        public static final int picker_divider_width = 2131166337;
        public static final int podval_h_brusok = 2131166417;
        public static final int podval_h_brusok_appnames = 2131166418;
        public static final int podval_h_icon = 2131166419;
        public static final int podval_margin_brusok = 2131166420;
        public static final int podval_margin_icon = 2131166421;
        public static final int podval_margin_main = 2131166422;
        public static final int podval_margin_title = 2131166423;
        public static final int podval_text_size = 2131166424;
        public static final int podval_text_size_appnames = 2131166425;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ac_fb = 2131230849;
        public static final int ac_fbms = 2131230850;
        public static final int ac_flickr = 2131230851;
        public static final int ac_gmail = 2131230852;
        public static final int ac_inst = 2131230853;
        public static final int ac_mypost = 2131230854;
        public static final int ac_ok = 2131230855;
        public static final int ac_save = 2131230856;
        public static final int ac_send = 2131230857;
        public static final int ac_shar = 2131230858;
        public static final int ac_skype = 2131230859;
        public static final int ac_tg = 2131230860;
        public static final int ac_twit = 2131230861;
        public static final int ac_vb = 2131230862;
        public static final int ac_vk = 2131230863;
        public static final int ac_vkms = 2131230864;
        public static final int ac_wall = 2131230865;
        public static final int ac_whap = 2131230866;
        public static final int ac_ym = 2131230867;
        public static final int appgallery = 2131230880;
        public static final int b00 = 2131230935;
        public static final int bg_shadow = 2131230936;
        public static final int cal_birthday = 2131231110;
        public static final int flag_de = 2131231249;
        public static final int flag_en = 2131231250;
        public static final int flag_es = 2131231251;
        public static final int flag_fr = 2131231252;
        public static final int flag_it = 2131231253;
        public static final int flag_pt = 2131231254;
        public static final int flag_ru = 2131231255;
        public static final int gdpr = 2131231256;
        public static final int gdpr_ccpa = 2131231257;
        public static final int gif_anim = 2131231258;
        public static final int google = 2131231259;
        public static final int google_play = 2131231260;
        public static final int gradient_nav = 2131231263;
        public static final int ic_coins_l = 2131231304;
        public static final int ic_downarrow = 2131231305;
        public static final int ic_empty = 2131231306;
        public static final int ic_error_cards = 2131231307;
        public static final int ic_launcher_background = 2131231310;
        public static final int ic_launcher_web = 2131231311;
        public static final int ic_menu_buy = 2131231315;
        public static final int ic_menu_gallery = 2131231316;
        public static final int ic_menu_lang = 2131231317;
        public static final int ic_menu_more = 2131231318;
        public static final int ic_menu_preferences = 2131231319;
        public static final int ic_menu_refresh = 2131231320;
        public static final int ic_menu_search = 2131231321;
        public static final int ic_menu_share = 2131231322;
        public static final int ic_notifications = 2131231328;
        public static final int ic_share = 2131231335;
        public static final int ic_stub_cards = 2131231336;
        public static final int mypostcard1 = 2131231674;
        public static final int mypostcard2 = 2131231675;
        public static final int nashstore = 2131231676;
        public static final int news_calendar_en = 2131231680;
        public static final int news_calendar_ru = 2131231681;
        public static final int news_tabs_en = 2131231682;
        public static final int news_tabs_ru = 2131231683;
        public static final int noconn = 2131231684;
        public static final int round_ask = 2131231720;
        public static final int round_buttons = 2131231721;
        public static final int round_logos = 2131231722;
        public static final int round_podv_app0 = 2131231723;
        public static final int rustore = 2131231724;
        public static final int sec = 2131231725;
        public static final int sel_ask_button_back = 2131231726;
        public static final int sel_ask_button_text = 2131231727;
        public static final int sel_bottom_bar = 2131231728;
        public static final int sel_menu_sec_back = 2131231729;
        public static final int sel_menu_sec_back_reverse = 2131231730;
        public static final int sel_menu_sec_text = 2131231731;
        public static final int sel_send_btn_back = 2131231732;
        public static final int sym_action_mess = 2131231762;
        public static final int sym_birthday_mess = 2131231763;
        public static final int tab_act = 2131231764;
        public static final int tab_buy = 2131231765;
        public static final int tab_cal = 2131231766;
        public static final int tab_new = 2131231767;
        public static final int tab_prf = 2131231768;
        public static final int tab_sec = 2131231769;
        public static final int tab_top = 2131231770;
    }

    public static final class id {
        private id() {
        }

        public static final int LayoutGrid = 2131361802;
        public static final int LayoutPager = 2131361803;
        public static final int MainLayout = 2131361807;
        public static final int ViewPager = 2131361818;
        public static final int actionBar = 2131361855;
        public static final int action_lang = 2131361870;
        public static final int action_search = 2131361876;
        public static final int action_send = 2131361877;
        public static final int adsContainer = 2131361901;
        public static final int appodealBannerView = 2131361948;
        public static final int askBut1 = 2131361951;
        public static final int askBut2 = 2131361952;
        public static final int askBut3 = 2131361953;
        public static final int askButton = 2131361954;
        public static final int askImage = 2131361955;
        public static final int askLLImage = 2131361956;
        public static final int askTitle = 2131361957;
        public static final int askView = 2131361958;
        public static final int bottomtabbar = 2131362045;
        public static final int buttons = 2131362073;
        public static final int buy_actionBar = 2131362074;
        public static final int buy_toolbar = 2131362075;
        public static final int calListView = 2131362077;
        public static final int card_birth = 2131362082;
        public static final int card_date = 2131362083;
        public static final int card_events = 2131362084;
        public static final int card_lang = 2131362085;
        public static final int card_main = 2131362086;
        public static final int card_notif = 2131362087;
        public static final int card_section = 2131362088;
        public static final int card_subsections = 2131362089;
        public static final int card_type = 2131362090;
        public static final int coordinatorLayout = 2131362134;
        public static final int counter = 2131362136;
        public static final int cur_card = 2131362140;
        public static final int cur_card_date = 2131362141;
        public static final int cur_card_main = 2131362142;
        public static final int cur_rDate = 2131362143;
        public static final int cur_rWeekDay = 2131362144;
        public static final int dKey = 2131362149;
        public static final int drawer = 2131362202;
        public static final int flImage = 2131362296;
        public static final int gridview = 2131362311;
        public static final int groupIndicator = 2131362312;
        public static final int iKey = 2131362329;
        public static final int image = 2131362385;
        public static final int imageAnim = 2131362386;
        public static final int imageFrame = 2131362387;
        public static final int imageLoaded = 2131362388;
        public static final int imageView = 2131362389;
        public static final int lang_de = 2131362638;
        public static final int lang_en = 2131362639;
        public static final int lang_es = 2131362640;
        public static final int lang_fr = 2131362641;
        public static final int lang_it = 2131362642;
        public static final int lang_pt = 2131362643;
        public static final int lang_ru = 2131362644;
        public static final int linearLayoutMenu = 2131362660;
        public static final int lineraLayoutProgressBar = 2131362662;
        public static final int listView = 2131362664;
        public static final int list_card = 2131362665;
        public static final int list_podval = 2131362667;
        public static final int list_row = 2131362668;
        public static final int llAsk = 2131362669;
        public static final int llAskMain = 2131362670;
        public static final int llText = 2131362671;
        public static final int llZst1 = 2131362672;
        public static final int mmStart = 2131362903;
        public static final int nKey = 2131362945;
        public static final int nav_appversion = 2131362965;
        public static final int nav_group_buy = 2131362966;
        public static final int nav_group_lang = 2131362967;
        public static final int nav_group_prf = 2131362968;
        public static final int nav_group_update = 2131362969;
        public static final int nav_item_buy = 2131362970;
        public static final int nav_item_lang = 2131362971;
        public static final int nav_item_notification = 2131362972;
        public static final int nav_item_prf = 2131362973;
        public static final int nav_item_update = 2131362974;
        public static final int nav_view = 2131362975;
        public static final int noConnBut2 = 2131362987;
        public static final int noConnButtons = 2131362988;
        public static final int noConnImage = 2131362989;
        public static final int noConnMain = 2131362990;
        public static final int noConnText = 2131362991;
        public static final int noConnTitle = 2131362992;
        public static final int noConnection = 2131362993;
        public static final int notif_all = 2131362999;
        public static final int notif_birthbays = 2131363000;
        public static final int notif_lang_de = 2131363001;
        public static final int notif_lang_en = 2131363002;
        public static final int notif_lang_es = 2131363003;
        public static final int notif_lang_fr = 2131363004;
        public static final int notif_lang_it = 2131363005;
        public static final int notif_lang_pt = 2131363006;
        public static final int notif_lang_ru = 2131363007;
        public static final int notif_time = 2131363008;
        public static final int notif_type_other = 2131363009;
        public static final int notif_type_profs = 2131363010;
        public static final int notif_type_relig = 2131363011;
        public static final int notif_type_tradl = 2131363012;
        public static final int pMessage = 2131363043;
        public static final int pager = 2131363045;
        public static final int podv_app0 = 2131363084;
        public static final int podv_appI = 2131363085;
        public static final int podv_app_icon = 2131363086;
        public static final int podv_app_name = 2131363087;
        public static final int podv_store_icon = 2131363088;
        public static final int podval_main = 2131363089;
        public static final int prefs_actionBar = 2131363097;
        public static final int prefs_toolbar = 2131363098;
        public static final int progress = 2131363102;
        public static final int purchase_butBuy = 2131363108;
        public static final int purchase_butCancel = 2131363109;
        public static final int purchase_text = 2131363110;
        public static final int rDate = 2131363113;
        public static final int rSection = 2131363114;
        public static final int rWeekDay = 2131363115;
        public static final int secListView = 2131363159;
        public static final int secPunct = 2131363160;
        public static final int send_fb = 2131363167;
        public static final int send_fl = 2131363168;
        public static final int send_fm = 2131363169;
        public static final int send_gm = 2131363170;
        public static final int send_in = 2131363171;
        public static final int send_my = 2131363172;
        public static final int send_ok = 2131363173;
        public static final int send_sh = 2131363174;
        public static final int send_sk = 2131363175;
        public static final int send_sv = 2131363176;
        public static final int send_tg = 2131363177;
        public static final int send_tw = 2131363178;
        public static final int send_vb = 2131363179;
        public static final int send_vk = 2131363180;
        public static final int send_vkms = 2131363181;
        public static final int send_wa = 2131363182;
        public static final int send_ym = 2131363183;
        public static final int startbar = 2131363261;
        public static final int startimg = 2131363262;
        public static final int starttext = 2131363263;
        public static final int tab_act = 2131363277;
        public static final int tab_cal = 2131363278;
        public static final int tab_new = 2131363280;
        public static final int tab_sec = 2131363281;
        public static final int tab_top = 2131363283;
        public static final int text = 2131363297;
        public static final int title = 2131363319;
        public static final int toolbar = 2131363323;
        public static final int versiontext = 2131363358;
    }

    public static final class integer {
        private integer() {
        }

        public static final int hash_add = 2131427340;
    }

    public static final class layout {
        private layout() {
        }

        public static final int act_buy_comp = 2131558428;
        public static final int act_mainmenu2 = 2131558429;
        public static final int act_mainmenu_ask = 2131558430;
        public static final int act_mainmenu_grid = 2131558431;
        public static final int act_mainmenu_img = 2131558432;
        public static final int act_mainmenu_menu = 2131558433;
        public static final int act_mainmenu_noconn = 2131558434;
        public static final int act_mainmenu_progrbar = 2131558435;
        public static final int act_mainmenu_start = 2131558436;
        public static final int act_prefs = 2131558437;
        public static final int adp_grid_image = 2131558445;
        public static final int adp_img_grid = 2131558446;
        public static final int adp_img_pager = 2131558447;
        public static final int adp_pager_image = 2131558448;
        public static final int frag_act = 2131558671;
        public static final int frag_act_lst = 2131558672;
        public static final int frag_cal = 2131558673;
        public static final int frag_cal_lst = 2131558674;
        public static final int frag_sec = 2131558675;
        public static final int frag_sec_lst = 2131558676;
        public static final int frag_sec_lst_podval = 2131558677;
        public static final int frag_sec_lst_podval_item = 2131558678;
        public static final int nav_header = 2131558841;
        public static final int nav_language = 2131558842;
        public static final int not_message = 2131558843;
    }

    public static final class menu {
        private menu() {
        }

        public static final int mainmenu_actionbar = 2131689473;
        public static final int mainmenu_tabbar = 2131689474;
        public static final int menu_navigation = 2131689476;
        public static final int sendxx_actionbar = 2131689477;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131755009;
        public static final int ic_launcher_foreground = 2131755010;
        public static final int ic_launcher_round = 2131755011;
    }

    public static final class string {
        private string() {
        }

        public static final int PermContacts1 = 2131951617;
        public static final int PermContacts2 = 2131951618;
        public static final int PermNotif1 = 2131951619;
        public static final int PermNotif2 = 2131951620;
        public static final int PermStorage1 = 2131951621;
        public static final int PermStorage2 = 2131951622;
        public static final int PermissionTitle = 2131951623;
        public static final int WhatsColorBack = 2131951624;
        public static final int WhatsColorLink = 2131951625;
        public static final int WhatsColorText = 2131951626;
        public static final int WhatsGDPR = 2131951627;
        public static final int WhatsNew0 = 2131951628;
        public static final int WhatsNew1 = 2131951629;
        public static final int WhatsNewTitle = 2131951630;
        public static final int action_settings = 2131951658;
        public static final int alarm_birthday_message = 2131951665;
        public static final int alarm_birthday_message2 = 2131951666;
        public static final int alarm_birthday_message3 = 2131951667;
        public static final int alarm_birthday_title = 2131951668;
        public static final int alarm_hollyday_message = 2131951669;
        public static final int alarm_hollyday_message2 = 2131951670;
        public static final int alarm_hollyday_message3 = 2131951671;
        public static final int alarm_hollyday_title = 2131951672;
        public static final int app_name = 2131951680;
        public static final int base64_public_key = 2131951697;
        public static final int bottom_tab_act = 2131951749;
        public static final int bottom_tab_buy = 2131951750;
        public static final int bottom_tab_cal = 2131951751;
        public static final int bottom_tab_new = 2131951752;
        public static final int bottom_tab_prf = 2131951753;
        public static final int bottom_tab_sec = 2131951754;
        public static final int bottom_tab_top = 2131951755;
        public static final int but_exit = 2131951767;
        public static final int but_return = 2131951768;
        public static final int buy_btn_buy = 2131951769;
        public static final int buy_btn_cancel = 2131951770;
        public static final int buy_btn_cancel_ok = 2131951771;
        public static final int buy_txt_already = 2131951772;
        public static final int buy_txt_buy = 2131951773;
        public static final int calender_birth = 2131951774;
        public static final int connection_but_try = 2131951813;
        public static final int connection_title = 2131951814;
        public static final int connection_txt_ping = 2131951815;
        public static final int connection_txt_server = 2131951816;
        public static final int description = 2131951828;
        public static final int dialog_accept = 2131951829;
        public static final int dialog_cancel = 2131951830;
        public static final int dialog_close = 2131951831;
        public static final int dialog_lang_quest = 2131951832;
        public static final int dialog_next = 2131951833;
        public static final int dialog_no = 2131951834;
        public static final int dialog_ok = 2131951835;
        public static final int dialog_prev = 2131951836;
        public static final int dialog_save = 2131951837;
        public static final int dialog_set = 2131951838;
        public static final int dialog_wallpap_mess = 2131951839;
        public static final int dialog_wallpap_no = 2131951840;
        public static final int dialog_wallpap_ok = 2131951841;
        public static final int dialog_yes = 2131951842;
        public static final int dir_main = 2131951843;
        public static final int dir_save = 2131951844;
        public static final int dir_temp = 2131951845;
        public static final int fld_thumb = 2131951934;
        public static final int frm_mail_shb_text = 2131951935;
        public static final int frm_mail_shb_title = 2131951936;
        public static final int frm_vk_btn_back = 2131951937;
        public static final int frm_vk_btn_login = 2131951938;
        public static final int frm_vk_btn_logout = 2131951939;
        public static final int frm_vk_btn_next = 2131951940;
        public static final int frm_vk_btn_send = 2131951941;
        public static final int frm_vk_dlg_message = 2131951942;
        public static final int frm_vk_dlg_title = 2131951943;
        public static final int frm_vk_dlg_to_wall = 2131951944;
        public static final int frm_vk_lst_friends = 2131951945;
        public static final int frm_vk_lst_messtolog = 2131951946;
        public static final int frm_vk_main_title = 2131951947;
        public static final int frm_vk_send_1name = 2131951948;
        public static final int frm_vk_send_names = 2131951949;
        public static final int frm_vk_shb_reclama = 2131951950;
        public static final int frm_vk_shb_text = 2131951951;
        public static final int frm_vk_shb_title = 2131951952;
        public static final int frm_vk_txt_text = 2131951953;
        public static final int frm_vk_txt_title = 2131951954;
        public static final int gcm_sender_id = 2131951956;
        public static final int lang_de = 2131951979;
        public static final int lang_en = 2131951980;
        public static final int lang_es = 2131951981;
        public static final int lang_fr = 2131951982;
        public static final int lang_it = 2131951983;
        public static final int lang_pt = 2131951984;
        public static final int lang_ru = 2131951985;
        public static final int menu_ads_dis = 2131952077;
        public static final int menu_language = 2131952078;
        public static final int mess_ads_dis = 2131952079;
        public static final int mess_buy_failed = 2131952080;
        public static final int mess_save_ok = 2131952081;
        public static final int mess_send_no = 2131952082;
        public static final int mess_send_no_application = 2131952083;
        public static final int mess_send_nosd = 2131952084;
        public static final int mess_send_ok = 2131952085;
        public static final int mess_wallpap = 2131952086;
        public static final int money_appodeal = 2131952120;
        public static final int money_yandex_banner = 2131952121;
        public static final int money_yandex_inter = 2131952122;
        public static final int nav_ads_dis = 2131952189;
        public static final int nav_language = 2131952190;
        public static final int nav_settings = 2131952191;
        public static final int nav_update = 2131952192;
        public static final int podval_app0 = 2131952224;
        public static final int podval_app1 = 2131952225;
        public static final int podval_app2 = 2131952226;
        public static final int podval_subtitle = 2131952227;
        public static final int podval_title = 2131952228;
        public static final int pref_header_summary_notifications = 2131952229;
        public static final int pref_header_title_notifications = 2131952230;
        public static final int pref_summary_notifications_birthdays = 2131952231;
        public static final int pref_summary_notifications_holidays_lang = 2131952232;
        public static final int pref_summary_notifications_holidays_type = 2131952233;
        public static final int pref_title_notifications_birthdays = 2131952234;
        public static final int pref_title_notifications_holidays_lang = 2131952235;
        public static final int pref_title_notifications_holidays_type = 2131952236;
        public static final int pref_title_notifications_on = 2131952237;
        public static final int pref_title_time_notifications = 2131952238;
        public static final int pref_val_holidays_lang_de = 2131952239;
        public static final int pref_val_holidays_lang_en = 2131952240;
        public static final int pref_val_holidays_lang_es = 2131952241;
        public static final int pref_val_holidays_lang_fr = 2131952242;
        public static final int pref_val_holidays_lang_it = 2131952243;
        public static final int pref_val_holidays_lang_pt = 2131952244;
        public static final int pref_val_holidays_lang_ru = 2131952245;
        public static final int pref_val_holidays_type_other = 2131952246;
        public static final int pref_val_holidays_type_profs = 2131952247;
        public static final int pref_val_holidays_type_relig = 2131952248;
        public static final int pref_val_holidays_type_tradl = 2131952249;
        public static final int pref_val_no = 2131952250;
        public static final int pref_val_yes = 2131952251;
        public static final int prefs_language = 2131952253;
        public static final int prefs_notification = 2131952254;
        public static final int send_fb = 2131952273;
        public static final int send_fl = 2131952274;
        public static final int send_fm = 2131952275;
        public static final int send_gm = 2131952276;
        public static final int send_in = 2131952277;
        public static final int send_more = 2131952278;
        public static final int send_my = 2131952279;
        public static final int send_ok = 2131952280;
        public static final int send_sh = 2131952281;
        public static final int send_sk = 2131952282;
        public static final int send_ss_hint = 2131952283;
        public static final int send_sv = 2131952284;
        public static final int send_tg = 2131952285;
        public static final int send_tw = 2131952286;
        public static final int send_vb = 2131952287;
        public static final int send_vk = 2131952288;
        public static final int send_vkms = 2131952289;
        public static final int send_vkwl = 2131952290;
        public static final int send_wa = 2131952291;
        public static final int send_wl = 2131952292;
        public static final int send_xx_hint = 2131952293;
        public static final int send_xx_search = 2131952294;
        public static final int send_ym = 2131952295;
        public static final int sku_ads = 2131952299;
        public static final int starting_app = 2131952312;
        public static final int text_loadMenu = 2131952322;
        public static final int title_activity_act_buy_components = 2131952323;
        public static final int title_activity_act_set_notif = 2131952324;
        public static final int upgrade_button_go = 2131952449;
        public static final int upgrade_button_no = 2131952450;
        public static final int upgrade_message = 2131952451;
        public static final int upgrade_title = 2131952452;
        public static final int url_base = 2131952453;
        public static final int url_base_http = 2131952454;
        public static final int url_gcmid = 2131952455;
        public static final int url_imgs = 2131952456;
        public static final int url_menu = 2131952457;
        public static final int url_play = 2131952458;
        public static final int url_stat = 2131952459;
        public static final int url_test = 2131952460;
    }

    public static final class style {
        private style() {
        }

        public static final int CardsPreferencesActivityTheme = 2132017462;
        public static final int Cards_ActionBar_Theme = 2132017448;
        public static final int Cards_AutoCompleteTextViewStyle = 2132017449;
        public static final int Cards_CardView = 2132017450;
        public static final int Cards_CardView_Actual = 2132017451;
        public static final int Cards_CardView_Prefs = 2132017452;
        public static final int Cards_CardView_Section = 2132017453;
        public static final int Cards_CardView_Section_Current = 2132017454;
        public static final int Cards_CardView_Tabs = 2132017455;
        public static final int Cards_CardView_Tabs_TextApperance = 2132017456;
        public static final int Cards_NoActionBar_Theme = 2132017457;
        public static final int Cards_Preferences_Dialog = 2132017458;
        public static final int Cards_SearchResult = 2132017459;
        public static final int Cards_VKontakte_Theme = 2132017460;
        public static final int Cards_Widget_Spinner = 2132017461;
        public static final int CheckBoxVK = 2132017463;
        public static final int ProgressBarStyle = 2132017605;
        public static final int RadioBtnVK = 2132017606;
        public static final int TextAct = 2132017688;
        public static final int TextActDate = 2132017689;
        public static final int TextActDateDark = 2132017690;
        public static final int TextMessage = 2132017816;
        public static final int TextSec = 2132017817;
        public static final int TextSecDop = 2132017818;
        public static final int TextSecMono = 2132017819;
        public static final int TextSub = 2132017820;
        public static final int TextSubDate = 2132017821;
        public static final int TextSubMono = 2132017822;
    }

    public static final class xml {
        private xml() {
        }

        public static final int cardsbackupscheme = 2132148227;
        public static final int network_security_config = 2132148231;
        public static final int pref_headers = 2132148232;
        public static final int pref_language = 2132148233;
        public static final int pref_notification = 2132148234;
        public static final int provider_paths = 2132148235;
        public static final int searchable_subs = 2132148236;
    }
}
