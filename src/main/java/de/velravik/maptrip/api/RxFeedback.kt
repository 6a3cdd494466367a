/*
 * Defers Api.sendFeedback until the Single is subscribed and runs it again on each subscription.
 * It emits the returned ApiError, and any thrown exception becomes an error.
 */
package de.velravik.maptrip.api

import de.velravik.android.api.Api
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.FeedbackType
import io.reactivex.Single

class RxFeedback {
    companion object {
        fun send(type: FeedbackType, xml: String): Single<ApiError> {
            return Single.fromCallable {
                Api.sendFeedback(type, xml)
            }
        }
    }
}
