package pl.aldelin.taxircpservis;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "pl.aldelin.taxircpservis";
  public static final int VERSION_CODE = 301;
  public static final String VERSION_NAME = "3.01";
}
