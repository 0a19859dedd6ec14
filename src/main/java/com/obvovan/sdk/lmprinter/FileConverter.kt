/*
 * Turns a list of pdz archives into pd3 files by unzipping each into a work directory, and returns
 * the resulting paths with an error code, the collected logs and the description of the main log.
 * convertPDZtoPD3 calls unzipPDZFile for each path in order and merges each call's logs. Files
 * already ending in pd3, and files with any other extension, are passed through as their own path
 * rather than unzipped. The first failing path stops the loop, and its error code is returned with
 * an empty path list.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.Logging
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * The class of Converter which converts from pdz file to pd3 file format.
 *
 */
class FileConverter {

    data class Result(
        val filePaths: List<String>,
        val errorCode: ErrorCode,
        val logs: List<Log>,
        val errorDescription: String?
    )

    /**
     * Ids start at BaseID 30200, so IOError is 30203.
     */
    enum class ErrorCode(val id: Int) {
        NoError(BaseID),
        FileNotFound(BaseID+1),
        UnexpectedFileFormat(BaseID+2),
        IOError(BaseID+3),
    }

    companion object {

        val BaseID = 30200

        /**
         * Converts PDZ file to PD3 file.
         * @param pdzFilePaths the path list of pdz file.
         * @param workPath the path for temporary file save and access.
         * @return the path of pd3 file and the error description.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun convertPDZtoPD3(pdzFilePaths: List<String>, workPath: String): Result {
            var filePaths = mutableListOf<String>()
            val logs = mutableListOf<Log>()
            for (path in pdzFilePaths) {
                val pdzFile = File(path)
                val result = unzipPDZFile(pdzFile, workPath, Logging.getCurrentMethodName())
                logs.addAll(result.logs)
                if (result.errorCode == ErrorCode.NoError) {
                    filePaths.addAll(result.filePaths)
                } else {
                    // Paths gathered from earlier files are dropped here, but the logs of every
                    // file processed so far are kept.
                    return Result(arrayListOf(), result.errorCode, logs, Log.pickMainLog(logs)?.errorDescription)
                }
            }
            return Result(filePaths, ErrorCode.NoError, logs, Log.pickMainLog(logs)?.errorDescription)
        }

        /*
         * Unzip PDZ file.
         * @param pdzFile the pdz file.
         * @param workPath The path of temporary file save and access.
         */
        @Throws(Exception::class)
        private fun unzipPDZFile(pdzFile: File, workPath : String, logCause: String): Result {
            val destDirectory = File(workPath)
            val logs = mutableListOf<Log>()
            val filePaths = mutableListOf<String>()

            // Missing input ends this file with FileNotFound before any extension check.
            if (!pdzFile.exists()) {
                logs.add(Logging.makeLocalLog(Log.Level.Error, "File not found: ${pdzFile.path}",
                    ErrorCode.FileNotFound.id, logCause, Logging.getCurrentFileName(), Logging.getCurrentLine()))
                return Result(arrayListOf(), ErrorCode.FileNotFound, logs, Log.pickMainLog(logs)?.errorDescription)
            }

            // The extension test ignores case, so LABEL.PD3 also passes through; the result is
            // still NoError.
            if (pdzFile.extension.equals("pd3", true)) { // Don't convert pd3 file.
                logs.add(Logging.makeLocalLog(Log.Level.Notice, "Do not convert: ${pdzFile.path}",
                    ErrorCode.FileNotFound.id, logCause, Logging.getCurrentFileName(), Logging.getCurrentLine()))
                return Result(listOf(pdzFile.path), ErrorCode.NoError, logs, Log.pickMainLog(logs)?.errorDescription)
            }

            // Any extension other than pdz or pd3 is returned unchanged with only a Warning log
            // and NoError.
            if (!pdzFile.extension.equals("pdz", true)) {
                logs.add(Logging.makeLocalLog(Log.Level.Warning, "Not a pdz file: ${pdzFile.path}",
                    ErrorCode.FileNotFound.id, logCause, Logging.getCurrentFileName(), Logging.getCurrentLine()))
                return Result(listOf(pdzFile.path), ErrorCode.NoError, logs, Log.pickMainLog(logs)?.errorDescription)
            }

            try {
                // mkdirs runs only when the directory is missing; its false return becomes
                // IOError.
                if (!(destDirectory.exists()) && !(destDirectory.mkdirs())) {
                    logs.add(Logging.makeLocalLog(Log.Level.Error, "Fail to make dir: ${destDirectory.path}",
                        ErrorCode.IOError.id, logCause, Logging.getCurrentFileName(), Logging.getCurrentLine()))
                    return Result(arrayListOf(), ErrorCode.IOError, logs, Log.pickMainLog(logs)?.errorDescription)
                }
            } catch (se: SecurityException) {
                logs.add(Logging.makeLocalLog(Log.Level.Error, "Fail to make dir: ${destDirectory.path} : ${se.message}",
                    ErrorCode.IOError.id, logCause, Logging.getCurrentFileName(), Logging.getCurrentLine()))
                return Result(arrayListOf(), ErrorCode.IOError, logs, Log.pickMainLog(logs)?.errorDescription)
            }

            try {
                ZipInputStream(BufferedInputStream(pdzFile.inputStream())).use { zipInputStream ->
                    var zipEntry = zipInputStream.nextEntry
                    while (zipEntry != null) {

                        // Each entry name is resolved against workPath and canonicalised, which
                        // removes .. segments; with workPath /w, an entry ../x resolves to /x,
                        // fails the prefix test and aborts.
                        val canonicalPath = destDirectory.canonicalPath
                        val canonicalDestinationFile = File(workPath, zipEntry.name).canonicalPath
                        val ROOT_PATH = canonicalPath
                        // Compare against the directory with its separator so sibling directories sharing the prefix are rejected.
                        if (!canonicalDestinationFile.startsWith(ROOT_PATH + File.separator)) {
                            // This plain Exception is not an IOException, so the handler below
                            // doesn't catch it and it leaves convertPDZtoPD3 through its throws
                            // clause, after the stream is closed by use.
                            throw Exception(
                                String.format("Found Zip Path Traversal Vulnerability with %s", canonicalDestinationFile)
                            )
                        }

                        // The written path is not canonical but the raw workPath joined with the
                        // entry name; if the entry's parent directory doesn't exist,
                        // FileOutputStream throws, and the IOException handler returns IOError.
                        val newFile = workPath + "/" + zipEntry.name
                        BufferedOutputStream(FileOutputStream(newFile)).use { zipOutputStream ->
                            while (true) {
                                // Copies one byte at a time; read returns -1 at the end of the
                                // current entry, not of the whole archive.
                                val c = zipInputStream.read()
                                if (c == -1) break
                                zipOutputStream.write(c)
                            }
                            zipInputStream.closeEntry()
                        }

                        filePaths.add(newFile)
                        zipEntry = zipInputStream.nextEntry
                    }
                }

            } catch (ioe: IOException) {
                // Any read or write failure discards all paths extracted from this archive, though
                // the files already written stay in workPath.
                logs.add(Logging.makeLocalLog(Log.Level.Error, "IOError : ${ioe.message}",
                    ErrorCode.IOError.id, logCause, Logging.getCurrentFileName(), Logging.getCurrentLine()))
                return Result(arrayListOf(), ErrorCode.IOError, logs, Log.pickMainLog(logs)?.errorDescription)
            }

            return Result (filePaths, ErrorCode.NoError, logs, Log.pickMainLog(logs)?.errorDescription)
        }
    }
}
