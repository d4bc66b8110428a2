/*
 * Application subclass that lazily creates one Repository and a DataLoader. At process start it
 * runs the loader's saveSettings in a coroutine on the loader's own scope. It hands the repository
 * out through getRepository.
 */
package com.quabeza.support_chemistry

import android.app.Application

import kotlinx.coroutines.launch

import n5.Repository

import q5.DataLoader

class SupportChemistryApplication : Application() {
    private val repositoryInstance: Repository by lazy {
        Repository(this)
    }

    private val dataLoader: DataLoader by lazy {
        DataLoader(this)
    }

    private val settings: DataLoader by lazy {
        DataLoader(this)
    }

    override fun onCreate() {
        super.onCreate()

        dataLoader.scope.launch {
            dataLoader.saveSettings()
        }
    }

    fun getRepository() : Repository {
        return repositoryInstance
    }
}
