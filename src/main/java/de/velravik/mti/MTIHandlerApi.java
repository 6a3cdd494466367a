/*
 * Routes each incoming API command by its method id through a chain of string checks, where each
 * branch does its work and usually answers through MTI.sendToListener with an
 * "ApiListener.<name>Result" message that carries the caller's request id. Any command no branch
 * returns from ends in MTI.handleByApi, which includes "init" and "uninit" because neither
 * returns. Data-usage commands talk to DataUsageHelper in bytes, while the messages use kilobytes.
 * "customFunction" hands key/value settings to the shared MTIHandlerCustomFunction.
 */
package de.velravik.mti;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.mti.enums.ApiError;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.DataUsageHelper;
import de.velravik.settings.SystemManager;

import javax.inject.Inject;

/**
 * Gets all collaborators through constructor injection and keeps no per-command state, so each
 * handleCommand call depends only on its message and these helpers.
 */
public class MTIHandlerApi {

	private MTI mMTI;
	private ApiHelper mApiHelper;
    private MTIHandlerCustomFunction mMTIHandlerCustomFunction;
	private DataUsageHelper mDataUsageHelper;
	private SystemManager mSystemManager;

    @Inject
	public MTIHandlerApi(MTI mti, ApiHelper apiHelper, MTIHandlerCustomFunction mtiHandlerCustomFunction, DataUsageHelper dataUsageHelper, SystemManager systemManager) {
		mMTI = mti;
		mApiHelper = apiHelper;
        mMTIHandlerCustomFunction = mtiHandlerCustomFunction;
		mDataUsageHelper = dataUsageHelper;
		mSystemManager = systemManager;
	}
	
	/**
	 * The method id must be non-null because it is compared with equals; branches are checked in
	 * order, and most of them return after sending their reply.
	 */
	public void handleCommand(MTIJsonData jData, Context context) {

		String commandId = jData.getMethodId();
		
		// MTI is only enabled when an ApiHelper was injected, and location updates start only if a
		// location manager exists. The branch does not return, so the message also reaches
		// handleByApi at the end.
		if(commandId.equals("init")) {
			if(mApiHelper != null){
				mMTI.setEnabled(true);
				if(mApiHelper.getLocationManager() != null) {
					mApiHelper.getLocationManager().enableLocationUpdates();
				}
			}
		}
		
		// Like "init", this has no return and also falls through to handleByApi after disabling
		// MTI.
		if(commandId.equals("uninit")) {
			mMTI.setEnabled(false);
		}
		
		if(commandId.equals("showApp")) {
			String packageName = jData.getStringParam("packageName");
			String className = jData.getStringParam("activity");
			
			// Stays OK only if the activity was found, exported and started; every failure path
			// below overwrites it with NOT_STARTED.
			ApiError error = ApiError.OK;
			
			try {
				ComponentName component = new ComponentName(packageName,
						className);
				// getActivityInfo throws NameNotFoundException for an unknown component, and the
				// catch maps that, and any other exception such as one from null names, to
				// NOT_STARTED.
				ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(component, 0);
				if (activityInfo == null || !activityInfo.exported) {
					error = ApiError.NOT_STARTED;
				} else {
					Intent intent = new Intent();
					intent.setComponent(component);
					// NEW_TASK is needed because the given Context need not be an Activity, and
					// Android rejects starting an activity from a non-activity context without it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				error = ApiError.NOT_STARTED;
			}
			
			// Sent on both success and failure, so the caller always gets a showAppResult.
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.showAppResult");
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(error.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		// Brings this app's own map activity to the front. There is no try/catch here, so a failed
		// start propagates to the caller and no reply is sent.
		if(commandId.equals("showServer")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					MaptripApplication.getMapActivity().getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.showServerResult");
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		if(commandId.equals("hideServer")) {
			// Only posts a bus event and sends no listener reply.
			mMTI.sendBusEvent(52);
			return;
		}
		
		if(commandId.equals("setDataUsageMonthlyLimit")) {
			int kBytes = jData.getIntParam("KBytes");
			// Zero or a negative value turns the limit off. A positive value is multiplied as a
			// long, so 2,097,152 KB becomes 2,147,483,648 bytes without int overflow.
			if(kBytes > 0) {
				mDataUsageHelper.setMonthlyDataUsageLimitBytes(true,kBytes * 1024L);
			}else{
				mDataUsageHelper.setMonthlyDataUsageLimitBytes(false,0L);
			}
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.setDataUsageMonthlyLimitResult");
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		if(commandId.equals("resetDataUsageMonthlyLimit")) {
			mDataUsageHelper.resetMonthlyDataUsageLimit();
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.resetDataUsageMonthlyLimitResult");
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		if(commandId.equals("getDataUsageMonthlyLimit")) {
			long monthlyUsageLimitBytes = mDataUsageHelper.getMonthlyDataUseLimitBytes();
			// -1 is reported when no positive limit is stored; otherwise bytes are divided down,
			// for example 5,242,880 bytes gives 5120 KB.
			int monthlyUsageLimitKBytes = -1;
			if(monthlyUsageLimitBytes > 0L) {
				monthlyUsageLimitKBytes = (int)(monthlyUsageLimitBytes / 1024L);
			}
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.getDataUsageMonthlyLimitResult");
			response.setRequestId(jData.getRequestId());
			response.addParam("result1", monthlyUsageLimitKBytes);
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		if(commandId.equals("getDataUsageRemainingQuota")) {
			// The result is 0 once the limit is reached; otherwise the remaining bytes are
			// truncated to whole KB, for example a limit of 1,048,576 and 524,288 used gives 512.
			int returnValue = -1; //If monthly data usage limit hasn't been activated
			if(mDataUsageHelper.isDataUsageLimitActive()) {
				if(mDataUsageHelper.isMonthlyDataUseLimitReached()) {
					returnValue = 0;
				}else{
					long usedBytes = mDataUsageHelper.getDataUsageInCurrentPeriodBytes();
					returnValue = (int)((mDataUsageHelper.getMonthlyDataUseLimitBytes() - usedBytes) / 1024L);
				}
			}
			
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.getDataUsageRemainingQuotaResult");
			response.setRequestId(jData.getRequestId());
			response.addParam("result1", returnValue);
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		
		if(commandId.equals("stopServer")) {
			// The reply goes out before the exit launch, so the listener gets it even if starting
			// the activity fails, and that failure is swallowed.
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.stopServerResult");
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(),
						MaptripApplication.getMapActivity().getName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The map activity reads this extra to shut the application down instead of just
				// showing itself.
				intent.putExtra("exit_application", true);
				context.startActivity(intent);
			} catch (Exception e) {
			}
			return;
		}

		if (commandId.equals("getMaptripVersion")) {
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.getMaptripVersionResult");
			response.setRequestId(jData.getRequestId());
			response.addParam("version", mSystemManager.getVersionName());
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		if(commandId.equals("findServer")) {
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.findServerResult");
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(ApiError.OK.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		if(commandId.equals("customFunction")) {
			String param1 = jData.getStringParam("param1");
			String param2 = jData.getStringParam("param2");
			ApiError errorCode = ApiError.OK;
			
			// A missing param1 is answered with UNKNOWN_COMMAND and is not passed on.
			if(param1 == null){
				errorCode = ApiError.UNKNOWN_COMMAND;
			}else{
				// The licence request is handed to handleByApi and gets no customFunctionResult
				// from here.
				if(param1.equals("GET_LICENCE_REQUEST")) {
					mMTI.handleByApi(jData);
					return;
				}
                mMTIHandlerCustomFunction.handleCustomFunction(param1, param2);
			}
			
			MTIJsonData response = new MTIJsonData();
			response.setCommandId("ApiListener.customFunctionResult");
			// Both parameters are echoed back unchanged so the caller can match the reply to the
			// setting it sent.
			response.addParam("result1", param1);
			response.addParam("result2", param2);
			response.setRequestId(jData.getRequestId());
			response.setReturnCode(errorCode.getIntVal());
			mMTI.sendToListener(response);
			return;
		}
		
		// Fallback for every method id not handled above, including "init" and "uninit".
		mMTI.handleByApi(jData);
	}
	
	/**
	 * Takes no listener messages and always reports them as not handled.
	 */
	public static boolean handleListener(MTIJsonData jData, Context context) {
		return false;
	}
	
}
