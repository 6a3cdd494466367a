/*
 * Shares a live Glympse location ticket toward the current navigation destination and reacts to
 * the Glympse platform's events. startGlympse stores the destination and the calling activity,
 * then shows a duration picker; onConfirmed feeds the chosen duration into sendGlympseNow, which
 * asks GlympseWrapper for a ticket and shows a progress dialog. eventsOccurred then drives the
 * rest: a created ticket dismisses the dialog and becomes the cached active ticket, and a created
 * invite opens a share chooser with its URL. The add/expire methods act on that cached ticket, and
 * reset tears the shared instance down.
 */
package de.velravik.external.glympse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.glympse.android.api.GEventListener;
import com.glympse.android.api.GGlympse;
import com.glympse.android.api.GInvite;
import com.glympse.android.api.GTicket;
import com.glympse.android.controls.GTimePickerFragment;
import com.glympse.android.core.GArray;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.MenuActivity;
import de.mapandroute.android.vnavi.R;

/**
 * Acts as a single shared listener for both platform and ticket events, so all callers should
 * reach it through getInstance.
 */
public class GlympseHelper implements GEventListener, GTimePickerFragment.OnConfirmedListener
{
    private static final String  TAG = "GlympseHelper";

    /**
     * Created lazily by getInstance and cleared by reset; every access goes through those two
     * static methods.
     */
    private static GlympseHelper mInstance = null;

    /**
     * Cached ticket used by the extend and expire methods; when null they fetch the wrapper's
     * active ticket instead.
     */
    private GTicket mActiveGlympseTicket = null;

    /**
     * Ticket duration in milliseconds, set from the time picker in onConfirmed and read only by
     * sendGlympseNow.
     */
    private int     mDurationMsecForGlympse = 0;
    private boolean mHasUnsentGlympse       = false;

    /**
     * Ensures startGlympse adds this listener to the platform only once per instance, however
     * often it is called.
     */
    private boolean mIsGlympseListenerRegistered = false;
    private boolean mIsGlympseSending            = false;

    private double mLatitudeForGlympse  = 0.0;
    private double mLongitudeForGlympse = 0.0;

    private String                  mDestinationNameForGlympse        = null;
    /**
     * Activity that started the flow; it hosts the progress dialog and launches the share chooser,
     * and it is cleared once the chooser has been started.
     */
    private FragmentActivity        mParentActivity                   = null;
    private ProgressDialog          mProgressDialog                   = null;
    private double                  mSecondsToDestForGlympse          = 0.0;
    private String                  mSubjectForGlympse                = "";

    /**
     * Extends the ticket by 15 * 60 * 1000 = 900000 ms; if no ticket is cached or active, nothing
     * happens.
     */
    public void add15MinsToGlympse()
    {
        Log.i(TAG, "add15MinsToGlympse");
        if (mActiveGlympseTicket == null)
            mActiveGlympseTicket = GlympseWrapper.instance().getActiveTicket();
        if (mActiveGlympseTicket != null)
            mActiveGlympseTicket.extend(15 * 60 * 1000); // add 15 mins
    }

    public void add30MinsToGlympse()
    {
        Log.i(TAG, "add30MinsToGlympse");

        if (mActiveGlympseTicket == null)
            mActiveGlympseTicket = GlympseWrapper.instance().getActiveTicket();
        if (mActiveGlympseTicket != null)
            mActiveGlympseTicket.extend(30 * 60 * 1000); // add 30 mins
    }

    public void add60MinsToGlympse()
    {
        Log.i(TAG, "add60MinsToGlympse");

        if (mActiveGlympseTicket == null)
            mActiveGlympseTicket = GlympseWrapper.instance().getActiveTicket();
        if (mActiveGlympseTicket != null)
            mActiveGlympseTicket.extend(60 * 60 * 1000); // add 60 mins
    }

    /**
     * Bits are tested in a fixed order and, inside each else-if chain, only the first matching bit
     * is handled, so one call reacts to at most one platform event.
     */
    @Override
    public void eventsOccurred(final GGlympse glympse, final int listener, final int events, final Object o)
    {
        Log.i(TAG, "eventsOccurred " + events);
        // listener 1: platform events, listener 4: ticket events
        if (1 == listener)
        {
            // Each bit mask is named by the log line beneath it; ticket listeners are attached as
            // tickets are added so their events arrive here with listener 4.
            if ((0x20000 & events) != 0)
            {
                Log.i(TAG, "eventsOccurred PLATFORM_TICKET_ADDED");
                final GTicket ticket = (GTicket) o;
                ticket.addListener(this);
            }
            else if ((0x40000 & events) != 0)
            {
                Log.i(TAG, "eventsOccurred PLATFORM_TICKET_REMOVED");
                final GTicket ticket = (GTicket) o;
                ticket.removeListener(this);
            }
            else if ((events & 0x200) != 0)
            {
                Log.i(TAG, "eventsOccurred PLATFORM_STOPPED");
                GlympseWrapper.instance().clear();
            }
            else if ((events & 0x80) != 0)
            {
                Log.i(TAG, "eventsOccurred PLATFORM_SYNCED_WITH_SERVER");
                // After a server sync, every ticket still active in the history is treated as
                // newly created, which caches it and marks sending as on.
                for (final GTicket ticket : GlympseWrapper.instance().getGlympse().getHistoryManager().getTickets())
                    if (ticket.isActive())
                        onTicketCreated(ticket);
            }
        }
        else if (4 == listener)
        {
            // Tested apart from the chain below, so a failure bit is reported even when another
            // ticket bit is set in the same call; either bit in the mask triggers it.
            if ((0x110000 & events) != 0)
            {
                Log.i(TAG, "eventsOccurred TICKET_FAILED TICKET_INVITE_FAILED");
                onTicketCreateFailed();
            }

            if ((events & 1) != 0)
            {
                Log.i(TAG, "eventsOccurred TICKET_CREATED");
                onTicketCreated((GTicket) o);
            }
            else if ((events & 0x1000) != 0)
            {
                Log.i(TAG, "eventsOccurred TICKET_INVITE_CREATED");
                onInviteCreated((GTicket) o);
            }
            else if ((events & 0x4000) != 0)
            {
                Log.i(TAG, "eventsOccurred TICKET_INVITE_UPDATED");
                onInviteUpdated((GTicket) o);
            }
            else if ((events & 2) != 0)
            {
                Log.i(TAG, "eventsOccurred TICKET_EXPIRED");
                onTicketExpired((GTicket) o);
            }
        }
    }

    public void expireGlympse()
    {
        Log.i(TAG, "expireGlympse");

        if (mActiveGlympseTicket == null)
            mActiveGlympseTicket = GlympseWrapper.instance().getActiveTicket();

        if (mActiveGlympseTicket != null)
        {
            // Read before expire() is called, since expiring changes the ticket's state.
            final boolean active = mActiveGlympseTicket.isActive();
            final boolean result = mActiveGlympseTicket.expire();
            // The cached ticket is dropped when expiring fails or the ticket was already inactive;
            // a successful expire of an active ticket keeps it cached until the expiry event
            // clears it.
            if (!result || !active)
                mActiveGlympseTicket = null;
            mIsGlympseSending = false;
        }
    }

    public static GlympseHelper getInstance()
    {
        if (mInstance == null)
            mInstance = new GlympseHelper();
        return mInstance;
    }

    /**
     * Starts the wrapper with the given context first, so the active-ticket lookup has a running
     * platform to query.
     */
    public boolean isGlympseActive(Context context)
    {
        GlympseWrapper.instance().start(context);
        return isGlympseActive();
    }

    public boolean isGlympseActive()
    {
        final GTicket gt = GlympseWrapper.instance().getActiveTicket();
        return gt != null;
    }

    @Override
    public void onConfirmed(final GTimePickerFragment timePickerFragment)
    {
        Log.i(TAG, "onConfirmed");
        // The picker's duration becomes the ticket duration before sending; sendGlympseNow relies
        // on this field being set.
        mDurationMsecForGlympse = timePickerFragment.getDuration();
        sendGlympseNow();
        timePickerFragment.dismiss();
    }

    /**
     * Stops the platform and detaches the listener through destroy, then drops the instance so the
     * next getInstance builds a fresh one.
     */
    public static void reset()
    {
        if (mInstance != null)
            mInstance.destroy();
        mInstance = null;
    }

    /**
     * Does nothing unless the GLYMPSE feature is enabled; seconds_to_dest is only stored.
     */
    public void startGlympse(FragmentActivity activity, double dest_lat, double dest_lon, String dest_name,
            double seconds_to_dest)
    {
        if (FeatureManager.Instance().hasFeature(Feature.GLYMPSE))
        {
            Log.i(TAG, "startGlympse");
            GlympseWrapper.instance().start(activity);
            if (!mIsGlympseListenerRegistered)
            {
                GlympseWrapper.instance().getGlympse().addListener(this);
                mIsGlympseListenerRegistered = true;
            }

            // These values are read later, when the user confirms a duration, not now.
            mLongitudeForGlympse = dest_lon;
            mLatitudeForGlympse = dest_lat;
            mDestinationNameForGlympse = dest_name;
            mSecondsToDestForGlympse = seconds_to_dest;

            mParentActivity = activity;

            GTimePickerFragment gtpf = new GTimePickerFragment();
            // This helper is the confirm listener, so confirming triggers onConfirmed and thus the
            // actual send.
            gtpf.setDismissOnConfirm(true);
            gtpf.setOnConfirmedListener(this);
            gtpf.show(activity.getSupportFragmentManager(), "time_picker");
        }
    }

    protected void destroy()
    {
        Log.i(TAG, "destroy");
        // Any exception while stopping is swallowed so that reset can still clear the instance.
        try
        {
        	if (GlympseWrapper.instance().getGlympse() != null)
        	{
        		GlympseWrapper.instance().stop();
        		GlympseWrapper.instance().getGlympse().removeListener(this);
        	}
        }
        catch (Exception e)
        {
        }
    }

    private void onInviteCreated(final GTicket ticket)
    {
        Log.i(TAG, "onInviteCreated");
        final GArray<GInvite> invites = ticket.getInvites();
        // Only the first invite's URL is shared; a ticket with no invites opens no chooser.
        if (invites.length() > 0)
        {

            final String Url = invites.at(0).getUrl();
            Log.i(TAG, "onInviteCreated len: " + invites.length() + " " + Url);

            Intent shareintent = new Intent(android.content.Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            shareintent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSubjectForGlympse);

            String text = MaptripApplication.Instance().getResources().getString(R.string.glympse_send_message)
                    + Url;
            shareintent.putExtra(android.content.Intent.EXTRA_TEXT, text);

            // Starting from the stored activity keeps the chooser in its task; the activity is
            // then cleared so a later invite falls back to the application context.
            if (mParentActivity != null)
            {
            	Log.i(TAG, "onInviteCreated share intent mParentActivity");
                mParentActivity.startActivity(Intent.createChooser(shareintent, CompanionActivity.Instance()
                        .getApplicationContext().getResources().getString(R.string.share_glympse)));
                if (mParentActivity instanceof MenuActivity)
                {
                    MenuActivity ma = (MenuActivity) mParentActivity;
                    ma.leaveGlympseMenu();
                }
                mParentActivity = null;
            }
            else
            {
            	Log.i(TAG, "onInviteCreated share intent CompanionActivity");
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK, hence the added flag.
                MaptripApplication.Instance().startActivity(
                        Intent.createChooser(shareintent, CompanionActivity.Instance().getApplicationContext()
                                .getResources().getString(R.string.share_glympse))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private void onInviteUpdated(final GTicket ticket)
    {
        // Keeps the cached ticket in step with the one whose invite changed.
        mActiveGlympseTicket = ticket;
    }

    private void onTicketCreateFailed()
    {
        Log.i(TAG, "onTicketCreateFailed");
        try
        {
            // Guarded because failure can be reported before any dialog exists, for example when
            // sendGlympseNow got a null ticket.
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
        Toast.makeText(MaptripApplication.Instance().getApplicationContext(), R.string.glympse_msg_not_created,
                Toast.LENGTH_LONG).show();
    }

    private void onTicketCreated(final GTicket ticket)
    {
        Log.i(TAG, "onTicketCreated");
        // Caching here lets the extend and expire methods act without asking the wrapper again.
        mActiveGlympseTicket = ticket;

        if(mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        Toast.makeText(MaptripApplication.Instance().getApplicationContext(), R.string.glympse_msg_created,
                Toast.LENGTH_LONG).show();

        // Set back to false only by expireGlympse or a matching expiry event.
        mIsGlympseSending = true;
    }

    private void onTicketExpired(final GTicket ticket)
    {
        Log.i(TAG, "onTicketExpired");
        // Expiry of any other ticket is ignored; the cached ticket is cleared only when the ids
        // match.
        if (mActiveGlympseTicket != null && ticket.getId() == mActiveGlympseTicket.getId())
        {
            mIsGlympseSending = false;
            mActiveGlympseTicket = null;
            Toast.makeText(MaptripApplication.Instance().getApplicationContext(), R.string.glympse_msg_expired,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void sendGlympseNow()
    {
        GTicket ticket = null;

        mSubjectForGlympse = "MapTrip Navigation";

        // A coordinate of exactly 0 in either axis counts as no destination, so the ticket is
        // created with 0.0, 0.0 and a fixed name instead.
        if ((mLatitudeForGlympse != 0) && (mLongitudeForGlympse != 0))
        {
            final Position mercator = Position.createWGS84Position(mLatitudeForGlympse, mLongitudeForGlympse);
            Position wgs84 = Projection.internalCoordinatesToWGS84(mercator);
            ticket = GlympseWrapper.instance().createGlympse(mDurationMsecForGlympse, mSubjectForGlympse,
                    wgs84.getLatitude(), wgs84.getLongitude(), mDestinationNameForGlympse);
        }
        else
            ticket = GlympseWrapper.instance().createGlympse(mDurationMsecForGlympse, mSubjectForGlympse, 0.0, 0.0,
                    "No destination.");


        // A null ticket is reported right away as a failure; otherwise the dialog waits for the
        // created or failed event to dismiss it.
        if (ticket == null)
        {
            Log.e(TAG, "sendGlympseNow ticket null");
            onTicketCreateFailed();
        }
        else
        {
            // Needs mParentActivity, which startGlympse sets before the picker can call back into
            // here.
            mProgressDialog = new ProgressDialog(mParentActivity);
            mProgressDialog.setMessage(mParentActivity.getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            // Showing is wrapped so that an exception from show() does not abort the send; the
            // ticket request has already been made.
            try
            {
                mProgressDialog.show();
            }
            catch (Exception e)
            {
            }
        }
    }

}
