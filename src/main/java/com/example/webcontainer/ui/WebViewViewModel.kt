/*
 * Holds the web screen's state in a StateFlow and keeps its offline flag in step with
 * internet-capable networks. A network callback registered at construction and unregistered in
 * onCleared flips isOffline. The screen reports loading, progress and back-navigation changes
 * through the update methods, each launching a coroutine that emits a copy with one field changed.
 */
package com.example.webcontainer.ui

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WebViewViewModel @Inject constructor(
    application: Application
) : AndroidViewModel(application) {
    
    private val context = application.applicationContext
    
    private val _state = MutableStateFlow(WebViewState())
    val state: StateFlow<WebViewState> = _state
    
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    
    /**
     * Assigned in observeNetworkState, which init calls, so it is set before onCleared reads it.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    
    init {
        observeNetworkState()
    }
    
    private fun observeNetworkState() {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                viewModelScope.launch {
                    _state.emit(_state.value.copy(isOffline = false))
                }
            }
            
            override fun onLost(network: Network) {
                viewModelScope.launch {
                    _state.emit(_state.value.copy(isOffline = true))
                }
            }
        }
        
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }
    
    override fun onCleared() {
        // Unregistering stops the system from holding the callback, and through it this view
        // model, after clearing.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onCleared()
    }
    
    /**
     * Checks only the active network; no active network or no capabilities gives false, and state
     * is untouched.
     */
    fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    
    fun setOfflineState(isOffline: Boolean) {
        viewModelScope.launch {
            // The copy is built from _state.value when the coroutine runs, not when this method is
            // called.
            _state.emit(_state.value.copy(isOffline = isOffline))
        }
    }
    
    fun updateCanGoBack(canGoBack: Boolean) {
        viewModelScope.launch {
            _state.emit(_state.value.copy(canGoBack = canGoBack))
        }
    }
    
    fun updateLoadingProgress(progress: Int) {
        viewModelScope.launch {
            // Stored as given, with no range check.
            _state.emit(_state.value.copy(loadingProgress = progress))
        }
    }
    
    fun updateLoadingState(isLoading: Boolean) {
        viewModelScope.launch {
            _state.emit(_state.value.copy(isLoading = isLoading))
        }
    }
}
