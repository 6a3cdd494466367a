/*
 * Adapts RxJava streams of ApiError codes so that failure codes surface as errors instead of
 * values. Each public overload wraps a Flowable, Observable or Single in a source. On each
 * downstream subscription, that source maps every emitted code through the private check and
 * subscribes the downstream to the result.
 */
package de.velravik.maptrip.api;

import android.support.annotation.Nullable;

import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.ApiErrorException;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public class RxApi {

    public static <R> Publisher<R> handleApiError(final Flowable<ApiError> observer) {
        return new Publisher<R>() {
            @Override
            public void subscribe(final Subscriber<? super R> downstreamObserver) {
            // The upstream is subscribed anew for every downstream subscriber. An
            // ApiErrorException thrown by the mapper ends the stream through onError rather than
            // escaping to the caller.
            observer.map(new Function<ApiError, R>() {
                @Override
                public R apply(ApiError apiError) throws Exception {
                    // This is an unchecked cast, because the emitted value is still the ApiError
                    // itself.
                    return (R) handleApiError(apiError);
                }
            }).subscribe(downstreamObserver);
            }
        };
    }

    public static <R> ObservableSource<R> handleApiError(final Observable<ApiError> observer) {
        return new ObservableSource<R>() {
            @Override
            public void subscribe(final Observer<? super R> downstreamObserver) {
                observer.map(new Function<ApiError, R>() {
                    @Override
                    public R apply(ApiError apiError) throws Exception {
                        return (R) handleApiError(apiError);
                    }
                }).subscribe(downstreamObserver);
            }
        };
    }

    public static <R> SingleSource<R> handleApiError(final Single<ApiError> observer) {
        return new SingleSource<R>() {
            @Override
            public void subscribe(final SingleObserver<? super R> downstreamObserver) {
                observer.map(new Function<ApiError, R>() {
                    @Override
                    public R apply(ApiError apiError) {
                        return (R) handleApiError(apiError);
                    }
                }).subscribe(downstreamObserver);
            }
        };
    }


    private static ApiError handleApiError(final @Nullable ApiError apiError) {
        // Throws only when the code is present, not OK, and has an integer value of zero or less.
        // A code with value 3 passes through unchanged even though it is not OK, and null is
        // returned as is.
        if (apiError != null && !apiError.equals(ApiError.OK) && apiError.getIntVal() <= 0) {
            throw new ApiErrorException(apiError, apiError.toString());
        }
        return apiError;
    }

}
