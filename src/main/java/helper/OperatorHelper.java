/*
 * Maps a three-digit mobile prefix to the display name of its operator, read from string resources
 * through the stored Context. get() uses exact string comparisons, so the prefix must come with no
 * leading zero or spaces, and a prefix that matches no list yields the etc string.
 */
package helper;

import android.content.Context;

import galneria.ir.arm.R;

public class OperatorHelper {
    private String preFix;
    private Context context;

    public OperatorHelper(Context context, String preFix) {
        this.preFix = preFix;
        this.context = context;
    }

    public String get() {
        // Prefixes 910–919 and 990–999 select this name. A null preFix throws NullPointerException
        // at the first equals call.
        if (preFix.equals("910") || preFix.equals("911") || preFix.equals("912") || preFix.equals("913") || preFix.equals("914") || preFix.equals("915") || preFix.equals("916") || preFix.equals("917") || preFix.equals("918") || preFix.equals("919") || preFix.equals("990") || preFix.equals("991") || preFix.equals("992") || preFix.equals("993") || preFix.equals("994") || preFix.equals("995") || preFix.equals("996") || preFix.equals("997") || preFix.equals("998") || preFix.equals("999")) {
            return context.getString(R.string.hamrahavval);
        } else if (preFix.equals("900") || preFix.equals("901") || preFix.equals("902") || preFix.equals("903") || preFix.equals("904") || preFix.equals("905") || preFix.equals("906") || preFix.equals("907") || preFix.equals("908") || preFix.equals("909") || preFix.equals("930") || preFix.equals("931") || preFix.equals("932") || preFix.equals("933") || preFix.equals("934") || preFix.equals("935") || preFix.equals("936") || preFix.equals("937") || preFix.equals("938") || preFix.equals("939") || preFix.equals("941")) {
            // Prefixes 900–909, 930–939 and 941 select this name.
            return context.getString(R.string.irancell);
        } else if (preFix.equals("920") || preFix.equals("921") || preFix.equals("922") || preFix.equals("923") || preFix.equals("925") || preFix.equals("926") || preFix.equals("927") || preFix.equals("928") || preFix.equals("929")) {
            // Prefixes 920–923 and 925–929 select this name, and every other string falls through
            // to etc.
            return context.getString(R.string.rightel);
        } else return context.getString(R.string.etc);
    }
}
