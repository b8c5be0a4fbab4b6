/*
 * Shows a static about page from the side menu: it inflates fragment_aboutus, loads two images
 * from asset paths into CustomImageView views and puts a fixed Persian about text into a
 * CustomTextView. newInstance packs two strings into the argument bundle, and onCreate reads them
 * back into fields when arguments are present. The host context is saved in onAttach.
 */
package fragment.slideMenuPages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.CustomImageView;
import helper.CustomTextView;

import galneria.ir.arm.R;

public class AboutUsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Context context;

    public AboutUsFragment() {}

    /**
     * The values go through the argument bundle rather than a constructor, so the framework passes
     * them back when it recreates the fragment with the empty constructor.
     */
    public static AboutUsFragment newInstance(String param1, String param2) {
        AboutUsFragment fragment = new AboutUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_aboutus, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The image and text views are looked up here because the inflated view exists only once
        // onCreateView has returned; setImageAssets receives the asset path and the file extension
        // as two separate arguments.
        super.onViewCreated(view, savedInstanceState);

        ((CustomImageView)view.findViewById(R.id.imgStars))
                .setImageAssets("icon/stare", ".png");
        ((CustomImageView)view.findViewById(R.id.imgWav))
                .setImageAssets("icon/back_wav_purple", ".png");

        //about us text
        CustomTextView aboutUsText=(CustomTextView) view.findViewById(R.id.aboutUsText);
        // Paragraphs are separated by blank lines made with \n\n, and the second entry ends with
        // an extra break so the marked lines stand apart from the main text.
        aboutUsText.setText(
                "* نامزد بهترین اپلیکیشن آموزشی جشنواره وب و موبایل 97* \n\n"+
                        "* گرامر، لیدربورد، دستاوردها، امکان دیدن پروفایل سایر کاربران و فالو کردن آن‌ها اضافه شد. * \n\n\n"+
                        "بازی کن، رقابت کن، یه زبان جدید یاد بگیر! \n\n"+
                "همه‌ی روش‌های آموزش زبان خوبن! به شرطی که بتونی ادامه‌شون بدی و بعد از یه مدت رهاشون نکنی! \n\n"+
                "بعضی روش‌ها خسته‌کننده‌ن، بعضیا وقت گیر و بعضیا پرهزینه! \n\n"+
                "آیلینگو تلاش داره تا یادگیری زبان رو با فرآیندهای گیمیفیکیشن یا همون بازی ادغام کنه تا جذابیت لازم رو برای ادامه کار ایجاد کنه! \n\n"+
                "در طراحی آیلینگو از اپلیکیشن‌های بزرگی مثل دولینگو و بوزو الهام گرفته شده که روی هم بیشتر از ۳۰۰ میلیون طرفدار در دنیا دارن، ولی متاسفانه «ایران» و «زبان فارسی» رو تحریم کردن! \n\n"+
                "البته تمام الگوریتم‌ها، مکانیزم‌ها و محتوای آموزشی برنامه توسط تیم آیلینگو از نو طراحی و بومی‌سازی شده؛ بخش‌های جدید و خلاقانه‌ای اضافه شده و امکانات جذاب و هیجان انگیزی هم در آینده اضافه می‌شه. \n\n"+
                "نظر شما، ارزشمندترین دارایی ماست؛ پس با اشتراک نظرهاتون کمک کنید تا «هر روز، بهترین باشیم!» \n\n" +
                        "آیلینگو، حس خوب یادگیری! ");
    }



}
