package garvezo.garmevo.collabora8forifb;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent=2131099735;
        public static int colorPrimary=2131099746;
        public static int colorPrimaryDark=2131099747;
        public static int ic_launcher_background=2131099858;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background=2131231551;
        public static int ic_launcher_foreground=2131231552;
        public static int ifb_logo=2131231704;
        public static int ifb_splash_screen=2131231706;
        public static int notification_icon=2131231779;
        public static int splash_bg=2131231911;
        public static int splash_sceen=2131231914;

        private drawable() {}
    }

    public static final class id {
        public static int email=2131362382;
        public static int get_login=2131362550;
        public static int linearLayout=2131362733;
        public static int login_OTPTV=2131362755;
        public static int password=2131363002;
        public static int privacyTv=2131363080;
        public static int progressBar=2131363092;
        public static int splash_gif=2131363363;
        public static int termsTv=2131363442;
        public static int text=2131363448;

        private id() {}
    }

    public static final class layout {
        public static int activity_launcher=2131558471;
        public static int activity_login=2131558477;
        public static int activity_navigation=2131558492;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=2131689472;
        public static int ic_launcher_foreground=2131689473;
        public static int ic_launcher_round=2131689474;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name=2131886154;
        public static int default_web_client_id=2131886313;
        public static int filename_launcher=2131886483;
        public static int firebase_database_url=2131886488;
        public static int gcm_defaultSenderId=2131886496;
        public static int google_api_key=2131886504;
        public static int google_app_id=2131886505;
        public static int google_crash_reporting_api_key=2131886506;
        public static int google_storage_bucket=2131886507;
        public static int project_id=2131886795;

        private string() {}
    }

    public static final class style {
        public static int AppTheme=2131951627;

        private style() {}
    }

    public static final class xml {
        public static int provider_paths=2132082693;

        private xml() {}
    }
}
