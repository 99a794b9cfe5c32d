// Stand-in for the ad SDK's drawn ad (an ad service, which can't be had here): the ad's texts, a
// click area and a close control; it reports the first time it is shown on screen.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class AdView extends LinearLayout {
    private final Runnable onShown;
    private boolean shown;

    AdView(Context context, InventoryAd ad, View.OnClickListener click, View.OnClickListener close, Runnable onShown) {
        super(context);
        this.onShown = onShown;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        addView(text(context, ad.getTitle(), Color.BLACK, Color.WHITE));
        addView(text(context, ad.getDesc(), Color.DKGRAY, Color.WHITE));
        TextView button = text(context, ad.getClickBnText() == null ? "查看详情" : ad.getClickBnText(), Color.WHITE, 0xFF1E88E5);
        button.setOnClickListener(click);
        addView(button);
        TextView closeView = text(context, "关闭", Color.WHITE, 0xFF616161);
        closeView.setOnClickListener(close);
        addView(closeView);
    }

    private static TextView text(Context context, String text, int color, int background) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setBackgroundColor(background);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown() && !shown) {
            shown = true;
            onShown.run();
        }
    }
}
