package com.example.webcontainer;

import dagger.hilt.android.HiltAndroidApp;

/**
 * Hilt application root.
 */
@HiltAndroidApp
public final class App extends Hilt_App {}
