package com.core.app.lucky.videoplayer;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int player_resize_mode = 0x7f040159;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_212121 = 0x7f060042;
        public static final int color_b9b5b5 = 0x7f060043;
        public static final int color_d9d9d9 = 0x7f060044;
        public static final int color_e8e8e8 = 0x7f060045;
        public static final int color_ff4258 = 0x7f060046;
        public static final int movie_color_000000 = 0x7f06009d;
        public static final int movie_color_333333 = 0x7f06009e;
        public static final int movie_color_4d000000 = 0x7f06009f;
        public static final int movie_color_999999 = 0x7f0600a0;
        public static final int movie_color_fe362d = 0x7f0600a1;

        private color() {
        }
    }

    public static final class drawable {
        public static final int inline_play_share = 0x7f0800af;
        public static final int inline_player_progress_seekbar_bg = 0x7f0800b0;
        public static final int inline_progress_thumb_selector = 0x7f0800b1;
        public static final int inline_to_full_screen = 0x7f0800b2;
        public static final int inline_to_small_screen = 0x7f0800b3;
        public static final int item_alpha_in = 0x7f0800b4;
        public static final int movie_player_back_icon = 0x7f0800b6;
        public static final int movie_player_postion_icon = 0x7f0800b7;
        public static final int movie_player_progress_seekbar_bg = 0x7f0800b8;
        public static final int movie_player_to_full_icon = 0x7f0800b9;
        public static final int movie_player_to_small_icon = 0x7f0800ba;
        public static final int phone_bind_icon = 0x7f0800cb;
        public static final int player_back = 0x7f0800d4;
        public static final int player_bottom_view_bg = 0x7f0800d5;
        public static final int player_brightness = 0x7f0800d6;
        public static final int player_error_continue = 0x7f0800d7;
        public static final int player_full_share = 0x7f0800d8;
        public static final int player_gesture_progress_seekbar_bg = 0x7f0800d9;
        public static final int player_gesture_shape = 0x7f0800da;
        public static final int player_guide_shape = 0x7f0800db;
        public static final int player_loading_img = 0x7f0800dc;
        public static final int player_net_retry = 0x7f0800dd;
        public static final int player_next = 0x7f0800de;
        public static final int player_pause = 0x7f0800df;
        public static final int player_play = 0x7f0800e0;
        public static final int player_progress_thumb = 0x7f0800e1;
        public static final int player_retry = 0x7f0800e2;
        public static final int player_share = 0x7f0800e3;
        public static final int player_top_view_bg = 0x7f0800e4;
        public static final int player_video_delete = 0x7f0800e5;
        public static final int progress_thumb = 0x7f0800e7;
        public static final int progress_thumb_checed = 0x7f0800e8;
        public static final int style_custom_progress_large = 0x7f0800eb;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottom_top_view = 0x7f090027;
        public static final int error_tip = 0x7f09005e;
        public static final int layout_root = 0x7f0900cd;
        public static final int mobile_net_tip = 0x7f0900e4;
        public static final int movie_play_pause_image = 0x7f0900ea;
        public static final int movie_player_3g_content_view = 0x7f0900eb;
        public static final int movie_player_3g_tip_root = 0x7f0900ec;
        public static final int movie_player_back_icon = 0x7f0900ed;
        public static final int movie_player_bottom = 0x7f0900ee;
        public static final int movie_player_complete_root = 0x7f0900ef;
        public static final int movie_player_net_error_content_view = 0x7f0900f0;
        public static final int movie_player_net_error_tip = 0x7f0900f1;
        public static final int movie_player_retry = 0x7f0900f2;
        public static final int player_back_layout = 0x7f09010a;
        public static final int player_bottom_seekBar = 0x7f09010b;
        public static final int player_change_screen_imge = 0x7f09010c;
        public static final int player_change_screen_layout = 0x7f09010d;
        public static final int player_clarity = 0x7f09010e;
        public static final int player_compete_restart = 0x7f09010f;
        public static final int player_duration = 0x7f090110;
        public static final int player_error_retry = 0x7f090111;
        public static final int player_mobile_net_retry = 0x7f090112;
        public static final int player_name = 0x7f090113;
        public static final int player_next_tip = 0x7f090114;
        public static final int player_no_data = 0x7f090115;
        public static final int player_no_data_content_view = 0x7f090116;
        public static final int player_no_data_top_view = 0x7f090117;
        public static final int player_small_screen_seekBar = 0x7f090118;
        public static final int player_time = 0x7f090119;
        public static final int player_top_layout = 0x7f09011a;
        public static final int player_video_surface_view = 0x7f09011b;
        public static final int player_video_view_root = 0x7f09011c;
        public static final int tip_close = 0x7f090164;
        public static final int tip_name = 0x7f090165;
        public static final int tip_time = 0x7f090166;

        private id() {
        }
    }

    public static final class layout {
        public static final int player_compelete = 0x7f0c0067;
        public static final int player_cover_bottom = 0x7f0c0068;
        public static final int player_cover_top = 0x7f0c0069;
        public static final int player_error_tip = 0x7f0c006a;
        public static final int player_loading = 0x7f0c006b;
        public static final int player_mobile_net_tip = 0x7f0c006c;
        public static final int player_next_tip_layout = 0x7f0c006d;
        public static final int player_no_data = 0x7f0c006e;
        public static final int player_small_screen = 0x7f0c006f;
        public static final int player_video_view = 0x7f0c0070;

        private layout() {
        }
    }

    public static final class string {
        public static final int movie_player_3g_tip_retry = 0x7f0f0056;
        public static final int movie_player_loading = 0x7f0f0057;
        public static final int play_retry = 0x7f0f0060;
        public static final int player_3g_tip_sub_title = 0x7f0f0061;
        public static final int player_3g_tip_title = 0x7f0f0062;
        public static final int player_data_error_tip = 0x7f0f0063;
        public static final int player_net_error = 0x7f0f0064;
        public static final int player_no_data = 0x7f0f0065;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomProgressBar = 0x7f1000c8;

        private style() {
        }
    }

    public static final class styleable {
        public static final int PlayerAspectRatioFrameLayout_player_resize_mode = 0x00000000;
        /**
         * Attributes that can be used with a PlayerAspectRatioFrameLayout.
         */
        public static final int[] PlayerAspectRatioFrameLayout =
                {
                        0x7f040159
                };

        private styleable() {
        }
    }
}
