/*
 * Shows a document in a WebView, choosing how to render it from the "Documenttype" extra and
 * taking its address from the "Url" extra of the launching Intent. onCreate sets up the action
 * bar, a non-cancelable progress dialog and the WebView's zoom and viewport settings. Only when
 * Common reports a connection does it branch on the type; otherwise it shows Common.internetMsg
 * and loads nothing. The lifecycle overrides pass pause, resume and destroy on to the WebView and
 * rely on onCreate having assigned webView first.
 */
package com.calrovex.zeemarathitalent

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.data.Common
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ActivityViewDocuments : AppCompatActivity() {

    /**
     * Read from the Intent extras in onCreate; each stays null when its extra is absent.
     */
    var Url: String? = null
    var Documenttype: String? = null
    /**
     * Built in onCreate; only the type "4" client shows and dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    private var webView: WebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_documents)
        val title = getString(R.string.app_name)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // The font tag draws the app name in white in the action bar; getSupportActionBar()!!
        // throws if the theme provides no action bar.
        getSupportActionBar()!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>$title</font>"))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        val context = this@ActivityViewDocuments
        Common.getUserData(context)

        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage("Please Wait")
        progressDialog!!.setCancelable(false)


        webView = findViewById(R.id.WebViewAboutUs)
        Url = getIntent().getStringExtra("Url")
        Documenttype = getIntent().getStringExtra("Documenttype")


        // These defaults apply to every type: overview mode with a wide viewport fits the page
        // width to the screen, and built-in zoom allows pinching.
        webView!!.getSettings().setJavaScriptEnabled(true)
        webView!!.getSettings().setLoadWithOverviewMode(true)
        webView!!.getSettings().setUseWideViewPort(true)
        webView!!.getSettings().setBuiltInZoomControls(true)

        if (Common.isInternetConnected(context)) {
            Common.showToast(context, "Please wait..")

            // 1: image, 3: plain URL, 4: document shown through the Google Docs viewer
            when (Documenttype) {
                "1" -> {

                    if (Documenttype!!.equals("1")) {

                        // htmlEncode escapes quotes and angle brackets so the URL cannot end the
                        // src attribute early; for example, " becomes &quot;. A null Url becomes
                        // the text "null" through toString().
                        val imageSrc = TextUtils.htmlEncode(Url.toString())
                        val data = "<html><head></head><body><table style=\"width:100%; height:100%;\"><tr><td style=\"vertical-align:middle;\"><img src=\"$imageSrc\"></td></tr></table></body></html>"
                        // With a null base URL the page has no origin to resolve against, so the
                        // image src must be an absolute address.
                        webView!!.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)

                        webView!!.loadUrl(Url)
                        val settings: WebSettings = webView!!.getSettings()
                        settings.setUseWideViewPort(true)
                        settings.setLoadWithOverviewMode(true)
                        // The transparent background lets the layout behind show around a small
                        // image.
                        webView!!.setBackgroundColor(resources.getColor(R.color.transparent))
                        // Setting any WebViewClient keeps followed links inside this WebView
                        // instead of handing them to an external browser.
                        webView!!.setWebViewClient(WebViewClient())
                    }
                }
                "2" -> {
                }
                "3" -> {

                    if (Documenttype!!.equals("3")) {

                        val settings: WebSettings = webView!!.getSettings()
                        settings.setJavaScriptEnabled(true)
                        // Type "3" opens Url as an ordinary page.
                        webView!!.loadUrl(Url)
                        webView!!.setWebViewClient(WebViewClient())

                    }
                }
                "4" -> {

                    if (Documenttype!!.equals("4")) {

                        val settings: WebSettings = webView!!.getSettings()
                        settings.setJavaScriptEnabled(true)
                        settings.setLoadWithOverviewMode(true)
                        settings.setUseWideViewPort(true)
                        settings.setBuiltInZoomControls(true)

                        // Each followed link shows the dialog and is loaded in the same view, and
                        // returning true tells the WebView the link is handled; onPageFinished
                        // dismisses the dialog.
                        webView!!.setWebViewClient(object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                                progressDialog!!.show()
                                view.loadUrl(url)
                                return true
                            }

                            override fun onPageFinished(view: WebView, url: String) {
                                progressDialog!!.dismiss()
                            }
                        })

                        val encodedStr: String? = try {
                            URLEncoder.encode(Url, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            null
                        }

                        val u = "http://docs.google.com/viewer?url=$encodedStr"
                        webView!!.loadUrl(u)
                        webView!!.setWebViewClient(WebViewClient())

                    }
                }
            }

        } else {
            Common.showToast(context, Common.internetMsg)
        }
    }


    /**
     * The toolbar's up arrow closes this screen, and every item still reaches the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        webView!!.onPause()
        // pauseTimers halts JavaScript timers for every WebView in the process, so onResume has to
        // call resumeTimers to restart them.
        webView!!.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.resumeTimers()
        webView!!.onResume()
    }


    protected override fun onDestroy() {
        // The WebView is destroyed before the superclass call and must not be used afterwards.
        webView!!.destroy()
        super.onDestroy()
    }

}
