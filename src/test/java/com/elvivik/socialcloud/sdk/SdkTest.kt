package com.elvivik.socialcloud.sdk

import backend.Backend
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import com.syvavia.ekosdk.internal.util.RxEko

/**
 * Starts the backend stand-in once, then sets the SDK up against it and logs a fresh user in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {

    lateinit var me: String

    @Before
    fun startSdk() {
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), backend.apiKey, AmityEndpoint(backend.url, backend.url, "127.0.0.1"))
        me = backend.newId("user")
        AmityCoreClient.login(me, "Me").blockingAwait()
    }

    /**
     * Ends the session, so that its components stop before the next test's session starts: a
     * marker sync of an old session, sent before the next login, would be refused and expire it.
     */
    @After
    fun endSession() {
        AmityCoreClient.logout().onErrorComplete().blockingAwait()
    }

    /**
     * The items of the first pages, once at least count of them have loaded; the pages around
     * them load as the first and last items are read.
     */
    fun <T : Any> Flowable<PagingData<T>>.items(count: Int = 1): List<T> = runBlocking {
        val presenter = object : PagingDataPresenter<T>(Dispatchers.Default) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
        }
        val job = launch(Dispatchers.Default) { asFlow().collectLatest { presenter.collectFrom(it) } }
        try {
            withTimeout(15_000) {
                while (presenter.snapshot().items.size < count) {
                    // Reading the first and last items asks the pager for the pages around them.
                    if (presenter.size > 0) {
                        presenter.get(0)
                        presenter.get(presenter.size - 1)
                    }
                    delay(50)
                }
            }
            presenter.snapshot().items
        } finally {
            job.cancel()
        }
    }

    /**
     * The first item emitted that passes the test, waiting for it up to 10 s.
     */
    fun <T : Any> Flowable<T>.await(test: (T) -> Boolean = { true }): T =
        filter { test(it) }.timeout(10, TimeUnit.SECONDS).blockingFirst()

    /**
     * Waits until the SDK's real-time client is subscribed to the topic.
     */
    fun awaitSubscribed(topic: String, subscribed: Boolean = true) = eventually { ("m-$me $topic" in backend.broker.subscriptions) == subscribed }

    /**
     * The errors of this test that no subscriber took, which the SDK's global handler logged.
     */
    fun undeliveredErrors(): List<Throwable> =
        ShadowLog.getLogsForTag(RxEko::class.java.name).mapNotNull { it.throwable?.cause }

    /**
     * Waits up to 15 s for the condition, and returns what the last check returned.
     */
    fun <T> eventually(check: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            check()?.takeIf { it != false }?.let { return it }
            if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in time")
            Thread.sleep(50)
        }
    }

    companion object {
        val backend: Backend by lazy { Backend().start() }
    }
}
