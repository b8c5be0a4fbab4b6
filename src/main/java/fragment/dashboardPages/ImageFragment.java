/*
 * Shows an image that was passed in as encoded bytes, and wires the dashboard activity's back and
 * three-dots buttons for it. The first argument is a mode string: "users_profile" hides the
 * three-dots button, and in other modes the menu clears the saved profile path preference. onStart
 * and onDestroy report the full-image state to the activity through callFullImageChanges, with
 * false on start and true on destroy, each time with the mode string. The context saved in
 * onAttach is cast to DashboardActivity at every use, so the fragment must be attached to that
 * activity.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import handler.PopUpHandler;

import galneria.ir.arm.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Mode string. It decides whether the three-dots button is hidden and is passed on to
     * callFullImageChanges.
     */
    private String mParam1;
    /**
     * Encoded image bytes that BitmapFactory decodes, so any format it supports works here.
     */
    private byte[] mParam2;
    private Context context;
    private ImageView sharedImage;

    public ImageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ImageFragment.
     */
    public static ImageFragment newInstance(String param1, byte[] param2) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putByteArray(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setContent() {
        // Decodes the whole array. If the bytes are not a recognized image, the result is null and
        // the view shows nothing.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mParam2, 0, mParam2.length);
        sharedImage.setImageBitmap(bitmap);

        ((DashboardActivity) context).imgBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity) context).onBackPressed();
            }
        });


        // Calling equals here requires the mode argument to be non-null.
        if (mParam1.equals("users_profile"))
            ((DashboardActivity) context).imgThreeDots.setVisibility(View.GONE);

        ((DashboardActivity) context).imgThreeDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpHandler popUpHandler = new PopUpHandler();
                popUpHandler.popUpMenu(context, ((DashboardActivity) context).imgThreeDots, R.menu.show_full_image_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener passed to the popup writes an empty string to the profile
                        // path rather than removing the key.
                        App.preference.edit().putString("profile_path", "").apply();
                        Toast.makeText(context, "deleted!", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });




    }

    private void setViews(View rootView) {
        sharedImage = rootView.findViewById(R.id.img1);

    }



    /**
     * Drops the image from the view and requests garbage collection so the decoded bitmap can be
     * freed. Any failure is only logged.
     */
    protected void releaseImage(){
        try {

            sharedImage.setImageDrawable(null);
            sharedImage.setImageResource(0);
            System.gc();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from newInstance, and setContent uses each of them.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getByteArray(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onDestroy() {
        ((DashboardActivity) context).callFullImageChanges(true,mParam1);
        releaseImage();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((DashboardActivity) context).callFullImageChanges(false,mParam1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
    }

}
