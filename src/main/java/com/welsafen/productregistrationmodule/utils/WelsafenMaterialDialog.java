/*
 * Returns preconfigured MaterialDialog builders with one, two or three buttons, all sharing a
 * custom inflated title and content view and black button text. Each button runs its Command when
 * one is given and otherwise only dismisses the dialog. Because a Builder is returned instead of a
 * shown dialog, callers can still adjust it before building. The class also offers a null-tolerant
 * dismiss and a progress setter that writes to a static progress bar.
 */
package com.welsafen.productregistrationmodule.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.productregistrationmodule.R;

public class WelsafenMaterialDialog {

    /**
     * The field is static, so one bar is shared by every instance of the class, and
     * setDownloadProgress does nothing while it is null.
     */
    private static ProgressBar downloadProgressBar;

    /**
     * The dialog is not cancelable, so it closes only through its button. With a null command the
     * button just dismisses; otherwise the command runs in place of that dismiss call.
     */
    public static MaterialDialog.Builder createDialogWithOneButton(final Context context, String title, String content,
                                                                   String positiveText, @Nullable final Command command) {
        // The false argument means the custom view is not wrapped in a scroll view by the builder.
        return new MaterialDialog.Builder(context).customView(createDialogView(context, title, content), false)
                .cancelable(false)
                .backgroundColor(Color.WHITE)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> {
                    if (command != null)
                        command.execute();
                    else
                        dialog.dismiss();
                })
                .positiveColor(context.getResources().getColor(android.R.color.black));
    }

    /**
     * Has positive and negative buttons and is not cancelable. Unlike the one-button and neutral
     * variants, no background colour is set here, so the builder's default applies.
     */
    public static MaterialDialog.Builder createDialogWithSecondBttnNegative(Context context, String title, String content,
                                                                   String positiveText, final Command positiveBttnCommand,
                                                                            String negativeText, @Nullable final Command negativeBttnCommand) {

        return new MaterialDialog.Builder(context).customView(createDialogView(context, title, content), false)
                .cancelable(false)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> {
                    if (positiveBttnCommand != null)
                        positiveBttnCommand.execute();
                    else
                        dialog.dismiss();
                })
                .positiveColor(context.getResources().getColor(android.R.color.black))
                .negativeText(negativeText)
                .onNegative((dialog, which) -> {
                    if (negativeBttnCommand != null)
                        negativeBttnCommand.execute();
                    else
                        dialog.dismiss();
                })
                .negativeColor(context.getResources().getColor(android.R.color.black));
    }

    /**
     * This is the only variant set as cancelable, so the user can close it without pressing a
     * button, and then neither command runs.
     */
    public static MaterialDialog.Builder createDialogWithSecondBttnNeutral(Context context, String title, String content,
                                                                            String positiveBttnText, final Command positiveBttnCommand,
                                                                            String neutralBttnText, @Nullable final Command neutralBttnCommand) {
        return new MaterialDialog.Builder(context).customView(createDialogView(context, title, content), false)
                .backgroundColor(Color.WHITE)
                .cancelable(true)
                .positiveText(positiveBttnText)
                .onPositive((dialog, which) -> {
                    if (positiveBttnCommand != null)
                        positiveBttnCommand.execute();
                    else
                        dialog.dismiss();
                })
                .positiveColor(context.getResources().getColor(android.R.color.black))
                .neutralText(neutralBttnText)
                .onNeutral((dialog, which) -> {
                    if (neutralBttnCommand != null)
                        neutralBttnCommand.execute();
                    else
                        dialog.dismiss();
                })
                .neutralColor(context.getResources().getColor(android.R.color.black));
    }

    /**
     * Positive, neutral and negative buttons each fall back to a plain dismiss when their command
     * is null. The dialog is not cancelable, so one of the three buttons must be pressed.
     */
    public static MaterialDialog.Builder createDialogWithThreeBttns(Context context, String title, String content,
                                                                    String positiveBttnText, final Command positiveBttnCommand,
                                                                            String neutralBttnText, @Nullable final Command neutralBttnCommand,
                                                                            String negativeBttnText, final Command negativeBttnCommand) {
        return  new MaterialDialog.Builder(context).customView(createDialogView(context, title, content), false)
                .cancelable(false)
                .positiveText(positiveBttnText)
                .onPositive((dialog, which) -> {
                    if (positiveBttnCommand != null)
                        positiveBttnCommand.execute();
                    else
                        dialog.dismiss();
                })
                .positiveColor(context.getResources().getColor(android.R.color.black))
                .neutralText(neutralBttnText)
                .onNeutral((dialog, which) -> {
                    if (neutralBttnCommand != null)
                        neutralBttnCommand.execute();
                    else
                        dialog.dismiss();
                })
                .neutralColor(context.getResources().getColor(android.R.color.black))
                .negativeText(negativeBttnText)
                .negativeColor(context.getResources().getColor(android.R.color.black))
                .onNegative((dialog, which) -> {
                    if (negativeBttnCommand != null)
                        negativeBttnCommand.execute();
                    else
                        dialog.dismiss();
                });

    }

    /**
     * Inflates the shared layout with no parent and fills it in. A null title hides the title view
     * entirely (GONE, so it takes no space), while the content text is always set, even when it is
     * null.
     */
    private static View createDialogView(Context context, String title, String content) {
        View customView = LayoutInflater.from(context).inflate(R.layout.custom_material_dialog, null);

        final TextView titleTextView = (TextView) customView.findViewById(R.id.dialog_title);
        final TextView contentTextView = (TextView) customView.findViewById(R.id.dialog_content);
        if(title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        contentTextView.setText(content);

        return customView;
    }

    /**
     * Does nothing for a null dialog or one that is not currently showing.
     */
    public static void dismissDialog(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * This is an instance method, but it writes to the static bar, so calling it on any instance
     * updates the same bar.
     */
    public void setDownloadProgress(int downloadProgress) {
        if (downloadProgressBar != null)
            downloadProgressBar.setProgress(downloadProgress);
    }

    /**
     * Callback run when a dialog button is pressed. It takes no arguments, so it does not receive
     * the dialog it came from.
     */
    public interface Command {
        void execute();
    }
}
