package helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import application.App;

import galneria.ir.arm.R;

import utility.Utils;

/**
 * A dialog built with chained calls: title (with an optional icon), image, message, comment, a
 * custom view and two buttons. Each part is shown only once it is given. The layout is set in the
 * constructor, so findViewById reaches into a custom view as soon as it is set, before show().
 * <p>
 * Button 1 is on the left, button 2 on the right. A button without a click listener dismisses the
 * dialog.
 * <p>
 * Under the galaxy theme (preference "default_theme" = 1) the title and button 2 take their galaxy
 * colour, when one was given, instead of their plain colour, as the app's custom views do.
 */
public class NiftyDialogBuilder extends Dialog {
    private final Context context;
    private final int theme;

    private final LinearLayout parentPanel;
    private final LinearLayout topPanel;
    private final ImageView icon;
    private final TextView title;
    private final ImageView image;
    private final TextView message;
    private final TextView comment;
    private final FrameLayout customPanel;
    private final LinearLayout buttons;
    private final Button button1;
    private final Button button2;
    private final int panelPadding;

    private View customView;
    private boolean customViewWithoutBackground;

    private Drawable backgroundDrawable;
    private boolean dialogColorSet;
    private Integer dialogColor;

    private Integer titleColor;
    private int titleGalaxyColor = -1;
    private Integer button2Color;
    private int button2GalaxyColor = -1;

    public NiftyDialogBuilder(Context context) {
        super(context);
        this.context = context;
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window itself stays transparent; the panel draws the dialog's background.
        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = LayoutInflater.from(context).inflate(R.layout.nifty_dialog_layout, null, false);
        setContentView(root);

        parentPanel = root.findViewById(R.id.nifty_parent_panel);
        topPanel = root.findViewById(R.id.nifty_top_panel);
        icon = root.findViewById(R.id.nifty_icon);
        title = root.findViewById(R.id.nifty_title);
        image = root.findViewById(R.id.nifty_image);
        message = root.findViewById(R.id.nifty_message);
        comment = root.findViewById(R.id.nifty_comment);
        customPanel = root.findViewById(R.id.nifty_custom_panel);
        buttons = root.findViewById(R.id.nifty_buttons);
        button1 = root.findViewById(R.id.nifty_button1);
        button2 = root.findViewById(R.id.nifty_button2);
        panelPadding = parentPanel.getPaddingTop();

        View.OnClickListener dismissListener = v -> dismiss();
        button1.setOnClickListener(dismissListener);
        button2.setOnClickListener(dismissListener);
        updatePanelBackground();
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(text == null ? View.GONE : View.VISIBLE);
        updateTopPanel();
        return this;
    }

    public NiftyDialogBuilder withTitleColor(int color) {
        titleColor = color;
        applyTitleColor();
        return this;
    }

    public NiftyDialogBuilder withTitleAlignment(int gravity) {
        title.setGravity(gravity);
        return this;
    }

    /**
     * The galaxy-theme colour of the title, as a palette index (the same indexes as
     * CustomTextView's galaxyColor).
     */
    public NiftyDialogBuilder setGalaxyColor(int style) {
        titleGalaxyColor = style;
        applyTitleColor();
        return this;
    }

    public NiftyDialogBuilder withIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
        icon.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        updateTopPanel();
        return this;
    }

    public NiftyDialogBuilder withImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
        image.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withMessageAlignment(int gravity) {
        message.setGravity(gravity);
        return this;
    }

    public NiftyDialogBuilder withMessagePadding(int left, int top, int right, int bottom) {
        message.setPadding(left, top, right, bottom);
        return this;
    }

    public NiftyDialogBuilder withComment(CharSequence text) {
        comment.setText(text);
        comment.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withCommentAlignment(int gravity) {
        comment.setGravity(gravity);
        return this;
    }

    /**
     * A null or empty text hides the button.
     */
    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        button1.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        updateButtons();
        return this;
    }

    /**
     * A null or empty text hides the button.
     */
    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        updateButtons();
        return this;
    }

    public NiftyDialogBuilder withButton1TextColor(int color) {
        button1.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withButton2TextColor(int color) {
        button2Color = color;
        applyButton2Color();
        return this;
    }

    /**
     * The galaxy-theme colour of button 2, as a palette index.
     */
    public NiftyDialogBuilder withButton2GalaxyColor(int style) {
        button2GalaxyColor = style;
        applyButton2Color();
        return this;
    }

    /**
     * Shows both buttons; one that gets no text of its own keeps its default label ("confirm" or
     * "cancel").
     */
    public NiftyDialogBuilder visibleButtons() {
        button1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        updateButtons();
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    /**
     * Called when the dialog's own surface (not a button or the custom view) is tapped.
     */
    public NiftyDialogBuilder setOnDialogClicked(View.OnClickListener listener) {
        parentPanel.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Width of the dialog window in pixels.
     */
    public NiftyDialogBuilder setWidth(int width) {
        Window window = getWindow();
        if (window != null)
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Where the dialog sits on the screen, e.g. Gravity.BOTTOM for a bottom sheet.
     */
    public NiftyDialogBuilder setGravity(int gravity) {
        Window window = getWindow();
        if (window != null)
            window.setGravity(gravity);
        return this;
    }

    /**
     * The dialog's background. It wins over withDialogColor whatever the order of the calls.
     */
    public NiftyDialogBuilder setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        updatePanelBackground();
        return this;
    }

    /**
     * Fill colour of the dialog's default rounded background. Null leaves the dialog without a
     * background of its own, so a custom view shows on its own background.
     */
    public NiftyDialogBuilder withDialogColor(Integer color) {
        dialogColorSet = true;
        dialogColor = color;
        updatePanelBackground();
        return this;
    }

    public NiftyDialogBuilder setCustomView(int layoutRes, Context context) {
        View view = LayoutInflater.from(context).inflate(layoutRes, customPanel, false);
        return putCustomView(view, false);
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        return putCustomView(view, false);
    }

    /**
     * Shows the view alone, without the dialog's background and padding around it.
     */
    public NiftyDialogBuilder setCustomViewWithoutBackground(View view, Context context) {
        return putCustomView(view, true);
    }

    public View getCustomView() {
        return customView;
    }

    private NiftyDialogBuilder putCustomView(View view, boolean withoutBackground) {
        customPanel.removeAllViews();
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        customPanel.addView(view);
        customPanel.setVisibility(View.VISIBLE);
        customView = view;
        customViewWithoutBackground = withoutBackground;
        // Custom layouts with a txtCancel view get it wired to close the dialog; a caller that
        // sets its own listener on it replaces this one.
        View cancel = view.findViewById(R.id.txtCancel);
        if (cancel != null)
            cancel.setOnClickListener(v -> dismiss());
        updatePanelBackground();
        return this;
    }

    private void updateTopPanel() {
        boolean visible = title.getVisibility() == View.VISIBLE || icon.getVisibility() == View.VISIBLE;
        topPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateButtons() {
        boolean visible = button1.getVisibility() == View.VISIBLE || button2.getVisibility() == View.VISIBLE;
        buttons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updatePanelBackground() {
        Drawable background;
        if (backgroundDrawable != null) {
            background = backgroundDrawable;
        } else if (customViewWithoutBackground || (dialogColorSet && dialogColor == null)) {
            background = null;
        } else {
            GradientDrawable rounded = new GradientDrawable();
            rounded.setColor(dialogColorSet ? dialogColor : Color.WHITE);
            rounded.setCornerRadius(10 * context.getResources().getDisplayMetrics().density);
            background = rounded;
        }
        parentPanel.setBackground(background);
        // Without a background the padding would only leave a transparent margin around the
        // custom view.
        int padding = background == null ? 0 : panelPadding;
        parentPanel.setPadding(padding, padding, padding, padding);
    }

    private boolean usesGalaxyColors() {
        return theme == 1;
    }

    private void applyTitleColor() {
        if (usesGalaxyColors() && titleGalaxyColor >= 0)
            title.setTextColor(galaxyColor(titleGalaxyColor));
        else if (titleColor != null)
            title.setTextColor(titleColor);
    }

    private void applyButton2Color() {
        if (usesGalaxyColors() && button2GalaxyColor >= 0)
            button2.setTextColor(galaxyColor(button2GalaxyColor));
        else if (button2Color != null)
            button2.setTextColor(button2Color);
    }

    /**
     * The galaxy palette shared with CustomTextView and CustomButton; 0 and unknown indexes give
     * white.
     */
    private int galaxyColor(int style) {
        int colorId;
        switch (style) {
            case 1:
                colorId = R.color.red4;
                break;
            case 2:
                colorId = R.color.blue_galaxy;
                break;
            case 3:
                colorId = R.color.diactive_text;
                break;
            case 4:
                colorId = R.color.orange;
                break;
            case 5:
                colorId = R.color.banner_green;
                break;
            case 6:
                colorId = R.color.light_blue;
                break;
            case 7:
                colorId = R.color.cyan;
                break;
            case 8:
                colorId = R.color.red_banner;
                break;
            case 9:
                colorId = R.color.tr_white;
                break;
            default:
                colorId = R.color.white;
                break;
        }
        return ContextCompat.getColor(context, colorId);
    }
}
