// Stand-in for the app's server, which cannot be had here: answers each Action the app posts to
// /CallForDataOperations from the keys it sends, keeping profiles by mobile number, device ids,
// verification codes, photos, uploads and contact messages in memory. No SMS gateway: each code
// it "sends" is printed, and tests read it with codeFor(deviceId).
package stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID

class StubServer(dataFile: File = File("stubs/server/countries.tsv")) {

    class Country(val id: String, val name: String, val isdCode: String, val length: String, val states: Map<String, String>)

    class Profile(val id: String, val mobile: String, val countryCode: String) {
        val fields = mutableMapOf(
            "ProfileName" to "", "eMailAddress" to "", "Gender" to "0", "Age" to "0", "AddressLine1" to "",
            "AddressLine2" to "", "StateId" to "0", "StateName" to "", "CityName" to "", "AreaName" to "",
            "PinZip" to "", "SocialMediaLink1" to "", "SocialMediaLink2" to "", "profileImage" to ""
        )
        val uploads = mutableListOf<Map<String, String>>()
    }

    class Device(val profile: Profile) {
        var code = ""
        var details = mapOf<String, String>()
    }

    val countries = dataFile.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { line ->
        val (id, name, isd, length, states) = line.split("\t")
        Country(id, name, isd, length, states.split(",").associate { it.substringBefore(":") to it.substringAfter(":") })
    }
    val profiles = mutableMapOf<String, Profile>()
    val devices = mutableMapOf<String, Device>()
    val files = mutableMapOf<String, ByteArray>()
    val messages = mutableListOf<Map<String, String>>()
    val actions = mutableListOf<String>()
    private val random = SecureRandom()
    private val gson = Gson()
    private var server: HttpServer? = null

    fun start(port: Int = 80): StubServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/CallForDataOperations") { exchange -> respond(exchange, 200, gson.toJson(handle(exchange)).toByteArray()) }
        http.createContext("/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/")
            val data = synchronized(this) { files[name] }
            if (data == null) respond(exchange, 404, ByteArray(0)) else respond(exchange, 200, data)
        }
        http.start()
        server = http
        println("Stub server listening on 127.0.0.1:$port")
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    @Synchronized
    fun codeFor(deviceId: String) = devices.getValue(deviceId).code

    @Synchronized
    fun profileOf(mobile: String) = profiles.values.first { it.mobile == mobile }

    private fun respond(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun handle(exchange: HttpExchange): Map<String, Any> {
        val body = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val uploaded = mutableMapOf<String, ByteArray>()
        val params = if (contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.substringAfter("boundary=").substringBefore(";"), uploaded)
        } else {
            String(body).split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
        }
        val action = params["Action"] ?: ""
        synchronized(this) {
            actions.add(action)
            if (params["WSParam"] !in WS_PARAMS) return failure("Invalid WSParam")
            return answer(action, params, uploaded)
        }
    }

    private fun answer(action: String, params: Map<String, String>, uploaded: Map<String, ByteArray>): Map<String, Any> {
        if (action == "get_countrylist") {
            val list = countries.map { mapOf("CountryId" to it.id, "CountryName" to it.name, "ISDCode" to it.isdCode, "MobileNumberLength" to it.length) }
            return mapOf("status" to "true", "dtData" to mapOf("get_CountryList" to list))
        }
        if (action == "getstatemaster") {
            val country = countries.firstOrNull { it.id == params["CountryId"] } ?: return failure("Unknown country")
            return mapOf("status" to "true", "data" to mapOf("statedata" to country.states.map { mapOf("StateId" to it.key, "StateName" to it.value) }))
        }
        if (action == "Check_Mobile") {
            val mobile = params["MobileNumber"] ?: ""
            val countryCode = params["CountryCode"] ?: ""
            val country = countries.firstOrNull { it.isdCode == countryCode } ?: return failure("Unknown country")
            if (mobile.length != country.length.toInt() || !mobile.all { it.isDigit() }) return failure("Invalid mobile number")
            val existing = profiles["+$countryCode$mobile"]
            val profile = existing ?: Profile((profiles.size + 1).toString(), mobile, countryCode).also { profiles["+$countryCode$mobile"] = it }
            val deviceId = UUID.randomUUID().toString()
            devices[deviceId] = Device(profile)
            sendCode(deviceId)
            val profileData = mapOf("ProfileId" to profile.id, "FirstName" to profile.fields.getValue("ProfileName"))
            return mapOf("status" to "true", "isNew" to (existing == null).toString(), "DeviceId" to deviceId,
                "data" to mapOf("profiledata" to listOf(profileData)))
        }
        val device = devices[params["DeviceId"]] ?: return failure("Unknown device")
        val profile = device.profile
        when (action) {
            "Resend_Verification_Code" -> {
                sendCode(params.getValue("DeviceId"))
                return mapOf("status" to "true", "Success" to "true")
            }
            "Verify_Mobile" -> {
                val match = device.code.isNotEmpty() && params["UserVerificationCode"] == device.code
                return mapOf("status" to "true", "Success" to if (match) "True" else "False")
            }
            "Insert_App_Device_Details" -> device.details = params - "Action" - "WSParam"
            "AppStartedCombined" -> {}
            "update_profilename" -> profile.fields["ProfileName"] = params["ProfileName"] ?: ""
            "Profile_Details" -> return mapOf("status" to "true", "data" to mapOf("profiledata" to listOf(profile.fields)))
            "update_profile_details" -> {
                for (key in profile.fields.keys - "ProfileName" - "profileImage") {
                    profile.fields[key] = params[key] ?: ""
                }
                profile.fields["ProfileName"] = params["name"] ?: ""
            }
            "Upload_Profile_Image" -> {
                val image = uploaded["ImageData"] ?: return failure("No image")
                files.remove(PROFILE_IMAGES + profile.fields["profileImage"])
                val name = "${profile.id}_${UUID.randomUUID()}.jpeg"
                files[PROFILE_IMAGES + name] = image
                profile.fields["profileImage"] = name
                return mapOf("status" to "true", "profileImage" to name)
            }
            "Remove_Profile_Photo" -> {
                if (params["FileName"] != profile.fields["profileImage"]) return failure("No such photo")
                files.remove(PROFILE_IMAGES + profile.fields["profileImage"])
                profile.fields["profileImage"] = ""
            }
            "contactus" -> messages.add(mapOf("DeviceId" to params.getValue("DeviceId"), "name" to (params["name"] ?: ""),
                "EmailAddress" to (params["EmailAddress"] ?: ""), "ContactNo" to (params["ContactNo"] ?: ""), "Message" to (params["Message"] ?: "")))
            "Get_Uploaded_Content" -> return mapOf("status" to "true", "data" to mapOf("contentdata" to profile.uploads))
            "Upload_Content" -> {
                val data = uploaded["FileData"] ?: return failure("No file")
                if (profile.uploads.size >= MAX_UPLOADS) return failure("A total of $MAX_UPLOADS content material can be uploaded")
                val title = params["FileName"] ?: "file"
                val name = "${profile.id}_${UUID.randomUUID()}_$title"
                files[UPLOADED_FILES + name] = data
                profile.uploads.add(mapOf("FileName" to name, "FileType" to (params["FileType"] ?: "4"), "Title" to title))
            }
            else -> return failure("Unknown action $action")
        }
        return mapOf("status" to "true")
    }

    private fun sendCode(deviceId: String) {
        val device = devices.getValue(deviceId)
        device.code = (100000 + random.nextInt(900000)).toString()
        println("SMS to +${device.profile.countryCode} ${device.profile.mobile}: your verification code is ${device.code}")
    }

    private fun failure(message: String) = mapOf("status" to "false", "message" to message)

    /**
     * Form fields of a multipart body; file parts go into [uploaded] by field name. ISO-8859-1
     * maps each byte to one char, so file bytes survive the split.
     */
    private fun multipart(body: ByteArray, boundary: String, uploaded: MutableMap<String, ByteArray>): Map<String, String> {
        val fields = mutableMapOf<String, String>()
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            if (headers.contains("filename=")) {
                uploaded[name] = content.toByteArray(Charsets.ISO_8859_1)
            } else {
                fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        }
        return fields
    }

    companion object {
        val WS_PARAMS = setOf("12345-3", "YOUR_WS_PARAM")
        const val PROFILE_IMAGES = "Uploaded_Images/Profile_Images/"
        const val UPLOADED_FILES = "UploadedFiles/"
        const val MAX_UPLOADS = 4

        @JvmStatic
        fun main(args: Array<String>) {
            StubServer().start(args.firstOrNull()?.toInt() ?: 80)
        }
    }
}
