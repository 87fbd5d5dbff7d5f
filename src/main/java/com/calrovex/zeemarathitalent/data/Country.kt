/*
 * A plain holder of a country's fields. Only getMobileNumberLength is non-null, and it turns a
 * null into the text "null".
 */
package com.calrovex.zeemarathitalent.data

class Country(
    private val cID: String?,
    private val cName: String?,
    private val ISDCode: String?,
    private val MobileNumberLength: String?
) {
    fun getcId(): String? = cID
    fun getcName(): String? = cName
    fun getISDCode(): String? = ISDCode
    fun getMobileNumberLength(): String = MobileNumberLength.toString()
}
