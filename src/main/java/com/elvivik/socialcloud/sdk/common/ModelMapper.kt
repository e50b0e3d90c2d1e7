/*
 * Contract for turning one cached entity into one public model object.
 */
package com.elvivik.socialcloud.sdk.common

abstract class ModelMapper<Entity, Model> {
    abstract fun map(entity: Entity): Model
}
