package com.ixvirex.sdk.feedback;

public final class R {
    public static final class color {
        public static final int droi_feedback_bg_gray = 0x7f0d012f;
        public static final int droi_feedback_blue = 0x7f0d0130;
        public static final int droi_feedback_blue_dark = 0x7f0d0131;
        public static final int droi_feedback_container_bg = 0x7f0d0132;
        public static final int droi_feedback_divider = 0x7f0d0133;
        public static final int droi_feedback_stroke = 0x7f0d0134;
        public static final int droi_feedback_text_gray = 0x7f0d0135;
        public static final int droi_feedback_title = 0x7f0d0136;
        public static final int droi_feedback_title_pressed = 0x7f0d0137;
        public static final int droi_feedback_white = 0x7f0d0138;
    }
    public static final class dimen {
        public static final int droi_feedback_divider_height = 0x7f0b00c7;
        public static final int droi_feedback_guideview_heigh = 0x7f0b00c8;
        public static final int droi_feedback_guideview_width = 0x7f0b00c9;
        public static final int droi_feedback_item_margin = 0x7f0b00ca;
        public static final int droi_feedback_margin_top = 0x7f0b00cb;
        public static final int droi_feedback_padding = 0x7f0b00cc;
        public static final int droi_feedback_radius = 0x7f0b00cd;
        public static final int droi_feedback_text_size = 0x7f0b00ce;
        public static final int droi_feedback_text_size_button = 0x7f0b00cf;
        public static final int droi_feedback_text_size_title = 0x7f0b00d0;
        public static final int droi_feedback_title_bar = 0x7f0b00d1;
    }
    public static final class drawable {
        public static final int droi_feedback_add_pic_btn = 0x7f02011e;
        public static final int droi_feedback_add_pic_normal = 0x7f02011f;
        public static final int droi_feedback_add_pic_pressed = 0x7f020120;
        public static final int droi_feedback_back_arrow = 0x7f020121;
        public static final int droi_feedback_close = 0x7f020122;
        public static final int droi_feedback_editsharp = 0x7f020123;
        public static final int droi_feedback_guide_selector = 0x7f020124;
        public static final int droi_feedback_guide_shape_defaut = 0x7f020125;
        public static final int droi_feedback_guide_shape_focus = 0x7f020126;
        public static final int droi_feedback_image_default = 0x7f020127;
        public static final int droi_feedback_send_btn_normal = 0x7f020128;
        public static final int droi_feedback_send_btn_pressed = 0x7f020129;
        public static final int droi_feedback_send_btn_selector = 0x7f02012a;
        public static final int droi_feedback_title_btn_normal = 0x7f02012b;
        public static final int droi_feedback_title_btn_pressed = 0x7f02012c;
        public static final int droi_feedback_title_btn_selector = 0x7f02012d;
        public static final int droi_feedback_write_feedback = 0x7f02012e;
    }
    public static final class id {
        public static final int droi_feedback_back_btn = 0x7f100322;
        public static final int droi_feedback_contact = 0x7f100334;
        public static final int droi_feedback_container = 0x7f100325;
        public static final int droi_feedback_content = 0x7f100335;
        public static final int droi_feedback_content_textview = 0x7f100329;
        public static final int droi_feedback_create_time_textview = 0x7f10032b;
        public static final int droi_feedback_empty_layout = 0x7f10032e;
        public static final int droi_feedback_grid_view = 0x7f100336;
        public static final int droi_feedback_imageview = 0x7f10032a;
        public static final int droi_feedback_item_close = 0x7f100332;
        public static final int droi_feedback_item_image = 0x7f100328;
        public static final int droi_feedback_no_reply = 0x7f10032f;
        public static final int droi_feedback_refresh_layout = 0x7f100330;
        public static final int droi_feedback_reply_item_contatiner = 0x7f100331;
        public static final int droi_feedback_reply_textview = 0x7f10032c;
        public static final int droi_feedback_reply_time_textview = 0x7f10032d;
        public static final int droi_feedback_send = 0x7f100337;
        public static final int droi_feedback_submit_btn = 0x7f100324;
        public static final int droi_feedback_title = 0x7f100333;
        public static final int droi_feedback_title_bar = 0x7f100321;
        public static final int droi_feedback_topbar_title = 0x7f100323;
        public static final int guideGroup = 0x7f100327;
        public static final int pager = 0x7f100326;
    }
    public static final class layout {
        public static final int droi_feedback_activity_layout = 0x7f04009d;
        public static final int droi_feedback_imagepager_layout = 0x7f04009e;
        public static final int droi_feedback_reply_grid_item = 0x7f04009f;
        public static final int droi_feedback_reply_item = 0x7f0400a0;
        public static final int droi_feedback_reply_layout = 0x7f0400a1;
        public static final int droi_feedback_send_grid_item = 0x7f0400a2;
        public static final int droi_feedback_send_layout = 0x7f0400a3;
    }
    public static final class string {
        public static final int droi_feedback_commit_contact_invalid = 0x7f0a0057;
        public static final int droi_feedback_commit_failed = 0x7f0a0058;
        public static final int droi_feedback_commit_failed_network = 0x7f0a0059;
        public static final int droi_feedback_commit_feedback = 0x7f0a005a;
        public static final int droi_feedback_commit_successful = 0x7f0a005b;
        public static final int droi_feedback_commit_title = 0x7f0a005c;
        public static final int droi_feedback_commiting = 0x7f0a005d;
        public static final int droi_feedback_contact_hint = 0x7f0a005e;
        public static final int droi_feedback_content_hint = 0x7f0a005f;
        public static final int droi_feedback_error_text = 0x7f0a0060;
        public static final int droi_feedback_menu_submit = 0x7f0a0061;
        public static final int droi_feedback_no_feedback_text = 0x7f0a0062;
        public static final int droi_feedback_no_reply_text = 0x7f0a0063;
        public static final int droi_feedback_permission = 0x7f0a0064;
        public static final int droi_feedback_permission_denied = 0x7f0a0065;
        public static final int droi_feedback_reply_text = 0x7f0a0066;
        public static final int droi_feedback_send_button_text = 0x7f0a0067;
        public static final int droi_feedback_title = 0x7f0a0068;
        public static final int droi_feedback_topbar_submit_text = 0x7f0a0069;
        public static final int droi_feedback_topbar_title_text = 0x7f0a006a;
        public static final int droi_feedback_upload_image_failed = 0x7f0a006b;
    }
    public static final class style {
        public static final int TranslucentNoTitle = 0x7f0c0164;
    }
}
