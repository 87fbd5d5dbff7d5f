/*
 * Gives each Robolectric test a fresh stub server and resets the Common fields that MainActivity
 * reads, then drains background work before stopping the server. Tests call signIn to create a
 * user the way the verification screen would. They call post to reach the stub directly, and
 * waitUntil to pump the main looper while the app's AsyncTasks finish.
 */
package com.calrovex.zeemarathitalent

import android.content.Context
import android.os.AsyncTask
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.calrovex.zeemarathitalent.data.Common
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * Runs each test against a fresh stub server on port 80, which the hosts file named in the
 * surefire argLine maps www.appserver.example to.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StubServerTest {
    lateinit var server: StubServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer().start()
        // Common holds static state that outlives a test, so these three fields are reset before
        // each one.
        Common.profileComplete = false
        Common.profileimage_mainAct = ""
        Common.profileName_mainAct = ""
    }

    /**
     * Lets the AsyncTasks that a test left running, and those their results start, reach this
     * test's server before it stops.
     */
    @After
    fun stopServer() {
        // Five rounds are needed because a task's result can start another task, as a finished
        // upload starts a list fetch. Each round waits for the serial executor to reach a marker
        // queued behind everything already there.
        repeat(5) {
            val done = CountDownLatch(1)
            AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
            // Idling while waiting lets results posted to the main thread run, along with any
            // tasks they start.
            while (!done.await(20, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
            shadowOf(Looper.getMainLooper()).idle()
        }
        server.stop()
    }

    /**
     * Runs the main looper, where AsyncTasks post their results, a frame at a time until the
     * condition holds.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < deadline) {
            // Runs 16 ms of looper time per round, about one frame, then sleeps a real 20 ms so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }

    /** Posts an action to the stub as the app does, and returns its JSON answer. */
    fun post(vararg params: Pair<String, String>): JSONObject {
        val conn = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // Values are URL-encoded and every call carries the same WSParam. For example, "Action" to
        // "Check_Mobile" becomes Action=Check_Mobile followed by &WSParam=.
        val body = (params.toList() + ("WSParam" to "12345-3")).joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        DataOutputStream(conn.outputStream).use { it.writeBytes(body) }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /**
     * Checks the number on the stub and stores the answer in the "verification" preferences, as
     * ActivityVerifyMobileNumber does; sets Common.device_id and returns it.
     */
    fun signIn(mobile: String, name: String = ""): String {
        val answer = post("Action" to "Check_Mobile", "MobileNumber" to mobile, "CountryCode" to "91", "CountryName" to "India")
        val deviceId = answer.getString("DeviceId")
        // The name is set only when given, so signIn(mobile) leaves the profile unnamed. The
        // preferences store an empty name in that case.
        if (name != "") post("Action" to "update_profilename", "DeviceId" to deviceId, "ProfileName" to name)
        context.getSharedPreferences("verification", Context.MODE_PRIVATE).edit()
            .putString("mobile_number", mobile).putString("device_id", deviceId).putString("CountryName", "India")
            .putString("Countrycode", "91").putString("countryId", "1").putString("profileName", name)
            .putString("isNew", answer.getString("isNew")).commit()
        // The Common fields are set directly as well, because ActivityUploadContent, for one,
        // sends Common.device_id rather than reading the preferences.
        Common.device_id = deviceId
        Common.mobile_number = mobile
        Common.countryId = "1"
        Common.CountryName = "India"
        return deviceId
    }
}
