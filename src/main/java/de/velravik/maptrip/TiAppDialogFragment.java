/*
 * Base class for the app's dialog fragments that are backed by a presenter; it gives them a shared
 * look and forwards some of their lifecycle to the app's event bus. onCreate sets a titleless
 * style. onViewCreated keeps the root view and recolors it when the alternative theme is on.
 * onActivityCreated sets a configured background color. onStart applies overlay margins to that
 * kept root view and registers on the event bus; onStop unregisters. Dismissal posts an event
 * tagged with the subclass's getDialogId, and startActivity sends map-activity intents through the
 * companion event bus instead of starting them.
 */
package de.velravik.maptrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.leakcanary.RefWatcher;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Mapviewer;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.gui.GUIHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.ApiTest;

import net.grandcentrix.thirtyinch.TiDialogFragment;
import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

import timber.log.Timber;

public abstract class TiAppDialogFragment<P extends TiPresenter<V>,V extends TiView> extends TiDialogFragment<P, V> {
    /**
     * Set in onViewCreated, which runs before onStart in the fragment lifecycle, so onStart can
     * apply overlay margins to it.
     */
    private View rootView =null ;
	/**
	 * Tags the DialogMessageEvent posted on dismissal, so listeners can tell which dialog closed.
	 */
	public abstract int getDialogId();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        View contentView = getView();
        if (contentView != null) {
            // -1 means no background color resource is configured, and the layout keeps its own
            // background.
            if (ResourceManager.Instance().getActivityBackgroundColorRes() != -1)
                contentView.setBackgroundColor(contentView.getResources().getColor(ResourceManager.Instance().getActivityBackgroundColorRes()));
        }
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar_NoBackground);
	 }
	
	 @Override
	 public void onDestroyView() {
	  super.onDestroyView();
        try {
            // Hands the fragment to the leak watcher once its view is gone; any exception here is
            // discarded so view teardown still completes.
            RefWatcher refWatcher = MaptripApplication.Instance().getRefWatcher();
            if (refWatcher != null)
                refWatcher.watch(this);
        }catch (Exception e){

        }
	 }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 1 = dialog dismissed
        EventBusHelper.post(new DialogMessageEvent( 1, getDialogId() ));
    }

	@Override
	public void onStart() {
		super.onStart();
		GUIHelper.applyOverlayMargins((ViewGroup)rootView, AppSettingsManager.Instance());
		EventBusHelper.register(this);	
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EventBusHelper.unregister(this);	
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        try {
            boolean useAlternativeColorTheme = GUIHelper.isUseAlternativeColorTheme();
            if (useAlternativeColorTheme)
                GUIHelper.switchViewRecursive(view, useAlternativeColorTheme);
        } catch (Exception e) {
            Timber.w( e);
        }

    }

    @Override
    public void startActivity(Intent intent) {
        // When the test switch is on, nothing is started at all, not even through the event bus.
        if (ApiTest.isDisableStartActivity())
            return;
        String className = null;
        try {
            // An intent with no explicit component makes getComponent return null; the exception
            // leaves className null, and the intent is then started normally.
            className = intent.getComponent().getClassName();
        } catch(Exception e) {

        }
        // the map activity is started via the companion event bus
        if ((className != null)  &&
                (className.equals(MaptripApplication.getMapActivity().getName())))
            EventBusHelper.post(new CompanionMessageEvent(113, intent));
        else {
            // Every other activity slides in from the left while the current one holds.
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
        }
    }

    protected View findViewById(int id) {
        if (getView() == null)
            return null;
        return getView().findViewById(id);
    }

    public View requireView() {
        final View view = getView();
        if (view == null)
            throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }

    protected ApplicationComponent getApplicationComponent() {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    protected IwMapView getMapView() {
        return (IwMapView)findViewById(de.mapandroute.android.vnavi.R.id.map);
    }

    protected Mapviewer getMapviewer() {
        IwMapView mapView = getMapView();
        if (mapView == null)
            return null;

        return mapView.getMapviewer();
    }
    protected void requestFocusById(int id) {
        View view = findViewById(id);
        if (view != null)
            view.requestFocus();
    }


}
