/*
 * Holds one shared client that turns ApiService calls into Rx streams against the base URL from
 * resources. init must run first, because getRetrofit reads the stored application context and
 * build puts the stored app id and secret into every request's headers. call builds a fresh
 * Retrofit for each request and hands its ApiService to the caller's function. The work then runs
 * on the io scheduler, with results delivered on the Android main thread.
 */
package api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.chenwei.muyu.R;

import java.util.function.Function;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final ApiClient instance = new ApiClient();
    private Context context;
    private String secret;
    private String appId;

    public static ApiClient getInstance() {
        return instance;
    }

    public void init(Context context, String secret, String appId) {
        // The application context is stored, so this process-wide singleton never holds the
        // Activity that was passed in.
        this.context = context.getApplicationContext();
        this.secret = secret;
        this.appId = appId;
    }

    public static <T> Observable<T> call(Function<ApiService, Observable<T>> request) {
        return request.apply(instance.getRetrofit().create(ApiService.class)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Retrofit getRetrofit() {
        return build(context.getString(R.string.api_base_url), null);
    }

    public Retrofit getVersionRetrofit() {
        try {
            // Same as getRetrofit, plus the installed versionName, which build adds to every URL
            // as a version query parameter.
            return build(context.getString(R.string.api_base_url), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Retrofit build(String baseUrl, String version) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl.Builder url = chain.request().url().newBuilder();
            // Example: with versionName 1.2, a request for version becomes version?version=1.2.
            // getRetrofit passes null, so it adds no parameter.
            if (version != null) url.addQueryParameter("version", version);
            return chain.proceed(chain.request().newBuilder().url(url.build()).header("App-Id", appId).header("App-Secret", secret).build());
        }).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }
}
