package androidx.fragment.ktx;

public final class R {

    private R() {}

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130772006;

        private anim() {}
    }

    public static final class animator {
        public static int fragment_close_enter = 2130837507;
        public static int fragment_close_exit = 2130837508;
        public static int fragment_fade_enter = 2130837509;
        public static int fragment_fade_exit = 2130837510;
        public static int fragment_open_enter = 2130837511;
        public static int fragment_open_exit = 2130837512;

        private animator() {}
    }

    public static final class attr {
        public static int alpha = 2130968636;
        public static int font = 2130969103;
        public static int fontProviderAuthority = 2130969105;
        public static int fontProviderCerts = 2130969106;
        public static int fontProviderFetchStrategy = 2130969107;
        public static int fontProviderFetchTimeout = 2130969108;
        public static int fontProviderPackage = 2130969109;
        public static int fontProviderQuery = 2130969110;
        public static int fontStyle = 2130969112;
        public static int fontVariationSettings = 2130969113;
        public static int fontWeight = 2130969114;
        public static int ttcIndex = 2130969842;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100371;
        public static int notification_icon_bg_color = 2131100372;
        public static int ripple_material_light = 2131100394;
        public static int secondary_text_default_material_light = 2131100402;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165283;
        public static int compat_button_inset_vertical_material = 2131165284;
        public static int compat_button_padding_horizontal_material = 2131165285;
        public static int compat_button_padding_vertical_material = 2131165286;
        public static int compat_control_corner_material = 2131165287;
        public static int compat_notification_large_icon_max_height = 2131165288;
        public static int compat_notification_large_icon_max_width = 2131165289;
        public static int notification_action_icon_size = 2131165803;
        public static int notification_action_text_size = 2131165804;
        public static int notification_big_circle_margin = 2131165805;
        public static int notification_content_margin_start = 2131165806;
        public static int notification_large_icon_height = 2131165807;
        public static int notification_large_icon_width = 2131165808;
        public static int notification_main_column_padding_top = 2131165809;
        public static int notification_media_narrow_margin = 2131165810;
        public static int notification_right_icon_size = 2131165811;
        public static int notification_right_side_padding_top = 2131165812;
        public static int notification_small_icon_background_padding = 2131165813;
        public static int notification_small_icon_size_as_large = 2131165814;
        public static int notification_subtext_size = 2131165815;
        public static int notification_top_pad = 2131165816;
        public static int notification_top_pad_large_text = 2131165817;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131231201;
        public static int notification_bg = 2131231202;
        public static int notification_bg_low = 2131231203;
        public static int notification_bg_low_normal = 2131231204;
        public static int notification_bg_low_pressed = 2131231205;
        public static int notification_bg_normal = 2131231206;
        public static int notification_bg_normal_pressed = 2131231207;
        public static int notification_icon_background = 2131231208;
        public static int notification_template_icon_bg = 2131231209;
        public static int notification_template_icon_low_bg = 2131231210;
        public static int notification_tile_bg = 2131231211;
        public static int notify_panel_notification_icon_bg = 2131231212;

        private drawable() {}
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361824;
        public static int accessibility_custom_action_0 = 2131361825;
        public static int accessibility_custom_action_1 = 2131361826;
        public static int accessibility_custom_action_10 = 2131361827;
        public static int accessibility_custom_action_11 = 2131361828;
        public static int accessibility_custom_action_12 = 2131361829;
        public static int accessibility_custom_action_13 = 2131361830;
        public static int accessibility_custom_action_14 = 2131361831;
        public static int accessibility_custom_action_15 = 2131361832;
        public static int accessibility_custom_action_16 = 2131361833;
        public static int accessibility_custom_action_17 = 2131361834;
        public static int accessibility_custom_action_18 = 2131361835;
        public static int accessibility_custom_action_19 = 2131361836;
        public static int accessibility_custom_action_2 = 2131361837;
        public static int accessibility_custom_action_20 = 2131361838;
        public static int accessibility_custom_action_21 = 2131361839;
        public static int accessibility_custom_action_22 = 2131361840;
        public static int accessibility_custom_action_23 = 2131361841;
        public static int accessibility_custom_action_24 = 2131361842;
        public static int accessibility_custom_action_25 = 2131361843;
        public static int accessibility_custom_action_26 = 2131361844;
        public static int accessibility_custom_action_27 = 2131361845;
        public static int accessibility_custom_action_28 = 2131361846;
        public static int accessibility_custom_action_29 = 2131361847;
        public static int accessibility_custom_action_3 = 2131361848;
        public static int accessibility_custom_action_30 = 2131361849;
        public static int accessibility_custom_action_31 = 2131361850;
        public static int accessibility_custom_action_4 = 2131361851;
        public static int accessibility_custom_action_5 = 2131361852;
        public static int accessibility_custom_action_6 = 2131361853;
        public static int accessibility_custom_action_7 = 2131361854;
        public static int accessibility_custom_action_8 = 2131361855;
        public static int accessibility_custom_action_9 = 2131361856;
        public static int action_container = 2131361934;
        public static int action_divider = 2131361936;
        public static int action_image = 2131361937;
        public static int action_text = 2131361947;
        public static int actions = 2131361948;
        public static int async = 2131362018;
        public static int blocking = 2131362031;
        public static int chronometer = 2131362124;
        public static int dialog_button = 2131362267;
        public static int forever = 2131362340;
        public static int fragment_container_view_tag = 2131362342;
        public static int icon = 2131362402;
        public static int icon_group = 2131362404;
        public static int info = 2131362468;
        public static int italic = 2131362478;
        public static int line1 = 2131362547;
        public static int line3 = 2131362548;
        public static int normal = 2131362742;
        public static int notification_background = 2131362744;
        public static int notification_main_column = 2131362745;
        public static int notification_main_column_container = 2131362746;
        public static int right_icon = 2131362796;
        public static int right_side = 2131362797;
        public static int special_effects_controller_view_tag = 2131362864;
        public static int tag_accessibility_actions = 2131362891;
        public static int tag_accessibility_clickable_spans = 2131362892;
        public static int tag_accessibility_heading = 2131362893;
        public static int tag_accessibility_pane_title = 2131362894;
        public static int tag_screen_reader_focusable = 2131362898;
        public static int tag_transition_group = 2131362900;
        public static int tag_unhandled_key_event_manager = 2131362901;
        public static int tag_unhandled_key_listeners = 2131362902;
        public static int text = 2131362926;
        public static int text2 = 2131362927;
        public static int time = 2131362968;
        public static int title = 2131362969;
        public static int view_tree_lifecycle_owner = 2131363063;
        public static int view_tree_saved_state_registry_owner = 2131363065;
        public static int view_tree_view_model_store_owner = 2131363066;
        public static int visible_removing_fragment_view_tag = 2131363068;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427384;

        private integer() {}
    }

    public static final class layout {
        public static int custom_dialog = 2131558484;
        public static int notification_action = 2131558646;
        public static int notification_action_tombstone = 2131558647;
        public static int notification_template_custom_big = 2131558654;
        public static int notification_template_icon_group = 2131558655;
        public static int notification_template_part_chronometer = 2131558659;
        public static int notification_template_part_time = 2131558660;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131886983;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952151;
        public static int TextAppearance_Compat_Notification_Info = 2131952152;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952154;
        public static int TextAppearance_Compat_Notification_Time = 2131952157;
        public static int TextAppearance_Compat_Notification_Title = 2131952159;
        public static int Widget_Compat_NotificationActionContainer = 2131952511;
        public static int Widget_Compat_NotificationActionText = 2131952512;

        private style() {}
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968636, 2130969212 };
        public static int[] FontFamily = { 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969111 };
        public static int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969103, 2130969112,
                2130969113, 2130969114, 2130969842 };
        public static int[] Fragment = { 16842755, 16842960, 16842961 };
        public static int[] FragmentContainerView = { 16842755, 16842961 };
        public static int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051 };
        public static int[] GradientColorItem = { 16843173, 16844052 };

        private styleable() {}
    }
}
