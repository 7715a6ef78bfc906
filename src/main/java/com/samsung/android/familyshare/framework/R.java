package com.samsung.android.familyshare.framework;

public final class R {

    public static final class array {

        public static final int Account_SSO_ISO2;

        public static final int Account_SSO_MCC;

        public static final int ISO_country_code_Letter2;

        public static final int country;

        public static final int country_code;

        static {
            country_code = 2131558405;
            country = 2131558404;
            ISO_country_code_Letter2 = 2131558403;
            Account_SSO_MCC = 2131558402;
            Account_SSO_ISO2 = 2131558401;
        }
    }

    public static final class attr {

        public static final int layoutManager = 2130772031;

        public static final int numColumn = 2130772018;

        public static final int pointColor = 2130772014;

        public static final int pointGap = 2130772016;

        public static final int pointRaidus = 2130772015;

        public static final int radius = 2130772005;

        public static final int ratio = 2130772030;

        public static final int reverseLayout = 2130772033;

        public static final int space = 2130772019;

        public static final int spanCount = 2130772032;

        public static final int stackFromEnd = 2130772034;

        public static final int startY = 2130772017;
    }

    public static final class color {

        public static final int actionbar_background_color = 2131623943;

        public static final int actionbar_divider_color = 2131623944;

        public static final int actionbar_icon_color = 2131623945;

        public static final int actionbar_menu_textcolor = 2131623946;

        public static final int actionbar_menu_textcolor_dim = 2131623947;

        public static final int actionbar_title_textcolor = 2131623948;

        public static final int app_default_background_color = 2131623949;

        public static final int app_default_theme_color = 2131623950;

        public static final int black = 2131623955;

        public static final int black_textcolor = 2131623956;

        public static final int col_000000 = 2131623968;

        public static final int color_100_4AC39C = 2131624013;

        public static final int color_100_6C6C6C = 2131624014;

        public static final int color_100_999999 = 2131624015;

        public static final int color_100_CC3333 = 2131624016;

        public static final int color_100_D1D1D1 = 2131624017;

        public static final int color_100_F7DFC4 = 2131624018;

        public static final int color_100_FAFAFA = 2131624019;

        public static final int color_100_FFFFFF = 2131624020;

        public static final int color_30_000000 = 2131624021;

        public static final int color_30_FFFFFF = 2131624022;

        public static final int color_32_000000 = 2131624023;

        public static final int color_33_000000 = 2131624024;

        public static final int color_40_000000 = 2131624025;

        public static final int color_40_FAFAFA = 2131624026;

        public static final int color_50_000000 = 2131624028;

        public static final int color_50_FFFFFF = 2131624029;

        public static final int color_60_333333 = 2131624030;

        public static final int color_60_FFFFFF = 2131624031;

        public static final int color_70_FFFFFF = 2131624032;

        public static final int color_80_000000 = 2131624033;

        public static final int color_80_333333 = 2131624034;

        public static final int color_80_F7DFC4 = 2131624035;

        public static final int color_80_FAFAFA = 2131624036;

        public static final int color_80_FFFFFF = 2131624037;

        public static final int color_90_FFFFFF = 2131624038;

        public static final int color_F0000000 = 2131624039;

        public static final int color_dropdown_selected = 2131624040;

        public static final int composer_editbox_background = 2131624042;

        public static final int composer_editbox_cursor = 2131624043;

        public static final int composer_editbox_hint = 2131624044;

        public static final int composer_editbox_max_count = 2131624045;

        public static final int composer_editbox_stroke = 2131624046;

        public static final int composer_message_color = 2131624047;

        public static final int crop_page_background_color = 2131624048;

        public static final int dark_textcolor = 2131624049;

        public static final int default_color_checkbox_off = 2131624051;

        public static final int default_color_checkbox_on = 2131624052;

        public static final int default_color_state_list = 2131624133;

        public static final int divider_color = 2131624058;

        public static final int edit_text_theme_color = 2131624060;

        public static final int gray_textcolor = 2131624062;

        public static final int inbox_pairing_member_state_joined_color = 2131624073;

        public static final int linked_textcolor = 2131624078;

        public static final int member_info_text_textcolor = 2131624084;

        public static final int member_info_title_textcolor = 2131624085;

        public static final int no_group_bottom_background = 2131624086;

        public static final int no_group_bottom_text_color = 2131624087;

        public static final int settings_actionbar_menu_textcolor = 2131624110;

        public static final int settings_main_textcolor = 2131624111;

        public static final int settings_sub_textcolor = 2131624112;

        public static final int sms_linked_textcolor = 2131624113;

        public static final int white = 2131624120;

        public static final int white_textcolor = 2131624121;
    }

    public static final class dimen {

        public static final int font_size_16 = 2131296458;

        public static final int font_size_20 = 2131296459;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296464;

        public static final int popup_padding = 2131296401;
    }

    public static final class drawable {

        public static final int camera_crop_height = 2130837593;

        public static final int camera_crop_width = 2130837594;

        public static final int familysquare_icon = 2130837761;

        public static final int ic_launcher = 2130837766;

        public static final int indicator_autocrop = 2130837768;

        public static final int network_upload_complete_white = 2130837776;

        public static final int progress = 2130837826;

        public static final int quickpanel_ic_cancel = 2130837839;

        public static final int stat_sys_upload_anim0 = 2130838118;

        public static final int stat_sys_upload_anim1 = 2130838119;

        public static final int stat_sys_upload_anim2 = 2130838120;

        public static final int stat_sys_upload_anim3 = 2130838121;

        public static final int stat_sys_upload_anim4 = 2130838122;

        public static final int stat_sys_upload_anim5 = 2130838123;

        public static final int tw_btn_check_bg_mtrl = 2130838149;

        public static final int tw_btn_check_material_anim = 2130838150;

        public static final int tw_btn_check_to_off_mtrl_000 = 2130838151;

        public static final int tw_btn_check_to_off_mtrl_001 = 2130838152;

        public static final int tw_btn_check_to_off_mtrl_002 = 2130838153;

        public static final int tw_btn_check_to_off_mtrl_003 = 2130838154;

        public static final int tw_btn_check_to_off_mtrl_004 = 2130838155;

        public static final int tw_btn_check_to_off_mtrl_005 = 2130838156;

        public static final int tw_btn_check_to_off_mtrl_006 = 2130838157;

        public static final int tw_btn_check_to_off_mtrl_007 = 2130838158;

        public static final int tw_btn_check_to_off_mtrl_008 = 2130838159;

        public static final int tw_btn_check_to_off_mtrl_009 = 2130838160;

        public static final int tw_btn_check_to_off_mtrl_010 = 2130838161;

        public static final int tw_btn_check_to_off_mtrl_011 = 2130838162;

        public static final int tw_btn_check_to_off_mtrl_012 = 2130838163;

        public static final int tw_btn_check_to_off_mtrl_013 = 2130838164;

        public static final int tw_btn_check_to_off_mtrl_014 = 2130838165;

        public static final int tw_btn_check_to_off_mtrl_015 = 2130838166;

        public static final int tw_btn_check_to_on_mtrl_000 = 2130838167;

        public static final int tw_btn_check_to_on_mtrl_001 = 2130838168;

        public static final int tw_btn_check_to_on_mtrl_002 = 2130838169;

        public static final int tw_btn_check_to_on_mtrl_003 = 2130838170;

        public static final int tw_btn_check_to_on_mtrl_004 = 2130838171;

        public static final int tw_btn_check_to_on_mtrl_005 = 2130838172;

        public static final int tw_btn_check_to_on_mtrl_006 = 2130838173;

        public static final int tw_btn_check_to_on_mtrl_007 = 2130838174;

        public static final int tw_btn_check_to_on_mtrl_008 = 2130838175;

        public static final int tw_btn_check_to_on_mtrl_009 = 2130838176;

        public static final int tw_btn_check_to_on_mtrl_010 = 2130838177;

        public static final int tw_btn_check_to_on_mtrl_011 = 2130838178;

        public static final int tw_btn_check_to_on_mtrl_012 = 2130838179;

        public static final int tw_btn_check_to_on_mtrl_013 = 2130838180;

        public static final int tw_btn_check_to_on_mtrl_014 = 2130838181;

        public static final int tw_btn_check_to_on_mtrl_015 = 2130838182;
    }

    public static final class id {

        public static final int cancel = 2131689629;

        public static final int group_1 = 2131689645;

        public static final int group_2 = 2131689646;

        public static final int item_touch_helper_previous_elevation = 2131689483;

        public static final int notification_denied_group_invitation = 2131689484;

        public static final int notification_invite_group = 2131689485;

        public static final int notification_two_fa = 2131689486;

        public static final int off = 2131689840;

        public static final int on = 2131689839;

        public static final int progress = 2131689628;

        public static final int progressCount = 2131689630;

        public static final int progressPercent = 2131689631;

        public static final int progress_container = 2131689627;

        public static final int settings_container = 2131689643;

        public static final int tag_image_path = 2131689490;

        public static final int tag_pager_position = 2131689491;

        public static final int textView1 = 2131689772;

        public static final int update_progress = 2131689827;

        public static final int update_progressCount = 2131689828;

        public static final int update_progressPercent = 2131689829;

        public static final int update_progress_container = 2131689826;

        public static final int webView = 2131689644;
    }

    public static final class layout {

        public static final int dlg_in_progress = 2130968615;

        public static final int fragment_albums = 2130968618;

        public static final int fragment_oauth = 2130968619;

        public static final int group_thumbnail = 2130968620;

        public static final int progress_layout_d = 2130968648;

        public static final int simple_spinner_item = 2130968679;

        public static final int update_in_progress = 2130968694;
    }

    public static final class mipmap {

        public static final int ic_launcher = 2130903040;
    }

    public static final class plurals {

        public static final int ago_hours = 2131230720;

        public static final int ago_minutes = 2131230721;

        public static final int ago_seconds = 2131230722;
    }

    public static final class string {

        public static final int accept = 2131165197;

        public static final int ago_yesterday = 2131165205;

        public static final int already_added = 2131165207;

        public static final int app_chef_collection = 2131165649;

        public static final int app_core_apps = 2131165208;

        public static final int app_milk = 2131165650;

        public static final int app_name = 2131165651;

        public static final int app_spen_sdk = 2131165652;

        public static final int backup_to_gallery_content = 2131165209;

        public static final int ban_member_fail = 2131165210;

        public static final int cancel = 2131165211;

        public static final int cancel_invite = 2131165212;

        public static final int cancel_invite_message = 2131165213;

        public static final int cancel_pairing = 2131165214;

        public static final int cancel_pairing_message = 2131165215;

        public static final int close_create = 2131165654;

        public static final int complete_pairing_message_1 = 2131165216;

        public static final int complete_pairing_message_2 = 2131165217;

        public static final int complete_pairing_title = 2131165218;

        public static final int complete_pairing_title_1 = 2131165219;

        public static final int complete_pairing_title_2 = 2131165220;

        public static final int composer_cancel = 2131165221;

        public static final int composer_discard = 2131165222;

        public static final int composer_draw = 2131165223;

        public static final int composer_edit = 2131165224;

        public static final int composer_edit_dialog_message = 2131165225;

        public static final int composer_rotate = 2131165226;

        public static final int composer_text = 2131165227;

        public static final int content_not_supported = 2131165228;

        public static final int content_posted = 2131165229;

        public static final int content_save_failed_not_enough_space = 2131165230;

        public static final int content_save_to_gallery = 2131165231;

        public static final int create_again = 2131165232;

        public static final int created_group = 2131165634;

        public static final int created_on = 2131165233;

        public static final int customer_services_and_faq = 2131165234;

        public static final int default_galaxy_view_name = 2131165235;

        public static final int delete = 2131165236;

        public static final int deleted_group_message = 2131165237;

        public static final int deleted_group_title = 2131165238;

        public static final int device_that_support = 2131165240;

        public static final int doodle = 2131165243;

        public static final int droped_out_of_group = 2131165658;

        public static final int enter_your_mobile_phone_number = 2131165260;

        public static final int enter_your_phone_number = 2131165261;

        public static final int expired_contents = 2131165262;

        public static final int fail_pairing = 2131165263;

        public static final int fail_to_join = 2131165659;

        public static final int failed_2fa_request = 2131165264;

        public static final int failed_to_add_member = 2131165265;

        public static final int failed_to_create_group = 2131165266;

        public static final int failed_to_drop_out_of_group = 2131165660;

        public static final int failed_to_drop_out_of_previous_group = 2131165661;

        public static final int failed_to_edit_group = 2131165267;

        public static final int failed_to_get_msisdn = 2131165662;

        public static final int failed_to_invite = 2131165268;

        public static final int failed_to_join_group = 2131165269;

        public static final int failed_to_post_content = 2131165270;

        public static final int failed_to_update_group_name = 2131165663;

        public static final int family_connected = 2131165664;

        public static final int font_roboto_light = 2131165665;

        public static final int font_roboto_regular = 2131165666;

        public static final int font_sec_roboto = 2131165667;

        public static final int galaxy_view = 2131165668;

        public static final int gallery = 2131165271;

        public static final int group_deleted_content = 2131165272;

        public static final int group_deleted_title = 2131165273;

        public static final int group_not_found_popup_content = 2131165274;

        public static final int group_not_found_popup_title = 2131165275;

        public static final int inbox_pairing_waiting = 2131165276;

        public static final int inbox_post = 2131165277;

        public static final int inbox_post_fail_message = 2131165278;

        public static final int inbox_post_toast = 2131165279;

        public static final int inbox_post_toast_2 = 2131165280;

        public static final int incorrected_phone_number = 2131165281;

        public static final int information_description = 2131165669;

        public static final int intro_description = 2131165283;

        public static final int invalid_member = 2131165670;

        public static final int invitation = 2131165290;

        public static final int invitation_cancel = 2131165291;

        public static final int invitation_message = 2131165292;

        public static final int invitation_received_title = 2131165293;

        public static final int invitation_the_new_group_message = 2131165294;

        public static final int invitation_toast = 2131165295;

        public static final int invite_again = 2131165296;

        public static final int invite_message = 2131165297;

        public static final int invited_member = 2131165298;

        public static final int items_exceed_limit_number = 2131165299;

        public static final int joined = 2131165635;

        public static final int joined_group = 2131165636;

        public static final int later = 2131165300;

        public static final int latest_version = 2131165301;

        public static final int leave_page_info_discard = 2131165302;

        public static final int legal_info_message = 2131165303;

        public static final int lib_name = 2131165671;

        public static final int max_number_of_character = 2131165306;

        public static final int maximum_total_daily_file_size = 2131165307;

        public static final int me = 2131165308;

        public static final int me_star = 2131165309;

        public static final int member_removed = 2131165312;

        public static final int mobile_download_popup_content = 2131165672;

        public static final int mobile_download_popup_content_1 = 2131165313;

        public static final int mobile_download_popup_content_2 = 2131165314;

        public static final int mobile_download_popup_title = 2131165315;

        public static final int new_version_available = 2131165318;

        public static final int no_group_description = 2131165320;

        public static final int no_network_message = 2131165322;

        public static final int no_network_title = 2131165323;

        public static final int no_network_try_again = 2131165324;

        public static final int not_find_group_message = 2131165325;

        public static final int not_find_group_title = 2131165326;

        public static final int notice_size_message_1 = 2131165327;

        public static final int notice_size_message_2 = 2131165673;

        public static final int notice_size_title = 2131165674;

        public static final int notification_denied_group_invitation = 2131165328;

        public static final int notification_download_memo_text = 2131165329;

        public static final int notification_download_photo_text = 2131165330;

        public static final int notification_download_text_m = 2131165331;

        public static final int notification_download_text_p = 2131165332;

        public static final int notification_download_text_v = 2131165333;

        public static final int notification_download_video_text = 2131165334;

        public static final int notification_file_upload_cencel = 2131165335;

        public static final int notification_upload_cencel = 2131165336;

        public static final int notification_upload_complete = 2131165337;

        public static final int notification_upload_device_error = 2131165338;

        public static final int notification_upload_error_retry = 2131165339;

        public static final int notification_upload_error_title = 2131165340;

        public static final int notification_upload_in_progress = 2131165341;

        public static final int notification_upload_network_error = 2131165342;

        public static final int notification_upload_server_error = 2131165343;

        public static final int number_already_added = 2131165344;

        public static final int ok = 2131165345;

        public static final int one_minute_limit = 2131165346;

        public static final int open_create = 2131165347;

        public static final int over_daily_limit = 2131165348;

        public static final int p1sd = 2131165675;

        public static final int p1sd_brackets = 2131165676;

        public static final int p1sd_p2sd = 2131165677;

        public static final int pd_secs = 2131165349;

        public static final int phone_number_incorrect = 2131165351;

        public static final int phone_number_verified = 2131165352;

        public static final int please_wait = 2131165353;

        public static final int post_cancelled = 2131165362;

        public static final int posted_new_memo = 2131165363;

        public static final int posted_new_photo = 2131165364;

        public static final int posted_new_video = 2131165365;

        public static final int posting_content_to = 2131165366;

        public static final int previous = 2131165367;

        public static final int rejected_2fa_request = 2131165681;

        public static final int removed_group_message = 2131165371;

        public static final int requesting = 2131165372;

        public static final int required_input = 2131165373;

        public static final int retry = 2131165374;

        public static final int save = 2131165375;

        public static final int save_all = 2131165376;

        public static final int saving = 2131165377;

        public static final int send_again = 2131165380;

        public static final int send_invitation = 2131165381;

        public static final int setting_ben_member = 2131165383;

        public static final int setting_contents_download = 2131165384;

        public static final int setting_contents_downloading = 2131165385;

        public static final int setting_download_contents_automatically_des = 2131165386;

        public static final int setting_download_shared_contens_automatically = 2131165387;

        public static final int setting_save_automatically = 2131165388;

        public static final int setting_save_to_gallery_automatically = 2131165389;

        public static final int setting_save_to_gallery_automatically_des = 2131165390;

        public static final int setting_screen_saver = 2131165391;

        public static final int setting_screen_saver_activate = 2131165392;

        public static final int setting_screen_saver_desc = 2131165393;

        public static final int setting_screen_saver_dont_disturb = 2131165394;

        public static final int setting_screen_saver_transition_interval = 2131165395;

        public static final int setting_wifi_only = 2131165396;

        public static final int setting_wifi_or_mobile_network = 2131165397;

        public static final int settings_about = 2131165398;

        public static final int settnig_backup_to_gallery_text = 2131165399;

        public static final int settnig_backup_to_gallery_title = 2131165400;

        public static final int sim_is_not_available = 2131165401;

        public static final int skip = 2131165402;

        public static final int sms_message = 2131165403;

        public static final int start_pairing = 2131165404;

        public static final int start_pairing_message = 2131165405;

        public static final int success_to_get_msisdn = 2131165685;

        public static final int take_photo = 2131165550;

        public static final int try_again = 2131165604;

        public static final int unable_to_send_invitations = 2131165605;

        public static final int unable_to_send_invitations_message = 2131165606;

        public static final int unknown_user = 2131165607;

        public static final int update_downloading = 2131165610;

        public static final int update_failed = 2131165611;

        public static final int update_failed_message = 2131165612;

        public static final int update_installing = 2131165613;

        public static final int update_toast_message = 2131165614;

        public static final int updated_group_name = 2131165686;

        public static final int version = 2131165615;

        public static final int video_exceed_limit_size = 2131165616;

        public static final int video_letter = 2131165617;

        public static final int waiting = 2131165619;

        public static final int waiting_pairing_message = 2131165620;

        public static final int waiting_pairing_message_1 = 2131165621;

        public static final int waiting_pairing_message_2 = 2131165622;

        public static final int waiting_pairing_title = 2131165623;

        public static final int web_invite_message = 2131165624;

        public static final int web_not_supported_device = 2131165625;

        public static final int web_tap_install_button = 2131165626;
    }

    public static final class style {

        public static final int AppBaseTheme = 2131361795;

        public static final int AppTheme = 2131361912;
    }

    public static final class styleable {

        public static final int BlurImageView_radius;

        public static final int[] BlurImageView = {2130772005};

        public static final int[] EqualizerAnimationView = {2130772014, 2130772015, 2130772016, 2130772017};

        public static final int EqualizerAnimationView_pointColor;

        public static final int EqualizerAnimationView_pointGap;

        public static final int EqualizerAnimationView_pointRaidus;

        public static final int EqualizerAnimationView_startY;

        public static final int[] GridRecyclerView = {2130772018, 2130772019};

        public static final int GridRecyclerView_numColumn;

        public static final int GridRecyclerView_space;

        public static final int[] RatioView = {2130772030};

        public static final int RatioView_ratio;

        public static final int[] RecyclerView = {16842948, 2130772031, 2130772032, 2130772033, 2130772034};

        public static final int RecyclerView_android_orientation;

        public static final int RecyclerView_layoutManager;

        public static final int RecyclerView_reverseLayout;

        public static final int RecyclerView_spanCount;

        public static final int RecyclerView_stackFromEnd;

        static {
            RecyclerView_stackFromEnd = 4;
            RecyclerView_reverseLayout = 3;
            RecyclerView_spanCount = 2;
            RecyclerView_layoutManager = 1;
            RecyclerView_android_orientation = 0;
            RatioView_ratio = 0;
            GridRecyclerView_space = 1;
            GridRecyclerView_numColumn = 0;
            EqualizerAnimationView_startY = 3;
            EqualizerAnimationView_pointRaidus = 1;
            EqualizerAnimationView_pointGap = 2;
            EqualizerAnimationView_pointColor = 0;
            BlurImageView_radius = 0;
        }
    }
}
