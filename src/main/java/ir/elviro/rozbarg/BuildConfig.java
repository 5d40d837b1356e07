package ir.elviro.rozbarg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.nimehdovom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fanos_prod";
  public static final int VERSION_CODE = 147;
  public static final String VERSION_NAME = "2.0.8";
  public static final String BASE_URL = "https://api.service.example/v1";
  public static final String SITE_URL = "https://service.example/";
  public static final boolean Tiles_View = true;
}
