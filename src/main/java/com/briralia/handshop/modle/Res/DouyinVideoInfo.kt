package com.briralia.handshop.modle.Res

/** The Douyin video info of a template: the same class as the template package's. */
typealias DouyinVideoInfo = com.briralia.handshop.douyin_followed.ui.template.DouyinVideoInfo
