/*
 * Turns a generation label into an encrypted file in the app's external documents folder and
 * decrypts it with an AES key stored as Base64 in preferences. It writes the plaintext to
 * tempo.json in internal storage, reads that back as one string, and hands the string with the
 * label to the listener. startExtracting sets the shared fields that decryptEncryptedFile and
 * saveFile read, so it must run first. All file and cipher work runs on the calling thread.
 */
package obvaria.badshah.pokemonvoices.stringExtractor

import android.content.Context
import android.os.Environment
import android.util.Base64
import android.util.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.interfaces.StingBuilderListener

class JsonExtractor(private val mContext: Context, private var stringBuilderListener: StingBuilderListener) {

    private var relativePath: String = ""
    private var fileName: String = ""
    private var globalGen: String = ""

    /**
     * Each call overwrites all three fields. For example, "Seasons" selects the name that contains
     * 3000.
     */
    fun startExtracting(generation: String) {
        // getExternalFilesDir can return null when external storage is unavailable, and the !!
        // then throws.
        relativePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath
        globalGen = generation
        // Any label not listed here gives an empty name, which decryptEncryptedFile treats as
        // nothing to extract.
        fileName = when (generation) {
            "1st Generation" -> "Meta$$%1%**lassan((((Data)))).acc"
            "2nd Generation" -> "Meta$$%2%**lassan((((Data)))).acc"
            "3rd Generation" -> "Meta$$%3%**lassan((((Data)))).acc"
            "4th Generation" -> "Meta$$%4%**lassan((((Data)))).acc"
            "5th Generation" -> "Meta$$%5%**lassan((((Data)))).acc"
            "6th Generation" -> "Meta$$%6%**lassan((((Data)))).acc"
            "7th Generation" -> "Meta$$%7%**lassan((((Data)))).acc"
            "8th Generation" -> "Meta$$%8%**lassan((((Data)))).acc"
            "Seasons" -> "Meta$$%3000%**lassan((((Data)))).acc"
            "Movies" -> "Meta$$%3002%**lassan((((Data)))).acc"
            "ThemeSongs" -> "Meta$$%3001%**lassan((((Data)))).acc"
            else -> ""
        }
        decryptEncryptedFile()
    }

    //function to read file and return a byte array
    fun readFile(filePath: String): ByteArray {
        val file = File(filePath)
        // Loads the whole file into memory and throws if the file is missing.
        val bytes = file.readBytes()
        val buf = BufferedInputStream(FileInputStream(file))
        buf.read(bytes, 0, bytes.size)
        buf.close()
        return bytes
    }

    //rebuild the secret key saved earlier in the preferences
    private fun getSecretKey(): SecretKey {
        // The key bytes are stored Base64 with NO_WRAP and are decoded the same way here.
        val encoded = Base64.decode(MyApplication.prefs.getString(PreferenceHelper.Key.specialKey, ""), Base64.NO_WRAP)
        return SecretKeySpec(encoded, 0, encoded.size, "AES")
    }



    //function to decrypt
    fun decrypt(yourKey: SecretKey, fileData: ByteArray): ByteArray {
        // This throws if the "BC" provider isn't registered, and the mode and padding are left to
        // that provider's defaults.
        val cipher = Cipher.getInstance("AES", "BC")
        // The IV length follows the cipher's block size, which is 16 bytes for AES.
        val iv = ByteArray(cipher.blockSize)
        val ivParams = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, yourKey, ivParams)
        // The whole buffer is decrypted in one call, which throws if the key or data don't match.
        return cipher.doFinal(fileData)
    }

    //read and decrypt the encrypted file
    private fun decryptEncryptedFile() {
        if (fileName.isNotEmpty()) {
            val encryptedFileData = readFile("$relativePath/$fileName")
            val decryptedFileData = decrypt(getSecretKey(), encryptedFileData)

            saveFile(decryptedFileData, "${mContext.filesDir.absolutePath}/tempo.json")
        } else {
            // For an unknown label only this is logged, and the listener is never called.
            Log.e("BADSHAH", "JSON Extractor else case working")
        }
    }

    //func to save file
    fun saveFile(fileData: ByteArray, path: String) {
        val file = File(path)
        // Passing false truncates the file, so every extraction replaces tempo.json.
        val buf = BufferedOutputStream(FileOutputStream(file, false))
        buf.write(fileData, 0, fileData.size)
        buf.flush()
        buf.close()
        Log.e("BADSHAH", "Decrypted file saved. and path:$path")

        // code to extract json and send it over

        val fileInputStream = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(fileInputStream))
        val builder = StringBuilder()
        // The loop ends when readLine returns null, and lines are joined without separators, so
        // "a\nb" becomes "ab".
        do {
            val j = reader.readLine()?.let {
                builder.append(it)
            }
        } while (j != null)
        reader.close()

        // globalGen still holds the label from the last startExtracting call.
        stringBuilderListener.onBuildingString(builder.toString(), globalGen)
    }
}
