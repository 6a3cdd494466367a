package de.velravik.maptrip.apihelper.refroute

/**
 * A configuration class for a reference route switch. For information about reference route and associated limits see
 * the SDK documentation.
 *
 * Every value defaults to -1.
 *
 * @param refRouteLengthDiffAbsLimit Optional. Limits the difference between length of reference route and new route.
 * @param refRouteLengthDiffRelLimit Optional. Limits the difference between length of reference route and
 * new route, relative to the current route length.
 * @param refRouteTimeDiff2Abs Optional. Limits the difference between driving time of reference route and current
 * route.
 * @param refRouteTimeDiff2Rel Optional. Limits the difference between driving time of reference route and current
 * route, relative to the current route driving time.
 * @param refRouteTimeDiff2RelMin Optional. Minimum value related to [refRouteTimeDiff2Rel].
 * @param refRouteTimeDiffAbs Optional. Limits the difference between driving time of reference route and
 * replay route.
 * @param refRouteTimeDiffRel Optional. Limits the difference between driving time of reference route and
 * replay route, relative to the replay route driving time.
 * @param refRouteTimeDiffRelMin Optional. Minimum value related to [refRouteTimeDiffRel].
 */
data class RefRouteControllerConfiguration(
    var refRouteLengthDiffAbsLimit: Int = -1,
    var refRouteLengthDiffRelLimit: Int = -1,
    var refRouteTimeDiff2Abs: Int = -1,
    var refRouteTimeDiff2Rel: Int = -1,
    var refRouteTimeDiff2RelMin: Int = -1,
    var refRouteTimeDiffAbs: Int = -1,
    var refRouteTimeDiffRel: Int = -1,
    var refRouteTimeDiffRelMin: Int = -1
)
