/*
 * Hosts the single WebViewFragment. onCreate inflates the activity layout with view binding and
 * sets it as content. On a fresh start it then adds the fragment to R.id.fragment_container, the
 * id that later lookups of the fragment use.
 */
package com.example.webcontainer.ui

import android.os.Bundle
import com.example.webcontainer.R
import com.example.webcontainer.databinding.ActivityMainBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A re-created activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, WebViewFragment())
                .commit()
        }
    }
}
