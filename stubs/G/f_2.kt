// Stand-in, not the real thing: the byte string that util/ByteStringUtils.kt's encodeUtf8() builds.
// No served package offers it under this name; it holds its bytes and its cached text c.
package G

class f_2(val data: ByteArray) {
    var c: String? = null
}
