/*
 * Builds Retrofit services through one lazily created singleton that keeps two OkHttp clients. The
 * general client is reused for every base URL, and the SSL client, used for the cloud URL, trusts
 * the stored root certificate. Both clients run HeaderInterceptor before LoggingInterceptor, so
 * the logged requests already carry the added headers. The static factories are the entry points.
 * refreshSslFactory, clearSslClient and reset change only the cached SSL client, so only services
 * created afterwards see a new certificate.
 */
package network;

import android.text.TextUtils;

import com.renrorex.ims.network.retrofit.ApiService;
import com.renrorex.ims.network.retrofit.ICloudService;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import config.AppConstants;
import app.db.AppPreferences;
import log.Logger;
import app.util.AppUtilsKt;
import app.util.CommonUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile RetrofitClient instance;
    /**
     * Sent as the version header on every request; it is read once in the constructor.
     */
    private String appVersion;

    /**
     * Shared by all non-cloud services; each createRetrofitWithTimeout call replaces it.
     */
    private OkHttpClient client;
    private int resourceId = 2131755009;
    /**
     * Stays null until the first createCloudService, and again after clearSslClient.
     */
    private OkHttpClient sslClient;
    private final int timeoutMillis = 10000;
    private final String sendRequestFormat = "发送请求%nmethod：%s%nurl：%s%nheaders: %s%nbody：%s";
    private final String responseFormat = "响应请求%nurl：%s 耗时：%.1fms%n%s%n%s";
    private final String accessTypeHeader = "AccessType";
    private final String appTypeValue = "app";
    private final String tokenHeader = "Token";
    private final String versionHeader = "version";
    private final String projectIdHeader = "ProjectId";
    private final String webVersionHeader = "WebVersion";
    private final String authHeader = "auth";
    private final String authValue = "AUTH_KEY_PLACEHOLDER";
    private final String uidHeader = "uid";

    public class LoggingInterceptor implements Interceptor {
        public LoggingInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // UTF-8 is the default, replaced by the charset the body's content type declares, if
            // any.
            Charset forName = Charset.forName("UTF-8");
            Request request = chain.request();
            RequestBody body = request.body();
            String str = null;
            if (body != null) {
                Buffer buffer = new Buffer();
                // The body is copied into a buffer only for logging; the request itself is passed
                // on unchanged.
                body.writeTo(buffer);
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    forName = contentType.charset(forName);
                }
                str = buffer.readString(forName);
            }
            if (str != null) {
                str = AppUtilsKt.toJsonString(str);
            }
            // Credentials are masked before the headers are logged
            Headers.Builder loggedHeaders = request.headers().newBuilder();
            // Only the logged copy of the headers changes; the request given to proceed keeps the
            // real values.
            if (request.header("Token") != null) {
                loggedHeaders.set("Token", "***");
            }
            if (request.header("auth") != null) {
                loggedHeaders.set("auth", "***");
            }
            Logger.info(String.format("发送请求%nmethod：%s%nurl：%s%nheaders: %s%nbody：%s", request.method(), request.url(), loggedHeaders.build(), str));
            // The timing wraps proceed, so it covers the network and server time. Example:
            // 12,345,678 ns / 1,000,000 prints 12.3ms.
            long nanoTime = System.nanoTime();
            Response proceed = chain.proceed(request);
            long nanoTime2 = System.nanoTime();
            MediaType contentType2 = proceed.body().contentType();
            // string() consumes the response body, which can then no longer be read.
            String string = proceed.body().string();
            Logger.info(String.format(Locale.getDefault(), "响应请求%nurl：%s 耗时：%.1fms%n%s%n%s", proceed.request().url(), Double.valueOf((nanoTime2 - nanoTime) / 1000000.0d), proceed.headers(), AppUtilsKt.toJsonString(string)));
            // A new body built from the same text and content type replaces the consumed one,
            // otherwise Retrofit's converters would have nothing left to read.
            return proceed.newBuilder().body(ResponseBody.create(contentType2, string)).build();
        }
    }

    public class HeaderInterceptor implements Interceptor {
        public HeaderInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String httpUrl = request.url().toString();
            Request.Builder newBuilder = request.newBuilder();
            // header() replaces any value the request already had under that name.
            newBuilder.header("version", RetrofitClient.this.appVersion);
            newBuilder.header("WebVersion", "0");
            newBuilder.header("Accept-Language", "ch");
            // The isEmpty check is needed because every URL contains the empty string, so an empty
            // base URL would otherwise always take this branch.
            if (httpUrl.contains(NetworkHelper.getInstance().getBaseUrl()) && !TextUtils.isEmpty(NetworkHelper.getInstance().getBaseUrl())) {
                newBuilder.header("Token", NetworkHelper.getInstance().getToken());
            } else {
                // Other hosts get the full credential set; a project id of -1 is sent as an empty
                // string, while 42 is sent as "42".
                newBuilder.header("AccessType", "app").header("Token", AppPreferences.getToken()).header("auth", "AUTH_KEY_PLACEHOLDER").header("uid", NetworkHelper.getInstance().getUid()).header("ProjectId", NetworkHelper.getInstance().getProjectId() == -1 ? "" : NetworkHelper.getInstance().getProjectId() + "");
            }
            return chain.proceed(newBuilder.build());
        }
    }

    public static ApiService createApiService(String str) {
        return getInstance().createRetrofit(str).create(ApiService.class);
    }

    public static ApiService createApiServiceWithTimeout(String str, int i) {
        return getInstance().createRetrofitWithTimeout(str, i).create(ApiService.class);
    }

    /**
     * Same as createApiServiceWithTimeout; the int is the read timeout in milliseconds.
     */
    public static ApiService createApiService(String str, int i) {
        return createApiServiceWithTimeout(str, i);
    }

    /**
     * The only entry point that uses the SSL client.
     */
    public static ICloudService createCloudService() {
        return getInstance().createSslRetrofit(AppConstants.cloudUrl).create(ICloudService.class);
    }

    public static <T> T createService(String str, Class<T> cls) {
        return getInstance().createRetrofit(str).create(cls);
    }

    private RetrofitClient() {
        this.appVersion = CommonUtils.getVersionName();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    private static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private Retrofit createSslRetrofit(String str) {
        OkHttpClient okHttpClient = this.sslClient;
        if (okHttpClient == null) {
            // All three timeouts are 10 seconds on this client.
            okHttpClient = new OkHttpClient().newBuilder().readTimeout(10000L, TimeUnit.MILLISECONDS).connectTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(10000L, TimeUnit.MILLISECONDS).addInterceptor(new HeaderInterceptor()).addInterceptor(new LoggingInterceptor()).build();
            SSLSocketFactory createSslSocketFactory = SslSocketFactoryUtils.createSslSocketFactory();
            // If no factory could be built, the client keeps the platform's default trust and
            // hostname checks.
            if (createSslSocketFactory != null) {
                okHttpClient = okHttpClient.newBuilder().sslSocketFactory(createSslSocketFactory).hostnameVerifier(new CustomHostnameVerifier()).build();
            }
            // Cached, so later cloud services reuse it until it is cleared.
            this.sslClient = okHttpClient;
        }
        // Scalars comes before Gson because Retrofit uses the first converter that accepts a type,
        // so String bodies stay raw and other types go to Gson.
        return new Retrofit.Builder().client(okHttpClient).baseUrl(str).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    private Retrofit createRetrofit(String str) {
        // Passing 10000 also resets any longer timeout left on the shared client by an earlier
        // createRetrofitWithTimeout call.
        return createRetrofitWithTimeout(str, 10000);
    }

    /**
     * Synchronized because it replaces the shared client. The new read timeout stays for later
     * callers: a call with 30000 lasts until the next createApiService(url) restores 10000.
     * Services built earlier keep the client they were given.
     */
    private synchronized Retrofit createRetrofitWithTimeout(String str, int i) {
        OkHttpClient okHttpClient = this.client;
        if (okHttpClient == null) {
            this.client = new OkHttpClient().newBuilder().readTimeout(i, TimeUnit.MILLISECONDS).addInterceptor(new HeaderInterceptor()).addInterceptor(new LoggingInterceptor()).build();
        } else {
            // newBuilder keeps the existing interceptors and connection pool, so only the read
            // timeout changes and the interceptors are not added twice.
            this.client = okHttpClient.newBuilder().readTimeout(i, TimeUnit.MILLISECONDS).build();
        }
        return new Retrofit.Builder().client(this.client).baseUrl(str).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static void refreshSslFactory() {
        // Does nothing when no SSL client exists yet, since the next createCloudService builds one
        // from the current certificate.
        if (getInstance().sslClient != null) {
            SSLSocketFactory createSslSocketFactory = SslSocketFactoryUtils.createSslSocketFactory();
            if (createSslSocketFactory != null) {
                // newBuilder keeps CustomHostnameVerifier and the interceptors; if the factory is
                // null, the old client stays.
                getInstance().sslClient = getInstance().sslClient.newBuilder().sslSocketFactory(createSslSocketFactory).build();
            }
        }
    }

    public static void clearSslClient() {
        // The next createCloudService then builds a fresh client.
        getInstance().sslClient = null;
    }

    /**
     * Called after a new root certificate was stored: the next createCloudService builds its client with it.
     */
    public static void reset() {
        clearSslClient();
    }

    /**
     * Accepts a host when the certificate matches it by the default rules, or else when the
     * certificate matches the fixed name cloud.example.
     */
    public class CustomHostnameVerifier implements HostnameVerifier {
        public CustomHostnameVerifier() {
        }

        @Override
        public boolean verify(String str, SSLSession sSLSession) {
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            if (defaultVerifier.verify(str, sSLSession)) {
                return true;
            }
            return defaultVerifier.verify("cloud.example", sSLSession);
        }
    }
}
