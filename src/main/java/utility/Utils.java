package utility;

import java.util.Random;

/**
 * App-wide constants: the server address, preference keys, server status codes and the price
 * units the shop compares with.
 */
public class Utils {

    /**
     * The setting that points the app at its server: a base URL ending in "/", for example
     * http://127.0.0.1:43210/. When it is set, both hosts are that address, so switching hosts on
     * an error never leaves it.
     */
    public static final String SERVER_SETTING = "caf.server";

    /**
     * Base URL of every Retrofit route. AppUtils switches it between the two hosts on errors and
     * back to the primary host on success.
     */
    public static String serverPathRequest = getServerPrimary();

    /**
     * Absolute URL of the profile picture upload, which does not go through Retrofit.
     */
    public static String URL_UPLOAD_IMAGE = serverPathRequest + "upload/image";

    /**
     * Base URL of the shop icons, taken from the shop list response.
     */
    public static String STORE_PATH = "";

    /**
     * Theme used while the preference "default_theme" is unset: 2 is the default theme, 1 the
     * galaxy theme.
     */
    public static final int DEFAULT_THEME = 2;

    /**
     * Markers given to LoadProfileHelper.get: the signed-in user's profile, and the prefix of
     * another user's profile (followed by the user name). They are the two routes' paths, so they
     * never equal each other.
     */
    public static final String USER_PROFILE = "user-profile/index";
    public static final String USERS_PROFILE = "social/profile?username=";

    /**
     * Values of ModelWebServiceCheckVersion.status: the version is current, an update is
     * suggested, or an update is required.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_PREFERRED = 2;
    public static final int STATUS_FORCE = 3;

    /**
     * Preference keys of the one-time hints; true means the hint was shown.
     */
    public static final String SHOW_CASE_VIEW_MICROPHONE = "show_case_microphone";
    public static final String SHOW_CASE_VIEW_TAGS = "show_case_tags";
    public static final String SHOW_CASE_VIEW_REVIEW = "show_case_review";
    public static final String SHOW_CASE_VIEW_DRAG = "show_case_drag";
    public static final String SHOW_CASE_VIEW_BANNER = "show_case_banner";

    /**
     * Preference key of the number of days in a row the daily goal was reached.
     */
    public static final String DAY_STRIKE = "day_strike";

    /**
     * Values of ProductStructure.priceUnit: paid with gems, or with money in toman.
     */
    public static final String UNIT_GEM = "gem";
    public static final String UNIT_TOMAN = "toman";

    /**
     * Purchase confirmation routes per store, relative to serverPathRequest.
     */
    public static final String SHOP_CONFIRM_CAFEBAZAAR = "shop/notify-buy-item-from-cafe-bazar";
    public static final String SHOP_CONFIRM_IRAPPS = "shop/notify-buy-item-from-irapps";
    public static final String SHOP_CONFIRM_MYKET = "shop/notify-buy-item-from-myket";

    private static final String[] NOTIFICATION_MESSAGES = {
            "وقت تمرین امروزه! فقط چند دقیقه وقت بذار.",
            "هدف روزانه‌ت منتظرته، بیا یه درس بخونیم.",
            "یه تمرین کوتاه امروز، یه قدم بزرگ فردا!",
            "روزهای پشت سر همت رو از دست نده، بیا تمرین کنیم.",
            "چند دقیقه تمرین، جم‌های بیشتر. منتظرتیم!",
    };

    private static final Random random = new Random();

    /**
     * The first host: the setting when it is given, otherwise the public primary server.
     */
    public static String getServerPrimary() {
        return System.getProperty(SERVER_SETTING, "https://primary.example/");
    }

    /**
     * The host used after an error on the first one: the setting when it is given, otherwise the
     * public secondary server.
     */
    public static String getServerSecondary() {
        return System.getProperty(SERVER_SETTING, "https://secondary.example/");
    }

    /**
     * Reads the server setting again at application start, so that a process that outlives one
     * start (as under a test host) follows the current setting. A Retrofit client built before
     * then keeps the address it was built with until RetrofitController.resetRetrofit().
     */
    public static void readServerSetting() {
        serverPathRequest = getServerPrimary();
        URL_UPLOAD_IMAGE = serverPathRequest + "upload/image";
    }

    /**
     * One of the daily practice reminder texts, picked at random.
     */
    public static String getRandomNotificationMessage() {
        return NOTIFICATION_MESSAGES[random.nextInt(NOTIFICATION_MESSAGES.length)];
    }
}
