package com.elvivik.socialcloud.sdk.core.domain.topic

/**
 * The base of the use cases that build a real-time topic name.
 */
internal abstract class TopicGenerationUseCase
