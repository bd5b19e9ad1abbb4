package pro.zaldetra.m1;

public final class R {
    private R() {}

    public static final class color {
        public static int background = 2131034141;
        public static int call_green = 2131034154;
        public static int call_red = 2131034157;
        public static int error = 2131034215;
        public static int primary = 2131034878;
        public static int primary_variant = 2131034887;
        public static int secondary = 2131034890;
        public static int surface = 2131034895;
        public static int text_primary = 2131034902;
        public static int text_secondary = 2131034903;

        private color() {}
    }

    public static final class drawable {
        public static int badge_brand_bg = 2131165305;
        public static int ic_launcher_background = 2131165350;
        public static int ic_launcher_foreground_inset = 2131165351;
        public static int ic_launcher_foreground_src = 2131165352;
        public static int moc_logo = 2131165383;
        public static int moc_logo_horizontal = 2131165384;
        public static int splash_gradient_bg = 2131165436;
        public static int splash_logo_container = 2131165437;

        private drawable() {}
    }

    public static final class id {
        private id() {}

        // MainActivity
        public static int txtHeaderDomain         = 2131231182;
        public static int btnHeaderRefresh        = 2131230811;
        public static int btnHeaderSettings       = 2131230812;
        public static int progressBarWeb          = 2131231059;
        public static int webViewMain             = 2131231196;

        // LoginActivity
        public static int editUsername            = 2131230880;
        public static int editPassword            = 2131230879;
        public static int btnLogin                = 2131230813;
        public static int progressLogin           = 2131231060;
        public static int txtLoginError           = 2131231183;

        // SettingsActivity
        public static int radioDomainPrimary      = 2131231064;
        public static int radioDomainSupplies     = 2131231065;
        public static int radioGroupDomain        = 2131231066;
        public static int btnSaveDomain           = 2131230815;
        public static int btnLogout               = 2131230814;
        public static int txtAppVersion           = 2131231181;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main     = 2131427357;
        public static int activity_login    = 2131427356;
        public static int activity_settings = 2131427358;
        public static int activity_splash   = 2131427359;
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {}
    }

    public static final class raw {
        public static int call_ring = 2131689472;
        public static int message_alert = 2131689474;

        private raw() {}
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131755036;
        public static int app_version = 2131755037;
        public static int call_connected = 2131755045;
        public static int call_connecting = 2131755046;
        public static int call_ended = 2131755047;
        public static int call_title = 2131755055;
        public static int default_web_client_id = 2131755082;
        public static int domain_primary = 2131755083;
        public static int domain_supplies = 2131755084;
        public static int downloading_update = 2131755085;
        public static int end_call = 2131755087;
        public static int error_domain_blocked = 2131755089;
        public static int gcm_defaultSenderId = 2131755095;
        public static int google_api_key = 2131755096;
        public static int google_app_id = 2131755097;
        public static int google_crash_reporting_api_key = 2131755098;
        public static int google_storage_bucket = 2131755099;
        public static int login_button = 2131755105;
        public static int login_title = 2131755106;
        public static int logout = 2131755107;
        public static int mute = 2131755265;
        public static int password_hint = 2131755268;
        public static int project_id = 2131755274;
        public static int save_domain = 2131755277;
        public static int settings_title = 2131755283;
        public static int unmute = 2131755295;
        public static int update_available_msg = 2131755296;
        public static int update_available_title = 2131755297;
        public static int update_later = 2131755298;
        public static int update_now = 2131755299;
        public static int username_hint = 2131755300;
    }

    public static final class style {
        public static int Theme_ZaldetraERP = 2131821177;
        public static int Theme_ZaldetraERP_Splash = 2131821178;
        public static int Theme_ZaldetraGroup = 2131821179;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2131951616;

        private xml() {}
    }
}
