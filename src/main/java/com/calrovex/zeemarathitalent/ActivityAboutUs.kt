/*
 * Shows one of three fixed text pages, chosen by the "PageName" string in the launching intent.
 * onCreate sets up the up arrow, works out the whole-number upload size limit and picks the action
 * bar title from the page name. It then calls setText, which fills the single text view. The FAQ
 * text embeds the size limit, so the limit must be computed before setText runs. Tapping the up
 * arrow finishes the activity.
 */
package com.calrovex.zeemarathitalent

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.data.Common

/**
 * Keeps no saved state of its own; everything it shows is rebuilt from the intent and Common each
 * time onCreate runs.
 */
class ActivityAboutUs : AppCompatActivity() {
    lateinit var progressDialog: ProgressDialog
    /**
     * Page key copied from the intent. Only "terms", "aboutus" and "faq" change the title or the
     * text; any other value leaves both as they were.
     */
    var pageName:String=""
    /**
     * Whole-number part of Common.max_file_size_mb as text, inserted into FAQ answer 5 just before
     * "MB". It stays empty until onCreate fills it.
     */
    var Mb_instring:String=""
    /**
     * The only view this screen writes to. It is bound in onCreate before setText; calling setText
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var tv_text:TextView

    /**
     * Runs on every creation, including when a configuration change recreates the activity, so the
     * title and the text are rebuilt from the intent each time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must hold a TextView with id tv_text, which is looked up below.
        setContentView(R.layout.activity_about_us)

        // Keeps the soft keyboard hidden when the window gains focus; this screen only displays
        // text.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // supportActionBar is asserted non-null, so the activity must run under a theme that
        // supplies an action bar, or these lines throw NullPointerException. Enabling up shows the
        // arrow, and tapping it reaches onOptionsItemSelected as android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Replaces the default up arrow with the app's own drawable.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // Zero elevation removes the shadow under the action bar.
        supportActionBar!!.elevation = 0f

        progressDialog = Common.getProgressDialog(this)
        // Show the size limit without its decimal part
        Mb_instring= Common.max_file_size_mb.toString()
        // Worked example: a Double of 25.0 prints as "25.0", the last dot is at index 2, and
        // substring(0, 2) gives "25". A value of 25.75 also gives "25", so the fraction is cut
        // off, not rounded. A value whose text has no dot, such as an Int, is used unchanged.
        if(Mb_instring.contains("."))
        Mb_instring= Mb_instring.substring(0,Mb_instring.lastIndexOf("."))
        // Bound after the size text is ready and before setText, which writes into this view.
        tv_text=findViewById(R.id.tv_text)

        // The "PageName" extra is required. getStringExtra returns null when it is missing, and
        // the !! assertion then throws, ending onCreate.
        pageName= intent.getStringExtra("PageName")!!
        // String equals compares content, the same as ==. The keys are case-sensitive, so "FAQ"
        // matches no branch and the title stays unchanged.
        if (pageName.equals("terms")){
            // Html.fromHtml turns the font tag into a styled span, so the title text shows in
            // white.
            supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Terms And Conditions</font>")
        }else if (pageName.equals("aboutus")){
            supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>About Us</font>")
        }else if (pageName.equals("faq")){
            supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>FAQ's</font>")
        }

        // Runs last because it reads pageName, tv_text and Mb_instring, all of which are set
        // above.
        setText()

    }

    /**
     * Handles only the up arrow: android.R.id.home finishes the activity, returning to whichever
     * screen started it. Any other item falls straight through.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Super is still called after finish for the home item, so this method reports super's
        // return value for every item, not a fixed true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Picks the body by the same three keys that onCreate uses for the title. The two chains must
     * stay in step, or a page could show one title with another body. Any other key sets nothing,
     * and the text view keeps what the layout gave it. The text is plain, with \n for line breaks,
     * not HTML.
     */
    fun setText() {
        // when compares pageName against each string label by content.
        when (pageName) {
            "faq" -> {
                // The FAQ is one concatenated string, and only answer 5 changes at run time. It is
                // built as Mb_instring followed directly by "MB", so "25" reads "25MB" with no
                // space. The string is built when this line runs, so a later change to Mb_instring
                // has no effect until setText is called again.
                tv_text.setText("1.What is Zee Talent App?\nZee Marathi Talent App is a platform to showcase your talent to Zee Marathi. Your work/uploaded content is safe with Zee Marathi & CalroVex\n\n2.How does it work?\nOnce you upload the content, Zee Marathi will evaluate it and contact you whenever there is relevant opportunity with Zee Marathi\n\n3.Which type of content we can upload?\nYou can upload images/pictures, videos, audio, documents\n\n4.What is the language in which the content should be uploaded?\nMarathi, Hindi, English\n\n5.What should be the size of the file?\n"+Mb_instring+"MB\n\n6.What should be the duration of the audio or video?\nThe duration can be any, as long as it is within the size limit\n\n7.How many times we can upload the content?\nThe content can be revised multiple times. A total of 4 content material can be uploaded.\n\n8.My content is not getting uploaded before I fill up the Profile details. Why are they mandatory?\nWe need to know your details to contact you incase you get shortlisted. This will also keep fraud profile out of this app\n\n9.How do we know that our content is selected?\nYou will be contacted by Zee Marathi on your phone number and/or email id. Zee Marathi will call you thrice, incase the call is not answered, the opportunity may be lost\n\n10.What will be the next step if our content is selected?\nYou will be contacted by Zee Marathi on your phone number and/or email id. Zee Marathi will call you thrice, incase the call is not answered, the opportunity may be lost")
            }
            "terms" -> {
                tv_text.setText("Welcome to talentbank.example (“Website”) owned and operated by Zee Entertainment Enterprises Limited (“Company”). Before you register for your account, you must read and agree to these Terms of Use and the following terms and conditions and policies, including any future amendments (\"Agreement\"):\nTerms of Service -\u00a0Our general terms and conditions\u00a0\nPrivacy Policy\u00a0- How we maintain and protect your personal information\nWebsite Policies\u00a0-\u00a0Guidelines to use of our services\nAlthough we may attempt to notify you via your email address when major changes are made, you should visit this page periodically to review the terms. The Company may, in its sole discretion, modify or revise these terms and conditions and policies at any time, and you agree to be bound by such modifications or revisions. If you do not accept and abide by this Agreement, you may not use our services.\n" +
                        "Description of Service:\n" +
                        "Website is a web-based online service listing portal for aspiring actor, writer, dancer, comedian, choreographer, singer, lyricist etc to showcase and upload their talent. The Website would act like a talent bank created especially for Zee Marathi. The Website will get the users closer to the Marathi entertainment industry and they may stand a chance to be a part of Zee Marathi’s shows/drama (the \"Service\"). You understand and agree that the Service may include content-targeted ads or other related information, as further described below and in the Privacy Policy. In addition, you understand and agree that the Service is provided on an as is and as available basis. The Company and /or Website disclaims all responsibility and liability for the availability, timeliness, security or reliability of the Service. The Company also reserves the right to modify, suspend or discontinue the Service with or without notice at any time and without any liability to you.\n" +
                        "Personal Use:\n" +
                        "The Service is made available to you for your personal use only. The Service is open to all age groups. You must provide current, accurate identification, contact, and other information that may be required as part of the registration process and/or continued use of the Service. You are responsible for maintaining the confidentiality of your Service password and account and are responsible for all activities that occur there under. The Company reserves the right to refuse Service to anyone at any time without notice for any reason.\n" +
                        "Proper Use:\n" +
                        "You agree that you are responsible for your own communications and for any consequences there-of. Your use of the Service is subject to your acceptance of and compliance with the Agreement, including the Website \u00a0Guidelines (\"Website Policies\"), you agree that you will use the Service in compliance with all applicable local, state, national, and international laws, rules and regulations, including any laws regarding the transmission of technical data exported from your country of residence. You shall not agree to and shall not authorize or encourage any third party to: (i) use the Service to upload, transmit or otherwise distribute any content that is unlawful, defamatory, harassing, abusive, fraudulent, obscene, contains viruses, or is otherwise objectionable as reasonably determined by Company; (ii) upload, transmit or otherwise distribute content that infringes upon another party's intellectual property rights or other proprietary, contractual or fiduciary rights or obligations; (iii) prevent others from using the Service; (iv) use the Service for any fraudulent or inappropriate purpose; or (v) act in any way that violates the Website Policies, as may be revised from time to time. Violation of any of the foregoing may result in immediate termination of this Agreement and may subject you to state and federal penalties and other legal consequences. The Company reserves the right, but shall have no obligation, to investigate your use of the Service in order to determine whether a violation of the Agreement has occurred or to comply with any applicable law, regulation, legal process or governmental request.\n" +
                        "Content of the Service:\n" +
                        "The Company takes no responsibility for third party content (including, without limitation, any viruses or other disabling features), nor does the Company have any obligation to monitor such third-party content. The Company reserves the right at all times to remove or refuse to distribute any content on the Service, such as content which violates the terms of this Agreement. The Company also reserves the right to access, read, preserve, and disclose any information as it reasonably believes is necessary to (a) satisfy any applicable law, regulation, legal process or governmental request, (b) enforce this Agreement, including investigation of potential violations hereof, (c) detect, prevent, or otherwise address fraud, security or technical issues (including, without limitation, the filtering of spam), (d) respond to user support requests, or (e) protect the rights, property or safety of Website, its users and the public. The Company will not be responsible or liable for the exercise or non-exercise of its rights under this Agreement.\n" +
                        "Intellectual Property Rights:\n" +
                        "You acknowledge that the Company owns all right, title and interest in and to the Service, including without limitation all intellectual property rights (the \"Rights\"), and such Rights are protected by India and international intellectual property laws. Accordingly, you agree that you will not copy, reproduce, alter, modify, or create derivative works from the Service. You also agree that you will not use any robot, spider, other automated device, or manual process to monitor or copy any content from the Service. The Rights include rights to (i) the Service developed and provided by the Company; and (ii) all software associated with the Service. The Rights do not include third-party content used as part of Service, including the content of communications appearing on the Service. The Company shall own any and all content of the Services including but not limited to the videos/audio/images/documents uploaded by the user shall at all times and by registering on the Website the user is deemed to have given consent to the same. The Company may use the content of Services on any platforms, modes or mediums whatsoever at its sole discretion.\n" +
                        "Representations and Warranties:\n" +
                        "You represent and warrant that (a) all of the information provided by you to Company to participate in the Services is correct and current; and (b) you have all necessary right, power and authority to enter into this Agreement and to perform the acts required of you hereunder.\n" +
                        "Privacy:\n" +
                        "As a condition to using the Service, you agree to the terms of the Website Privacy Policy as it may be updated from time to time. The Company understands that privacy is important to you. You do, however, agree that the Company may monitor, edit or disclose your personal information, including the content of your emails, if required to do so in order to comply with any valid legal process or governmental request (such as a search warrant, subpoena, statute, or court order), or as otherwise provided in these Terms of Use and the Privacy Policy. Personal information collected by the Company may be stored and processed in any country in which the Company or its agents maintain facilities. By using the Website, you consent to any such transfer of information outside of your country.\n" +
                        "Report abuse:\n" +
                        "1. You can report abuse profile by clicking on Report Abuse button on profile details page.\u00a0\n" +
                        "2. You can report abuse for false profile information, fake/obscene photos, abusive messages, etc. Reporting a profile will automatically 'Block' such member.\n" +
                        "Actions we may take on abusive material:\n" +
                        "1. Block User: reported user will no longer be able to communicate with you or see your profile by means on Website.\u00a0\n" +
                        "2. Disable access of reported user to Website.\u00a0\n" +
                        "3. Delete the reported user's account from Website.\n" +
                        "Payment Policy & Registration:\n" +
                        "Services offered by Company and the registration on the Website are free of cost. Company shall not entertain any claims with regards to any payment made by the user to any third party, and shall not be responsible whatsoever for any such claims. Neither shall the user claim any monetary benefits for registering on the Website. \n" +
                        "Account Inactivity:\n" +
                        "After a period of inactivity, the Company reserves the right to disable or terminate a user's account.\n" +
                        "Termination / Cancellation:\n" +
                        "You may cancel your use of the Services and/or terminate this Agreement with or without cause at any time by providing notice to Company, however that a terminated account may continue to exist for up to two business days before such cancellation takes effect. Company may at any time and for any reason terminate the Services, terminate this Agreement, or suspend or terminate your account. In the event of termination, your account will be disabled and you may not be granted access to your account or any files or other content contained in your account although residual copies of information may remain in our system. Except as set forth above or unless Company has previously cancelled or terminated your use of the Services (in which case subsequent notice by Company shall not be required), if you have provided an valid email address, the Company will notify you via email of any such termination or cancellation, which shall be effective immediately upon delivery of such notice by the Notice.\u00a0\n" +
                        "\n" +
                        "Spamming, Hacking & Data crawling amounts to 'Fraud'. If such activities are detected on the Website and the Company shall have full right to terminate the membership. It shall also amount to legal action.\n" +
                        "Disclaimer:\n" +
                        "The Company shall not be liable to ensure any opportunity whether on Zee Marathi or any of Company’s channels or any other activities, to any of the users registering on the Website. The user if selected for any activities shall be bound by Company’s terms in relations to monetary consideration or otherwise. The Company disclaims all responsibility and liability in terms of availability, timelines, security or reliability of the Service. \n" +
                        "Indemnification:\n" +
                        "You agree to hold harmless and indemnify Company, and its subsidiaries, affiliates, officers, agents, and employees from and against any third party claim arising from or in any way related to your use of the Service, including any liability or expense arising from all claims, losses, damages (actual and consequential), suits, judgments, litigation costs and attorneys' fees, of every kind and nature. In such a case, the Company shall provide you with written notice of such claim, suit or action.\n" +
                        "Choice of Law / Jurisdiction:\n" +
                        "These Terms of Use will be governed by and construed in accordance and subject to exclusive jurisdiction of the competent Courts in Mumbai, India, without giving effect to its conflict of laws provisions or your actual state or country of residence.\n" +
                        "No claims, legal proceeding or litigation arising in connection with the Service or usage of website or disclosure of any information on website shall lie against the Company.\n\n")
            }
            "aboutus" -> {
                // The about page is a single fixed literal.
                tv_text.setText("Zee Marathi talent app is one stop destination to feature any kind of talent. An aspiring actor, writer, dancer, comedian, choreographer, singer, lyricist and alike, can showcase and upload their talent on this app. This app would act like a talent bank. This app will get the users closer to the Marathi entertainment industry and they may stand a chance to be a part of Zee Marathi’s shows/drama/movies and other activities.")
            }
        }
    }
}
