// Stand-in, not the real thing: the source type that util/ByteStringUtils.kt buffers. No served
// package offers it under this name, so it is only the type that file calls.
package G

interface y_2
