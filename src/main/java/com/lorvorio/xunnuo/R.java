package com.lorvorio.xunnuo;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f050024;
        public static final int black_text = 0x7f050025;
        public static final int blue_light = 0x7f050026;
        public static final int blue_text = 0x7f050027;
        public static final int grey = 0x7f050069;
        public static final int grey_divider = 0x7f05006a;
        public static final int grey_text = 0x7f05006b;
        public static final int purple_200 = 0x7f050279;
        public static final int purple_500 = 0x7f05027a;
        public static final int purple_700 = 0x7f05027b;
        public static final int red_text = 0x7f05027d;
        public static final int selector_tab_text = 0x7f050284;
        public static final int selector_tab_text_black = 0x7f050285;
        public static final int teal_200 = 0x7f05028c;
        public static final int teal_700 = 0x7f05028d;
        public static final int transparent = 0x7f050293;
        public static final int white = 0x7f050294;
        public static final int yellow = 0x7f050295;
        public static final int yellow_light = 0x7f050296;
    }

    public static final class drawable {
        private drawable() {}

        public static final int auth_add = 0x7f070056;
        public static final int auth_camera = 0x7f070057;
        public static final int bg_auth_tag = 0x7f07005a;
        public static final int bg_blue_light_r4 = 0x7f07005b;
        public static final int bg_grey_r8 = 0x7f07005c;
        public static final int bg_label_r4 = 0x7f07005d;
        public static final int bg_radius_grey = 0x7f07005e;
        public static final int bg_radius_yellow = 0x7f07005f;
        public static final int bg_round_red = 0x7f070060;
        public static final int bg_yellow_light_r4 = 0x7f070061;
        public static final int btn_red_r0 = 0x7f07006a;
        public static final int btn_red_r4 = 0x7f07006b;
        public static final int cardbg = 0x7f07006c;
        public static final int cardbg2 = 0x7f07006d;
        public static final int choose = 0x7f07006e;
        public static final int choosed = 0x7f07006f;
        public static final int city_add = 0x7f070070;
        public static final int codebg = 0x7f070071;
        public static final int com_add = 0x7f070072;
        public static final int com_area = 0x7f070073;
        public static final int com_arrow_right = 0x7f070074;
        public static final int com_notice = 0x7f070075;
        public static final int com_place_head = 0x7f070076;
        public static final int com_play = 0x7f070077;
        public static final int com_search = 0x7f070078;
        public static final int daohang = 0x7f070079;
        public static final int db_play_big = 0x7f07007a;
        public static final int dianzang = 0x7f070080;
        public static final int email = 0x7f070081;
        public static final int ic_action_close = 0x7f0700a9;
        public static final int ic_action_x = 0x7f0700aa;
        public static final int ic_drop = 0x7f0700b4;
        public static final int ic_launcher_background = 0x7f0700bb;
        public static final int ic_launcher_foreground = 0x7f0700bc;
        public static final int ic_link = 0x7f0700bd;
        public static final int left_back_black = 0x7f0700cb;
        public static final int login_bg = 0x7f0700cc;
        public static final int login_pass = 0x7f0700cd;
        public static final int login_pass_hide = 0x7f0700ce;
        public static final int login_phone = 0x7f0700cf;
        public static final int mine_btn_fatie = 0x7f0700e2;
        public static final int mine_btn_kefu = 0x7f0700e3;
        public static final int mine_btn_shezhi = 0x7f0700e4;
        public static final int mine_btn_xiaoxi = 0x7f0700e5;
        public static final int mine_cell_praise = 0x7f0700e6;
        public static final int mine_header_bg = 0x7f0700e7;
        public static final int mine_mess_comment = 0x7f0700e8;
        public static final int mine_mess_praise = 0x7f0700e9;
        public static final int phone = 0x7f070101;
        public static final int product_del = 0x7f070102;
        public static final int qidong1 = 0x7f070141;
        public static final int qidong2 = 0x7f070142;
        public static final int qidong3 = 0x7f070143;
        public static final int refreshtableview_defaultnodata = 0x7f070144;
        public static final int refreshtableview_nonetwork = 0x7f070145;
        public static final int refreshtableview_requesterror = 0x7f070146;
        public static final int renwufenzu = 0x7f070147;
        public static final int right_back_black = 0x7f070148;
        public static final int selector_tab_home = 0x7f070149;
        public static final int selector_tab_mine = 0x7f07014a;
        public static final int selector_tab_purchase = 0x7f07014b;
        public static final int selector_yellow = 0x7f07014c;
        public static final int shape_text_cursor = 0x7f07014d;
        public static final int shoucang = 0x7f07014e;
        public static final int tabbar_icon_basic = 0x7f070151;
        public static final int tabbar_icon_basic_pre = 0x7f070152;
        public static final int tabbar_icon_buy = 0x7f070153;
        public static final int tabbar_icon_buy_pre = 0x7f070154;
        public static final int tabbar_icon_home = 0x7f070155;
        public static final int tabbar_icon_home_pre = 0x7f070156;
        public static final int tabbar_icon_mine = 0x7f070157;
        public static final int tabbar_icon_mine_pre = 0x7f070158;
        public static final int tabbar_icon_video = 0x7f070159;
        public static final int tabbar_icon_video_pre = 0x7f07015a;
        public static final int video_add_fill = 0x7f07015f;
        public static final int video_collect = 0x7f070160;
        public static final int video_collect_select = 0x7f070161;
        public static final int video_comment = 0x7f070162;
        public static final int video_comment_select = 0x7f070163;
        public static final int video_praise = 0x7f070164;
        public static final int video_praise_select = 0x7f070165;
        public static final int video_share = 0x7f070166;
        public static final int video_share_select = 0x7f070167;
        public static final int wechat = 0x7f070168;
        public static final int zhizhaobg = 0x7f070169;
        public static final int zhuanfa = 0x7f07016a;
    }

    public static final class id {
        private id() {}

        public static final int btn_call_phone = 0x7f08006d;
        public static final int btn_done = 0x7f080071;
        public static final int btn_exit = 0x7f080072;
        public static final int btn_post_demand = 0x7f080073;
        public static final int btn_post_enterprise_info = 0x7f080074;
        public static final int btn_submit = 0x7f080075;
        public static final int custom_toast_container = 0x7f0800a4;
        public static final int et_company_describe = 0x7f0800cf;
        public static final int et_company_detail_address = 0x7f0800d0;
        public static final int et_company_email = 0x7f0800d1;
        public static final int et_company_name = 0x7f0800d2;
        public static final int et_company_rid = 0x7f0800d3;
        public static final int et_content = 0x7f0800d4;
        public static final int et_describe = 0x7f0800d5;
        public static final int et_industry = 0x7f0800d6;
        public static final int et_minimum_order_quantity = 0x7f0800d7;
        public static final int et_name = 0x7f0800d8;
        public static final int et_password = 0x7f0800d9;
        public static final int et_password_1 = 0x7f0800da;
        public static final int et_password_2 = 0x7f0800db;
        public static final int et_phone = 0x7f0800dc;
        public static final int et_product_name1 = 0x7f0800dd;
        public static final int et_product_name2 = 0x7f0800de;
        public static final int et_product_name3 = 0x7f0800df;
        public static final int et_product_name4 = 0x7f0800e0;
        public static final int et_product_name5 = 0x7f0800e1;
        public static final int et_product_name6 = 0x7f0800e2;
        public static final int et_product_name7 = 0x7f0800e3;
        public static final int et_product_name8 = 0x7f0800e4;
        public static final int et_recommend_product_name = 0x7f0800e5;
        public static final int et_search_keyword = 0x7f0800e6;
        public static final int et_title = 0x7f0800e7;
        public static final int et_unit = 0x7f0800e8;
        public static final int et_url = 0x7f0800e9;
        public static final int et_value = 0x7f0800ea;
        public static final int et_verify_code = 0x7f0800eb;
        public static final int et_website_url = 0x7f0800ec;
        public static final int et_wholesale_price = 0x7f0800ed;
        public static final int exomedia_controls_stop_image_button = 0x7f080109;
        public static final int exomedia_controls_fullscreen_image_button = 0x7f08010f;
        public static final int iv = 0x7f080168;
        public static final int iv_agree = 0x7f08016d;
        public static final int iv_avatar = 0x7f08016e;
        public static final int iv_back = 0x7f08016f;
        public static final int iv_business_license = 0x7f080170;
        public static final int iv_business_license_add = 0x7f080171;
        public static final int iv_call_phone = 0x7f080172;
        public static final int iv_close = 0x7f080173;
        public static final int iv_delete = 0x7f080174;
        public static final int iv_email = 0x7f080175;
        public static final int iv_freight_baoyou = 0x7f080176;
        public static final int iv_freight_dianyi = 0x7f080177;
        public static final int iv_id_card_nation = 0x7f080178;
        public static final int iv_id_card_nation_add = 0x7f080179;
        public static final int iv_id_card_portrait = 0x7f08017a;
        public static final int iv_id_card_portrait_add = 0x7f08017b;
        public static final int iv_picture = 0x7f08017c;
        public static final int iv_type_company = 0x7f080180;
        public static final int iv_type_person = 0x7f080181;
        public static final int iv_video = 0x7f080182;
        public static final int iv_video_cover = 0x7f080183;
        public static final int iv_video_delete = 0x7f080184;
        public static final int iv_video_play = 0x7f080185;
        public static final int iv_wechat_qrcode = 0x7f080186;
        public static final int iv_wechat_qrcode_add = 0x7f080187;
        public static final int rv = 0x7f08021f;
        public static final int rv_area = 0x7f080220;
        public static final int rv_demand_products = 0x7f080221;
        public static final int rv_pictures = 0x7f080222;
        public static final int rv_product_names = 0x7f080223;
        public static final int smart_refresh_layout = 0x7f080246;
        public static final int tv = 0x7f0802a7;
        public static final int tv_announcement = 0x7f0802ab;
        public static final int tv_auth_tag = 0x7f0802ad;
        public static final int tv_baidu = 0x7f0802ae;
        public static final int tv_call = 0x7f0802af;
        public static final int tv_cancel = 0x7f0802b0;
        public static final int tv_collection = 0x7f0802b1;
        public static final int tv_company_area = 0x7f0802b2;
        public static final int tv_company_detail_location = 0x7f0802b3;
        public static final int tv_company_location = 0x7f0802b4;
        public static final int tv_company_name = 0x7f0802b5;
        public static final int tv_confirm = 0x7f0802b6;
        public static final int tv_content = 0x7f0802b7;
        public static final int tv_create_date = 0x7f0802b8;
        public static final int tv_create_date_extra = 0x7f0802b9;
        public static final int tv_create_date_str = 0x7f0802ba;
        public static final int tv_create_user_and_date = 0x7f0802bb;
        public static final int tv_date = 0x7f0802bf;
        public static final int tv_delete = 0x7f0802c0;
        public static final int tv_delivery = 0x7f0802c1;
        public static final int tv_delivery_area = 0x7f0802c2;
        public static final int tv_detail_location = 0x7f0802c3;
        public static final int tv_freight = 0x7f0802c6;
        public static final int tv_gaode = 0x7f0802c7;
        public static final int tv_gender = 0x7f0802c8;
        public static final int tv_id = 0x7f0802c9;
        public static final int tv_industry = 0x7f0802ca;
        public static final int tv_location = 0x7f0802cb;
        public static final int tv_login = 0x7f0802cc;
        public static final int tv_message = 0x7f0802ce;
        public static final int tv_min_order_quantity = 0x7f0802cf;
        public static final int tv_name = 0x7f0802d0;
        public static final int tv_nickname = 0x7f0802d1;
        public static final int tv_num = 0x7f0802d2;
        public static final int tv_outside_shop_name = 0x7f0802d3;
        public static final int tv_outside_shop_url = 0x7f0802d4;
        public static final int tv_password_login = 0x7f0802d5;
        public static final int tv_phone = 0x7f0802d6;
        public static final int tv_praise = 0x7f0802d7;
        public static final int tv_price = 0x7f0802d8;
        public static final int tv_privacy_policy = 0x7f0802d9;
        public static final int tv_recommend_product_min_order_quantity = 0x7f0802da;
        public static final int tv_recommend_product_name = 0x7f0802db;
        public static final int tv_recommend_product_price = 0x7f0802dc;
        public static final int tv_register = 0x7f0802dd;
        public static final int tv_reset_password = 0x7f0802de;
        public static final int tv_service_agreement = 0x7f0802e0;
        public static final int tv_sms_login = 0x7f0802e1;
        public static final int tv_tab_count_0 = 0x7f0802e2;
        public static final int tv_tab_count_1 = 0x7f0802e3;
        public static final int tv_tab_name_0 = 0x7f0802e4;
        public static final int tv_tab_name_1 = 0x7f0802e5;
        public static final int tv_title = 0x7f0802e6;
        public static final int tv_type_company = 0x7f0802e8;
        public static final int tv_type_person = 0x7f0802e9;
        public static final int tv_unit = 0x7f0802ea;
        public static final int tv_update = 0x7f0802eb;
        public static final int tv_verify_code_send = 0x7f0802ec;
        public static final int tv_video_duration = 0x7f0802ed;
        public static final int tv_visit_info_unread_num = 0x7f0802ee;
        public static final int tv_visitor_and_date = 0x7f0802ef;
        public static final int tv_visitor_mobile = 0x7f0802f0;
        public static final int tv_website_url = 0x7f0802f1;
        public static final int tv_whole_sale_price = 0x7f0802f2;
        public static final int vg_demand_products = 0x7f0802fa;
        public static final int vg_product_name_tags = 0x7f0802fb;
        public static final int vg_tab_0 = 0x7f0802fc;
        public static final int vg_tab_1 = 0x7f0802fd;
        public static final int vg_tabs = 0x7f0802fe;
        public static final int video_view = 0x7f080300;
        public static final int view_agreement = 0x7f080302;
        public static final int view_area_add = 0x7f080303;
        public static final int view_card = 0x7f080304;
        public static final int view_certification = 0x7f080305;
        public static final int view_collection = 0x7f080306;
        public static final int view_demand_product_add = 0x7f080307;
        public static final int view_empty = 0x7f080308;
        public static final int view_gender = 0x7f080309;
        public static final int view_layout = 0x7f08030a;
        public static final int view_map = 0x7f08030b;
        public static final int view_my_collection = 0x7f08030c;
        public static final int view_my_feedback = 0x7f08030d;
        public static final int view_my_info_edit = 0x7f08030e;
        public static final int view_my_message = 0x7f08030f;
        public static final int view_my_post = 0x7f080310;
        public static final int view_my_praise = 0x7f080311;
        public static final int view_my_setting = 0x7f080312;
        public static final int view_my_share = 0x7f080313;
        public static final int view_nickname = 0x7f080314;
        public static final int view_outside_shop = 0x7f080316;
        public static final int view_password = 0x7f080317;
        public static final int view_phone = 0x7f080318;
        public static final int view_praise = 0x7f080319;
        public static final int view_privacy = 0x7f08031a;
        public static final int view_recommend = 0x7f08031b;
        public static final int view_share = 0x7f08031c;
        public static final int view_tab_bar_0 = 0x7f08031d;
        public static final int view_tab_bar_1 = 0x7f08031e;
        public static final int view_unread = 0x7f080323;
        public static final int view_unregister = 0x7f080324;
        public static final int view_video = 0x7f080325;
        public static final int view_visit_info = 0x7f080326;
        public static final int vp2 = 0x7f080329;
        public static final int web_view = 0x7f08032a;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_certification = 0x7f0b001c;
        public static final int activity_demand_detail = 0x7f0b001d;
        public static final int activity_demand_save = 0x7f0b001e;
        public static final int activity_enterprise_info_detail = 0x7f0b001f;
        public static final int activity_enterprise_info_save = 0x7f0b0020;
        public static final int activity_main = 0x7f0b0021;
        public static final int activity_my_collection = 0x7f0b0022;
        public static final int activity_my_feedback = 0x7f0b0023;
        public static final int activity_my_info_edit = 0x7f0b0024;
        public static final int activity_my_message = 0x7f0b0025;
        public static final int activity_my_post = 0x7f0b0026;
        public static final int activity_my_praise = 0x7f0b0027;
        public static final int activity_my_setting = 0x7f0b0028;
        public static final int activity_option_select = 0x7f0b0029;
        public static final int activity_password_login = 0x7f0b002a;
        public static final int activity_password_reset = 0x7f0b002b;
        public static final int activity_phone_modify = 0x7f0b002c;
        public static final int activity_privacy_policy = 0x7f0b002d;
        public static final int activity_register = 0x7f0b002e;
        public static final int activity_service_agreement = 0x7f0b002f;
        public static final int activity_shop_url_edit = 0x7f0b0030;
        public static final int activity_splash = 0x7f0b0031;
        public static final int activity_text_edit = 0x7f0b0032;
        public static final int activity_unregister = 0x7f0b0033;
        public static final int activity_verify_code_login = 0x7f0b0034;
        public static final int activity_video = 0x7f0b0035;
        public static final int activity_web_view = 0x7f0b0036;
        public static final int activity_web_view2 = 0x7f0b0037;
        public static final int dialog_call = 0x7f0b0048;
        public static final int dialog_map = 0x7f0b0049;
        public static final int dialog_permission_message = 0x7f0b004a;
        public static final int dialog_shop_url_edit = 0x7f0b004c;
        public static final int dialog_waiting = 0x7f0b004d;
        public static final int fragment_demand = 0x7f0b005b;
        public static final int fragment_home = 0x7f0b005c;
        public static final int fragment_mine = 0x7f0b005d;
        public static final int fragment_my_demand_list = 0x7f0b005e;
        public static final int fragment_my_enterprise_info_list = 0x7f0b005f;
        public static final int item_area_edit = 0x7f0b0060;
        public static final int item_demand = 0x7f0b0061;
        public static final int item_demand_product = 0x7f0b0062;
        public static final int item_demand_product_edit = 0x7f0b0063;
        public static final int item_enterprise_info = 0x7f0b0064;
        public static final int item_label = 0x7f0b0065;
        public static final int item_my_post_edit = 0x7f0b0066;
        public static final int item_my_visit_info = 0x7f0b0067;
        public static final int item_option_select = 0x7f0b0068;
        public static final int item_picture = 0x7f0b0069;
        public static final int item_picture_edit = 0x7f0b006a;
        public static final int view_toast_blue_text = 0x7f0b00d4;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher_xunnuo = 0x7f0d0000;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f10001c;
        public static final int app_name1 = 0x7f10001d;
        public static final int hello_blank_fragment = 0x7f100056;
    }

    public static final class style {
        private style() {}

        public static final int Theme_Fullscreen = 0x7f11020a;
        public static final int Theme_TranslucentStatus = 0x7f110254;
        public static final int Theme_Xunnuo = 0x7f110255;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int file_paths = 0x7f130002;
    }
}
