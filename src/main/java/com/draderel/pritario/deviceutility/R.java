package com.draderel.pritario.deviceutility;

public final class R
{
    private R()
    {
    }

    public static final class attr
    {
        private attr()
        {
        }

        public static final int adSize = 0x7f020022;
        public static final int adSizes = 0x7f020023;
        public static final int adUnitId = 0x7f020024;
        public static final int buttonSize = 0x7f020042;
        public static final int circleCrop = 0x7f02004f;
        public static final int colorScheme = 0x7f02005e;
        public static final int imageAspectRatio = 0x7f0200a5;
        public static final int imageAspectRatioAdjust = 0x7f0200a6;
        public static final int scopeUris = 0x7f0200d7;
    }

    public static final class color
    {
        private color()
        {
        }

        public static final int common_google_signin_btn_text_dark = 0x7f04003b;
        public static final int common_google_signin_btn_text_dark_default = 0x7f04003c;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f04003d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f04003e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f04003f;
        public static final int common_google_signin_btn_text_light = 0x7f040040;
        public static final int common_google_signin_btn_text_light_default = 0x7f040041;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f040042;
        public static final int common_google_signin_btn_text_light_focused = 0x7f040043;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f040044;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static final int common_full_open_on_phone = 0x7f060071;
        public static final int common_google_signin_btn_icon_dark = 0x7f060072;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f060073;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f060074;
        public static final int common_google_signin_btn_icon_light = 0x7f060077;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f060078;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f060079;
        public static final int common_google_signin_btn_text_dark = 0x7f06007b;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f06007c;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f06007d;
        public static final int common_google_signin_btn_text_light = 0x7f060080;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060081;
        public static final int common_google_signin_btn_text_light_normal = 0x7f060082;
    }

    public static final class id
    {
        private id()
        {
        }

        public static final int adjust_height = 0x7f07001b;
        public static final int adjust_width = 0x7f07001c;
        public static final int auto = 0x7f070020;
        public static final int dark = 0x7f070040;
        public static final int icon_only = 0x7f070064;
        public static final int light = 0x7f070077;
        public static final int none = 0x7f070087;
        public static final int normal = 0x7f070088;
        public static final int standard = 0x7f0700bf;
        public static final int wide = 0x7f0700da;
        public static final int wrap_content = 0x7f0700dc;
    }

    public static final class integer
    {
        private integer()
        {
        }

        public static final int google_play_services_version = 0x7f080007;
    }

    public static final class string
    {
        private string()
        {
        }

        public static final int app_name = 0x7f0c001f;
        public static final int common_google_play_services_enable_button = 0x7f0c0037;
        public static final int common_google_play_services_enable_text = 0x7f0c0038;
        public static final int common_google_play_services_enable_title = 0x7f0c0039;
        public static final int common_google_play_services_install_button = 0x7f0c003a;
        public static final int common_google_play_services_install_title = 0x7f0c003c;
        public static final int common_google_play_services_notification_ticker = 0x7f0c003e;
        public static final int common_google_play_services_unknown_issue = 0x7f0c003f;
        public static final int common_google_play_services_unsupported_text = 0x7f0c0040;
        public static final int common_google_play_services_update_button = 0x7f0c0041;
        public static final int common_google_play_services_update_text = 0x7f0c0042;
        public static final int common_google_play_services_update_title = 0x7f0c0043;
        public static final int common_google_play_services_updating_text = 0x7f0c0044;
        public static final int common_open_on_phone = 0x7f0c0046;
        public static final int common_signin_button_text = 0x7f0c0047;
        public static final int common_signin_button_text_long = 0x7f0c0048;
    }

    public static final class style
    {
        private style()
        {
        }

        public static final int AppBaseTheme = 0x7f0d0005;
        public static final int AppTheme = 0x7f0d0006;
        public static final int Theme_IAPTheme = 0x7f0d013d;
    }

    public static final class styleable
    {
        private styleable()
        {
        }

        public static final int[] AdsAttrs = {0x7f020022, 0x7f020023, 0x7f020024};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {0x7f02004f, 0x7f0200a5, 0x7f0200a6};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {0x7f020042, 0x7f02005e, 0x7f0200d7};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
