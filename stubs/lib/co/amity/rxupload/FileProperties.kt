// Stand-in for the maker's co.amity.rxupload library (not served by any registry here): the state
// of an upload, with the server's response once it reaches 100 percent.
package co.amity.rxupload

import android.net.Uri

data class FileProperties(val uri: Uri, val progress: Int, val responseBody: String?)
