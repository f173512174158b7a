package com.briralia.handshop.blast_store.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The "use the headquarters' works" switch of the blast store code: whether the shop may use it
 * ([isShowUseTopWorksSwitch] 1), whether it is on ([isUseTopWorks] 1), and the headquarters' shared
 * works not yet published ([topSharePublishNotSynthesisNum]).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HeaderWorksData(
    var isShowUseTopWorksSwitch: Int = 0,
    var isUseTopWorks: Int = 0,
    var topSharePublishNotSynthesisNum: Int = 0,
)
