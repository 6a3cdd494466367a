/*
 * Bridges the navigation engine and an outside client through Android broadcasts. Incoming JSON
 * commands reach apiInput, which passes each to the first handler whose prefix matches and whose
 * handleListener returns true. Anything unclaimed is broadcast back unchanged. Navigation and
 * follow-me controller callbacks become result events that carry the request id the handlers
 * stored, and each id is reset to -1 afterwards, so -1 means nothing is pending. A static enabled
 * flag gates all outgoing broadcasts, and setEnabled attaches or detaches this object as a
 * controller listener.
 */
package de.velravik.mti;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import dagger.Lazy;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Remote;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.android.mti.enums.Info;
import de.velravik.android.mti.enums.Request;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.external.eventbus.MTIMessageEvent;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The MTI
 * 
 * An interface and provider for information regarding Maptrip.
 */

@Singleton
public class MTI implements NavigationStateListener, FollowMeStateListener  {
	// ============================================================
	// STATIC FIELDS
	// ============================================================	

	private static boolean isEnabled;

	/**
	 * Prefix for both broadcast actions: "command" is appended for the receiver's filter and
	 * "listener" for outgoing results.
	 */
	public static final String BROADCAST_PREFIX="de.velravik.MTI.";

	/**
	 * Used to register and unregister the receiver, send broadcasts, start activities, and is
	 * passed to the handlers.
	 */
	private Context context;
	/**
	 * Registered for the command action; its isRegistered flag is what unregisterReceivers checks.
	 */
	private MTIReceiver mtiReceiver;

	/**
	 * The handlers are only built on the first get(); the follow-me handler's request-id fields
	 * are read and reset directly from the callbacks below.
	 */
	private Lazy<MTIHandlerNavigation> mMTIHandlerNavigation;
	private Lazy<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRoute;
	private Lazy<MTIHandlerApi> mMTIHandlerApi;
	private Lazy<MTIHandlerGps> mMTIHandlerGps;
	/**
	 * Source of the navigation and follow-me callbacks; their isSimulation() decides which result
	 * command and pending id a callback answers.
	 */
	private NavigationController mNavigationController;
	private FollowMeController mFollowMeController;

	/**
	 * Only registers the receiver; the static enabled flag and the controller listeners are set
	 * later, by setEnabled.
	 */
	@Inject public MTI(Context context,@Named("mtiEnabled") boolean mtiEnabled,
					   MTIReceiver mtiReceiver,
					   Lazy<MTIHandlerNavigation> lazyMTIHandlerNavigation,
					   Lazy<MTIHandlerFollowMeRoute> lazyMTIHandlerFollowMeRoute,
					   Lazy<MTIHandlerGps> lazyMTIHandlerGps,
					   Lazy<MTIHandlerApi> mMTIHandlerApi,
					   NavigationController navigationController,
					   FollowMeController followMeController){
		this.context=context;
		this.mtiReceiver=mtiReceiver;

		this.mMTIHandlerNavigation=lazyMTIHandlerNavigation;
		this.mMTIHandlerFollowMeRoute=lazyMTIHandlerFollowMeRoute;
		this.mMTIHandlerApi=mMTIHandlerApi;
		this.mMTIHandlerGps=lazyMTIHandlerGps;
		this.mNavigationController=navigationController;
		this.mFollowMeController=followMeController;

		// Without this registration no command broadcasts reach mtiReceiver, though outgoing
		// events still depend only on setEnabled.
		if(mtiEnabled){
			registerReceivers();
		}
	}


	/**
	 * Follow Me
	 */
	@Override
	public void OnFollowMeContinued() {
		// Replies with the stored continue id, then clears it so a later continue callback cannot
		// report the same request again.
		sendEvent("FollowMeRouteListener.continueFollowGpsPathResult",mMTIHandlerFollowMeRoute.get().continueFollowRequestId);
		mMTIHandlerFollowMeRoute.get().continueFollowRequestId=-1;
	}

	@Override
	public void OnFollowMePaused() {
		sendEvent("FollowMeRouteListener.pauseFollowGpsPathResult",mMTIHandlerFollowMeRoute.get().pauseFollowRequestId);
		mMTIHandlerFollowMeRoute.get().pauseFollowRequestId=-1;
	}

	@Override
	public void OnFollowMeStarted() {
		String command;
		int requestId;

		// For example, a simulated follow-me run with simulateFollowRequestId 5 produces
		// startSimulationResult with request id 5.
		if(mFollowMeController.isSimulation()) {
			command = "FollowMeRouteListener.startSimulationResult";
			requestId = mMTIHandlerFollowMeRoute.get().simulateFollowRequestId;
		} else {
			command = "FollowMeRouteListener.startFollowGpsPathResult";
			requestId = mMTIHandlerFollowMeRoute.get().startFollowRequestId;
		}

		sendEvent(command,requestId);

		// Both start ids are cleared whichever branch was taken, so neither stays pending after
		// one reply.
		mMTIHandlerFollowMeRoute.get().startFollowRequestId=-1;
		mMTIHandlerFollowMeRoute.get().simulateFollowRequestId=-1;

		// The info message is sent only on a successful start; the error path below sends none.
		sendInfoMessage(Info.FMR_STARTED);
	}

	@Override
	public void OnFollowMeStopped() {
		// The stop result carries the stored stop id, which is then cleared.
		sendEvent("FollowMeRouteListener.stopFollowGpsPathResult",mMTIHandlerFollowMeRoute.get().stopFollowRequestId);
		mMTIHandlerFollowMeRoute.get().stopFollowRequestId=-1;
	}

	@Override
	public void OnStartFollowMeError(ApiError followSimulationError) {

		// Chooses the command and pending id in the same way as OnFollowMeStarted, but attaches
		// the mapped error code.
		String command;
		int requestId;

		if(mFollowMeController.isSimulation()) {
			command = "FollowMeRouteListener.startSimulationResult";
			requestId = mMTIHandlerFollowMeRoute.get().simulateFollowRequestId;
		} else {
			command = "FollowMeRouteListener.startFollowGpsPathResult";
			requestId = mMTIHandlerFollowMeRoute.get().startFollowRequestId;
		}

		sendEvent(command, requestId,mapApiError(followSimulationError));

		mMTIHandlerFollowMeRoute.get().startFollowRequestId=-1;
		mMTIHandlerFollowMeRoute.get().simulateFollowRequestId=-1;
	}

	/**
	 * Unused FollowMeStateListener callbacks
	 */

	@Override
	public void followMeRouteProgress(double routeProgress) {
		// Nothing to do here.
	}

	@Override
	public void OnFollowMeTerminated() {
		// Nothing to do here.
	}

	@Override
	public void OnFollowMeNewState(FollowMeState newFmrStatus) {
		// Nothing to do here.
	}

	@Override
	public void followMeAction(FmrActionType currentAction, String secondaryActionText) {
		// Nothing to do here.
	}

	@Override
	public void followMeEvent(int eventId, String eventInfo) {
		// Nothing to do here.
	}

	/**
	 * API
	 */

	/**
	 * distribute, if listener command came from the api
	 * @param json the json object
	 */
	public void apiInput(String json){
		// Makes dispatch first-match: a later handler is only tried when no earlier one claimed
		// the command.
		boolean handled=false;

		MTIJsonData jsonObj=new MTIJsonData(json);
		String command=jsonObj.getCommandId();
		// A JSON without a command id is dropped with no reply.
		if(command==null){
			return;
		}

		// distribute to different handlers
		if(command.startsWith("ApiListener")){
			// Dispatch is by prefix. For example, "NavigationListener.x" skips the ApiListener
			// test, goes to the navigation handler, and if that returns false it fails the
			// GpsListener test and is echoed back.
			handled=this.mMTIHandlerApi.get().handleListener(jsonObj,this.context);
		}
		if(!handled && command.startsWith("NavigationListener")){
			handled=this.mMTIHandlerNavigation.get().handleListener(jsonObj,this.context);
		}
		if(!handled && command.startsWith("GpsListener")){
			handled=this.mMTIHandlerGps.get().handleListener(jsonObj,this.context);
		}
		if(!handled){
			// The received JSON is broadcast unchanged on the listener action, not a rebuilt one.
			this.sendToListener(jsonObj,true);
		}
	}


	/**
	 * Handles a command by calling Remote.executeJSONCmd on the api thread
	 * @param command the command
	 */
	public void handleByApi(final MTIJsonData command){

		// With no ApiHelper instance the command is dropped silently and no result is sent.
		ApiHelper instance = ApiHelper.Instance();
		if (instance == null) return;

		// The command runs later on the API queue, not on the caller's thread, using the JSON
		// exactly as received.
		instance.queueApiCall(new Runnable() {
			@Override
			public void run() {
				Remote.executeJSONCmd(command.getInitJSON());
			}
		});

	}

	/**
	 * @return if the module is enabled
	 */
	public static boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Map Maptrip's error code to MTI's error codes
	 */
	public static de.velravik.android.mti.enums.ApiError mapApiError(ApiError error) {
		// The error must not be null, since a switch on a null enum throws NullPointerException.
		// Several engine codes collapse into one MTI code; for example, NETWORK and
		// NETWORK_TIMEOUT both become TIMEOUT.
		switch(error) {
			case OK:							    return de.velravik.android.mti.enums.ApiError.OK;
			case INTERNAL:						 return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case WRONG_PARAM:					  return de.velravik.android.mti.enums.ApiError.WRONG_PARAM;
			case NO_LICENCE:					   return de.velravik.android.mti.enums.ApiError.NO_LICENCE;
			case OUT_OF_RANGE:					 return de.velravik.android.mti.enums.ApiError.INVALID_INDEX;
			case OBJ_NOT_FOUND:					return de.velravik.android.mti.enums.ApiError.ITEM_DOES_NOT_EXIST;
			case NETWORK:						  return de.velravik.android.mti.enums.ApiError.TIMEOUT;
			case ROUTING:						  return de.velravik.android.mti.enums.ApiError.ROUTING;
			case WRONG_PATH:					   return de.velravik.android.mti.enums.ApiError.FILE_DOES_NOT_EXIST;
			case FILE_SYSTEM:					  return de.velravik.android.mti.enums.ApiError.FILE_DOES_NOT_EXIST;
			case SOUND_PLAYER:					 return de.velravik.android.mti.enums.ApiError.SOUND_PLAYER;
			case GEOCODING:						return de.velravik.android.mti.enums.ApiError.GEOCODING;
			case INVALID_OBJECT:				   return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case WRONG_HANDLE_TYPE:				return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case NOT_IMPLEMENTED:				return de.velravik.android.mti.enums.ApiError.UNKNOWN_COMMAND;
			case NO_ROUTE:						 return de.velravik.android.mti.enums.ApiError.ROUTING;
			case OPERATION_INVALID:				return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case COORD_CONVERSION:				 return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case NETWORK_TIMEOUT:				  return de.velravik.android.mti.enums.ApiError.TIMEOUT;
			case NOT_ENOUGH_STATIONS:			  return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case NO_TMC_DATA:					  return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case INVALID_LAYER_SET:				return de.velravik.android.mti.enums.ApiError.INVALID_INDEX;
			case TOO_MANY_TASKS:				   return de.velravik.android.mti.enums.ApiError.COMMAND_REJECTED;
			case DATASET_INSTALLATION_FAILED:	  return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case UNKNOWN_POI_CAT:				  return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case NOT_INITIALIZED:				  return de.velravik.android.mti.enums.ApiError.NOT_INITIALIZED;
			case ROUTING_MEMORY_ALLOCATION:		return de.velravik.android.mti.enums.ApiError.ROUTING_MEMORY_ALLOCATION;
			case DEVICE_NOT_READY:				 return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case VHP_IS_READ_ONLY:				 return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case OPERATION_CANCELLED:			  return de.velravik.android.mti.enums.ApiError.OPERATION_CANCELED;
			case NO_ROUTE_BYPASSING_TRAFFIC_JAM:   return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case GENERAL_ERROR:					return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case WRONG_PROJECTION:				 return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case ASYNC_OPERATION_STILL_RUNNING:	return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case TOO_MANY_STATIONS:				return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case OFFROAD:						  return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			// This warning maps to OK, so the client sees a successful result.
			case WARNING_ROUTE_OBST_FOUND:		 return de.velravik.android.mti.enums.ApiError.OK;
			case DATA_SERVER_CLIENT_INIT_FAILED:   return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case ROUTING_TERR_NOT_CONNECTED: return de.velravik.android.mti.enums.ApiError.ROUTING_TERR_NOT_CONNECTED;

			case MAPVIEWER: return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
			case MAPMATCHING: return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;

			// Any constant not listed above falls back to INVALID_OPERATION.
			default: return de.velravik.android.mti.enums.ApiError.INVALID_OPERATION;
		}
	}

	/**
	 * Navigation
	 */


	/**
	 * Reports the start result for the pending navigation, simulation, route file or alternative route request,
	 * unless a reference route or follow me start is pending.
	 */
	@Override
	public void navigationStarted() {
		// Skipped while a reference route or follow-me start is pending; referenceRouteStarted and
		// OnFollowMeStarted answer those. Otherwise, later checks override earlier ones, so
		// alternative route beats route file, and route file beats plain navigation or simulation.
		if(MTIHandlerNavigation.StartRefRouteRequestId==-1 && mMTIHandlerFollowMeRoute.get().startFollowRequestId==-1){
			String command;
			int requestId;

			if(mNavigationController.isSimulation()) {
				command = "NavigationListener.startSimulationResult";
				requestId = MTIHandlerNavigation.StartSimulationRequestId;
			} else {
				command = "NavigationListener.startNavigationResult";
				requestId = MTIHandlerNavigation.StartNavigationRequestId;
			}

			// For example, with StartRouteFromFileRequestId 7 and no alternative request pending,
			// the reply is startRouteFromFileResult with id 7.
			if(MTIHandlerNavigation.StartRouteFromFileRequestId!=-1){
				command="NavigationListener.startRouteFromFileResult";
				requestId=MTIHandlerNavigation.StartRouteFromFileRequestId;
			}

			if(MTIHandlerNavigation.StartAlternativeRouteRequestId!=-1){
				command="NavigationListener.startAlternativeNavigationResult";
				requestId=MTIHandlerNavigation.StartAlternativeRouteRequestId;
			}

			sendEvent(command, requestId);
			// All four start ids are cleared after a single reply, including any that were
			// overridden.
			MTIHandlerNavigation.StartSimulationRequestId=-1;
			MTIHandlerNavigation.StartNavigationRequestId=-1;
			MTIHandlerNavigation.StartRouteFromFileRequestId=-1;
			MTIHandlerNavigation.StartAlternativeRouteRequestId=-1;
		}
	}

	/**
	 * Every time the route changes
	 */
	public void notifyNewRouteAvailable(){

		// Returns before building the JSON when disabled; sendToListener would drop it anyway.
		if(!MTI.isEnabled()) return;

		MTIJsonData json=new MTIJsonData();
		json.setCommandId("NavigationListener.newRouteAvailable");
		json.setReturnCode(de.velravik.android.mti.enums.ApiError.OK.getIntVal());
		// Carries NO_REQUEST_ID because this is not the answer to a client request.
		json.setRequestId(Request.NO_REQUEST_ID.getIntVal());
		this.sendToListener(json);
	}

	@Override
	public void onNavigationStopped() {

		// When no stop request is pending but any start or follow-me request is, the stop is not
		// reported. For example, with stop id -1 and StartNavigationRequestId 4 this returns; with
		// stop id 3 it sends stopNavigationResult with 3. With nothing pending at all it reports
		// with id -1.
		if (MTIHandlerNavigation.StopNavigationRequestId==-1
			&& (MTIHandlerNavigation.StartSimulationRequestId!=-1
			||MTIHandlerNavigation.StartNavigationRequestId!=-1
			||MTIHandlerNavigation.StartRefRouteRequestId!=-1
			||MTIHandlerNavigation.StartAlternativeRouteRequestId!=-1
			||MTIHandlerNavigation.StartRouteFromFileRequestId!=-1
			||this.mMTIHandlerFollowMeRoute.get().simulateFollowRequestId!=-1
			||this.mMTIHandlerFollowMeRoute.get().startFollowRequestId!=-1
			||this.mMTIHandlerFollowMeRoute.get().stopFollowRequestId!=-1)
			) {
			return;
		}

		sendEvent("NavigationListener.stopNavigationResult",MTIHandlerNavigation.StopNavigationRequestId);
		MTIHandlerNavigation.StopNavigationRequestId=-1;
	}

	@Override
	public void referenceRouteStarted(ApiError errorForReferenceRouteStart) {
		// Reports success and failure alike through the mapped error, then clears the
		// reference-route id.
		sendEvent("NavigationListener.startReferenceRouteResult",MTIHandlerNavigation.StartRefRouteRequestId, mapApiError(errorForReferenceRouteStart));
		MTIHandlerNavigation.StartRefRouteRequestId=-1;
	}


	/**
	 * We handle all failed responses, depending on which part called the startNavi
	 *
	 * @param wasUserTriggered whether the route calculation was user triggered
	 * @param errorForStartNavigation error of the navigation start
	 * @param errorForRouteCalculation errors of the route calculation
	 */
	@Override
	public void routeCalculationResult(boolean wasUserTriggered, ApiError errorForStartNavigation, List<ApiError> errorForRouteCalculation) {

		// Successful starts are reported by navigationStarted, so this method only handles
		// failures.
		if (NavigationHelper.isRouteOK(errorForStartNavigation)) {
			return;
		}

		// new reference route provides ref route result
		if(MTIHandlerNavigation.StartRefRouteRequestId!=-1){
			// A pending reference route gets its result from referenceRouteStarted instead.
			return;
		}

		String command;
		int requestId;

		// Same command selection and priority as navigationStarted, but the failure is attached as
		// the return code.
		if(mNavigationController.isSimulation()) {
			command = "NavigationListener.startSimulationResult";
			requestId = MTIHandlerNavigation.StartSimulationRequestId;
		} else {
			command = "NavigationListener.startNavigationResult";
			requestId = MTIHandlerNavigation.StartNavigationRequestId;
		}

		if(MTIHandlerNavigation.StartRouteFromFileRequestId!=-1){
			command="NavigationListener.startRouteFromFileResult";
			requestId=MTIHandlerNavigation.StartRouteFromFileRequestId;
		}

		if(MTIHandlerNavigation.StartAlternativeRouteRequestId!=-1){
			command="NavigationListener.startAlternativeNavigationResult";
			requestId=MTIHandlerNavigation.StartAlternativeRouteRequestId;
		}

		sendEvent(command,requestId, mapApiError(errorForStartNavigation));
		MTIHandlerNavigation.StartSimulationRequestId=-1;
		MTIHandlerNavigation.StartNavigationRequestId=-1;
		MTIHandlerNavigation.StartRouteFromFileRequestId=-1;
		MTIHandlerNavigation.StartAlternativeRouteRequestId=-1;
	}

	/**
	 * send that a user canceled the alternative route calculation
	 */
	public void sendAlternativeRouteSelectionCanceled(){
		// A cancel is only reported when an alternative route request is pending; the client gets
		// NOT_STARTED for that id.
		if(!MTI.isEnabled) return;

		if(MTIHandlerNavigation.StartAlternativeRouteRequestId==-1){
			return;
		}

		sendEvent("NavigationListener.startAlternativeNavigationResult",MTIHandlerNavigation.StartAlternativeRouteRequestId, de.velravik.android.mti.enums.ApiError.NOT_STARTED);
		MTIHandlerNavigation.StartAlternativeRouteRequestId=-1;
	}

	/**
	 * post an MTI message event on the event bus
	 * @param type type of event
	 */
	public void sendBusEvent(int type){
		// Goes to event bus subscribers inside the app, not to the broadcast listener.
		EventBusHelper.post(new MTIMessageEvent(type));
	}

	/**
	 * Sends a custom function result with two values to the listener.
	 */
	public void sendCustomFunctionCallback(String propertyNameFromDialog, String value1) {

		// No request id is set, because this result answers no stored request.
		MTIJsonData json=new MTIJsonData();
		json.setCommandId("ApiListener.customFunctionResult");
		json.addParam("result1",propertyNameFromDialog);
		json.addParam("result2", value1);
		json.setReturnCode(de.velravik.android.mti.enums.ApiError.OK.getIntVal());
		this.sendToListener(json);

	}

	/**
	 * Send an event without params
	 * @param command the command as string
	 */
	public void sendEvent(String command){
		// Defaults to NO_REQUEST_ID and OK.
		this.sendEvent(command, Request.NO_REQUEST_ID.getIntVal(), de.velravik.android.mti.enums.ApiError.OK);
	}

	/**
	 * Defaults the return code to OK.
	 */
	public void sendEvent(String command,int requestId) {
		this.sendEvent(command,requestId,de.velravik.android.mti.enums.ApiError.OK);
	}

	/**
	 * Sends an event to the listener
	 * @param command the command as string
	 * @param requestId the request id of the start method
	 * @param returnCode return code, for errors
	 */
	public void sendEvent(String command,int requestId,de.velravik.android.mti.enums.ApiError returnCode){
		// Every result event goes through here, so all of them share the same JSON shape: command
		// id, return code and request id.
		MTIJsonData json=new MTIJsonData();
		json.setCommandId(command);
		json.setReturnCode(returnCode.getIntVal());
		json.setRequestId(requestId);
		this.sendToListener(json);
	}

	/**
	 * send an info message to the listener
	 * @param message the infoMsg type
	 */
	public void sendInfoMessage(Info message){
		// The param value is always 0; only the message type varies.
		if(!MTI.isEnabled) return;
		MTIJsonData json=new MTIJsonData();
		json.setCommandId("ApiListener.infoMsg");
		json.addParam("messageType",message.getIntVal());
		json.addParam("param",0);
		this.sendToListener(json);
	}

	/**
	 * The message button was clicked.
	 */
	public void sendMessageButtonClicked() {
		// Reported to the client as a custom function result with the values "messageButton" and
		// "click".
		sendCustomFunctionCallback("messageButton", "click");
	}

	public void sendToListener(MTIJsonData command){
		// Sends the JSON built by this class rather than the JSON as first received.
		this.sendToListener(command,false);
	}

	/**
	 * send a json from here
	 * @param json json object
	 * @param sendInitialJson send the initial json instead of the built one
	 */
	public void sendToListener(MTIJsonData json,boolean sendInitialJson){

		// Reads the static flag, so a disabled module sends nothing from any of the methods above.
		if(!isEnabled()){
			return;
		}

		if( json == null){
			return;
		}

		// Any exception while building or sending is swallowed, so callers get no signal of
		// failure.
		try{
			Intent intent=new Intent();
			intent.setAction(MTI.BROADCAST_PREFIX+"listener");

			// sendInitialJson chooses between the JSON as received and the JSON built through the
			// setters.
			intent.putExtra("json",(sendInitialJson)?json.getInitJSON():json.getJSON());

			this.context.sendBroadcast(intent);
		}catch(Exception e){

		}
	}

	/**
	 * en/disable the mti
	 *
	 * @param enabled state
	 */
	public void setEnabled(boolean enabled) {
		// The flag is static, so this changes it for every caller of isEnabled(), not just this
		// instance.
		this.isEnabled=enabled;
		// Listener membership follows the flag: enabling subscribes to both controllers and
		// disabling unsubscribes.
		if( this.isEnabled ) {
			mNavigationController.addListener(this);
			mFollowMeController.addListener(this);
		} else  {
			mNavigationController.removeListener(this);
			mFollowMeController.removeListener(this);
		}
	}

	/**
	 * custom intent
	 * @param bundle the intent extras
	 */
	public void startIntent(Bundle bundle){
		// The bundle is handed to event bus subscribers under message type 51.
		EventBusHelper.post(new MTIMessageEvent(51,bundle));
	}

	public void startIntent(Intent intent) {
		// Starts the intent directly from the stored context.
		this.context.startActivity(intent);
	}

	/**
	 * Uninit the MTI
	 */
	public void uninit(){
		// Failures while removing listeners are ignored so the receiver is still unregistered.
		try{
			this.mNavigationController.removeListener(this);
			this.mFollowMeController.removeListener(this);
		}catch(Exception e){

		}

		this.unregisterReceivers();
	}

	// ============================================================
	// PRIVATE METHODS
	// ============================================================	

	private void registerReceivers() {
		// Only the command action is accepted; the listener action this class broadcasts is not
		// received here.
		IntentFilter filter=new IntentFilter();
		filter.addAction(MTI.BROADCAST_PREFIX + "command");
		this.context.registerReceiver(this.mtiReceiver, filter);

		// used for unregister check
		this.mtiReceiver.isRegistered=true;
	}

	private void unregisterReceivers(){
		// The isRegistered check stops a second unregister, which Android rejects with
		// IllegalArgumentException for a receiver that is not registered.
		if(this.mtiReceiver!=null && this.mtiReceiver.isRegistered){
			this.context.unregisterReceiver(this.mtiReceiver);
			this.mtiReceiver.isRegistered=false;
		}
	}


}
