/*
 * Robolectric check that launching the app builds the WebView screen's view model through Hilt and
 * points the WebView at that view model's base URL.
 */
package com.example.webcontainer

import com.example.webcontainer.ui.WebViewViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsTheWebViewOnTheBaseUrlWithHiltsViewModel() {
        val activity = launchApp()
        val fragment = activity.fragment

        // Hilt's factory makes WebViewViewModel from ViewModelC's map only when the key is there.
        assertTrue(fragment.defaultViewModelProviderFactory is HiltViewModelFactory)
        // The activity component's viewModelKeys map is what the factory checks before it can
        // build a view model.
        val keys = (activity.generatedComponent() as App_HiltComponents.ActivityC).viewModelKeys
        assertTrue(keys.containsKey(WebViewViewModel::class.java))

        // The URL last given to the WebView must equal the state's baseUrl, so the first page
        // comes from the view model.
        assertEquals(activity.viewModel.state.value.baseUrl, shadowOf(fragment.webView).lastLoadedUrl)
    }
}
