/*
 * Shows a fixed Persian terms-of-use text on a screen with a tinted back button that closes it.
 * onCreate inflates the layout and sets the resource configuration's locale, then binds the views,
 * fills them and attaches the click handler. No data comes from storage or the network; the whole
 * text is a literal built in code and placed in a custom text view.
 */
package activity;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import helper.CustomTextView;

import galneria.ir.arm.R;

import java.util.Locale;

public class RulesActivity extends BasicActivity {
    private CustomTextView txtRules;
    private ImageView actionbarBack;
    private View actionBar;
    private TextView actionbarTitle;

    /**
     * The back icon calls onBackPressed instead of finish, so a tap takes the same path as the
     * system back key, including any override in this activity's ancestors.
     */
    private void initClickEvent() {
        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Tints the back icon and puts the whole rules text into txtRules; both fields are
     * dereferenced here, so they must already be bound.
     */
    private void setContent() {
        // SRC_ATOP paints gray only over the icon's opaque pixels and keeps its alpha, so the
        // icon's shape is kept and its transparent background stays transparent.
        actionbarBack.setColorFilter(ContextCompat.getColor(this,R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
        String content = "شرایط استفاده از خدمات\n"+
                "متن پیش رو توضیحاتی درباره شرایط استفاده از برنامه حاضر و خدمات و سرویس‌های ارائه شده توسط آن است. استفاده از این خدمات به آن معنا است که با شرایط این سند موافقت نموده اید. \n" +
                "\n" +" شرایط لازم\n" +
                "حساب کاربری: برای استفاده از سرویس‌های این برنامه، ثبت شماره تلفن همراه ضروری می‌باشد. شماره همراه صرفا جهت ساخت حساب کاربری و ذخیره و بازیابی شاخص‌های آموزشی شما نظیر سرفصل‌ها، درسها و تمرین‌های انجام شده، همچنین امتیازات، جم، رتبه‌، مدال‌ها، دنبال کننده‌ها، دنبال شونده‌ها و سایر اطلاعات موثر در فرآیند آموزشی، و همچنین ارائه خدمات پشتیبانی به شما بوده و به هیچ عنوان به منظور دیگری استفاده نخواهد شد. در نظر داشته باشید مسئولیت حفاظت از حساب کاربری بر عهده خود کاربر می‌باشد؛ به همین دلیل لازم است در حفظ حساب کاربری خود، تمامی موارد امنیتی را رعایت کنید.\n" +
                "\n" +
                "محدودیت سنی: برای ایجاد حساب کاربری و استفاده از خدمات پرداخت لازم است بالای ۱۸ سال داشته باشید. اگر زیر ۱۸ سال دارید، میتوانید از والدین یا قیم قانونی خود بخواهید تا در ایجاد حساب کاربری و پرداخت به شما کمک نمایند.\n" +
                "\n" +
                "نیازمندی‌های اولیه:  استفاده از این سرویس، نیازمند دستگاهی سازگار با نسخه‌های این نرم‌افزار و دسترسی به اینترنت می‌باشد. این دو عامل بر کیفیت عملکرد برنامه تاثیر می‌گذارند. \n" +
                "\n" +
                "اشتراک: شما برای استفاده از تمام امکانات برنامه نیاز دارید تا  اشتراک متناسب با نیاز خود را تهیه نمایید. قاعدتا تا پایان زمان اشتراک شما به امکاناتی نظیر سرفصل‌ها، درس‌ها، تمرین‌ها، دوره‌ها، گرامر و سایر بخش‌های مرتبط دسترسی کامل خواهید داشت. همچنین این برنامه نیازمند اتصال به اینترنت می‌باشد و به همین دلیل ممکن است شرکت ارائه‌دهنده خدمات اینترنت از شما بابت استفاده از اینترنت هزینه‌ دریافت کند. \n" +
                "\n" +
                "استفاده از برنامه در خارج از ایران: امکان استفاده از این برنامه در خارج از ایران وجود دارد اما تشخیص موانع حقوقی و قانونی استفاده از این خدمات در خارج از کشور بر عهده خود کاربر است. همچنین در حال حاضر برای استفاده از خدمات این برنامه شما نیاز به ثبت نام از طریق شماره همراه یکی از اپراتورهای داخل کشور دارید.\n" +
                "\n" +
                " خرید از فروشگاه برنامه\n" +
                "تمامی شاخص‌های یک پرداخت ایمن روی موبایل در برنامه پیش‌بینی شده؛ از این رو تمام اطلاعات ورودی شما در زمان پرداخت در درگاه بانک مورد نظر وارد شده و به هیچ عنوان در برنامه ذخیره نمی‌شود. همچنین اگر این برنامه را از طریق یکی از مارکت‌های اندرویدی نظیر کافه بازار و ... دانلود کرده باشید، اصولا پرداخت از طریق درگاه آن مارکت پرداخت شده و اطلاع پرداخت توسط ایشان برای ما ارسال می‌شود.\n" +
                "\n" +
                " پشتیبانی\n" +
                "پشتیبانی این برنامه صرفا از طریق پیامرسان تلگرام و یا ایمیل می‌باشد که هر دو این گزینه‌ها از داخل برنامه و از طریق منوی بالا سمت راست صفحه اصلی قابل دسترسی است. \n" +
                "\n" +
                "محتوا\n" +
                "تمامی متون، طرح‌های گرافیکی، رابط کاربری، رابط بصری، عکس‌ها، علائم تجاری، کد\u200cهای برنامه و در مجموع «محتوا»ی موجود در سایت و برنامه متعلق به شرکت نمونه افزار بوده و استفاده از این سرویس و محتوا، هیچ‌گونه حق مالکیت مادی و معنوی برای کاربر به وجود نمی‌آورد.\n" +
                "\n" +
                "  عواقب تخلف از شرایط\n" +
                "سوءاستفاده از سرویس‌های ما به هر شکل، استفاده از اختلال سرویس‌ها، استفاده از برنامه‌های مخرب و جاسوسی، تلاش برای ورود به حساب‌ کاربری غیر از روش معمول برای کاربران، استفاده از ربات‌ها و هر نوع روش مخرب برای دسترسی به اطلاعات سایت، برنامه و محتویات آن از طریق هر سیستم و شبکه، ایجاد اختلال و تحمیل بار اضافی به هر یک از سرویس‌ها و سرورهای ما ممنوع است و درصورت مشاهده چنین فعالیت‌هایی از راه‌های قانونی، مورد پیگیری می‌شود.\n" +
                "\n" +
                " تغییرات این سند\n" +
                "مطالب این مستند دائمی نیستند و ممکن است با تغییر در سیاست‌ها، دستخوش تغییر و تجدید نظر شوند. در صورتی که این تغییرات مهم باشند، از طریق همین سند به همه کاربران اطلاع داده خواهد شد.\n" +
                "\n" +
                " آخرین به‌روزرسانی: اردیبهشت 1399\n " +
                "\n";
        txtRules.setText(content);


    }

    /**
     * Looks up only the back icon and the rules view; the casts throw ClassCastException if these
     * ids refer to other view types in activity_rules.
     */
    private void setView(){
        actionbarBack = (ImageView) findViewById(R.id.imgBack);
        txtRules = (CustomTextView) findViewById(R.id.txtRules);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        // Changes the Configuration object held by the activity's resources, setting its locale to
        // English.
        Configuration config = getResources().getConfiguration();
        config.locale = Locale.ENGLISH;
        // The layout direction is taken from the locale set on the line above, so English gives
        // left-to-right; swapping the two lines would use the previous locale.
        config.setLayoutDirection(config.locale);
        // setView fills the fields that setContent and initClickEvent read, so calling it later
        // than them causes a NullPointerException.
        setView();
        setContent();
        initClickEvent();
    }
}
