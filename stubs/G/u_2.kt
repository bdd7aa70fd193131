// Stand-in, not the real thing: the buffered wrapper that util/ByteStringUtils.kt's buffer() builds
// around a y_2 source. No served package offers it under this name; it only holds its source.
package G

class u_2(val source: y_2)
