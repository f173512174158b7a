package com.briralia.handshop.blast_store.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The counts of one album (photo) of the blast store: its videos and pictures in all, those of
 * the staff task it is opened for and their length (ms), and the other albums ([folderList]) that
 * its materials can be moved to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ParStatisticsData(
    var totalVideoNum: Int = 0,
    var totalPicNum: Int = 0,
    var taskVideoNum: Int = 0,
    var taskPicNum: Int = 0,
    var taskVideoDuration: Long = 0,
    var folderList: List<Folder> = emptyList(),
) {
    /** The name of the album [parId] names, or "" when none is chosen. */
    fun getFolderText(parId: Long?): String = folderList.firstOrNull { it.id == parId }?.name.orEmpty()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Folder(var id: Long = 0, var name: String = "")
}
