package com.hp.ibfs.mobileimagecaptor;

/**
 * Resource identifier constants.
 */
public final class R {

    private R() {}

    public static final class xml {
        public static final int mic_preferences = 2131755008;

        private xml() {}
    }

    public static final class style {

        public static final int MICActionBar = 2131624113;
        public static final int MICTheme_ActionBar_TitleTextStyle = 2131624114;
        public static final int mic_AppBaseTheme = 2131624316;
        public static final int mic_AppTheme = 2131624317;
        public static final int mic_AppThemeOverlay = 2131624318;

        private style() {}
    }

    public static final class string {
        public static final int lr_mic_transition_continue = 2131558554;
        public static final int lr_mic_transition_text = 2131558555;
        public static final int lr_mic_transition_title = 2131558556;
        public static final int mic_app_name = 2131558557;
        public static final int mic_autofocus_mode_title = 2131558558;
        public static final int mic_autofocus_sensor = 2131558559;
        public static final int mic_autofocus_time = 2131558560;
        public static final int mic_center_label_to_scan_title = 2131558561;
        public static final int mic_code_input_activity_name = 2131558562;
        public static final int mic_crop_and_rotate_to_security_label = 2131558563;
        public static final int mic_dev_settings_btn = 2131558564;
        public static final int mic_done_button_title = 2131558565;
        public static final int mic_end_user_file_save_mode_title = 2131558566;
        public static final int mic_end_user_timings_file_save_title = 2131558567;
        public static final int mic_eu_acceptBtn = 2131558568;
        public static final int mic_eu_acf_website = 2131558569;
        public static final int mic_eu_acf_website_url = 2131558570;
        public static final int mic_eu_back_btn = 2131558571;
        public static final int mic_eu_cancel_title = 2131558572;
        public static final int mic_eu_code_not_recognized_message = 2131558573;
        public static final int mic_eu_connection_issue = 2131558574;
        public static final int mic_eu_declineBtn = 2131558575;
        public static final int mic_eu_doNotShowAgain = 2131558576;
        public static final int mic_eu_empty_html = 2131558577;
        public static final int mic_eu_enter_code_title = 2131558578;
        public static final int mic_eu_enter_code_to_verify_label_text = 2131558579;
        public static final int mic_eu_enter_code_verify_button_title = 2131558580;
        public static final int mic_eu_errorTtl = 2131558581;
        public static final int mic_eu_help_btn = 2131558582;
        public static final int mic_eu_help_title = 2131558583;
        public static final int mic_eu_hints = 2131558584;
        public static final int mic_eu_hp_privacy_policy_website = 2131558585;
        public static final int mic_eu_hp_privacy_policy_website_url = 2131558586;
        public static final int mic_eu_intro_title = 2131558587;
        public static final int mic_eu_okBtn = 2131558588;
        public static final int mic_eu_opt_in_msg = 2131558589;
        public static final int mic_eu_opt_in_title = 2131558590;
        public static final int mic_eu_preview_error = 2131558591;
        public static final int mic_eu_processing = 2131558592;
        public static final int mic_eu_scan_complete = 2131558593;
        public static final int mic_eu_scanning = 2131558594;
        public static final int mic_eu_title_activity_help_video = 2131558595;
        public static final int mic_eu_try_again_title = 2131558596;
        public static final int mic_eu_validate_title = 2131558597;
        public static final int mic_eu_verification_error = 2131558598;
        public static final int mic_eu_verifying = 2131558599;
        public static final int mic_flash_alternate = 2131558600;
        public static final int mic_flash_mode_title = 2131558601;
        public static final int mic_flash_off = 2131558602;
        public static final int mic_flash_on = 2131558603;
        public static final int mic_general_settings_page_title = 2131558604;
        public static final int mic_hi_res_mode_title = 2131558605;
        public static final int mic_hi_res_off = 2131558606;
        public static final int mic_hi_res_on = 2131558607;
        public static final int mic_image_settings_page_title = 2131558608;
        public static final int mic_images_captured_title = 2131558609;
        public static final int mic_jpeg_quality_title = 2131558610;
        public static final int mic_jpeg_quality_title_hi_res = 2131558611;
        public static final int mic_max_ecc_title = 2131558612;
        public static final int mic_max_luminance_title = 2131558613;
        public static final int mic_max_session_duration_title = 2131558614;
        public static final int mic_metrics_values_dialog_title = 2131558615;
        public static final int mic_min_barcode_size_title = 2131558616;
        public static final int mic_min_sharpness_title = 2131558617;
        public static final int mic_min_values_title = 2131558618;
        public static final int mic_opt_in_ky = 2131558619;
        public static final int mic_overall_capture_duration_title = 2131558620;
        public static final int mic_preferences_actions_title = 2131558621;
        public static final int mic_preferences_auto_focus_title = 2131558622;
        public static final int mic_preferences_bulk_mode_summary = 2131558623;
        public static final int mic_preferences_bulk_mode_title = 2131558624;
        public static final int mic_preferences_copy_to_clipboard_title = 2131558625;
        public static final int mic_preferences_custom_product_search_summary = 2131558626;
        public static final int mic_preferences_custom_product_search_title = 2131558627;
        public static final int mic_preferences_decode_1D_title = 2131558628;
        public static final int mic_preferences_decode_Data_Matrix_title = 2131558629;
        public static final int mic_preferences_decode_QR_title = 2131558630;
        public static final int mic_preferences_device_bug_workarounds_title = 2131558631;
        public static final int mic_preferences_disable_continuous_focus_summary = 2131558632;
        public static final int mic_preferences_disable_continuous_focus_title = 2131558633;
        public static final int mic_preferences_disable_exposure_title = 2131558634;
        public static final int mic_preferences_front_light_auto = 2131558635;
        public static final int mic_preferences_front_light_off = 2131558636;
        public static final int mic_preferences_front_light_on = 2131558637;
        public static final int mic_preferences_front_light_summary = 2131558638;
        public static final int mic_preferences_front_light_title = 2131558639;
        public static final int mic_preferences_general_title = 2131558640;
        public static final int mic_preferences_hide_intro = 2131558641;
        public static final int mic_preferences_hide_intro_summary = 2131558642;
        public static final int mic_preferences_hide_opt_in = 2131558643;
        public static final int mic_preferences_hide_opt_in_summary = 2131558644;
        public static final int mic_preferences_invert_scan_summary = 2131558645;
        public static final int mic_preferences_invert_scan_title = 2131558646;
        public static final int mic_preferences_name = 2131558647;
        public static final int mic_preferences_play_beep_title = 2131558648;
        public static final int mic_preferences_remember_duplicates_summary = 2131558649;
        public static final int mic_preferences_remember_duplicates_title = 2131558650;
        public static final int mic_preferences_result_title = 2131558651;
        public static final int mic_preferences_scanning_title = 2131558652;
        public static final int mic_preferences_search_country = 2131558653;
        public static final int mic_preferences_supplemental_summary = 2131558654;
        public static final int mic_preferences_supplemental_title = 2131558655;
        public static final int mic_preferences_try_bsplus = 2131558656;
        public static final int mic_preferences_try_bsplus_summary = 2131558657;
        public static final int mic_preferences_vibrate_title = 2131558658;
        public static final int mic_private_files = 2131558659;
        public static final int mic_public_files = 2131558660;
        public static final int mic_samples_count_title = 2131558663;
        public static final int mic_seconds_title = 2131558664;
        public static final int mic_server_url_hint = 2131558665;
        public static final int mic_server_url_release = 2131558666;
        public static final int mic_server_url_title = 2131558667;
        public static final int mic_server_url_uat = 2131558668;
        public static final int mic_session_time_title = 2131558669;
        public static final int mic_skip_measurement_title = 2131558670;
        public static final int mic_timer_settings_page_title = 2131558671;
        public static final int mic_timings_file_off = 2131558672;
        public static final int mic_timings_file_on = 2131558673;
        public static final int mic_verification_activity_name = 2131558674;

        private string() {}
    }

    public static final class raw {
        public static final int capture_training = 2131492864;

        private raw() {}
    }

    public static final class layout {
        public static final int mic_actionbar = 2131361859;
        public static final int mic_activity_help_video = 2131361860;
        public static final int mic_activity_label_scan = 2131361861;
        public static final int mic_activity_settings = 2131361862;
        public static final int mic_activity_web_view_verification = 2131361863;
        public static final int mic_button = 2131361864;
        public static final int mic_code_input = 2131361865;
        public static final int mic_intro = 2131361866;
        public static final int mic_opt_in = 2131361868;
        public static final int mic_settings_page_general = 2131361869;
        public static final int mic_settings_page_image = 2131361870;
        public static final int mic_settings_page_metric_values = 2131361871;
        public static final int mic_settings_page_timers = 2131361872;
        public static final int mic_textview = 2131361873;

        private layout() {}
    }

    public static final class id {

        public static final int btnHPFont = 2131230767;
        public static final int micWebViewUrl = 2131230914;
        public static final int mic_HelpLayout = 2131230915;
        public static final int mic_PreviewLayout = 2131230916;
        public static final int mic_acf_web_link = 2131230917;
        public static final int mic_actionBarTitle = 2131230918;
        public static final int mic_autofocus_sensor = 2131230919;
        public static final int mic_autofocus_switch = 2131230920;
        public static final int mic_autofocus_time = 2131230921;
        public static final int mic_back_button = 2131230922;
        public static final int mic_checkBoxHideIntro = 2131230923;
        public static final int mic_crop_and_rotate = 2131230924;
        public static final int mic_done_button = 2131230925;
        public static final int mic_end_user_file_save_mode_switch = 2131230926;
        public static final int mic_end_user_timings_file_save_off = 2131230927;
        public static final int mic_end_user_timings_file_save_on = 2131230928;
        public static final int mic_end_user_timings_file_save_switch = 2131230929;
        public static final int mic_enter_code_cancel = 2131230930;
        public static final int mic_enter_code_to_verify_field = 2131230931;
        public static final int mic_enter_code_to_verify_label = 2131230932;
        public static final int mic_enter_code_verify_button = 2131230933;
        public static final int mic_flash_mode_alternate = 2131230934;
        public static final int mic_flash_mode_off = 2131230935;
        public static final int mic_flash_mode_on = 2131230936;
        public static final int mic_flash_mode_switch = 2131230937;
        public static final int mic_focus_indicator = 2131230938;
        public static final int mic_general_settings = 2131230939;
        public static final int mic_help_button = 2131230940;
        public static final int mic_helpvideo_view = 2131230941;
        public static final int mic_hi_res_mode_off = 2131230942;
        public static final int mic_hi_res_mode_on = 2131230943;
        public static final int mic_hi_res_mode_switch = 2131230944;
        public static final int mic_hint_txt = 2131230945;
        public static final int mic_images_captured_info_pane = 2131230946;
        public static final int mic_jpeg_quality = 2131230947;
        public static final int mic_jpeg_quality_hi_res = 2131230948;
        public static final int mic_max_duration = 2131230949;
        public static final int mic_max_ecc = 2131230950;
        public static final int mic_max_luminiance = 2131230951;
        public static final int mic_max_overall_duration = 2131230952;
        public static final int mic_min_barcode_size = 2131230953;
        public static final int mic_min_sharpness = 2131230954;
        public static final int mic_move_down_hint_image = 2131230955;
        public static final int mic_move_left_hint_image = 2131230956;
        public static final int mic_move_right_hint_image = 2131230957;
        public static final int mic_move_up_hint_image = 2131230958;
        public static final int mic_next_page_button = 2131230959;
        public static final int mic_opt_in_accept = 2131230960;
        public static final int mic_opt_in_decline = 2131230961;
        public static final int mic_opt_in_text = 2131230962;
        public static final int mic_opt_in_title = 2131230963;
        public static final int mic_pass_done_indicator_txt = 2131230964;
        public static final int mic_previous_page_button = 2131230965;
        public static final int mic_priv_policy_web_link = 2131230966;
        public static final int mic_private_EU_file_save_mode = 2131230967;
        public static final int mic_process_indicator = 2131230968;
        public static final int mic_prog_pane = 2131230969;
        public static final int mic_prog_pane_txt = 2131230970;
        public static final int mic_progress_bar = 2131230971;
        public static final int mic_progress_indicator = 2131230972;
        public static final int mic_public_EU_file_save_mode = 2131230973;
        public static final int mic_samples_count = 2131230974;
        public static final int mic_scan_preview_overlay = 2131230975;
        public static final int mic_scan_preview_surface_view = 2131230976;
        public static final int mic_server_url = 2131230977;
        public static final int mic_session_info_pane = 2131230978;
        public static final int mic_session_samples_info = 2131230979;
        public static final int mic_session_time_left = 2131230980;
        public static final int mic_settings_button = 2131230981;
        public static final int mic_settings_pager = 2131230982;
        public static final int mic_skip_luminances_checkbox = 2131230983;
        public static final int mic_skip_sharpness_checkbox = 2131230984;
        public static final int mic_validation_hint_message = 2131230985;
        public static final int mic_validation_progress_indicator = 2131230986;
        public static final int mic_validation_progress_pane = 2131230987;
        public static final int mic_validation_progress_text = 2131230988;
        public static final int mic_videoView1 = 2131230989;
        public static final int mic_webViewFrame = 2131230990;
        public static final int mic_web_view = 2131230991;
        public static final int mic_web_view_noaddress = 2131230992;
        public static final int mic_zoom_bar = 2131230993;
        public static final int textViewHPFont = 2131231121;

        private id() {}
    }

    public static final class drawable {

        public static final int mic_arrow_down = 2131165329;
        public static final int mic_arrow_left = 2131165330;
        public static final int mic_arrow_right = 2131165331;
        public static final int mic_arrow_up = 2131165332;
        public static final int mic_button_cancel = 2131165333;
        public static final int mic_button_opt_in = 2131165334;
        public static final int mic_button_validate = 2131165335;
        public static final int mic_edittext = 2131165336;
        public static final int mic_ic_launcher = 2131165337;
        public static final int mic_progress_background = 2131165338;
        public static final int mic_progress_indicator = 2131165339;
        public static final int mic_red_circle = 2131165340;
        public static final int mic_supply_label_hp_logo = 2131165341;
        public static final int mic_up_indicator = 2131165342;

        private drawable() {}
    }

    public static final class color {

        public static final int mic_black = 2131034234;
        public static final int mic_bright_green = 2131034235;
        public static final int mic_contents_text = 2131034236;
        public static final int mic_encode_view = 2131034237;
        public static final int mic_hp_139grey = 2131034238;
        public static final int mic_hp_blue = 2131034239;
        public static final int mic_hp_blue_disabled = 2131034240;
        public static final int mic_hp_blue_pressed = 2131034241;
        public static final int mic_hp_drk_blue = 2131034242;
        public static final int mic_hp_grey = 2131034243;
        public static final int mic_hp_grey_btn = 2131034244;
        public static final int mic_hp_grey_btn_disabled = 2131034245;
        public static final int mic_hp_grey_btn_pressed = 2131034246;
        public static final int mic_hp_red = 2131034247;
        public static final int mic_possible_result_points = 2131034248;
        public static final int mic_result_minor_text = 2131034249;
        public static final int mic_result_points = 2131034250;
        public static final int mic_result_text = 2131034251;
        public static final int mic_result_view = 2131034252;
        public static final int mic_status_text = 2131034253;
        public static final int mic_transparent = 2131034254;
        public static final int mic_viewfinder_laser = 2131034255;
        public static final int mic_viewfinder_mask = 2131034256;
        public static final int mic_white = 2131034257;

        private color() {}
    }

    public static final class array {

        public static final int mic_country_codes = 2130837507;
        public static final int mic_preferences_front_light_options = 2130837508;
        public static final int mic_preferences_front_light_values = 2130837509;

        private array() {}
    }
}
