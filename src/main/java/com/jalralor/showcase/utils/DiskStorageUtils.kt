/*
 * Saves and loads a whole string as a private file in the app's internal storage. Failures go to
 * the log and are not thrown, so callers get no error signal beyond an empty read.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.util.Log

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

//This file is responsible for reading/writing files to the disk

fun writeToFile(fileName: String, data: String, context: Context) {
   try {
       // MODE_PRIVATE overwrites any existing file; use closes the writer, flushing it, even if
       // write throws.
       OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE)).use { it.write(data) }
   } catch (e: IOException) {
       Log.e("Exception", "File write failed: " + e.toString())
   }
}

fun readFromFile(fileName: String, context: Context): String {
    var ret = ""
    try {
        val inputStream: InputStream? = context.openFileInput(fileName)
        if ( inputStream != null ) inputStream.use {
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var receiveString: String? = ""
            val stringBuilder = StringBuilder()
            // Each line is prefixed with a newline, so a file holding "a\nb" reads back as
            // "\na\nb" and any trailing newline is lost.
            while ( bufferedReader.readLine().also { receiveString = it } != null )
                stringBuilder.append( "\n" ).append(receiveString)
            ret = stringBuilder.toString()
        }
    }
    catch (e: FileNotFoundException) { Log.e("login activity", "File not found: $e") } catch (e: IOException) { Log.e("login activity", "Can not read file: $e") }
    // A missing or unreadable file yields an empty string, the same as an empty file.
    return ret
}
