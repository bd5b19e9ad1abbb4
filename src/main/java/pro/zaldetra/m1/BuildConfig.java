package pro.zaldetra.m1;

/**
 * Constants for this build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pro.zaldetra.m1";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "group";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.2.0";
    public static final String BRAND = "group";
    public static final String DEFAULT_BASE_URL = "https://m.erp.example";
}
