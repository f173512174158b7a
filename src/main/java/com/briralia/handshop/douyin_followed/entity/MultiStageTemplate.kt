package com.briralia.handshop.douyin_followed.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One tab of the follow-shoot page: a multi-stage template, its tab [name], the chief template it
 * stands for and the follow stages ([stageList]) its works can be filtered by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MultiStageTemplate(
    var id: Long? = null,
    var name: String? = null,
    var chiefTemplateCaseViewDTO: ChiefTemplateCaseView? = null,
    var stageList: List<StageEntity>? = null,
)

/** The chief template a multi-stage template tab queries its works by. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ChiefTemplateCaseView(
    var chiefTemplateId: Long? = null,
)
