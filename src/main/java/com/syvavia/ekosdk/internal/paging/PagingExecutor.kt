package com.syvavia.ekosdk.internal.paging

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs the item maps of every paged list off the emitting thread. Its threads are made as the maps
 * need them and end after a minute idle, so the emissions of a list leave no threads behind.
 */
internal object PagingExecutor : Executor by Executors.newCachedThreadPool()
