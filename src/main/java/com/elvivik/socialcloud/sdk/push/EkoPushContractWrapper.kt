package com.elvivik.socialcloud.sdk.push

/**
 * Holds the SDK's push contract for the push modules.
 */
object EkoPushContractWrapper {

    lateinit var contract: EkoPushContract
        private set

    fun init(contract: EkoPushContract) {
        this.contract = contract
    }
}
