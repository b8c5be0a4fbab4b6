package ir.tapsell.sdk.f;

import android.content.Context;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

/**
 * Singleton for user and device info. Only the first a(Context, String) call creates it, and t()
 * returns null before that.
 */
public class b_2 {

    private static b_2 a;
    private UserExtraInfo e;
    private Context b;
    private String c;
    private String d;


    private b_2(Context context, String appKey) {
        this.b = context;
        this.c = appKey;
    }


    public static void a(Context context, String appKey) {
        if (a == null)
            a = new b_2(context, appKey);
    }

    /**
     * Returns false when the first stored check passes. Otherwise it returns true when no value is
     * stored, and true for any value except exactly "GDPR_OUTSIDE_EU".
     */
    private boolean a(Context context) {

        if (ir.tapsell.sdk.c_2.d().c(context))
            return false;

        String cf = ir.tapsell.sdk.c_2.d().c();

        if (cf == null || cf.isEmpty()) {
            ir.tapsell.sdk.j.f_2.a();
            return true;
        }else{
            return !cf.equals("GDPR_OUTSIDE_EU");
        }
    }

    /**
     * Reduced path: it skips the c_2.c and c_2.i calls and the registrar that the full path in a()
     * makes, passes true instead of false to c_2.d, and marks npa true.
     */
    private void b() {
        c_2.e(e);
        c_2.g(b,e);
        c_2.d(b,e,true);
        a_2.a(b).b(e);
        g_2.b(e);
        e.setDataAvailability(e_2.a(b));
        e.setDeviceLanguage(c_2.b());

        e.setNpa(true);
    }

    public static b_2 t() {
        return a;
    }

    String A() {
        return e == null ? "" : e.getOs();
    }

    String B() {
        return e == null ? "" : e.getImei();
    }

    int C() {
        return c_2.f();
    }

    String D() {
        return g_2.d();
    }

    public String E() {
        return d == null ? "" : d;
    }

    public UserExtraInfo F() {
        H();
        return e;
    }

    float G() {
        return e == null ? 0 : e.getScreenDensity();
    }

    private void H() {
    }

    /**
     * The info object is replaced on every call. Until the first call, the null-checked getters
     * return empty or zero defaults.
     */
    public void a() {
        e = new UserExtraInfo();
        d = c_2.h();
        g_2.c(c);
        // only non-personalized info is collected in this case
        if (ir.tapsell.sdk.b_2.b && a(b)) {
            b();
            return;
        }

        c_2.c(b,e);
        c_2.i(b, e);
        c_2.e(e);
        c_2.g(b,e);
        c_2.d(b,e,false);
        a_2.a(b).b(e);
        g_2.b(e);
        e.setDataAvailability(e_2.a(b));
        e.setDeviceLanguage(c_2.b());

        e.setNpa(false);
        // The registrar runs only on the full path.
        if (!ir.tapsell.sdk.c_2.d().b(b)) {
            h_2 registrar = new h_2(b);
            registrar.a();
        }
    }

    public String e() {
        return e == null ? "" : e.getAndroidId();
    }

    int f() {
        return e == null ? 0 : e.getScreenOrientation();
    }

    int d() {
        return e == null ? 0 : e.getScreenHeight();
    }

    int g() {
        return e == null ? 0 : e.getScreenWidth();
    }

    String h() {
        return g_2.e();
    }

    String p() {
        return e == null ? "" : e.getCustomerUserId();
    }

    String j() {
        if (e.getAdInfo() == null)
            return "";
        else
            return e.getAdInfo().getAdvertisingId();
    }

    public Boolean u() {
        if (e.getAdInfo() == null)
            return null;
        else
            return e.getAdInfo().getLimitAdTrackingEnabled();
    }

    public String l() {
        return g_2.b();
    }

    public String x() {
        return b.getPackageName();
    }

    boolean q() {
        return e == null ? false : e.getDataAvailability();
    }

    int k() {
        return e == null ? 0 : e.getAppVersionCode();
    }

    String m() {
        return e == null ? "" : e.getAppVersionName();
    }

    String r() {
        return g_2.c();
    }

    String z() {
        return e == null ? "" : e.getDeviceModel();
    }

    String y() {
        return e == null ? "" : e.getDeviceManufacturer();
    }

    public String v() {
        return e == null ? "" : String.valueOf(e.getNetworkType());
    }

    String s() {
        return e == null ? "" : e.getDeviceBrand();
    }

    String w() {
        return e == null ? "" : e.getDeviceLanguage();
    }

    String n() {
        return g_2.a();
    }

    String o() {
        return e == null ? "" : e.getCarrier();
    }

    public void a(String userId) {
        e.setUserId(userId);
    }

    String i() {
        return e == null ? "" : e.getUserId();
    }

    /**
     * Same as a(): it rebuilds all collected info.
     */
    public void c() {
        a();
    }
}
