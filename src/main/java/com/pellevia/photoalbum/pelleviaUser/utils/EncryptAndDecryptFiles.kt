/*
 * Encrypts image bytes into files and decrypts such files back into bitmaps, all under one AES
 * key. loadKey turns a string returned by the native library into that key through PBKDF2 in
 * deriveKey. Both writeEncryptedFile and decodeEncryptedFile call loadKey, so a file written by
 * one reads back with the other as long as that string stays the same. Reading goes through
 * readFileBytes, then decryption when needed, then BitmapFactory and a size check against
 * MemoryHelper that swaps in an error drawable when the bitmap would not fit. The singleton's
 * mutable fields secretKey and decodedBitmap are shared by every caller and overwritten on each
 * derive or decode, and the file and bitmap methods return a placeholder or nothing instead of
 * throwing.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.KeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object EncryptAndDecryptFiles {

    /** The object itself, for callers that reach it through instance or Companion. */
    @JvmField
    val instance: EncryptAndDecryptFiles = this

    @JvmField
    val Companion: EncryptAndDecryptFiles = this

    init {
        // Runs once, on first access to the object; getKey only works after this load succeeds,
        // and a load failure surfaces as an error on that first access.
        System.loadLibrary("keys")
    }

    /**
     * Implemented in the loaded native library; its return value is the only input loadKey uses.
     */
    external fun getKey(): String

    /**
     * Cipher name shared by encrypt and decrypt; files already written only decrypt while both
     * sides resolve it the same way.
     */
    private var algorithm = "AES"
    /**
     * Holds the last key produced by deriveKey, which generateAndStoreKey also goes through; every
     * caller of the object shares this slot.
     */
    private var secretKey : SecretKey? = null
    /**
     * Scratch slot for the bitmap being decoded, shared by decodeFile2 and decodeEncryptedFile, so
     * concurrent decodes on different threads write the same field.
     */
    private var decodedBitmap: Bitmap? = null
    /**
     * Stretches the passphrase with PBKDF2 (HMAC-SHA1, 1000 rounds) into 256 bits, a 32-byte
     * encoded key that encrypt and decrypt use as an AES-256 key; the same passphrase and salt
     * always give the same key.
     */
    fun deriveKey(passphraseOrPin: CharArray, salt: ByteArray): SecretKey {

        // PBKDF2 parameters
        val iterationCount = 1000
        val keyLength = 256
        val keySpec: KeySpec =
            PBEKeySpec(passphraseOrPin, salt, iterationCount, keyLength)
        val keyFactory =
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        // The result goes into the shared field before it is returned, so the !! on the next line
        // cannot fail here.
        secretKey = keyFactory.generateSecret(keySpec)
        return secretKey!!
    }
    // Derives the file key from the key held in the native library.
    fun loadKey(context: Context): SecretKey {
        val key = getKey()
        val passphraseOrPin = key.toCharArray()
        // The salt is the UTF-8 bytes of the same string used as the passphrase, so the key
        // depends on getKey's value alone and comes out the same on every call; the context
        // parameter is not used.
        val salt = key.toByteArray()
        return deriveKey(passphraseOrPin, salt)
    }
    /**
     * This function encrypts the bytearray using AES.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        val raw = yourKey.encoded
        // Rewraps the raw bytes under the AES name so a PBKDF2 key from deriveKey can serve as the
        // cipher key; its 32 bytes select AES-256.
        val key: SecretKey = SecretKeySpec(raw, 0, raw.size, algorithm)
        // Only the algorithm is named, so mode and padding are the provider's defaults; decrypt
        // builds its cipher the same way so both sides agree.
        val cipher: Cipher = Cipher.getInstance(algorithm)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(fileData)


    }

    /**
     * This function creates the secretkey.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun generateKey(): SecretKey {
        val random = SecureRandom()
        val keyGen = KeyGenerator.getInstance("AES")
        keyGen.init(256, random)
        return keyGen.generateKey()
    }

    /**
     * Decodes an image file stored without encryption; apart from skipping decryption it follows
     * the same steps as decodeEncryptedFile.
     */
    fun decodeFile2(file: File, context: Context) : Bitmap {
        try {
            val fileData = readFileBytes(file)
            decodedBitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.size)
            // decodeByteArray returns null for bytes it cannot decode, including the empty array
            // readFileBytes gives on failure; the !! then throws and the catch returns the 1x1
            // placeholder.
            val width = decodedBitmap!!.width
            val height = decodedBitmap!!.height
            // Size estimate at 4 bytes per pixel: a 4000 x 3000 image gives 48,000,000 bytes.
            val memory = width * height * 4

            // At or above MemoryHelper's figure the decoded image is replaced by the bundled error
            // drawable, while the log line below still reports the original size.
            if (memory >= MemoryHelper.instance.availableMemory()) {
                AppUtils.logMessage("EncryptAndDecryptFiles: ", "decodeFile() if")
                decodedBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.no_memory_available_error)

            } else {
                AppUtils.logMessage("EncryptAndDecryptFiles: ", "decodeFile() if else")
            }
            AppUtils.logMessage(
                "EncryptAndDecryptFiles: ",
                "decodeFile() WIDTH: " + decodedBitmap!!.width + " :: HEIGHT: " + decodedBitmap!!.height + " :: SIZE: " + memory / MemoryHelper.instance.sizeUnit() + " :: REMAIN"
            )
            return decodedBitmap!!
        } catch (e: Exception) {
            e.printStackTrace()
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            AppUtils.logMessage("EncryptAndDecryptFiles: ", "decodeFile() Catch :: OutOfMemoryError")
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Derives a key with the fixed passphrase, using the text of a freshly generated AES key as
     * salt, keeps it in the shared field and writes its text to preferences under PrefKeys'
     * secretKey.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun generateAndStoreKey(context: Context) {

        val passphraseOrPin = "pass".toCharArray()
        val key = generateKey().toString()
        val keyBytes = key.toByteArray()
        secretKey = deriveKey(passphraseOrPin, keyBytes)
        PrefsStore.putString(context, PrefKeys.instance.secretKey , secretKey.toString())
    }

    /**
     * Reverses encrypt with the same cipher setup; exceptions from doFinal propagate, and
     * decodeEncryptedFile turns them into its placeholder.
     */
    fun decrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        val raw = yourKey.encoded
        val key: SecretKey = SecretKeySpec(raw, 0, raw.size, algorithm)
        val cipher: Cipher = Cipher.getInstance(algorithm)
        cipher.init(Cipher.DECRYPT_MODE, key)
        val decrypted = cipher.doFinal(fileData)
        return decrypted
    }

    /**
     * This function encrypts the bytearray and writes it into the file.
     */
    fun writeEncryptedFile(file: File, byteArray: ByteArray, context: Context) {
        // Every exception is printed and swallowed, so the caller gets no signal that the write
        // failed.
        try {
            val passphraseOrPin = "pass".toCharArray()
            // Encryption runs before the file is opened, so a key or cipher failure leaves any
            // existing file untouched.
            val cipher = encrypt(loadKey(context), byteArray)
            // FileOutputStream truncates an existing file, so from here a write failure can leave
            // it empty or partial.
            val out = BufferedOutputStream(FileOutputStream(file))
            try {
                out.write(cipher)
                out.flush()
            } finally {
                // Closing in finally releases the file even when write or flush throws.
                out.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads, decrypts with the key from loadKey and decodes; a missing file, wrong key or
     * undecodable data all end in the catch blocks with a 1x1 ARGB_8888 placeholder.
     */
    fun decodeEncryptedFile(file: File, context: Context): Bitmap {
        try {
            val fileData = readFileBytes(file)
            val decryptedData = decrypt(loadKey(context), fileData)

            decodedBitmap = BitmapFactory.decodeByteArray(decryptedData, 0, decryptedData.size)
            val width = decodedBitmap!!.width
            val height = decodedBitmap!!.height
            val memory = width * height * 4

            // Same check as in decodeFile2: once the estimate reaches the available figure, the
            // error drawable is returned in place of the image.
            if (memory >= MemoryHelper.instance.availableMemory()) {
                AppUtils.logMessage("EncryptAndDecryptFiles: ", "decodeFile() if")

                decodedBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.no_memory_available_error)

            } else {
                AppUtils.logMessage("EncryptAndDecryptFiles: ", "decodeFile() if else")
            }
            AppUtils.logMessage(
                "EncryptAndDecryptFiles: ",
                "decodeFile() WIDTH: " + decodedBitmap!!.width + " :: HEIGHT: " + decodedBitmap!!.height + " :: SIZE: " + memory / MemoryHelper.instance.sizeUnit() + " :: REMAIN"
            )
            return decodedBitmap!!
        } catch (e: Exception) {
            e.printStackTrace()
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            AppUtils.logMessage(
                "EncryptAndDecryptFiles: ",
                "decodeFile() Catch :: OutOfMemoryError"
            )
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * This function reads the bytearray of the file.
     */
    fun readFileBytes(file: File): ByteArray {
        // Sized from file.length(), which is 0 when the file does not exist, so a missing or empty
        // file gives a zero-length array.
        val fileData = ByteArray(file.length().toInt())
        try {
            val bis: BufferedInputStream
            try {
                bis = BufferedInputStream(FileInputStream(file))
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // Returns the array allocated above, unfilled.
                return fileData
            }
            try {
                var offset = 0
                // read may return fewer bytes than asked, so it loops: a 10-byte file read as 6
                // then 4 bytes ends with offset 10.
                while (offset < fileData.size) {
                    val count = bis.read(fileData, offset, fileData.size - offset)
                    if (count < 0) break
                    offset += count
                }
                // If the stream ends before the array is full, for example because the file shrank
                // after its length was taken, the partial data is discarded and an empty array
                // returned.
                if (offset < fileData.size) return ByteArray(0)
            } catch (e: IOException) {
                e.printStackTrace()
                return ByteArray(0)
            } finally {
                bis.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached after a full read, and also when close throws, returning whatever the array
        // holds at that point.
        return fileData
    }
}
