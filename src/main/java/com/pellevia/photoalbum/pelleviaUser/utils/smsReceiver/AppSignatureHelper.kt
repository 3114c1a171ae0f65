package com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Computes the app hash that the SMS Retriever API expects at the end of an OTP message: the
 * first 11 Base64 characters of SHA-256 over "<package name> <signing certificate>", one hash per
 * signing certificate of this package. The server puts it in the OTP SMS (otp_signature).
 */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {

    /** The same list as getAppSignatures(). */
    @get:JvmName("appSignatureList")
    val appSignatures: ArrayList<String>
        get() = getAppSignatures()

    fun appSignatures(): ArrayList<String> = getAppSignatures()

    /**
     * The hashes for every signing certificate; empty when the package info cannot be read.
     */
    @Suppress("DEPRECATION")
    fun getAppSignatures(): ArrayList<String> {
        val appCodes = ArrayList<String>()
        try {
            val appPackageName = packageName
            val signatures = packageManager.getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES).signatures
                ?: return appCodes
            for (signature in signatures) {
                val hash = hash(appPackageName, signature.toCharsString())
                if (hash != null) {
                    appCodes.add(hash)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // this package is not installed under its own name: no hash can be made
            appCodes.clear()
        }
        return appCodes
    }

    companion object signature {
        private const val HASH_TYPE = "SHA-256"
        private const val NUM_HASHED_BYTES = 9
        private const val NUM_BASE64_CHAR = 11

        private fun hash(packageName: String, signature: String): String? {
            val appInfo = "$packageName $signature"
            return try {
                val messageDigest = MessageDigest.getInstance(HASH_TYPE)
                messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
                val hashSignature = messageDigest.digest().copyOfRange(0, NUM_HASHED_BYTES)
                Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, NUM_BASE64_CHAR)
            } catch (e: NoSuchAlgorithmException) {
                null
            }
        }
    }
}
