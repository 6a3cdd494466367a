package de.velravik.maptrip.reportroute.domain

import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.FeedbackType
import de.velravik.maptrip.api.RxFeedback
import de.velravik.maptrip.domain.UseCase

import io.reactivex.Single

public class ReportRoute : UseCase<ReportRoute.Param, Single<ApiError>> {

    /**
     * A null params still sends a report, just an empty "<Report></Report>".
     */
    override fun execute(params: Param?): Single<ApiError> {
        val reportRouteXml = createXML(params?.reasonChoice, params?.reasonText)
        return RxFeedback.send(FeedbackType.ROUTE, reportRouteXml)
    }

    private fun createXML(reasonChoice: String?, reasonText: String?): String {
        val reportRouteXml = StringBuilder()

        reportRouteXml.append("<Report>")
        if (reasonChoice != null) {
            reportRouteXml.append("<Choice>" + escapeXml(reasonChoice) + "</Choice>")
        }
        // An empty text adds no Text element, and a null choice adds no Choice element.
        if (reasonText != null && reasonText != "") {
            reportRouteXml.append("<Text>" + escapeXml(reasonText) + "</Text>")
        }
        reportRouteXml.append("</Report>")

        return reportRouteXml.toString()
    }

    // Escapes markup characters so free text cannot break the report XML
    private fun escapeXml(value: String): String {
        // The ampersand must be replaced first, or the ampersands inside "&lt;" and "&gt;" would
        // be escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }

    /**
     * The order is text first, then choice, the reverse of createXML.
     */
    data class Param(val reasonText: String?, val reasonChoice: String?)
}
