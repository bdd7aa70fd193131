/*
 * Tests the byte-string helpers with boundary values: range and radix checks, comparing byte
 * ranges, UTF-8 encoding and the message for a value that is not set. Each test asserts that
 * accepted inputs return quietly and the rest throw the named exception.
 */
package com.example.webcontainer

import com.example.webcontainer.util.checkOffsetAndCount
import com.example.webcontainer.util.checkRadix
import com.example.webcontainer.util.encodeUtf8
import com.example.webcontainer.util.rangeEquals
import com.example.webcontainer.util.requireSet
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ByteStringUtilsTest {
    @Test
    fun checkOffsetAndCountAcceptsOnlyRangesInsideTheSize() {
        checkOffsetAndCount(10, 2, 8)
        // An offset equal to the size with a count of zero is an empty range at the end, and it
        // passes.
        checkOffsetAndCount(10, 10, 0)
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { checkOffsetAndCount(10, 3, 8) }
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { checkOffsetAndCount(10, -1, 1) }
        // 1 + Long.MAX_VALUE overflows, and the check must still throw rather than accept the
        // wrapped sum.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { checkOffsetAndCount(10, 1, Long.MAX_VALUE) }
    }

    @Test
    fun checkRadixAcceptsTwoToThirtySix() {
        checkRadix(2)
        checkRadix(36)
        // 1 and 37 sit just outside 2..36, the radix range that Java's Character digit conversion
        // supports.
        assertThrows(IllegalArgumentException::class.java) { checkRadix(1) }
        assertThrows(IllegalArgumentException::class.java) { checkRadix(37) }
    }

    @Test
    fun rangeEqualsComparesTheGivenRanges() {
        val segment = "..abcd".toByteArray()
        val bytes = "abce".toByteArray()
        // Trace: segment from index 2 reads "abcd" and bytes from 0 reads "abce". The first 3
        // bytes match, byte 4 differs (d against e), and starting at 1 gives ".ab", which fails.
        assertTrue(rangeEquals(segment, 2, bytes, 0, 3))
        assertFalse(rangeEquals(segment, 2, bytes, 0, 4))
        assertFalse(rangeEquals(segment, 1, bytes, 0, 3))
    }

    @Test
    fun encodeUtf8KeepsTheBytesAndTheText() {
        val text = "Grüße €"
        val encoded = text.encodeUtf8()
        // The umlaut, ß and € take more than one byte each in UTF-8, so this checks multi-byte
        // encoding, and utf8 must give back the same text.
        assertArrayEquals(text.toByteArray(Charsets.UTF_8), encoded.data)
        assertEquals(text, encoded.utf8)
    }

    @Test
    fun requireSetThrowsNamingTheType() {
        requireSet("set", String::class.java)
        val error = assertThrows(IllegalStateException::class.java) { requireSet(null, String::class.java) }
        // The message is the class's fully qualified name followed by " must be set".
        assertEquals("java.lang.String must be set", error.message)
    }
}
