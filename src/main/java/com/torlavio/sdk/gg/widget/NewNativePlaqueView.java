/*
 * Builds a whole interstitial card in its constructor. The card is a dimmed, touch-absorbing
 * full-screen FrameLayout around a white NativeAdvanceContainer, which holds a vertical column of
 * image, icon, title, description, button and logo, with a close label in its top-end corner.
 * showAd attaches the card to the Activity's content over the game. closeAd detaches it and, if
 * asked, tells the OnCloseListener. The context must be an Activity, since showAd casts it.
 */
package com.torlavio.sdk.gg.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torlavio.sdk.utils.ResourceHelper;

/**
 * An interstitial card drawn from an AdData over the game's Activity: image, icon, title,
 * description, button, logo and a close control on a dimmed background.
 */
public class NewNativePlaqueView extends FrameLayout {
    /**
     * The white card that getAdContentView hands out; the dimmed frame around it is not part of
     * it.
     */
    private final NativeAdvanceContainer adContentView;
    private OnCloseListener onCloseListener;

    public NewNativePlaqueView(Context context, AdData adData) {
        super(context);
        // ARGB black with alpha 0x99 (153 of 255), so about 60 percent opaque.
        setBackgroundColor(0x99000000);
        // A clickable view consumes the touches it gets, so taps on the dimmed area do not reach
        // the game below.
        setClickable(true);

        adContentView = new NativeAdvanceContainer(context);
        adContentView.setBackgroundColor(Color.WHITE);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes here and in the layout params below are raw pixels, not dp.
        card.setPadding(24, 24, 24, 24);

        // Looked up by name through ResourceHelper; getIdentifier gives 0 when the app has no such
        // icon.
        int defId = ResourceHelper.getIdentifier(context, "R.mipmap.ic_launcher");
        // -1 is MATCH_PARENT, so the main image spans the card's width.
        card.addView(image(context, adData.getImageUrl(), defId), new LinearLayout.LayoutParams(-1, 360));
        card.addView(image(context, adData.getIconUrl(), defId), new LinearLayout.LayoutParams(96, 96));
        // A background of 0 is fully transparent, so only the button and close label get a colored
        // box.
        card.addView(text(context, adData.getTitle(), 18, Color.BLACK, 0));
        card.addView(text(context, adData.getDesc(), 14, Color.DKGRAY, 0));
        // A null button text falls back to a fixed label, so the button never shows empty.
        card.addView(text(context, adData.getButtonText() == null ? "查看详情" : adData.getButtonText(), 16, Color.WHITE, 0xFF1E88E5));
        // The logo falls back to its own image, not to the launcher icon.
        card.addView(image(context, adData.getLogoUrl(), ResourceHelper.getIdentifier(context, "R.mipmap.mar_paster_logo")), new LinearLayout.LayoutParams(48, 24));
        adContentView.addView(card);

        TextView close = text(context, "关闭", 14, Color.WHITE, 0xFF616161);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd(true);
            }
        });
        // -2 is WRAP_CONTENT. END | TOP pins the label over the card's top-end corner, on top of
        // the main image.
        adContentView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        // The card spans the width and wraps its height, centered in the dimmed frame.
        addView(adContentView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
    }

    private ImageView image(Context context, String url, int defId) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the image asynchronously; defId shows while it loads and stays if the load
        // fails.
        Glide.with(context).load(url).error(defId).placeholder(defId).into(imageView);
        return imageView;
    }

    private TextView text(Context context, String text, int sizeSp, int color, int background) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // The int is taken as sp, so text scales with the user's font setting.
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setBackgroundColor(background);
        textView.setPadding(16, 8, 16, 8);
        return textView;
    }

    public ViewGroup getAdContentView() {
        return adContentView;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void showAd() {
        // The card is added only once; a later showAd only makes it visible again.
        if (getParent() == null) {
            ((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(-1, -1));
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Takes the card away; with notify, the OnCloseListener hears of it.
     */
    public void closeAd(boolean notify) {
        // Safe to call when the card was never shown. closeAd(false) removes it without calling
        // the listener.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The close label passes true, so a player's close always reaches the listener when one is
        // set.
        if (notify && onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}
