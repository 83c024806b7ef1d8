package com.dortevio.math;

public final class R {
  private R() {}

  public static final class anim {
    public static final int dialog_enter = 0x7f010024;

    public static final int dialog_exit = 0x7f010025;

    private anim() {}
  }

  public static final class attr {
    public static final int textSizePx = 0x7f0403a2;

    private attr() {}
  }

  public static final class color {
    public static final int black = 0x7f060048;

    public static final int black_10 = 0x7f060049;

    public static final int black_20 = 0x7f06004a;

    public static final int black_30 = 0x7f06004b;

    public static final int black_40 = 0x7f06004d;

    public static final int black_50 = 0x7f06004e;

    public static final int black_60 = 0x7f06004f;

    public static final int black_70 = 0x7f060050;

    public static final int black_80 = 0x7f060051;

    public static final int black_90 = 0x7f060052;

    public static final int blue_6CB9F4 = 0x7f060054;

    public static final int class_periods_01 = 0x7f060072;

    public static final int class_periods_02 = 0x7f060073;

    public static final int class_periods_03 = 0x7f060074;

    public static final int class_periods_04 = 0x7f060075;

    public static final int class_type_01 = 0x7f060076;

    public static final int class_type_02 = 0x7f060077;

    public static final int class_type_03 = 0x7f060078;

    public static final int class_type_04 = 0x7f060079;

    public static final int class_type_05 = 0x7f06007a;

    public static final int class_type_06 = 0x7f06007b;

    public static final int class_type_07 = 0x7f06007c;

    public static final int class_type_08 = 0x7f06007d;

    public static final int colorAccent = 0x7f060082;

    public static final int colorBlue03 = 0x7f060085;

    public static final int colorDivider = 0x7f060087;

    public static final int colorPrimary = 0x7f060088;

    public static final int colorPrimaryDark = 0x7f060089;

    public static final int colorPurple = 0x7f06008a;

    public static final int colorTip = 0x7f06008b;

    public static final int colorTitle = 0x7f06008c;

    public static final int colorWhite40 = 0x7f06008d;

    public static final int colorWhite60 = 0x7f06008e;

    public static final int color_e3eee7 = 0x7f06009a;

    public static final int colora13b04 = 0x7f0600b2;

    public static final int coloreBlue = 0x7f0600b3;

    public static final int coloreBlue2 = 0x7f0600b4;

    public static final int coloreDcf2fd = 0x7f0600b5;

    public static final int coloreFef4df = 0x7f0600b6;

    public static final int coloreFf5a4f = 0x7f0600b7;

    public static final int coloreTab = 0x7f0600b8;

    public static final int coloref7f7f7 = 0x7f0600b9;

    public static final int colorefcb7e = 0x7f0600ba;

    public static final int gray_333333 = 0x7f0600ea;

    public static final int gray_666666 = 0x7f0600eb;

    public static final int gray_999999 = 0x7f0600ec;

    public static final int gray_cccccc = 0x7f0600ed;

    public static final int green_8FC74A = 0x7f0600ee;

    public static final int grey_e5e5e5 = 0x7f0600ef;

    public static final int grey_e7e7e7 = 0x7f0600f0;

    public static final int mainColor = 0x7f060110;

    public static final int mvp_gray = 0x7f060168;

    public static final int mvp_grey = 0x7f060169;

    public static final int orderBg = 0x7f060182;

    public static final int purple_200 = 0x7f06028e;

    public static final int purple_500 = 0x7f06028f;

    public static final int purple_700 = 0x7f060290;

    public static final int settingBg = 0x7f0602ac;

    public static final int teal_200 = 0x7f0602b9;

    public static final int teal_700 = 0x7f0602ba;

    public static final int textColor = 0x7f0602bb;

    public static final int text_color = 0x7f0602bf;

    public static final int text_color_50 = 0x7f0602c0;

    public static final int transparent = 0x7f0602c6;

    public static final int white = 0x7f0602ca;

    public static final int white_10 = 0x7f0602cb;

    public static final int white_20 = 0x7f0602cc;

    public static final int white_30 = 0x7f0602cd;

    public static final int white_40 = 0x7f0602ce;

    public static final int white_50 = 0x7f0602cf;

    public static final int white_60 = 0x7f0602d0;

    public static final int white_70 = 0x7f0602d1;

    public static final int white_80 = 0x7f0602d2;

    public static final int white_90 = 0x7f0602d3;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f07004e;

    public static final int activity_top_height = 0x7f07004f;

    public static final int activity_vertical_margin = 0x7f070050;

    public static final int camerpicheight = 0x7f0700ab;

    public static final int camerpicwidth = 0x7f0700ac;

    public static final int class_padding = 0x7f0700b6;

    public static final int common_size = 0x7f0700bb;

    public static final int datalist_top = 0x7f0700d7;

    public static final int dialog_fixed_width_major = 0x7f070115;

    public static final int dialog_fixed_width_minor = 0x7f070116;

    public static final int et_common_size = 0x7f0701c5;

    public static final int form_item_height = 0x7f0701e3;

    public static final int form_item_left_weight = 0x7f0701e4;

    public static final int form_item_margin_left = 0x7f0701e5;

    public static final int form_item_margin_top = 0x7f0701e6;

    public static final int form_item_right_weight = 0x7f0701e7;

    public static final int gray_small_size = 0x7f0701ec;

    public static final int h_design_bottom_sheet_peek_height_min = 0x7f0701f3;

    public static final int headmenumargin = 0x7f0701f4;

    public static final int image_padding_height = 0x7f07020b;

    public static final int image_padding_width = 0x7f07020c;

    public static final int input_height = 0x7f070216;

    public static final int input_width = 0x7f070217;

    public static final int item_map_size = 0x7f070224;

    public static final int item_padding = 0x7f070225;

    public static final int item_size = 0x7f070226;

    public static final int listviewItemWidth = 0x7f07027f;

    public static final int listviewheight = 0x7f070280;

    public static final int listviewwidth = 0x7f070281;

    public static final int login_button_width = 0x7f070282;

    public static final int map_menu_padding = 0x7f070289;

    public static final int menu_title_size = 0x7f070291;

    public static final int one = 0x7f0702e7;

    public static final int spinner_width = 0x7f0703e3;

    public static final int tab_radius = 0x7f070400;

    public static final int task_bottom = 0x7f070402;

    public static final int text_margin_height = 0x7f070407;

    public static final int text_margin_width = 0x7f070408;

    public static final int textviewwidth = 0x7f07040b;

    public static final int top_title_size = 0x7f07041b;

    private dimen() {}
  }

  public static final class drawable {
    public static final int answer_label = 0x7f08006e;

    public static final int base_loading = 0x7f080112;

    public static final int bg_dialog_input_edit_text = 0x7f08014b;

    public static final int bg_progress = 0x7f080189;

    public static final int blue_all_r20 = 0x7f0801b6;

    public static final int blue_all_r5 = 0x7f0801b7;

    public static final int blue_r20 = 0x7f0801b8;

    public static final int blue_r30 = 0x7f0801b9;

    public static final int btn_blue_bg = 0x7f0801dd;

    public static final int btn_cancel = 0x7f0801e5;

    public static final int btn_confirm = 0x7f080202;

    public static final int btn_green = 0x7f080214;

    public static final int btn_green_confirm = 0x7f080215;

    public static final int button_blue_bg = 0x7f08029a;

    public static final int button_cancel_class = 0x7f08029b;

    public static final int button_enable_class = 0x7f0802ab;

    public static final int button_start_class = 0x7f0802be;

    public static final int chat_bubble_ai = 0x7f080345;

    public static final int chat_bubble_user = 0x7f080346;

    public static final int chat_bubble_user_gradient = 0x7f080347;

    public static final int circle_view = 0x7f08036a;

    public static final int classify_normal = 0x7f080370;

    public static final int common_dialog_bg = 0x7f08038b;

    public static final int custom_cursor = 0x7f0803d0;

    public static final int custom_progress_drawable = 0x7f0803d1;

    public static final int dcf2fd_bg_r20 = 0x7f0803db;

    public static final int dialog_white_r10 = 0x7f080420;

    public static final int edittext_bg = 0x7f080448;

    public static final int edittext_card = 0x7f080449;

    public static final int f7f7f7_bg_r30 = 0x7f08049d;

    public static final int gradient = 0x7f0807eb;

    public static final int gradient_background = 0x7f0807ec;

    public static final int gradient_left_banner = 0x7f0807ed;

    public static final int gradient_top_banner = 0x7f0807ee;

    public static final int gray_r30 = 0x7f0807f6;

    public static final int green_all_r5 = 0x7f0807fd;

    public static final int green_r15 = 0x7f080800;

    public static final int grey_circle_bg = 0x7f080801;

    public static final int grey_r15 = 0x7f080802;

    public static final int grey_r25 = 0x7f080803;

    public static final int ic_launcher_background = 0x7f08087e;

    public static final int ic_launcher_foreground = 0x7f08087f;

    public static final int ic_loading1 = 0x7f080882;

    public static final int ic_speaker = 0x7f0808b3;

    public static final int item_answer_normal = 0x7f080a98;

    public static final int item_answer_selected = 0x7f080a99;

    public static final int item_bg = 0x7f080a9a;

    public static final int item_card = 0x7f080a9b;

    public static final int item_card_normal = 0x7f080a9c;

    public static final int item_card_selected = 0x7f080a9d;

    public static final int light_blue_l15 = 0x7f080c38;

    public static final int light_blue_r15 = 0x7f080c39;

    public static final int light_blue_r20 = 0x7f080c3a;

    public static final int loading_bg = 0x7f080c5a;

    public static final int main_color_r10 = 0x7f080cb2;

    public static final int order_btn_bg = 0x7f08124f;

    public static final int pay_btn_bg = 0x7f08126c;

    public static final int red_r8 = 0x7f081351;

    public static final int search_bg = 0x7f081393;

    public static final int search_bg_2 = 0x7f081394;

    public static final int setting_btn_bg = 0x7f0813e0;

    public static final int setting_r15 = 0x7f0813f2;

    public static final int shorke_r10 = 0x7f0814c3;

    public static final int tab_selected_left = 0x7f0815b5;

    public static final int task_btn_bg = 0x7f0815c4;

    public static final int title_bg = 0x7f0815eb;

    public static final int white_left = 0x7f081670;

    public static final int white_r15 = 0x7f081671;

    public static final int white_r20 = 0x7f081672;

    public static final int white_r25 = 0x7f081673;

    public static final int white_r30 = 0x7f081674;

    public static final int white_top = 0x7f081676;

    public static final int yellow_r30 = 0x7f08172f;

    private drawable() {}
  }

  public static final class id {
    public static final int bottom_navigation_bar = 0x7f0900fc;

    public static final int btn_cancel = 0x7f09014d;

    public static final int btn_photo = 0x7f09016b;

    public static final int btn_search = 0x7f090172;

    public static final int btn_send = 0x7f090176;

    public static final int btn_sure = 0x7f090182;

    public static final int card_photo = 0x7f0901be;

    public static final int card_search = 0x7f0901bf;

    public static final int cl_top = 0x7f0901f6;

    public static final int container = 0x7f09021d;

    public static final int divider = 0x7f09029e;

    public static final int drawer_layout = 0x7f0902b8;

    public static final int et_code = 0x7f0902e3;

    public static final int et_comment = 0x7f0902e4;

    public static final int et_input = 0x7f0902e6;

    public static final int et_password = 0x7f0902e8;

    public static final int et_question = 0x7f0902e9;

    public static final int et_student_search = 0x7f0902ea;

    public static final int et_teacher_search = 0x7f0902eb;

    public static final int et_user_name = 0x7f0902ec;

    public static final int fragment_notice = 0x7f09036e;

    public static final int guide_line_h1 = 0x7f0903b6;

    public static final int guide_line_h2 = 0x7f0903b7;

    public static final int guide_line_v1 = 0x7f0903b8;

    public static final int guide_line_v3 = 0x7f0903b9;

    public static final int guideline_v1 = 0x7f0903bb;

    public static final int imageView = 0x7f09042c;

    public static final int imageView2 = 0x7f09042d;

    public static final int indicator = 0x7f0904aa;

    public static final int iv_ai = 0x7f090545;

    public static final int iv_ai_helper = 0x7f090546;

    public static final int iv_avatar = 0x7f09054d;

    public static final int iv_avator = 0x7f09054e;

    public static final int iv_back = 0x7f09054f;

    public static final int iv_camera = 0x7f090553;

    public static final int iv_captcha_image = 0x7f090554;

    public static final int iv_close = 0x7f090558;

    public static final int iv_grade_expand = 0x7f090564;

    public static final int iv_image = 0x7f090566;

    public static final int iv_item_icon = 0x7f090567;

    public static final int iv_item_wk_cover = 0x7f090569;

    public static final int iv_month_expand = 0x7f090577;

    public static final int iv_period_expand = 0x7f09057f;

    public static final int iv_photo = 0x7f090580;

    public static final int iv_scan_question = 0x7f09058d;

    public static final int iv_speaker = 0x7f090590;

    public static final int iv_vip = 0x7f090596;

    public static final int iv_wrong_question = 0x7f090599;

    public static final int layout_banner = 0x7f0905df;

    public static final int ll_answer = 0x7f09065a;

    public static final int ll_btn = 0x7f090661;

    public static final int ll_empty_state = 0x7f09067b;

    public static final int ll_grade = 0x7f090686;

    public static final int ll_handle = 0x7f090688;

    public static final int ll_info = 0x7f09068b;

    public static final int ll_input_area = 0x7f09068c;

    public static final int ll_item = 0x7f09068e;

    public static final int ll_item_2 = 0x7f09068f;

    public static final int ll_item_answer = 0x7f090690;

    public static final int ll_item_class = 0x7f090691;

    public static final int ll_item_info = 0x7f090694;

    public static final int ll_item_type = 0x7f090698;

    public static final int ll_messages = 0x7f0906a9;

    public static final int ll_month = 0x7f0906af;

    public static final int ll_no_task = 0x7f0906b2;

    public static final int ll_notice = 0x7f0906b3;

    public static final int ll_period = 0x7f0906bb;

    public static final int ll_process_info = 0x7f0906c0;

    public static final int ll_questions = 0x7f0906c2;

    public static final int ll_search = 0x7f0906cd;

    public static final int ll_service_info = 0x7f0906d5;

    public static final int ll_service_info_item = 0x7f0906d6;

    public static final int ll_setting = 0x7f0906d7;

    public static final int ll_status = 0x7f0906d9;

    public static final int ll_student_01 = 0x7f0906de;

    public static final int ll_task = 0x7f0906e4;

    public static final int ll_task_info = 0x7f0906e5;

    public static final int ll_teacher_content = 0x7f0906e6;

    public static final int ll_title = 0x7f0906e8;

    public static final int ll_undo_task = 0x7f0906ea;

    public static final int ll_yes_task = 0x7f0906f1;

    public static final int main_frame = 0x7f09071e;

    public static final int nav_view = 0x7f09075f;

    public static final int player_video_view = 0x7f090809;

    public static final int progress_bar = 0x7f090863;

    public static final int recyclerview = 0x7f0908a9;

    public static final int rl_teacher_search = 0x7f09090b;

    public static final int rv_course = 0x7f090920;

    public static final int rv_day_commission = 0x7f090921;

    public static final int rv_flow = 0x7f090922;

    public static final int rv_prompts = 0x7f090923;

    public static final int rv_question = 0x7f090924;

    public static final int rv_student = 0x7f090925;

    public static final int rv_tab = 0x7f090926;

    public static final int rv_weike = 0x7f090927;

    public static final int scroll_messages = 0x7f09094a;

    public static final int smart_refresh_layout = 0x7f0909b9;

    public static final int surface_view = 0x7f090a1f;

    public static final int tv_ai_subtitle = 0x7f090b0d;

    public static final int tv_ai_title = 0x7f090b0e;

    public static final int tv_answer_count = 0x7f090b13;

    public static final int tv_avatar = 0x7f090b15;

    public static final int tv_class = 0x7f090b21;

    public static final int tv_class_30 = 0x7f090b22;

    public static final int tv_clear_chat = 0x7f090b23;

    public static final int tv_content = 0x7f090b28;

    public static final int tv_course = 0x7f090b2c;

    public static final int tv_end_time = 0x7f090b47;

    public static final int tv_error = 0x7f090b4a;

    public static final int tv_grade = 0x7f090b5a;

    public static final int tv_handle_agree = 0x7f090b64;

    public static final int tv_handle_reject = 0x7f090b65;

    public static final int tv_html = 0x7f090b6a;

    public static final int tv_instance_status = 0x7f090b70;

    public static final int tv_item_book_name = 0x7f090b72;

    public static final int tv_item_cancel_lesson = 0x7f090b73;

    public static final int tv_item_class_fee = 0x7f090b74;

    public static final int tv_item_class_ing = 0x7f090b75;

    public static final int tv_item_class_name = 0x7f090b76;

    public static final int tv_item_class_name_value = 0x7f090b77;

    public static final int tv_item_class_number = 0x7f090b78;

    public static final int tv_item_class_period = 0x7f090b79;

    public static final int tv_item_class_time = 0x7f090b7a;

    public static final int tv_item_class_type = 0x7f090b7b;

    public static final int tv_item_comment = 0x7f090b7c;

    public static final int tv_item_create_time = 0x7f090b7d;

    public static final int tv_item_create_time_value = 0x7f090b7e;

    public static final int tv_item_day = 0x7f090b7f;

    public static final int tv_item_day_total = 0x7f090b80;

    public static final int tv_item_end_time = 0x7f090b81;

    public static final int tv_item_end_time_value = 0x7f090b82;

    public static final int tv_item_info = 0x7f090b83;

    public static final int tv_item_name = 0x7f090b84;

    public static final int tv_item_operate_time = 0x7f090b85;

    public static final int tv_item_operate_time_value = 0x7f090b86;

    public static final int tv_item_preparation_lesson = 0x7f090b87;

    public static final int tv_item_process_end = 0x7f090b88;

    public static final int tv_item_process_start = 0x7f090b89;

    public static final int tv_item_remark = 0x7f090b8a;

    public static final int tv_item_remark_value = 0x7f090b8b;

    public static final int tv_item_start_lesson = 0x7f090b8c;

    public static final int tv_item_start_time = 0x7f090b8d;

    public static final int tv_item_start_time_value = 0x7f090b8e;

    public static final int tv_item_status = 0x7f090b8f;

    public static final int tv_item_status_value = 0x7f090b90;

    public static final int tv_item_subscribe_time = 0x7f090b92;

    public static final int tv_item_subscribe_time_value = 0x7f090b93;

    public static final int tv_item_teacher_name = 0x7f090b94;

    public static final int tv_item_time = 0x7f090b95;

    public static final int tv_item_type = 0x7f090b97;

    public static final int tv_item_user = 0x7f090b98;

    public static final int tv_login = 0x7f090bb7;

    public static final int tv_logout = 0x7f090bb8;

    public static final int tv_marquee = 0x7f090bb9;

    public static final int tv_message = 0x7f090bbe;

    public static final int tv_month = 0x7f090bc8;

    public static final int tv_month_total_fee = 0x7f090bc9;

    public static final int tv_name = 0x7f090bd0;

    public static final int tv_no = 0x7f090bd3;

    public static final int tv_no_data = 0x7f090bd5;

    public static final int tv_no_task = 0x7f090bd6;

    public static final int tv_no_task_No = 0x7f090bd7;

    public static final int tv_notice = 0x7f090bd8;

    public static final int tv_notice_content = 0x7f090bd9;

    public static final int tv_notice_time = 0x7f090bda;

    public static final int tv_notice_title = 0x7f090bdb;

    public static final int tv_period = 0x7f090be1;

    public static final int tv_play_video = 0x7f090be6;

    public static final int tv_privacy = 0x7f090bee;

    public static final int tv_process_title = 0x7f090bef;

    public static final int tv_process_type = 0x7f090bf0;

    public static final int tv_prompt = 0x7f090bf1;

    public static final int tv_refresh_prompts = 0x7f090bf6;

    public static final int tv_service_course_type = 0x7f090c13;

    public static final int tv_service_label = 0x7f090c14;

    public static final int tv_service_title = 0x7f090c15;

    public static final int tv_status = 0x7f090c20;

    public static final int tv_student_name = 0x7f090c21;

    public static final int tv_sub_task = 0x7f090c23;

    public static final int tv_subscriber = 0x7f090c2d;

    public static final int tv_task = 0x7f090c32;

    public static final int tv_task_time = 0x7f090c33;

    public static final int tv_task_title = 0x7f090c34;

    public static final int tv_teacher_name = 0x7f090c35;

    public static final int tv_teacher_search = 0x7f090c36;

    public static final int tv_title = 0x7f090c3f;

    public static final int tv_total_fee = 0x7f090c44;

    public static final int tv_undo_task = 0x7f090c47;

    public static final int tv_undo_task_No = 0x7f090c48;

    public static final int tv_unlogin = 0x7f090c49;

    public static final int tv_video_title = 0x7f090c4b;

    public static final int tv_vision = 0x7f090c4c;

    public static final int tv_yes_task = 0x7f090c52;

    public static final int tv_yes_task_No = 0x7f090c53;

    public static final int v_item_line = 0x7f090c74;

    public static final int video_view = 0x7f090c99;

    public static final int view = 0x7f090ca1;

    public static final int view_pager2 = 0x7f090cb5;

    public static final int webview = 0x7f090cdb;

    private id() {}
  }

  public static final class layout {
    public static final int activity_login = 0x7f0c0044;

    public static final int activity_main = 0x7f0c0045;

    public static final int activity_my_task = 0x7f0c0049;

    public static final int activity_play_video = 0x7f0c004c;

    public static final int activity_question_bank = 0x7f0c0054;

    public static final int activity_setting = 0x7f0c005d;

    public static final int activity_task_detail = 0x7f0c0065;

    public static final int activity_teacher_commission = 0x7f0c0066;

    public static final int activity_video_player = 0x7f0c006f;

    public static final int activity_video_player_new = 0x7f0c0070;

    public static final int activity_web = 0x7f0c0071;

    public static final int answer_item = 0x7f0c0083;

    public static final int currency_dialog_logout = 0x7f0c00b6;

    public static final int fragment_ai_chat = 0x7f0c0115;

    public static final int fragment_answer = 0x7f0c0116;

    public static final int fragment_course = 0x7f0c011d;

    public static final int fragment_home = 0x7f0c012c;

    public static final int fragment_me = 0x7f0c0142;

    public static final int fragment_notice = 0x7f0c0146;

    public static final int fragment_task_manage = 0x7f0c0152;

    public static final int grade_item = 0x7f0c0156;

    public static final int item_ai_prompt = 0x7f0c0168;

    public static final int item_answer = 0x7f0c0169;

    public static final int item_bottom_tab = 0x7f0c016b;

    public static final int item_chat_message_ai = 0x7f0c016e;

    public static final int item_chat_message_user = 0x7f0c016f;

    public static final int item_course = 0x7f0c0171;

    public static final int item_course_type = 0x7f0c0172;

    public static final int item_day_commission = 0x7f0c0173;

    public static final int item_flow = 0x7f0c0181;

    public static final int item_my_task = 0x7f0c0191;

    public static final int item_notice = 0x7f0c0193;

    public static final int item_student = 0x7f0c01a4;

    public static final int item_tab = 0x7f0c01b4;

    public static final int item_teacher_commission = 0x7f0c01b5;

    public static final int layout_btn_back = 0x7f0c01d1;

    public static final int layout_change_course_dialog = 0x7f0c01d2;

    public static final int layout_choose_dialog = 0x7f0c01d4;

    public static final int layout_common_dialog = 0x7f0c01d6;

    public static final int popupwindow_custom = 0x7f0c02a1;

    public static final int view_waitdilog = 0x7f0c031d;

    public static final int weike_item = 0x7f0c0321;

    private layout() {}
  }

  public static final class mipmap {
    public static final int alipay = 0x7f0e0000;

    public static final int back = 0x7f0e0001;

    public static final int bqvip = 0x7f0e0002;

    public static final int common_dialog_bottom = 0x7f0e0003;

    public static final int common_dialog_top = 0x7f0e0004;

    public static final int digitalyuan = 0x7f0e0005;

    public static final int expand = 0x7f0e000a;

    public static final int female = 0x7f0e000b;

    public static final int homebg = 0x7f0e000c;

    public static final int ic_ai = 0x7f0e000d;

    public static final int ic_ai_helper = 0x7f0e000e;

    public static final int ic_arrow = 0x7f0e000f;

    public static final int ic_arrow_down = 0x7f0e0010;

    public static final int ic_close = 0x7f0e0011;

    public static final int ic_course_type = 0x7f0e0012;

    public static final int ic_gonggao = 0x7f0e0013;

    public static final int ic_grey_arrow = 0x7f0e0014;

    public static final int ic_launcher = 0x7f0e0015;

    public static final int ic_launcher_round = 0x7f0e0016;

    public static final int ic_nice = 0x7f0e0017;

    public static final int ic_no_data = 0x7f0e0018;

    public static final int ic_no_photo = 0x7f0e0019;

    public static final int ic_profile = 0x7f0e001a;

    public static final int ic_reload = 0x7f0e001b;

    public static final int ic_search = 0x7f0e001c;

    public static final int ic_search_01 = 0x7f0e001d;

    public static final int ic_setting = 0x7f0e001e;

    public static final int ic_take_photo = 0x7f0e001f;

    public static final int ic_task = 0x7f0e0020;

    public static final int icon_back = 0x7f0e0021;

    public static final int icon_commission = 0x7f0e0022;

    public static final int icon_setting = 0x7f0e00bf;

    public static final int iv_ai_learning = 0x7f0e00c0;

    public static final int iv_arrow_down = 0x7f0e00c1;

    public static final int iv_error_book = 0x7f0e00c2;

    public static final int iv_filter = 0x7f0e00c3;

    public static final int iv_question_repo = 0x7f0e00c4;

    public static final int labagonggao = 0x7f0e01ba;

    public static final int label = 0x7f0e01bb;

    public static final int logo = 0x7f0e01bc;

    public static final int male = 0x7f0e01bd;

    public static final int nav_four = 0x7f0e01be;

    public static final int nav_four_active = 0x7f0e01bf;

    public static final int nav_one = 0x7f0e01c0;

    public static final int nav_one_active = 0x7f0e01c1;

    public static final int nav_three = 0x7f0e01c2;

    public static final int nav_three_active = 0x7f0e01c3;

    public static final int nav_two = 0x7f0e01c4;

    public static final int nav_two_active = 0x7f0e01c5;

    public static final int next = 0x7f0e01c6;

    public static final int notexpand = 0x7f0e01c7;

    public static final int notselected = 0x7f0e01c8;

    public static final int order = 0x7f0e01c9;

    public static final int selected = 0x7f0e01ca;

    public static final int setup = 0x7f0e01cb;

    public static final int upper = 0x7f0e01cc;

    public static final int vipcommodity = 0x7f0e01cd;

    public static final int wechat = 0x7f0e01ce;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10017c;

    public static final int cancel = 0x7f1001ad;

    public static final int common_input_limit = 0x7f1001f3;

    public static final int confirm = 0x7f1001f6;

    public static final int connect_error = 0x7f1001f7;

    public static final int connect_timeout = 0x7f1001fa;

    public static final int dialog_choose_course = 0x7f100225;

    public static final int dialog_choose_student = 0x7f100226;

    public static final int dialog_tip = 0x7f10022c;

    public static final int downloading = 0x7f10023c;

    public static final int get_network_info = 0x7f10031f;

    public static final int hint_change_data = 0x7f10032e;

    public static final int logout = 0x7f1003c6;

    public static final int logout_success = 0x7f1003c7;

    public static final int net_error = 0x7f100400;

    public static final int no_more_than_eight_characters = 0x7f100407;

    public static final int parse_data_error = 0x7f10046a;

    public static final int price = 0x7f10048e;

    public static final int server_can_not_deal_error = 0x7f10052f;

    public static final int server_error = 0x7f100530;

    public static final int server_reset_host = 0x7f100531;

    public static final int sure_want_to_quit = 0x7f1005a3;

    public static final int update_nickname = 0x7f1005ea;

    private string() {}
  }

  public static final class style {
    public static final int AVLoadingIndicatorView_Small2 = 0x7f110003;

    public static final int AVLoadingIndicatorView_Small3 = 0x7f110004;

    public static final int BottomNavTextActive = 0x7f1100d0;

    public static final int BottomNavTextInactive = 0x7f1100d1;

    public static final int ButtonMyStyle = 0x7f1100d2;

    public static final int EditMyStyle = 0x7f1100df;

    public static final int EditMyStyle_02 = 0x7f1100e0;

    public static final int LabelStyle = 0x7f1100e6;

    public static final int MiddleBtnStyle = 0x7f1100ea;

    public static final int ProgressDialogTheme = 0x7f1100ff;

    public static final int SettingArrowStyle = 0x7f110111;

    public static final int SettingItemStyle = 0x7f110112;

    public static final int SettingTextStyle = 0x7f110113;

    public static final int Theme_NiceMath = 0x7f110196;

    public static final int activityAnim = 0x7f110228;

    public static final int dialog = 0x7f110239;

    public static final int dialog_animation = 0x7f11023a;

    public static final int dialog_tran = 0x7f11023b;

    public static final int dialog_tran2 = 0x7f11023c;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ScaleTextView = { 0x7f0403a2 };

    public static final int ScaleTextView_textSizePx = 0;

    private styleable() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130004;

    public static final int file_paths = 0x7f130006;

    public static final int network_security_config = 0x7f13000b;

    private xml() {}
  }
}
