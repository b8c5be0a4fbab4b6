package ir.tapsell.sdk.advertiser.f;

import android.os.Bundle;

/**
 * Back dialog settings that are saved to and restored from a Bundle.
 */
public class d_2 extends a_2 {

    private String a;

    private String d;

    private String e;

    private Integer c;

    private Integer f;

    private Integer g;

    private Integer b;

    private Integer h;

    private Integer i;

    private String j;


    /**
     * Missing text keys fall back to built-in default strings. The toast message is the exception
     * and stays null when absent.
     */
    @Override
    public void a(Bundle bundle) {
        a = bundle.getString("BACK_DIAlOG_MESSAGE");
        if (a == null)
            a = "\u062f\u0631 \u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u0648\u06cc\u062f\u0626\u0648 \u0631\u0627 \u062a\u0627 \u0627\u0646\u062a\u0647\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u06a9\u0646\u06cc\u062f \u062c\u0627\u06cc\u0632\u0647 \u062f\u0631\u0648\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0647 \u0634\u0645\u0627 \u062f\u0627\u062f\u0647 \u0646\u0645\u06cc \u0634\u0648\u062f.";

        d = bundle.getString("BACK_DIAlOG_BTN_POSITIVE_TEXT");
        if (d == null)
            d = "\u0627\u062f\u0627\u0645\u0647 \u062a\u0645\u0627\u0634\u0627\u06cc \u0648\u06cc\u062f\u0626\u0648";

        e = bundle.getString("BACK_DIAlOG_BTN_NEGATIVE_TEXT");
        if (e == null)
            e = "\u062e\u0631\u0648\u062c";

        // getInt returns 0 for a missing key, so 0 is stored as null to mean unset. A real value
        // of 0 can therefore never be kept.
        f = bundle.getInt("BACK_DIAlOG_BTN_POSITIVE_BACKGROUND_RES_ID");
        if (f == 0)
            f = null;

        g = bundle.getInt("BACK_DIAlOG_BTN_NEGATIVE_BACKGROUND_RES_ID");
        if (g == 0)
            g = null;

        h = bundle.getInt("BACK_DIAlOG_BTN_POSITIVE_TEXT_COLOR");
        if (h == 0)
            h = null;

        i = bundle.getInt("BACK_DIAlOG_BTN_NEGATIVE_TEXT_COLOR");
        if (i == 0)
            i = null;

        j = bundle.getString("BACK_DISABLED_TOAST_MESSAGE");

        c = bundle.getInt("BACK_DIAlOG_BACKGROUND_RES_ID");
        if (c == 0)
            c = null;

        b = bundle.getInt("BACK_DIAlOG_MESSAGE_TEXT_COLOR");
        if (b == 0)
            b = null;
    }

    /**
     * Only non-null fields are written. A round trip through a(Bundle) restores the same values,
     * and unset ints come back as null.
     */
    @Override
    public Bundle b(Bundle bundle) {
        if (a != null)
            bundle.putString("BACK_DIAlOG_MESSAGE", a);
        if (d != null)
            bundle.putString("BACK_DIAlOG_BTN_POSITIVE_TEXT", d);
        if (e != null)
            bundle.putString("BACK_DIAlOG_BTN_NEGATIVE_TEXT", e);
        if (f != null)
            bundle.putInt("BACK_DIAlOG_BTN_POSITIVE_BACKGROUND_RES_ID", f);
        if (g != null)
            bundle.putInt("BACK_DIAlOG_BTN_NEGATIVE_BACKGROUND_RES_ID", g);
        if (h != null)
            bundle.putInt("BACK_DIAlOG_BTN_POSITIVE_TEXT_COLOR", h);
        if (i != null)
            bundle.putInt("BACK_DIAlOG_BTN_NEGATIVE_TEXT_COLOR", i);
        if (j != null)
            bundle.putString("BACK_DISABLED_TOAST_MESSAGE", j);
        if (c != null)
            bundle.putInt("BACK_DIAlOG_BACKGROUND_RES_ID", c);
        if (b != null)
            bundle.putInt("BACK_DIAlOG_MESSAGE_TEXT_COLOR", b);
        return bundle;
    }

    /**
     * Getter names do not match field names: b() returns a, c() returns b, a() returns c, d()
     * returns g, and g() returns d.
     */
    public String b() {
        return a;
    }

    public Integer c() {
        return b;
    }

    public Integer a() {
        return c;
    }

    public Integer d() {
        return g;
    }

    public String e() {
        return e;
    }

    public Integer f() {
        return f;
    }

    public String g() {
        return d;
    }

    public String h() {
        return j;
    }
}
