package galneria.ir.arm;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ir.galneria.caf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "galneria_mkt";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "3.4";
  public static final String GAPFILM_URL = "https://gapfilm.ir/?agent=YOUR_AGENT&src=YOUR_SOURCE_ID";
  public static final int ad_id = 7;
  public static final int gateway_id = 7;
}
