/*
 * Builds a CommunityCategoryEntity from a category DTO by copying timestamps, id, name, avatar
 * file id, metadata and the deleted flag one to one. Unlike the comment and community mappers, it
 * does not override update, so conflict handling comes from EkoObjectMapper.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.syvavia.ekosdk.internal.api.dto.EkoCommunityCategoryDto

internal interface EkoCommunityCategoryMapper: EkoObjectMapper<EkoCommunityCategoryDto, CommunityCategoryEntity>{

   companion object {
       val MAPPER = object : EkoCommunityCategoryMapper {
           // Each call returns a new entity, and no field is checked or defaulted here.
           override fun map(dto: EkoCommunityCategoryDto): CommunityCategoryEntity {
               val communityCategoryEntity = CommunityCategoryEntity()
               communityCategoryEntity.createdAt = dto.createdAt
               communityCategoryEntity.updatedAt = dto.updatedAt
               communityCategoryEntity.categoryId = dto.categoryId
               communityCategoryEntity.name = dto.name
               communityCategoryEntity.avatarFileId = dto.avatarFileId
               communityCategoryEntity.metadata = dto.metadata
               communityCategoryEntity.deleted = dto.deleted
               return communityCategoryEntity
           }
       }
   }
}
