/*
 * Full-screen progress dialog that shows an animated spinner and an optional black message from
 * the progress_hud layout, built and shown in one call through the static show method. The spinner
 * is an AnimationDrawable started from onWindowFocusChanged, once the window is on screen. The
 * dialog is always created non-cancelable, whatever is passed for cancelable, and the
 * indeterminate flag is not read.
 */
package com.mimenia.orderbilling;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context)
    {
        super(context);
    }

    public ProgressHUD(Context context, int theme)
    {
        super(context, theme);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        // This runs on every focus change, gaining or losing, and restarts the spinner each time.
        // It relies on the progress_hud layout already being set, as show does.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
   }

    public void setMessage(CharSequence message)
    {
        // A null or empty message is ignored, so this cannot hide a message that is already shown.
        if (message != null && message.length() > 0)
        {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.setTextColor(Color.BLACK);
            txt.invalidate();
        }
    }

    /**
     * Anzeigen des ProgressHUD
     * @param context -> von wo wird das ProgressHUD angezeigt (Calling Activity)
     * @param message -> die anzeige, meldung, die angezeigt wird
     * @param indeterminate -> wird nicht verwendet
     * @param cancelable -> wird nicht verwendet, der Dialog ist nie abbrechbar
     * @param cancelListener -> Abbruch Listener
     * @return der angezeigte ProgressHUD
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        // The ProgressHUD style is passed as the dialog theme.
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        if (message == null || message.length() == 0)
        {
            // With no message, the text view is removed from the layout so only the spinner shows.
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        }
        else
        {
            TextView txt = (TextView) dialog.findViewById(R.id.message);

            txt.setText(message);
            txt.setTextColor(Color.BLACK);
        }
        // The dialog is fixed as non-cancelable here, so the cancel listener is stored but Back
        // does not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        /* Hintergrund um 0.2 abdunkeln */
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog by 0.2, on a scale where 0 is no dimming and 1 is
        // fully dark.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        /* und anzeigen */
        dialog.show();
        return dialog;
    }

}
