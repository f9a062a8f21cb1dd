/*
 * Binds views for the invitation sheet. onCreate registers this instance on its own view-change
 * notifier, and onCreateView supplies the layout. onViewCreated then fires that notifier, so
 * onViewChanged looks up each view by id and runs setupViews. onDestroyView clears the view
 * references so they are looked up afresh for the next view, and a nested builder creates
 * instances with preset arguments.
 */
package com.welsafen.productregistrationmodule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsafen.productregistrationmodule.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterProductInvitationFragment_
    extends RegisterProductInvitationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view; internalFindViewById searches within it, and it is null outside
     * the view's lifetime.
     */
    private View rootView;
    /**
     * Notifier owned by this instance; only listeners registered while it was the active notifier
     * in onCreate are told about new views.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public RegisterProductInvitationFragment_() {
        super();
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the sheet layout when the superclass returns no view. Passing
        // false for attachToRoot leaves it to the fragment machinery to add the view to the
        // container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.register_product_invitation_fragment_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so onViewChanged can find every bound view.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterProductInvitationFragment_.FragmentBuilder_ builder() {
        return new RegisterProductInvitationFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the active notifier so the static registration call below targets this instance's
        // notifier. The previous notifier is restored after super.onCreate, which also runs the
        // injection.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the destroyed view be reclaimed while the fragment
        // itself lives on.
        super.onDestroyView();
        messageText = null;
        registerButton = null;
        remindMeLaterButton = null;
        noThanksButton = null;
        container = null;
        toolImage = null;
        rootView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView, every lookup returns null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageText = (TextView) hasViews.internalFindViewById(R.id.message);
        registerButton = (Button) hasViews.internalFindViewById(R.id.register_btn);
        remindMeLaterButton = (Button) hasViews.internalFindViewById(R.id.remind_me_later_btn);
        noThanksButton = (Button) hasViews.internalFindViewById(R.id.no_thanks_btn);
        container = (LinearLayout) hasViews.internalFindViewById(R.id.container);
        toolImage = (ImageView) hasViews.internalFindViewById(R.id.tool_image);
        // setupViews runs only after all six views are assigned, since it touches each of them.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterProductInvitationFragment_.FragmentBuilder_, RegisterProductInvitationFragment>
    {


        @Override
        public RegisterProductInvitationFragment build() {
            RegisterProductInvitationFragment_ fragment_ = new RegisterProductInvitationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
