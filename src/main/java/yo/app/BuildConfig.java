package yo.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "yo.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "unlimitedPlay";
  public static final int VERSION_CODE = 330;
  public static final String VERSION_NAME = "1.26.8";
  // Fields from product flavor: unlimited
  public static final String FLAVOR_edition = "unlimited";
  // Fields from product flavor: play
  public static final String FLAVOR_store = "play";
  public static final String AUTHORITY = "yo.app.deskclock.provider";
}
