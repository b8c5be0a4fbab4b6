/*
 * Builds and shows the app's dialogs on top of NiftyDialogBuilder. The chained setters store
 * title, message, comment, button texts, image URLs and alignment in fields. generalMessage reads
 * most of those fields. getUsernameDialog reads message and comment, and showNotVIPDialog uses
 * message as its heading. The other dialog methods take their text as arguments and ignore the
 * stored fields. Button handlers dismiss the dialog and then report back through the caller's
 * listener, or open another screen such as a store page or the referral flow.
 */
package handler;

import activity.DashboardActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import application.App;

import helper.DownloadImageHelper;
import helper.InviteFriends;
import helper.NumericConverter;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import interfaces.OnDialogClickListener;
import interfaces.OnImageDownloadCompelete;
import interfaces.OnResponseListener;

import utility.AppUtils;

public class PopUpHandler {

    /**
     * Filled by the download callbacks in generalMessage. They stay on this instance, so a later
     * call on the same handler still holds the last downloaded bitmaps.
     */
    private Bitmap icnDrawable, imgDrawable;
    /**
     * Passed to withMessageAlignment in generalMessage; it stays 0 unless setMessageAlignment is
     * called.
     */
    private int alignment;
    /**
     * Text and URLs read by the dialog methods. A field left unset stays null and is passed on to
     * the builder as null.
     */
    private String title, message, comment, btnOk, btnCancel, icnUrl, imgUrl;

    /**
     * Each setter stores its value and returns this, so calls chain before a show method, e.g. new
     * PopUpHandler().setTitle(t).setMessage(m).generalMessage(ctx, true, l).
     */
    public PopUpHandler setBtnCancelText(String btnCancel) {
        this.btnCancel = btnCancel;
        return this;
    }

    public PopUpHandler setBtnOkText(String btnOk) {
        this.btnOk = btnOk;
        return this;
    }

    public PopUpHandler setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public PopUpHandler setIconUrl(String icnUrl) {
        this.icnUrl = icnUrl;
        return this;
    }

    public PopUpHandler setImage(String imageUrl) {
        this.imgUrl = imageUrl;
        return this;
    }

    public PopUpHandler setMessage(String message) {
        this.message = message;
        return this;
    }

    public PopUpHandler setMessageAlignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    public PopUpHandler setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * Starts any requested image downloads, fills in default title and message text, then builds
     * and shows a two-button dialog from the stored fields. The OK and cancel buttons map to
     * listener.onOkClick and listener.onCancelClick. isCancelable only controls whether a touch
     * outside the dialog closes it.
     */
    public void generalMessage(final Context context, boolean isCancelable, final OnDialogClickListener listener) {

        // The download is skipped for a null or empty URL. On success the bitmap is kept in
        // icnDrawable, and the builder chain below reads whatever that field holds when it runs.
        if (icnUrl != null && !icnUrl.isEmpty()) {
            new DownloadImageHelper(icnUrl, new OnImageDownloadCompelete() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    icnDrawable = bitmap;
                    Log.e("LOG", "complete!!!!!");
                }

                @Override
                public void onError() {
                    Log.e("LOG", "error!!!!!");
                }
            });
        }

        if (imgUrl != null && !imgUrl.isEmpty()) {
            new DownloadImageHelper(imgUrl, new OnImageDownloadCompelete() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    imgDrawable = bitmap;
                    Log.e("LOG", "complete!!!!!");
                }

                @Override
                public void onError() {
                    Log.e("LOG", "error!!!!!");
                }
            });
        }

        // Only an empty message is replaced with the default string. A null message stays null and
        // goes to withMessage as is.
        if (message != null) {
            if (message.isEmpty()) {
                message = context.getString(R.string.message);
            }
        }

        // Same rule for the title: empty becomes the default title string, and null is left alone.
        if (title != null) {
            if (title.isEmpty()) {
                title = context.getString(R.string.title);
            }
        }


        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        // The width is 80% of the full display width from the system resources, e.g. 1080 * 80 /
        // 100 = 864 px. Multiplying before dividing keeps integer division from cutting the
        // fraction to 0.
        dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 80) / 100)
                .withIcon(icnDrawable)
                .withImage(imgDrawable)
                .withTitle(title)
                .withTitleColor(ContextCompat.getColor(context, R.color.accent))
                .withMessage(message)
                .isCancelableOnTouchOutside(isCancelable)
                .withButton2GalaxyColor(9)
                .withButton2Text(btnCancel)
                .withButton1Text(btnOk)
                .withMessageAlignment(alignment)
                .withMessageColor(ContextCompat.getColor(context, R.color.title_color))
                .withTitleAlignment(Gravity.END)
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the listener runs, so a listener that
                        // opens another dialog does not stack it on this one; a null listener just
                        // closes the dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOkClick();
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancelClick();
                        }
                    }
                })
                .show();
    }

    /**
     * Shows a username entry dialog. Submit validates the length locally, then sends the name to
     * the server through GetUserNameHandler. Cancel hides the keyboard and closes the dialog. The
     * accepted name is passed to listener.onResponse.
     */
    public void getUsernameDialog(final Context context, final OnResponseListener listener) {

        // Requires context to be a DashboardActivity, or the cast throws. The keyboard language is
        // read once here and reused by the focus listener below for the dialog's whole lifetime.
        final String currentKeyboardLanguage = ((DashboardActivity) context).getCurrentKeyboardLanguage();

        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog
                .setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 90) / 100)
                .withMessage(message)
                .withMessagePadding(0, (int) context.getResources().getDimension(R.dimen.padding_chk), 0, 0)
                .withMessageAlignment(Gravity.CENTER)
                .withComment(comment)
                .withCommentAlignment(Gravity.RIGHT)
                .setCustomView(R.layout.dialog_username, context)
                .isCancelableOnTouchOutside(false)
                .isCancelable(true)
                .setGravity(Gravity.CENTER)
                .withButton1Text(context.getString(R.string.submit))
                .withButton2Text(context.getString(R.string.cancel))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A name needs at least 5 characters before any server call. For example,
                        // "abcd" (4 chars) takes the else branch, which shows the keyboard and an
                        // invalid-name error on the field.
                        if (((EditText) dialog.findViewById(R.id.edtUserName)).length() >= 5) {
                            GetUserNameHandler getUserNameHandler = new GetUserNameHandler(context);
                            // The dialog stays open while the request runs. Only onError and
                            // onResponse close it; onUserNameError keeps it open for another try.
                            getUserNameHandler.sendToServer(((EditText) dialog.findViewById(R.id.edtUserName)).getText().toString(), new GetUserNameHandler.OnResponseListener() {
                                @Override
                                public void onError(String error) {
                                    dialog.dismiss();
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                }

                                @Override
                                public void onResponse() {
                                    dialog.dismiss();
                                    listener.onResponse(((EditText) dialog.findViewById(R.id.edtUserName)).getText().toString());
                                }

                                // A server-side rejection shows the server's message as the
                                // field's error and keeps the dialog open, so the user can edit
                                // the name and submit again.
                                @Override
                                public void onUserNameError(String error) {
                                    ((TextView) dialog.findViewById(R.id.edtUserName)).setError(error);
                                }
                            });
                        } else {
                            // Brings the keyboard back up on the username field so the user can
                            // correct the too-short name straight away.
                            if (view != null) {
                                InputMethodManager imm = AppUtils.getInputManager(context);
                                imm.showSoftInput(dialog.findViewById(R.id.edtUserName), 0);
                            }
                            ((EditText) dialog.findViewById(R.id.edtUserName)).setError(context.getString(R.string.invalid_user_name));
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the keyboard before dismissing, so it does not remain on screen
                        // over the activity after the dialog closes.
                        AppUtils.hideKeyboard(context, view);

                        dialog.dismiss();
                    }
                })
                .show();

        // Looked up from the dialog after show(). The field gets focus and the keyboard is raised
        // without the user tapping it.
        EditText txtUsername = (EditText) dialog.findViewById(R.id.edtUserName);
        txtUsername.requestFocus();

        AppUtils.showKeyboard(context, txtUsername);


        txtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // When the captured keyboard language is "fa", gaining focus shows a toast
                    // asking for English input. The toast does not block typing.
                    if (currentKeyboardLanguage.equals("fa")) {
                        Toast.makeText(context, context.getString(R.string.plz_type_english), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    /**
     * Fills in a default invite message when the stored one is empty, then hands off to
     * InviteFriends to fetch the referral code; isCancelable and listener are not read here.
     */
    public void inviteFriends(final Context context, boolean isCancelable, DialogInterface.OnCancelListener listener) {
        if (this.message != null) {

            if (this.message.isEmpty()) {
                message = context.getString(R.string.invite_ur_friends_plz);
            }
        }

        InviteFriends inviteFriends = new InviteFriends(context);
        // "dialog" is passed to getReferralCode as its second argument; showNotVIPDialog passes
        // the same value when its invite option is tapped.
        inviteFriends.getReferralCode(context, "dialog");
    }

    /**
     * Shows a themed popup menu anchored to view, inflated from menuId. The delete, follow and
     * unfollow items all call the same clickListener with a null View, so the caller must already
     * know which action the menu stands for.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void popUpMenu(Context context, View view, int menuId, final View.OnClickListener clickListener) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(
                context,
                R.style.menuStyle);

        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.inflate(menuId);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The three handled ids share one behaviour. A null clickListener still marks the
                // click as handled by returning true.
                switch (item.getItemId()) {
                    case R.id.delete:
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                        return true;
                    case R.id.follow:
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                        return true;
                    case R.id.unfollow:
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                        return true;
                }
                // Any other item id returns false, leaving the click unhandled by this listener.
                return false;
            }
        });
        popup.show();
    }


    /**
     * Shows a rating dialog whose custom view holds a RatingBar. Submit passes the rating to
     * rateClickOk, and the second button just closes the dialog. isCancelable is applied to the
     * builder; listener is not used.
     */
    public void rateApp(final Context context, boolean isCancelable, DialogInterface.OnCancelListener listener) {

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated here rather than by resource id so the submit handler keeps a reference to this
        // view and can read its rating bar.
        final View dialogView = factory.inflate(R.layout.layout_rate_dialog, null, false);

        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog
                .setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 90) / 100)
                .setCustomView(dialogView, context)
                .withButton1Text(context.getString(R.string.submit))
                .isCancelable(isCancelable)
                .withButton2Text(context.getString(R.string.take_it_easy_))
                .withButton2GalaxyColor(9)
                .withButton2TextColor(ContextCompat.getColor(context, R.color.gray))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog.dismiss();

                        RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_bar);
                        rateClickOk(context, ratingBar);
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .show();
        // The flag is stored as soon as the dialog is shown, whichever button the user later
        // presses or if the dialog is cancelled.
        App.preference.edit().putBoolean("seen_rating_dialog", true).apply();
    }

    /**
     * Thanks the user for any rating below 5 stars. A full 5-star rating opens a store page for
     * this app's package.
     */
    public void rateClickOk(final Context context, RatingBar ratingBar) {
        // The comparison uses floats, so 4.5 counts as below 5 and only shows the thanks toast.
        if (ratingBar.getRating() < (float) 5) {
            Toast.makeText(context, context.getString(R.string.thanks), Toast.LENGTH_SHORT).show();
        } else {
            String packageName = context.getPackageName();
            Intent rateIntent;
            try {
                if (new AppUtils().isInstalled(context, "ir.mservices.market")) {

                    rateIntent = new Intent();
                    rateIntent.setAction(Intent.ACTION_VIEW);
                    rateIntent.setData(Uri.parse("myket://details?id=" + packageName));
                } else {
                    rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName));
                }
                context.startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app can handle the store URI; it falls back to a web
                // URL for the same package.
                rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://myket.ir/app/" + packageName));
                context.startActivity(rateIntent);
            }
        }
    }

    /**
     * Shows a one-button dialog with the given message under the fixed bravo title string; the
     * title parameter is not read.
     */
    public void showAchievementDialog(Context context, String title, String message) {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 80) / 100)
                .withTitle(context.getString(R.string.bravo))
                .withMessage(message)
                .withButton1Text(context.getString(R.string.ok))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.END)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a one-button dialog with a caller-chosen title colour. The message is passed through
     * NumericConverter.engToPersian before display.
     */
    public void showCreditDialogMessage(Activity activity, String title, String message, int color) {

        NumericConverter numericConverter = new NumericConverter();
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(activity);
        dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 80) / 100)
                .withTitleColor(color)
                .withTitle(title)
                .withMessage(numericConverter.engToPersian(message))
                .withButton1Text(activity.getString(R.string.ok))
                .withTitleAlignment(Gravity.END)
                .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds the streak message from dayStreak and numberOfGem, then passes the whole sentence
     * through engToPersian, so both numbers are converted along with it.
     */
    public void showDayStrikeGemDialog(DashboardActivity activity, NumericConverter numericConverter,int dayStreak, int numberOfGem) {
        String message="امروز "+dayStreak+" مین روز متوالیه که تونستی به هدفت برسی. به همین خاطر "+numberOfGem+" جم پاداش می گیری.";
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(activity);
        dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 80) / 100)
                .withTitle(activity.getString(R.string.bravo))
                .withMessage(numericConverter.engToPersian(message))
                .withButton1Text(activity.getString(R.string.ok))
                .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.END)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a bottom-anchored, three-option dialog whose heading is the stored message field, so
     * setMessage must be called first for it to have text. Each tap logs an analytics event before
     * acting.
     */
    public void showNotVIPDialog(Context context, int vipType, View.OnClickListener listener) {

        final FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();

        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 95) / 100)
                .setCustomView(R.layout.dialog_three_options, context)
                .withDialogColor(null)
                .setGravity(Gravity.BOTTOM)
                .show();

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        View btnOption1 = dialog.findViewById(R.id.txtOption1);
        TextView btnOption2 = (TextView) dialog.findViewById(R.id.txtOption2);
        TextView btnOption3 = (TextView) dialog.findViewById(R.id.txtOption3);

        txtTitle.setText(message);
        // The first option is always hidden here. Only the invite, store and cancel entries are
        // visible, and the invite entry is also hidden for higher VIP types.
        btnOption1.setVisibility(View.GONE);
        btnOption2.setText("یه دوست رو دعوت کن تا یه سرفصل باز بشه");
        btnOption3.setText(context.getString(R.string.use_store));

        // Hides the invite option at vipType 3 or above, e.g. 2 keeps it and 3 hides it.
        if (vipType >= 3) {
            btnOption2.setVisibility(View.GONE);
        }

        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numbers 711 to 714 passed in the four handlers give each button its own
                // analytics id. The listener gets the tapped view, and the dialog closes after it
                // returns.
                firebaseAnalyticsHelper.sendAnalyticsLogsEvent("do_sample_chapter", 0, 711, "txtOption1", "Button");
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });

        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAnalyticsHelper.sendAnalyticsLogsEvent("invite_friend_to_open_lesson", 0, 712, "txtOption2", "Button");

                // Starts the referral flow directly instead of going through the listener, then
                // closes the dialog.
                new InviteFriends(context).getReferralCode(context, "dialog");
                dialog.dismiss();
            }
        });

        btnOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAnalyticsHelper.sendAnalyticsLogsEvent("subscribe_vip", 0, 713, "txtOption3", "Button");

                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });

        View btnCancel = dialog.findViewById(R.id.txtCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAnalyticsHelper.sendAnalyticsLogsEvent("subscribe_cancel", 0, 714, "txtCancel", "Button");

                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable daily-gift dialog and reveals gem icons in its custom view according
     * to numberOfGem. Only OK closes it.
     */
    public void showTakeGemDialog(DashboardActivity activity, int numberOfGem) {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(activity);
        dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 80) / 100)
                .withTitle(activity.getString(R.string.daily_gift))
                .setCustomView(R.layout.dialog_daily_gem, activity)
                .withButton1Text(activity.getString(R.string.ok))
                .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rounded_10_rect_white))
                .isCancelable(false)
                .withTitleAlignment(Gravity.END)
                .withDialogColor(Color.TRANSPARENT)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .show();

        // The icons are looked up after show() through getCustomView. Their starting visibility
        // comes from the layout, and the switch below only ever makes icons VISIBLE.
        ImageView todayGem1 = (ImageView) dialog.getCustomView().findViewById(R.id.imgTodayGem1);
        ImageView todayGem2 = (ImageView) dialog.getCustomView().findViewById(R.id.imgTodayGem2);
        ImageView todayGem3 = (ImageView) dialog.getCustomView().findViewById(R.id.imgTodayGem3);
        ImageView todayGem4 = (ImageView) dialog.getCustomView().findViewById(R.id.imgTodayGem4);
        ImageView todayGem5 = (ImageView) dialog.getCustomView().findViewById(R.id.imgTodayGem5);

        ImageView gem1 = (ImageView) dialog.getCustomView().findViewById(R.id.imgGem1);
        ImageView gem2 = (ImageView) dialog.getCustomView().findViewById(R.id.imgGem2);
        ImageView gem3 = (ImageView) dialog.getCustomView().findViewById(R.id.imgGem3);
        ImageView gem4 = (ImageView) dialog.getCustomView().findViewById(R.id.imgGem4);
        ImageView gem5 = (ImageView) dialog.getCustomView().findViewById(R.id.imgGem5);

        // For n from 1 to 4, n "today" icons and n + 1 plain gem icons are shown; 5 shows all five
        // of each. For example, 3 shows todayGem1-3 and gem1-4. Any other value, such as 0 or 6,
        // leaves every icon as the layout set it.
        switch (numberOfGem) {
            case 5:
                todayGem1.setVisibility(View.VISIBLE);
                todayGem2.setVisibility(View.VISIBLE);
                todayGem3.setVisibility(View.VISIBLE);
                todayGem4.setVisibility(View.VISIBLE);
                todayGem5.setVisibility(View.VISIBLE);

                gem1.setVisibility(View.VISIBLE);
                gem2.setVisibility(View.VISIBLE);
                gem3.setVisibility(View.VISIBLE);
                gem4.setVisibility(View.VISIBLE);
                gem5.setVisibility(View.VISIBLE);
                break;
            case 4:
                todayGem1.setVisibility(View.VISIBLE);
                todayGem2.setVisibility(View.VISIBLE);
                todayGem3.setVisibility(View.VISIBLE);
                todayGem4.setVisibility(View.VISIBLE);

                gem1.setVisibility(View.VISIBLE);
                gem2.setVisibility(View.VISIBLE);
                gem3.setVisibility(View.VISIBLE);
                gem4.setVisibility(View.VISIBLE);
                gem5.setVisibility(View.VISIBLE);
                break;
            case 3:
                todayGem1.setVisibility(View.VISIBLE);
                todayGem2.setVisibility(View.VISIBLE);
                todayGem3.setVisibility(View.VISIBLE);

                gem1.setVisibility(View.VISIBLE);
                gem2.setVisibility(View.VISIBLE);
                gem3.setVisibility(View.VISIBLE);
                gem4.setVisibility(View.VISIBLE);
                break;
            case 2:
                todayGem1.setVisibility(View.VISIBLE);
                todayGem2.setVisibility(View.VISIBLE);

                gem1.setVisibility(View.VISIBLE);
                gem2.setVisibility(View.VISIBLE);
                gem3.setVisibility(View.VISIBLE);
                break;
            case 1:
                todayGem1.setVisibility(View.VISIBLE);
                gem1.setVisibility(View.VISIBLE);
                gem2.setVisibility(View.VISIBLE);
                break;

        }
    }
}
