package cz.dorvezo.softphone.cloudphone;

public final class R {
  private R() {}

  public static final class bool {
    private bool() {}

    public static final int crashlyticsAvailable=0x7f050002;
  }

  public static final class color {
    private color() {}

    public static final int splash_background_color=0x7f06019a;
  }

  public static final class drawable {
    private drawable() {}

    public static final int icon_notification=0x7f0802ea;
    public static final int login_input=0x7f080306;
    public static final int login_logo=0x7f080307;
    public static final int login_scan=0x7f080308;
    public static final int splash_logo=0x7f080360;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int icon=0x7f0e0000;
    public static final int icon_background=0x7f0e0001;
    public static final int icon_foreground=0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static final int app_name=0x7f1100f0;
    public static final int com_google_firebase_crashlytics_mapping_file_id=0x7f1102bb;
    public static final int default_web_client_id=0x7f11035c;
    public static final int firebase_database_url=0x7f110458;
    public static final int gcm_defaultSenderId=0x7f1104e4;
    public static final int google_api_key=0x7f1104ea;
    public static final int google_app_id=0x7f1104eb;
    public static final int google_crash_reporting_api_key=0x7f1104f3;
    public static final int google_map_key=0x7f1104f4;
    public static final int google_storage_bucket=0x7f1104f5;
    public static final int privacy_policy_link=0x7f110819;
    public static final int project_id=0x7f11081f;
    public static final int release_secret=0x7f110883;
  }

  public static final class style {
    private style() {}

    public static final int SplashTheme=0x7f1201e3;
  }

  public static final class xml {
    private xml() {}

    public static final int supported_schemes=0x7f140008;
  }
}
