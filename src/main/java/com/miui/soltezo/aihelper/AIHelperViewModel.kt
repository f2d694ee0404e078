/*
 * Checks the game center login state through a bound login-status service, then loads AI settings
 * for a package and publishes every outcome through a single state flow that starts as Loading.
 * bindGameCenter stores the package name and binds. onServiceConnected then either starts
 * queryAiSettings or emits GameCenterNotLogin, and unbinds at once. When binding fails, the state
 * instead reports whether the game center package is installed. bindGameCenter must run before any
 * path that reads packageName.
 */
package com.miui.soltezo.aihelper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.miui.common.utils.PackageUtils
import com.miui.securitycenter.Application
import com.xiaomi.gamecenter.userinfo.ILoginStatusInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class AIHelperViewModel(private val context: Context) {

    /**
     * Installed and NotInstalled come only from a failed bind. The other non-Loading values come
     * from the service callback or the settings query.
     */
    sealed interface UiState {
        object Loading : UiState

        data class Success(val data: GameAISettingsDTO?) : UiState

        data class Error(val errorMsg: String? = null) : UiState

        data class GameCenterNotLogin(val gameId: String?) : UiState

        object Unauthorized : UiState

        object Installed : UiState
        object NotInstalled : UiState
    }

    /**
     * Created on first use and shared by both queries. createRepository below builds a separate
     * new instance on each call instead.
     */
    private val repository by lazy {
        AiHelperRepository(context)
    }

    fun createRepository(): AiHelperRepository = AiHelperRepository(context)

    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)

    val state: StateFlow<UiState> = mutableState

    /**
     * Assigned only in bindGameCenter. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var packageName: String

    /**
     * Collects the change flow only to run it. Its results and errors never reach state.
     */
    fun queryCardList(key: String, value: Int) {
        MainScope().launch {
            repository.changeSetting2(key, value).flowOn(Dispatchers.IO).collect()
        }
    }

    private fun queryAiSettings() {
        MainScope().launch {
            // onStart emits Loading before each request, so a repeated query shows Loading again.
            repository.requestAiSettingFlow(packageName).flowOn(Dispatchers.IO)
                .onStart { mutableState.emit(UiState.Loading) }
                .onEach {
                    mutableState.emit(
                        // 0 means success, 1501 means the request is not authorized
                        when (it.code) {
                            0 -> {
                                // A null payload still counts as success and yields Success(null).
                                UiState.Success(it.data as GameAISettingsDTO?)
                            }

                            1501 -> {
                                UiState.Unauthorized
                            }

                            else -> {
                                UiState.Error(it.msg)
                            }
                        }
                    )
                }
                .catch {
                    // Placed after onEach, so it also handles failures thrown while mapping or
                    // emitting. The Error it emits carries no message.
                    Log.e(TAG, "an error occurred when queryCardList", it)
                    mutableState.emit(UiState.Error())
                }
                .collect()
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.i(
                TAG,
                "onServiceConnected(name: $name, service: $service)"
            )
            // onServiceConnected runs on the main thread, so this remote isLoggedIn call blocks it
            // until the game center answers.
            if (ILoginStatusInterface.Stub.asInterface(service)
                    .isLoggedIn()
            ) {
                queryAiSettings()
            } else {
                MainScope().launch {
                    mutableState.emit(UiState.GameCenterNotLogin((repository.getGameId((packageName)))))
                }
            }
            // The login state is only needed once, so the connection is dropped right away
            unbindService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.i(TAG, "onServiceDisconnected(name: $name)")
        }
    }

    fun bindGameCenter(packageName: String) {
        this.packageName = packageName
        // setPackage makes the intent resolve only inside the game center app. BIND_AUTO_CREATE
        // starts the service if it is not running.
        val intent = Intent("com.xiaomi.gamecenter.userinfo.LoginStatusService")
        intent.setPackage("com.xiaomi.gamecenter")
        val result =
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        // A false result means onServiceConnected will never fire, so the state is set here
        // instead.
        if (!result) {
            MainScope().launch {
                mutableState.emit(
                    if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.xiaomi.gamecenter")) {
                        UiState.Installed
                    } else {
                        UiState.NotInstalled
                    }
                )
            }
        }

        Log.i(TAG, "start bind game center service, result is $result")
    }

    /**
     * Returns the int from Log. Catching Throwable keeps an unbind of a connection that is not
     * bound, which raises IllegalArgumentException, from crashing.
     */
    private fun unbindService(): Int {
        try {
            context.unbindService(serviceConnection)
            return Log.i(TAG, "unbind succeed")
        } catch (ignored: Throwable) {
            return Log.e(TAG, "unbind failed")
        }
    }

    fun release() {
        Log.i(TAG, "${AIHelperViewModel::class.java.simpleName} released")
    }

    companion object {
        private const val TAG = "AIHelperViewModel"
    }
}
