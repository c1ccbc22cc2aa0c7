/*
 * Builds a multipart/form-data body by hand. getBody writes every text parameter from getParams,
 * then every file part a subclass returns from getByteData; each part opens with the boundary line
 * and closes with CRLF, and the body ends with the closing boundary. The response is not parsed:
 * the raw NetworkResponse, with cache headers read from it, goes to the listener.
 */
package com.example.habib.metermarkcustomer.appUtils

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream

/** A Volley request whose body is multipart/form-data: text parts from getParams(), file parts from getByteData(). */
open class VolleyMultipartRequest(
    method: Int, url: String,
    private val listener: Response.Listener<NetworkResponse>, errorListener: Response.ErrorListener
) : Request<NetworkResponse>(method, url, errorListener) {
    /**
     * Fixed when the request is built; getBodyContentType and getBody must use this same value for
     * the server to split the parts.
     */
    private val boundary = "volley-${System.currentTimeMillis()}"

    /**
     * Override to attach files; the default null sends text parts only.
     */
    open fun getByteData(): Map<String, DataPart>? = null

    override fun getBodyContentType() = "multipart/form-data;boundary=$boundary"

    override fun getBody(): ByteArray {
        val out = ByteArrayOutputStream()
        // Writes "--boundary", then the Content-Disposition header with the part name, any extra
        // header text, and the blank line that separates headers from content.
        fun head(name: String, extra: String = "") =
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"$extra\r\n\r\n".toByteArray())
        params?.forEach { (name, value) ->
            head(name)
            out.write("$value\r\n".toByteArray())
        }
        // For a part with fileName "m.jpg" and type "image/jpeg", the headers carry name, then
        // filename="m.jpg", then a CRLF and Content-Type: image/jpeg, followed by the raw bytes.
        getByteData()?.forEach { (name, part) ->
            head(name, "; filename=\"${part.fileName}\"\r\nContent-Type: ${part.type}")
            out.write(part.content)
            out.write("\r\n".toByteArray())
        }
        // The trailing "--" marks the last boundary; it is written even when there are no parts.
        out.write("--$boundary--\r\n".toByteArray())
        return out.toByteArray()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> =
        Response.success(response, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: NetworkResponse) = listener.onResponse(response)

    class DataPart(val fileName: String, val content: ByteArray, val type: String)
}
