/*
 * Shows a modal dialog without a title on the UI thread of a given activity, picks its message by
 * type code, and notifies a caller-supplied Handler when the confirm button is pressed. show
 * stores the handler and the newest dialog in static fields, then posts the dialog construction to
 * the UI thread. The button listeners are bound to the dialog being built and its own handler, not
 * to those fields.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evrabex.panoramasocial.R;

public class DialogHelper {
    /**
     * show compares these codes by equality. A code that matches none of them still shows the
     * dialog, with the layout's default message text.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_TECHNICAL_ERROR = 1;
    public static int TYPE_CONNECTION_ERROR = 2;
    public static int TYPE_CANCELABLE = 4;
    public static int TYPE_CUSTOM_MESSAGE = 5;

    /**
     * Refer to the most recently shown dialog and handler, and each show call overwrites them.
     */
    public static Dialog dialog;
    public static Handler handler;



    public static void show(final String message,final Activity activity,final int type,final Handler gHandler) {


        // Set at once on the calling thread, while dialog is set only when the posted block runs.
        // For a short time the two fields can therefore belong to different show calls.
        handler = gHandler;

        // runOnUiThread runs the block immediately when already on the UI thread and queues it
        // otherwise, so show may return before the dialog exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                DialogHelper.dialog = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.alert_dialog);
                // The dialog cannot be closed with back or an outside touch, so its buttons are
                // the only way to close it.
                dialog.setCancelable(false);

                TextView messageBox = (TextView) dialog.findViewById(R.id.pop_up_messageBox);


                // With a null message, TYPE_NONE shows an empty text.
                if (type == TYPE_NONE) {
                   messageBox.setText(message);
                } else if (type == TYPE_TECHNICAL_ERROR) {
                   messageBox.setText(activity.getResources().getString(R.string.teknik_ariza));
                } else if (type == TYPE_CONNECTION_ERROR) {
                    messageBox.setText(activity.getResources().getString(R.string.internet_baglanti_hatasi));
                } else if (type == TYPE_CANCELABLE) {
                    messageBox.setText(message);

                    // Only this type shows the cancel button. Pressing it closes the dialog
                    // without sending a message to the handler.
                    Button btn_cancel_dialog = (Button) dialog.findViewById(R.id.pop_up_vazgecButton);
                    btn_cancel_dialog.setVisibility(View.VISIBLE);
                    btn_cancel_dialog.setOnClickListener(createCancelListener(dialog));
                }else if(type == TYPE_CUSTOM_MESSAGE) {
                    // An empty or null message falls back to the connection error text. For
                    // example, show("", a, TYPE_CUSTOM_MESSAGE, h) shows the same text as
                    // TYPE_CONNECTION_ERROR.
                    messageBox.setText(message != null && !message.isEmpty() ? message : activity.getResources().getString(R.string.internet_baglanti_hatasi));
                }

                Button button = (Button) dialog.findViewById(R.id.pop_up_tamamButton);
                button.setOnClickListener(createDismissListener(dialog, activity, type, gHandler));

                dialog.show();
            }
        });
    }

    // Each dialog's buttons close that dialog and run the handler it was shown with, even when
    // another dialog has been shown since.
    private static View.OnClickListener createDismissListener(final Dialog dialog, final Activity activity, final  int type, final Handler handler) {

        return new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the handler is notified. The message is handled
                // later, on the handler's own thread.
                dialog.dismiss();
                if (handler != null) {
                    // The message has what set to 0 and carries no data, so a handler shared by
                    // several dialogs cannot tell which one was confirmed.
                    handler.sendEmptyMessage(0);
                }

            }


        };



    }

    private static View.OnClickListener createCancelListener(final Dialog dialog) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        };
    }
}
