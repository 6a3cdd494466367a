/*
 * Forwards selected navigation and speed-camera events as text lines over the Bluetooth serial
 * link held by BluetoothSPPClient. One lazily created instance is shared. start connects to the
 * configured MAC address and registers with NavigationController and BlitzerWarner, and stop
 * disconnects and unregisters. Only the visual blitzer warning, crossing info and destination info
 * produce output, each written as a "key=values\r\n" line and flushed at once. All other callbacks
 * are empty.
 */
package de.velravik.bluetooth;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Task;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.SignpostType;
import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.settings.AppSettingsManager;

import java.util.List;

public class BluetoothInfoSender implements BlitzerWarnerListener, NavigationStateListener
{
	private static BluetoothInfoSender instance = null;
	
	/**
	 * Last blitzer level sent. Starting at -10 means the first reported level is sent unless it is
	 * -10 itself.
	 */
	private int blitzerLevel = -10;

	public static BluetoothInfoSender Instance()
	{
		if (instance == null)
		{
			instance = new BluetoothInfoSender();
		}
		return instance;
	}
	
	public static void reset() {
		// Disconnects and unregisters the old instance before dropping it, so the next Instance
		// call starts fresh with blitzerLevel back at -10.
		if (instance!=null) {
			instance.stop();
		}
		instance=null;
	}

	@Override
	public void openLRRouteStarted(ApiError error)
	{
	}

	@Override
	public void referenceRouteStarted(ApiError error)
	{
	}

	@Override
	public void onBlitzerWarnerAcoustic(boolean startWarning, AssetFileDescriptor buzzerSound) {
		
	}

	@Override
	public void onBlitzerWarningVisual(boolean showWarning,
			boolean blinkWarning, int level, BlitzerType type, double speed)
	{
		// The only blitzer callback that produces output; the acoustic, passed, speed and category
		// callbacks are ignored.
		sendBlitzerInfo(level);
	}

	@Override
	public void onBlitzerPassed(String blitzerId, String blitzerName,
			BlitzerType selectedBlitzerType2) {
		
	}

	@Override
	public void onBlitzerSpeed(double currentSpeed) {
		
	}
	
	@Override public void onBlitzerCategoryAvailable() {
		
	}


	public void start()
	{
		// Blocks until the serial socket connects or fails, and the result is ignored. The
		// listeners are registered either way, and while the client has no output stream, send
		// writes nothing.
		BluetoothSPPClient.Instance().connect(AppSettingsManager.Instance().getBTMACAddress());
		
		NavigationController.Instance().addListener(this);
		BlitzerWarner.Instance().addBlitzerWarnerListener(this);
	}
	
	public void stop()
	{
		// Flushes and closes the serial link before unregistering, so events that arrive in
		// between have nothing to write to.
		BluetoothSPPClient.Instance().uninit();
		
		NavigationController.Instance().removeListener(this);
		BlitzerWarner.Instance().removeBlitzerWarnerListener(this);
	}

	@Override public void navigationStarted() {
	}
	@Override public void routeCalculationResult(boolean success,
			ApiError errorCode, List<ApiError> plausibilityErrors) {
	}
	public void routeProgress(BaseTask progress) {
	}
	@Override public void routeUpdate(RouteComparison routeComparison) {
	}
	@Override public void onRouteCalculationStarted() {
	}
	@Override public void routeUpdateNewRoute() {
	}
	@Override
	public void onNavigationStopped() 
	{
	}
	
	private void sendBlitzerInfo(int level)
	{
		// Duplicate levels are dropped, so reported levels 3, 3, 2 send two lines.
		if (level == blitzerLevel)
		{
			return;
		}
		
		// only send blitzer level changes..
		BluetoothSPPClient.Instance().send(String.format("blitzer=%d\r\n", level));
		// Each message is flushed immediately rather than batched.
		BluetoothSPPClient.Instance().flush();
		// Updated even when the write failed, because send swallows its exceptions.
		blitzerLevel = level;
	}
	
	private void sendCrossingInfo(String pictoFile, double distance)
	{
		// Skipped for an empty pictogram name or a distance of exactly -1. The distance is
		// truncated, so "arrow.png" at 152.8 m sends "crossinginfo=arrow.png;152\r\n".
		if (pictoFile.length() != 0 && distance != -1)
		{
			BluetoothSPPClient.Instance().send(String.format("crossinginfo=%s;%d\r\n", pictoFile,	(int)distance));
			BluetoothSPPClient.Instance().flush();
		}
	}
	
	private void sendDestinationInfo(double distance, double time)
	{
		// Skipped when either value is exactly -1. Both are truncated, so 12345.6 m and 900.2 s
		// send "destinationinfo=12345;900\r\n".
		if (distance != -1 && time != -1)
		{
			BluetoothSPPClient.Instance().send(String.format("destinationinfo=%d;%d\r\n", (int)distance, (int)time));
			BluetoothSPPClient.Instance().flush();
		}
	}

	@Override
	public void beforeAdviceStarts(String speechIndependentSentence, String additionalAdviceInfo, String sentence) {
	}

	@Override
	public void corridorInfoReceived(Position currentPos, double currentHeading, Position matchedPos,
			double matchedHeading, Position destinationPos, double destinationHeading, double matchedDistanceInMeters, double destinationDistanceInMeters,
			int accuracy) {
	}

	@Override
	public void crossingInfoReceived(String actualStreetName, String nextStreetName, String pictoFileName,
			CrosswayStreetType streetType, double metersToCrossing, double secondsToCrossing) {
		sendCrossingInfo(pictoFileName, metersToCrossing);
	}

	@Override
	public void destinationInfoReceived(double secondsToDestination, double metersToDestination, double energyToDestination) {
		// The callback gives seconds before meters, but the message puts meters first, hence the
		// swapped arguments; the energy value is not sent.
		sendDestinationInfo(metersToDestination, secondsToDestination);
	}

	@Override
	public void destinationReached(int index) {
	}

	@Override
	public void laneInfoReceived(String allArrows, String divider, String relevantArrows) {
	}

	@Override
	public void reroutingFinished(BaseTask task) {
	}

	@Override
	public void rerouting(Task<Void> task) {
	}

	@Override
	public void signpostReceived(String text, SignpostType type, Bitmap bm) {
	}

	@Override
	public void speedLimitReceived(double limit) {
	}

	@Override
	public void vehicleWarningReceived(VehicleWarningType restrictionType, double restrictionValue) {
	}

}
