package pritario.gameofwhales.com.androidunityplugin;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adSize = 2130837538;
        public static final int adSizes = 2130837539;
        public static final int adUnitId = 2130837540;
        public static final int buttonSize = 2130837570;
        public static final int circleCrop = 2130837583;
        public static final int colorScheme = 2130837598;
        public static final int imageAspectRatio = 2130837669;
        public static final int imageAspectRatioAdjust = 2130837670;
        public static final int scopeUris = 2130837719;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968635;
        public static final int common_google_signin_btn_text_dark_default = 2130968636;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968637;
        public static final int common_google_signin_btn_text_dark_focused = 2130968638;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968639;
        public static final int common_google_signin_btn_text_light = 2130968640;
        public static final int common_google_signin_btn_text_light_default = 2130968641;
        public static final int common_google_signin_btn_text_light_disabled = 2130968642;
        public static final int common_google_signin_btn_text_light_focused = 2130968643;
        public static final int common_google_signin_btn_text_light_pressed = 2130968644;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099761;
        public static final int common_google_signin_btn_icon_dark = 2131099762;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099763;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099764;
        public static final int common_google_signin_btn_icon_light = 2131099767;
        public static final int common_google_signin_btn_icon_light_focused = 2131099768;
        public static final int common_google_signin_btn_icon_light_normal = 2131099769;
        public static final int common_google_signin_btn_text_dark = 2131099771;
        public static final int common_google_signin_btn_text_dark_focused = 2131099772;
        public static final int common_google_signin_btn_text_dark_normal = 2131099773;
        public static final int common_google_signin_btn_text_light = 2131099776;
        public static final int common_google_signin_btn_text_light_focused = 2131099777;
        public static final int common_google_signin_btn_text_light_normal = 2131099778;
        public static final int gow_btn_close = 2131099818;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131165211;
        public static final int adjust_width = 2131165212;
        public static final int auto = 2131165216;
        public static final int dark = 2131165248;
        public static final int gow_close_button = 2131165261;
        public static final int gow_interstitial_image = 2131165262;
        public static final int icon_only = 2131165284;
        public static final int light = 2131165303;
        public static final int none = 2131165319;
        public static final int standard = 2131165375;
        public static final int wide = 2131165402;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230727;

        private integer() {
        }
    }

    public static final class layout {
        public static final int gow_activity_promo_portrait = 2131296299;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131492919;
        public static final int common_google_play_services_enable_text = 2131492920;
        public static final int common_google_play_services_enable_title = 2131492921;
        public static final int common_google_play_services_install_button = 2131492922;
        public static final int common_google_play_services_install_title = 2131492924;
        public static final int common_google_play_services_notification_ticker = 2131492926;
        public static final int common_google_play_services_unknown_issue = 2131492927;
        public static final int common_google_play_services_unsupported_text = 2131492928;
        public static final int common_google_play_services_update_button = 2131492929;
        public static final int common_google_play_services_update_text = 2131492930;
        public static final int common_google_play_services_update_title = 2131492931;
        public static final int common_google_play_services_updating_text = 2131492932;
        public static final int common_google_play_services_wear_update_text = 2131492933;
        public static final int common_open_on_phone = 2131492934;
        public static final int common_signin_button_text = 2131492935;
        public static final int common_signin_button_text_long = 2131492936;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131558717;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130837538, 2130837539, 2130837540};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130837583, 2130837669, 2130837670};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130837570, 2130837598, 2130837719};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
