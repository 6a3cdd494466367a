/*
 * Builds a four-corner area around a list of points. The area is widened to each side by a factor
 * of its width and padded above and below by shares of its height that depend on orientation. The
 * sampling overload randomly drops up to a fraction of the points before measuring, so repeated
 * calls can give different results.
 */
package de.velravik.maptrip.apihelper

import android.support.annotation.FloatRange
import de.velravik.android.api.Point
import de.velravik.android.api.Polygon
import de.velravik.android.api.enums.Orientation
import kotlin.math.abs

class PolygonHelper {

    companion object {

        fun getExtentOfPoints(points: List<Point>, enlargeFactor: Double, orientation: Orientation): Polygon? {
            return getExtentOfPoints(points, enlargeFactor, 1.0, orientation)
        }

        fun getExtentOfPoints(points: List<Point>,
                              enlargeFactor: Double,
                              @FloatRange(from = 0.0, fromInclusive = false, to = 1.0) sampleFactor: Double,
                              orientation: Orientation): Polygon? {

            // sampleFactor must lie in (0, 1]; 1.0 keeps every point.
            if (sampleFactor <= 0.0 || sampleFactor > 1.0) {
                throw RuntimeException("Invalid sample factor - must be (0.0, 1.0]")
            }

            val buffer = if (sampleFactor<1.0) abs(1.0-sampleFactor) else 0.0
            // For example, 100 points with sampleFactor 0.8 give buffer 0.2 and a quota of 20;
            // each point is then skipped with chance 0.2 until the quota runs out.
            var pointsToSkip = if (sampleFactor<1.0) (points.size * buffer).toInt() else 0

            if (points.isEmpty())
                return null

            // The skip quota is always below the list size, so at least one point is kept and
            // these starting values are always replaced.
            var maxx = Int.MIN_VALUE
            var minx = Int.MAX_VALUE
            var maxy = Int.MIN_VALUE
            var miny = Int.MAX_VALUE

            for (point in points) {
                if (pointsToSkip > 0 && Math.random() < buffer) {
                    pointsToSkip--
                    continue
                }

                if (point.xCoord < minx)
                    minx = point.xCoord
                if (point.xCoord > maxx)
                    maxx = point.xCoord
                if (point.yCoord < miny)
                    miny = point.yCoord
                if (point.yCoord > maxy)
                    maxy = point.yCoord
            }

            // This width is added on both sides: for example, a width of 100 with enlargeFactor
            // 0.5 adds 50 to the left and 50 to the right.
            val extentX = (enlargeFactor * (maxx - minx)).toInt()
            val extentY: Double = (maxy - miny).toDouble()
            var offsetYTop: Int
            var offsetYBottom: Int
            // The top always gets 12.5% of the height; below gets 65% in landscape, otherwise 40%.
            // For example, height 200 in landscape gives 25 above maxy and 130 below miny.
            if (orientation == Orientation.LANDSCAPE_LEFT || orientation == Orientation.LANDSCAPE_RIGHT) {
                offsetYTop = (extentY * 0.125).toInt()
                offsetYBottom = (extentY * 0.65).toInt()
            } else {
                offsetYTop = (extentY * 0.125).toInt()
                offsetYBottom = (extentY * 0.40).toInt()
            }
            val result = Polygon()
            val listpoints = ArrayList<Point>()
            // Corner order is (minX,minY), (minX,maxY), (maxX,minY), (maxX,maxY).
            listpoints.add(Point(minx - extentX, miny - offsetYBottom))
            listpoints.add(Point(minx - extentX, maxy + offsetYTop))
            listpoints.add(Point(maxx + extentX, miny - offsetYBottom))
            listpoints.add(Point(maxx + extentX, maxy + offsetYTop))
            result.setPoints(listpoints)
            return result
        }
    }
}
