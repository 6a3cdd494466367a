/*
 * Shows the contacts list and acts as the presenter's view. In onCreate it builds the contacts
 * component, injects itself and any presenter already provided, and sets up two PublishSubjects.
 * These carry permission answers and list clicks to the presenter. Contacts reach the screen
 * through a fragment-scoped view model whose LiveData feeds applyContacts, which fills the adapter
 * and toggles the empty view. The presenter answers clicks by calling back into the navigation or
 * error-dialog methods.
 */
package de.velravik.maptrip.contacts.view;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.contacts.data.Contact;
import de.velravik.maptrip.contacts.formatter.ContactBitmapLoader;
import de.velravik.maptrip.contacts.formatter.ContactFormatter;
import de.velravik.maptrip.contacts.injection.ContactsComponent;
import de.velravik.maptrip.contacts.injection.ContactsModule;
import de.velravik.maptrip.contacts.injection.DaggerContactsComponent;
import de.velravik.maptrip.contacts.presentation.ContactsPresenter;
import de.velravik.maptrip.contacts.viewmodel.ContactsViewModel;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows all contacts in a list.
 */
public class ContactsFragment extends TiAppFragment<ContactsPresenter, ContactsView> implements ContactsView {

    /**
     * Request code for the contacts permission; onRequestPermissionsResult acts only on answers
     * that carry it.
     */
    private static final int READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE = 5;

    private static final String TAG = "ContactsFragment";

    /**
     * Shared with the formatter built in onCreate, and given each new contact list in
     * applyContacts.
     */
    @NonNull
    private final ContactBitmapLoader mContactBitmapLoader = new ContactBitmapLoader();
    @Inject
    @NonNull
    protected SystemManager mSystemManager;
    @Inject
    @NonNull
    protected ResourceManager mResourceManager;
    @Inject
    @NonNull
    protected ClassTracker mClassTracker;
    /**
     * Created in onCreate and kept across view recreation, so onCreateView only reattaches it.
     */
    @NonNull
    private WaypointAdapter mAdapter;
    /**
     * Bound in onCreateView and cleared by unbind in onDestroyView, so it is not usable outside
     * those calls.
     */
    @BindView(R.id.contacts_recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.contacts_empty)
    protected View mEmptyView;
    @Nullable
    private Unbinder mUnbinder;
    /**
     * At most one error dialog is kept; showing a new one dismisses the old one.
     */
    @Nullable
    private Dialog mDialog;

    @Nullable
    private ContactsComponent mComponent;

    /**
     * providePresenter and onCreate may run in either order, so each one injects the presenter if
     * the other has already supplied its half.
     */
    @Nullable
    private ContactsPresenter mPresenter;
    @Nullable
    private ContactsViewModel mViewModel;

    /**
     * PublishSubjects replay nothing, so values emitted before the presenter subscribes are lost.
     */
    @NonNull
    private Subject<Boolean> mOnPermissionResultSubject;
    @NonNull
    private Subject<Waypoint> mOnResultClickSubject;

    public static ContactsFragment create() {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @NonNull
    @Override
    public ContactsViewModel getViewModel() {
        // Null until subscribeToViewModel runs in onCreate.
        return mViewModel;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The component needs the attached activity and the application component, and it must
        // exist before either inject call.
        initializeInjector();
        mComponent.inject(this);
        if(mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        mClassTracker.setCustomTrackIdentifier("Contacts");

        // The subjects must exist before addClickListener, because the method reference binds the
        // current subject instance and would fail on null.
        mOnResultClickSubject = PublishSubject.create();
        mOnPermissionResultSubject = PublishSubject.create();

        mAdapter = new WaypointAdapter(mResourceManager);
        // The color set and the formatter come from injected managers, so this must run after
        // inject.
        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.CONTACTS));
        mAdapter.setFormatter(new ContactFormatter(mContactBitmapLoader, mSystemManager.getDisplaySizeFactor()));
        mAdapter.addClickListener(mOnResultClickSubject::onNext);

        // Runs last because applyContacts uses mAdapter. LiveData delivers only once the fragment
        // is started, and by then the views are bound.
        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup parent,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_contacts, parent, false);
        mUnbinder = ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        // Completing the subjects ends both presenter streams; values sent afterwards are dropped.
        mOnResultClickSubject.onComplete();
        mOnPermissionResultSubject.onComplete();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing is dismissed so it does not outlive the view's window.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        super.onDestroyView();
    }

    @NonNull
    @Override
    public Observable<Boolean> onPermissionResult() {
        return mOnPermissionResultSubject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the contacts request code is handled. It reports the READ_CONTACTS entry's grant (0
        // is PERMISSION_GRANTED) and returns before super. If no entry matches, as with the empty
        // arrays of an interrupted request, it sends false and falls through to super. Example:
        // permissions [READ_CONTACTS] with results [-1] emit false, and the presenter finishes the
        // activity.
        switch (requestCode) {
            case READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE:
                for(int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                        mOnPermissionResultSubject.onNext((grantResults[i] == 0));
                        return;
                    }
                }
                mOnPermissionResultSubject.onNext(false);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @NonNull
    @Override
    public Observable<Waypoint> onResultClick() {
        return mOnResultClickSubject;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLogo(ActivityName.CONTACTS);
        setTitle(R.string.menu_contacts);
    }

    @NonNull
    @Override
    public ContactsPresenter providePresenter() {
        mPresenter = new ContactsPresenter();
        if(mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @MainThread
    @Override
    public void requestPermission() {
        Boolean result = true;
        // Below API 23 the permission comes with installation, so true is sent at once. The
        // presenter subscribed before calling this method, so the synchronous value is received.
        if (Build.VERSION.SDK_INT < 23) {
            mOnPermissionResultSubject.onNext(result);
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE);
        } else {
            mOnPermissionResultSubject.onNext(result);
        }
    }

    @MainThread
    @Override
    public void showGeocodeError(@NonNull Waypoint waypoint) {
        // The message lists the address fields of the given waypoint, one labelled line each.
        String message = getString(R.string.contacts_no_destination_no_exit) + "\n\n";
        message += getString(R.string.street) + ": " + waypoint.getStreet() + "\n";
        message += getString(R.string.housenumber) + ": " + waypoint.getHouseNo() + "\n";
        message += getString(R.string.zip) + ": " + waypoint.getZIP() + "\n";
        message += getString(R.string.city) + ": " + waypoint.getCity() + "\n";
        message += getString(R.string.country) + ": " + waypoint.getCountry();

        if (mDialog != null) {
            mDialog.dismiss();
        }

        // The dialog is not cancelable, so the user must press OK. The empty listener leaves
        // closing to the dialog's default button handling.
        mDialog = AlertDialogBuilderFactory.createAlertDialog(getContext())
                .setMessage(message)
                .setTitle(R.string.destination)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, (d, id) -> {
                })
                .show();
    }

    @MainThread
    @Override
    public void startAddNewFavoriteActivity(@NonNull Waypoint waypoint) {
        Intent intent = new Intent(getContext(), FavoritesSaveActivity.class);
        // With NO_HISTORY the save screen is not kept in the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("waypoint", waypoint);
        startActivity(intent);
    }

    @MainThread
    @Override
    public void startItineraryActivity(@NonNull Waypoint waypoint) {
        Intent mapIntent = new Intent(this.getContext(), ItineraryActivity.class);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mapIntent.putExtra("waypoint", waypoint);
        // addFlags keeps NO_HISTORY and adds CLEAR_TOP, so an itinerary screen already in the task
        // is brought forward and the screens above it are closed.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mapIntent);
    }

    @MainThread
    @Override
    public void startMapActivity(@NonNull Waypoint waypoint) {
        Intent mapIntent = new Intent(this.getContext(), MaptripApplication.getMapActivity());
        // Only CLEAR_TOP is set here: the map screen stays in history, and any screens above an
        // existing map instance are closed.
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mapIntent.putExtra("waypoint", waypoint);
        startActivity(mapIntent);
    }

    @Override
    protected ApplicationComponent getApplicationComponent() {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    @MainThread
    private void applyContacts(@NonNull List<Contact> contacts) {
        // The loader receives the list before the adapter rebinds.
        mContactBitmapLoader.setContacts(contacts);

        List<Waypoint> wps = new ArrayList<>();
        for (Contact contact : contacts) {
            wps.add(contact.getWaypoint());
        }
        mAdapter.replaceData(wps);

        // An empty list hides the RecyclerView and shows the empty placeholder instead.
        boolean isListEmpty = contacts.isEmpty();
        mRecyclerView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
    }

    private void initializeInjector() {
        mComponent = DaggerContactsComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .contactsModule(new ContactsModule())
                .build();
    }

    private void subscribeToViewModel() {
        // The view model is scoped to this fragment, so loaded contacts survive configuration
        // changes. Observing with this fragment as owner stops updates once it is destroyed.
        mViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);

        mViewModel.getContacts().observe(this, this::applyContacts);
    }
}
