package com.briralia.handshop.http

import androidx.lifecycle.Lifecycle
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.modle.Res.ParseData
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one HTTP client: [api] is the Retrofit [ApiService] on [Config.dataBaseUrl]; the
 * functions below put a call on the io/main schedulers, turn an error envelope into an
 * [AppException] and tie the subscription to a lifecycle.
 */
@Suppress("UNCHECKED_CAST")
object HttpApiService {

    private val mapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    @JvmField
    var api: ApiService = create(Config.dataBaseUrl)

    /** The websocket address handed to [init]. */
    @JvmStatic
    var wsUrl: String? = Config.wsUrl
        private set

    /** Points [api] at [baseUrl] (again, e.g. after a connection shutdown). */
    @JvmStatic
    fun init(baseUrl: String, wsUrl: String?) {
        api = create(baseUrl)
        this.wsUrl = wsUrl
    }

    private fun create(baseUrl: String): ApiService {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                HeadProxy.generalHeader().forEach { (key, value) ->
                    if (value != null) builder.header(key, value)
                }
                chain.proceed(builder.build())
            }
            .addInterceptor(AppHttpLoggingInterceptor().setLevel(AppHttpLoggingInterceptor.Level.BODY))
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /** An envelope that is not a success becomes an [AppException] with its code and message. */
    private fun <T> checkData(data: Data<T>): Data<T> {
        if (!data.isSuccess) throw AppException(data.result, data.msg)
        return data
    }

    /** Subscribes upstream on io and delivers on the main thread. */
    @JvmStatic
    fun <T> schedulersTransformer(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** As [schedulersTransformer], and an error envelope arrives as an [AppException]. */
    @JvmStatic
    fun <T> schedulersDataTransformer(): ObservableTransformer<Data<T>, Data<T>> =
        ObservableTransformer { upstream ->
            upstream.map { checkData(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /** As [schedulersDataTransformer], with the payload read into [model] by its [ParseData.parseData]. */
    @JvmStatic
    fun <T : ParseData> schedulersParseDataTransformer(model: T): ObservableTransformer<Data<JsonNode>, Data<T>> =
        ObservableTransformer { upstream ->
            upstream.map {
                checkData(it)
                model.parseData(it.data?.toString())
                Data(model).apply {
                    result = it.result
                    msg = it.msg
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /** Disposes the subscription when [lifecycle] ends; a null lifecycle never disposes it. */
    @JvmStatic
    fun <T> autoDisposable(lifecycle: Lifecycle?): AutoDisposeConverter<T> =
        AutoDispose.autoDisposable(
            if (lifecycle == null) ScopeProvider.UNBOUND
            else AndroidLifecycleScopeProvider.from(lifecycle)
        )

    @JvmStatic
    fun <T> createRequest(observable: Observable<out Data<T>>): Observable<Data<T>> =
        (observable as Observable<Data<T>>).compose(schedulersDataTransformer())

    @JvmStatic
    fun <T> createLifecycleRequest(
        observable: Observable<out Data<T>>?,
        lifecycle: Lifecycle?
    ): ObservableSubscribeProxy<Data<T>> =
        ((observable ?: Observable.empty()) as Observable<Data<T>>)
            .compose(schedulersDataTransformer())
            .`as`(autoDisposable(lifecycle))

    @JvmStatic
    fun <T> createLifecycleNor(observable: Observable<T>?, lifecycle: Lifecycle?): ObservableSubscribeProxy<T> =
        (observable ?: Observable.empty())
            .compose(schedulersTransformer())
            .`as`(autoDisposable(lifecycle))

    /** Fires a call whose answer nobody reads (e.g. share reports); a failure is only logged. */
    @JvmStatic
    fun <T> sendSimpleRequest(observable: Observable<out Data<T>>) {
        createRequest(observable).subscribe(object : RequestObserver<T>() {})
    }
}
