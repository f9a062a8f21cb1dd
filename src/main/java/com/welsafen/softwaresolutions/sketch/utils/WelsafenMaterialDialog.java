package com.welsafen.softwaresolutions.sketch.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.ridgidsketch.R;

/**
 * Builds MaterialDialog.Builders around this app's custom layouts. Every dialog is non-cancelable
 * and every button is black. Callers must call show() on the result.
 */
public class WelsafenMaterialDialog
{
    /**
     * Belongs to this instance. It points at the bar in the progress view most recently built by
     * this instance.
     */
    private ProgressBar progressBar;

    /**
     * A null title hides the title view instead of showing it empty. Inflating with a null parent
     * means the root's layout_ attributes from XML are not applied.
     */
    private static View createMaterialDialogView(Context context, String title, String bodyText)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_material_dialog, null);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        TextView dialogContent = view.findViewById(R.id.dialog_content);

        if (title != null)
        {
            dialogTitle.setText(title);
        }
        else
        {
            dialogTitle.setVisibility(View.GONE);
        }

        dialogContent.setText(bodyText);

        return view;
    }

    /**
     * Assigns this instance's progressBar. Building a second progress dialog on the same instance
     * redirects setDownloadProgress to the new bar.
     */
    private View createProgressDialogView(Context context, String title, String bodyText)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_material_dialog, null);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        TextView dialogContent = view.findViewById(R.id.dialog_content);
        progressBar = view.findViewById(R.id.download_progress_bar);

        if (title != null)
        {
            dialogTitle.setText(title);
        }
        else
        {
            dialogTitle.setVisibility(View.GONE);
        }

        dialogContent.setText(bodyText);

        return view;
    }

    /**
     * A null positiveCommand makes the button dismiss the dialog. A non-null command runs instead
     * of the explicit dismiss, and nothing here dismisses after it.
     */
    public static MaterialDialog.Builder createDialogWithOneButton(Context context, String title, String bodyText, String
        buttonText, @Nullable Command positiveCommand)
    {
        // cancelable(false) stops back presses and outside touches from closing the dialog. Only
        // the buttons act on it.
        return new MaterialDialog.Builder(context)
            .customView(createMaterialDialogView(context, title, bodyText), false)
            .cancelable(false)
            .positiveText(buttonText)
            .onPositive(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (positiveCommand != null)
                    {
                        positiveCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).positiveColor(context.getResources().getColor(R.color.black));
    }

    /**
     * This dialog extends from previous version, changes second button to a negative button
     *
     * @param context         needed to create a material dialog
     * @param title           title of the dialog, if null the title will not show
     * @param body            main text of the dialog
     * @param positiveBttn    positive button text string
     * @param negativeBttn    negative button text string
     * @param positiveCommand command executed when the positive button is clicked
     * @param negativeCommand command when the negative button is clicked, if null the dialog is dismissed
     * @return Material dialog existing of a title, message, and two buttons with commands
     **/
    public static MaterialDialog.Builder createDialogWithSecondBttnNegative(Context
                                                                                context, String title, String body,
                                                                            String positiveBttn,
                                                                            Command positiveCommand,
                                                                            String negativeBttn,
                                                                            @Nullable Command negativeCommand)
    {
        // positiveCommand is not marked @Nullable, but null is handled the same way: it dismisses.
        return new MaterialDialog.Builder(context)
            .customView(createMaterialDialogView(context, title, body), false)
            .cancelable(false)
            .positiveText(positiveBttn)
            .onPositive(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (positiveCommand != null)
                    {
                        positiveCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).positiveColor(context.getResources().getColor(R.color.black))
            .negativeText(negativeBttn)
            .onNegative(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (negativeCommand != null)
                    {
                        negativeCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).negativeColor(context.getResources().getColor(R.color.black));
    }


    /**
     * This dialog extends from previous version, changes second button to a neutral button
     *
     * @param context         needed to create a material dialog
     * @param title           title of the dialog, if null the title will not show
     * @param body            main text of the dialog
     * @param positiveBttn    positive button text string
     * @param neutralBttn     neutral button text string
     * @param positiveCommand command executed when the positive button is clicked
     * @param neutralCommand  command when the neutral button is clicked, if null the dialog is dismissed
     * @return Material dialog existing of a title, message, and two buttons with commands
     **/
    public static MaterialDialog.Builder createDialogWithSecondBttnNeutral(Context
                                                                               context, String title, String body,
                                                                           String positiveBttn,
                                                                           Command positiveCommand,
                                                                           String neutralBttn,
                                                                           @Nullable Command neutralCommand)
    {
        // Same as the negative variant, but the second button is neutral. The rate reminder flow
        // uses this one for both of its choices.
        return new MaterialDialog.Builder(context)
            .customView(createMaterialDialogView(context, title, body), false)
            .cancelable(false)
            .positiveText(positiveBttn)
            .onPositive(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (positiveCommand != null)
                    {
                        positiveCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).positiveColor(context.getResources().getColor(R.color.black))
            .neutralText(neutralBttn)
            .onNeutral(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (neutralCommand != null)
                    {
                        neutralCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).neutralColor(context.getResources().getColor(R.color.black));
    }


    //CUSTOM THREE BUTTONS
    public static MaterialDialog.Builder createDialogWithThreeBttns(Context context,
                                                                    String title,
                                                                    String body,
                                                                    String positiveBttn,
                                                                    Command positiveCommand,
                                                                    String neutralBttn,
                                                                    @Nullable Command neutralCommand,
                                                                    String negativeBttn,
                                                                    Command negativeCommand)
    {
        // Each command behaves as in the two-button variants. A null command dismisses, including
        // the unannotated positive and negative commands.
        return new MaterialDialog.Builder(context)
            .customView(createMaterialDialogView(context, title, body), false)
            .cancelable(false)
            .positiveText(positiveBttn)
            .onPositive(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (positiveCommand != null)
                    {
                        positiveCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).positiveColor(context.getResources().getColor(R.color.black))
            .neutralText(neutralBttn)
            .onNeutral(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (neutralCommand != null)
                    {
                        neutralCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).neutralColor(context.getResources().getColor(R.color.black))
            .negativeText(negativeBttn).negativeColor(context.getResources().getColor(R.color.black))
            .onNegative(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (negativeCommand != null)
                    {
                        negativeCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            });
    }

    /**
     * Does nothing for null or for a dialog that is not showing.
     */
    public static void dismissDialog(MaterialDialog materialDialog)
    {
        if (materialDialog != null && materialDialog.isShowing())
        {
            materialDialog.dismiss();
        }
    }

    /**
     * Must be called on an instance before setDownloadProgress. Building the view here is what
     * assigns this instance's progressBar.
     */
    public MaterialDialog.Builder createProgressDialog(Context context, String title, String bodyText, String
        buttonText, @Nullable Command positiveCommand)
    {
        return new MaterialDialog.Builder(context)
            .customView(createProgressDialogView(context, title, bodyText), false)
            .cancelable(false)
            .positiveText(buttonText)
            .onPositive(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (positiveCommand != null)
                    {
                        positiveCommand.execute();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).positiveColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Precondition: a progress dialog has been built. Otherwise progressBar is null and this
     * throws NullPointerException. Values are interpreted against the bar's max from the layout.
     */
    public void setDownloadProgress(int downloadProgress)
    {
        progressBar.setProgress(downloadProgress);
    }

    /**
     * Button action run from the dialog's click callback. It replaces the default dismiss for that
     * button.
     */
    public interface Command
    {
        void execute();
    }
}
