/*
 * Walks the current route's polygons on a background thread and turns their attributes into a
 * RouteData holding flow-colour segments, curve and gradient data, speed-limit and traffic-jam
 * markers, and obstacles. doInBackground collects each kind into a local list, keyed by distance
 * along the route, and stops at maxLength or at cancellation. After the loop it wraps the lists in
 * copy-on-write lists on routeData. onPostExecute then tells the listener unless the task was
 * cancelled. removeDrivenElements lets the caller shift the flow data forward as the vehicle
 * moves, without parsing again.
 */
package de.velravik.maptrip.apihelper.route;

import android.os.AsyncTask;

import de.velravik.android.api.Log;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.config.BuildConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class RouteDataParseTask extends AsyncTask<Void, Void, Void> {
    private final static boolean DEBUG = BuildConfig.isDebug();
    /**
     * Past this parsed distance, flow colours and flow-based traffic jams are no longer collected.
     */
    private final static int FLOWDATA_LIMIT_LENGTH = 50000;
    /**
     * Past this parsed distance, curve, gradient and speed-limit data are no longer collected.
     */
    private final static int HORIZON_LIMIT_LENGTH = 15000;
    private ArrayList<FlowData> flowList;
    private RouteDataListener listener;
    private RouteData routeData;
    private List<RouteDataType> mDisabledTypes;
    /**
     * The curve and gradient limits are only handed to the ADADataParser formatters; this class
     * never reads them itself.
     */
    private double curveLimit = -1;
    private boolean doCancel = false;
    private ArrayList<ADAData> gradList;
    private double gradLimit = -1;
    private boolean isFinished = false;
    private FlowDataType lastColor = null;
    /**
     * Route distance where the current flow-colour segment began; -1 means no segment has been
     * started yet.
     */
    private double lastFlowStart = -1;
    private Iterable<Polygon> it;
    private double maxLength = -1;
    /**
     * Distance to destination taken from the first parsed polygon; -1 means not yet known, or the
     * parse was cancelled.
     */
    private double curDistanceToDestination = -1;
    private ArrayList<AdditionalData> addList;
    private ArrayList<ADAData> curveList;
    private ArrayList<ObstacleData> obstList;

    public RouteDataParseTask(RouteDataListener listener, double maxLength,
                              double curveLimit, double gradLimit, List<RouteDataType> disabledTypes) {
        routeData = new RouteData();
        this.listener = listener;
        this.maxLength = maxLength;
        this.curveLimit = curveLimit;
        this.gradLimit = gradLimit;
        mDisabledTypes = disabledTypes;
    }

    public double getCurDistanceToDestination() {
        return curDistanceToDestination;
    }

    public RouteData getRouteData() {
        return routeData;
    }

    @Override
    protected void onCancelled() {
        Timber.d("ParseTask onCancelled");
        // doInBackground checks this flag before each polygon, so cancelling stops the parse at
        // the next element.
        doCancel = true;
    }

    /**
     * Rates speed against average speed, e.g. 30/50 = 0.6 gives YELLOW, 40/50 = 0.8 gives GREEN,
     * 15/50 = 0.3 gives RED. An average of 0 gives NONE, which avoids a division by zero.
     */
    private FlowDataType getColorType(int speed, int avgSpeed) {
        if (avgSpeed == 0)
            return FlowDataType.NONE;

        double d = (double) speed / (double) avgSpeed;
        if (d > 0.7)
            return FlowDataType.GREEN;
        if (d > 0.4 && d <= 0.7) {
            return FlowDataType.YELLOW;
        }
        if (d <= 0.4) {
            return FlowDataType.RED;
        }
        return FlowDataType.NONE;
    }

    public boolean isAborted() {
        return doCancel;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean isTypeDisabled(RouteDataType type) {
        return mDisabledTypes.contains(type);
    }

    public void notifyListener(boolean contentChanged) {
        Timber.d("notifyListener (%s) with new data: %s", listener, contentChanged);
        listener.onRouteDataUpdate(routeData, curDistanceToDestination, contentChanged);
    }

    @Override
    protected void onPostExecute(Void result) {

        Timber.d("ParseTask finshed cancel %b", doCancel);
        // A cancelled parse leaves routeData partly filled, so the listener is only told about a
        // finished one.
        if (!doCancel) {
            notifyListener(true);
        }
        it = null;
        isFinished = true;
    }

    /**
     * Shifts the flow data by the distance driven. Entries are walked from the front: any entry
     * whose posOnRoute is not beyond the remaining distance is dropped, and that posOnRoute is
     * subtracted from the distance. The first entry beyond it is shortened, and the walk stops
     * there. Example: entries 300 and 700 with distanceDiff 500 drop the 300 entry, leave 200, and
     * turn 700 into 500. Removing during the loop is allowed because the iterator of a
     * CopyOnWriteArrayList works on a snapshot.
     */
    public void removeDrivenElements(double distanceDiff) {
        Timber.d("removeDrivenElements distanceDiff %f", distanceDiff);
        routeData.flowDataLength -= distanceDiff;
        if (routeData.flowData == null)
            return;
        for (FlowData elem : routeData.flowData) {
            if (elem.posOnRoute > distanceDiff) {
                elem.posOnRoute -= distanceDiff;
                break; // kein weiterer parse mehr nötig
            } else {
                Timber.d("removeDrivenElements");
                routeData.flowData.remove(elem);
                distanceDiff -= elem.posOnRoute;
            }
        }
    }

    @Override
    protected Void doInBackground(Void... nothin) {

        Timber.d("ParseTask " + this + " background maxLength " + maxLength + " curDistanceToDestination " + curDistanceToDestination);

        // With no current route nothing is parsed, and routeData keeps its empty state.
        it = de.velravik.android.api.Navigation.getCurrentRoute();
        if (it == null) {
            return null;
        }

        flowList = new ArrayList<>();
        curveList = new ArrayList<>();
        gradList = new ArrayList<>();
        addList = new ArrayList<>();
        obstList = new ArrayList<>();
        // Curves and gradients each get their own parser, so the state each keeps between
        // polygons, such as getLastDataLength, stays separate.
        ADADataParser.CurvDataFormater curFormater = new ADADataParser.CurvDataFormater(curveLimit);
        ADADataParser curveParser = new ADADataParser(curFormater);
        ADADataParser.GradDataFormater gradFormater = new ADADataParser.GradDataFormater(gradLimit);
        ADADataParser gradParser = new ADADataParser(gradFormater);
        curDistanceToDestination = -1;

        // Disabled types are never parsed, and a few of these flags are also switched on later
        // once the horizon limits are passed.
        boolean singleFlowColor = isTypeDisabled(RouteDataType.FLOW);
        boolean singleCurve = isTypeDisabled(RouteDataType.CURVE);
        boolean singleGrad = isTypeDisabled(RouteDataType.GRADIENT);
        boolean disableSpeedLimits = isTypeDisabled(RouteDataType.SPEEDLIMIT);
        boolean disableTrafficJams = isTypeDisabled(RouteDataType.TRAFFIC_JAM_FLOW_BASED);
        boolean disableObstacles = isTypeDisabled(RouteDataType.OBSTACLE);

        // sum of length of elements to parse will not exceed maxLength
        double sumElLength = 0.0;
        Polygon me = null;
        double positionOnRoute = 0;
        String curvs;
        String grads;
        String lastSpeedLimit = "";
        String type = null;
        boolean highway = false;
        boolean lastHighway = highway;
        FlowDataType newColor = null, lastNewColor = FlowDataType.NONE;
        int speed = 0;
        int avgSpeed = 0;
        double length;

        for (Iterator<Polygon> it = this.it.iterator(); it.hasNext(); ) {

            me = it.next();

            if (doCancel || isCancelled()) {
                Timber.d("ParseTask " + this + " background doCancel");
                curDistanceToDestination = -1;
                return null;
            }

            length = me.getAttributeAsDouble("LENGTH");

            // TYPE and AVGSPEED feed both the parsers and the flow colour, so they are read
            // whenever any of those three kinds is still active. A TYPE starting with "A" marks
            // the element as highway.
            if (!singleGrad || !singleCurve || !singleFlowColor) {
                type = me.getAttributeAsString("TYPE");
                highway = type.startsWith("A");
                avgSpeed = me.getAttributeAsInt("AVGSPEED");
            }


            if (!singleFlowColor) {
                speed = me.getAttributeAsInt("SPEED");
            }

            if (curDistanceToDestination == -1) {
                // Only the first polygon sets this: its own length plus its remaining length to
                // the destination gives the distance from its start.
                curDistanceToDestination = me.getAttributeAsDouble("LENGTH") + me.getAttributeAsDouble("LENGTH_TO_DESTINATION");
            }

            List<ADAData> curList;
            if (!singleCurve) {
                curvs = me.getAttributeAsString("CURV");
                curList = curveParser.getData(curvs, avgSpeed, length, type);
                if (curList != null)
                    curveList.addAll(curList);

                Timber.d("ParseTask data curve length diff: %f elLength: %f curvlen: %f", length - curveParser.getLastDataLength(), length, curveParser.getLastDataLength());
                // Debug-only dump of the element's coordinates and curve values; any exception
                // there only loses the log line.
                if (DEBUG) {
                    try {
                        String points = "";
                        for (Point p : me.getPoints()) {
                            points += p.getXCoord() + ", " +  p.getYCoord() + " ";
                        }
                        Timber.d("coordinates " + points);
                        Iterable<Point> points1 = me.getPoints();
                        Point next = points1.iterator().next();
                        Position pos = Projection.internalCoordinatesToWGS84(new Position(next.getXCoord(), next.getYCoord()));
                        double posCurve = 0;
                        String c = "";
                        if (curList != null) {
                            for (ADAData d : curList) {
                                posCurve += d.posOnRoute;
                                c += d.posOnRoute + ";" + d.value + " ";
                            }
                        }
                        String l = String.format(Locale.ENGLISH, "%f#%f#%f#%s#%s#%f,%f",
                                positionOnRoute, length, posCurve, me.getAttributeAsString("CURV"), c, pos.getLatitude(), pos.getLongitude());
                        Timber.d(l);
                    } catch (Exception e) {
                    }
                }

            }

            List<ADAData> gradList;
            if (!singleGrad) {
                grads = me.getAttributeAsString("GRAD");
                gradList = gradParser.getData(grads, avgSpeed, length, type);
                if (gradList != null)
                    this.gradList.addAll(gradList);
                Timber.d("ParseTask data grad length diff: %f elLength: %f curvlen %f", length - gradParser.getLastDataLength(), length, gradParser.getLastDataLength());
            }

            Log.d(RouteDataManager.class.getSimpleName(), "Len " + me.getAttributeAsDouble("LENGTH") + " color " + newColor + " speed " + me.getAttributeAsInt("SPEED") + " avgspeed " + me.getAttributeAsInt("AVGSPEED"));
            boolean newArea = false;

            if (!singleFlowColor) {
                newColor = getColorType(speed, avgSpeed);
                Timber.d("flowcolor %s speed: %d avgSpeed: %d", newColor, speed, avgSpeed);
                // A new segment starts when a colour other than NONE differs from the running one,
                // or when the highway flag changes. A NONE element with the same highway flag
                // therefore extends the current segment.
                newArea = (!newColor.equals(lastColor) && newColor != FlowDataType.NONE) || lastHighway != highway;
                if (newArea) {
                    // Closes the previous segment with its length, e.g. a start at 400 and a
                    // change at 1200 add FlowData(800, lastColor, lastHighway).
                    if (lastFlowStart >= 0) {
                        double dist = positionOnRoute - lastFlowStart;
                        flowList.add(new FlowData(dist, lastColor, lastHighway));
                        Timber.d("ParseTask background new Item %s lastFlowStart: %f", lastColor, lastFlowStart);
                    }
                    lastColor = newColor;
                    lastFlowStart = positionOnRoute;
                    lastHighway = highway;
                }
            }
            if (!disableSpeedLimits){
                String spl = me.getAttributeAsString("SPEED_RS");
                // An entry is added only when SPEED_RS changes and is not blank. A blank value
                // still updates lastSpeedLimit, so the same limit after a gap is added again.
                if (!lastSpeedLimit.equals(spl)) {
                    if (spl.trim().length() > 0) {
                        Timber.d("ParseTask background new Speedlimit %s lastSpeedlimit: %s", spl, lastSpeedLimit);
                        addList.add(new AdditionalData(positionOnRoute, AdditionalData.SPEEDLIMIT, spl));
                    }
                    lastSpeedLimit = spl;
                }
            }
            if (!disableTrafficJams) {
                if (newArea) {
                    // lastNewColor is the previous polygon's colour. lastHighway was already set
                    // to highway above when newArea was true, so this check only needs the current
                    // element to be a highway. A direct GREEN-to-RED change therefore marks a jam
                    // at the start of this element.
                    if (newColor == FlowDataType.RED && (lastNewColor == FlowDataType.GREEN) && (lastHighway && highway)) {
                        Timber.d("ParseTask background new traffic jam %f", positionOnRoute);
                        addList.add(new AdditionalData(positionOnRoute, AdditionalData.TRAFFIC_JAM_FLOW_BASED, null));
                    }
                }
            }

            if (!disableObstacles) {
                String obstacleStr = me.getAttributeAsString("OBST");
                if (!obstacleStr.isEmpty()) {
                    Iterable<Point> points = me.getPoints();
                    Position location = null;
                    if (points != null) {
                        // The obstacle is placed at the polygon's first point, or gets no location
                        // if there are no points.
                        Point firstPos = points.iterator().next();
                        if(firstPos != null){
                            location = new Position(firstPos.getXCoord(), firstPos.getYCoord());
                        }
                    }
                    List<ObstacleData> data = ObstacleData.processData(positionOnRoute, obstacleStr, location);
                    obstList.addAll(data);
                }
            }

            positionOnRoute += length;
            sumElLength = positionOnRoute;

            // On reaching a positive maxLength the parsed length is clamped to maxLength, so the
            // last flow segment ends exactly there. For example, a maxLength of 5000 with the last
            // segment starting at 4200 gives 800, even if the element reaches 5300.
            if(doAddData(positionOnRoute)){
                sumElLength = maxLength;
                break;
            }
            // Only updated for elements that did not end the loop, so the next element compares
            // against this one's colour.
            lastNewColor = newColor;

            if (positionOnRoute > HORIZON_LIMIT_LENGTH){
                singleCurve = true;
                singleGrad = true;
                disableSpeedLimits = true;
            }

            if (positionOnRoute > FLOWDATA_LIMIT_LENGTH) {
                singleFlowColor = true;
                disableTrafficJams = true;
            }
        }
        this.it = null;

        if (DEBUG)
            Timber.d("ParseTask background " + " " + lastColor + " lastFlowStart: " + lastFlowStart + " sumElLength: " + sumElLength);

        routeData.flowDataLength = sumElLength;

        // Adds the still open last segment, sized to the clamped total; a zero-length one is left
        // out.
        if (lastFlowStart >= 0) {
            if ((routeData.flowDataLength - lastFlowStart) > 0.0) {
                flowList.add(new FlowData(routeData.flowDataLength - lastFlowStart, lastColor, lastHighway));
                Timber.d("ParseTask background add new Item " + lastColor + " lastFlowStart: " + lastFlowStart);
            }
        }

        Timber.d("ParseTask background totalLength " + sumElLength + " curDistanceToDestination: " + curDistanceToDestination);
        // Copy-on-write lists let other threads read routeData while removeDrivenElements changes
        // the flow data.
        routeData.flowData = new CopyOnWriteArrayList<>(flowList);
        routeData.curveData = new CopyOnWriteArrayList<>(curveList);
        routeData.gradData = new CopyOnWriteArrayList<>(gradList);
        routeData.additionalData = new CopyOnWriteArrayList<>(addList);
        routeData.obstacleData = new CopyOnWriteArrayList<> (obstList);
        return null;
    }

    // true once the parsed length has reached a positive maxLength
    private boolean doAddData(double positionOnRoute) {
        if (maxLength <= 0) {
            return false;
        }
        return positionOnRoute >= maxLength;
    }

}
