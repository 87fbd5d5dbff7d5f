/*
 * Builds the Retrofit implementation of this interface. create assembles an OkHttp client with
 * long timeouts and full body logging. It then builds a Retrofit instance rooted at Common.baseUrl
 * that parses JSON with Gson and can return RxJava 2 types.
 */
package com.calrovex.bookgangapurchase.restApi

import com.calrovex.zeemarathitalent.data.Common
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

interface ApiService {

    companion object {

        fun create(): ApiService {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            // Each call builds a new client with its own connection pool. The 300 seconds apply
            // separately to connecting, reading and writing, and Level.BODY logs the headers and
            // bodies of every exchange.
            val okClient = OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Common.baseUrl)
                .client(okClient)
                .build()

            return retrofit.create(ApiService::class.java)
        }
    }
}
