package kr.co.hs.securefile.model

/**
 * Gson model of the Remote Config value "systemMetadata", read by the v2 main screen (notice) and
 * by SettingsVM (administrators). A missing field stays null.
 */
class SystemMetadataModel {
    var administrators: Array<String>? = null
    var notice: Notice? = null

    /**
     * Gson may build this without calling the constructor, so any field can be null.
     */
    data class Notice(val key: String?, val title: String?, val contents: String?)
}
