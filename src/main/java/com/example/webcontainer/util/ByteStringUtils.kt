/*
 * Byte and argument helpers: compare byte ranges, fail fast on unset values or bad offsets and
 * radixes, buffer a Source, and encode strings as UTF-8 ByteStrings.
 */
package com.example.webcontainer.util

import okio.ByteString
import okio.RealBufferedSource
import okio.Source

internal fun Source.buffer(): RealBufferedSource = RealBufferedSource(this)

// Compares byteCount bytes of segment and bytes, starting at the given offsets.
internal fun rangeEquals(
	segment: ByteArray,
	segmentOffset: Int,
	bytes: ByteArray,
	bytesOffset: Int,
	byteCount: Int,
): Boolean {
	var i = 0
	while (i < byteCount) {
		// Indices are unchecked, so a range past either array's end throws
		// ArrayIndexOutOfBoundsException.
		if (segment[i + segmentOffset] != bytes[i + bytesOffset]) {
			return false
		}
		i++
	}

	return true
}

internal fun requireSet(value: Any?, type: Class<*>) {
    if (value == null) {
        error("${type.canonicalName} must be set")
    }
}

public fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
	// Infix or binds tighter than <, so a negative offset or byteCount fails; subtracting avoids
	// overflow, e.g. size 6, offset 2, byteCount 5 fails as 4 < 5.
	if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
		throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
	}
}

/**
 * Also stores the source string in utf8 beside the bytes.
 */
internal fun String.encodeUtf8(): ByteString = ByteString(this.toByteArray(Charsets.UTF_8)).also { it.utf8 = this }

public fun checkRadix(radix: Int) {
    require(radix in Character.MIN_RADIX..Character.MAX_RADIX) {
        "radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}"
    }
}
