/*
 * Checks UrlUtils' host and scheme tests. A URL is internal only when its host equals the base
 * host, ignoring case, and only the listed schemes count as special.
 */
package com.example.webcontainer

import com.example.webcontainer.util.UrlUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlUtilsTest {
    @Test
    fun internalMeansTheBaseHostInAnyCase() {
        assertTrue(UrlUtils.isInternalUrl("http://App-Host.EXAMPLE/a?b=1", "https://app-host.example"))
        // A host that merely starts with the base host is not internal, and a mailto URL has no
        // host at all.
        assertFalse(UrlUtils.isInternalUrl("https://app-host.example.evil/", "https://app-host.example"))
        assertFalse(UrlUtils.isInternalUrl("mailto:someone@app-host.example", "https://app-host.example"))
    }

    @Test
    fun specialSchemesAreThoseOtherAppsHandle() {
        for (url in listOf("tel:1", "mailto:a@b.example", "sms:1", "geo:0,0", "intent://x#Intent;end", "market://details?id=x")) {
            assertTrue(url, UrlUtils.isSpecialScheme(url))
        }
        assertFalse(UrlUtils.isSpecialScheme("http://app-host.example/"))
        assertFalse(UrlUtils.isSpecialScheme("https://app-host.example/"))
    }
}
