package au.gov.pelvedex.olgr.Stay_On_Track;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "au.gov.sa.dcsi.Stay_On_Track";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sa";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "";
}
