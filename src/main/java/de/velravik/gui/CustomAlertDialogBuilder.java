/*
 * Builds a modal dialog from a fixed layout while offering the setter API of AlertDialog.Builder,
 * so callers can swap it in for the platform builder. The constructor inflates the layout, caches
 * its views and installs show and key listeners; each setter then fills or reveals a part of that
 * layout and returns the builder for chaining. Opening and closing go through revealShow, which
 * plays a circular reveal on the dialog container when enabled and otherwise runs the follow-up at
 * once. The shared flags isOpened and doingDismiss sit between the show listener, the key and
 * touch handlers and the button clicks. They keep a close that is already running from being
 * started twice.
 */
package de.velravik.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.KeyHandling;

import timber.log.Timber;

/**
 * AlertDialogBuilder that can be used instead of the regular builder
 * for dimmed empty/translucent background
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    private Context mContext;
    /**
     * The one dialog this builder configures. Every setter writes to it directly, so settings take
     * effect even after it is shown.
     */
    private Dialog mDialog;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMessage;
    private ViewGroup mButtonPanel;
    private Button mPositiveButton, mNegativeButton, mNeutralButton;
    private ScrollView mScrollView;
    private View mViewTitle;
    private View mTitleDivider;
    private View mRootView;
    /**
     * Starts false and is set only in the show listener, so key events that arrive before the
     * first show fall through unhandled.
     */
    private boolean isOpened = false;
    /**
     * Static and read only in the constructor, so a change affects only builders created
     * afterwards, in every part of the app.
     */
    private static boolean enableDimming = true;

    /** disable dialog cancel (back key) */
    private boolean disableCancel = false;
    /** disable dialog cancel on touch (outside dialog) */
    private boolean disableCancelByTouch = false;
    /** disable dialog dismiss on button press */
    private boolean disableDialogDismissOnButton = false;

    private OnDismissListener onDismissListener;
    private OnShowListener onShowListener;
    /**
     * Set when a close animation starts and cleared again on show. Button and outside-touch
     * handlers check it so that a second tap during the animation starts no second dismiss.
     */
    private boolean doingDismiss = false;

    public CustomAlertDialogBuilder(Context context) {
        // Passes -1 so that the two-argument constructor falls back to the default dialog style.
        this(context, -1);
    }

    public CustomAlertDialogBuilder(Context context, int theme) {
        super(context);
        mContext = context;
        // Any theme id that is not positive, for example -1 or 0, selects
        // R.style.AppTheme_CustomDialog. iwDialog is used so that dismiss and touch handling route
        // back into this builder.
        mDialog = new iwDialog(context, theme>0 ? theme : R.style.AppTheme_CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature must be requested before setContentView. Every findViewById below
        // depends on alert_dialog containing these ids.
        mDialog.setContentView(R.layout.alert_dialog);

        mTitle = (TextView)mDialog.findViewById(R.id.alertTitle);
        mIcon = (ImageView)mDialog.findViewById(R.id.icon);
        mViewTitle = mDialog.findViewById(R.id.title_container);
        mTitleDivider = mDialog.findViewById(R.id.titleDivider);
        mRootView = mDialog.findViewById(R.id.dialog_container);
        mMessage = (TextView)mDialog.findViewById(R.id.message);
        mPositiveButton = (Button)mDialog.findViewById(R.id.positive_button);
        mNegativeButton = (Button)mDialog.findViewById(R.id.negative_button);
        mNeutralButton = (Button)mDialog.findViewById(R.id.neutral_button);
        mScrollView = (ScrollView)mDialog.findViewById(R.id.scrollView);
        mButtonPanel = (ViewGroup)mDialog.findViewById(R.id.buttonPanel);
        // A transparent window background leaves only the layout's own drawables visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With dimming on, the area behind the dialog is darkened to 0.8 of full dim.
        if (enableDimming)
            mDialog.getWindow().setDimAmount(0.8f);

        onShowListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clearing doingDismiss here lets a dialog shown again after a close respond to
                // buttons once more.
                isOpened = true;
                doingDismiss = false;
                // Runs the opening circle animation. It is only visible when revealShow's API and
                // setting checks pass.
                revealShow(true, null);

                // The focus chain is read from button visibility at show time, so buttons added
                // after show are not linked in.
                if(KeyHandling.isInitialized()) {
                    // Set up key focus order between the visible buttons
                    boolean hasPositiveButton = mPositiveButton.getVisibility() != View.GONE;
                    boolean hasNegativeButton = mNegativeButton.getVisibility() != View.GONE;
                    boolean hasNeutralButton = mNeutralButton.getVisibility() != View.GONE;
                    // The focus requests run in order: message, negative, neutral, positive. The
                    // last request wins, so the positive button gets initial focus when present,
                    // otherwise neutral, then negative, then the message.
                    if(mMessage.getVisibility() != View.GONE)
                        mMessage.requestFocus();

                    if(hasNegativeButton) {//right OK, left !OK, neutral in between
                        // Negative is linked left to -1 and right to the neutral id when neutral
                        // is visible, otherwise to the positive id.
                        KeyHandling.setNextFocusLeftRight(mNegativeButton, -1, hasNeutralButton ? mNeutralButton.getId() : mPositiveButton.getId());
                        mNegativeButton.requestFocus();
                    }

                    if(hasNeutralButton) {
                        KeyHandling.setNextFocusLeftRight(mNeutralButton, hasNegativeButton ? mNegativeButton.getId() : -1, hasPositiveButton ? mPositiveButton.getId() : -1);
                        mNeutralButton.requestFocus();
                    }

                    if(hasPositiveButton) {//right OK, left !OK, neutral in between
                        // Positive links left to neutral when that is visible, otherwise to
                        // negative, and right to -1.
                        KeyHandling.setNextFocusLeftRight(mPositiveButton, hasNeutralButton ? mNeutralButton.getId() : mNegativeButton.getId(), -1);
                        mPositiveButton.requestFocus();
                    }
                }
            }
        };
        mDialog.setOnShowListener(onShowListener);

        // This constructor listener is replaced by any later call to setAdapter,
        // setMultiChoiceItems, setSingleChoiceItems or setOnKeyListener. Only the last listener
        // set is active.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // handle no cancellation if selected
                if(disableCancel && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyHandling.keycode_back)){
                    // When cancelling is disabled, back and escape keys are consumed before any
                    // other check, even before the first show.
                    return true;
                }

                // prevent handling during dialog closure
                if(!isOpened)
                    return false;

                Timber.d("KEY detected " + event);
                // Only the first ACTION_DOWN of a back press closes the dialog, so repeats and the
                // matching key-up are ignored. For example, holding back produces repeatCount 1, 2
                // and so on, and those events fall through.
                if(((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyHandling.keycode_back))&& event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
                    Timber.d("BACK KEY detected");
                    // mDialog.dismiss goes through iwDialog.dismiss. While the dialog is showing,
                    // that runs the close animation again before the real dismiss.
                    revealShow(false, new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    });
                    return true;
                } else if(KeyHandling.handleKeyNavigationScrollView(mScrollView, event)) {
                    return true;
                } else if(KeyHandling.handleKeyNavigation(mRootView, event, true)) {
                    return true;
                }
                return false;
            }});
        // These are the base Dialog flags. setCancelable below also updates disableCancel, which
        // the custom key and touch handlers read.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // The title area starts hidden; setTitle and setIcon make it visible.
        showTitle(false);
    }

    @Override
    public AlertDialog create() {
        // The platform AlertDialog is never built. Callers use show() or getDialog() instead.
        throw new RuntimeException("Don't use create with custom dialog");
    }

    public boolean dialogTouchEvent(MotionEvent event) {
        // detect window interaction and close dialog if touched outside of it
        Rect rectf = new Rect();
        // getLocalVisibleRect returns the container's visible area in its own coordinates. The
        // touch coordinates from the dialog window are compared against that area.
        mRootView.getLocalVisibleRect(rectf);

        // Any touch outside the container is consumed by returning true, even when dismissal is
        // blocked. The base Dialog's outside-touch cancel is not run, because iwDialog's
        // onTouchEvent does not call super.
        if (!rectf.contains((int)event.getX(), (int)event.getY())) {
            // touch isn't in dialog if enabled
            if(!doingDismiss && !disableCancel && !disableCancelByTouch){
                doingDismiss = true;
                revealShow(false, new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }});
            }
            return true;
        }

        return false;
    }

    public void enableTitleDivider() {
        if (mTitleDivider != null)
            mTitleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the content scroll view. Setters that insert a list or view place it in relation to
     * this view.
     */
    public View getCustomView() {
        return mScrollView;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public View getMessageView() {
        return mMessage;
    }

    public android.content.DialogInterface.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public android.content.DialogInterface.OnShowListener getOnShowListener() {
        return onShowListener;
    }

    public CustomAlertDialogBuilder setAdapter(ListAdapter adapter, final OnClickListener listener) {
        Resources res = mContext.getResources();
        // API 21 has the four-argument ListView constructor that takes a style resource. On older
        // versions the style id is passed in the defStyleAttr position.
        final ListView listView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ListView(mContext, null, 0, R.style.CustomDialogListView) : new ListView(mContext, null, R.style.CustomDialogListView);
        listView.setAdapter(adapter);
        int nResColorId=ResourceManager.Instance().getAlertDialogListDividerColor();
        // The divider is replaced only for a color id above 0. In that case the height from
        // ResourceManager is cast to whole pixels.
        if(nResColorId>0) {
            listView.setDivider(new ColorDrawable(res.getColor(nResColorId)));
            listView.setDividerHeight((int)ResourceManager.Instance().getAlertDialogListDividerHeight());
        }
        // The background check accepts 0 and above, unlike the divider check, which needs a value
        // above 0.
        int nRes=ResourceManager.Instance().getAlertDialogListBackgroudColorRes();
        if(nRes>-1)
            listView.setBackgroundColor(res.getColor(nRes));

        // With a null listener, item clicks do nothing. Otherwise the clicked position is reported
        // as the "which" argument.
        if(listener != null)
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onClick(mDialog, position);
                }});

        // Replaces the constructor's key listener. Back and cancel-disable handling no longer
        // happen here, and unconsumed keys fall to the Dialog's default handling.
        mDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handle just the enter key and pass others to common handler
                if(KeyHandling.handleLeftRightListNavigation(event, listView, true)) {
                    return true;
                } else if(KeyHandling.handleKeyNavigation(mRootView, event, true)) {
                    return true;
                } else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    // getSelectedView can be null when nothing is selected, and any exception from
                    // the click is swallowed. Enter still returns false afterwards.
                    try {
                        // Ugly but stable enough ...
                        listView.getSelectedView().performClick();
                    } catch (Exception e) {
                        // Nothing if catched
                    }
                }
                return false;
            }
        });
        // add list to scroll view
        ViewGroupUtils.replaceView(mScrollView, listView);
        return this;

    }

    /**
     * This sets the flag read by the key and touch handlers and the Dialog's own cancelable
     * state.
     */
    public CustomAlertDialogBuilder setCancelable(boolean cancelable) {
        disableCancel = !cancelable;
        // With cancelable false, disableCancel also blocks back-key and outside-touch dismissal in
        // the custom handlers.
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialogBuilder setCancelableByTouch(boolean cancelable) {
        // Affects only outside touches in dialogTouchEvent; back-key cancelling stays under
        // setCancelable.
        disableCancelByTouch = !cancelable;
        return this;
    }

    /**
     * When set, button listeners are called at once and the dialog stays open, so the caller must
     * dismiss it.
     */
    public void setDisableDialogDismissOnButton(boolean disable){
        disableDialogDismissOnButton = disable;
    }

    /**
     * Applies to builders constructed after this call.
     */
    public static void setEnableDimming(boolean enable){
        enableDimming = enable;
    }

    public CustomAlertDialogBuilder setIcon(int resId) {
        // Showing an icon also reveals the title container, even without a title text.
        showTitle(true);
        mIcon.setImageResource(resId);
        mIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Set the icon from a drawable and show the title bar.
     */
    public CustomAlertDialogBuilder setIcon(Drawable icon) {
        showTitle(true);
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialogBuilder setMessage(int messageResAlertId) {
        // Making the message visible also affects onShow, which gives focus to the message only if
        // it is not GONE.
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(messageResAlertId);
        return this;
    }

    public CustomAlertDialogBuilder setMessage(CharSequence message) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(message);
        return this;
    }

    public CustomAlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
        // checkedItems is stored by reference and changed in place on each click. It must be
        // non-null and at least as long as items.
        iwMultiChoiceArrayAdapter adapter = new iwMultiChoiceArrayAdapter(items,
                checkedItems,
                R.layout.alert_dialog_multichoice_item_view, mContext, listener);

        final ListView listView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ListView(mContext, null, 0, R.style.CustomDialogListView) : new ListView(mContext, null, R.style.CustomDialogListView);
        listView.setAdapter(adapter);

        final int nResDividerColorId=ResourceManager.Instance().getAlertDialogListDividerColor();
        if(nResDividerColorId>0) {
            listView.setDivider(new ColorDrawable(mContext.getResources().getColor(nResDividerColorId)));
            listView.setDividerHeight((int)ResourceManager.Instance().getAlertDialogListDividerHeight());
        }
        // Overrides the earlier key listener. The key handling matches setAdapter, but navigation
        // uses the two-argument handleKeyNavigation and Enter is consumed.
        mDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handle just the enter key and pass others to common handler
                if(KeyHandling.handleLeftRightListNavigation(event, listView, false)) {
                    return true;
                } else if(KeyHandling.handleKeyNavigation(mRootView, event)) {
                    return true;
                } else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    // Ugly but stable enough ...
                    if(listView.getSelectedView() != null)
                        listView.getSelectedView().performClick();
                    // Enter is consumed even when no row is selected, so it never reaches later
                    // handling.
                    return true;
                }
                return false;
            }
        });
        // add list to scroll view
        ViewGroupUtils.replaceView(mScrollView, listView);

        return this;
    }

    /**
     * Shows the button panel too. Its visibility is read at show time to build the focus chain.
     */
    public CustomAlertDialogBuilder setNegativeButton(CharSequence text, final OnClickListener listener) {
        mButtonPanel.setVisibility(View.VISIBLE);

        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In this mode the doingDismiss guard is skipped, so each tap reaches the
                // listener.
                if(disableDialogDismissOnButton){
                    if(listener != null)
                        listener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                    return;
                }

                // Ignores taps while a close animation is already running.
                if(doingDismiss)
                    return;
                doingDismiss = true;
                revealShow(false, new Runnable() {
                    @Override
                    public void run() {
                        // The listener runs only after the close animation has ended and dismiss
                        // has been called. mDialog is still passed to it as the interface.
                        mDialog.dismiss();
                        if(listener != null)
                            listener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                    }});
            }
        });

        mNegativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Resolves the string here and delegates, so both overloads behave the same.
     */
    public CustomAlertDialogBuilder setNegativeButton(int textId, OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), listener);
    }

    /**
     * Same click flow as the negative button, but reports BUTTON_NEUTRAL.
     */
    public CustomAlertDialogBuilder setNeutralButton(CharSequence text, final OnClickListener listener) {
        mButtonPanel.setVisibility(View.VISIBLE);

        mNeutralButton.setText(text);
        mNeutralButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(disableDialogDismissOnButton){
                    if(listener != null)
                        listener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
                    return;
                }
                if(doingDismiss)
                    return;
                doingDismiss = true;
                revealShow(false, new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        if(listener != null)
                            listener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
                    }});
            }
        });

        mNeutralButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialogBuilder setNeutralButton(int textId, OnClickListener listener) {
        return setNeutralButton(mContext.getString(textId), listener);
    }

    public CustomAlertDialogBuilder setOnCancelListener(final OnCancelListener listener) {
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Timber.d("onCancel");
                // Starts the close animation with no follow-up action. The caller's listener is
                // called at once, before the animation ends.
                revealShow(false, null);
                if(listener != null)
                    listener.onCancel(dialog);
            }});
        return this;
    }

    public CustomAlertDialogBuilder setOnDismissListener(
            OnDismissListener onDismissListener) {
        // The listener is stored as well, so getOnDismissListener can return it. Setting a new
        // listener replaces any earlier one on the Dialog.
        mDialog.setOnDismissListener(onDismissListener);
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Replaces every key listener installed so far, including the list handlers. It returns the
     * base builder type, which ends typed chaining.
     */
    public AlertDialog.Builder setOnKeyListener(final OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    /**
     * Same click flow as the other buttons, but reports BUTTON_POSITIVE.
     */
    public CustomAlertDialogBuilder setPositiveButton(CharSequence text, final OnClickListener listener) {
        mButtonPanel.setVisibility(View.VISIBLE);

        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(disableDialogDismissOnButton){
                    if(listener != null)
                        listener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                    return;
                }
                if(doingDismiss)
                    return;
                doingDismiss = true;
                revealShow(false, new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        if(listener != null)
                            listener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                    }});
            }
        });

        mPositiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialogBuilder setPositiveButton(int textId, OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), listener);
    }

    /**
     * Loads the string array resource and delegates to the array overload.
     */
    public CustomAlertDialogBuilder setSingleChoiceItems(int itemListId, int checkedItem, final OnClickListener listener) {
        return setSingleChoiceItems(mContext.getResources().getStringArray(itemListId), checkedItem, listener);
    }

    public CustomAlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
        // checkedItem is only the initial radio state. The adapter does not change it on clicks;
        // for example, checkedItem -1 shows every row unchecked.
        iwSingleChoiceArrayAdapter adapter = new iwSingleChoiceArrayAdapter(items, checkedItem, R.layout.alert_dialog_singlechoice_item_view, mContext, listener);

        final ListView listView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ListView(mContext, null, 0, R.style.CustomDialogListView) : new ListView(mContext, null, R.style.CustomDialogListView);
        listView.setAdapter(adapter);
        final int nResColorId=ResourceManager.Instance().getAlertDialogListDividerColor();
        if(nResColorId>0) {
            listView.setDivider(new ColorDrawable(mContext.getResources().getColor(nResColorId)));
            listView.setDividerHeight((int)ResourceManager.Instance().getAlertDialogListDividerHeight());
        }

        // Key handling is the same as in setMultiChoiceItems, so Enter clicks the selected row and
        // is always consumed.
        mDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handle just the enter key and pass others to common handler
                if(KeyHandling.handleLeftRightListNavigation(event, listView, false)) {
                    return true;
                } else if(KeyHandling.handleKeyNavigation(mRootView, event)) {
                    return true;
                } else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    // Ugly but stable enough ...
                    if(listView.getSelectedView() != null)
                        listView.getSelectedView().performClick();
                    return true;
                }
                return false;
            }
        });

        // add list to scroll view
        ViewGroupUtils.replaceView(mScrollView, listView);

        return this;
    }


    public CustomAlertDialogBuilder setTitle(int titleId) {
        showTitle(true);
        mTitle.setText(titleId);
        return this;
    }

    public CustomAlertDialogBuilder setTitle(CharSequence title) {
        // A null title hides the title container. Any other text, including an empty one, shows
        // it.
        showTitle(title == null? false: true);
        mTitle.setText(title);
        return this;
    }

    public void setTitleCentered(){
        // Centers both the text and the container. title_container must be a LinearLayout, or the
        // cast throws ClassCastException.
        mTitle.setGravity(Gravity.CENTER);
        ((LinearLayout)mViewTitle).setGravity(Gravity.CENTER);
    }

    /**
     * Replace the scroll view with the given view if useViewGroupUtils is set,
     * otherwise remove all children of the scroll view and add the view.
     */
    public CustomAlertDialogBuilder setView(View view, boolean useViewGroupUtils) {
        // With the flag set, the view takes the scroll view's place instead of being nested inside
        // it.
        if(useViewGroupUtils) {
            ViewGroupUtils.replaceView(mScrollView, view);
            return this;
        }
        return this.setView(view);
    }

    public CustomAlertDialogBuilder setView(View view) {
        // A ScrollView allows only one direct child, so existing content is removed before adding.
        // A null view just leaves it empty.
        mScrollView.removeAllViews();
        if(view != null)
            mScrollView.addView(view);
        return this;
    }

    @Override
    public AlertDialog show() {
        // Showing is handed to AlertDialogBuilderFactory.createDialog with this builder. The
        // result is not passed back, and callers always get null.
        AlertDialogBuilderFactory.createDialog(this).show();
        return null;
    }

    /**
     * Dialog subclass that adds the close animation to every dismiss and sends touches to the
     * builder's outside-touch check.
     */
    private class iwDialog extends Dialog {

        public iwDialog(Context context) {
            super(context);
        }

        public iwDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void dismiss() {
            Timber.d("dismiss");
            // A dialog that is not showing has nothing to animate, so it is dismissed at once.
            if(!this.isShowing()) {
                realDismiss();
                return;
            }
            // The real dismiss runs only from the animation's end callback. When revealShow skips
            // the animation, it runs immediately.
            revealShow(false, new Runnable() {
                @Override
                public void run() {
                    realDismiss();
                }});
        }

        private void realDismiss() {
            // Any exception thrown by the base dismiss is caught and ignored.
            try{
                super.dismiss();
            }catch(Exception e){}
        }

        /**
         * Returns the builder's result, so every touch reaching the dialog goes through
         * dialogTouchEvent.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return CustomAlertDialogBuilder.this.dialogTouchEvent(event);
        }
    }

    /**
     * Adapter that builds rows with a text and a check box and keeps the checked state in the
     * caller's boolean array.
     */
    private class iwMultiChoiceArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener{

        private OnMultiChoiceClickListener listener;
        private Context context;
        private boolean[] selected;
        private int resId;
        /**
         * Picks the alternative or default list selector once, from ResourceManager's setting at
         * construction.
         */
        int selectorResId = -1;

        public iwMultiChoiceArrayAdapter(CharSequence[] items, boolean[] selected, int resId, Context context,
                                         OnMultiChoiceClickListener listener) {
            super(context, resId, items);

            this.context = context;
            this.resId = resId;
            this.selected = selected;
            this.listener = listener;
            if(ResourceManager.Instance().getUseAlternativeResourcesValue()) {
                selectorResId = R.drawable.selector_default_list_alt;
            } else {
                selectorResId = R.drawable.selector_default_list;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //inflate the view
            LayoutInflater inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // A new row is inflated on every call and convertView is not reused. State set on a
            // row lasts only until the list asks for it again.
            View rowView = inflater.inflate(resId, parent, false);

            //set the styling
            rowView.setBackgroundResource(selectorResId);

            //find the views for holding the data
            final TextView textView = (TextView) rowView.findViewById(R.id.item);
            textView.setText(getItem(position));

            final CheckBox tb = (CheckBox) rowView.findViewById(R.id.ckbox);

            // Reads the shared array on each inflate, so a row redrawn after a toggle shows the
            // current state.
            tb.setChecked(selected[position]);

            //setup listener
            View.OnClickListener clickListener = new View.OnClickListener() {

                // Toggles the array entry first, then the box, then reports the new value. For
                // example, a click on position 2 when it is false stores true and passes true to
                // the listener.
                @Override
                public void onClick(View v) {
                    // changed checkbox
                    selected[position] = !selected[position];
                    tb.setChecked(selected[position]);
                    if (listener != null)
                        listener.onClick(getDialog(), position, selected[position]);
                }
            };
            // The same handler sits on the row, the text and the box, so a tap anywhere on the row
            // toggles once.
            rowView.setOnClickListener(clickListener);
            textView.setOnClickListener(clickListener);
            tb.setOnClickListener(clickListener);

            return rowView;
        }

        @Override
        public void onClick(View v) {
            // nothing
        }

    }

    /**
     * Adapter for radio rows. It reports the tapped position but keeps no selection of its own
     * beyond the initial value.
     */
    private class iwSingleChoiceArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener{

        private OnClickListener listener;
        private Context context;
        private int selected;
        private int resId;
        int selectorResId = -1;

        public iwSingleChoiceArrayAdapter(CharSequence[] items, int selected, int resId, Context context,
                                          OnClickListener listener) {
            super(context, resId, items);

            this.context = context;
            this.resId = resId;
            this.selected = selected;
            this.listener = listener;
            if(ResourceManager.Instance().getUseAlternativeResourcesValue()) {
                selectorResId = R.drawable.selector_default_list_alt;
            } else {
                selectorResId = R.drawable.selector_default_list;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //inflate the view
            Activity activity = (Activity)context;
            // The context given to the builder must be an Activity here, because it is cast to get
            // the inflater.
            LayoutInflater inflater = activity.getLayoutInflater();
            View rowView = inflater.inflate(resId, parent, false) ;

            // The row id is set to its position in the list.
            rowView.setId(position);
            rowView.setOnClickListener(this);

            //set the styling
            rowView.setBackgroundResource(selectorResId);

            //find the views for holding the data
            final TextView textView = (TextView) rowView.findViewById(R.id.item);
            textView.setText(getItem(position));

            final RadioButton ckbox = (RadioButton) rowView.findViewById(R.id.ckbox);

            // Only the row matching the initial selection is checked. Taps do not move the check.
            ckbox.setChecked(position == selected);
            ckbox.setClickable(false);

            //set the listener
            View.OnClickListener clickListener = new View.OnClickListener() {

                // Reports the tapped position as "which" to the caller's listener. The dialog
                // stays open unless the listener closes it.
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClick(getDialog(), position);
                }
            };
            rowView.setOnClickListener(clickListener);
            textView.setOnClickListener(clickListener);
            ckbox.setOnClickListener(clickListener);

            return rowView;
        }

        @Override
        public void onClick(View v) {
            // nothing
        }

    }

    /**
     * Runs the open or close circle animation on the dialog container. It always calls run, either
     * when the close ends, immediately, or after an exception.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealShow(boolean reveal, final Runnable run) {

        // The animation runs only on API 21 or newer and when the app setting enables it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppSettingsManager.Instance().useRevealAnimation()) {
            Timber.d("revealShow " + reveal);

            try {
                final View myView = mRootView;
                int w = myView.getWidth();
                int h = myView.getHeight();

                // Integer division gives half the diagonal, so the circle from the center covers
                // the corners. For example, w 400 and h 300 give sqrt(40000 + 22500) = 250.
                float finalRadius = (float) Math.sqrt(w * w / 4 + h * h / 4);

                // The open animation grows from radius 0 at the center and passes run to no
                // callback; only the close path uses it.
                if (reveal) {
                    Animator revealAnimator = ViewAnimationUtils.createCircularReveal(myView, w / 2, h / 2, 0, finalRadius);
                    myView.setVisibility(View.VISIBLE);
                    revealAnimator.start();
                } else {
                    // The close animation shrinks to 0. Its end handler hides the container and
                    // then runs the follow-up, such as the real dismiss.
                    Animator anim = ViewAnimationUtils.createCircularReveal(myView, w / 2, h / 2, finalRadius, 0);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            myView.setVisibility(View.INVISIBLE);
                            if (run != null)
                                run.run();
                        }
                    });
                    anim.start();
                }
            }catch(Exception e){
                // If creating the animation fails, for example on a detached view, the follow-up
                // still runs so the dialog can close.
                e.printStackTrace();
                if (run != null)
                    run.run();
            }
        }
        else{
            // Without animation the follow-up runs synchronously, inside the caller.
            if (run != null)
                run.run();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden title takes no space in the layout.
     */
    private void showTitle(boolean bShow){
        if(bShow)
            mViewTitle.setVisibility(View.VISIBLE);
        else
            mViewTitle.setVisibility(View.GONE);
    }
}
