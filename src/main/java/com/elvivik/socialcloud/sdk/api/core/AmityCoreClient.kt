package com.elvivik.socialcloud.sdk.api.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.core.MarkerSyncEngine
import com.elvivik.socialcloud.sdk.core.MessagePreviewEngine
import com.elvivik.socialcloud.sdk.core.data.session.SessionLocalDataStore
import com.elvivik.socialcloud.sdk.core.domain.session.LoginUseCase
import com.elvivik.socialcloud.sdk.core.session.SessionStateManager
import com.elvivik.socialcloud.sdk.core.session.component.DatabaseSessionComponent
import com.elvivik.socialcloud.sdk.core.session.component.TokenRenewalSessionComponent
import com.elvivik.socialcloud.sdk.core.session.component.TokenWatcherSessionComponent
import com.elvivik.socialcloud.sdk.core.session.component.UserSettingSessionComponent
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.infra.mqtt.AmityMqttClient
import com.elvivik.socialcloud.sdk.model.core.session.SessionHandler
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.data.EkoDatabase
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoApiKey
import com.syvavia.ekosdk.internal.data.model.EkoHttpUrl
import com.syvavia.ekosdk.internal.data.model.EkoMqttUrl
import com.syvavia.ekosdk.internal.data.model.EkoSocketUrl
import com.syvavia.ekosdk.internal.init.AmityCoreSDKInitializer
import io.reactivex.rxjava3.core.Completable

/**
 * The SDK's entry point: sets the SDK up for an API key and a server, and logs users in and out.
 */
object AmityCoreClient {

    private lateinit var appEventBus: AppEventBus
    private lateinit var sessionLifeCycleEventBus: SessionLifeCycleEventBus
    private lateinit var tokenRenewalSessionComponent: TokenRenewalSessionComponent
    private lateinit var markerSyncEngine: MarkerSyncEngine

    /**
     * Starts the SDK: its databases, the API key and server it talks to, and the session, which
     * is restored when a user was logged in.
     */
    @Synchronized
    fun setup(context: Context, apiKey: String, endpoint: AmityEndpoint) {
        AmityCoreSDKInitializer.init(context)
        EkoDatabase.init(context)
        UserDatabase.init(context)
        EkoDatabase.get().apiKeyDao().insert(EkoApiKey(apiKey, 0))
        EkoDatabase.get().httpUrlDao().insert(EkoHttpUrl.create(endpoint.httpEndpoint))
        EkoDatabase.get().socketUrlDao().insert(EkoSocketUrl.create(endpoint.socketEndpoint))
        EkoDatabase.get().mqttUrlDao().insert(EkoMqttUrl.create(endpoint.mqttEndpoint))
        AmityCoreSDKInitializer.initApiService()

        appEventBus = AppEventBus()
        sessionLifeCycleEventBus = SessionLifeCycleEventBus()
        val sessionStateEventBus = SessionStateEventBus()
        AmityHttpClient(sessionLifeCycleEventBus, sessionStateEventBus)
        AmityMqttClient(sessionLifeCycleEventBus, sessionStateEventBus)
        DatabaseSessionComponent(sessionLifeCycleEventBus, sessionStateEventBus)
        TokenWatcherSessionComponent(appEventBus, sessionLifeCycleEventBus, sessionStateEventBus)
        UserSettingSessionComponent(sessionLifeCycleEventBus, sessionStateEventBus)
        markerSyncEngine = MarkerSyncEngine(sessionLifeCycleEventBus, sessionStateEventBus)
        MessagePreviewEngine(sessionLifeCycleEventBus, sessionStateEventBus)
        SessionStateManager(appEventBus, sessionLifeCycleEventBus, sessionStateEventBus)
        // Built after the state manager, so an expiry has been handled (and any old renewal ended)
        // before this component hands a new renewal to the app.
        tokenRenewalSessionComponent = TokenRenewalSessionComponent(appEventBus, sessionLifeCycleEventBus, sessionStateEventBus)
        markerSyncEngine.startMarkerSync()
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(ForegroundWatcher(appEventBus))
    }

    /**
     * Logs the user in; the app's session handler is asked whenever the access token needs
     * renewing.
     */
    fun login(
        userId: String,
        displayName: String? = null,
        authToken: String? = null,
        sessionHandler: SessionHandler? = null
    ): Completable {
        tokenRenewalSessionComponent.sessionHandler = sessionHandler
        return LoginUseCase()
            .execute(appEventBus, sessionLifeCycleEventBus, userId, displayName, authToken, false)
            .doOnSuccess { markerSyncEngine.startMarkerSync() }
            .ignoreElement()
    }

    /**
     * Ends the session; the data cached for the user is cleared.
     */
    fun logout(): Completable = Completable.fromAction {
        SessionLocalDataStore().logoutAccount(getUserId())
        appEventBus.publish(AppEvent.ManualLogout)
    }

    fun getUserId(): String = SessionLocalDataStore().getActiveUserId()

    /**
     * Tells the session when the app comes to the foreground: when its first activity starts.
     */
    private class ForegroundWatcher(private val appEventBus: AppEventBus) : Application.ActivityLifecycleCallbacks {
        private var started = 0

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0) appEventBus.publish(AppEvent.AppForeground)
        }

        override fun onActivityStopped(activity: Activity) {
            started--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
