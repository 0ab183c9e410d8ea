package garvezo.garmevo.collabora8forifb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "garvezo.garmevo.collabora8forifb";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.11";
  public static final int VERSION_CODE = 53;
}
