/*
 * Encrypts or decrypts a stream with AES in CBC mode with PKCS5 padding, using one cipher built on
 * first use from the given mode, key and IV. next copies src to dst in chunks of up to BLOCK_SIZE
 * bytes on the IO dispatcher, runs each chunk through the cipher, ends with doFinal and reports
 * running byte counts to the listener on the Main dispatcher. getResultSize predicts the padded
 * output length.
 */
package kr.co.hs.securefile.secure

import androidx.annotation.IntRange
import java.io.InputStream
import java.io.OutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CipherManager(
    private val opMode: Int,
    private val secret: ByteArray,
    private val iv: ByteArray, // 16byte
) {
    companion object {
        const val BLOCK_SIZE = 16384
    }

    private val cipher by lazy {
        val secretKeySpec = SecretKeySpec(secret, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(opMode, secretKeySpec, IvParameterSpec(iv))
        cipher
    }

    var listener: OnProgressListener? = null

    suspend fun next(
        src: InputStream,
        dst: OutputStream,
        @IntRange(from = -1) srcLength: Long = -1
    ) {
        coroutineScope {
            launch(Dispatchers.IO) {
                val inBytes = ByteArray(BLOCK_SIZE)
                var read = -1
                var totalRead = 0L
                var totalWritten = 0L
                withContext(Dispatchers.Main) { listener?.onProgress(totalRead, totalWritten) }
                do {
                    read = when {
                        srcLength < 0 -> inBytes.size
                        // With a known length, each read is capped at what remains: srcLength
                        // 20000 reads 16384, then 3616, then asks for 0 bytes, which ends the
                        // loop.
                        srcLength - totalRead <= inBytes.size -> (srcLength - totalRead).toInt()
                        else -> inBytes.size
                    }.let { src.read(inBytes, 0, it) }
                    if (0 >= read) break
                    totalRead += read
                    withContext(Dispatchers.Main) { listener?.onProgress(totalRead, totalWritten) }
                    // Sized for a full chunk, so it also holds the output of any shorter read.
                    val outBytes = ByteArray(cipher.getOutputSize(inBytes.size))
                    val outByteLen =
                        cipher.update(inBytes, 0, read, outBytes)
                            .also { write -> dst.write(outBytes, 0, write) }
                    totalWritten += outByteLen
                    withContext(Dispatchers.Main) { listener?.onProgress(totalRead, totalWritten) }
                } while (0 < read)
                // Writes the last padded block when encrypting, or the last block with its padding
                // removed when decrypting.
                cipher.doFinal().let {
                    totalWritten += it.size
                    withContext(Dispatchers.Main) { listener?.onProgress(totalRead, totalWritten) }
                    dst.write(it)
                }
                dst.flush()
            }
        }
    }

    fun getResultSize(
        @IntRange(from = 1) length: Long
    ): Long {
        val blockLen = cipher.blockSize.toLong()
        // Padding always adds at least one byte, so an aligned length gains a whole block: 32
        // gives (2+1)*16 = 48, and 20 gives (1+1)*16 = 32.
        return (floor(length / blockLen.toDouble()).toLong() + 1) * blockLen
    }

    fun interface OnProgressListener {
        fun onProgress(
            @IntRange(from = 0) read: Long,
            @IntRange(from = -1) write: Long,
        )
    }
}
